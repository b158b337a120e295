/*
 * A single static hub that runs the game as a state machine: enterState only queues a state, and
 * update applies it before and after running the current state. Switching between real states
 * calls leave on the old one and enter on the new one, but SCENE is an overlay: going into it or
 * back to the state beneath it skips both hooks, and paint draws the state beneath first. The play
 * state builds a level in startLevel from LevelData. It fills the shared 40-slot sprite table and
 * the enemy and object index lists, then each update runs the opening scene or the sprites, the
 * popups, the camera follow and the round and clear checks.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

// The hub: the top-level states (menu, intro, role selection, play, scenes), the level's sprites and camera,
// and the values the screens share.
public final class GameState {
    public static final int MENU = 0;
    public static final int GAME_OVER = 2;
    public static final int INTRO = 3;
    public static final int ROLE = 4;
    public static final int SCENE = 17;
    public static final int FLAG_RUNNING = 16;
    public static final int SAVES = 3;

    public static MIDlet midlet;
    public static int state = -1;
    public static int prevState;
    public static int nextState = ROLE;
    /**
     * The play state's id is a variable rather than a constant, so every switch checks it in its
     * default branch.
     */
    public static int playState = 8;
    /**
     * A value of -1 means nothing is queued; a second request in the same tick overwrites the
     * first, so only the latest is applied.
     */
    private static int pendingState = -1;
    /**
     * Set by resumeState and read once by startLevel to restore the hero from the save, then
     * cleared there.
     */
    private static boolean resuming;

    // Licence: the descriptor marks the trial build; only purchase 6 (the full game) lifts it.
    public static boolean trialMode = true;
    /**
     * One flag per save; startLevel opens scene "11" instead of "00" for a save whose flag is set,
     * and trialExpired checks all three.
     */
    public static boolean[] trialCleared = new boolean[SAVES];
    /**
     * Indexed [save-1][event] by Events.unlock, which sets an entry once and then refuses it.
     */
    public static boolean[][] unlockTable = new boolean[SAVES][24];
    public static String[] channelIds = {"0"};
    public static boolean externalRequest;
    public static boolean gameActive;

    public static int currentSlot;
    public static int[] slotValues = new int[3];
    public static boolean[] slotFlags = new boolean[3];
    public static int[] slotCounts = new int[3];
    public static int[] savedSlotValues = new int[3];
    public static boolean[] savedSlotFlags = new boolean[3];
    public static int[] savedSlotCounts = new int[3];

    public static short selectedRole;
    public static int enemiesKilled;
    public static int gold;
    public static int[] cheats = new int[45];
    public static int elapsedTime;
    public static long frameClock;
    public static long startTicks = System.currentTimeMillis();
    public static boolean absorbEnabled = true;
    public static int controlMode = 4; // 4: the keys steer the hero
    public static boolean statsDirty;

    public static String[] textLines;
    public static String[] wrappedLines;
    public static String[] helpText = {"Phím 2/4/6/8 hoặc phím mũi tên: đi lại; nhấn nhanh hai lần sang trái hay phải: chạy. "
            + "Phím 5 hoặc phím giữa: đánh, nhấn liên tiếp để ra ba đòn liên hoàn; đứng trên vật phẩm rồi nhấn: nhặt. "
            + "Phím 1, 3, 7, 9: tung kỹ năng, tốn thể lực và phải chờ hồi. "
            + "Phím mềm trái: hành trang; phím mềm phải: trở về. Phím 0: bỏ qua đoạn mở đầu."};
    public static String[] infoText = {"Tam Quốc loạn chiến: nhập vai một võ tướng, phá tan quân địch qua từng cửa ải. "
            + "Bản chơi thử gồm cửa ải 00; mua bản đầy đủ để chơi tiếp các cửa ải sau."};
    public static Image dialogCover;
    public static Image numberSheet;
    public static Image comboBarImage;
    public static Image selectorImage;
    public static String selectorLabel = "";
    public static int selectorLabelColor = 0xFFFFFF;

    /**
     * Indexed by animation set id and filled lazily by loadAnimation.
     */
    public static EffectPlayer[] animations = new EffectPlayer[80];
    public static Frame[] effectData = AnimData.frames;
    public static short effectSet = 40;

    public static PlayerUnit player;

    /**
     * A sprite's slot here is also written into its state[1]; enemyIndices and objectIndices list
     * occupied slots and only grow until startLevel resets them.
     */
    public static Sprite[] sprites = new Sprite[40];
    public static int enemyCount;
    public static int[] enemyIndices = new int[40];
    public static int objectCount;
    public static int[] objectIndices = new int[40];
    public static Vector popups = new Vector();

    /**
     * startLevel points mapInfo and collision at the same LevelData object.
     */
    public static LevelData mapInfo;
    public static LevelData collision;
    public static String[] sceneCodes;
    public static int sceneIndex;
    public static int cameraX;
    public static int cameraY;
    private static Sprite followed;

    static {
        String[][] names = UiResources.levelNames;
        int n = 0;
        for (int i = 0; i < names.length; i++) {
            n += names[i].length;
        }
        sceneCodes = new String[n];
        n = 0;
        for (int i = 0; i < names.length; i++) {
            for (int j = 0; j < names[i].length; j++) {
                sceneCodes[n++] = names[i][j].substring(0, 2);
            }
        }
    }

    /**
     * Trial mode stays on unless the descriptor property is exactly "false", so a missing property
     * also means trial. MENU is only queued here and takes effect at the first update.
     */
    public static void init(MIDlet m) {
        midlet = m;
        trialMode = !"false".equals(m.getAppProperty("Trial-Mode"));
        String channel = m.getAppProperty("Channel-Id");
        if (channel != null) {
            channelIds[0] = channel;
        }
        loadAnimation(effectSet);
        numberSheet = MathUtil.loadImage("UI_shuzi");
        comboBarImage = MathUtil.loadImage("comboBar");
        selectorImage = MathUtil.loadImage("selector");
        for (int save = 1; save <= SAVES; save++) {
            RoleData.loadRecord(RoleData.commonRecord, save);
        }
        resetGame();
        enterState(MENU);
    }

    /**
     * A failed load is logged and leaves the slot null, so a later call for the same id tries
     * again.
     */
    public static void loadAnimation(int id) {
        if (animations[id] == null) {
            try {
                animations[id] = new EffectPlayer(AnimData.load(id));
            } catch (Exception e) {
                System.out.println("animation " + id + ": " + e);
            }
        }
    }

    /**
     * True once any save has cleared the trial level and purchase 6 has not been delivered;
     * CommandSender.activate sets locked[6] only after the SMS is sent.
     */
    public static boolean trialExpired() {
        return (trialCleared[0] || trialCleared[1] || trialCleared[2]) && !CommandSender.locked[6];
    }

    public static void exitGame() {
        MainCanvas.running = false;
        midlet.notifyDestroyed();
    }

    public static void resetGame() {
        gold = 0;
        enemiesKilled = 0;
        setPlayer(null);
        Rounds.current = 0;
        popups.removeAllElements();
        SceneManager.showMessage = false;
        KeyPoller.reset();
    }

    public static void enterState(int s) {
        pendingState = s;
    }

    public static void resumeState(int s) {
        resuming = true;
        enterState(s);
    }

    /**
     * Called at both ends of update. It takes the queued state and clears the queue before acting,
     * so a request made inside enter is kept for the next call.
     */
    private static void applyPending() {
        if (pendingState < 0) {
            return;
        }
        int s = pendingState;
        pendingState = -1;
        // Asking for play while already in play does not restart the level; state and prevState
        // stay as they are.
        if (s == state && s == playState) {
            // A key script ran out: the scene gives the controls back.
            player.enterCutscene(false);
            KeyPoller.reset();
            return;
        }
        // For example, from play (8) into SCENE: no hooks run, and prevState becomes 8. From SCENE
        // back to 8: back is true, so the level simply continues. From SCENE to MENU: play's leave
        // runs (prevState is 8), then MENU's enter.
        boolean back = state == SCENE && s == prevState;
        if (s != SCENE && !back) {
            leave(state == SCENE ? prevState : state);
        }
        prevState = state;
        state = s;
        if (s != SCENE && !back) {
            enter(s);
        }
    }

    /**
     * Leaving play marks the game inactive and swaps in a fresh pool of 8 effect slots.
     */
    private static void leave(int s) {
        switch (s) {
            case INTRO:
                dialogCover = null;
                break;
            case ROLE:
                MainMenuScreen.releaseRoleImages();
                break;
            default:
                if (s == playState) {
                    gameActive = false;
                    EffectPool.slots = new EffectPool[8];
                }
                break;
        }
    }

    private static void enter(int s) {
        switch (s) {
            case MENU:
                MainMenuScreen.resetSelection();
                MainMenuScreen.loadAssets();
                break;
            case INTRO:
                MainMenuScreen.resetIntro();
                MainMenuScreen.loadDialogCover();
                break;
            case ROLE:
                MainMenuScreen.enterRole();
                break;
            // GAME_OVER saves and at once queues its successor, so it lasts only until the next
            // applyPending and has no update or paint case.
            case GAME_OVER:
                RoleData.saveGame();
                enterState(trialMode && trialExpired() ? MENU : ROLE);
                break;
            default:
                if (s == playState) {
                    startLevel();
                }
                break;
        }
    }

    public static void update() {
        applyPending();
        switch (state) {
            case MENU:
                MainMenuScreen.update();
                break;
            case INTRO:
                MainMenuScreen.updateIntro();
                break;
            case ROLE:
                MainMenuScreen.handleRoleInput();
                break;
            case SCENE:
                SceneManager.update();
                break;
            default:
                if (state == playState) {
                    updatePlay();
                }
                break;
        }
        applyPending();
    }

    /**
     * Everything is clipped to the 176x208 screen; during SCENE the state beneath is drawn first
     * and the scene overlay goes over it.
     */
    public static void paint(Graphics g) {
        g.setClip(0, 0, 176, 208);
        paintState(g, state == SCENE ? prevState : state);
        if (state == SCENE) {
            SceneManager.render(g);
        }
    }

    private static void paintState(Graphics g, int s) {
        switch (s) {
            case MENU:
                MainMenuScreen.render(g);
                break;
            case INTRO:
                MainMenuScreen.renderIntro(g);
                break;
            case ROLE:
                MainMenuScreen.renderRole(g);
                break;
            default:
                if (s == playState) {
                    paintPlay(g);
                }
                break;
        }
    }

    public static void drawBackground(Graphics g, int variant) {
        g.setColor(0x1C1830);
        g.fillRect(0, 0, 176, 208);
        g.setColor(0x6B5A3A);
        // drawRect covers width+1 pixels, so this frame runs from x 1 to 174 and y 1 to 206, one
        // pixel inside each edge.
        g.drawRect(1, 1, 173, 205);
    }

    public static void drawSoftKeys(Graphics g, String left, String right, int color, int outline) {
        TextRenderer.drawText(g, left, 2, 206, Graphics.LEFT | Graphics.BOTTOM, color, outline);
        TextRenderer.drawText(g, right, 174, 206, Graphics.RIGHT | Graphics.BOTTOM, color, outline);
    }

    public static boolean isIn(short[] values, short value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return true;
            }
        }
        return false;
    }

    public static void playSound(int id, int duration) {
        try {
            // A MIDI note 4 semitones per id above note 60, lasting a quarter of the given time.
            // For example, id 3 and 200 gives note 72 for 50 ms at volume 40; failures are
            // swallowed.
            javax.microedition.media.Manager.playTone(60 + id * 4, duration / 4, 40);
        } catch (Exception e) {
            // no sound on this device
        }
    }

    // ---- the level ----

    public static void setPlayer(PlayerUnit p) {
        player = p;
    }

    public static Sprite getSprite(int slot) {
        // An out-of-range slot, such as the -1 from findFreeSlot, yields null instead of throwing.
        return slot >= 0 && slot < sprites.length ? sprites[slot] : null;
    }

    public static int findFreeSlot() {
        for (int i = 0; i < sprites.length; i++) {
            if (sprites[i] == null) {
                return i;
            }
        }
        return -1;
    }

    // Makes a sprite of the descriptor's type (state[0]) and, when asked, gives it a slot in the level:
    // soldiers are the enemies, crates, debris and pets the objects.
    public static Sprite addSprite(short[] descriptor, boolean register) {
        Sprite s;
        // descriptor[0] picks the class; Boss is a Monster, so place lists it among the enemies,
        // and an unknown type becomes a NullTask.
        switch (descriptor[0]) {
            case 1:
                s = new Monster();
                break;
            case 2:
                s = new Boss();
                break;
            case 3:
                s = new Hero();
                break;
            case 4:
                s = new Projectile();
                break;
            case 5:
                s = new Effect();
                break;
            case 6:
                s = new SpriteList();
                break;
            case 13:
                s = new ActorState();
                break;
            default:
                s = new NullTask();
                break;
        }
        // State is always 40 shorts: a longer descriptor is cut to 40 and a shorter one is left
        // zero-padded.
        s.state = new short[40];
        System.arraycopy(descriptor, 0, s.state, 0, Math.min(descriptor.length, 40));
        return register ? place(s) : s;
    }

    public static Sprite cloneSprite(Sprite original, boolean register) {
        // The new sprite starts from a copy of the original's state, including its slot in
        // state[1], which place overwrites only when the clone is registered.
        Sprite copy = addSprite(original.state, false);
        // Stats go into a new array, so changes to the clone's stats leave the original's
        // untouched.
        copy.stats = new short[original.stats.length];
        System.arraycopy(original.stats, 0, copy.stats, 0, copy.stats.length);
        // Flags 16 and 8 are the same pair startLevel gives sprites that are active from the
        // start.
        copy.setFlag(16);
        copy.setFlag(8);
        return register ? place(copy) : copy;
    }

    /**
     * Returns null when all 40 slots are taken, leaving the sprite out of the level. Monsters,
     * Boss included, go to the enemy list and everything else to the object list.
     */
    private static Sprite place(Sprite s) {
        int slot = findFreeSlot();
        if (slot == -1) {
            return null;
        }
        sprites[slot] = s;
        s.state[1] = (short) slot;
        if (s instanceof Monster) {
            enemyIndices[enemyCount++] = slot;
        } else {
            objectIndices[objectCount++] = slot;
        }
        return s;
    }

    public static void setCamera(int x, int y) {
        // The camera is clamped to the map: x between props[0] and props[2]-176, y between 0 and
        // props[3]+16-208. For example, with props[2]=600, x=500 becomes 424. On a map narrower
        // than the screen the outer max wins, so x stays at props[0].
        cameraX = Math.max(mapInfo.props[0], Math.min(x, mapInfo.props[2] - 176));
        cameraY = Math.max(0, Math.min(y, mapInfo.props[3] + 16 - 208));
    }

    public static void attachPlayer(PlayerUnit p, int margin) {
        followed = p;
    }

    private static void startLevel() {
        // indexOfScene falls back to scene 0 when the code is absent.
        sceneIndex = indexOfScene(trialCleared[RoleData.currentSave - 1] ? "11" : "00");
        mapInfo = collision = new LevelData(sceneCodes[sceneIndex]);
        sprites = new Sprite[40];
        enemyCount = objectCount = 0;
        SpriteList.items.removeAllElements();
        MainMenuScreen.lootTally.clear();
        MainMenuScreen.equipmentTally.clear();
        popups.removeAllElements();
        for (int i = 0; i < mapInfo.sprites.length; i++) {
            Sprite s = addSprite(mapInfo.sprites[i], true);
            loadAnimation(s.state[6]);
            s.setupState();
            // Projectile and coin sprites are hidden (8192) and only mark their slot as the type
            // to spawn from. Sprites of a later round (state[30] > 0) stay hidden until
            // levelCleared reveals them, and the rest start active.
            if (s.state[0] == 4 || s.state[0] == 5) {
                s.setFlag(8192);
                if (s.state[0] == 4) {
                    Projectile.typeId = s.state[1];
                } else {
                    Projectile.effectTypeId = s.state[1];
                }
            } else if (s.state[30] > 0) {
                s.setFlag(8192);
            } else {
                s.setFlag(16);
                s.setFlag(8);
            }
        }
        Rounds.current = 0;
        // A level without an opening scene keeps sceneStep at -1, so runScene does nothing.
        sceneStep = mapInfo.scene == null ? -1 : 0;
        sceneStarted = false;
        MainMenuScreen.expandHeight = 8;
        MainMenuScreen.drawDone = false;
        Sprite.lockScreen = false;
        PlayerUnit.skillLocked = false;
        loadAnimation(UiResources.roleAnimSets[selectedRole - 1]);
        PlayerUnit p = new PlayerUnit();
        p.state = new short[40];
        System.arraycopy(mapInfo.playerStart, 0, p.state, 0, mapInfo.playerStart.length);
        // Five scenes per chapter. For example, sceneIndex 12 gives chapter 2, which loads set 68;
        // every other chapter loads 75.
        p.chapterCode = (short) (sceneIndex / 5);
        loadAnimation(p.chapterCode == 2 ? 68 : 75);
        setPlayer(p);
        p.setupState();
        PlayerUnit.clearBonusStats();
        // Only a resumed game restores the saved hero and rebuilds skills, equipment and stats, in
        // that order, on top of the fresh setupState.
        if (resuming) {
            RoleData.restorePlayer(p);
            p.applySkillRanks();
            p.reequipAll();
            p.recalcStats((byte) 0);
        }
        resuming = false;
        player.setFlag(16);
        player.setFlag(8);
        player.clearFlag(8192);
        player.clearFlag(16384);
        player.setFrame((short) 0);
        followed = player;
        gameActive = true;
        // 88 and 104 are half the screen's width and height, so the hero starts centred unless the
        // clamp intervenes.
        setCamera(player.state[8] - 88, player.state[9] - 104);
    }

    private static int indexOfScene(String code) {
        for (int i = 0; i < sceneCodes.length; i++) {
            if (sceneCodes[i].equals(code)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * After the fade ends, a banner stays for 40 more updates and hides on the 41st.
     */
    private static int bannerTicks;

    private static void updatePlay() {
        frameClock++;
        if (SceneManager.showMessage && HudRenderer.fadeDone && KeyPoller.isPressed()) {
            SceneManager.showMessage = false;
            HudRenderer.resetFade();
        }
        if (player.bannerVisible && HudRenderer.fadeDone && ++bannerTicks > 40) {
            player.bannerVisible = false;
            bannerTicks = 0;
            HudRenderer.resetFade();
        }
        // While the opening scene runs, nothing else moves, and popups, the camera and the clear
        // check wait as well.
        if (runScene()) {
            return;
        }
        if (KeyPoller.isPressed(0x10000)) {
            SceneManager.openInventory();
            return;
        }
        if (!Sprite.lockScreen) {
            player.update();
            player.advanceFrame();
            for (int i = 0; i < sprites.length; i++) {
                Sprite s = sprites[i];
                if (s != null && !s.hasFlag(8192)) {
                    s.update();
                    s.advanceFrame();
                }
            }
            for (int i = 0; i < SpriteList.items.size(); i++) {
                Sprite s = (Sprite) SpriteList.items.elementAt(i);
                s.update();
                s.advanceFrame();
            }
        }
        // The loop walks backwards so removing an element does not skip the one after it.
        for (int i = popups.size() - 1; i >= 0; i--) {
            if (((FloatText) popups.elementAt(i)).update()) {
                popups.removeElementAt(i);
            }
        }
        if (followed != null) {
            setCamera(followed.state[8] - 88, followed.state[9] - 104);
        }
        if (levelCleared()) {
            RoleData.levelCleared();
            enterState(trialMode && trialExpired() ? MENU : ROLE);
        }
    }

    // The level is cleared when the enemies of its last round are killed; each round's end brings the next.
    private static boolean levelCleared() {
        // Any monster of the current round without flag 16384 keeps the level going. Otherwise a
        // multi-round level (props[34] == 1) advances a round and reveals that round's enemies.
        // With roundCount 3, rounds 0 and 1 advance this way, and clearing round 2 finishes the
        // level unless the hero carries flag 16384.
        for (int i = 0; i < enemyCount; i++) {
            Sprite s = sprites[enemyIndices[i]];
            if (s instanceof Monster && s.state[30] == Rounds.current && !s.hasFlag(16384)) {
                return false;
            }
        }
        if (mapInfo.props[34] == 1 && Rounds.current < mapInfo.roundCount - 1) {
            Rounds.current++;
            for (int i = 0; i < enemyCount; i++) {
                Sprite s = sprites[enemyIndices[i]];
                if (s.state[30] == Rounds.current) {
                    s.clearFlag(8192);
                    s.setFlag(16);
                    s.setFlag(8);
                }
            }
            return false;
        }
        return !player.hasFlag(16384);
    }

    private static void paintPlay(Graphics g) {
        g.setColor(0x4A6B3A);
        // The ground starts 30 pixels above the map's props[1] line on screen, and the sky fills
        // above it. Later draws overlap earlier ones: items, slot sprites, the hero, effects,
        // popups, the HUD, then the talk box and message.
        g.fillRect(0, mapInfo.props[1] - cameraY - 30, 176, 208);
        g.setColor(0x2E2A40);
        g.fillRect(0, 0, 176, mapInfo.props[1] - cameraY - 30);
        for (int i = 0; i < SpriteList.items.size(); i++) {
            Sprite s = (Sprite) SpriteList.items.elementAt(i);
            s.paint(g, s.state[8] - cameraX, s.state[9] - cameraY);
        }
        for (int i = 0; i < sprites.length; i++) {
            Sprite s = sprites[i];
            if (s != null && !s.hasFlag(8192)) {
                s.paint(g, s.state[8] - cameraX, s.state[9] - cameraY);
            }
        }
        player.paint(g, player.state[8] - cameraX, player.state[9] - cameraY);
        EffectPool.updateAll(g);
        for (int i = 0; i < popups.size(); i++) {
            ((FloatText) popups.elementAt(i)).paint(g);
        }
        paintHud(g);
        // The talk box is drawn only while the current scene step is a talk step (type 0).
        if (sceneStep >= 0 && sceneStep < mapInfo.scene.length && mapInfo.scene[sceneStep][0] == 0) {
            paintTalk(g);
        }
        if (SceneManager.showMessage) {
            HudRenderer.drawScrollingBanner(g, SceneManager.message);
        }
    }

    // ---- the level's opening scene: it holds the keys until its talk, walk and key script are through ----

    private static int sceneStep = -1;
    private static boolean sceneStarted;

    /**
     * Steps run in order: type 0 waits for the talk text to finish and key 0x50000; type 1 walks
     * the hero to a goal until he drops flag 2048; any other type plays the level's key script
     * until inCutscene is false again. sceneStarted makes each step's setup run once, and
     * finishing a step resets the talk box's opening animation for the next one.
     */
    private static boolean runScene() {
        if (sceneStep < 0) {
            return false;
        }
        if (sceneStep >= mapInfo.scene.length) {
            sceneStep = -1;
            return false;
        }
        short[] step = mapInfo.scene[sceneStep];
        boolean done;
        if (step[0] == 0) {
            done = MainMenuScreen.drawDone && KeyPoller.isPressed(0x50000);
        } else if (step[0] == 1) {
            if (!sceneStarted) {
                player.goalX = step[1];
                player.goalY = step[2];
                player.preferredDir = step[3];
                player.stuckCount = 0;
                player.setFlag(2048);
                player.setFrame((short) 100);
            }
            // Keys are cleared on every walk tick so the player cannot steer the scripted walk.
            KeyPoller.reset();
            player.update();
            player.advanceFrame();
            done = !player.hasFlag(2048);
        } else {
            if (!sceneStarted) {
                player.enterCutscene(true);
                KeyPoller.loadScript(mapInfo.script);
            }
            player.update();
            player.advanceFrame();
            done = !player.inCutscene;
        }
        sceneStarted = true;
        if (done) {
            sceneStep++;
            sceneStarted = false;
            MainMenuScreen.expandHeight = 8;
            MainMenuScreen.drawDone = false;
        }
        return true;
    }

    private static void paintTalk(Graphics g) {
        short[] step = mapInfo.scene[sceneStep];
        // Talk box ids start at 0x50000; step[1] 0 or 1 also shows the speaker name from
        // talk[step[2]][0] in the selector.
        int box = 0x50000 + step[1];
        MainMenuScreen.renderOption(g, box);
        if (step[1] <= 1) {
            selectorLabel = mapInfo.talk[step[2]][0];
            MainMenuScreen.renderOptionSelector(g, box);
        }
        if (MainMenuScreen.drawDone) {
            int[] r = MainMenuScreen.getLayout(box)[0];
            MathUtil.drawScrollText(g, mapInfo.talk[step[2]][1], r[2] + 4,
                    new short[] {-1, (short) r[1], (short) r[2], (short) r[3], (short) r[4]}, Graphics.LEFT | Graphics.TOP,
                    0xFFFFFF);
        }
    }

    private static void paintHud(Graphics g) {
        short[] s = player.stats;
        // Gauges are 62 pixels wide and filled in proportion. For example, 30 of 120 HP fills 15
        // pixels; a negative value draws empty, and a maximum of 0 counts as 1 to avoid division
        // by zero.
        HudRenderer.drawGauge(g, 1, 0, 62, 62 * Math.max(0, s[2]) / Math.max(1, s[3]), 0xE02020, 0x401010, 0, false);
        HudRenderer.drawGauge(g, 1, 1, 62, 62 * Math.max(0, s[4]) / Math.max(1, s[5]), 0x2060E0, 0x102040, 0, false);
        HudRenderer.drawDigitsInRect(g, Math.max(0, s[2]) + "/" + s[3], 1, 2);
        HudRenderer.drawNumberInRect(g, s[0], 1, 3, false);
    }
}
