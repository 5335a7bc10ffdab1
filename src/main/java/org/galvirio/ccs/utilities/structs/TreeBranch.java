/*
 * A generic tree of serializable content. Each node keeps its parent, a lazily created child list
 * and its own position in its parent's list. It exposes the tree as a Swing TreeNode and as
 * pre-order iteration over either contents or nodes. Links are made only by addChild, which the
 * parent-taking constructor also calls. addChild sets the child's parent and index together, so
 * getIndex and getChildAt stay consistent. deepString walks the same structure recursively to
 * print an indented outline.
 */
package org.galvirio.ccs.utilities.structs;

import java.beans.ConstructorProperties;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import javax.swing.tree.TreeNode;

public class TreeBranch<T extends Serializable> implements Serializable, TreeNode, Iterable<T> {

    private static final long serialVersionUID = -8299651867210784530L;

    /**
     * Null for a root or an unattached node; only addChild assigns it.
     */
    private TreeBranch<T> parent;
    /**
     * Stays null until the first addChild, and getChildCount, isLeaf, getAllowsChildren and
     * getChildAt all read null as "no children".
     */
    private ArrayList<TreeBranch<T>> children;
    private T content;

    /**
     * Visits nodes in the same order as PreOrderNodeIterator but hands out each node's content,
     * which may be null.
     */
    protected static class PreOrderIterator<X extends Serializable> implements Iterator<X> {

        private final PreOrderNodeIterator<X> preOrderNodeIterator;

        public PreOrderIterator(TreeBranch<X> rootNode) {
            preOrderNodeIterator = new PreOrderNodeIterator<>(rootNode);
        }

        @Override
        public X next() {
            TreeBranch<X> node = preOrderNodeIterator.next();
            return node.getContent();
        }

        @Override
        public boolean hasNext() {
            return preOrderNodeIterator.hasNext();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException("remove");
        }

    }

    /**
     * Keeps a stack of child iterators, each with at least one node left, so the top always holds
     * the next node to visit.
     */
    protected static class PreOrderNodeIterator<X extends Serializable> implements Iterator<TreeBranch<X>> {

        private final Stack<Iterator<TreeBranch<X>>> stack = new Stack<>();

        /**
         * Wrapping the root in a one-element list lets next handle the root exactly like any
         * child.
         */
        public PreOrderNodeIterator(TreeBranch<X> rootNode) {
            ArrayList<TreeBranch<X>> edenChildList = new ArrayList<>(1);
            edenChildList.add(rootNode);
            stack.push(edenChildList.iterator());
        }

        @Override
        public TreeBranch<X> next() {
            // An exhausted iterator is popped before the children are pushed, so children come
            // before later siblings. For A with children B and C, where B has child D, the order
            // is A, B, D, C. Calling this when hasNext is false makes peek throw
            // EmptyStackException.
            Iterator<TreeBranch<X>> iter = stack.peek();
            TreeBranch<X> node = iter.next();
            Iterator<TreeBranch<X>> itChildren = node.getChildIterator();

            if (!iter.hasNext()) {
                stack.pop();
            }
            if (itChildren.hasNext()) {
                stack.push(itChildren);
            }
            return node;
        }

        @Override
        public boolean hasNext() {
            // Empty child iterators are never pushed and used-up ones are popped, so a non-empty
            // stack normally means more nodes remain.
            if (!stack.empty() && stack.peek().hasNext()) {
                return true;
            }
            return false;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException("remove");
        }
    }

    /**
     * Stays -1 until addChild sets it to the node's position in the parent's child list.
     */
    private int currentIndex = -1;

    public TreeBranch(T content) {
        this.content = content;
    }

    protected TreeBranch() {
    }

    /**
     * Names the getters matching each argument, so java.beans XML encoding can rebuild a node
     * through this constructor from getRealParent and getContent.
     */
    @ConstructorProperties({"realParent", "content"})
    public TreeBranch(TreeBranch<T> parent, T content) {
        this.content = content;
        if (parent != null) {
            parent.addChild(this);
        }
    }

