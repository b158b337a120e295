/*
 * Runs the player-controlled fighter: each frame update() turns held keys into a command, moves
 * the action state kept in state[3] through setFrame, and resolves strikes in performAttack
 * against enemies and breakable objects. Stats in the stats array are rebuilt by recalcStats from
 * a per-class level formula plus equipment, enabled skills, item bonuses and the static
 * bonusStats. paint draws the sprite and the combat HUD, and it also applies pending level-ups and
 * starts the effects that combat only flags, such as criticalPending and skillEffectPending. Items
 * live in the equipment and bag hashtables, keyed by item id as a decimal String, and pets in a
 * third table. setupState must run first, because update and recalcStats dereference the skills
 * array that it allocates.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Several fields are static (actionLock, freeCast, skillLocked, bonusStats and the pending effect
 * flags), so every instance shares them, and a value set by one action carries into later frames.
 */
public final class PlayerUnit extends Sprite {
    // 各动作编号对应的动画帧（负数表示不切换动画）
    public static final short[][] FRAME_ACTIONS = {{0}, {1}, {2}, {3}, {4}, {5}, {6}, {7}, {8}, {9}, {10}, {12}, {13}, {14}, {15},
            {5}, {6}, {7}, {16}, {17}, {18}, {19}, {20}, {24}, {25}, {27}, {27}, {-24}, {-25}, {-26}, {-27}, {-28},
            {-29}, {-30}, {28}, {29}, {30}, {34}, {35}, {-36}, {-37}, {-38}, {-20}, {-20}, {32}, {11}};
    public int[] slotTimers = new int[5];
    public boolean[] skillFlags = new boolean[24];
    /**
     * readInput sets 1 to 4 for the held direction, or the COL_SKILL value of a combo row that has
     * completed. It is 0 when nothing applies or when controlMode is not 4.
     */
    private int command; // 当前输入指令
    private boolean turningBack; // 本帧输入方向与当前朝向相反
    private int comboStep; // 当前连击步骤（0/1/2）
    private int comboTicks; // 连击计时（每50为一段）
    public static int actionLock = -1; // 全局动作锁定计时器
    /**
     * Ids are stored as decimal Strings, so Vector.contains compares them with String.equals.
     */
    private Vector capturedIds = new Vector();
    /**
     * Eight slots, filled by setupState. Slots 0 to 3 are the ones that the skill actions 11, 18,
     * 13 and 14 spend in setFrame.
     */
    Skill[] skills = null;
    short[] skillIds = null;
    public short[] totalStats = new short[12]; // 等级+装备+技能+物品加成后的总属性
    public static short[] bonusStats = new short[12]; // 全局临时加成
    public short[] itemBonuses = new short[12]; // 物品加成属性
    public int experience;
    public int expToLevel;
    private int regenTicks = (int) (GameState.startTicks - 1L); // 每隔30帧回复计时器
    int recoveredCount;
    int damageTaken; // 总承受伤害
    int maxCombo; // 本次最高连击数
    static int bestCombo; // 最高连击记录
    int pendingSkillId;
    public static int cloneCount = 0;
    public static short levelCap = 99; // 等级上限
    public static boolean autoRefill = false; // 每帧补满生命与体力
    public static boolean defeatPending = false;
    private int knockbackTicks;
    private boolean idleToggle;
    private boolean attackHit = false; // 本次攻击已命中
    private int comboBuffer = 0; // 连击输入缓冲
    /**
     * Background width of the round banner drawn in paint, three large characters wide, and also
     * the base for centring that text.
     */
    private static final int roundBarWidth = 3 * UiResources.largeCharWidth;
    /**
     * performAttack sets this to 0 on each landed hit, and paint raises it by one per call until
     * it reaches 49. The bar shrinks as it rises: at 25 it starts at x = 89 + 25*71/50 = 124 and
     * is 71 - 35 = 36 pixels wide.
     */
    public int comboFlash = 49; // 连击条闪烁进度（0~49）
    private static boolean criticalPending; // 待触发暴击特效
    private boolean slot2Busy;
    private boolean slot5Busy;
    private boolean slot0Busy;
    private static int levelUpTicks;
    private static boolean skillEffectPending;
    private static int hitX; // 击中位置X（特效用）
    private static int hitY; // 击中位置Y（特效用）
    /**
     * Row i is the key sequence for skillTable row i. advanceCombos tests the key at the row's
     * current step, and readInput tests the last key for rows that need it held. Row 0 is empty
     * because its table row is disabled with status -2.
     */
    public int[][] commandKeys = {new int[0], {32}, {128}, {2048}, {8192}, {262656}, {262656}, {260, 260}, {1032, 1032}}; // 各组合指令的按键序列

    // ==================== 组合指令表列下标 ====================
    private static int COL_STATUS = 0;
    /**
     * When several rows have completed, readInput lets a row replace the current choice only if
     * its priority is strictly greater.
     */
    private static int COL_PRIORITY = 1;
    /**
     * Counts readInput calls since the row last advanced. advanceCombos zeroes it on each matched
     * key.
     */
    private static int COL_TIMER = 2;
    /**
     * When 1, a completed row stays completed while its last key is still held, so it keeps
     * issuing its command each frame. When 0, the row is reset as soon as it is issued.
     */
    private static int COL_NEEDS_KEY = 3;
    /**
     * The command value that readInput hands to update once the row completes.
     */
    private static int COL_SKILL = 4;
    /**
     * An in-progress row restarts once its timer reaches a multiple of this value. Period 1 means
     * only sequences that complete within a single frame can fire.
     */
    private static int COL_PERIOD = 5;
    /**
     * One row per commandKeys row, with columns given by the COL_ constants. Row 0 is permanently
     * disabled, and rows 5 and 6 share one key sequence and differ only in COL_NEEDS_KEY.
     */
    private int[][] skillTable = {{-2, -1, 0, 1, 0, 1}, {0, 1, 0, 0, 19, 6}, {0, 1, 0, 0, 29, 6}, {0, 1, 0, 0, 21, 6},
            {0, 1, 0, 0, 22, 6}, {0, 2, 0, 0, 18, 1}, {0, 2, 0, 1, 18, 1}, {0, 1, 0, 1, 11, 6}, {0, 1, 0, 1, 12, 6}};
    /**
     * While true, setFrame ignores the requested action: it keeps striking and, once the animation
     * finishes, clears this flag and writes action 0 directly.
     */
    public static boolean skillLocked = false;
    public static boolean freeCast = false; // 下一次技能不消耗体力且无冷却
    /**
     * Index into GameState.sprites of the enemy grabbed by tryLockTarget, or -1. setFrame clears
     * it on entering actions 1, 5, 6 and 7, and takeDamage releases the grabbed sprite.
     */
    int targetId = -1;
    private short baseY; // 受击前的Y坐标备份（用于击退后恢复）
    private boolean knockbackActive; // 击退动画进行中
    private short knockbackStep; // 击退步进量
    private short knockbackDecay; // 击退步进增量
    boolean levelUpFlash; // 升级特效播放中

    // ==================== 提示横幅 ====================
    public boolean bannerVisible = false;
    public String bannerText;

    // ==================== 物品系统 ====================
    public Hashtable equipment = new Hashtable(); // 装备栏：key=物品id(String), value=Item
    public Hashtable bag = new Hashtable(); // 背包：key=物品id(String), value=Item
    /**
     * addBagItem refuses a new pet once the table already holds six entries.
     */
    public Hashtable pets = new Hashtable(7); // 宠物槽（最多6个）

    // ==================== 同伴系统 ====================
    public SpriteList companion = null; // 当前跟随的同伴
    /**
     * addBagItem stores each new pet under key nextPetId + 7, so the first pet is stored under
     * "8".
     */
    public int nextPetId = 1; // 下一个分配的宠物编号

    private boolean capNoticePending = true; // 满级提示尚未显示
    public int maxScore; // 最高金币持有量记录

    public static final String[] EQUIP_MESSAGES = {"Trang b\u1ecb th\u00e0nh c\u00f4ng",
            "C\u1ea5p b\u1eadc kh\u00f4ng \u0111\u1ee7",
            "Trang b\u1ecb n\u00e0y c\u1ee7a v\u00f5 t\u01b0\u1edbng kh\u00e1c",
            "Trang b\u1ecb n\u00e0y \u0111\u00e3 s\u1eed d\u1ee5ng"};
    /**
     * equipItem sets this only when equipping a category-0 item, and it is true when that item's
     * data[7] is non-zero.
     */
    public static boolean specialWeapon = false;
    public static final String[] ITEM_MESSAGES = {"S\u1eed d\u1ee5ng th\u00e0nh c\u00f4ng!",
            "Kh\u00f4ng c\u00f3 v\u1eadt ph\u1ea9m n\u00e0y!", "Th\u1ec3 l\u1ef1c \u0111\u1ea7y!",
            "\u0110i\u1ec3m sinh m\u1ea1ng \u0111\u1ea7y!"};
    /**
     * paint adds GameState.elapsedTime to this on every call, so it counts painted time rather
     * than update ticks.
     */
    public int playTime;
    public boolean inCutscene; // 剧情控制中
    /**
     * enterCutscene uses animation set 68 when this is 2 and set 75 otherwise.
     */
    public short chapterCode;
    /**
     * update's cutscene branch reads only entries 0 to 2, as the walk frame for each direction
     * command.
     */
    private static short[] cutsceneFrames = {2, 1, 0, 0, 2, 1, 0, 0};

    /**
     * Records an id once. A repeated id leaves the Vector unchanged.
     */
    public final void recordCapture(int id) {
        if (!capturedIds.contains(String.valueOf(id))) {
            capturedIds.addElement(String.valueOf(id));
        }
    }

    /**
     * Builds the starting stat block from the saved state fields and empties all five equipment
     * slots (22 to 26) with -1. It picks the class row for the selected role and creates the eight
     * skills, then recalculates at level 1. Calling it again discards earlier stats, skills and
     * the autoRefill and defeatPending flags.
     */
    public final void setupState() {
        autoRefill = false;
        defeatPending = false;
        stats = new short[34];
        stats[15] = state[23];
        stats[16] = state[24];
        stats[12] = state[25];
        stats[17] = state[26];
        stats[18] = state[27];
        stats[20] = 0;
        stats[22] = -1;
        stats[23] = -1;
        stats[24] = -1;
        stats[25] = -1;
        stats[26] = -1;
        maxScore = GameState.gold;
        // The class index is the role minus one, capped at classAnimSets.length. For example,
        // selectedRole 3 gives animation set roleAnimSets[2] and class 2 when at least three class
        // sets exist. A role of 0 keeps class 0.
        if (GameState.selectedRole > 0) {
            state[6] = UiResources.roleAnimSets[GameState.selectedRole - 1];
            stats[20] = (short) (GameState.selectedRole - 1 < UiResources.classAnimSets.length ? GameState.selectedRole - 1 : UiResources.classAnimSets.length);
        }
        skills = new Skill[8];
        skillIds = new short[8];
        // Only the even positions of the row (0, 2, ... 14) are read as skill ids. The odd
        // positions are skipped here.
        short[] row = LevelData.skillRows[stats[20]];
        for (int i = 0; i < 8; i++) {
            skills[i] = new Skill(row[i << 1], i);
            skillIds[i] = row[i << 1];
        }
        stats[0] = 1;
        if (stats[20] > UiResources.classAnimSets.length) {
            stats[20] = (short) (stats[20] - 1);
        }
        // Mode 0 makes recalcStats set current HP and stamina (stats[2], stats[4]) to the new
        // maxima, so the unit starts full.
        recalcStats((byte) 0);
        state[3] = 0;
        // Facing and side are restored from state[15] and state[16], which hold them between
        // loads.
        facing = state[15];
        animId = state[16];
        actionLock = -1;
    }

