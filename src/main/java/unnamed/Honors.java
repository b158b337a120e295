/*
 * check reads the hero's level from stats[0], the kill counter and the gold counter, and marks
 * each title reached.
 */
package unnamed;

// Titles a role earns: 0 recruit (always), 1-3 level 10/30/60, 4-5 100/500 enemies killed, 6 10000 gold.
public final class Honors {
    public static boolean[] earned = new boolean[7];

    public static void check() {
        PlayerUnit hero = GameState.player;
        if (hero == null || hero.stats == null) {
            return;
        }
        earned[0] = true;
        // Each title is OR-ed in, so it stays earned even when its count later falls below the
        // mark.
        earned[1] |= hero.stats[0] >= 10;
        earned[2] |= hero.stats[0] >= 30;
        earned[3] |= hero.stats[0] >= 60;
        earned[4] |= GameState.enemiesKilled >= 100;
        earned[5] |= GameState.enemiesKilled >= 500;
        earned[6] |= GameState.gold >= 10000;
    }
}
