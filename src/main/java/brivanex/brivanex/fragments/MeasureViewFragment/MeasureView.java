/*
 * Draws a measured figure as a polyline, with an optional guide line and an optional two-ring
 * marker at the most recent coordinate. Each setter stores one value and posts a redraw. onDraw
 * then paints the background, the figure's segments and a closing segment back to the first point,
 * and finally the marker. Every world point goes through toScreenPoint, which reads the shared
 * center, rotation and zoom state. Long figures are thinned by stepSize, so only every step-th
 * point is joined.
 */
package brivanex.brivanex.fragments.MeasureViewFragment;

import static java.lang.Math.cos;
import static java.lang.Math.min;
import static java.lang.Math.sin;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import geometry.Coordinate;
import geometry.Figure;
import geometry.ScreenPoint;

public class MeasureView extends View {
    private final MeasurePaints paints;

    /**
     * Segment budget for stepSize; a figure is thinned only once it has at least this many points.
     */
    private int divisor = 1000;
    private Figure figure = new Figure();
    private Coordinate mostRecentCoordinate;
    private Boolean drawGuideLine = false;
    private boolean drawMarker = true;
    /**
     * Angle in radians, since it is fed straight to Math.cos and Math.sin.
     */
    private double rotation;
    private Coordinate centerCoordinate;
    /**
     * Multiplies the base scale of half the shorter view side, so at 1.0 a unit offset from the
     * center reaches that half-side.
     */
    private double zoom = 1.0;
    /**
     * Marker ring radii in pixels, converted from scaled sp using the system display metrics
     * rather than the view's context.
     */
    private float outerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 7.0F, Resources.getSystem().getDisplayMetrics());
    private float innerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 3.0F, Resources.getSystem().getDisplayMetrics());
    private float markerSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10.0F, Resources.getSystem().getDisplayMetrics());

    public MeasureView(Context context) {
        super(context, null);
        paints = new MeasurePaints(context);
        mostRecentCoordinate = new Coordinate(0.0, 0.0);
        centerCoordinate = new Coordinate(0.0, 0.0);
    }

    public MeasureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paints = new MeasurePaints(context);
        mostRecentCoordinate = new Coordinate(0.0, 0.0);
        centerCoordinate = new Coordinate(0.0, 0.0);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Clips to the view bounds so lines to points mapped off-screen are not painted outside
        // the view.
        canvas.clipRect(0, 0, getWidth(), getHeight());

        // Order matters: the background fill would hide anything drawn before it, and the marker
        // comes last so it sits on top of the figure.
        drawBackground(canvas);
        drawFigure(canvas);
        if (drawMarker) {
            drawMarker(canvas);
        }

        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    // Rotates around the center coordinate, then scales into view pixels with y pointing up.
    private ScreenPoint toScreenPoint(double x, double y) {
        // Uses integer halves of width and height. For example, 1080 by 1920 gives scale 540, so
        // with zoom 1 and no rotation a point one unit right of the center lands at x = 540 + 540
        // = 1080, the right edge.
        double scale = min(getWidth() / 2, getHeight() / 2);
        double centeredX = x - centerCoordinate.x;
        double centeredY = y - centerCoordinate.y;

        float rotatedX = (float) (cos(rotation) * centeredX - sin(rotation) * centeredY);
        float rotatedY = (float) (sin(rotation) * centeredX + cos(rotation) * centeredY);

        return new ScreenPoint(
                (float) (getWidth() / 2 + zoom * scale * rotatedX),
                (float) (getHeight() / 2 - zoom * scale * rotatedY)
        );
    }
    private void drawBackground(Canvas canvas) {
        canvas.drawPaint(paints.background);
    }

    private void drawFigure(Canvas canvas) {
        int step = stepSize(figure);
        // Joins point i to point i + step. With 2500 points the step is 10, so indices 0, 10, ...,
        // 2490 are visited, and 2490 draws with closingLine back to point 0.
        for (int i = 0; i < figure.size(); i += step) {
            ScreenPoint start = screenPointAt(figure, i);
            ScreenPoint end = wrappedPoint(figure, step, i);
            // Only the last visited index fails this test, so a non-empty figure gets exactly one
            // closing segment; a one-point figure gets a zero-length one from point 0 to itself.
            if (i < figure.size() - step) {
                canvas.drawLine(start.x, start.y, end.x, end.y, paints.line);
            } else {
                canvas.drawLine(start.x, start.y, end.x, end.y, paints.closingLine);
            }
        }

        // Runs from the figure's first point to the most recent coordinate, and is drawn after the
        // segments so it lies on top of them.
        if (drawGuideLine) {
            ScreenPoint start = screenPointAt(figure, 0);
            ScreenPoint end = toScreenPoint(mostRecentCoordinate.x, mostRecentCoordinate.y);
            canvas.drawLine(start.x, start.y, end.x, end.y, paints.guideLine);
        }
    }

    private void drawMarker(Canvas canvas) {
        ScreenPoint markerPosition = toScreenPoint(mostRecentCoordinate.x, mostRecentCoordinate.y);
        // Two concentric circles with the same paint, first the outer radius and then the inner
        // one.
        canvas.drawCircle(markerPosition.x, markerPosition.y, outerRadius, paints.marker);
        canvas.drawCircle(markerPosition.x, markerPosition.y, innerRadius, paints.marker);
    }

    private ScreenPoint wrappedPoint(Figure figure, int step, int index) {
        // Must use the same test as drawFigure so that the segment painted with closingLine is the
        // one ending at point 0.
        return index < figure.size() - step ? screenPointAt(figure, index + step) : screenPointAt(figure, 0);
    }

    // Power of ten that keeps the number of drawn segments near the divisor.
    private int stepSize(Figure figure) {
        int step = 1;
        // Divides the point count by the divisor, then by ten until zero, multiplying the step by
        // ten each time. For example, 25000 points give 25, 2, 0, so the step is 100 and 250
        // segments are drawn; under 1000 points the step stays 1.
        for (int i = figure.size() / divisor; i != 0; i /= 10){
            step *= 10;
        }
        return step;
    }

    private ScreenPoint screenPointAt(Figure figure, int index) {
        return toScreenPoint(figure.getX(index), figure.getY(index));
    }

    public void setCenterCoordinate(Coordinate coordinate) {
        centerCoordinate = coordinate;
        // postInvalidate schedules onDraw on the UI thread, so these setters may be called from a
        // non-UI thread.
        postInvalidate();
    }

    public void setFigure(Figure figure) {
        this.figure = figure;
        postInvalidate();
    }

    public void setMostRecentCoordinate(Coordinate coordinate) {
        mostRecentCoordinate = coordinate;
        postInvalidate();
    }

    public void setShouldDrawGuideLine(boolean drawGuideLine) {
        this.drawGuideLine = drawGuideLine;
        postInvalidate();
    }

    public void setShouldDrawMarker(boolean drawMarker) {
        this.drawMarker = drawMarker;
        postInvalidate();
    }

    public void setRotation(double rotation) {
        this.rotation = rotation;
        postInvalidate();
    }

    public void setZoom(double zoom) {
        this.zoom = zoom;
        postInvalidate();
    }
}