    /**
     * Copies each equipped item's data[4] into stats[27..31], parallel to slots 22 to 26. Every id
     * held in those slots must be a key in equipment, otherwise the cast item is null.
     */
    public final void syncEquipDurability() {
        for (int i = 0; i < 5; i++) {
            if (stats[i + 22] != -1) {
                Item item = (Item) equipment.get(String.valueOf(stats[i + 22]));
                stats[i + 27] = item.data[4];
            }
        }
    }

    /**
     * For each occupied slot the item is unequipped first, because equipItem returns 3 and does
     * nothing for an item whose data[6] is already 1. Each step recalculates stats, and
     * re-equipping a weapon re-applies its addStatAt points.
     */
    public final void reequipAll() {
        for (int i = 0; i < 5; i++) {
            if (stats[i + 22] != -1) {
                Item item = (Item) equipment.get(String.valueOf(stats[i + 22]));
                unequip(item.getId());
                equipItem(item);
            }
        }
    }

    /**
     * Rebuilds totalStats from scratch and derives the working stats from it. Mode 0 or 7 also
     * refills current HP and stamina. Under cheat 44, mode 0 or 4 refills them. Other modes (1 on
     * equip, 2 on skill ranks, 6 on item use) keep the current values.
     */
    public final void recalcStats(byte mode) {
        // A fresh array on each call keeps earlier equipment and skill bonuses from piling up
        // across calls.
        totalStats = new short[12];
        short level = stats[0];
        for (int i = 0; i < 12; i++) {
            short cubic = LevelData.statRows[stats[20]][i][0];
            short square = LevelData.statRows[stats[20]][i][1];
            short linear = LevelData.statRows[stats[20]][i][2];
            short constant = LevelData.statRows[stats[20]][i][3];
            // 属性值公式：level^3*a/100 + level^2*b/100 + level*c/100 + d/100
            int value = level * level * level * cubic / 100 + level * level * square / 100 + level * linear / 100 + constant / 100;
            // 下标 11 为升级所需经验，其余为属性
            if (i == 11) {
                expToLevel = value;
            } else {
                totalStats[i] = (short) value;
            }
        }
        // 叠加装备属性
        for (int i = 0; i < 5; i++) {
            if (stats[i + 22] != -1) {
                Item item = (Item) equipment.get(String.valueOf(stats[i + 22]));
                short[] bonus = item.getBonuses();
                for (int j = 0; j < 12; j++) {
                    totalStats[j] += bonus[j];
                }
            }
        }
        // 叠加已启用技能的属性加成
        for (int i = 0; i < skills.length; i++) {
            if (skills[i].getLevel() != 0 && skills[i].isEnabled()) {
                short[] bonus = skills[i].getBonuses();
                for (int j = 0; j < 12; j++) {
                    if (i == 0) {
                        bonus[j] += 2 * skills[i].getLevel();
                    } else if (i == 3) {
                        bonus[j] += 20 * skills[i].getLevel();
                    } else if (i == 2 || i == 1) {
                        bonus[j] += skills[i].getLevel();
                    }
                    totalStats[j] += bonus[j];
                }
            }
        }
        // 叠加物品加成
        for (int i = 0; i < 12; i++) {
            totalStats[i] += itemBonuses[i];
        }
        // stats[32] and stats[21] both derive from totalStats[7]. stats[21] is also offset by the
        // current speed in stats[1].
        stats[32] = totalStats[7];
        // Maximum HP and maximum stamina. The static bonusStats entries are added here, so a
        // change to bonusStats only shows after the next recalcStats.
        stats[3] = (short) (totalStats[1] + bonusStats[3]);
        stats[5] = (short) (totalStats[3] + bonusStats[5]);
        if (mode == 0 || mode == 7) {
            stats[2] = stats[3];
            stats[4] = stats[5];
        }
        stats[6] = totalStats[4];
        stats[7] = totalStats[5];
        // Attack is scaled by the percentage in totalStats[9]: base 200 with 15 becomes 200 +
        // 200*15/100 = 230. Defence in stats[7] uses totalStats[10] plus bonusStats[7] the same
        // way.
        stats[6] += stats[6] * totalStats[9] / 100;
        stats[7] += stats[7] * (totalStats[10] + bonusStats[7]) / 100;
        // Critical rate out of 100, rolled in performAttack.
        stats[8] = (short) (totalStats[6] + bonusStats[6]);
        stats[21] = (short) (totalStats[7] - stats[1]);
        // Cheat 44 fixes both maxima at 999. takeDamage also keeps HP at 1 or more while this
        // cheat is active.
        if (GameState.cheats[44] > 0) {
            stats[3] = 999;
            stats[5] = 999;
            if (mode == 0 || mode == 4) {
                stats[2] = stats[3];
                stats[4] = stats[5];
            }
        }
        refreshStats();
        Honors.check();
    }

    /**
     * Starts the animation for the current action. Action 100 plays animation 1 and action 33
     * plays 28. Negative table entries leave the current animation running.
     */
    public final void applyFrameAction() {
        if (state[3] == 100) {
            super.playFrame((short) 1);
            return;
        }
        if (state[3] == 33) {
            super.playFrame((short) 28);
            return;
        }
        // For the special role, attack actions 5, 6, 7 and 9 are redirected to action 45.
        // setFrame(45) rewrites state[3] and runs this method again, which plays
        // FRAME_ACTIONS[45][0], 11. The line after it then plays the same entry, because state[3]
        // is now 45.
        if (isSpecialRole() && !defeatPending && (state[3] == 5 || state[3] == 6 || state[3] == 7 || state[3] == 9)) {
            setFrame((short) 45);
            super.playFrame(FRAME_ACTIONS[state[3]][0]);
            return;
        }
        if (FRAME_ACTIONS[state[3]][0] >= 0) {
            super.playFrame(FRAME_ACTIONS[state[3]][0]);
        }
    }

