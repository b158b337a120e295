package unnamed;

import javax.microedition.lcdui.Graphics;

// An animation bank whose playback state ({step, timer}) is kept by the caller, as EffectPool and the role screen do.
public final class EffectPlayer extends SpriteImage {

    public EffectPlayer(AnimData data) {
        super(data);
    }

    /**
     * Sets loaded earlier keep their ids, which then index into this pool.
     */
    public static void prepare(Frame[] pool) {
        AnimData.frames = pool;
    }

    public void drawEffectAt(Graphics g, int action, int step, int x, int y, boolean flip) {
        draw(g, action, step, x, y, flip, null);
    }

    /**
     * playback[0] is the step and playback[1] the timer. The timer adds 3 per call against
     * duration x 3, so a step of duration 4 lasts 4 calls; after the last step it wraps to 0.
     */
    public void stepAnimation(short action, short[] playback) {
        playback[1] += 3;
        if (playback[1] >= getDuration(action, playback[0]) * 3) {
            playback[1] = 0;
            if (++playback[0] >= data.actionCounts[action]) {
                playback[0] = 0;
            }
        }
    }
}
