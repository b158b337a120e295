package unnamed;

// One of a hero's eight skill slots; slots 0-3 are cast with keys 1, 3, 7 and 9.
public final class Skill {
    public static final int[] TYPES = {32, 128, 2048, 8192};
    private static final short[] COSTS = {5, 8, 12, 20};
    private static final short[] COOLDOWNS = {30, 45, 60, 90};
    private static final short[] DAMAGE_PERCENT = {20, 30, 50, 80};

    private final short id;
    private final int slot;
    private int cooldown;
    public int rank;
    private final short[] bonuses = new short[12];

    public Skill(short id, int slot) {
        this.id = id;
        this.slot = slot;
        if (id >= 0) {
            bonuses[9] = DAMAGE_PERCENT[slot & 3];
        }
    }

    public boolean isLearned() {
        return id >= 0;
    }

    public int getLevel() {
        return isLearned() ? 1 + rank : 0;
    }

    // Passive bonuses count in the stats only for slots 4-7, which no class has yet.
    public boolean isEnabled() {
        return isLearned() && slot >= 4;
    }

    public short getCost() {
        return COSTS[slot & 3];
    }

    public int getCooldown() {
        return cooldown;
    }

    public void setCooldown(int ticks) {
        cooldown = Math.max(0, ticks);
    }

    public int getCooldownMax() {
        return COOLDOWNS[slot & 3];
    }

    public short[] getBonuses() {
        short[] copy = new short[12];
        System.arraycopy(bonuses, 0, copy, 0, 12);
        return copy;
    }

    public int getKeyIndex() {
        return slot;
    }

    // {rank, flat damage, damage %} of a rank; with apply, the rank is taken and counts in the bonuses.
    public short[] applyRank(int r, boolean query, boolean apply) {
        if (apply) {
            rank = r;
            bonuses[9] = (short) (DAMAGE_PERCENT[slot & 3] + r * 5);
        }
        return new short[] {(short) r, (short) (r * 10), (short) (r * 5)};
    }
}