    /**
     * One game tick. It fires one-shot unlock events, runs the reduced cutscene logic or the full
     * combat logic, and returns false on every path.
     */
    public final boolean update() {
        GameState.frameClock -= 1L;
        if (!GameState.sceneCodes[GameState.sceneIndex].equals("00") && CommandSender.locked[6] && !GameState.unlockTable[RoleData.currentSave - 1][17]) {
            Events.trigger((byte) 9, 0);
        }
        if (!GameState.unlockTable[RoleData.currentSave - 1][12] && RoleData.flags[1]) {
            Events.trigger(this, (byte) 12);
        }
        if (!GameState.unlockTable[RoleData.currentSave - 1][13] && RoleData.flags[8]) {
            Events.trigger(this, (byte) 13);
        }
        if (!GameState.unlockTable[RoleData.currentSave - 1][14] && RoleData.flags[9]) {
            Events.trigger(this, (byte) 14);
        }
        // In a cutscene, speed is fixed at 4 and only direction commands act. Commands 1 and 2
        // turn to facings 2 and 3. Commands 3 and 4 turn to facings 0 and 1 and also refresh the
        // side animation. Combo rows still advance so that their timers keep running.
        if (inCutscene) {
            stats[1] = 4;
            if (KeyPoller.isPressed()) {
                advanceCombos();
            }
            readInput();
            switch (command) {
                case 0:
                    // No input means no movement in this frame.
                    return false;
                case 1:
                    state[7] = cutsceneFrames[0];
                    facing = 2;
                    break;
                case 2:
                    state[7] = cutsceneFrames[1];
                    facing = 3;
                    break;
                case 3:
                    state[7] = cutsceneFrames[2];
                    facing = 0;
                    animId = sideForFacing(facing);
                    refreshAnimation();
                    break;
                case 4:
                    state[7] = cutsceneFrames[2];
                    facing = 1;
                    animId = sideForFacing(facing);
                    refreshAnimation();
                    break;
                default:
                    break;
            }
            // The animation restarts only when the new facing differs from the stored one in
            // state[15].
            if (state[15] != facing) {
                restartAnimation();
            }
            tryMove(state[15], stats[1], stats[1]);
            return false;
        }
        // autoRefill keeps HP and stamina at their maxima on every tick.
        if (autoRefill) {
            stats[2] = stats[3];
            stats[4] = stats[5];
        }
        // Below half of maximum HP (max 300 gives a threshold of 300 >> 1 = 150), an item of
        // category 0 is tried first, and category 3 only when none was found. The lookup goes
        // through GameState.player, not through this instance.
        if (stats[2] < stats[3] >> 1 && !GameState.player.useItemCategory((byte) 0)) {
            GameState.player.useItemCategory((byte) 3);
        }
        Events.trigger((byte) 1, comboTicks / 50);
        // During knockback, on even ticks y moves by knockbackStep and the step then grows by
        // knockbackDecay. With step -6 and decay 2, y changes by -6, -4, -2, 0, +2 and so on,
        // rising and then falling until it returns to baseY. A decay of 0 ends the knockback at
        // once.
        if (knockbackActive) {
            if (knockbackTicks % 2 == 0) {
                state[9] += knockbackStep;
                knockbackStep += knockbackDecay;
            }
            if (state[9] >= baseY || knockbackDecay == 0) {
                state[9] = baseY;
                if (state[3] == 24) {
                    setFrame((short) 44);
                }
                state[4] = 0;
                knockbackActive = false;
            }
            knockbackTicks++;
        } else {
            // Outside knockback, baseY follows the current y, so the next knockback lands back
            // where it started.
            baseY = state[9];
        }
        // Stamina rises by 1 every 30 ticks in non-combat actions. The listed attack, skill and
        // defeat actions hold the counter at 0, so regeneration restarts from zero afterwards.
        regenTicks++;
        switch (state[3]) {
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 11:
            case 12:
            case 13:
            case 14:
            case 18:
            case 33:
            case 34:
                regenTicks = 0;
                break;
            default:
                if (regenTicks % 30 == 0) {
                    stats[4]++;
                    refreshStats();
                    regenTicks = 0;
                }
                break;
        }
        // Cooldowns count down by one per tick for learned skills only.
        for (int i = 0; i < skills.length; i++) {
            if (skills[i].isLearned()) {
                skills[i].setCooldown(skills[i].getCooldown() - 1);
            }
        }
        // Combo rows advance before readInput, so a key press that completes a sequence is issued
        // in the same tick.
        if (KeyPoller.isPressed()) {
            advanceCombos();
        }
        readInput();
        turningBack = false;
        // Commands 3, 5, 7, 11, 13 and 15 select side 0, and their even counterparts select side
        // 1. Other commands keep the current side.
        switch (command) {
            case 3:
            case 5:
            case 7:
            case 11:
            case 13:
            case 15:
                animId = 0;
                break;
            case 4:
            case 6:
            case 8:
            case 12:
            case 14:
            case 16:
                animId = 1;
                break;
            default:
                break;
        }
        switch (command) {
            case 1:
            case 9:
                facing = 2;
                break;
            case 2:
            case 10:
                facing = 3;
                break;
            case 3:
            case 11:
                facing = 0;
                break;
            case 4:
            case 12:
                facing = 1;
                break;
            case 5:
            case 13:
                facing = 4;
                break;
            case 6:
            case 14:
                facing = 5;
                break;
            case 7:
            case 15:
                facing = 6;
                break;
            case 8:
            case 16:
                facing = 7;
                break;
            default:
                break;
        }
        // turningBack is set when the new facing is the opposite of the stored one, using the
        // pairs 2/3, 0/1, 4/7 and 5/6.
        if (facing == 2 && state[15] == 3) {
            turningBack = true;
        } else if (facing == 3 && state[15] == 2) {
            turningBack = true;
        } else if (facing == 0 && state[15] == 1) {
            turningBack = true;
        } else if (facing == 1 && state[15] == 0) {
            turningBack = true;
        } else if (facing == 4 && state[15] == 7) {
            turningBack = true;
        } else if (facing == 7 && state[15] == 4) {
            turningBack = true;
        } else if (facing == 5 && state[15] == 6) {
            turningBack = true;
        } else if (facing == 6 && state[15] == 5) {
            turningBack = true;
        }
        // comboTicks holds the combo count times 50 plus the ticks since the last hit. Without a
        // hit it runs up to the next value that ends in 49 modulo 50 and is then reset to 0. Each
        // hit in performAttack adds 50 and rounds down. So with three hits the value is 150, and
        // 49 ticks without a hit take it to 199, which drops the combo to 0.
        if (state[3] != 20 && !freeze && !stunned) {
            comboTicks++;
        }
        // maxCombo and bestCombo are updated before the reset below, so the peak count is kept.
        if (comboTicks / 50 > maxCombo) {
            maxCombo = comboTicks / 50;
        }
        if (maxCombo > bestCombo) {
            bestCombo = maxCombo;
        }
        if (comboTicks % 50 == 49) {
            comboTicks = 0;
        }
        if (isFrameEnd()) {
            onFrameEnd();
        }
        // actionLock is static and counts down to -1. isActionable requires it to be 0 or less.
        if (actionLock >= 0) {
            actionLock--;
        }
        // Per-action logic keyed on state[3]. Most branches either keep striking through
        // performAttack or return to idle (action 0) once the animation ends.
        switch (state[3]) {
            case 0:
                switch (command) {
                    case 0:
                        // Idle: after more than 40 idle ticks the unit switches to action 21,
                        // where HP regenerates and any command returns it to idle.
                        stateTicks++;
                        if (stateTicks > 40) {
                            setFrame((short) 21);
                        }
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        if (state[15] != facing) {
                            refreshAnimation();
                            restartAnimation();
                            setFrame((short) 1);
                            break;
                        }
                        setFrame((short) 1);
                        break;
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                        setFrame((short) 2);
                        break;
                    case 17:
                        setFrame((short) 3);
                        break;
                    // The attack command first looks for a projectile that hits this unit. It
                    // absorbs and removes the first one and enters action 19; otherwise it starts
                    // the combo at action 5. The loop breaks right after removeElementAt, so the
                    // index shift cannot skip an entry.
                    case 18: {
                        boolean absorbed = false;
                        for (int i = 0; i < SpriteList.items.size(); i++) {
                            Projectile projectile;
                            if ((projectile = (Projectile) SpriteList.items.elementAt(i)) != null && projectile.hitsTarget(this)) {
                                projectile.absorb(GameState.player);
                                SpriteList.items.removeElementAt(i);
                                absorbed = true;
                                break;
                            }
                        }
                        if (!absorbed) {
                            setFrame((short) 5);
                            break;
                        }
                        setFrame((short) 19);
                        break;
                    }
                    case 19:
                        setFrame((short) 11);
                        break;
                    case 20:
                        setFrame((short) 12);
                        break;
                    case 21:
                        setFrame((short) 13);
                        break;
                    case 22:
                        setFrame((short) 14);
                        break;
                    case 29:
                        setFrame((short) 18);
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                tryLockTarget();
                break;
            case 2:
                if (turningBack) {
                    setFrame((short) 0);
                    break;
                }
                switch (command) {
                    case 0:
                        // With no input while in action 2, stateTicks goes from 0 to -1 and then
                        // down by one per tick, and the unit keeps moving. At -6, the sixth idle
                        // tick, it stops. A positive count is first forced to -1.
                        if (stateTicks > 0) {
                            stateTicks = -1;
                        } else {
                            stateTicks--;
                        }
                        if (stateTicks < -5) {
                            setFrame((short) 0);
                        }
                        tryMove(state[15], stats[1], stats[1]);
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        if (state[15] != facing) {
                            refreshAnimation();
                            restartAnimation();
                        }
                        tryMove(state[15], stats[1], stats[1]);
                        break;
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                        if (state[15] != facing) {
                            refreshAnimation();
                            restartAnimation();
                        }
                        tryMove(state[15], stats[1], stats[1]);
                        break;
                    case 17:
                        setFrame((short) 4);
                        break;
                    case 18:
                        // The attack command during action 2 faces the stored side and starts
                        // action 9.
                        facing = facingForSide(state[16]);
                        restartAnimation();
                        setFrame((short) 9);
                        break;
                    case 19:
                        setFrame((short) 11);
                        break;
                    case 20:
                        setFrame((short) 12);
                        break;
                    case 21:
                        setFrame((short) 13);
                        break;
                    case 22:
                        setFrame((short) 14);
                        break;
                    default:
                        break;
                }
                break;
            case 5:
            case 6:
            case 7:
                // At each frame end of a combo swing the strike resolves and the unit turns to its
                // stored side.
                if (isFrameEnd()) {
                    refreshStats();
                    performAttack();
                    facing = facingForSide(state[16]);
                    restartAnimation();
                }
                switch (command) {
                    case 0:
                        if (isAnimFinished()) {
                            // A press buffered during the swing advances the chain when the
                            // animation ends with no input. For example, one press during action 5
                            // gives buffer 0, step 1 and action 6. setFrame then clears
                            // comboBuffer again, so any further buffered presses are dropped. A
                            // step past 2 ends in idle.
                            if (comboBuffer > 0) {
                                comboBuffer--;
                                comboStep++;
                                if (comboStep > 2) {
                                    comboStep = 0;
                                    setFrame((short) 0);
                                } else {
                                    setFrame((short) (5 + comboStep));
                                }
                            } else {
                                setFrame((short) 0);
                            }
                        }
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        if (isAnimFinished()) {
                            setFrame((short) 1);
                        }
                        if (state[15] != facing) {
                            refreshAnimation();
                            restartAnimation();
                        }
                        break;
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                        if (isAnimFinished()) {
                            setFrame((short) 2);
                        }
                        if (state[15] != facing) {
                            refreshAnimation();
                            restartAnimation();
                        }
                        break;
                    case 17:
                        setFrame((short) 3);
                        break;
                    case 18:
                        // With the attack command still held when the animation ends, the step
                        // past 2 wraps back to 5 and restarts the chain, instead of going idle as
                        // in the case with no input.
                        comboBuffer++;
                        if (isAnimFinished()) {
                            if (comboBuffer > 0) {
                                comboBuffer--;
                                comboStep++;
                            } else {
                                comboStep = 0;
                            }
                            if (comboStep > 2) {
                                comboStep = 0;
                                setFrame((short) (5 + comboStep));
                            } else {
                                setFrame((short) (5 + comboStep));
                            }
                        }
                        break;
                    case 19:
                        setFrame((short) 11);
                        break;
                    case 20:
                        setFrame((short) 12);
                        break;
                    case 21:
                        setFrame((short) 13);
                        break;
                    case 22:
                        setFrame((short) 14);
                        break;
                    default:
                        break;
                }
                break;
            case 8:
                isAttackReady();
                performAttack();
                if (isAnimFinished()) {
                    setFrame((short) 0);
                }
                break;
            case 9:
                performAttack();
                switch (command) {
                    case 0:
                        if (isAnimFinished()) {
                            setFrame((short) 0);
                        }
                        tryMove(state[15], stats[1], stats[1]);
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        if (isAnimFinished()) {
                            setFrame((short) 2);
                        }
                        if (state[15] != facing) {
                            refreshAnimation();
                            restartAnimation();
                        }
                        tryMove(state[15], stats[1], stats[1]);
                        break;
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                        if (isAnimFinished()) {
                            setFrame((short) 2);
                        }
                        if (state[15] != facing) {
                            refreshAnimation();
                            restartAnimation();
                        }
                        tryMove(state[15], stats[1], stats[1]);
                        break;
                    case 17:
                        if (isAnimFinished()) {
                            setFrame((short) 0);
                        }
                        break;
                    case 18:
                        if (isAnimFinished()) {
                            setFrame((short) 0);
                        }
                        break;
                    case 19:
                        if (isAnimFinished()) {
                            setFrame((short) 0);
                        }
                        break;
                    case 20:
                        if (isAnimFinished()) {
                            setFrame((short) 0);
                        }
                        break;
                    case 21:
                        if (isAnimFinished()) {
                            setFrame((short) 0);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 11:
                stateTicks++;
                performAttack();
                if (isAnimFinished()) {
                    setFrame((short) 0);
                }
                break;
            case 12:
                stateTicks++;
                switch (command) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        if (state[15] != facing) {
                            refreshAnimation();
                            restartAnimation();
                        }
                        break;
                    default:
                        break;
                }
                performAttack();
                // Action 12 keeps striking while the key of skills[1] is held and ends through
                // action 8 once the animation is done and that key is up. Each strike spends
                // skills[1]'s cost in performAttack.
                if (isAnimFinished() && !KeyPoller.isHeld(Skill.TYPES[skills[1].getKeyIndex()])) {
                    setFrame((short) 8);
                }
                break;
            case 13:
                stateTicks++;
                switch (command) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        if (state[15] != facing) {
                            refreshAnimation();
                            restartAnimation();
                        }
                        break;
                    default:
                        break;
                }
                performAttack();
                if (isAnimFinished()) {
                    setFrame((short) 0);
                }
                break;
            case 14:
                stateTicks++;
                switch (command) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        if (state[15] != facing) {
                            refreshAnimation();
                            restartAnimation();
                        }
                        break;
                    default:
                        break;
                }
                performAttack();
                if (isAnimFinished()) {
                    setFrame((short) 0);
                }
                break;
            case 18:
                isAttackReady();
                if (isAnimFinished()) {
                    // Action 18 maps to skill slot 1 in setFrame and, when its animation ends,
                    // chains into the held action 12.
                    setFrame((short) 12);
                }
                break;
            case 19:
                if (isAnimFinished()) {
                    setFrame((short) 0);
                }
                break;
            case 20:
                performAttack();
                if (isAnimFinished()) {
                    setFrame((short) 0);
                }
                break;
            case 21:
                // Resting regains 1 HP every 30 ticks, using the same counter as stamina
                // regeneration, which the default case above has already advanced.
                if (regenTicks % 30 == 0) {
                    stats[2]++;
                    refreshStats();
                    regenTicks = 0;
                }
                if (command > 0) {
                    setFrame((short) 0);
                }
                break;
            case 22:
                performAttack();
                if (isAnimFinished()) {
                    setFrame((short) 0);
                }
                tryMove(state[15], stats[1], stats[1]);
                break;
            case 23:
            case 24:
                if (isAnimFinished() && !knockbackActive) {
                    // Hit reactions return to idle only after both the animation and the knockback
                    // have ended, and y is restored to baseY.
                    state[9] = baseY;
                    setFrame((short) 0);
                }
                tryMove(state[15], stats[1], stats[1]);
                break;
            case 25:
                if (isAnimFinished()) {
                    setFrame((short) 22);
                }
                tryMove(state[15], stats[1], stats[1]);
                break;
            case 26:
            case 27:
                if (isAnimFinished()) {
                    setFrame((short) 22);
                }
                tryMove(state[15], stats[1], stats[1]);
                break;
            case 31:
                if (isAnimFinished()) {
                    setFrame((short) 22);
                }
                tryMove(state[15], stats[1], stats[1]);
                break;
            case 33:
            case 34:
                handleDefeat();
                break;
            case 36:
                // Action 36 overwrites attack with 5000, which lasts until recalcStats recomputes
                // stats[6].
                stats[6] = 5000;
                performAttack();
                if (isAnimFinished()) {
                    setFrame((short) 0);
                }
                break;
            case 37:
                switch (command) {
                    case 0:
                        // Action 37 sets speed 12 and forces facing 1, 5 or 7 according to the
                        // command, with facing 1 when there is no input.
                        stats[1] = 12;
                        facing = 1;
                        restartAnimation();
                        break;
                    case 1:
                    case 6:
                    case 9:
                    case 14:
                        stats[1] = 12;
                        facing = 5;
                        restartAnimation();
                        break;
                    case 2:
                    case 8:
                    case 10:
                    case 16:
                        stats[1] = 12;
                        facing = 7;
                        restartAnimation();
                        break;
                    case 3:
                    case 11:
                        stats[1] = 12;
                        facing = 1;
                        restartAnimation();
                        break;
                    case 4:
                    case 12:
                        stats[1] = 12;
                        facing = 1;
                        restartAnimation();
                        break;
                    case 5:
                    case 13:
                        stats[1] = 12;
                        facing = 5;
                        restartAnimation();
                        break;
                    case 7:
                    case 15:
                        stats[1] = 12;
                        facing = 7;
                        restartAnimation();
                        break;
                    default:
                        break;
                }
                performAttack();
                tryMove(state[15], stats[1], stats[1]);
                break;
            case 38:
                // Action 38 keeps stamina full and pins x to cameraX + 88 unless the collision
                // query at that point returns 1. At a ready frame end it damages every alive,
                // actionable enemy with no range check, for (maxValue - 1) * 20 each: a value of 4
                // gives 60.
                stats[4] = stats[5];
                if (GameState.collision.query((byte) 2, GameState.cameraX + 88, state[9]) != 1) {
                    state[8] = (short) (GameState.cameraX + 88);
                }
                if (isAnimFinished()) {
                    setFrame((short) 0);
                }
                if (isFrameEnd() && isAttackReady()) {
                    GameState.playSound(1, 400);
                    attackHit = false;
                    for (int i = 0; i < GameState.enemyCount; i++) {
                        Sprite enemy;
                        if ((enemy = GameState.sprites[GameState.enemyIndices[i]]) != null && enemy.isAlive() && enemy.isActionable()) {
                            enemy.facing = calcFacing(enemy.state[8], state[8]);
                            enemy.setFrame((short) (13 + getHitReaction()));
                            enemy.takeDamage(this, (GameState.animations[state[6]].getMaxValue(state[7], meta[0]) - 1) * 20);
                        }
                    }
                }
                break;
            case 39:
                if (isAnimFinished()) {
                    setFrame((short) 0);
                }
                break;
            case 40:
                if (isAnimFinished()) {
                    setFrame((short) 0);
                }
                break;
            case 41:
                if (isAnimFinished()) {
                    setFrame((short) 0);
                }
                break;
            case 44:
                if (isAnimFinished()) {
                    // The first finished animation only sets idleToggle, and the second moves on
                    // to action 22, so action 44 plays its animation twice.
                    if (idleToggle) {
                        setFrame((short) 22);
                        idleToggle = false;
                        break;
                    }
                    idleToggle = true;
                }
                if (isFrameEnd()) {
                    performAttack();
                }
                break;
            case 45:
                // For the special role, each frame end reports through Log.write using the attack
                // box and side before striking.
                if (isFrameEnd() && isSpecialRole()) {
                    short startX = getAttackBox()[0];
                    short endX = getAttackBox()[1];
                    Log.write(new StringBuffer().append("Enemy ").append(state[1]).append(": bulletID=").append(1)
                            .toString(), 1, state[16] == 0, startX, state[9], Math.abs(endX - state[9]), this);
                    performAttack();
                }
                if (isAnimFinished()) {
                    setFrame((short) 0);
                }
                break;
            case 100:
                runAiStep();
                break;
            default:
                break;
        }
        // A strike that landed leaves meta[1] unchanged on that frame end.
        if (isFrameEnd() && !attackHit) {
            meta[1] += getFrameSpeed();
        }
        return false;
    }

