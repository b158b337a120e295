/*
 * Builds its text once, when it is made, from a type and a value, and takes its colour from the
 * same type. The owner then calls update every frame until it returns true, and calls paint to
 * draw it at the camera-relative position.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// A popup over the world that rises and goes: healing, stamina, gold, items got, damage and messages.
public final class FloatText {
    /**
     * PREFIX, COLORS and NAMES are all indexed by type; type 13 gets a '-' prefix and every other
     * type gets '+' or nothing.
     */
    private static final String[] PREFIX = {"+", "+", "", "+", "+", "+", "", "", "", "", "", "", "", "-"};
    private static final int[] COLORS = {0x20FF20, 0x40A0FF, 0xFFFFFF, 0xFFD020, 0xFFFFFF, 0xFFA0FF, 0xFFFFFF,
            0xFFFFFF, 0xFFFFFF, 0xFF8040, 0xFFFFFF, 0xFFFFFF, 0xFFFFFF, 0xFF3030};
    private static final String[] NAMES = {"HP", "TL", "", " vàng", "Vật phẩm ", "Trang bị ", "", "", "",
            "Thể lực không đủ!", "", "", "", ""};
    private final int type;
    private final String text;
    private final int x;
    private int y;
    private int ticks;

    public FloatText(int type, int value, int x, int y) {
        // A value of -1 shows NAMES[type] alone. Types 4 and 5 show "+" and the item's name. Type
        // 3 shows the number between its prefix and its name, so 25 gives "+25" plus NAMES[3]. Any
        // other type shows the prefix and the number, so type 0 with value 12 gives "+12".
        this(type, value == -1 ? NAMES[type] : type == 4 || type == 5 ? "+" + Item.NAMES[value]
                : type == 3 ? PREFIX[type] + value + NAMES[type] : PREFIX[type] + value, x, y);
    }

    public FloatText(int type, String text, int x, int y) {
        this.type = type;
        this.text = text;
        this.x = x;
        // The text starts 40 px above the given y.
        this.y = y - 40;
    }

    // Rises for 20 frames; true when it is done.
    public boolean update() {
        y--;
        return ++ticks >= 20;
    }

    public void paint(Graphics g) {
        // Outline colour 0 draws a black one-pixel edge around the text.
        TextRenderer.drawText(g, text, x - GameState.cameraX, y - GameState.cameraY, Graphics.HCENTER | Graphics.BOTTOM,
                COLORS[type], 0);
    }
}
