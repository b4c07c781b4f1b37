/*
 * Stand-in for MPAndroidChart (not served by Maven Central): what every chart component has. On/off,
 * text colour, typeface and offset only set a look that the plain chart view does not draw.
 */
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

public class ComponentBase {
    public void setEnabled(boolean enabled) {
    }

    public void setTextColor(int color) {
    }

    public void setTypeface(Typeface typeface) {
    }

    public void setYOffset(float offset) {
    }
}
