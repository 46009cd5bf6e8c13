// Stand-in for the MPAndroidChart library (a chart view, not served here): the chart's own legend,
// which the stand-in PieChart does not draw (the app builds its own legend rows).
package com.github.mikephil.charting.components;

public class Legend {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
