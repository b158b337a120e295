/*
 * Base class for the sprites in a level. Every method works on the state and stats arrays, so
 * those arrays must be filled before anything else is called; stats is filled by the subclass in
 * setupState. The current animation set is found by indexing GameState.animations with state[6].
 * The action is set in state[3] through setFrame, and the subclass's applyFrameAction then picks
 * the animation, which playFrame starts and advanceFrame steps once per tick. Boxes and moves turn
 * the current step and state[8]/state[9] into world coordinates and check them against the level's
 * collision query. The static flags freeze, stunned and lockScreen are shared by all sprites.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// Base of every sprite in a level. state[] is the descriptor a level hands to GameState.addSprite
// (0 type, 1 slot, 2 side, 3 action, 6 animation set, 7 animation, 8/9 world x/y, 15 facing, 16 side drawn),
// stats[] the values the kind allocates in setupState (2 hp, 3 max hp, 4 mp, 5 max mp, 6 attack, 7 defence).
public abstract class Sprite {
    public short[] state;
    public short[] stats;
    /**
     * meta[0] is the step within the current animation and meta[1] is the tick counter within that
     * step; playFrame resets both and advanceFrame moves them on.
     */
    public short[] meta = new short[2];
    public short[] palette;
    public short facing;
    public short animId;
    public int stateTicks;
    public short requestedFrame;
    public short startAction;
    public short oldAction;
    public static boolean freeze;
    public static boolean stunned;
    public static boolean lockScreen;
    public short goalX;
    public short goalY;
    public short lastX;
    public short lastY;
    public int stuckCount;
    public short preferredDir;
    public int delayTicks;
    public short initialState;
    private int flags;
    private boolean animFinished;
    private boolean frameEnd;

    public abstract void setupState();

    public abstract boolean update();

    public abstract void applyFrameAction();

    public abstract byte[][] getFrames();

    public abstract boolean isActionable();

    /**
     * The previous action is kept in oldAction and stateTicks starts again at zero before the
     * subclass chooses the animation for the new action.
     */
    public void setFrame(short action) {
        oldAction = state[3];
        state[3] = action;
        stateTicks = 0;
        applyFrameAction();
    }

    /**
     * By default a hit from another sprite is ignored and reported as not taken; kinds that can be
     * hurt override this.
     */
    public boolean takeDamage(Sprite attacker, int amount) {
        return false;
    }

    /**
     * Adds delta to hp (stats[2]) and caps it at max hp (stats[3]). For example, hp 90, max 100
     * and delta +30 give 100. There is no lower bound here, and the result is always true.
     */
    public boolean takeDamage(int delta) {
        stats[2] += delta;
        if (stats[2] > stats[3]) {
            stats[2] = stats[3];
        }
        return true;
    }

    public void paint(Graphics g, int x, int y) {
        SpriteImage image = getSprite();
        if (image != null) {
            // When state[16] is 0 the frame is drawn mirrored, which is the same test box uses to
            // flip the boxes.
            image.draw(g, state[7], meta[0], x, y, state[16] == 0, palette);
        }
    }

    public int getHitReaction() {
        // The reaction is the high byte of the current step's hit data.
        return GameState.animations[state[6]].getBaseValue(state[7], meta[0]);
    }

    public void onIdle() {
    }

    public void setMaxHealth(short hp) {
    }

    public void captureInitialState() {
    }

    public final void setFlag(int f) {
        // Flags are a bit mask; the 8192 bit is the one that isDead reads.
        flags |= f;
    }

    public final void clearFlag(int f) {
        flags &= ~f;
    }

    public final boolean hasFlag(int f) {
        return (flags & f) != 0;
    }

    public final int getFlags() {
        return flags;
    }

    /**
     * Starts the animation at step 0, tick 0, and clears both end markers so that earlier results
     * do not carry over.
     */
    public final void playFrame(short anim) {
        state[7] = anim;
        meta[0] = 0;
        meta[1] = 0;
        animFinished = false;
        frameEnd = false;
    }

    public final boolean isAnimFinished() {
        return animFinished;
    }

    public final boolean isFrameEnd() {
        return frameEnd;
    }

    public final boolean isAttackReady() {
        SpriteImage image = getSprite();
        // Ready only when the power of the current step (the low byte of its hit data) is above
        // zero.
        return image != null && image.getMaxValue(state[7], meta[0]) > 0;
    }

    // One tick of the current animation: a step ends when its duration runs out, the last step finishes it.
    public final void advanceFrame() {
        frameEnd = false;
        // Without an image the animation counts as finished at once, so anything waiting on
        // isAnimFinished moves on.
        SpriteImage image = getSprite();
        if (image == null) {
            animFinished = true;
            return;
        }
        // The counter rises by 3 each tick and is compared with duration*3, so a step lasts
        // duration ticks. For duration 4 the counter reads 3, 6, 9, 12 and the step ends on the
        // fourth call; a duration of 0 ends a step on every call.
        meta[1] += 3;
        if (meta[1] >= image.getDuration(state[7], meta[0]) * 3) {
            meta[1] = 0;
            frameEnd = true;
            // After the last step, meta[0] goes back to 0, so the animation loops unless the
            // caller starts another one.
            if (++meta[0] >= image.data.actionCounts[state[7]]) {
                meta[0] = 0;
                animFinished = true;
            }
        }
    }

    public int getFrameSpeed() {
        return 3;
    }

    public void onFrameEnd() {
    }

    public void beginAction() {
    }

    public final void restartAnimation() {
        // restartAnimation copies facing into state[15], and refreshAnimation copies animId into
        // state[16], the side that is drawn.
        state[15] = facing;
    }

    public final void refreshAnimation() {
        state[16] = animId;
    }

    public final void turnTo(short dir) {
        facing = dir;
        restartAnimation();
    }

    public final short sideForFacing(short f) {
        // Facings 0, 4 and 6 move left (STEP_X -1) and map to side 0; facings 1, 5 and 7 map to
        // side 1. Straight up or down (2, 3) keeps the side already drawn.
        if (f == 0 || f == 4 || f == 6) {
            return 0;
        }
        if (f == 1 || f == 5 || f == 7) {
            return 1;
        }
        return state[16];
    }

    public final short facingForSide(short side) {
        return side == 0 ? (short) 0 : (short) 1;
    }

    public final short opposingSide(short side) {
        return (short) (1 - side);
    }

    public final short calcFacing(int victimX, int attackerX) {
        // Gives 0 only when the victim is strictly left of the attacker, so an equal x gives 1.
        return victimX < attackerX ? (short) 0 : (short) 1;
    }

    private static final byte[] STEP_X = {-1, 1, 0, 0, -1, 1, -1, 1};
    private static final byte[] STEP_Y = {0, 0, -1, 1, -1, -1, 1, 1};

    // Moves along dir (0 left, 1 right, 2 up, 3 down, 4-7 diagonals) unless the level blocks the spot.
    public final boolean tryMove(int dir, int speedX, int speedY) {
        if (speedX == 0 && speedY == 0) {
            // Zero speeds on both axes mean the sprite's own stats[1] is used for each axis.
            speedX = speedY = stats[1];
        }
        // dir must be 0 to 7, or the step tables are indexed out of range.
        int x = state[8] + STEP_X[dir] * speedX;
        int y = state[9] + STEP_Y[dir] * speedY;
        // The attempted spot is recorded even when the move is refused.
        lastX = (short) x;
        lastY = (short) y;
        // A result of 1 from the collision query refuses the move and leaves the position
        // unchanged.
        if (GameState.collision.query((byte) 2, x, y) == 1) {
            return false;
        }
        state[8] = (short) x;
        state[9] = (short) y;
        return true;
    }

    public final void moveTo(short x, short y) {
        state[8] = x;
        state[9] = y;
    }

    public final short[] getAttackBox() {
        return box(false);
    }

    public final short[] getHitBox() {
        return box(true);
    }

    // World box {left, top, right, bottom} of the current frame: the body box or the attack box, mirrored with the sprite.
    private short[] box(boolean body) {
        short[] b = new short[4];
        SpriteImage image = getSprite();
        if (image == null) {
            return b;
        }
        short[] r = image.getBox(body, state[7], meta[0]);
        // Mirroring negates the x range and swaps it. A frame box {-3, -20, 9, 0} at x 50 spans 47
        // to 59 unflipped, but 41 to 53 when state[16] is 0.
        boolean flip = state[16] == 0;
        b[0] = (short) (state[8] + (flip ? -r[2] : r[0]));
        b[2] = (short) (state[8] + (flip ? -r[0] : r[2]));
        b[1] = (short) (state[9] + r[1]);
        b[3] = (short) (state[9] + r[3]);
        return b;
    }

    public final boolean isEnemyOf(Sprite other) {
        // Sprites are enemies when their sides (state[2]) differ; a sprite is never its own enemy.
        return other != this && other.state[2] != state[2];
    }

    public final int getAttack() {
        return stats[6];
    }

    public final boolean isDead() {
        return hasFlag(8192);
    }

    public final boolean isAlive() {
        return !isDead();
    }

    public final SpriteImage getSprite() {
        return GameState.animations[state[6]];
    }

    public final void drawShadow(Graphics g, int x, int y) {
        g.setColor(0x202020);
        g.fillArc(x - 4, y - 2, 8, 4, 0, 360);
    }

    public final void refreshStats() {
        // Clamps hp to its maximum and mp to the range 0 to max, then raises GameState.statsDirty;
        // hp gets no lower bound.
        if (stats[2] > stats[3]) {
            stats[2] = stats[3];
        }
        if (stats[4] > stats[5]) {
            stats[4] = stats[5];
        }
        if (stats[4] < 0) {
            stats[4] = 0;
        }
        GameState.statsDirty = true;
    }

    public final void adjustMp(int delta) {
        stats[4] += delta;
        refreshStats();
    }

    public int getSpeedBase() {
        return 2;
    }

    // A hit that launches (action 24) throws the sprite up; gravity brings it back.
    public final int getKnockbackStep() {
        // Only action 24 gives an upward step of -6; every other action gives 0.
        return state[3] == 24 ? -6 : 0;
    }

    public final int getKnockbackDecay() {
        return 1;
    }

    /**
     * Attributes 0 to 3 select stats 3 (max hp), 6 (attack), 7 (defence) and 8. Any other
     * attribute indexes out of range.
     */
    private static final byte[] ATTRIBUTE_STATS = {3, 6, 7, 8};

    public final void addStatAt(int attribute, int amount, int mode) {
        stats[ATTRIBUTE_STATS[attribute]] += amount;
    }
}
