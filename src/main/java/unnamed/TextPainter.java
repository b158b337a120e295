/*
 * Holds a static table of screen rectangles for each scene and draws wrapped text inside one of
 * them. The table is built once in the static initialiser; draw looks up a rectangle, wraps the
 * text to its width, and writes the lines from a given starting line until the height runs out.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// Screen layouts: each scene is a list of rects {x, y, w, h}; element 1 is the whole panel of a dialog scene.
public final class TextPainter {
    /**
     * Both offsets are subtracted from every rectangle position when drawing, which shifts whole
     * layouts.
     */
    public static int offsetX;
    public static int offsetY;

    private static final short[][] DIALOG = {{18, 64, 140, 80}, {18, 64, 140, 80}, {24, 126, 60, 14},
            {92, 126, 60, 14}, {24, 72, 128, 50}};
    /**
     * Only some of the 35 scenes are filled in. Looking up an unset scene, or an element left
     * null, fails inside getRect or draw.
     */
    private static final short[][][] LAYOUTS = new short[35][][];

    static {
        LAYOUTS[1] = new short[][] {{2, 0, 66, 12}, {2, 9, 66, 12}, {70, 6, 56, 7}, {150, 6, 21, 7}};
        LAYOUTS[26] = new short[][] {null, null, null, null, null, null, {8, 138, 160, 66}, {8, 124, 80, 12},
                {90, 124, 84, 12}};
        LAYOUTS[21] = new short[][] {null, null, null, null, {8, 153, 160, 14}};
        short[][] inventory = new short[51][];
        inventory[22] = new short[] {170, 22, 4, 98};
        inventory[0] = new short[] {0, 0, 176, 208};
        inventory[1] = new short[] {0, 0, 176, 208};
        for (int i = 0; i < 15; i++) {
            // 15 slots sit in 5 columns 20 pixels apart; slot i=7 lands at x 8+2*20=48, y
            // 22+1*20=42.
            inventory[2 + i] = new short[] {(short) (8 + i % 5 * 20), (short) (22 + i / 5 * 20), 18, 18};
        }
        for (int i = 0; i < 5; i++) {
            inventory[17 + i] = new short[] {150, (short) (22 + i * 20), 18, 18};
        }
        for (int i = 0; i < 6; i++) {
            inventory[39 + i] = new short[] {8, (short) (90 + i * 9), 40, 9};
            inventory[45 + i] = new short[] {60, (short) (90 + i * 9), 60, 9};
        }
        LAYOUTS[2] = inventory;
        // These scenes all share one dialog array, so a change to it shows in every one of them.
        LAYOUTS[28] = LAYOUTS[29] = LAYOUTS[30] = LAYOUTS[31] = LAYOUTS[34] = DIALOG;
    }

    public static short[] getRect(int scene, int element) {
        return LAYOUTS[scene][element];
    }

    // Draws the text wrapped ('&' breaks lines) inside the element's rect, from its first line on.
    public static void draw(Graphics g, String text, int scene, int element, int anchor, int color, int outline,
            int firstLine) {
        short[] r = getRect(scene, element);
        String[] lines = MathUtil.wrapText(text, UiResources.fontSmall, r[2]);
        // The anchor picks the reference point: the rectangle's middle for HCENTER, its right edge
        // for RIGHT, otherwise its left edge. Centred in {24, 126, 60, 14}, x is 54-offsetX.
        int x = r[0] - offsetX
                + ((anchor & Graphics.HCENTER) != 0 ? r[2] / 2 : (anchor & Graphics.RIGHT) != 0 ? r[2] : 0);
        // Lines before firstLine are skipped, and drawing stops before a line would overflow the
        // height. With lineHeight 12 and a height of 50, four lines fit (48).
        for (int i = firstLine; i < lines.length && (i - firstLine + 1) * UiResources.lineHeight <= r[3]; i++) {
            TextRenderer.drawText(g, lines[i], x, r[1] - offsetY + (i - firstLine) * UiResources.lineHeight, anchor,
                    color, outline);
        }
    }
}