    /**
     * True when the current animation set is roleAnimSets[11]. It gates the action-45 redirect and
     * the Log.write strike.
     */
    private boolean isSpecialRole() {
        if (state[6] == UiResources.roleAnimSets[11]) {
            return true;
        }
        return false;
    }

    /**
     * Only a Monster counts, and only when its y is within 14 of baseY. baseY is used so that a
     * unit knocked into the air still compares from its ground line: baseY 100 accepts y from 86
     * to 114.
     */
    public final boolean isAlignedWith(Sprite other) {
        if (other instanceof Monster) {
            Monster monster = (Monster) other;
            if (Math.abs(baseY - monster.state[9]) <= 14) {
                return true;
            }
        }
        return false;
    }

    /**
     * At a frame end with nothing grabbed, it takes the first alive, actionable enemy inside the
     * attack box. The enemy is set to action 10 with the opposite side and placed one unit in
     * front of and one unit above this unit, and the method returns. Otherwise it handles input
     * like idle, without the idle timer.
     */
    public final void tryLockTarget() {
        if (isFrameEnd() && targetId == -1) {
            targetId = -1;
            boolean found = false;
            for (int i = 0; i < GameState.enemyCount; i++) {
                Sprite enemy = GameState.sprites[GameState.enemyIndices[i]];
                if (enemy != null && isEnemyOf(enemy) && enemy.isAlive() && enemy.isActionable()
                        && MathUtil.isInRange(getAttackBox(), enemy.getHitBox())) {
                    targetId = GameState.enemyIndices[i];
                    found = true;
                    break;
                }
            }
            if (found) {
                GameState.sprites[targetId].animId = opposingSide(state[16]);
                GameState.sprites[targetId].setFrame((short) 10);
                if (state[16] == 0) {
                    GameState.sprites[targetId].state[8] = (short) (state[8] - 1);
                } else {
                    GameState.sprites[targetId].state[8] = (short) (state[8] + 1);
                }
                GameState.sprites[targetId].state[9] = (short) (state[9] - 1);
                return;
            }
        }
        if (turningBack) {
            setFrame((short) 0);
            return;
        }
        switch (command) {
            case 0:
                setFrame((short) 0);
                return;
            case 1:
            case 2:
            case 3:
            case 4:
                if (state[15] != facing) {
                    refreshAnimation();
                    restartAnimation();
                }
                tryMove(state[15], stats[1], stats[1]);
                return;
            case 9:
            case 10:
            case 11:
            case 12:
                return;
            case 17:
                setFrame((short) 3);
                return;
            case 18: {
                boolean absorbed = false;
                for (int i = 0; i < SpriteList.items.size(); i++) {
                    Projectile projectile;
                    if ((projectile = (Projectile) SpriteList.items.elementAt(i)) != null && projectile.hitsTarget(this)) {
                        projectile.absorb(GameState.player);
                        SpriteList.items.removeElementAt(i);
                        absorbed = true;
                        break;
                    }
                }
                if (!absorbed) {
                    setFrame((short) 5);
                    return;
                }
                setFrame((short) 19);
                return;
            }
            case 19:
                setFrame((short) 11);
                return;
            case 20:
                setFrame((short) 12);
                return;
            case 21:
                setFrame((short) 13);
                return;
            case 22:
                setFrame((short) 14);
                break;
            default:
                break;
        }
    }

    /**
     * Called on every tick of actions 33 and 34. It waits for the defeat animation to finish, then
     * enters state 2, shows scene 34 and enters state 17.
     */
    public final void handleDefeat() {
        defeatPending = false;
        if (isAnimFinished()) {
            GameState.enterState(2);
            SceneManager.show(34);
            GameState.enterState((byte) 17);
        }
    }

    /**
     * Walks toward goalX first and then toward goalY, one axis at a time, with directions 1/0 for
     * x below or above the goal and 3/2 for y. When lastX or lastY has crossed the goal in the
     * direction of travel, the position is snapped onto it. On arrival or after four failed moves
     * it goes idle, turns to preferredDir, and consumes flag 2048 once by decrementing delayTicks.
     */
    public final void runAiStep() {
        int dir = 1;
        if (state[8] < goalX) {
            dir = 1;
        } else if (state[8] > goalX) {
            dir = 0;
        } else if (state[9] < goalY) {
            dir = 3;
        } else if (state[9] > goalY) {
            dir = 2;
        }
        if (dir != state[15]) {
            turnTo((short) dir);
        }
        animId = sideForFacing((short) dir);
        refreshAnimation();
        if (!tryMove(state[15], 0, 0)) {
            stuckCount++;
        }
        switch (state[15]) {
            case 0:
                if (lastX < goalX) {
                    state[8] = goalX;
                }
                break;
            case 1:
                if (lastX > goalX) {
                    state[8] = goalX;
                }
                break;
            case 2:
                if (lastY < goalY) {
                    state[9] = goalY;
                }
                break;
            case 3:
                if (lastY > goalY) {
                    state[9] = goalY;
                }
                break;
            default:
                break;
        }
        if (stuckCount >= 4 || state[8] == goalX && state[9] == goalY) {
            setFrame((short) 0);
            turnTo(preferredDir);
            animId = sideForFacing(preferredDir);
            refreshAnimation();
            if (hasFlag(2048)) {
                clearFlag(2048);
                delayTicks--;
            }
        }
    }

