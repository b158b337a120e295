/*
 * Draws strings in the small font, with an optional outline; the six-argument overload draws no
 * outline.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextRenderer {

    public static void drawText(Graphics g, String text, int x, int y, int anchor, int color) {
        drawText(g, text, x, y, anchor, color, -1);
    }

    // Draws in the small font; outline -1 means none. VCENTER, which MIDP text does not take, centres on the line.
    public static void drawText(Graphics g, String text, int x, int y, int anchor, int color, int outline) {
        if (text == null) {
            return;
        }
        g.setFont(UiResources.fontSmall);
        if ((anchor & Graphics.VCENTER) != 0) {
            anchor = anchor & ~Graphics.VCENTER | Graphics.TOP;
            // With a font height of 14, the text is top-anchored 7 px above y.
            y -= UiResources.fontSmall.getHeight() / 2;
        }
        // drawString rejects an anchor that has only a horizontal bit or only a vertical bit, so
        // TOP or LEFT fills in whichever is missing. HCENTER alone becomes HCENTER|TOP.
        if ((anchor & (Graphics.TOP | Graphics.BOTTOM | Graphics.BASELINE)) == 0) {
            anchor |= Graphics.TOP;
        }
        if ((anchor & (Graphics.LEFT | Graphics.RIGHT | Graphics.HCENTER)) == 0) {
            anchor |= Graphics.LEFT;
        }
        // The outline is the text drawn in the outline colour at four one-pixel offsets, and the
        // real text is then drawn on top in its own colour.
        if (outline != -1) {
            g.setColor(outline);
            g.drawString(text, x - 1, y, anchor);
            g.drawString(text, x + 1, y, anchor);
            g.drawString(text, x, y - 1, anchor);
            g.drawString(text, x, y + 1, anchor);
        }
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }
}
