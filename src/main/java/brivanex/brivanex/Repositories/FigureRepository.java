/*
 * Holds the one current Figure and lets listeners tell two kinds of change apart. setFigure swaps
 * in a whole new Figure and fires onNewFigure, while addVertex grows the existing Figure in place
 * and fires onFigureUpdated. The instance starts with a freshly constructed Figure.
 */
package brivanex.brivanex.Repositories;

import java.util.ArrayList;

import brivanex.brivanex.Coordinate;
import brivanex.brivanex.Figure;
import brivanex.brivanex.GPSCoordinate;

public class FigureRepository {
    private static FigureRepository instance;

    private final ArrayList<Listener> listeners = new ArrayList<>();
    private Figure figure;

    private FigureRepository() {
        figure = new Figure();
    }

    public static FigureRepository getInstance() {
        if (instance == null) {
            instance = new FigureRepository();
        }
        return instance;
    }

    /**
     * Returns the live object, not a copy, so changes made directly through it reach no listener.
     */
    public Figure getFigure() {
        return figure;
    }

    public void setFigure (Figure figure) {
        this.figure = figure;
        for (var listener : listeners) {
            listener.onNewFigure();
        }
    }

    public void addVertex(Coordinate coordinate, GPSCoordinate gpsCoordinate) {
        figure.addVertex(coordinate, gpsCoordinate);
        for (var listener : listeners) {
            listener.onFigureUpdated();
        }
    }

    public void register(Listener listener) {
        listeners.add(listener);
    }

    public void unregister(Listener listener) {
        listeners.remove(listener);
    }

    public interface Listener {
        void onFigureUpdated();
        void onNewFigure();
    }

}
