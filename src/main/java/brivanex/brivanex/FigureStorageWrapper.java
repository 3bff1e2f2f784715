/*
 * A Serializable pair of a figure and its name; serializing it also requires Figure to be
 * Serializable.
 */
package brivanex.brivanex;

import java.io.Serializable;

public class FigureStorageWrapper implements Serializable {
    public Figure figure;
    public String name;

    public FigureStorageWrapper(Figure figure, String name) {
        this.figure = figure;
        this.name = name;
    }
}
