package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// One sheet image of the global pool (AnimData.frames) with the regions its parts are cut from.
public final class Frame {
    private static final int[] TRANSFORMS = {Sprite.TRANS_NONE, Sprite.TRANS_ROT90, Sprite.TRANS_ROT180,
            Sprite.TRANS_ROT270, Sprite.TRANS_MIRROR, Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_MIRROR_ROT270,
            Sprite.TRANS_MIRROR_ROT90};
    private Image image;
    private short[][] regions;
    private int palette;

    public Frame(Image image, short[][] regions) {
        this.image = image;
        this.regions = regions;
    }

    // Takes the sheet of src under a palette variant; the placeholder sheets carry no palettes, so the image is shared.
    public void copyFrom(Frame src, int paletteIndex) {
        if (src != this || paletteIndex != palette) {
            image = src.image;
            regions = src.regions;
            palette = paletteIndex;
        }
    }

    public int getPartWidth(int region) {
        return regions[region][2];
    }

    public int getPartHeight(int region) {
        return regions[region][3];
    }

    public void drawPart(Graphics g, int region, int x, int y, int anchor, int transform) {
        short[] r = regions[region];
        g.drawRegion(image, r[0], r[1], r[2], r[3], TRANSFORMS[transform], x, y, anchor);
    }
}
