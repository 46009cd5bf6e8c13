// Stand-in for the MPAndroidChart library (a chart view, not served here): the chart's caption,
// which the stand-in PieChart does not draw.
package com.github.mikephil.charting.components;

public class Description {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
