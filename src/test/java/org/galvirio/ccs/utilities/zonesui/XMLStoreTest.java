/*
 * Writes two zones as XML to memory, parses them back and expects the same zones in the same
 * order.
 */
package org.galvirio.ccs.utilities.zonesui;

import java.awt.geom.Ellipse2D;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class XMLStoreTest {

    @Test
    public void testRoundTrip() throws Exception {
        ArrayList<Zone> zones = new ArrayList<>(Arrays.asList(
                new Zone("z1", "first", new Ellipse2D.Float(1, 2, 30, 40)),
                new Zone("z2", "second", new Ellipse2D.Float(5, 6, 7, 8))));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A byte buffer keeps the round trip in memory.
        XMLStore.writeToXML(zones, out);
        ArrayList<Zone> back = XMLStore.readFromXML(new ByteArrayInputStream(out.toByteArray()));
        // The text forms are compared first; then each shape is compared by equals, index by
        // index, so order must survive the round trip.
        assertEquals(zones.toString(), back.toString());
        for (int i = 0; i < zones.size(); i++) {
            assertEquals(zones.get(i).getShape(), back.get(i).getShape());
        }
    }
}
