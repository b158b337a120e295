/*
 * A rectangle given by its left and top edges, width and height, all in public fields.
 */
package unnamed;

public final class Rect {
    public int left;
    public int top;
    public int width;
    public int height;

    public Rect(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }
}
