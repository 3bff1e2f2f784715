package brivanex.brivanex;

public class TangentPlane {

    private Vector3d flatXUnit;
    private Vector3d flatYUnit;

    // Takes the unit normal vector of the tangent plane as input argument.
    public void initialize(Vector3d surfaceNormal) {
        Vector3d zUnit = new Vector3d(0.0, 0.0, 1.0);
        flatXUnit = zUnit.crossProduct(surfaceNormal).getUnitVector();
        flatYUnit = surfaceNormal.crossProduct(flatXUnit).getUnitVector();
    }

    public Coordinate getProjection(Vector3d point) {
        return new Coordinate(point.scalarProduct(flatXUnit), point.scalarProduct(flatYUnit));
    }
}
