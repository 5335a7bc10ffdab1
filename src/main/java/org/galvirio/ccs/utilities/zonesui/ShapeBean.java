package org.galvirio.ccs.utilities.zonesui;

import java.awt.Shape;

/**
 * A shape stored as a bean, so that XMLEncoder can write it.
 */
public interface ShapeBean {

    /**
     * Builds a java.awt.Shape from what the bean holds.
     */
    Shape genShape();
}
