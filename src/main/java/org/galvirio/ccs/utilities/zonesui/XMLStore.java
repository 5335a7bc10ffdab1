/*
 * Reads and writes lists of Zone as XML through java.beans encoding. Each Zone is turned into a
 * ZoneXML, whose ShapeBean can be stored as bean properties, and back again.
 */
package org.galvirio.ccs.utilities.zonesui;

import java.awt.geom.Ellipse2D;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class XMLStore {

    public static ArrayList<Zone> readFromXML(InputStream is) throws IOException {

        XMLDecoder decoder = new XMLDecoder(new BufferedInputStream(is));
        decoder.close();

        ArrayList<ZoneXML> initialList = (ArrayList<ZoneXML>) decoder.readObject();

        ArrayList<Zone> resList = new ArrayList<>(initialList.size());

        for (ZoneXML zx : initialList) {
            // Each stored bean is turned back into a live Shape through genShape.
            resList.add(new Zone(zx.getKey(), zx.getTipText(), zx.getShapeBean().genShape()));
        }

        return resList;
    }

    public static void writeToXML(ArrayList<Zone> liste, OutputStream os) {

        ArrayList<ZoneXML> xmlList = new ArrayList<>(liste.size());

        for (Zone z : liste) {
            // Every zone's shape must be an Ellipse2D, or this cast throws ClassCastException. The
            // int casts drop fractions, so an x of 10.7 is saved as 10.
            Ellipse2D e = (Ellipse2D) z.getShape();
            ShapeBean shape = new ZEllipse((int) e.getX(), (int) e.getY(), (int) e.getWidth(), (int) e.getHeight());
            xmlList.add(new ZoneXML(z.getKey(), z.getTipText(), shape));
        }

        XMLEncoder encoder = new XMLEncoder(os);
        encoder.writeObject(xmlList);
        encoder.close();
    }
}