    /**
     * Drawing also advances play time, level-ups and pending effects, so these depend on paint
     * being called each frame. Effect slot 1 stays active while stats[11], which levelUp raises by
     * two per level, is positive.
     */
    public final void paint(Graphics graphics, int x, int y) {
        if (stats[11] > 0) {
            if (EffectPool.slots[1] == null) {
                EffectPool.setSlotEffect((byte) 1, GameState.effectSet, (short) 74, 20, 72, null, (byte) -1);
            }
        } else {
            EffectPool.slots[1] = null;
        }
        int elapsed = GameState.elapsedTime;
        playTime += elapsed;
        RoleData.playTime[RoleData.currentSave - 1] += elapsed;
        Events.trigger((byte) 0, GameState.elapsedTime);
        // In a cutscene only the base sprite is drawn, and the HUD and level-up checks are
        // skipped.
        if (inCutscene) {
            super.paint(graphics, x, y);
            return;
        }
        SpriteImage sprite;
        if ((sprite = getSprite()) == null) {
            return;
        }
        sprite.draw(graphics, state[7], meta[0], x, y, state[16] == 0, palette);
        if (!hasFlag(8192)) {
            drawShadow(graphics, x, y - 50);
        }
        // Only one level is gained per paint. levelUp sets experience to 0, so any surplus
        // experience is not carried over.
        if (experience >= expToLevel) {
            levelUp(1);
            EffectPool.setSlotEffect((byte) 0, GameState.effectSet, (short) 62, 88, 104, null, (byte) 1);
            levelUpTicks = 0;
        }
        slot0Busy = EffectPool.slots[0] != null && !EffectPool.slots[0].isDone();
        // The screen lock taken by levelUp is released once the level-up effect in slot 0 has
        // finished and at least one paint has passed since it started.
        if (levelUpFlash && !slot0Busy && levelUpTicks != 0) {
            Sprite.lockScreen = false;
            levelUpFlash = false;
        }
        levelUpTicks++;
        slot5Busy = EffectPool.slots[5] != null && !EffectPool.slots[5].isDone();
        // A critical hit's effect waits until slot 5 is free. It then plays effect 39 or 40 at the
        // stored hit position, plus effect 61 and sound 4.
        if (criticalPending && !slot5Busy) {
            int effect = MathUtil.randomInt(2) + 39;
            EffectPool.setSlotFixed((byte) 5, GameState.effectSet, (short) effect, hitX, hitY, (byte) 1);
            EffectPool.setSlotEffect((byte) 6, GameState.effectSet, (short) 61, 88, 104, null, (byte) 1);
            GameState.playSound(4, 400);
            criticalPending = false;
        }
        slot2Busy = EffectPool.slots[2] != null && !EffectPool.slots[2].isDone();
        if (skillEffectPending && !slot2Busy) {
            EffectPool.setSlotEffect((byte) 2, GameState.effectSet, (short) 67, state[8] - GameState.cameraX, state[9] - GameState.cameraY, this, (byte) 1);
            skillEffectPending = false;
        }
        // The bar is drawn only while comboFlash is below 49. Its two coloured rows start further
        // right as comboFlash grows: at 10, x = 89 + 14 = 103 and the width is 57.
        if (comboFlash % 50 < 49) {
            comboFlash++;
            graphics.drawImage(GameState.comboBarImage, 164, 57, 10);
            graphics.setColor(16769536);
            graphics.fillRect(89 + comboFlash * 71 / 50, 56, 71 - comboFlash * 71 / 50, 1);
            graphics.setColor(16719360);
            graphics.fillRect(89 + comboFlash * 71 / 50, 57, 71 - comboFlash * 71 / 50, 1);
        }
        int combo = comboTicks / 50;
        StringBuffer buffer;
        (buffer = new StringBuffer()).append("C.k\u00edch +");
        int bonus = 0;
        // Percentage shown from the combo count, for example 25 hits show 20. The skill actions 11
        // to 14 add their skill's bonus entry 9. The label is hidden when the total is 0.
        if (combo >= 100) {
            bonus = 400;
        } else if (combo >= 75) {
            bonus = 200;
        } else if (combo >= 50) {
            bonus = 100;
        } else if (combo >= 30) {
            bonus = 50;
        } else if (combo >= 20) {
            bonus = 20;
        } else if (combo >= 5) {
            bonus = 5;
        }
        if (state[3] >= 11 && state[3] <= 14) {
            bonus += skills[state[3] - 11].getBonuses()[9];
        }
        if (bonus != 0) {
            buffer.append(bonus);
        }
        buffer.append("%");
        if (bonus != 0) {
            String text = buffer.toString();
            int stringWidth = graphics.getFont().stringWidth(text);
            // The text is right-aligned so that it ends at x = 171, over a translucent box of its
            // own width.
            int left = 171 - stringWidth;
            HudRenderer.fillAlphaPolygon(graphics, 0, left, 62, stringWidth, UiResources.lineHeight, 60);
            TextRenderer.drawText(graphics, text, left + stringWidth / 2, 62 + UiResources.lineHeight / 2, 3, 7729884);
        }
        // The round banner appears only when map property 34 is 1 and rounds remain, and shows the
        // 1-based round number.
        if (GameState.mapInfo.props.length > 34 && GameState.mapInfo.props[34] == 1 && Rounds.current < GameState.mapInfo.roundCount) {
            graphics.setColor(0);
            graphics.fillRect(110, 35, roundBarWidth, UiResources.lineHeight);
            StringBuffer roundText;
            (roundText = new StringBuffer()).append("C\u1ea5p b\u1eadc");
            roundText.append(Rounds.current + 1);
            roundText.append("\u0110\u1ed5i phi\u00ean");
            TextRenderer.drawText(graphics, roundText.toString(), 110 + roundBarWidth / 2, 35 + UiResources.lineHeight / 2, 3, 7729884);
        }
        if (bannerVisible) {
            HudRenderer.drawScrollingBanner(graphics, bannerText);
        }
    }

    public final byte[][] getFrames() {
        return null;
    }

    /**
     * Returns false when HP is exactly -1 or an attached companion exists. Otherwise it needs
     * flags 16 and 8 set, flag 8192 clear, an action outside the listed ones, and the shared
     * actionLock at 0 or below. After setFrame sets the lock to 40, forty ticks pass before the
     * unit is actionable again.
     */
    public final boolean isActionable() {
        if (stats != null && stats[2] == -1 || companion != null && companion.isAttached()) {
            return false;
        }
        if (hasFlag(16) && hasFlag(8) && !hasFlag(8192) && state[3] != 33 && state[3] != 20 && state[3] != 34 && state[3] != 23 && state[3] != 27
                && state[3] != 11 && state[3] != 22 && state[3] != 37 && state[3] != 39 && state[3] != 40 && state[3] != 41 && state[3] != 38
                && actionLock <= 0) {
            return true;
        }
        return false;
    }

    private void readInput() {
        if (GameState.controlMode != 4) {
            command = 0;
            return;
        }
        // best is the row whose command is currently chosen. It starts at row 0, whose priority is
        // -1, so any completed row with priority 1 or more overrides a held direction. Row 0
        // itself is never reset, because its status is -2.
        int best = 0;
        command = 0;
        if (KeyPoller.isHeld(65)) {
            command = 1;
        } else if (KeyPoller.isHeld(4098)) {
            command = 2;
        } else if (KeyPoller.isHeld(260)) {
            command = 3;
        } else if (KeyPoller.isHeld(1032)) {
            command = 4;
        }
        for (int row = 0; row < skillTable.length; row++) {
            if (skillTable[row][COL_STATUS] == -1) {
                if (command == 0) {
                    command = skillTable[row][COL_SKILL];
                    best = row;
                    // A row that needs its last key stays completed while that key is held, so its
                    // command repeats each tick. A row for command 18 is dropped and reset when
                    // GameState.absorbEnabled is false. Any other completed row is reset once it
                    // is chosen.
                    if (skillTable[row][COL_NEEDS_KEY] == 1 && KeyPoller.isHeld(commandKeys[row][commandKeys[row].length - 1])) {
                        if (!GameState.absorbEnabled && skillTable[row][COL_SKILL] == 18) {
                            command = 0;
                            resetSkillSlot(row);
                        }
                    } else {
                        if (!GameState.absorbEnabled && skillTable[row][COL_NEEDS_KEY] == 1 && skillTable[row][COL_SKILL] == 18) {
                            command = 0;
                        }
                        resetSkillSlot(row);
                    }
                } else if (skillTable[row][COL_PRIORITY] > skillTable[best][COL_PRIORITY]) {
                    resetSkillSlot(best);
                    command = skillTable[row][COL_SKILL];
                    best = row;
                    if (skillTable[row][COL_NEEDS_KEY] == 1 && KeyPoller.isHeld(commandKeys[row][commandKeys[row].length - 1])) {
                        if (!GameState.absorbEnabled && skillTable[row][COL_SKILL] == 18) {
                            command = 0;
                            resetSkillSlot(row);
                        }
                    } else {
                        if (!GameState.absorbEnabled && skillTable[row][COL_NEEDS_KEY] == 1 && skillTable[row][COL_SKILL] == 18) {
                            command = 0;
                        }
                        resetSkillSlot(row);
                    }
                }
            } else if (skillTable[row][COL_STATUS] >= 0) {
                // For a two-key row with period 6, the first press sets the timer to 0 and this
                // line raises it to 1. The second press must come before the timer reaches 6, that
                // is within five more ticks, or the row restarts.
                skillTable[row][COL_TIMER]++;
                if (skillTable[row][COL_TIMER] % skillTable[row][COL_PERIOD] == 0) {
                    resetSkillSlot(row);
                }
            }
        }
    }

    /**
     * Row -1 resets every row. Rows with status -2 are left untouched, so that marker is
     * permanent.
     */
    private void resetSkillSlot(int row) {
        if (row == -1) {
            for (int i = 0; i < skillTable.length; i++) {
                if (skillTable[i][COL_STATUS] != -2) {
                    skillTable[i][COL_STATUS] = 0;
                    skillTable[i][COL_TIMER] = 0;
                }
            }
            return;
        }
        if (skillTable[row][COL_STATUS] != -2) {
            skillTable[row][COL_STATUS] = 0;
            skillTable[row][COL_TIMER] = 0;
        }
    }

    /**
     * Runs only on ticks where a key was pressed. Each in-progress row advances when its next key
     * is held and otherwise restarts at step 0. The key that broke the sequence is not re-checked
     * as a first step. Completed rows (-1) wait for readInput.
     */
    private void advanceCombos() {
        for (int row = 0; row < skillTable.length; row++) {
            int step;
            if ((step = skillTable[row][COL_STATUS]) >= 0) {
                if (KeyPoller.isHeld(commandKeys[row][step])) {
                    skillTable[row][COL_STATUS]++;
                    skillTable[row][COL_TIMER] = 0;
                    if (skillTable[row][COL_STATUS] >= commandKeys[row].length) {
                        skillTable[row][COL_STATUS] = -1;
                    }
                } else {
                    resetSkillSlot(row);
                }
            }
        }
    }

