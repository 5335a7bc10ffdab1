/*
 * The XML-storable form of Zone. It holds the same key and tip text, with the Shape replaced by a
 * ShapeBean. Its getter and setter pairs form the bean properties key, tipText and shapeBean that
 * XML bean encoding reads and writes.
 */
package org.galvirio.ccs.utilities.zonesui;

public class ZoneXML {

    private String key;
    private String tiptext;
    /**
     * The field name differs from the property name shapeBean, but encoding goes through the
     * accessors, so only they matter.
     */
    private ShapeBean shapeB;

    /**
     * Needed by XMLDecoder, which creates an empty instance and then calls the setters.
     */
    public ZoneXML() {
    }

    public ZoneXML(String key, String tiptext, ShapeBean shape) {
        this.key = key;
        this.tiptext = tiptext;
        this.shapeB = shape;
    }

    public String getKey() {
        return key;
    }

    public String getTipText() {
        return tiptext;
    }

    public ShapeBean getShapeBean() {
        return shapeB;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setTipText(String tiptext) {
        this.tiptext = tiptext;
    }

    public void setShapeBean(ShapeBean shape) {
        this.shapeB = shape;
    }

    @Override
    public String toString() {
        return "[" + shapeB + "] key=" + key + " text=" + tiptext;
    }
}
