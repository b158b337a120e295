package unnamed;

// One-shot events of a save, each kept in GameState.unlockTable and announced by a banner:
// 0 half an hour played, 1 a 30-hit combo, 2 5000 gold, 8 Trương Giác at level 60, 9 the full game's gift,
// 12/13/14 Trương Cáp, Giáp and Ất tiểu tướng activated.
public final class Events {

    public static void trigger(byte id, int value) {
        switch (id) {
            case 0:
                // Play time is in milliseconds: 30 x 60 x 1000 = 1,800,000.
                if (RoleData.playTime[RoleData.currentSave - 1] >= 30 * 60 * 1000) {
                    unlock(GameState.player, 0, "Đã chiến đấu nửa giờ!");
                }
                break;
            case 1:
                if (value >= 30) {
                    unlock(GameState.player, 1, "Liên kích 30 đòn!");
                }
                break;
            case 2:
                if (value >= 5000) {
                    unlock(GameState.player, 2, "Tích lũy 5000 vàng!");
                }
                break;
            case 8:
                // Events 8 and 9 use table slots 23 and 17, not their own ids.
                unlock(GameState.player, 23, "Trương Giác đạt cấp " + value + "!");
                break;
            case 9:
                // unlock returns false once the slot is set, so the 1000 gold is given only once
                // per save.
                if (unlock(GameState.player, 17, "Cảm ơn đã mua bản đầy đủ! Tặng 1000 vàng.")) {
                    GameState.player.addGold(1000);
                }
                break;
            default:
                break;
        }
    }

    public static void trigger(PlayerUnit who, byte id) {
        // Role row: id 12 gives 1, 13 gives 8, 14 gives 9.
        int role = id == 12 ? 1 : id - 5;
        unlock(who, id, "Bạn đã kích hoạt võ tướng " + UiResources.roleTexts[role][0]);
    }

    private static boolean unlock(PlayerUnit who, int index, String banner) {
        // currentSave is 1-based, while the table rows are 0-based.
        boolean[] table = GameState.unlockTable[RoleData.currentSave - 1];
        if (table[index]) {
            return false;
        }
        table[index] = true;
        who.bannerText = banner;
        who.bannerVisible = true;
        return true;
    }
}
