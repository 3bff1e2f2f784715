/*
 * An image view that rotates a compass drawing by a heading given in radians, converted to degrees
 * and negated. While disabled it shows a different drawable and stays unrotated.
 */
package brivanex.brivanex;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class CompassView extends AppCompatImageView {

    private double rotation;
    private boolean enabled = true;

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRotation(double rotationInRadians) {
        if (enabled) {
            // Example: pi/2 radians becomes -90 degrees.
            super.setRotation(-(float) (180.0 * rotationInRadians / Math.PI));
        } else {
            // The int argument resolves to the inherited float overload, so a disabled compass is
            // drawn at 0 degrees.
            this.setRotation(0);
        }
        postInvalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            this.setImageResource(R.drawable.compass_single_color);
        } else {
            this.setImageResource(R.drawable.compass_single_color_disabled);
        }
    }

}
