package org.galvirio.ccs.utilities.zonesui;

import java.beans.XMLDecoder;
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
            resList.add(new Zone(zx.getKey(), zx.getTipText(), zx.getShapeBean().genShape()));
        }

        return resList;
    }

    public static void writeToXML(ArrayList<Zone> liste, OutputStream os) {
    }
}