    /**
     * Synchronizes on the parent only. It rejects null and any node that already has a parent, so
     * a node belongs to at most one tree.
     */
    public synchronized void addChild(TreeBranch<T> child) {
        if (child == null) {
            throw new IllegalArgumentException("null child");
        }
        if (child.parent != null) {
            throw new IllegalArgumentException(this + " node " + child + " already part of another tree " + child.parent);
        }

        if (children == null) {
            children = new ArrayList<>();
        }

        // The index is the list size before appending, so a third child gets index 2.
        int index = children.size();
        children.add(child);
        child.currentIndex = index;
        child.parent = this;
    }

    public T getContent() {
        return content;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    public Iterator<T> iterator() {
        return new PreOrderIterator<>(this);
    }

    public Iterator<TreeBranch<T>> nodeIterator() {
        return new PreOrderNodeIterator<>(this);
    }

    /**
     * Returns the internal list itself when present, so adding to it directly skips the parent and
     * index bookkeeping done by addChild.
     */
    public List<TreeBranch<T>> getChildren() {
        if (children != null) {
            return children;
        }
        return Collections.emptyList();
    }

    public Iterator<TreeBranch<T>> getChildIterator() {
        if (children != null) {
            return children.iterator();
        }
        return Collections.emptyIterator();
    }

    /**
     * Collects ancestors upward, then reverses them, so the node itself is excluded. For root A,
     * child B and grandchild C, C.getPath() gives [A, B], and a root gives an empty list.
     */
    public List<TreeBranch<T>> getPath() {
        ArrayList<TreeBranch<T>> res = new ArrayList<>();
        TreeBranch<T> curNode = this;

        while ((curNode = curNode.getRealParent()) != null) {
            res.add(curNode);
        }

        Collections.reverse(res);

        return res;
    }

    @Override
    public TreeNode getChildAt(int childIndex) {
        if (children != null) {

            // An index out of range returns null rather than throwing.
            if ((childIndex < children.size()) && (childIndex >= 0)) {

                TreeBranch<T> res = children.get(childIndex);
                assert (childIndex == res.currentIndex);

                return res;
            } else {
                return null;
            }
        }
        return null;
    }

    @Override
    public int getChildCount() {
        if (children == null) {
            return 0;
        }
        return children.size();
    }

    @Override
    public TreeNode getParent() {
        return parent;
    }

    public TreeBranch<T> getRealParent() {
        return parent;
    }

    @Override
    public int getIndex(TreeNode node) {

        // A node whose parent is some other node gets -1 without a lookup, because the stored
        // currentIndex is only meaningful for this parent's children.
        if (node.getParent() != this) {
            return -1;
        }

        if (children != null) {
            TreeBranch<T> branch = (TreeBranch<T>) node;
            return branch.currentIndex;
        }

        return -1;
    }

    @Override
    public boolean getAllowsChildren() {
        // Reports true only after at least one child exists, so a fresh node both is a leaf and
        // disallows children.
        if (children != null) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isLeaf() {
        if (children == null) {
            return true;
        }
        return false;
    }

    public boolean isRootNode() {
        if (parent == null) {
            return true;
        }
        return false;
    }

    @Override
    public Enumeration children() {
        return new Enumeration() {
            final Iterator iter = getChildIterator();

            @Override
            public boolean hasMoreElements() {
                return iter.hasNext();
            }

            @Override
            public Object nextElement() {
                return iter.next();
            }
        };
    }

    @Override
    public String toString() {
        // String.valueOf makes null content print as "null" instead of throwing.
        return String.valueOf(content);
    }

    public String deepString() {
        return deepString(0);
    }

    /**
     * Prefixes one tab per level, then recurses with level plus one, so a grandchild of the
     * starting node gets two tabs.
     */
    protected String deepString(int level) {
        StringBuilder stb = new StringBuilder();

        for (int i = 0; i < level; i++) {
            stb.append('\t');
        }
        stb.append(toString()).append('\n');

        int levelChilds = level + 1;

        if (children != null) {

            for (TreeBranch child : children) {
                stb.append(child.deepString(levelChilds));
            }

        }

        return stb.toString();
    }

}
