/*
 * Extends java.awt.Point with a boolean id flag, initially false.
 */
package jet.universe.psql;

import java.awt.Point;

class PointEx extends Point {
    boolean id = false;
    public PointEx() {
        super();
    }
    public PointEx(Point pt) {
        super(pt);
    }
}
