package brivanex.brivanex;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The logged vertices, each as a point on the tangent plane and as its GPS fix, in logging order.
 */
public class Figure implements Serializable {
    private static final long serialVersionUID = 1L;

    private final ArrayList<Coordinate> coordinates = new ArrayList<>();
    private final ArrayList<GPSCoordinate> gpsCoordinates = new ArrayList<>();
    private Coordinate origo = new Coordinate(0, 0);

    public void addVertex(Coordinate coordinate, GPSCoordinate gpsCoordinate) {
        coordinates.add(coordinate);
        gpsCoordinates.add(gpsCoordinate);
    }

    public int getNumVertices() {
        return coordinates.size();
    }

    public double getVertexCoordinateX(int index) {
        return coordinates.get(index).x;
    }

    public double getVertexCoordinateY(int index) {
        return coordinates.get(index).y;
    }

    public double getVertexLatitude(int index) {
        return gpsCoordinates.get(index).latitude;
    }

    public double getVertexLongitude(int index) {
        return gpsCoordinates.get(index).longitude;
    }

    public double getVertexAltitude(int index) {
        return gpsCoordinates.get(index).altitude;
    }

    public void setOrigo(Coordinate origo) {
        this.origo = origo;
    }

    public Coordinate getOrigo() {
        return origo;
    }

    /**
     * Meters along the vertices in logging order. The closing side back to the first vertex is not
     * counted.
     */
    public double getLength() {
        double length = 0;
        for (int i = 1; i < coordinates.size(); i++) {
            Coordinate from = coordinates.get(i - 1);
            Coordinate to = coordinates.get(i);
            length += Math.hypot(to.x - from.x, to.y - from.y);
        }
        return length;
    }

    /**
     * Square meters inside the polygon that the last vertex closes back to the first (shoelace
     * formula), whichever way it was walked.
     */
    public double getArea() {
        double doubleArea = 0;
        for (int i = 0; i < coordinates.size(); i++) {
            Coordinate current = coordinates.get(i);
            Coordinate next = coordinates.get((i + 1) % coordinates.size());
            doubleArea += current.x * next.y - next.x * current.y;
        }
        return Math.abs(doubleArea) / 2;
    }

    /**
     * The largest distance from the origo to a vertex, 0 for an empty figure.
     */
    public double getSize() {
        double size = 0;
        for (Coordinate coordinate : coordinates) {
            size = Math.max(size, Math.hypot(coordinate.x - origo.x, coordinate.y - origo.y));
        }
        return size;
    }
}
