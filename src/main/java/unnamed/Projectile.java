package unnamed;

// A pickup lying where a breakable object burst: stats[14] 2 = an item (LevelData.dropRows row stats[15]),
// 1 = a healing bomb (LevelData.bombRows row). The hero takes it by pressing fire over it; the items he takes
// are tallied for the level in MainMenuScreen's loot tally.
public class Projectile extends Sprite {
    public static int typeId;
    public static int effectTypeId;

    public void setupState() {
        stats = new short[16];
    }

    public boolean update() {
        return false;
    }

    public void applyFrameAction() {
        playFrame(state[7]);
    }

    public byte[][] getFrames() {
        return null;
    }

    public boolean isActionable() {
        return false;
    }

    public boolean hitsTarget(Sprite target) {
        return MathUtil.isInRange(getHitBox(), target.getHitBox());
    }

    public void absorb(PlayerUnit hero) {
        // A bomb heals by column 1 of its bombRows row and adds nothing to the tallies.
        if (stats[14] == 1) {
            hero.heal(LevelData.bombRows[stats[15]][1]);
            return;
        }
        short[] drop = LevelData.dropRows[stats[15]];
        Item item = Item.create(drop[1], drop[2]);
        // drop[1] 0 is equipment, counted in the equipment tally rather than the loot tally.
        if (drop[1] == 0) {
            hero.addItem(item, true);
            MainMenuScreen.tallyEquipment(item);
            return;
        }
        // Category 3 items go through addItems with a count of 1; other items go to the bag one by
        // one.
        if (item.getCategory() == 3) {
            hero.addItems(item, 1, true);
        } else {
            hero.addBagItem(item, true);
        }
        // The tally gets a second item made from the same row, not the one the hero now holds.
        MainMenuScreen.tallyLoot(Item.create(drop[1], drop[2]), 1);
    }
}
