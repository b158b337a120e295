package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ActorState extends Sprite {
    public final void resetState() {
        this.attributes = new short[29];
    }

    public final boolean isActive() {
        return true;
    }

    public final void updateTimers() {
        if (isReady()) {
            applyBuffs();
        }
    }

    private void applyBuffs() {
        addBuff(16);
        addBuff(8);
        setFlag(8192);
    }

    public final void onTick() {
    }

    public final void advanceCounters() {
        counters[8]  += attributes[21];
        counters[9]  += attributes[22];
        attributes[21] += attributes[23];
        attributes[22] += attributes[24];
    }

    public final void updateFrame() {
        switch (counters[3]) {
            case 8:
                if (attributes[27] == -1) {
                    break;
                }
                super.setAnimation(attributes[27]);
                return;
            default:
                super.setAnimation(counters[7]);
                break;
        }
    }

    public final void paint(Graphics g, int param1, int param2) {
        if (MathUtil.hasFlag(getState(), GameState.FLAG_RUNNING)) {
            if ((attributes[28] & 0x10) == 0) {
                updateTimers();
                advanceCounters();
            } else {
                switch (counters[3]) {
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

    public final boolean isFinished() {
        return false;
    }

    public final byte[][] getFrames() {
        return null;
    }
}
