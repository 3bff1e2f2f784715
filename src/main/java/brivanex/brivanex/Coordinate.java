package brivanex.brivanex;

import java.io.Serializable;

/**
 * A point on the tangent plane, in meters.
 */
public class Coordinate implements Serializable {
    private static final long serialVersionUID = 1L;

    public double x;
    public double y;

    public Coordinate(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
