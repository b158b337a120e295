package unnamed;

// The archer's shot: logs it and shows the arrow leaving the bow, height px above the feet at (x, y);
// the blow itself is the archer's attack box (PlayerUnit.performAttack).
public final class Log {

    public static void write(String message, int bulletId, boolean faceLeft, int x, int y, int height, Sprite owner) {
        System.out.println(message);
        EffectPool.spawnAtWorld(GameState.effectSet, (short) (26 + bulletId), x + (faceLeft ? -8 : 8), y - height, (byte) 1);
    }
}
