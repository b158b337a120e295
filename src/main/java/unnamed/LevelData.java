package unnamed;

// The game's tables by class (roles 1-6 are classes 0-5, all later roles class 6), and one level's data:
// props (0 left, 1 top, 2 right, 3 bottom of the ground; 34 = 1 when its enemies come in rounds),
// the hero's descriptor and the sprites' descriptors (see GameState.addSprite; [30] = round).
public final class LevelData {
    public static final short[][] skillRows = new short[7][16];
    public static final short[][][] statRows = new short[7][12][4];
    public static final short[][] weaponRows = new short[7][];
    // Drops: {action, item kind, item kind id}; bombs: {action, hp healed}.
    public static final short[][] dropRows = {{20, 1, 0}, {21, 0, 17}, {22, 1, 46}, {23, 1, 4}};
    public static final short[][] bombRows = {{24, 30}};

    static {
        for (int c = 0; c < 7; c++) {
            for (int i = 0; i < 8; i++) {
                // Even columns hold skill ids and odd columns stay 0. The first four are c x 4 + i
                // (class 2: 8-11), the rest -1.
                skillRows[c][i << 1] = (short) (i < 4 ? c * 4 + i : -1);
            }
            // {L^3, L^2, L, 1} x 100 for: 1 max hp, 3 max mp, 4 attack, 5 defence, 6 crit, 7 luck, 11 experience
            statRows[c][1] = new short[] {0, 0, (short) (1500 + c * 100), 10000};
            statRows[c][3] = new short[] {0, 0, 300, 3000};
            statRows[c][4] = new short[] {0, 0, (short) (200 + c * 20), 1000};
            statRows[c][5] = new short[] {0, 0, 100, 500};
            statRows[c][6] = new short[] {0, 0, 10, 500};
            statRows[c][7] = new short[] {0, 0, 10, 500};
            statRows[c][11] = new short[] {0, 1000, 2000, 3000};
            // Class 0 also gets kind 21, the level-10 weapon.
            weaponRows[c] = c == 0 ? new short[] {10, 17, 18, 19, 20, 21} : new short[] {(short) (10 + c), 17, 18, 19, 20};
        }
    }

    public short[] props = new short[35];
    public int roundCount;
    public short[] playerStart;
    public short[][] sprites;
    // The opening scene: steps {0, talk box 0-3, line} (left or right speaker, plain, narration),
    // {1, x, y, facing} a scripted walk, {2} the key script replayed; speakers and lines of its talk.
    public short[][] scene;
    public String[][] talk;
    public int[] script;

    public LevelData(String code) {
        props[0] = 0;
        props[1] = 130;
        props[3] = 196;
        // player: [6] set, [15] facing, [16] side, [23..27] initial stats ([26] stamina per basic attack, none)
        playerStart = new short[] {0, 0, 0, 0, 0, 0, 0, 0, 40, 165, 0, 0, 0, 0, 0, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        // Templates of types 4 and 5; startLevel hides them.
        short[] projectile = {4, 0, 2, 0, 0, 0, 33};
        short[] effect = {5, 0, 2, 0, 0, 0, 33, 25};
        if (code.equals("00")) {
            props[2] = 400;
            // Narration, two speaker lines, a walk to (90, 170), the key script, then a closing
            // line.
            scene = new short[][] {{0, 3, 0}, {0, 0, 1}, {0, 1, 2}, {1, 90, 170, 1}, {2}, {0, 2, 3}};
            talk = new String[][] {{"", "Năm Kiến An thứ hai mươi, mười vạn quân Ngô kéo đến thành Hợp Phì."},
                    {"Lính trinh sát", "Báo! Quân địch đã tràn tới trước cổng thành!"},
                    {"Võ tướng", "Mở cổng thành, theo ta ra trận!"}, {"", "Hãy đánh tan quân tiên phong!"}};
            // key id 6 (right) held 6 frames, then 2 frames with no key
            script = new int[] {6, 1, 6, 0, 6, 2, 0, 2};
            sprites = new short[][] {projectile, effect,
                    monster(30, 170, 150, 0), monster(30, 260, 145, 0), monster(30, 330, 180, 0),
                    {3, 0, 2, 0, 0, 0, 32, 0, 120, 150, 0, 0, 0, 0, 0, 40, 0, 0, 100, 0, 100, 1, 60, 0, 0, 2, 100}};
        } else {
            props[2] = 560;
            // Round-1 monsters, the boss among them, stay hidden until round 0 is cleared.
            props[34] = 1;
            roundCount = 2;
            sprites = new short[][] {projectile, effect,
                    monster(31, 200, 150, 0), monster(31, 280, 175, 0), monster(30, 420, 160, 1),
                    monster(31, 480, 140, 1), boss(),
                    {3, 0, 2, 0, 0, 0, 32, 0, 150, 150, 0, 0, 0, 0, 0, 40, 0, 1, 100, 0, 0, 3, 50, 0, 0, 3, 100}};
        }
    }

    // A monster: [15] hp, [17] attack, [18] defence, [19] block %, [20] experience, [21] gold, [30] round.
    private static short[] monster(int set, int x, int y, int round) {
        // 31 shorts, so index 30 (the round) fits.
        short[] d = new short[31];
        d[0] = 1;
        d[2] = 1;
        d[6] = (short) set;
        d[8] = (short) x;
        d[9] = (short) y;
        d[15] = 50;
        d[17] = 8;
        d[18] = 2;
        d[19] = 10;
        d[20] = 25;
        d[21] = 20;
        d[30] = (short) round;
        return d;
    }

    private static short[] boss() {
        short[] d = monster(31, 500, 170, 1);
        d[0] = 2;
        d[15] = 300;
        d[17] = 20;
        d[18] = 8;
        d[19] = 0;
        d[20] = 200;
        d[21] = 300;
        return d;
    }

    // Kind 2 asks whether a spot is walkable: 1 when it is outside the ground.
    public int query(byte kind, int x, int y) {
        // The same bounds answer every kind: 8 pixels in from the left and right edges, with top
        // and bottom inclusive.
        return x < props[0] + 8 || x > props[2] - 8 || y < props[1] || y > props[3] ? 1 : 0;
    }
}
