/*
 * Holds a zone as used at run time: a key, tip text and a java.awt Shape. XMLStore converts it to
 * and from ZoneXML.
 */
package org.galvirio.ccs.utilities.zonesui;

import java.awt.Shape;

public class Zone {

    private String key;
    private String tiptext;
    /**
     * XMLStore.writeToXML requires this to be an Ellipse2D.
     */
    private Shape shape;

    public Zone() {
    }

    public Zone(String key, String tiptext, Shape shape) {
        this.key = key;
        this.tiptext = tiptext;
        this.shape = shape;
    }

    public String getKey() {
        return key;
    }

    public String getTipText() {
        return tiptext;
    }

    public Shape getShape() {
        return shape;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setTipText(String tiptext) {
        this.tiptext = tiptext;
    }

    public void setShape(Shape shape) {
        this.shape = shape;
    }

    @Override
    public String toString() {
        return "[" + shape + "] key=" + key + " text=" + tiptext;
    }
}
