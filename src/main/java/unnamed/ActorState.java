/*
 * Runs a sprite whose paint step moves it by a velocity that itself changes by an acceleration,
 * and hides it once its animation ends or the running flag is off. Its values live in the
 * inherited state array and in stats, which setupState must allocate before fly, paint or
 * applyFrameAction read it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ActorState extends Sprite {
    public final void setupState() {
        this.stats = new short[29];
    }

    public final boolean isActionable() {
        return true;
    }

    public final void vanishWhenDone() {
        if (isAnimFinished()) {
            vanish();
        }
    }

    private void vanish() {
        clearFlag(16);
        clearFlag(8);
        setFlag(8192);
    }

    public final void onTick() {
    }

    public final void fly() {
        // Position moves by the old velocity before acceleration is added: x 10, velocity 3,
        // acceleration -1 gives x 13 then 15.
        state[8]  += stats[21];
        state[9]  += stats[22];
        stats[21] += stats[23];
        stats[22] += stats[24];
    }

    public final void applyFrameAction() {
        switch (state[3]) {
            case 8:
                // In state 8 with stats[27] at -1 no frame is played at all; the state[7] frame is
                // used only in other states.
                if (stats[27] == -1) {
                    break;
                }
                super.playFrame(stats[27]);
                return;
            default:
                super.playFrame(state[7]);
                break;
        }
    }

    public final void paint(Graphics g, int x, int y) {
        if (MathUtil.hasFlag(getFlags(), GameState.FLAG_RUNNING)) {
            // Bit 0x10 clear runs both steps; set, state 8 only waits to vanish and other states
            // only move.
            if ((stats[28] & 0x10) == 0) {
                vanishWhenDone();
                fly();
            } else {
                switch (state[3]) {
                    case 8:
                        vanishWhenDone();
                        break;
                    default:
                        fly();
                        break;
                }
            }
        } else {
            vanish();
        }
        super.paint(g, x, y);
    }

    public final boolean update() {
        return false;
    }

    public final byte[][] getFrames() {
        return null;
    }
}
