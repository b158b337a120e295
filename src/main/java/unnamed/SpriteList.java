package unnamed;

import java.util.Vector;

// A pet that hatched from an egg; as the hero's companion it follows him. items holds the pickups lying in the level.
public final class SpriteList extends Sprite {
    public static Vector items = new Vector();
    public boolean following;
    public int petId;

    public static SpriteList createPet(int kind) {
        SpriteList pet = (SpriteList) GameState.addSprite(new short[] {6, 0, 0, 0, 0, 0, 33, 26}, false);
        pet.setupState();
        return pet;
    }

    public void setupState() {
        stats = new short[16];
        stats[2] = stats[3] = 60;
        stats[5] = 1;
        state[1] = (short) GameState.sprites.length;
        setFlag(8192);
    }

    public boolean update() {
        PlayerUnit hero = GameState.player;
        if (following && hero != null) {
            int dx = hero.state[8] - 20 - state[8];
            int dy = hero.state[9] - 10 - state[9];
            if (Math.abs(dx) > 4) {
                tryMove(dx < 0 ? 0 : 1, 3, 3);
            }
            if (Math.abs(dy) > 4) {
                tryMove(dy < 0 ? 2 : 3, 3, 3);
            }
        }
        return false;
    }

    public void applyFrameAction() {
        playFrame((short) 26);
    }

    public byte[][] getFrames() {
        return null;
    }

    public boolean isActionable() {
        return following && !hasFlag(8192);
    }

    // While it carries the hero (action 2) no blow reaches him.
    public boolean isAttached() {
        return following && state[3] == 2;
    }

    public void heal(int amount) {
        stats[2] += amount;
        refreshStats();
    }
}