    /**
     * The loop exists only so that a skill action that cannot start can retry as action 0 with
     * continue, which re-runs the whole setup for idle.
     */
    public final void setFrame(short frame) {
        while (true) {
            if (skillLocked) {
                performAttack();
                if (isAnimFinished()) {
                    skillLocked = false;
                    state[3] = 0;
                }
                return;
            }
            requestedFrame = frame;
            startAction = state[3];
            int skillIndex = 4;
            beginAction();
            oldAction = state[3];
            state[3] = frame;
            stateTicks = 0;
            refreshAnimation();
            restartAnimation();
            switch (oldAction) {
                case 0:
                    comboStep = 0;
                    break;
                default:
                    break;
            }
            switch (state[3]) {
                case 1:
                    targetId = -1;
                    break;
                case 5:
                    comboBuffer = 0;
                    comboStep = 0;
                    targetId = -1;
                    break;
                case 6:
                    comboBuffer = 0;
                    comboStep = 1;
                    targetId = -1;
                    break;
                case 7:
                    comboBuffer = 0;
                    comboStep = 2;
                    targetId = -1;
                    break;
                // 技能动作 11/18/13/14 依次对应技能槽 0~3
                case 11:
                    skillIndex--;
                case 18:
                    skillIndex--;
                case 13:
                    skillIndex--;
                case 14: {
                    skillIndex--;
                    facing = facingForSide(state[16]);
                    restartAnimation();
                    // A skill starts only if it is learned, off cooldown and affordable. Otherwise
                    // the request becomes idle, with a text popup for cooldown and a cost popup
                    // for missing stamina. freeCast zeroes both the cost and the new cooldown, and
                    // it is consumed only by a cast that succeeds.
                    short cost = skills[skillIndex].getCost();
                    if (freeCast) {
                        cost = 0;
                    }
                    if (!skills[skillIndex].isLearned()) {
                        frame = 0;
                        continue;
                    }
                    if (skills[skillIndex].getCooldown() != 0) {
                        GameState.popups.addElement(new FloatText(13, "K\u1ef9 n\u0103ng \u0111\u00f3ng b\u0103ng!", state[8], state[9]));
                        frame = 0;
                        continue;
                    }
                    if (stats[4] - cost < 0) {
                        GameState.popups.addElement(new FloatText(9, -1, state[8], state[9]));
                        frame = 0;
                        continue;
                    }
                    adjustMp(-cost);
                    skills[skillIndex].setCooldown(skills[skillIndex].getCooldownMax() * 100 / 100);
                    if (freeCast) {
                        skills[skillIndex].setCooldown(0);
                        freeCast = false;
                    }
                    actionLock = 40;
                    break;
                }
                case 20:
                    actionLock = 40;
                    break;
                case 23:
                case 27:
                    actionLock = 0;
                    break;
                case 33:
                    actionLock = 40;
                    break;
                case 34:
                case 44:
                    actionLock = 40;
                    break;
                default:
                    break;
            }
            switch (state[3]) {
                case 5:
                case 6:
                case 7:
                    skillEffectPending = false;
                    // A normal swing needs stamina of at least stats[17] to begin. Otherwise a
                    // nested setFrame(0) goes idle and this call returns before applying the
                    // animation for the swing.
                    if (stats[4] < stats[17]) {
                        setFrame((short) 0);
                        GameState.popups.addElement(new FloatText(9, -1, state[8], state[9]));
                        return;
                    }
                    break;
                case 11:
                case 12:
                case 13:
                case 14:
                    // Re-entering the same skill action does not queue the skill effect again.
                    if (oldAction != frame) {
                        skillEffectPending = true;
                    }
                    break;
                default:
                    skillEffectPending = false;
                    break;
            }
            applyFrameAction();
            // Speed is reset to twice the base on every action change. The cutscene and action 37
            // then overwrite it.
            stats[1] = (short) (getSpeedBase() << 1);
            return;
        }
    }

    /**
     * Strikes resolve only at a frame end when isAttackReady agrees. Normal swings (5, 6, 7, 9)
     * cost stats[17] stamina and action 12 costs skills[1]'s cost. When stamina is short the
     * action changes to 8 with a popup, and the hit scan below runs in either case.
     */
    private void performAttack() {
        if (isFrameEnd() && isAttackReady()) {
            if (state[3] != 5 && state[3] != 6 && state[3] != 7 && state[3] != 9) {
                if (state[3] == 12) {
                    if (stats[4] < skills[1].getCost()) {
                        setFrame((short) 8);
                        GameState.popups.addElement(new FloatText(9, -1, state[8], state[9]));
                    } else {
                        adjustMp(-skills[1].getCost());
                    }
                }
            } else if (stats[4] < stats[17]) {
                setFrame((short) 8);
                GameState.popups.addElement(new FloatText(9, -1, state[8], state[9]));
            } else {
                adjustMp(-stats[17]);
            }
            attackHit = false;
            for (int i = 0; i < GameState.enemyCount; i++) {
                Sprite target;
                if ((target = GameState.sprites[GameState.enemyIndices[i]]) != null && isEnemyOf(target) && target.isAlive() && target.isActionable() && MathUtil.isInRange(getAttackBox(), target.getHitBox())) {
                    // 防御中的目标用 1/3 格挡率，否则用完整格挡率
                    if ((target.state[3] != 4 && target.state[3] != 5 && target.state[3] != 6 && target.state[3] != 7 && target.state[3] != 8
                            || !MathUtil.roll(target.stats[13] / 3, 100)) && (target.state[3] == 4 || target.state[3] == 5 || target.state[3] == 6 || target.state[3] == 7
                            || target.state[3] == 8 || !MathUtil.roll(target.stats[13], 100))) {
                        // This is the path where the target did not block. A block needs a
                        // stats[13]-in-100 roll, or one in three of that for targets in actions 4
                        // to 8: stats[13] 30 blocks 30 percent of the time, or 10 percent while
                        // guarding.
                        target.facing = calcFacing(target.state[8], state[8]);
                        boolean guardBroken = false;
                        // Bosses and heroes keep their current action. Other targets switch to a
                        // hit reaction, and those caught guarding also take the guard-break effect
                        // and 20 percent extra damage further down.
                        if (!(target instanceof Boss) && !(target instanceof Hero)) {
                            if (target.state[3] == 4 || target.state[3] == 5 || target.state[3] == 6 || target.state[3] == 7 || target.state[3] == 8) {
                                guardBroken = true;
                                EffectPool.spawn(GameState.effectSet, (short) 79, 88, 104, 0, 0, 0, 0, null, (byte) 1);
                            }
                            target.setFrame((short) (13 + getHitReaction()));
                        }
                        int level = GameState.animations[state[6]].getMaxValue(state[7], meta[0]);
                        // Base damage is attack plus a random percentage of it: attack 200 with a
                        // roll of 5 gives 10 + 200 = 210. A critical hit doubles this to 420,
                        // queues the critical effect for paint, and marks a Monster target as
                        // shielded.
                        int damage = MathUtil.randomInt(10) * stats[6] / 100 + stats[6];
                        short critRate = stats[8];
                        hitX = target.state[8];
                        hitY = target.state[9];
                        if (MathUtil.roll(critRate, 100)) {
                            damage <<= 1;
                            criticalPending = true;
                            if (target instanceof Monster) {
                                ((Monster) target).shielded = true;
                            }
                        } else {
                            criticalPending = false;
                            int effect = MathUtil.randomInt(5) + 33;
                            if (state[3] == 9 || state[3] == 13) {
                                effect = 38;
                            }
                            EffectPool.spawnAtWorld(GameState.effectSet, (short) effect, hitX, hitY, (byte) 1);
                            if (target instanceof Monster) {
                                ((Monster) target).shielded = false;
                            }
                        }
                        int combo;
                        // The combo multiplier is applied after the critical hit: 30 to 49 hits
                        // add a third, so 420 becomes 560. Skill actions then add the skill's flat
                        // bonus[1] plus bonus[2] percent of attack.
                        if ((combo = comboTicks / 50) >= 200) {
                            damage *= 5;
                        } else if (combo >= 100) {
                            damage = damage * 5 / 2;
                        } else if (combo >= 75) {
                            damage <<= 1;
                        } else if (combo >= 50) {
                            damage = damage * 3 / 2;
                        } else if (combo >= 30) {
                            damage += damage / 3;
                        } else if (combo >= 20) {
                            damage += damage / 10;
                        } else if (combo >= 10) {
                            damage += damage / 20;
                        }
                        if (state[3] >= 11 && state[3] <= 14) {
                            short[] bonus = skills[state[3] - 11].applyRank(skills[state[3] - 11].rank, true, false);
                            damage = damage + bonus[1] + stats[6] * bonus[2] / 100;
                        }
                        if (guardBroken) {
                            damage += damage / 5;
                        }
                        target.takeDamage(this, damage);
                        if (level > 4) {
                            GameState.playSound(5, 400);
                        }
                        attackHit = true;
                        // A hit adds one combo step and restarts the 49-tick window: 130 becomes
                        // 180, and rounding down gives 150, so the count goes from 2 to 3.
                        comboTicks += 50;
                        comboTicks = comboTicks / 50 * 50;
                        comboFlash = 0;
                    } else {
                        boolean blocked = true;
                        Monster monster;
                        // A blocked strike still damages a Monster that is airborne or off its
                        // ground line, with base damage only and no critical hit or combo. Other
                        // blockers switch to action 9.
                        if (target instanceof Monster && ((monster = (Monster) target).airborne || monster.state[9] != monster.groundY)) {
                            blocked = false;
                            int level = GameState.animations[state[6]].getMaxValue(state[7], meta[0]);
                            target.takeDamage(this, MathUtil.randomInt(10) * stats[6] / 100 + stats[6]);
                            if (level > 4) {
                                GameState.playSound(5, 400);
                            }
                            attackHit = true;
                        }
                        if (blocked) {
                            target.setFrame((short) 9);
                        }
                    }
                }
            }
            // Objects other than SpriteList instances inside the box take (maxValue - 1) * 20, so
            // 3 gives 40, and show a random hit effect.
            for (int i = 0; i < GameState.objectCount; i++) {
                Sprite target;
                if ((target = GameState.sprites[GameState.objectIndices[i]]) != null && !(target instanceof SpriteList) && isEnemyOf(target) && target.isActionable() && MathUtil.isInRange(getAttackBox(), target.getHitBox())) {
                    target.takeDamage(this, (GameState.animations[state[6]].getMaxValue(state[7], meta[0]) - 1) * 20);
                    int effect = MathUtil.randomInt(5) + 33;
                    if (state[3] == 9 || state[3] == 13) {
                        effect = 38;
                    }
                    EffectPool.spawnAtWorld(GameState.effectSet, (short) effect, target.state[8], target.state[9], (byte) 1);
                    attackHit = true;
                }
            }
        }
    }

    /**
     * Flag 8192 makes the unit ignore hits and return false. Otherwise knockback starts unless it
     * is already running or its step is 0.
     */
    public final boolean takeDamage(Sprite attacker, int amount) {
        if (hasFlag(8192)) {
            return false;
        }
        knockbackStep = (short) getKnockbackStep();
        knockbackDecay = (short) getKnockbackDecay();
        if (!knockbackActive && knockbackStep != 0) {
            knockbackActive = true;
            knockbackTicks = 0;
            state[4] = 100;
            baseY = state[9];
        }
        int damage;
        // Unless the hitting sprite's animation set is one of the general sets, its attack is
        // added and this unit's defence subtracted: 50 + 60 - 30 = 80. A result of 0 or less
        // becomes a small random amount.
        if (!GameState.isIn(UiResources.generalAnimSets, attacker.state[6])) {
            damage = attacker.stats[6] + amount - stats[7];
        } else {
            damage = amount;
        }
        if (damage <= 0) {
            damage = MathUtil.randomInt(6);
        }
        if (GameState.cheats[44] > 0 && stats[2] < damage) {
            stats[2] = 1;
        } else {
            stats[2] -= damage;
        }
        damageTaken += damage;
        GameState.popups.addElement(new FloatText(13, damage, state[8] - 20, state[9]));
        // HP at 0 or below enters the defeat action 33 and sets flag 16384.
        if (stats[2] <= 0) {
            setFrame((short) 33);
            setFlag(16384);
        }
        // Being hit lets go of a grabbed enemy, returning it to action 1.
        if (targetId != -1) {
            GameState.sprites[targetId].setFrame((short) 1);
            targetId = -1;
        }
        GameState.statsDirty = true;
        return true;
    }

