// Stand-in for Nokia's com.nokia.mid.ui.DirectUtils (Nokia UI API), which no package registry serves.
// getDirectGraphics wraps a MIDP Graphics; fillPolygon really blends the ARGB colour over what is drawn,
// row by row through Graphics.drawRGB with alpha, scanning the polygon's edges for each row, inside the clip.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public final class DirectUtils {

    public static DirectGraphics getDirectGraphics(final Graphics g) {
        return new DirectGraphics() {
            public void fillPolygon(int[] xs, int xOffset, int[] ys, int yOffset, int n, int argb) {
                int top = Integer.MAX_VALUE;
                int bottom = Integer.MIN_VALUE;
                for (int i = 0; i < n; i++) {
                    top = Math.min(top, ys[yOffset + i]);
                    bottom = Math.max(bottom, ys[yOffset + i]);
                }
                top = Math.max(top, g.getClipY());
                bottom = Math.min(bottom, g.getClipY() + g.getClipHeight());
                int[] row = new int[0];
                for (int y = top; y < bottom; y++) {
                    int left = Integer.MAX_VALUE;
                    int right = Integer.MIN_VALUE;
                    for (int i = 0, j = n - 1; i < n; j = i++) {
                        int x0 = xs[xOffset + j], y0 = ys[yOffset + j];
                        int x1 = xs[xOffset + i], y1 = ys[yOffset + i];
                        if ((y0 <= y && y < y1) || (y1 <= y && y < y0)) {
                            int x = x0 + (y - y0) * (x1 - x0) / (y1 - y0);
                            left = Math.min(left, x);
                            right = Math.max(right, x);
                        }
                    }
                    left = Math.max(left, g.getClipX());
                    right = Math.min(right, g.getClipX() + g.getClipWidth());
                    if (right > left) {
                        if (row.length < right - left) {
                            row = new int[right - left];
                            for (int k = 0; k < row.length; k++) {
                                row[k] = argb;
                            }
                        }
                        g.drawRGB(row, 0, right - left, left, y, right - left, 1, true);
                    }
                }
            }
        };
    }
}
