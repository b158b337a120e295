package unnamed;

public final class GameTables {
    // Per breakable object's table (its state[16]): rows whose [0] is a group of spawnDefs.
    public static final short[][][] spawnTable = {{{0}, {1}}};
    // Debris: [1] animation set, [2] action, [4] angle in degrees, [5] speed, [6] action once landed (-1 none),
    // [7]/[8] acceleration x/y, [9]/[10] offset x/y, [11] flags (0x10: fly until action 8).
    public static final short[][][] spawnDefs = {
            {{0, 33, 30, 0, 60, 5, -1, 0, 1, -6, -12, 0}, {0, 33, 31, 0, 120, 5, -1, 0, 1, 6, -12, 0}},
            {{0, 33, 30, 0, 80, 7, -1, 0, 1, 0, -20, 0}}};
}
