/*
 * Stand-in for MPAndroidChart (not served by Maven Central): what every chart component has: on/off.
 * Text colour, typeface and offset only set a look that the plain chart view does not draw.
 */
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

public class ComponentBase {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTextColor(int color) {
    }

    public void setTypeface(Typeface typeface) {
    }

    public void setYOffset(float offset) {
    }
}
