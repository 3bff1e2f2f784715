/*
 * Draws a figure's outline, a position marker and an optional guide line onto a white canvas,
 * mapping world coordinates to pixels by centring, rotating and scaling them. Each setter stores a
 * value and calls postInvalidate, so a redraw is queued and may come from any thread, and onDraw
 * always repaints the whole scene from the current fields. Every drawn point, whether a vertex or
 * the marker, goes through calculateInViewPosition, so centre, zoom and rotation act the same on
 * all of them. Very large figures are thinned by drawing only every tenth, hundredth and so on
 * vertex.
 */
package brivanex.brivanex;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class MeasureView extends View {
    private final MeasureViewStyle measureViewStyle;

    /**
     * Rough cap on the number of contour segments drawn. getRealPointsPerPlottedPoint turns it
     * into a power-of-ten vertex step.
     */
    private int numPointsToPlot = 1000;
    private Figure figure = new Figure();
    private Boolean shouldDrawGuideline = false;
    private boolean shouldDrawMarker = true;
    private Coordinate mostRecentCoordinate = new Coordinate(0,0);
    private Coordinate centerCoordinate = new Coordinate(0,0);
    private double zoom = 1;
    private double rotation;

    /**
     * Marker ring radii, given in sp and converted to pixels once with the system display metrics,
     * so they follow the user's font scale.
     */
    private float positionOuterCircleWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 5, Resources.getSystem().getDisplayMetrics());
    private float positionInnerCircleWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, Resources.getSystem().getDisplayMetrics());
    private float textPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, Resources.getSystem().getDisplayMetrics());

    public MeasureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        measureViewStyle = new MeasureViewStyle(context);
    }

    public void setFigure(Figure figure) {
        this.figure = figure;
        postInvalidate();
    }

    public void setShouldDrawGuideLine(boolean shouldDrawGuideLine) {
        this.shouldDrawGuideline = shouldDrawGuideLine;
        postInvalidate();
    }

    public void setShouldDrawMarker(boolean shouldDrawMarker) {
        this.shouldDrawMarker = shouldDrawMarker;
        postInvalidate();
    }

    public void setMostRecentCoordinate(Coordinate mostRecentCoordinate) {
        this.mostRecentCoordinate = mostRecentCoordinate;
        postInvalidate();
    }

    public void setCenterCoordinate(Coordinate centerCoordinate) {
        this.centerCoordinate = centerCoordinate;
        postInvalidate();
    }

    public void setZoom(double zoom) {
        this.zoom = zoom;
        postInvalidate();
    }

    public void setRotation(double rotation) {
        this.rotation = rotation;
        postInvalidate();
    }

    /**
     * The background is painted first because it covers everything. The contour and optional guide
     * line come next, and the marker last so that it sits on top.
     */
    @Override
    public void onDraw(Canvas canvas) {
        clearScreen(canvas);
        drawFigureContour(canvas);
        if (shouldDrawMarker)
            drawMarker(canvas);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    private void clearScreen(Canvas canvas) {
        canvas.drawPaint(measureViewStyle.backgroundPaint);
    }

    /**
     * Draws two rings at the same centre, because positionPaint uses the STROKE style.
     */
    private void drawMarker(Canvas canvas) {
        Vector2f inViewPos = calculateInViewPosition(mostRecentCoordinate.x, mostRecentCoordinate.y);
        canvas.drawCircle(inViewPos.x,inViewPos.y, positionOuterCircleWidth, measureViewStyle.positionPaint);
        canvas.drawCircle(inViewPos.x,inViewPos.y, positionInnerCircleWidth, measureViewStyle.positionPaint);
    }

    /**
     * Walks the vertices in steps of LoopStep and joins each sampled vertex to the next sampled
     * one. The last sampled vertex is joined back to vertex 0 with closingLinePaint, so the
     * outline always looks closed. With 0 vertices the loop does not run. With 1 vertex a single
     * closing segment of zero length goes from vertex 0 to itself.
     */
    private void drawFigureContour(Canvas canvas) {
        int LoopStep = getRealPointsPerPlottedPoint(figure);

        for (int vertexIndex = 0; vertexIndex < figure.getNumVertices(); vertexIndex += LoopStep) {
            Vector2f inViewPos = getVertexInViewPosition(figure, vertexIndex);
            Vector2f nextInViewPos = getNextVertex(figure, LoopStep, vertexIndex);

            // This test matches the one in getNextVertex, so the segment that wraps back to vertex
            // 0 is exactly the one drawn with the closing paint.
            if (vertexIndex < figure.getNumVertices() - LoopStep)
                canvas.drawLine(inViewPos.x, inViewPos.y, nextInViewPos.x, nextInViewPos.y, measureViewStyle.linePaint);
            else
                canvas.drawLine(inViewPos.x, inViewPos.y, nextInViewPos.x, nextInViewPos.y, measureViewStyle.closingLinePaint);
        }
        // The guide line joins the first vertex to the marker position, so it needs at least one
        // vertex.
        if (shouldDrawGuideline) {
            Vector2f firstInViewPos = getVertexInViewPosition(figure, 0);
            Vector2f markerInViewPos = calculateInViewPosition(mostRecentCoordinate.x, mostRecentCoordinate.y);
            canvas.drawLine(firstInViewPos.x, firstInViewPos.y, markerInViewPos.x, markerInViewPos.y, measureViewStyle.loggingLinePaint);
        }
    }

    /**
     * Returns the sampled vertex after vertexIndex, or vertex 0 once no full step remains. For
     * example, with 10 vertices and step 1, index 9 wraps to 0.
     */
    private Vector2f getNextVertex(Figure figure, int LoopStep, int vertexIndex) {
        Vector2f nextInViewPos;
        if (vertexIndex < figure.getNumVertices() - LoopStep)
            nextInViewPos = getVertexInViewPosition(figure, vertexIndex + LoopStep);
        else
            nextInViewPos = getVertexInViewPosition(figure, 0);
        return nextInViewPos;
    }

    /**
     * Finds the smallest power of ten that keeps the plotted count near numPointsToPlot or below
     * it. For example, with 25000 vertices the quotient is 25. The loop goes 25 to 2 (step 10) and
     * then 2 to 0 (step 100), so about 250 vertices are drawn. Any count under 1000 gives a
     * quotient of 0 and a step of 1.
     */
    private int getRealPointsPerPlottedPoint(Figure figure) {
        int LoopStep = 1;
        int numVerticesTemp = figure.getNumVertices() / numPointsToPlot;
        while (numVerticesTemp != 0) {
            numVerticesTemp /= 10;
            LoopStep *= 10;
        }
        return LoopStep;
    }

    private Vector2f getVertexInViewPosition(Figure figure, int vertexIndex) {
        return calculateInViewPosition(figure.getVertexCoordinateX(vertexIndex), figure.getVertexCoordinateY(vertexIndex));
    }

    /**
     * Subtracts the centre, rotates by the angle in radians (counter-clockwise), scales, then
     * moves the origin to the view centre. Y is negated because screen y grows downward. The scale
     * is half the smaller view side, found by integer division. For example, in a 1000×2000 view
     * with zoom 1 and rotation 0, a point 1 unit right of the centre lands at x = 500 + 500 =
     * 1000.
     */
    private Vector2f calculateInViewPosition(double xAbsolute, double yAbsolute) {
        double scaleFactor = Math.min(getWidth()/2,getHeight()/2);
        double relativePositionX = xAbsolute - centerCoordinate.x;
        double relativePositionY = yAbsolute - centerCoordinate.y;
        float viewX = (float) (Math.cos(rotation)*relativePositionX - Math.sin(rotation)*relativePositionY);
        float viewY = (float) (Math.sin(rotation)*relativePositionX + Math.cos(rotation)*relativePositionY);
        float inViewPositionX = (float) (getWidth() / 2 + zoom*scaleFactor * viewX);
        float inViewPositionY = (float) (getHeight() / 2 - zoom*scaleFactor * viewY);
        return new Vector2f(inViewPositionX, inViewPositionY);
    }
}
