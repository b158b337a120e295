// Stand-in for Nokia's com.nokia.mid.ui.DirectGraphics (Nokia UI API), which no package registry serves.
// Only the member the game calls: fillPolygon with an ARGB colour.
package com.nokia.mid.ui;

public interface DirectGraphics {
    void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor);
}
