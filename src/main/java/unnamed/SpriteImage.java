package unnamed;

// One animation set drawn through Actor. Each sequence step is two shorts: the frame with its duration,
// then the step's hit data: the reaction it causes (high byte) and its power (low byte).
public class SpriteImage extends Actor {

    public SpriteImage(AnimData data) {
        super(data);
    }

    /**
     * Every step takes two shorts, so step n starts 2n past the action's offset.
     */
    private int stepIndex(int action, int step) {
        return data.actionOffsets[action] + (step << 1);
    }

    public final int getDuration(int action, int step) {
        // Bits 10-14 of the first short: a duration of 0..31 ticks. The low 10 bits are the frame.
        return data.sequences[stepIndex(action, step)] >> 10 & 31;
    }

    public final int getBaseValue(int action, int step) {
        // The mask drops the sign bits that a negative short brings with it.
        return data.sequences[stepIndex(action, step) + 1] >> 8 & 255;
    }

    public final int getMaxValue(int action, int step) {
        return data.sequences[stepIndex(action, step) + 1] & 255;
    }

    // The body box or the attack box of the step's frame, relative to the feet.
    public final short[] getBox(boolean body, int action, int step) {
        int frame = data.sequences[stepIndex(action, step)] & 1023;
        // boxIndex holds two bytes per frame, body then attack. &255 reads them unsigned, and each
        // box is four shorts, so index k starts at 4k.
        int offset = (data.boxIndex[(frame << 1) + (body ? 0 : 1)] & 255) << 2;
        short[] box = new short[4];
        // A copy, so callers can shift the result without touching the shared box table.
        System.arraycopy(body ? data.bodyBoxes : data.attackBoxes, offset, box, 0, 4);
        return box;
    }
}
