package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ActorState extends Sprite {
    public final void setupState() {
        this.stats = new short[29];
    }

    public final boolean isActionable() {
        return true;
    }

    public final void updateTimers() {
        if (isAnimFinished()) {
            applyBuffs();
        }
    }

    private void applyBuffs() {
        clearFlag(16);
        clearFlag(8);
        setFlag(8192);
    }

    public final void onTick() {
    }

    public final void advanceCounters() {
        state[8]  += stats[21];
        state[9]  += stats[22];
        stats[21] += stats[23];
        stats[22] += stats[24];
    }

    public final void applyFrameAction() {
        switch (state[3]) {
            case 8:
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

    public final void paint(Graphics g, int param1, int param2) {
        if (MathUtil.hasFlag(getState(), GameState.FLAG_RUNNING)) {
            if ((stats[28] & 0x10) == 0) {
                updateTimers();
                advanceCounters();
            } else {
                switch (state[3]) {
                    case 8:
                        updateTimers();
                        break;
                    default:
                        advanceCounters();
                        break;
                }
            }
        } else {
            applyBuffs();
        }
        super.paint(g, param1, param2);
    }

    public final boolean update() {
        return false;
    }

    public final byte[][] getFrames() {
        return null;
    }
}
