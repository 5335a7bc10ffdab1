/*
 * Builds a tree with a and b under root and a1 under a, then checks its pre-order walks, ancestor
 * path and child lookups; a second test expects one tree to refuse a node from another.
 */
package org.galvirio.ccs.utilities.structs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class TreeBranchTest {

    @Test
    public void testWalksPathAndTreeNodeViews() {
        TreeBranch<String> root = new TreeBranch<>("root");
        // Passing a parent attaches the new node as that parent's next child, so a is child 0 and
        // b is child 1.
        TreeBranch<String> a = new TreeBranch<>(root, "a");
        TreeBranch<String> a1 = new TreeBranch<>(a, "a1");
        TreeBranch<String> b = new TreeBranch<>(root, "b");

        List<String> contents = new ArrayList<>();
        root.forEach(contents::add);
        // Pre-order: a's subtree, a1, comes before b.
        assertEquals(Arrays.asList("root", "a", "a1", "b"), contents);
        List<TreeBranch<String>> nodes = new ArrayList<>();
        root.nodeIterator().forEachRemaining(nodes::add);
        assertEquals(Arrays.asList(root, a, a1, b), nodes);

        // The path holds the ancestors from the root down, without the node itself.
        assertEquals(Arrays.asList(root, a), a1.getPath());
        assertSame(b, root.getChildAt(1));
        // An index past the last child gives null, not an exception.
        assertNull(root.getChildAt(2));
        assertEquals(1, root.getIndex(b));
        // A node that is not a direct child gives -1.
        assertEquals(-1, a.getIndex(b));
        assertTrue(b.isLeaf());
        assertFalse(a.isLeaf());
        assertEquals(Arrays.asList(a, b), Collections.list(root.children()));
    }

    @Test(expected = IllegalArgumentException.class)
    public void testNodeOfAnotherTreeIsRefused() {
        TreeBranch<String> root = new TreeBranch<>("root");
        new TreeBranch<>("other").addChild(new TreeBranch<>(root, "a"));
    }
}
