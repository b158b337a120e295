/*
 * Describes the 48 item kinds in parallel static tables, indexed by kind id and filled once when
 * the class loads. Each Item carries only its short data record, and every getter reads the tables
 * at the row data[1]. create builds a fresh record for a kind, and sameKind compares two items by
 * kind and kind id only, ignoring count, id and durability.
 */
package unnamed;

// An item the hero carries. data: 0 kind (0 equipment, 1 bag item), 1 kind id (row of the tables below), 2 count,
// 3 id (key in the bag or the equipment), 4 durability, 6 worn, 7 special.
public final class Item {
    public static final String[] NAMES = new String[48];
    private static final String[] TEXTS = new String[48];
    // Category: equipment slot 0 weapon .. 4 accessory; bag items 1 stack, 2 one each, 3 pet egg.
    private static final byte[] CATEGORY = new byte[48];
    private static final short[][] BONUSES = new short[48][];
    private static final byte[] LEVEL = new byte[48];
    private static final String[] CODES = new String[48];

    static {
        // Rows 0-9 come from these two arrays taken pairwise, so both must keep ten entries in the
        // same order.
        String[] potions = {"Bánh bao", "Thịt nướng", "Rượu thuốc", "Linh đan", "Trà xanh", "Nước suối", "Nhân sâm",
                "Tiên dược", "Đại hoàn đan", "Cửu chuyển đan"};
        short[] amounts = {50, 120, 250, 500, 20, 40, 80, 160, 300, 999};
        for (int k = 0; k < 10; k++) {
            // Rows 4-7 restore stamina (bonus slot 2) and the others restore health (bonus slot
            // 0); for example k = 5 gets the text ending in 40 and bonus[2] = 40, category 1,
            // level 0.
            define(k, potions[k], (k >= 4 && k < 8 ? "Hồi thể lực " : "Hồi sinh mạng ") + amounts[k], 1,
                    bonus(k >= 4 && k < 8 ? 2 : 0, amounts[k]), 0, "0");
        }
        String[] weapons = {"Thanh Long đao", "Ngân thương", "Trường đao", "Đại đao", "Song kích", "Thiết tiễn",
                "Cửu hoàn đao"};
        // Rows 10-16 hold one weapon per row c of the role texts, with attack bonus slot 4 set to
        // 10 + 2c and level 1; for c = 2 the code string is "00" + 7 + "00" + 4, that is "007004".
        for (int c = 0; c < 7; c++) {
            define(10 + c, weapons[c], "Vũ khí của " + UiResources.roleTexts[c][0], 0, bonus(4, 10 + c * 2), 1,
                    "00" + (5 + c) + "00" + (2 + c));
        }
        define(17, "Giáp da", "Áo giáp, tăng phòng thủ", 1, bonus(5, 8), 1, "0");
        define(18, "Mũ sắt", "Mũ, tăng sinh mạng", 2, bonus(1, 40), 1, "0");
        define(19, "Giày cỏ", "Giày, tăng chí mạng", 3, bonus(6, 3), 1, "0");
        define(20, "Ngọc bội", "Trang sức, tăng may mắn", 4, bonus(7, 5), 1, "0");
        define(21, "Bảo đao", "Vũ khí quý, cần cấp 10", 0, bonus(4, 40), 10, "010005");
        define(46, "Trứng thú", "Nở ra một thú cưng", 3, new short[12], 0, "0");
        define(47, "Lương thực", "Thức ăn cho thú cưng, hồi sinh mạng 30", 1, bonus(0, 30), 0, "0");
    }

    /**
     * Writes one row into every parallel table; rows never defined keep null names, texts and
     * bonuses and zero category and level.
     */
    private static void define(int k, String name, String text, int category, short[] bonuses, int level, String code) {
        NAMES[k] = name;
        TEXTS[k] = text;
        CATEGORY[k] = (byte) category;
        BONUSES[k] = bonuses;
        LEVEL[k] = (byte) level;
        CODES[k] = code;
    }

    /**
     * Builds a 12-slot bonus row with a single nonzero entry; index must be 0..11.
     */
    private static short[] bonus(int index, int value) {
        short[] b = new short[12];
        b[index] = (short) value;
        return b;
    }

    public short[] data = new short[8];

    /**
     * The id in data[3] starts equal to the kind id and durability starts at 100; only kind id 21
     * is marked special, and count and worn stay 0.
     */
    public static Item create(short kind, short kindId) {
        Item item = new Item();
        item.data[0] = kind;
        item.data[1] = kindId;
        item.data[3] = kindId;
        item.data[4] = 100;
        item.data[7] = (short) (kindId == 21 ? 1 : 0);
        return item;
    }

    public static boolean sameKind(Item a, Item b) {
        return a.data[0] == b.data[0] && a.data[1] == b.data[1];
    }

    public short getId() {
        return data[3];
    }

    public short getKind() {
        return data[0];
    }

    public short getKindId() {
        return data[1];
    }

    public int getCategory() {
        // The kind id must lie in 0..47, or the table lookup throws.
        return CATEGORY[data[1]];
    }

    public short[] getBonuses() {
        return BONUSES[data[1]];
    }

    // 2: the level needed to wear it.
    public int getCost(int which) {
        // Any other value of which gives 0, so only the wear level is stored.
        return which == 2 ? LEVEL[data[1]] : 0;
    }

    public String getCodeString() {
        return CODES[data[1]];
    }

    public int getValue() {
        return data[1];
    }

    public int getIconId() {
        // Icon ids wrap every 30 kinds; for example kind id 46 uses icon 16.
        return data[1] % 30;
    }

    public String getName() {
        return NAMES[data[1]];
    }

    public String getText() {
        return TEXTS[data[1]];
    }
}
