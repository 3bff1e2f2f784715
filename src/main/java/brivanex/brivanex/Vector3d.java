/*
 * Three-component double vector. Cross products and unit vectors return new objects, while scale
 * changes this one in place.
 */
package brivanex.brivanex;

class Vector3d {
    public double x, y, z;

    Vector3d(double x, double y, double z) {
        this.x = x; this.y = y; this.z = z;
    }

    public double norm() {
        return Math.sqrt(x*x + y*y + z*z);
    }

    public Vector3d getUnitVector() {
        // A zero vector has norm 0, so every component of the result becomes NaN.
        double norm = this.norm();
        return new Vector3d(x/norm, y/norm, z/norm);
    }

    public void scale(double scaleFactor) {
        x *= scaleFactor;
        y *= scaleFactor;
        z *= scaleFactor;
    }

    public Vector3d crossProduct(Vector3d operand) {
        return new Vector3d (
                y * operand.z - z * operand.y,
                z * operand.x - x * operand.z,
                x * operand.y - y * operand.x
        );
    }

    public double scalarProduct(Vector3d operand) {
        return x * operand.x + y * operand.y + z * operand.z;
    }
}
