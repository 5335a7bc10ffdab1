/*
 * A bean that describes an ellipse by its bounding box so it can go through XML bean encoding.
 * Values are held as floats but exposed through int getters and setters. The float setters are
 * extra overloads. genShape turns the stored values into an Ellipse2D.Float.
 */
package org.galvirio.ccs.utilities.zonesui;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;

public class ZEllipse implements ShapeBean {

    /**
     * Set as whole numbers by the int constructor, but the float setters can store fractions that
     * only genShape keeps.
     */
    private float fx;
    private float fy;
    private float fwidth;
    private float fheight;

    /**
     * The no-argument constructor lets XMLDecoder create an instance, with every bound at zero.
     */
    public ZEllipse() {
    }

    public ZEllipse(int x, int y, int width, int height) {
        this.fx = x;
        this.fy = y;
        this.fwidth = width;
        this.fheight = height;
    }

    /**
     * The getters truncate, so an fx of 3.9 reads as 3. XML written through them and toString also
     * see only the truncated values.
     */
    public int getX() {
        return (int) fx;
    }

    public int getY() {
        return (int) fy;
    }

    public int getWidth() {
        return (int) fwidth;
    }

    public int getHeight() {
        return (int) fheight;
    }

    public void setX(int x) {
        fx = x;
    }

    public void setY(int y) {
        fy = y;
    }

    public void setWidth(int width) {
        fwidth = width;
    }

    public void setHeight(int height) {
        fheight = height;
    }

    public void setX(float x) {
        fx = x;
    }

    public void setY(float y) {
        fy = y;
    }

    public void setWidth(float width) {
        fwidth = width;
    }

    public void setHeight(float height) {
        fheight = height;
    }

    @Override
    public Shape genShape() {
        return new Ellipse2D.Float(fx, fy, fwidth, fheight);
    }

    @Override
    public String toString() {
        return "ZEllipse (" + (int) fx + "," + (int) fy + "," + (int) fwidth + "," + (int) fheight + ")";
    }
}
