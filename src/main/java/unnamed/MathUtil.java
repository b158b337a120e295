/*
 * Static helpers for random numbers, box and angle geometry, image loading and text layout.
 * wrapText feeds drawScrollText, which paints its lines through TextRenderer.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.nokia.mid.ui.DirectUtils;

public final class MathUtil {
    private static final Random random = new Random();

    public static boolean hasFlag(int value, int flag) {
        return (value & flag) != 0;
    }

    // Angles are in 256ths of a turn.
    public static int offsetX(int radius, int angle) {
        // With a quarter turn at 64, offsetX(10, 64) gives 0 and offsetY(10, 64) gives 10; the
        // cast truncates toward zero.
        return (int) (radius * Math.cos(angle * Math.PI / 128));
    }

    public static int offsetY(int radius, int angle) {
        return (int) (radius * Math.sin(angle * Math.PI / 128));
    }

    // Boxes are {left, top, right, bottom}; touching edges overlap.
    public static boolean isInRange(short[] a, short[] b) {
        // {0,0,10,10} and {10,5,20,8} overlap because they share x = 10.
        return a[0] <= b[2] && b[0] <= a[2] && a[1] <= b[3] && b[1] <= a[3];
    }

    public static boolean roll(int chance, int range) {
        return randomInt(range) < chance;
    }

    public static int randomInt(int n) {
        // Clearing the sign bit keeps the remainder non-negative; n of zero throws
        // ArithmeticException.
        return (random.nextInt() & 0x7fffffff) % n;
    }

    // Breaks on spaces, then inside a word too long for the width; '&' and '\n' break the line.
    public static String[] wrapText(String text, Font font, int width) {
        Vector lines = new Vector();
        StringBuffer line = new StringBuffer();
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            // A break ends the line even when it is empty, so "a&&b" gives "a", "" and "b".
            if (c == '&' || c == '\n') {
                lines.addElement(line.toString());
                line.setLength(0);
                i++;
                continue;
            }
            int end = i;
            // The word runs to the next space, '&' or newline, and it keeps one trailing space so
            // the gap survives when the word fits.
            while (end < text.length() && " &\n".indexOf(text.charAt(end)) < 0) {
                end++;
            }
            String word = text.substring(i, end < text.length() && text.charAt(end) == ' ' ? end + 1 : end);
            // The word is trimmed for the test, so its trailing space alone never forces a break.
            if (font.stringWidth(line.toString() + word.trim()) <= width) {
                line.append(word);
                i += word.length();
            } else if (line.length() > 0) {
                lines.addElement(line.toString().trim());
                line.setLength(0);
            } else {
                // A word too wide even for an empty line is cut at its longest prefix that fits.
                // The prefix is at least one character, so the loop always moves on.
                int n = 1;
                while (n < word.length() && font.substringWidth(word, 0, n + 1) <= width) {
                    n++;
                }
                lines.addElement(word.substring(0, n));
                i += n;
            }
        }
        // Empty text still yields one empty line.
        if (line.length() > 0 || lines.size() == 0) {
            lines.addElement(line.toString().trim());
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    public static void fillAlphaRect(Graphics g, int x, int y, int width, int height, int argb) {
        // The rectangle is drawn as a four-corner polygon in the ARGB colour, so the alpha byte
        // sets how much of what lies beneath shows through.
        DirectUtils.getDirectGraphics(g).fillPolygon(new int[] {x, x + width, x + width, x}, 0,
                new int[] {y, y, y + height, y + height}, 0, 4, argb);
    }

    public static Image loadImage(String name) {
        try {
            return Image.createImage("/" + name + ".png");
        } catch (Exception e) {
            // A missing image returns a blank 16x16 image, so callers never receive null.
            System.out.println("no image " + name);
            return Image.createImage(16, 16);
        }
    }

    public static Image loadImage(String name, Image cached) {
        return cached != null ? cached : loadImage(name);
    }

    // Draws the text wrapped to the box {-1, x, y, w, h}, from y on, clipped to the box; returns the text's height.
    public static int drawScrollText(Graphics g, String text, int y, short[] box, int anchor, int color) {
        // box[0] is not read; the lines are wrapped to the width box[3].
        String[] lines = wrapText(text, UiResources.fontSmall, box[3]);
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        // clipRect narrows the caller's clip, and the saved clip is put back after drawing.
        g.clipRect(box[1], box[2], box[3], box[4]);
        int x = (anchor & Graphics.HCENTER) != 0 ? box[1] + box[3] / 2 : box[1];
        for (int i = 0; i < lines.length; i++) {
            TextRenderer.drawText(g, lines[i], x, y + i * UiResources.lineHeight, anchor, color);
        }
        g.setClip(clipX, clipY, clipW, clipH);
        // Five lines at a lineHeight of 12 return 60, which the caller can use to bound the
        // scroll.
        return lines.length * UiResources.lineHeight;
    }
}
