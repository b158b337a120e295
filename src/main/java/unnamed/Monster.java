/*
 * Runs an enemy as a state machine on its action state[3], stepped once per frame by update, which
 * reads the hero from GameState.player. setupState copies the descriptor's hp, attack, defence and
 * block into stats and must run before any hit. takeDamage, called by the hero's attacks, lowers
 * hp, posts a damage popup and on death credits kills, experience and gold.
 */
package unnamed;

// An enemy soldier: it walks up to the hero and strikes; a hit makes it flinch (13 + reaction), 0 hp kills it.
// Actions: 0 stand, 1 walk, 9 blocked, 10 held by the hero, 11 strike, 13-16 flinch, 33 die.
public class Monster extends Sprite {
    public boolean shielded;
    public boolean airborne;
    public short groundY;
    private int rest;

    public void setupState() {
        stats = new short[16];
        // Current and max hp both start at the descriptor's hp; attack, defence and block go to
        // stats 6, 7 and 13.
        stats[2] = stats[3] = state[15];
        stats[6] = state[17];
        stats[7] = state[18];
        stats[13] = state[19];
        groundY = state[9];
        setFrame((short) 0);
    }

    public boolean update() {
        PlayerUnit hero = GameState.player;
        int dx = hero.state[8] - state[8];
        int dy = hero.state[9] - state[9];
        // groundY follows y only while on the ground, so a monster in the air keeps the line it
        // should land on.
        if (!airborne) {
            groundY = state[9];
        }
        switch (state[3]) {
            case 0:
                // rest counts frames down; walking starts only when rest has run out and the hero
                // lacks flag 16384.
                if (--rest <= 0 && !hero.hasFlag(16384)) {
                    setFrame((short) 1);
                }
                break;
            case 1:
                animId = dx < 0 ? (short) 0 : (short) 1;
                refreshAnimation();
                // Within 24 px across and 6 px up or down it strikes; otherwise it closes the
                // horizontal gap first, then the vertical. For example dx = 30 walks sideways,
                // while dx = 10, dy = 12 walks vertically.
                if (Math.abs(dx) <= 24 && Math.abs(dy) <= 6) {
                    setFrame((short) 11);
                } else if (Math.abs(dx) > 24) {
                    tryMove(dx < 0 ? 0 : 1, 1, 1);
                } else {
                    tryMove(dy < 0 ? 2 : 3, 1, 1);
                }
                break;
            case 11:
                // The blow lands only at a frame end while the attack is ready, the hero can act
                // and the boxes overlap; the hero is turned toward the monster and flinches with
                // action 23 plus the reaction.
                if (isFrameEnd() && isAttackReady() && hero.isActionable()
                        && MathUtil.isInRange(getAttackBox(), hero.getHitBox())) {
                    hero.facing = calcFacing(hero.state[8], state[8]);
                    hero.setFrame((short) (23 + getHitReaction()));
                    hero.takeDamage(this, 0);
                }
                if (isAnimFinished()) {
                    // A finished strike rests 20 frames, while a finished flinch or block rests
                    // only 10.
                    rest = 20;
                    setFrame((short) 0);
                }
                break;
            case 9:
            case 13:
            case 14:
            case 15:
            case 16:
                // Flinches slide the monster 2 px along its facing; the blocked action 9 stands
                // still.
                if (state[3] != 9) {
                    tryMove(facing, 2, 2);
                }
                if (isAnimFinished()) {
                    rest = 10;
                    setFrame((short) 0);
                }
                break;
            case 10:
                // The hold ends as soon as the hero's target id no longer matches this sprite's id
                // in state[1].
                if (hero.targetId != state[1]) {
                    setFrame((short) 0);
                }
                break;
            case 33:
                if (isAnimFinished()) {
                    // Once the death animation ends, clearing 16 and 8 and setting 8192 keeps
                    // isActionable false for good.
                    clearFlag(16);
                    clearFlag(8);
                    setFlag(8192);
                }
                break;
            default:
                break;
        }
        return false;
    }

    public void applyFrameAction() {
        playFrame(state[3]);
    }

    public byte[][] getFrames() {
        return null;
    }

    public boolean isActionable() {
        return hasFlag(16) && hasFlag(8) && !hasFlag(8192) && state[3] != 33;
    }

    // The hero's hit: defence takes its share; at 0 hp the soldier dies and pays experience and gold.
    public boolean takeDamage(Sprite attacker, int amount) {
        if (!isActionable()) {
            return false;
        }
        // Damage is the amount minus defence but never below 1; for example amount 10 against
        // defence 2 does 8, amount 1 does 1.
        int damage = Math.max(1, amount - stats[7]);
        stats[2] -= damage;
        GameState.popups.addElement(new FloatText(13, damage, state[8], state[9]));
        // Hp is clamped at 0, and action 33 makes isActionable false, so later hits return false
        // and the kill is counted only once.
        if (stats[2] <= 0) {
            stats[2] = 0;
            setFrame((short) 33);
            setFlag(16384);
            GameState.enemiesKilled++;
            GameState.player.addExperience(state[20]);
            GameState.player.addGold(state[21]);
        }
        return true;
    }

    public int getSpeedBase() {
        return 1;
    }
}
