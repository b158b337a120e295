/*
 * Handles three screens, chosen by GameState.state and the current scene: picking a save before a
 * new or continued game, small dialogs with one or two choices, and the inventory. update reads
 * keys and render draws, and both branch the same way. show starts a dialog with a slide-in; input
 * waits until render reports the slide done. close leaves a dialog for the menu, the game-over
 * state, nextScene or the state it came from.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// The save pick behind Start and Continue (MainMenuScreen states 1 and 3), the dialog scenes of state 17
// (28 level cap, 29 activate, 30/31 leave role selection, 34 defeat), the inventory (scene 2) and the message banner.
public final class SceneManager {
    /**
     * 0 picks a save for a new game, any other value continues one; only 1 refuses empty saves.
     */
    public static int mode;
    /**
     * One-based save picked last, also copied into RoleData.currentSave.
     */
    public static int slot;
    /**
     * -1 means a closed dialog returns to GameState.prevState.
     */
    public static int nextScene = -1;
    public static boolean transitionPending;
    public static boolean showMessage;
    public static String message = "";
    public static boolean titleShown;

    private static final String[] MESSAGES = new String[35];
    private static final String[][] CHOICES = new String[35][];
    private static int scene;
    private static int choice;
    private static boolean shown;
    private static int cursor;
    /**
     * Whether each save has a common record; start refreshes it before the pick is shown.
     */
    private static boolean[] used = new boolean[GameState.SAVES];
    private static Vector entries = new Vector();
    private static String notice = "";

    static {
        String[] okBack = {"Xác định", "Trở về"};
        String[] ok = {"Xác định"};
        MESSAGES[28] = "Đã đạt cấp tối đa, không thể nhận thêm kinh nghiệm.";
        MESSAGES[30] = MESSAGES[31] = "Trở về menu chính?";
        MESSAGES[34] = "Thất bại! Võ tướng đã ngã xuống.";
        // Dialogs 28 and 34 offer one choice, 29-31 two; the back key confirms only one-choice
        // dialogs.
        CHOICES[28] = CHOICES[34] = ok;
        CHOICES[29] = CHOICES[30] = CHOICES[31] = okBack;
    }

    public static void start() {
        cursor = 0;
        for (int i = 0; i < used.length; i++) {
            used[i] = RoleData.exists(RoleData.commonRecord, i + 1);
        }
    }

    /**
     * Resets the choice and the shown flag so the slide-in plays again, and aims HudRenderer's
     * first four targets at 88, 104.
     */
    public static void show(int id) {
        scene = id;
        choice = 0;
        shown = false;
        for (int i = 0; i < 4; i++) {
            HudRenderer.targetX[i] = 88;
            HudRenderer.targetY[i] = 104;
        }
    }

    public static void openInventory() {
        cursor = 0;
        notice = "";
        // Entries are gathered before entering the scene state, so the first frame already lists
        // them.
        collectEntries();
        GameState.enterState(GameState.SCENE);
        show(2);
    }

    public static void update() {
        // Any state other than the scene state means the save pick is on screen.
        if (GameState.state != GameState.SCENE) {
            updateSavePick();
        } else if (scene == 2) {
            updateInventory();
        } else if (shown) {
            // Masks 4 and 8 jump to the first or last choice; 0x50000 confirms, true only for the
            // first choice; 0x20000 backs out, which counts as confirming only when the dialog has
            // one choice, as in 28.
            if (KeyPoller.isPressed(4)) {
                choice = 0;
            } else if (KeyPoller.isPressed(8)) {
                choice = CHOICES[scene].length - 1;
            } else if (KeyPoller.isPressed(0x50000)) {
                close(choice == 0);
            } else if (KeyPoller.isPressed(0x20000)) {
                close(CHOICES[scene].length == 1);
            }
        }
    }

    // Confirming a dialog: 30/31 leave for the menu, 34 ends the game (saved, back to role selection, or to the
    // menu once the trial build's trial is used up);
    // otherwise the scene returns to where it was opened from.
    private static void close(boolean confirmed) {
        KeyPoller.reset();
        // Scene 34 reaches the game-over state whatever was chosen.
        if (confirmed && (scene == 30 || scene == 31)) {
            GameState.enterState(GameState.MENU);
        } else if (scene == 34) {
            GameState.enterState(GameState.GAME_OVER);
        } else {
            transitionPending = false;
            // A set nextScene wins over the state the dialog was opened from.
            GameState.enterState(nextScene == -1 ? GameState.prevState : nextScene);
        }
        // Reset so the next dialog returns to its previous state unless told otherwise.
        nextScene = -1;
    }

    private static void updateSavePick() {
        if (showMessage) {
            // The banner can only be dismissed after its fade is done, then by any key.
            if (HudRenderer.fadeDone && KeyPoller.isPressed()) {
                showMessage = false;
                HudRenderer.resetFade();
            }
            return;
        }
        if (KeyPoller.isPressed(5)) {
            // Adding SAVES - 1 steps up with wrap-around; from 0 the cursor goes to the last save.
            cursor = (cursor + GameState.SAVES - 1) % GameState.SAVES;
        } else if (KeyPoller.isPressed(10)) {
            cursor = (cursor + 1) % GameState.SAVES;
        } else if (KeyPoller.isPressed(0x20000)) {
            MainMenuScreen.resetSelection();
        } else if (KeyPoller.isPressed(0x50000)) {
            // Continuing requires a used save; an empty one shows the banner and keeps the cursor.
            if (mode == 1 && !used[cursor]) {
                message = "Lưu trữ này còn trống!";
                showMessage = true;
                return;
            }
            // slot and currentSave get the same one-based number.
            slot = RoleData.currentSave = cursor + 1;
            if (mode == 0) {
                // A new game clears the save first; nextState is set before entering the intro, so
                // role selection follows it.
                RoleData.clearSave(slot);
                MainMenuScreen.roleStage = 0;
                GameState.nextState = GameState.ROLE;
                GameState.enterState(GameState.INTRO);
            } else {
                // Continuing loads the save's common record, then opens role selection at stage 1.
                RoleData.loadRecord(RoleData.commonRecord, slot);
                MainMenuScreen.roleStage = 1;
                GameState.enterState(GameState.ROLE);
            }
            MainMenuScreen.resetSelection();
        }
    }

    public static void render(Graphics g) {
        if (GameState.state != GameState.SCENE) {
            TextRenderer.drawText(g, mode == 0 ? "Chơi mới: chọn lưu trữ" : "Tiếp tục: chọn lưu trữ", 88, 40,
                    Graphics.HCENTER | Graphics.TOP, 0xFFFFFF, 0);
            for (int i = 0; i < GameState.SAVES; i++) {
                g.setColor(i == cursor ? 0xC08020 : 0x404060);
                g.fillRect(28, 66 + i * 30, 120, 22);
                TextRenderer.drawText(g, "Lưu trữ " + (i + 1) + (used[i] ? "" : " (trống)"), 88, 70 + i * 30,
                        Graphics.HCENTER | Graphics.TOP, 0xFFFFFF);
            }
            GameState.drawSoftKeys(g, "Chọn", "Trở về", 0x3ACFF, -1);
            if (showMessage) {
                HudRenderer.drawScrollingBanner(g, message);
            }
        } else if (scene == 2) {
            renderInventory(g);
        } else if (!shown) {
            // The slide-in returns true once finished, after which the panel is drawn still.
            shown = HudRenderer.slideTransition(g, scene, 0, 0, 0, 10);
        } else {
            drawScene(g, scene, 0, 0);
            HudRenderer.drawTrail(g, scene, 2 + choice);
        }
    }

    // The panel of a scene at an offset (it slides in from above), with its message and choices.
    public static void drawScene(Graphics g, int id, int x, int y) {
        // Row 1 of the scene's layout is the panel. TextPainter's offsets are set to the negated
        // offset for its text and reset to 0 at the end, so later drawing is not shifted.
        short[] r = TextPainter.getRect(id, 1);
        MathUtil.fillAlphaRect(g, r[0] + x, r[1] + y, r[2], r[3], 0xD0292429);
        g.setColor(0xABE53C);
        g.drawRect(r[0] + x, r[1] + y, r[2] - 1, r[3] - 1);
        TextPainter.offsetX = -x;
        TextPainter.offsetY = -y;
        if (MESSAGES[id] != null) {
            TextPainter.draw(g, MESSAGES[id], id, 4, Graphics.HCENTER | Graphics.TOP, 0xF2FB, -1, 0);
        }
        for (int i = 0; CHOICES[id] != null && i < CHOICES[id].length; i++) {
            TextPainter.draw(g, CHOICES[id][i], id, 2 + i, Graphics.HCENTER | Graphics.TOP, 0xFFFFFF, -1, 0);
        }
        TextPainter.offsetX = TextPainter.offsetY = 0;
    }

    // ---- the inventory: bag items, spare equipment and pets in the bag slots, worn equipment on the right;
    // the list is gathered when it opens and after each use, equip or companion choice ----

    private static void collectEntries() {
        PlayerUnit hero = GameState.player;
        // Bag items first, then unworn equipment, then pets; cursor 0-14 indexes this order.
        entries.removeAllElements();
        for (Enumeration e = hero.bag.elements(); e.hasMoreElements();) {
            entries.addElement(e.nextElement());
        }
        for (Enumeration e = hero.equipment.elements(); e.hasMoreElements();) {
            Item item = (Item) e.nextElement();
            // Worn equipment is left out, because it shows in the five slots on the right.
            if (item.data[6] == 0) {
                entries.addElement(item);
            }
        }
        for (Enumeration e = hero.pets.elements(); e.hasMoreElements();) {
            entries.addElement(e.nextElement());
        }
    }

    private static Object selected() {
        // Cursors 15-19 are worn slots whose ids come from stats[22..26], -1 when empty.
        if (cursor < 15) {
            return cursor < entries.size() ? entries.elementAt(cursor) : null;
        }
        PlayerUnit hero = GameState.player;
        short id = hero.stats[22 + cursor - 15];
        return id == -1 ? null : hero.equipment.get(String.valueOf(id));
    }

    private static void updateInventory() {
        if (KeyPoller.isPressed(0x20000)) {
            close(false);
            return;
        }
        if (KeyPoller.isPressed(4)) {
            // Left and right walk all 20 slots with wrap-around.
            cursor = (cursor + 19) % 20;
        } else if (KeyPoller.isPressed(8)) {
            cursor = (cursor + 1) % 20;
        } else if (KeyPoller.isPressed(1)) {
            // The bag is three rows of five: +10 mod 15 steps up a row, so cursor 2 goes to 12. In
            // the worn column cursor 17 goes to 16 and 15 wraps to 19.
            cursor = cursor < 15 ? (cursor + 10) % 15 : 15 + (cursor - 11) % 5;
        } else if (KeyPoller.isPressed(2)) {
            // +5 mod 15 steps down a row, so 12 goes to 2; in the worn column 15 goes to 16 and 19
            // wraps to 15.
            cursor = cursor < 15 ? (cursor + 5) % 15 : 15 + (cursor - 14) % 5;
        } else if (KeyPoller.isPressed(0x50000)) {
            Object o = selected();
            PlayerUnit hero = GameState.player;
            // A pet follows the hero, a bag item is used and any other item is equipped; the
            // result picks the notice text.
            if (o instanceof SpriteList) {
                hero.attachCompanion((SpriteList) o);
                notice = "Thú cưng đi theo";
            } else if (o != null && ((Item) o).getKind() == 1) {
                notice = PlayerUnit.ITEM_MESSAGES[hero.useItem((Item) o)];
            } else if (o != null) {
                notice = PlayerUnit.EQUIP_MESSAGES[hero.equipItem((Item) o)];
            }
            // Regathered because using or equipping changes which items belong in the list.
            collectEntries();
        }
    }

    private static void renderInventory(Graphics g) {
        if (!shown) {
            shown = HudRenderer.slideTransition(g, 2, 0, 0, 0, 5);
            return;
        }
        drawScene(g, 2, 0, 0);
        TextRenderer.drawText(g, "Hành trang", 54, 6, Graphics.HCENTER | Graphics.TOP, 0xFFFFFF);
        TextRenderer.drawText(g, "Trang bị", 174, 6, Graphics.RIGHT | Graphics.TOP, 0xFFFFFF);
        PlayerUnit hero = GameState.player;
        for (int i = 0; i < 20; i++) {
            short[] r = TextPainter.getRect(2, 2 + i);
            g.setColor(0x605030);
            g.drawRect(r[0], r[1], r[2], r[3]);
        }
        // Only the first 15 entries have slots; later ones are neither drawn nor reachable.
        for (int i = 0; i < entries.size() && i < 15; i++) {
            Object o = entries.elementAt(i);
            if (o instanceof Item) {
                Item item = (Item) o;
                if (item.getKind() == 0) {
                    HudRenderer.drawInventorySlot(g, 0, 2 + i, item.getId());
                } else {
                    HudRenderer.drawIcon(g, 2, 2 + i, item.getIconId());
                    short[] r = TextPainter.getRect(2, 2 + i);
                    // Bag items show how many the hero holds in the slot's bottom-left corner.
                    HudRenderer.drawNumber(g, hero.countItem(item), r[0] + 1, r[1] + r[3] - 7);
                }
            } else {
                // Pets all share icon 26.
                HudRenderer.drawIcon(g, 2, 2 + i, 26);
            }
        }
        for (int i = 0; i < 5; i++) {
            // Layout rows 17-21 are the worn slots, since the trail uses row 2 + cursor for
            // cursors 15-19.
            HudRenderer.drawInventorySlot(g, 0, 17 + i, hero.stats[22 + i]);
        }
        HudRenderer.drawTrail(g, 2, 2 + cursor);
        // The scroll bar stays at 14 while the cursor is in the worn column.
        HudRenderer.drawScrollBar(g, new int[] {110, 22, 6, 58}, Math.min(cursor, 14), 15);
        HudRenderer.drawBar(g, 2, 22, Math.max(cursor - 15, 0), 5);
        Object o = selected();
        Item item = o instanceof Item ? (Item) o : null;
        // Stats are compared only for unworn equipment; anything else resets the comparison.
        HudRenderer.drawStatCompareOrReset(g, item, 0, 0, item == null || item.getKind() != 0 || item.data[6] == 1);
        HudRenderer.drawMarqueeText(g, o instanceof SpriteList ? "Thú cưng" : item == null ? "" : item.getName(),
                new Rect(8, 140, 160, 12), 0, 0);
        HudRenderer.drawClippedText(g, item == null ? "" : item.getText(), 0, 0, 0xFFFFFF, 0);
        TextRenderer.drawText(g, notice, 88, 168, Graphics.HCENTER | Graphics.TOP, 0xFFD020);
        GameState.drawSoftKeys(g, "Dùng", "Trở về", 0x3ACFF, -1);
    }
}