    /**
     * Flag 8192 blocks this as it blocks takeDamage. The argument is not read, and the defeat
     * action starts only if the subtraction leaves HP at 0 or below.
     */
    public final void instantKill(int unused) {
        if (hasFlag(8192)) {
            return;
        }
        stats[2] -= 50000;
        if (stats[2] <= 0) {
            setFrame((short) 33);
            setFlag(16384);
        }
    }

    /**
     * True for the attack and skill actions 5 to 17.
     */
    public final boolean isAttacking() {
        if (state[3] != 5 && state[3] != 6 && state[3] != 7 && state[3] != 8 && state[3] != 9 && state[3] != 10 && state[3] != 11
                && state[3] != 12 && state[3] != 13 && state[3] != 14 && state[3] != 15 && state[3] != 16 && state[3] != 17) {
            return false;
        }
        return true;
    }

    /**
     * Levels are added when CommandSender.locked[5] is set or the new level stays within levelCap:
     * 98 + 1 is accepted against a cap of 99, and 99 + 1 is not. Each level adds 2 to stats[11]
     * and triggers a full recalc that refills HP and stamina.
     */
    public final void levelUp(int levels) {
        if (CommandSender.locked[5] || stats[0] + levels <= levelCap) {
            experience = 0;
            stats[0] += levels;
            stats[11] += levels * 2;
            recalcStats((byte) 0);
            Sprite.lockScreen = true;
            levelUpFlash = true;
        }
        // At level 60 or above, role-specific banners and events fire once each, guarded by their
        // flags. RoleData.record runs on every call at that level, even when no level was added.
        if (stats[0] >= 60) {
            if (state[6] == UiResources.roleAnimSets[6] && !GameState.unlockTable[RoleData.currentSave - 1][23]) {
                Events.trigger((byte) 8, stats[0]);
            }
            if (state[6] == UiResources.roleAnimSets[7] && !SceneManager.titleShown) {
                SceneManager.titleShown = true;
                bannerText = "C\u1eeda \u1ea3i t\u00e2m ma \u0111\u01b0\u1ee3c k\u00edch ho\u1ea1t";
                bannerVisible = true;
            }
            if (state[6] == UiResources.roleAnimSets[1] && !RoleData.flags[2] && !CommandSender.seen[2]) {
                RoleData.flags[2] = true;
                bannerText = new StringBuffer().append("B\u1ea1n \u0111\u00e3 k\u00edch ho\u1ea1t v\u00f5 t\u01b0\u1edbng")
                        .append(UiResources.roleTexts[2][0]).toString();
                bannerVisible = true;
            }
            if (state[6] == UiResources.roleAnimSets[2] && !RoleData.flags[3] && !CommandSender.seen[3]) {
                RoleData.flags[3] = true;
                bannerText = new StringBuffer().append("B\u1ea1n \u0111\u00e3 k\u00edch ho\u1ea1t v\u00f5 t\u01b0\u1edbng")
                        .append(UiResources.roleTexts[3][0]).toString();
                bannerVisible = true;
            }
            if (state[6] == UiResources.roleAnimSets[3] && !RoleData.flags[4] && !CommandSender.seen[4]) {
                RoleData.flags[4] = true;
                bannerText = new StringBuffer().append("B\u1ea1n \u0111\u00e3 k\u00edch ho\u1ea1t v\u00f5 t\u01b0\u1edbng")
                        .append(UiResources.roleTexts[4][0]).toString();
                bannerVisible = true;
            }
            if (state[6] == UiResources.roleAnimSets[4] && !RoleData.flags[5] && !CommandSender.seen[5]) {
                RoleData.flags[5] = true;
                bannerText = new StringBuffer().append("B\u1ea1n \u0111\u00e3 k\u00edch ho\u1ea1t v\u00f5 t\u01b0\u1edbng")
                        .append(UiResources.roleTexts[5][0]).toString();
                bannerVisible = true;
            }
            RoleData.record(RoleData.activationRecord, RoleData.currentSave);
        }
    }

    /**
     * Rejects null or a pet that is already following. A previous companion is detached by
     * clearing flags 16 and 8 and setting 8192. The new pet is registered in GameState.sprites
     * when its state[1] index does not point to a SpriteList. When no slot is free it returns true
     * early, with companion already assigned but its flags unchanged.
     */
    public final boolean attachCompanion(SpriteList pet) {
        if (pet != null && !pet.following) {
            if (this.companion != null) {
                // 先解除当前同伴
                this.companion.following = false;
                this.companion.clearFlag(16);
                this.companion.clearFlag(8);
                this.companion.setFlag(8192);
                this.companion = null;
            }
            this.companion = pet;
            if (this.companion != null) {
                if (companion.state[1] >= GameState.sprites.length || !(GameState.sprites[companion.state[1]] instanceof SpriteList)) {
                    int slot;
                    if ((slot = GameState.findFreeSlot()) == -1) {
                        return true;
                    }
                    GameState.sprites[slot] = companion;
                    companion.state[1] = (short) slot;
                }
                companion.clearFlag(8192);
                companion.following = true;
                if (!companion.hasFlag(16)) {
                    companion.setFlag(16);
                }
                if (!companion.hasFlag(8)) {
                    companion.setFlag(8);
                }
                companion.setFrame((short) 1);
                companion.moveTo(state[8], (short) (state[9] - 10));
            }
            return true;
        }
        return false;
    }

    /**
     * A zero amount shows no popup and changes nothing. The amount goes to current HP with no
     * check against stats[3] here.
     */
    public final void heal(int amount) {
        if (amount != 0) {
            stats[2] += amount;
            GameState.popups.addElement(new FloatText(0, amount, state[8], state[9]));
            refreshStats();
        }
    }

    /**
     * The notify argument is not read, and a popup is added on every call.
     */
    public final void addStamina(int amount, boolean notify) {
        stats[4] += amount;
        GameState.popups.addElement(new FloatText(1, amount, state[8], state[9]));
        refreshStats();
    }

    /**
     * At the cap (unless locked[5] is set), a gain that would reach the next threshold is dropped
     * whole: with 900 of 1000 needed, +150 is discarded and +50 is kept. The first time this
     * happens the cap scene 28 is shown, once.
     */
    public final void addExperience(int amount) {
        if (!CommandSender.locked[5] && stats[0] >= levelCap && experience + amount >= expToLevel) {
            if (!CommandSender.locked[5] && capNoticePending) {
                SceneManager.transitionPending = true;
                GameState.enterState((byte) 17);
                SceneManager.nextScene = -1;
                SceneManager.show(28);
                capNoticePending = false;
                return;
            }
            return;
        }
        experience += amount;
    }

    /**
     * stats[10] mirrors gold but stays within short range, so 40000 gold is stored as 32767.
     * maxScore follows the total gold.
     */
    public final void addGold(int amount) {
        if (maxScore < stats[10]) {
            maxScore = stats[10];
        }
        if ((GameState.gold += amount) < Integer.MAX_VALUE) {
            if (GameState.gold <= 32767) {
                stats[10] = (short) GameState.gold;
            } else {
                stats[10] = 32767;
            }
            maxScore = GameState.gold;
        } else {
            maxScore = Integer.MAX_VALUE;
        }
        if (amount > 0) {
            GameState.popups.addElement(new FloatText(3, amount, state[8], state[9]));
        }
        Events.trigger((byte) 2, GameState.gold);
    }

    /**
     * Equipment is never stacked: data[3] is raised by the highest id of any owned item of the
     * same kind plus 100, so owned ids 105 and 230 add 330. Returns true.
     */
    public final boolean addItem(Item item, boolean notify) {
        short maxId = 0;
        Enumeration enumeration = equipment.elements();
        while (enumeration.hasMoreElements()) {
            Item owned;
            if ((owned = (Item) enumeration.nextElement()).getKindId() == item.getKindId()) {
                maxId = owned.getId() > maxId ? owned.getId() : maxId;
            }
        }
        item.data[3] += maxId + 100;
        item.data[2] = 1;
        equipment.put(String.valueOf(item.getId()), item);
        if (notify) {
            GameState.popups.addElement(new FloatText(5, item.getValue(), state[8], state[9]));
        }
        return true;
    }

