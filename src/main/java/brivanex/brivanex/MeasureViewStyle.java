/*
 * Builds the Paint objects one measure view uses, with stroke and text sizes given in sp and
 * turned into pixels from the system display metrics. Colours come either from literal ARGB values
 * or from the app's colour resources through the supplied context. The paints are created once per
 * MeasureView and reused on every draw.
 */
package brivanex.brivanex;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

/**
 * Paint fields are final and public so that drawing code reads them directly. Changing one changes
 * it for every later draw by that view.
 */
class MeasureViewStyle {
    public final Paint backgroundPaint;
    public final Paint linePaint;
    public final Paint closingLinePaint;
    public final Paint textPaint;
    private float strokeWidth;
    private float textSize;
    public final Paint gpsOnPaint;
    public final Paint gpsOffPaint;
    public final Paint gpsViewPaint;
    public final Paint positionPaint;
    public final Paint translatedByPaint;
    public final Paint loggingLinePaint;

    MeasureViewStyle(Context context) {
        // Sizes use Resources.getSystem() rather than the context's resources, so they follow the
        // device's display metrics and font scale.
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 2, Resources.getSystem().getDisplayMetrics());
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22, Resources.getSystem().getDisplayMetrics());

        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.WHITE);

        linePaint = new Paint();
        linePaint.setColor(Color.BLACK);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setAntiAlias(true);

        closingLinePaint = new Paint();
        // The alpha byte makes the closing segment partly transparent, so it looks fainter than
        // the solid black outline.
        closingLinePaint.setColor(0x44808080);
        closingLinePaint.setStrokeWidth(strokeWidth);
        closingLinePaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setColor(ContextCompat.getColor(context, R.color.resultColor));
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);

        gpsOnPaint = new Paint();
        gpsOnPaint.setColor(ContextCompat.getColor(context, R.color.gpsReady));
        gpsOnPaint.setAntiAlias(true);
        gpsOnPaint.setTextSize(textSize);

        gpsOffPaint = new Paint();
        gpsOffPaint.setColor(ContextCompat.getColor(context, R.color.gpsOff));
        gpsOffPaint.setAntiAlias(true);
        gpsOffPaint.setTextSize(textSize);

        gpsViewPaint = new Paint();
        gpsViewPaint.setColor(ContextCompat.getColor(context, R.color.gpsViewMode));
        gpsViewPaint.setAntiAlias(true);
        gpsViewPaint.setTextSize(textSize);

        positionPaint = new Paint();
        positionPaint.setColor(0x88000000);
        positionPaint.setStrokeWidth(strokeWidth);
        positionPaint.setAntiAlias(true);
        // STROKE style draws only the outline, which is why drawMarker's two circles show up as
        // rings and not as filled discs.
        positionPaint.setStyle(Paint.Style.STROKE);

        translatedByPaint = new Paint();
        translatedByPaint.setColor(0x44888888);
        translatedByPaint.setAntiAlias(true);

        // No stroke width is set, so this paint keeps Paint's default of 0, which Android draws as
        // a one-pixel hairline.
        loggingLinePaint = new Paint();
        loggingLinePaint.setColor(Color.RED);
        loggingLinePaint.setAntiAlias(true);

    }
}