    /**
     * For kinds other than 0 it returns the bag stack size of the first item of the same kind, or
     * 0 when there is none. For kind 0 it counts equipment entries of the same kind.
     */
    public final short countItem(Item item) {
        short count = 0;
        if (item.getKind() != 0) {
            Enumeration enumeration = bag.elements();
            Item found;
            do {
                if (!enumeration.hasMoreElements()) {
                    return count;
                }
            } while ((found = (Item) enumeration.nextElement()).getKindId() != item.getKindId());
            return found.data[2];
        }
        Enumeration enumeration = equipment.elements();
        while (enumeration.hasMoreElements()) {
            Item owned;
            if ((owned = (Item) enumeration.nextElement()).getKindId() == item.getKindId()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Negative ids and equipped items (data[6] == 1) are refused. Otherwise the stack shrinks by
     * amount, and the entry is removed once nothing is left: a stack of 3 minus 3 is removed.
     */
    public final boolean removeItem(Item item, int amount) {
        if (item == null) {
            return false;
        }
        short id = item.getId();
        Item owned;
        if (id >= 0 && (owned = (Item) equipment.get(String.valueOf(id))) != null && owned.data[6] != 1) {
            int left;
            if ((left = owned.data[2] - amount) > 0) {
                owned.data[2] = (short) left;
            } else {
                equipment.remove(String.valueOf(id));
            }
            return true;
        }
        return false;
    }

    /**
     * Categories 0 to 4 map to slots 22 to 26. The result holds the bonuses of the item now in
     * that slot, or twelve zeros when the slot is empty.
     */
    public final short[] getEquipBonuses(Item item) {
        int slot = -1;
        switch (item.getCategory()) {
            case 0:
                slot = 22;
                break;
            case 1:
                slot = 23;
                break;
            case 2:
                slot = 24;
                break;
            case 3:
                slot = 25;
                break;
            case 4:
                slot = 26;
                break;
            default:
                break;
        }
        short[] bonuses = new short[12];
        Item equipped;
        if (slot != -1 && (equipped = (Item) equipment.get(String.valueOf(stats[slot]))) != null) {
            bonuses = equipped.getBonuses();
        }
        return bonuses;
    }

    /**
     * Returns 3 if the item is already equipped, 2 if its data[1] is not in the class's weapon
     * row, 1 if the level is below getCost(2), and 0 on success. The item must be a key in
     * equipment.
     */
    public final int equipItem(Item item) {
        short id = item.getId();
        Item owned;
        if ((owned = (Item) equipment.get(String.valueOf(id))).data[6] == 1) {
            return 3;
        }
        short[] allowed = LevelData.weaponRows[stats[20]];
        boolean usable = false;
        for (int i = 0; i < allowed.length; i++) {
            short kind = LevelData.weaponRows[stats[20]][i];
            if (usable |= owned.data[1] == kind) {
                break;
            }
        }
        if (!usable) {
            return 2;
        }
        if (stats[0] < owned.getCost(2)) {
            return 1;
        }
        int slot = -1;
        switch (owned.getCategory()) {
            case 0:
                slot = 22;
                break;
            case 1:
                slot = 23;
                break;
            case 2:
                slot = 24;
                break;
            case 3:
                slot = 25;
                break;
            case 4:
                slot = 26;
                break;
            default:
                break;
        }
        // An occupied slot is emptied first, so its item's data[6] returns to 0.
        if (stats[slot] != -1) {
            unequip(stats[slot]);
        }
        stats[slot] = id;
        stats[slot + 5] = owned.data[4];
        recalcStats((byte) 1);
        owned.data[6] = 1;
        if (owned.getCategory() == 0) {
            // 武器编码：千位以上为主属性加点，余数为副属性加点
            int code = Integer.parseInt(owned.getCodeString());
            int primary = code / 1000;
            int secondary = code % 1000;
            switch (stats[20]) {
                case 0:
                    addStatAt(1, primary, 0);
                    addStatAt(0, secondary, 0);
                    break;
                case 1:
                    addStatAt(3, primary, 0);
                    addStatAt(0, secondary, 0);
                    break;
                case 2:
                    addStatAt(2, primary, 0);
                    addStatAt(0, secondary, 0);
                    break;
                case 3:
                    addStatAt(3, primary, 0);
                    addStatAt(0, secondary, 0);
                    break;
                case 4:
                    addStatAt(2, primary, 0);
                    addStatAt(3, secondary, 0);
                    break;
                case 5:
                    addStatAt(2, primary, 0);
                    addStatAt(0, secondary, 0);
                    break;
                case 7:
                    addStatAt(3, primary, 0);
                    addStatAt(0, secondary, 0);
                    break;
                default:
                    break;
            }
            specialWeapon = false;
            if (owned.data[7] != 0) {
                specialWeapon = true;
            }
        }
        return 0;
    }

    /**
     * Clears the slot and its durability copy, recalculates without refilling, and marks the item
     * free. The id must be present in equipment.
     */
    private boolean unequip(int id) {
        Item item = (Item) equipment.get(String.valueOf(id));
        int slot = -1;
        switch (item.getCategory()) {
            case 0:
                slot = 22;
                break;
            case 1:
                slot = 23;
                break;
            case 2:
                slot = 24;
                break;
            case 3:
                slot = 25;
                break;
            case 4:
                slot = 26;
                break;
            default:
                break;
        }
        stats[slot] = -1;
        stats[slot + 5] = 0;
        recalcStats((byte) 1);
        item.data[6] = 0;
        return true;
    }

    public final boolean addBagItem(Item item, boolean notify) {
        // A pet item adds a new pet to GameState.player's table instead of the bag. It is refused
        // when creation fails or six pets already exist.
        if (item.data[0] == 1 && item.getCategory() == 3) {
            SpriteList pet = SpriteList.createPet(-1);
            PlayerUnit owner = GameState.player;
            if (pet == null) {
                return false;
            }
            if (owner.pets.size() >= 6) {
                return false;
            }
            pet.petId = owner.nextPetId + 7;
            owner.pets.put(String.valueOf(pet.petId), pet);
            owner.nextPetId++;
            return true;
        }
        // Category-2 items never stack: the key probes upward from data[3] + 101 until it finds a
        // free one, so when "106" is taken, data[3] 5 becomes 107.
        if (item.getCategory() == 2) {
            short key = (short) (item.data[3] + 100);
            while (bag.get(String.valueOf(++key)) != null) {}
            item.data[3] = key;
            item.data[2] = 1;
            bag.put(String.valueOf(item.getId()), item);
            if (notify) {
                GameState.popups.addElement(new FloatText(4, item.getValue(), state[8], state[9]));
            }
            return true;
        }
        // Other items add 1 to the stack of an existing entry of the same kind. Otherwise the item
        // itself is stored with its own count raised by 1.
        Enumeration keys = bag.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            Item stored;
            if (Item.sameKind(stored = (Item) bag.get(key), item)) {
                stored.data[2]++;
                if (notify) {
                    GameState.popups.addElement(new FloatText(4, item.getValue(), state[8], state[9]));
                }
                return true;
            }
        }
        item.data[2]++;
        bag.put(String.valueOf(item.getId()), item);
        if (notify) {
            GameState.popups.addElement(new FloatText(4, item.getValue(), state[8], state[9]));
        }
        return true;
    }

    /**
     * Stackable categories add count to one entry. Categories 2 and 3 create count fresh items
     * from data[1] and add them one by one. With notify set, kind 46 with six pets gives a message
     * and 10 items of kind 47 instead, and that nested call passes false so it cannot repeat.
     */
    public final boolean addItems(Item item, int count, boolean notify) {
        if (item.getCategory() != 3 && item.getCategory() != 2) {
            Enumeration keys = bag.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                Item stored;
                if (Item.sameKind(stored = (Item) bag.get(key), item)) {
                    stored.data[2] += count;
                    return true;
                }
            }
            item.data[2] += count;
            bag.put(String.valueOf(item.getId()), item);
            return true;
        }
        for (int i = 0; i < count; i++) {
            Item created = Item.create((short) 1, item.data[1]);
            if (notify && created.getKindId() == 46) {
                if (pets.size() >= 6) {
                    SceneManager.showMessage = true;
                    SceneManager.message = "B\u1edfi v\u00ec chu\u1ed3ng nu\u00f4i th\u00fa c\u01b0ng c\u1ee7a ng\u01b0\u01a1i \u0111\u00e3 \u0111\u1ea7y, \u0111\u01b0a ng\u01b0\u01a1i 10 kh\u1ea9u l\u01b0\u01a1ng th\u1ef1c cho th\u00fa c\u01b0ng!";
                    addItems(Item.create((short) 1, (short) 47), 10, false);
                } else {
                    addBagItem(created, false);
                }
            } else {
                addBagItem(created, false);
            }
        }
        return true;
    }

    /**
     * Returns 1 if the item is missing or empty, 3 if HP is full for both the player and the
     * companion, 2 if stamina is full, and 0 when used. Effects for lower indices that were
     * already applied stay applied when a later check returns, and the item is not consumed then.
     * Other indices add permanent itemBonuses.
     */
    public final byte useItem(Item item) {
        short id = item.getId();
        Item owned;
        if ((owned = (Item) bag.get(String.valueOf(id))) != null && owned.data[2] > 0) {
            short[] effects = owned.getBonuses();
            for (int i = 0; i < effects.length; i++) {
                if (effects[i] != 0) {
                    switch (i) {
                        case 0: {
                            boolean needed = stats[2] < stats[3];
                            if (companion != null) {
                                needed |= companion.stats[2] < companion.stats[3];
                            }
                            if (!needed) {
                                return 3;
                            }
                            heal(effects[i]);
                            if (companion != null) {
                                companion.heal(effects[i]);
                            }
                            break;
                        }
                        case 2:
                            if (stats[4] == stats[5]) {
                                return 2;
                            }
                            addStamina(effects[i], true);
                            break;
                        default:
                            itemBonuses[i] += effects[i];
                            recalcStats((byte) 6);
                            break;
                    }
                }
            }
            refreshStats();
            if (companion != null) {
                companion.refreshStats();
            }
            owned.data[2]--;
            if (owned.data[2] <= 0) {
                bag.remove(String.valueOf(id));
            }
            return 0;
        }
        return 1;
    }

    /**
     * Tries item kinds 0 to 3 for category 0, 4 to 7 for category 1 and 8 to 9 for category 3,
     * lowest kind first. Returns true once any matching item is found, whatever useItem returned.
     */
    public final boolean useItemCategory(byte category) {
        switch (category) {
            case 0:
                for (short kind = 0; kind < 4; kind++) {
                    Item template = Item.create((short) 1, kind);
                    Enumeration enumeration = bag.elements();
                    while (enumeration.hasMoreElements()) {
                        Item owned;
                        if ((owned = (Item) enumeration.nextElement()).getKindId() == template.getKindId()) {
                            useItem(owned);
                            return true;
                        }
                    }
                }
                break;
            case 1:
                for (short kind = 4; kind <= 7; kind++) {
                    Item template = Item.create((short) 1, kind);
                    Enumeration enumeration = bag.elements();
                    while (enumeration.hasMoreElements()) {
                        Item owned;
                        if ((owned = (Item) enumeration.nextElement()).getKindId() == template.getKindId()) {
                            useItem(owned);
                            return true;
                        }
                    }
                }
                break;
            case 3:
                for (short kind = 8; kind <= 9; kind++) {
                    Item template = Item.create((short) 1, kind);
                    Enumeration enumeration = bag.elements();
                    while (enumeration.hasMoreElements()) {
                        Item owned;
                        if ((owned = (Item) enumeration.nextElement()).getKindId() == template.getKindId()) {
                            useItem(owned);
                            return true;
                        }
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * A missing id prints its low 12 bits and returns false. A stack that drops to 0 or below is
     * removed.
     */
    public final boolean consumeItem(int id, int amount) {
        Item owned;
        if ((owned = (Item) bag.get(String.valueOf(id))) == null) {
            System.out.println(new StringBuffer().append("V\u1eadt ph\u1ea9m kh\u00f4ng t\u1ed3n t\u1ea1i, id =")
                    .append(id & 0xfff).toString());
            return false;
        }
        int left;
        if ((left = owned.data[2] - amount) > 0) {
            owned.data[2] = (short) left;
        } else {
            owned.data[2] = (short) left;
            bag.remove(String.valueOf(id));
        }
        return true;
    }

    public final boolean consumeItem(Item item, int amount) {
        return consumeItem(item.getId(), amount);
    }

    /**
     * Returns its argument, so null stays null.
     */
    public static PlayerUnit asPlayer(PlayerUnit player) {
        if (player == null) {
            return null;
        }
        return player;
    }

    /**
     * Enabling sets flags 16 and 8, switches to the chapter's animation set, goes idle and centres
     * the camera on the unit. Disabling restores the selected role's set on GameState.player, or
     * set 0 when no role is selected.
     */
    public final void enterCutscene(boolean enabled) {
        if (enabled) {
            inCutscene = true;
            setFlag(16);
            setFlag(8);
            state[6] = chapterCode == 2 ? (short) 68 : (short) 75;
            setFrame((short) 0);
            applyFrameAction();
            state[7] = 0;
            GameState.attachPlayer(this, 15);
            GameState.setCamera(state[8] - 88, state[9] - 104);
            return;
        }
        inCutscene = false;
        if (GameState.selectedRole > 0) {
            GameState.player.state[6] = UiResources.roleAnimSets[GameState.selectedRole - 1];
        } else {
            state[6] = 0;
        }
        setFrame((short) 0);
    }

    /**
     * Re-applies each ranked skill and then recalculates with mode 2, which keeps current HP and
     * stamina. It does nothing before setupState has created the skills.
     */
    public final void applySkillRanks() {
        if (skills == null) {
            return;
        }
        for (int i = 0; i < skills.length; i++) {
            if (skills[i].rank > 0) {
                skills[i].applyRank(skills[i].rank, false, true);
            }
        }
        recalcStats((byte) 2);
    }

    /**
     * bonusStats is static, so this clears the bonus for every instance. Maxima change only at the
     * next recalcStats.
     */
    public static void clearBonusStats() {
        for (int i = 0; i < bonusStats.length; i++) {
            bonusStats[i] = 0;
        }
    }
}
