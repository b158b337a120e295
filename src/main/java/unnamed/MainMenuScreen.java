/*
 * Runs the game's front-end screens from static state: the main menu with sliding labels and a
 * collapse animation, paged help and info text, a two-page viewer with scrolling text, an exit
 * prompt, a character selection screen, a scrolling intro, option panels that grow open, and
 * tables that tally loot and equipment. update reads keys and changes state, and render draws the
 * current state while also advancing its animations. Both methods share every field, so the order
 * matters: confirming in update only sets collapsing, render shrinks the panel and then sets
 * selectPending, and only the following update acts on selectedIndex and unloads the menu images.
 * renderList reloads the menu assets by itself whenever itemImages is missing.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenuScreen {

    /**
     * Menu labels by array index; the index is also the case number in update's selection switch
     * and the row of the label strip image. Null or empty entries are hidden: navigation skips
     * them, they get no image, and they are left out of the visible row count.
     */
    public static String[] menuItems = {
        "Bắt đầu chơi", "Tiếp tục chơi", "QQ trung tâm trò chơi",
        null, "Trợ giúp", "Quay lại", "Quay lại", "Đề cử đặc sắc"
    };


    /**
     * Screen state: 0 is the menu, 1 and 3 hand update and render to SceneManager, 4 and 5 page
     * through text, 6 is the two-page viewer and 7 is the exit prompt; render has an empty case
     * for 2.
     */
    private static byte state;
    private static int selectedIndex;
    /**
     * Menu array index to restore when a sub-screen returns to state 0.
     */
    private static int savedIndex;
    private static Image[] itemImages;
    private static Image background;
    private static boolean collapsing = false;
    private static boolean selectPending = false;
    /**
     * Current viewer page, kept at 0 or 1 by the modulo in update.
     */
    private static int wonderIndex;
    private static int scrollY;
    /**
     * Height of the scrolled text as returned by the last drawScrollText call; scrollY is reset
     * once it has moved further than this.
     */
    private static int scrollLimit;
    private static int frameCounter;
    private static Image[] wonderImages = new Image[2];
    public static boolean paused = false;
    private static boolean itemsSlidingIn = true;
    private static Image menuImage;
    private static Image highlightImage;
    private static Image itemBackgroundImage;
    private static Image logoImage;
    private static int animTicks = 0;
    private static int animSpeed = 0;
    private static int fullHeight = 0;
    private static int panelWidth = 0;
    private static int panelX = 0;
    private static int panelY = 0;
    private static boolean needsLayout = true;
    private static int panelHeight = 0;
    /**
     * Pixel height of one label in the strip image, so label i is cut from y = 15 * i.
     */
    private static int itemHeight = 15;
    private static int topMargin = 5;
    /**
     * Row pitch used for the list clip height (8 * 35 = 280) and for scrolling when selectedIndex
     * passes 7.
     */
    private static int rowSpacing = 35;
    public static boolean titleDismissed = false;
    private static byte frameTick = 0;
    /**
     * Number of hidden menu entries; counted once in renderList while it is 0, which gives 1 for
     * the shown table.
     */
    private static int hiddenCount = 0;
    /**
     * Per-item slide state: [0] x position, [1] velocity, [2] set to 1 once the label has arrived.
     */
    private static short[][] rowData;
    private static boolean positionsDirty = true;
    /**
     * Highlight position counted in visible rows, unlike selectedIndex, which is an array index
     * that includes hidden entries.
     */
    private static short cursorIndex = 0;
    private static int pageCount;


    public static void loadAssets() {
        // Slot 34 is the character-screen animation; while it is missing, a loader thread is
        // started and loading keeps renderRole from drawing.
        if (GameState.animations[34] == null) {
            loading = true;
            startLoader();
        }

        selectedIndex = 0;
        cursorIndex = 0;
        RoleData.menuVisible = true;
        GameState.gameActive = false;
        GameState.currentSlot = 0;
        phase = 0;

        background = MathUtil.loadImage("fengmian", background);
        GameState.cheats[44] = 0;
        menuImage = MathUtil.loadImage("MMchar", menuImage);

        // Each menu label is cut from one strip image
        itemImages = new Image[menuItems.length];
        // Slices one label per visible entry; with itemHeight 15, entry 4 is cut from y 60 to 75
        // across the full strip width.
        for (int i = 0; i < menuItems.length; i++) {
            if (menuItems[i] != null && !menuItems[i].equals("")) {
                itemImages[i] = Image.createImage(
                    menuImage, 0, itemHeight * i,
                    menuImage.getWidth(), itemHeight, 0
                );
            }
        }

        // Only the slices are kept after cutting, so the strip reference is dropped.
        menuImage = null;
        highlightImage = MathUtil.loadImage("zibeijing_c", highlightImage);
        itemBackgroundImage = MathUtil.loadImage("zibeijing_b", itemBackgroundImage);
        collapsing = false;
        System.gc();
    }


    /**
     * Releases the menu images and leaves the menu; because itemImages ends up null, the next
     * renderList call runs loadAssets again.
     */
    public static void unloadAssets() {
        menuImage = null;
        logoImage = null;
        highlightImage = null;
        itemBackgroundImage = null;
        collapsing = false;
        RoleData.menuVisible = false;
        for (int i = 0; i < menuItems.length; i++) {
            itemImages = null;
        }
    }


    public static void update() {
        switch (state) {
            case 7:
                // Exit prompt: 0x50000 exits the game and 0x20000 returns to the menu at the row
                // that opened the prompt.
                if (KeyPoller.isPressed(0x50000)) {
                    GameState.exitGame();
                }
                if (KeyPoller.isPressed(0x20000)) {
                    state = 0;
                    selectedIndex = savedIndex;
                    return;
                }
                return;

            case 6:
                if (KeyPoller.isPressed(0x10000)) {
                    GameState.externalRequest = true;
                    try {
                        // The command number depends on the page: 7 for page 0 and 9 for page 1.
                        CommandSender.sendCommand(7 + (wonderIndex << 1));
                        Thread.sleep(100L);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                if (KeyPoller.isPressed(0x20000)) {
                    releaseWonderImages();
                    return;
                }
                // Keys 4 and 8 both move to the next page modulo 2, so with two pages either key
                // toggles between them. Each switch loads "wonder1" or "wonder2" into that page's
                // slot.
                if (KeyPoller.isPressed(4)) {
                    wonderIndex++;
                    wonderIndex %= 2;
                    wonderImages[wonderIndex] = MathUtil.loadImage(
                        "wonder" + (wonderIndex + 1),
                        wonderImages[wonderIndex]
                    );
                    return;
                }
                if (KeyPoller.isPressed(8)) {
                    wonderIndex++;
                    wonderIndex %= 2;
                    wonderImages[wonderIndex] = MathUtil.loadImage(
                        "wonder" + (wonderIndex + 1),
                        wonderImages[wonderIndex]
                    );
                    return;
                }
                return;

            case 3:
                SceneManager.update();
                return;

            case 1:
                SceneManager.update();
                return;

            case 5:
            case 4:
                // Text pages reuse selectedIndex as the page number, so leaving puts back the
                // saved menu row; paging stops at 0 and at pageCount - 1.
                if (KeyPoller.isPressed(0x20000)) {
                    state = 0;
                    GameState.textLines = null;
                    selectedIndex = savedIndex;
                }
                if (KeyPoller.isPressed(8)) {
                    if (selectedIndex < pageCount - 1) {
                        selectedIndex++;
                        return;
                    }
                } else if (KeyPoller.isPressed(4) && selectedIndex > 0) {
                    selectedIndex--;
                    return;
                }
                return;

            case 0:
                // Menu input is ignored until the title has been dismissed and every label has
                // finished sliding in.
                if (!titleDismissed || itemsSlidingIn) {
                    return;
                }
                int index = selectedIndex;
                String[] items = menuItems;
                if (KeyPoller.isPressed(10)) { // down
                    if (items == menuItems) {
                        // cursorIndex wraps over visible rows only; with 8 entries and 1 hidden,
                        // its range is 0 to 6.
                        cursorIndex++;
                        if (cursorIndex > (menuItems.length - hiddenCount - 1))
                            cursorIndex = 0;
                    }

                    // The array index wraps and then steps past hidden entries; moving down from 2
                    // reaches the null at 3 and continues to 4, while cursorIndex moves by just
                    // one row.
                    index++;
                    index %= items.length;
                    while (items[index] == null || items[index].equals("")) {
                        index++;
                        index %= items.length;
                    }
                } else if (KeyPoller.isPressed(5)) { // up
                    if (items == menuItems) {
                        cursorIndex--;
                        if (cursorIndex < 0)
                            cursorIndex = (short)(menuItems.length - hiddenCount - 1);
                    }

                    // Moving up from 4 passes over the null at 3 and lands on 2; moving up from 0
                    // wraps to the last index, 7.
                    --index;
                    if (index < 0) {
                        index = items.length -1;
                    }
                    while (items[index] == null || items[index].equals("")) {
                        --index;
                        if (index > items.length -1) {
                            index = 0;
                        }
                    }
                }
                selectedIndex = index;

                // Confirming starts the closing animation; the choice is handled once it ends
                if (KeyPoller.isPressed(0x50000)) {
                    KeyPoller.reset();
                    collapsing = true;
                }
                if (!selectPending) {
                    return;
                }
                switch (selectedIndex) {
                    case -3:
                        GameState.externalRequest = true;
                        try {
                            CommandSender.sendCommand(7);
                            Thread.sleep(100L);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case 0:
                        // Items 0 and 1 start SceneManager in modes 0 and 1, states 1 and 3. When
                        // trial mode reports expired, the request is dropped and the method
                        // returns before unloadAssets, so the menu stays loaded.
                        if (!GameState.trialMode || !GameState.trialExpired()) {
                            SceneManager.mode = 0;
                            savedIndex = 0;
                            state = 1;
                            GameState.resetGame();
                            SceneManager.start();
                            break;
                        } else {
                            selectPending = false;
                            return;
                        }
                    case 1:
                        if (!GameState.trialMode || !GameState.trialExpired()) {
                            SceneManager.mode = 1;
                            savedIndex = 1;
                            state = 3;
                            GameState.resetGame();
                            SceneManager.start();
                            break;
                        } else {
                            selectPending = false;
                            return;
                        }
                    case 2:
                        try {
                            // Item 2 sends command 1 and then clears externalRequest after a short
                            // sleep.
                            CommandSender.sendCommand(1);
                            Thread.sleep(100L);
                            GameState.externalRequest = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case 3:
                    default:
                        break;

                    case 4:
                        // Items 4 and 5 wrap help or info text into pages and open at page 0.
                        savedIndex = 4;
                        state = 4;
                        loadTextPages(GameState.helpText[0]);
                        break;

                    case 5:
                        savedIndex = 5;
                        state = 5;
                        loadTextPages(GameState.infoText[0]);
                        break;

                    case 6:
                        savedIndex = 6;
                        state = 7;
                        break;

                    // Item 7 needs a fresh array because releaseWonderImages sets wonderImages to
                    // null; the viewer opens on page 0.
                    case 7:
                        savedIndex = 7;
                        state = 6;
                        wonderImages = new Image[2];
                        wonderIndex = 0;
                        wonderImages[wonderIndex] = MathUtil.loadImage(
                            "wonder" + (wonderIndex + 1),
                            wonderImages[wonderIndex]
                        );
                        break;
                }
                // Reached after any dispatched choice except the trial-blocked ones; the menu
                // images are freed until the menu is drawn again.
                selectPending = false;
                unloadAssets();
                return;
        }
    }


    public static void render(Graphics g) {
        switch (state) {
            case 7:
              GameState.drawBackground(g, 0);
              TextRenderer.drawText(g, "Quay lại trò chơi?", 88, 104, 33, 0x3ACFF, -1);
              GameState.drawSoftKeys(g, "Xác định", "Trở về", 0x3ACFF, -1);
              return;

            case 6:
              GameState.drawBackground(g, 0);
              // The image is drawn top-centred (anchor 17) at x 88, the middle of the 176-pixel
              // width used for full-screen fills.
              g.drawImage(wonderImages[wonderIndex], 88, 1, 17);
              GameState.drawSoftKeys(g, "Tiếp", "Trở về", 0x3ACFF, -1);
              // Text moves up one pixel per frame; once it has moved past scrollLimit, scrollY
              // restarts at the box height (173 - imageHeight - 30), so a 100-pixel image restarts
              // it at 43.
              frameCounter++;
              scrollY--;
              if (-scrollY > scrollLimit) {
                  scrollY = 173 - wonderImages[wonderIndex].getHeight() - 30;
              }
              // The text box starts 16 pixels below the image and is 173 - imageHeight - 30 tall,
              // while the text itself is drawn scrollY pixels lower than the box top.
              scrollLimit = MathUtil.drawScrollText(g,
                CommandSender.texts[8 + (wonderIndex << 1)], wonderImages[wonderIndex].getHeight() + 1 + 15 + scrollY,
                new short[] {-1, 20, (short) (wonderImages[wonderIndex].getHeight() + 1 + 15), 136,
                (short) (173 - wonderImages[wonderIndex].getHeight() - 30)}, 17, 16777215
              );
              TextRenderer.drawText(g, "<<", 88 - UiResources.referenceCharWidth, 173, 40, 8421504, 16777215);
              TextRenderer.drawText(g, String.valueOf(wonderIndex + 1), 88, 173, 33, 8421504, 16777215);
              TextRenderer.drawText(g, ">>", 88 + UiResources.referenceCharWidth, 173, 36, 8421504, 16777215);
              return;

            case 1:
            case 3:
              GameState.drawBackground(g, 0);
              MathUtil.fillAlphaRect(g, 0, 0, 176, 208, 0x80000000);
              SceneManager.render(g);
              return;

            case 5:
            case 4:
              GameState.drawBackground(g, 0);
              // Brings the page into range; with 3 pages, -1 becomes (-1 + 3) % 3 = 2.
              if (selectedIndex >= pageCount || selectedIndex < 0) {
                  selectedIndex = (selectedIndex + pageCount) % pageCount;
              }
              int page = selectedIndex * 6;
              for (int i = 0; i < 6 && page + i < GameState.textLines.length; i++) {
                  TextRenderer.drawText(g, GameState.textLines[page + i], 88, 33 + 1 + i * (UiResources.lineHeight + 3), 33, 0x0FFFFFF, -1);
              }

              // The arrows appear only when an earlier or a later page exists.
              if (selectedIndex != 0) {
                  TextRenderer.drawText(g, "<<", 88 - UiResources.referenceCharWidth, 173, 40, 8421504, 16777215);
              }
              if (selectedIndex != pageCount -1) {
                  TextRenderer.drawText(g, ">>", 88 + UiResources.referenceCharWidth, 173, 36, 8421504, 16777215);
              }
              TextRenderer.drawText(g, "Trở về", 174, 203, 40, 16777215);
              return;

            case 0:
              g.drawImage(background, 0, 0, 20);
              // The menu is drawn only while roleState is 0; enterRole sets it to 2 and
              // releaseRoleImages sets it back to 0.
              if (roleState == 0) {
                  if (collapsing) {
                      // Collapse the menu panel before acting on the choice
                      animSpeed += 2;
                      animTicks++;
                      panelHeight -= animSpeed * animTicks;
                      g.setClip(panelX, panelY, panelWidth, panelHeight);
                      MainMenuScreen.renderList(g);
                      g.drawImage(itemBackgroundImage, 88, panelY + panelHeight, 33);
                      int last;
                      // Finds the last visible entry so its label rides on the moving bottom edge;
                      // the loop needs at least one non-empty entry.
                      for (last = itemImages.length - 1; menuItems[last] == null || menuItems[last].equals(""); last--) {
                      }
                      g.drawImage(itemImages[last], 88, panelY + panelHeight, 33);
                      // When the panel is done, the choice is handed to update and the layout
                      // fields are cleared so renderList measures the panel again next time.
                      if (panelHeight <= panelY) {
                          selectPending = true;
                          collapsing = false;
                          needsLayout = true;
                          animTicks = 0;
                          panelHeight = 0;
                          animSpeed = 0;
                          fullHeight = 0;
                          panelWidth = 0;
                          panelX = 0;
                          panelY = 0;
                      }
                      return;
                  }
                  MainMenuScreen.renderList(g);
              }
              return;

            case 2:
        }
    }


    /**
     * Returns to the menu without restoring savedIndex, and leaves wonderImages null until item 7
     * makes a new array.
     */
    private static void releaseWonderImages() {
        for (int i = 0; i < 2; i++) {
            wonderImages[i] = null;
        }

        wonderImages = null;
        state = 0;
        scrollLimit = 0;
    }


    public static void resetSelection() {
        selectedIndex = savedIndex;
        state = 0;
    }

    /**
     * Draws either the blinking title logo, until a key is pressed, or the sliding menu list.
     */
    private static void renderList(Graphics screen) {
        if (itemImages == null || itemImages[0] == null) {
            loadAssets();
        }

        if (!titleDismissed) {
            // The logo is left out on every eighth frame, which makes it blink; frameTick is a
            // byte, and when it wraps to -128 the modulo is still 0.
            frameTick++;
            if (frameTick % 8 != 0) {
                if (logoImage == null) {
                    logoImage = MathUtil.loadImage("renyi");
                }
                screen.drawImage(
                    logoImage, 88, 5, Graphics.HCENTER + Graphics.TOP
                );
            }
            if (KeyPoller.isPressed()) {
                titleDismissed = true;
                logoImage = null;
            }
            return;
        }

        if (titleDismissed) {
            // Count empty menu items
            if (hiddenCount == 0) {
                for (int i = 0; i < menuItems.length; i++) {
                    if (menuItems[i] == null || menuItems[i].equals("")) {
                        hiddenCount++;
                    }
                }
            }

            int drawY = topMargin;
            // The list starts 16 pixels lower for each hidden entry; with one hidden entry, drawY
            // is 5 + 16 = 21.
            drawY += hiddenCount << 4;

            if (needsLayout) {
                // The panel covers the visible rows at the highlight's height; with more than 8
                // visible rows, its starting height is 0 instead.
                fullHeight = (menuItems.length - hiddenCount) * highlightImage.getHeight();
                panelHeight = (menuItems.length - hiddenCount) > 8 ? 0 : fullHeight;
                panelWidth = highlightImage.getWidth();
                panelX = 88 - (highlightImage.getWidth() / 2);
                // Images are drawn centred (anchor 3), so the panel top sits half a highlight
                // height above drawY.
                panelY = drawY - (highlightImage.getHeight() / 2);
                needsLayout = false;
            }
            if (positionsDirty) {
                rowData = new short[menuItems.length][3];
                for (int i = 0; i < rowData.length; i++) {
                    // Start positions are staggered off-screen to the left. With a highlight width
                    // of 100 and one hidden entry, row 0 starts at 0, rows 1 and 2 at -50, and row
                    // 5 at -200.
                    rowData[i][0] = (short)((-(i - hiddenCount > 0 ? i - hiddenCount : i)) * highlightImage.getWidth() / 2);
                    rowData[i][1] = 0;
                    rowData[i][2] = 0;
                }
                positionsDirty = false;
            }
            // Scrolls only once selectedIndex reaches 8, by 35 pixels per index past 8; the shown
            // table ends at index 7, so the offset stays 0.
            int scrollOffset = selectedIndex - 8 + 1 > 0 ? (selectedIndex - 8) * rowSpacing : 0;
            if (!collapsing) {
                // During collapse, the shrinking clip set in render is kept instead.
                screen.setClip(0, drawY - 18, 176, 8 * rowSpacing);
            }

            for (int i = 0; i < menuItems.length - hiddenCount; i++) {
                screen.drawImage(itemBackgroundImage, 88, drawY + i * highlightImage.getHeight() - scrollOffset, 3);
            }
            // The highlight is placed by visible row (cursorIndex), so hidden entries leave no
            // gaps.
            screen.drawImage(highlightImage, 88, drawY + (cursorIndex * highlightImage.getHeight()) - scrollOffset, 3);
            int hiddenBefore = 0;
            for (int i = 0; i < menuItems.length; i++) {
                // Each frame the velocity grows by 4 and is added to x (4, 12, 24, 40 ...). Once x
                // passes 110 the row is marked arrived and is drawn at x 88, and sliding ends when
                // the last row has arrived.
                if (rowData[i][2] == 0) {
                    rowData[i][1] += 4;
                    rowData[i][0] += rowData[i][1];
                }
                if (rowData[rowData.length - 1][2] == 1) {
                    itemsSlidingIn = false;
                }
                if (menuItems[i] == null || menuItems[i].equals("")) {
                    hiddenBefore++;
                }
                if (rowData[i][0] > 110) {
                    rowData[i][2] = 1;
                }
                // A visible entry without a slice is drawn as plain text instead.
                if (menuItems[i] != null && !menuItems[i].equals("") && itemImages[i] == null) {
                    TextRenderer.drawText(screen, menuItems[i],
                                    rowData[i][0] > 107 ? 88 : rowData[i][0],
                                    drawY + ((i - hiddenBefore - 1) * itemBackgroundImage.getHeight()) + highlightImage.getHeight() - 5 - scrollOffset,
                                    17, 16711680);
                } else if (itemImages[i] != null) {
                    // While a label is still moving, a second copy 8 pixels behind it is drawn as
                    // well.
                    if (rowData[i][2] == 0) {
                        screen.drawImage(itemImages[i], rowData[i][0] - 8, (drawY + ((i - hiddenBefore) * highlightImage.getHeight())) - scrollOffset, 3);
                    }
                    screen.drawImage(itemImages[i], rowData[i][0] > 110 ? 88 : rowData[i][0], (drawY + ((i - hiddenBefore) * highlightImage.getHeight())) - scrollOffset, 3);
                }
            }
        }
    }

    /**
     * Splits text into lines at most 156 pixels wide and counts six-line pages, rounding up: 13
     * lines give (12 / 6) + 1 = 3 pages, and 0 lines give 1 page, because -1 / 6 truncates to 0.
     */
    private static void loadTextPages(String text) {
        GameState.textLines = null;
        GameState.textLines = MathUtil.wrapText(text, UiResources.fontSmall, 156);
        pageCount = (((GameState.textLines.length - 1) / 6) + 1);
        selectedIndex = 0;
    }

    public static int[] loadArgs;

    /**
     * Animation index for the character screen: 2 on entry, 4 and 5 while moving left and right, 3
     * once settled; 0 means the screen is inactive and lets the menu draw.
     */
    private static int roleState = 0;
    /**
     * Filled in by stepAnimation; both must be 0 before the role texts appear.
     */
    private static short[] offsets = new short[2];
    private static short[] velocities = new short[2];
    public static boolean loading = false;
    static int phase= 0;
    private static short roleIndex = 0;
    public static byte roleStage = 0;
    private static boolean roleReady = true;
    private static Image roleImages[] = new Image[2];
    private static boolean dirty = true;
    private static boolean roleActive = false;
    private static boolean infoDirty = true;

    public static void startLoader() {
        // Passes animation slot 34 in loadArgs before the loader thread starts.
        loadArgs = new int[1];
        loadArgs[0] = 34;
        new LoaderThread().start();
    }

    private static void clearBackground() {
        MainMenuScreen.phase = 0;
        background = null;
    }
    /**
     * Opens the character screen. When the activation record for the current save cannot be
     * loaded, every flag and stored activation is cleared first.
     */
    public static void enterRole() {
        background = null;
        roleReady = true;
        infoDirty = true;
        roleState = 2;

        if (!RoleData.loadRecord(RoleData.activationRecord, RoleData.currentSave)) {
            for (int i = 0; i < RoleData.flags.length; i++) {
                RoleData.flags[i] = false;
                RoleData.storedActivated[i] = false;
            }
        }

        RoleData.loadRecord(RoleData.roleRecord, 6);
        // Sets the first honor, so the honor count in buildRoleInfo is at least 1.
        Honors.earned[0] = true;
        roleInfo = buildRoleInfo();
    }

    public static void releaseRoleImages() {
        for (int i = 0; i < roleImages.length; i++) {
            roleImages[i] = null;
        }

        roleIndex = 0;
        roleState = 0;
        rolePortrait = null;
    }
    private static boolean activationPromptShown = false;
    /**
     * Handles input in priority order: first the activation prompt, then dismissing a message once
     * its fade is done, and then the keys for the screen itself.
     */
    public static void handleRoleInput() {
        if (activationPromptShown) {
            if (KeyPoller.isPressed(0x20000)) {
                activationPromptShown = false;
            }

            if (KeyPoller.isPressed(0x50000)) {
                CommandSender.activate((byte)9, CommandSender.activationArgs[9]);
                activationPromptShown = false;
            }
            return;
        }
        if (SceneManager.showMessage && HudRenderer.fadeDone && KeyPoller.isPressed()) {
            SceneManager.showMessage = false;
            HudRenderer.resetFade();
            return;
        }
        if (KeyPoller.isPressed(0x20000)) {
            KeyPoller.reset();
            // Both branches enter state 17; the first channel id only decides whether scene 30 or
            // 31 is shown.
            if (GameState.channelIds[0].startsWith("0")
                    || GameState.channelIds[0].equals("QQ")) {
                GameState.enterState((byte) 17);
                SceneManager.show(30);
            } else {
                GameState.enterState((byte) 17);
                SceneManager.show(31);
            }
        }

        if (KeyPoller.isPressed(0x50000)) {
            // selectedRole is 1-based, while roleIndex is 0-based.
            GameState.selectedRole = (short) (roleIndex + 1);
            boolean activated =
                CommandSender.seen[roleIndex]
                | RoleData.storedActivated[roleIndex];
            // An inactive role asks for activation once the trial is cleared for this save.
            if (!activated && GameState.trialCleared[RoleData.currentSave -1]) {
                activationPromptShown = true;
                return;
            }

            // Since && binds before ||, this reads as (!activated && !cleared) || (!cleared &&
            // roleIndex != 0). Before the trial is cleared, only role 0, and only if it is
            // activated, gets past this check.
            if (!activated
                && !GameState.trialCleared[RoleData.currentSave -1]
                || !GameState.trialCleared[RoleData.currentSave -1]
                && roleIndex != 0) {
                SceneManager.message = "C\u1eeda \u1ea3i ch\u01a1i th\u1eed ch\u01b0a ho\u00e0n th\u00e0nh!";
                SceneManager.showMessage = true;
                return;
            }

            if (activated) {

                // roleStage 0 starts a fresh game and moves to stage 1; later entries try to
                // restore saved data instead.
                if (roleStage == 0) {
                    GameState.slotValues[GameState.currentSlot] = 0;
                    GameState.enterState(GameState.playState);
                    roleStage = 1;
                    clearBackground();
                } else {
                    // If the slot record loads, the saved arrays are taken over by reference and
                    // the current slot is set to 0; otherwise the first three slots are zeroed.
                    if (RoleData.loadRecord(RoleData.slotRecord, SceneManager.slot)) {
                        GameState.slotValues = GameState.savedSlotValues;
                        GameState.slotFlags = GameState.savedSlotFlags;
                        GameState.slotCounts = GameState.savedSlotCounts;
                        GameState.slotValues[GameState.currentSlot] = 0;
                    } else {
                        for (int i = 0; i < 3; i++) {
                            GameState.slotValues[i] = 0;
                            GameState.slotFlags[i] = false;
                            GameState.slotCounts[i] = 0;
                        }
                    }

                    if (RoleData.loadRecord(RoleData.activationRecord, RoleData.currentSave)) {
                        RoleData.flags = RoleData.storedActivated;
                    } else {
                        RoleData.flags = new boolean[UiResources.roleAnimSets.length];
                    }

                    RoleData.loadRecord("RMS_SJL_ROL_SG", RoleData.currentSave);
                    // Resumes play when this role has a saved record, and otherwise starts it
                    // fresh.
                    if (RoleData.loadRecord(RoleData.roleRecord, GameState.selectedRole)) {
                        GameState.resumeState(GameState.playState);
                        clearBackground();
                    } else {
                        GameState.enterState(GameState.playState);
                        clearBackground();
                    }
                }
            } else {
                SceneManager.message = "Nh\u00e2n v\u1eadt ch\u01b0a k\u00edch ho\u1ea1t!";
                SceneManager.showMessage = true;
            }
        }

        if (KeyPoller.isPressed(4)
            || KeyPoller.isPressed(1)) {
            // Keys 4 or 1 move to the previous role, wrapping to the last one; the offsets are
            // reset and infoDirty makes renderRole load the new portrait.
            roleIndex--;
            if (roleIndex < 0) {
                roleIndex = (short)
                (UiResources.roleTexts.length - 1);
            }
            roleState = 4;
            dirty = true;
            offsets[0] = 0;
            offsets[1] = 0;
            velocities[0] = 0;
            velocities[1] = 0;
            roleInfo = buildRoleInfo();
            infoDirty = true;
        }

        if (KeyPoller.isPressed(8)
            || KeyPoller.isPressed(2)) {
            // Keys 8 or 2 move to the next role and wrap past the last one back to 0.
            roleIndex++;
            if (roleIndex > UiResources.roleTexts.length - 1) {
                roleIndex = 0;
            }

            roleState = 5;
            dirty = true;
            offsets[0] = 0;
            offsets[1] = 0;
            velocities[0] = 0;
            velocities[1] = 0;
            roleInfo = buildRoleInfo();
            infoDirty = true;
        }
    }

    private static Image rolePortrait;
    private static String roleInfo;

    /**
     * Draws nothing while the loader thread is running, because animation slot 34 may still be
     * empty.
     */
    public static void renderRole(Graphics gfx) {
        if (MainMenuScreen.loading) {
            return;
        }

        GameState.drawBackground(gfx, 0);
        EffectPlayer.prepare(GameState.effectData);
        GameState.animations[34].drawEffectAt(
            gfx, roleState, offsets[0], 88, 104, false);
        // Each frame advances the animation for roleState into offsets; the block below settles
        // into state 3 once both offsets are zero.
        GameState.animations[34].stepAnimation((short) roleState, offsets);
        if (infoDirty) {
            rolePortrait = MathUtil.loadImage(
                "roles/role" + roleIndex
            );
            infoDirty = false;
        }
        gfx.drawImage(rolePortrait, 88, 122, 33);

        if (offsets[0] == 0 && offsets[1] == 0) {
            if (roleReady || dirty) {
                roleReady = false;
                roleState = 3;
                dirty = false;
            }
        }
        if (!roleReady) {
            TextPainter.draw(
                gfx,
                UiResources.roleTexts[roleIndex][0],
                26, 7, 20, 62203, -1, 0 );

            // The status line shows the active label when roleActive is set; otherwise it is empty
            // if the trial is cleared, or shows the inactive label if it is not.
            TextPainter.draw(
                gfx, roleActive ? "Đã kích hoạt"
                : GameState.trialCleared[RoleData.currentSave -1]
                ? "" : "Chưa kích hoạt",
                26, 8, 20, roleActive ? 62203 : 16711680,
                -1, 0
            );
            TextPainter.draw(
                gfx, roleInfo, 26, 6,
                20, 62203, -1, 0
            );
        }
        if (activationPromptShown) {
            SceneManager.drawScene(gfx, 29, 0, 0);
            TextPainter.draw(
                gfx, "Võ tướng chưa kích hoạt, kích hoạt ngay?",
                29, 4, 17, 62203, -1, 0 );
        }
        if (SceneManager.showMessage) {
            HudRenderer.drawScrollingBanner(gfx, SceneManager.message);
        }
    }

    /**
     * Builds the role description, with each extra line prefixed by '&', and sets roleActive as a
     * side effect. When a saved record exists for roleIndex + 1, the role also needs
     * CommandSender.locked[6] to count as active, and its level, kills and honor count are shown.
     */
    private static String buildRoleInfo() {
        roleActive = false;
        StringBuffer info = new StringBuffer();

        if (RoleData.loadRecord(RoleData.roleRecord, roleIndex + 1)) {
            // Saved role record found - show detailed stats
            RoleData.storedActivated[0] = true;
            if (RoleData.storedActivated[roleIndex]
                || CommandSender.seen[roleIndex]) {
                if (CommandSender.locked[6])
                    roleActive = true;
            }

            info.append(UiResources.roleTexts[roleIndex][1]);
            info.append("&Cấp bậc:").append(RoleData.saves[RoleData.currentSave - 1].stats[0]);
            info.append("&Địch nhân giết được:").append(GameState.enemiesKilled);
            int honorCount = 0;
            for (int j = 0; j < Honors.earned.length; j++) {
                if (Honors.earned[j]) {
                    honorCount++;
                }
            }
            info.append("&Danh hiệu đạt được:").append(honorCount);
        } else {
            // No saved role record - show defaults
            RoleData.storedActivated[0] = true;

            info.append(UiResources.roleTexts[roleIndex][1]);

            if (RoleData.storedActivated[roleIndex] || CommandSender.seen[roleIndex]) {
                roleActive = true;
            }

            // Without a saved record, an active role shows starting values and an inactive role
            // shows only its base text.
            if (roleActive) {
                info.append("&Cấp bậc: 1");
                info.append("&Địch nhân giết được: 0");
                info.append("&Danh hiệu đạt được: 0");
            }
        }

        return info.toString();
    }


    public static boolean drawDone = false;
    /**
     * Half of the option panel's current height; drawPanel grows it until it reaches half of the
     * layout height.
     */
    public static int expandHeight = 8;
    private static int fillColor = -485687252;
    private static int lightBorderColor = 0xFFFFFF;
    private static int darkBorderColor = 0x252437;
    public static byte optionIndex = 0;
    public static byte maxOption = 100;

    /**
     * Draws the panel half of the layout for an option id.
     */
    public static final void renderOption(Graphics gfx, int option) {
        drawPanel(gfx, getLayout(option)[0]);
    }

    public static void renderOptionSelector(Graphics gfx, int option) {
        int[] layout = getLayout(option)[1];
        switch (option) {
            case 327680:
                if (optionIndex == maxOption) {
                    optionIndex = -2;
                    break;
                }
                optionIndex++;
                optionIndex = optionIndex < 0 ? optionIndex : 0;
                break;
            case 327681:
                optionIndex = optionIndex == maxOption ?
                    (byte)2 : --optionIndex > 0 ? optionIndex : 0;
                break;
        }

        // The selector image is drawn bottom-left (anchor 36) at x + optionIndex * halfWidth along
        // the lower edge, and the label is drawn half a width further right.
        int halfWidth = layout[3] >> 1;
        gfx.drawImage(
            GameState.selectorImage,
            layout[1] + (optionIndex - 0) * halfWidth,
            layout[2] + layout[4], 36
        );
        TextRenderer.drawText(gfx, GameState.selectorLabel,
            layout[1] + (optionIndex + 1) * halfWidth,
            layout[2], 17, GameState.selectorLabelColor
        );
    }

    /**
     * One entry per option id from 327680 to 327683. Each array is {-1, x, y, width, height}: the
     * first is the panel and the second, where present, is the selector box.
     */
    private static int[][][] optionLayouts =
    {
        {{-1, 8, 146, 160, 60}, {-1, 2, 128, 103, 16}},
        {{-1, 8, 146, 160, 60}, {-1, 71, 128, 103, 16}},
        {{-1, 0, 150, 176, 58}, {-1, 0, 134, 16, 16}},
        {{-1, UiResources.referenceCharWidth, 64, (176 - 2 * UiResources.referenceCharWidth), 80}}
    };

    /**
     * Returns null for any other id.
     */
    public static final int[][] getLayout(int id) {
        switch (id) {
            case 327680:
                return optionLayouts[0];

            case 327681:
                return optionLayouts[1];

            case 327682:
                return optionLayouts[2];

            case 327683:
                return optionLayouts[3];
        }
        return null;
    }

    /**
     * Draws a box centred on the panel's middle line and expandHeight * 2 tall, with a light
     * outline one pixel outside and a dark one inside. For layout 0 (y 146, height 60), the box is
     * first 16 pixels tall from y 166, then grows to 24 and is capped at 30 half-height, after
     * which drawDone is set.
     */
    public static final void drawPanel(Graphics gfx, int[] panel) {
        MathUtil.fillAlphaRect(gfx,
                panel[1] - 4,
                (panel[2] + (panel[4] / 2)) - expandHeight - 2,
                panel[3] + 8,
                expandHeight << 1, fillColor);

        gfx.setColor(lightBorderColor);
        gfx.drawRect(
                panel[1] - 4 - 1,
                (panel[2] + (panel[4] / 2)) - expandHeight - 2 - 1,
                (panel[3] + 8) + 1,
                (expandHeight << 1) + 1);

        gfx.setColor(darkBorderColor);
        gfx.drawRect(
                panel[1] - 4,
                (panel[2] + (panel[4] / 2)) - expandHeight - 2,
                (panel[3] + 8) - 1,
                (expandHeight << 1) - 1);

        // Grow the panel until it reaches full height
        if (expandHeight < panel[4] >> 1) {
            expandHeight += 16;
            if (expandHeight >= (panel[4] >> 1)) {
                expandHeight = (panel[4] >> 1);
            }
        } else {
            drawDone = true;
        }
    }

    private static byte fadeStage;
    private static int textHeight;
    /**
     * Sends the intro back to the scrolling text.
     */
    public static void resetIntro() {
        MainMenuScreen.introStage = 0;
    }

    public static void loadDialogCover() {
        GameState.dialogCover = MathUtil.loadImage("dialogCover", GameState.dialogCover);
    }

    private static byte introStage;
    private static int textScroll;
    private static short fadeAlpha = 255;
    /**
     * Key 16 skips the intro: it moves introStage past 0, and any stage above 0 enters nextState.
     */
    public static void updateIntro() {
        if (KeyPoller.isPressed(16)) {
            fadeAlpha = 255;
            fadeStage = 1;
            textScroll = 0;
            introStage++;
        }

        if (introStage > 0) {
            GameState.enterState(GameState.nextState);
        }
    }

    /**
     * The story text rises one pixel per frame from y 199. When it has moved 40 pixels beyond its
     * height, stage 1 enters state 0 on the next frame and a fade-in starts.
     */
    public static void renderIntro(Graphics gfx) {
        GameState.drawBackground(gfx, 0);

        switch (introStage) {
            case 0:
                textHeight = MathUtil.drawScrollText(
                    gfx, "Lo\u1ea1n Tam qu\u1ed1c, qu\u1ea7n h\u00f9ng tranh b\u00e1, c\u00e1c phe ch\u01b0 h\u1ea7u \u0111u\u1ed5i h\u01b0\u01a1u \u1edf Trung Nguy\u00ean. \u0110\u1ec3 tranh gi\u00e0nh m\u1ee5c ti\u00eau qu\u00e2n s\u1ef1 tr\u1ecdng y\u1ebfu l\u00e0 \u0111\u1ea5t H\u1ee3p Ph\u00ec, \u0110\u00f4ng Ng\u00f4 T\u00f4n Quy\u1ec1n t\u1ef1 m\u00ecnh d\u1eabn m\u1ea5y ch\u1ee5c m\u00e3nh t\u01b0\u1edbng, kh\u1edfi m\u01b0\u1eddi v\u1ea1n tinh binh, quy\u1ebft chi\u1ebfm \u0111\u1ea5t H\u1ee3p Ph\u00ec. Danh t\u01b0\u1edbng n\u01b0\u1edbc Ng\u1ee5y Tr\u01b0\u01a1ng Li\u00eau, ch\u1ec9 c\u00f3 ch\u01b0a \u0111\u1ea7y t\u00e1m ng\u00e0n binh s\u0129, c\u00f9ng \u0111\u1ea1i qu\u00e2n T\u00f4n Quy\u1ec1n tri\u1ec3n khai m\u1ed9t cu\u1ed9c ch\u00e9m gi\u1ebft sinh t\u1eed. Nh\u1ea5t t\u01b0\u1edbng c\u00f4ng th\u00e0nh v\u1ea1n c\u1ed1t kh\u00f4, ngh\u00ecn n\u0103m sau, s\u00f4ng kia cu\u1ed3n cu\u1ed9n n\u01b0\u1edbc v\u1eabn lo\u00e1ng tho\u00e1ng l\u1eddi k\u1ec3 v\u1ec1 cu\u1ed9c chi\u1ebfn H\u1ee3p Ph\u00ec v\u1edbi m\u1ed9t tr\u00e0ng kinh t\u00e2m \u0111\u1ed9ng ph\u00e1ch......",
                    200 - (++textScroll),
                    new short[] {-1, 20, 20, 136, 178}, 17, 16764536
                );
                gfx.drawImage(GameState.dialogCover, 88, 20, 17);
                // Transform 3 is Sprite.TRANS_ROT180, so the cover appears again upside down and
                // bottom-centred at the foot of the screen.
                gfx.drawRegion(GameState.dialogCover, 0, 0,
                    GameState.dialogCover.getWidth(),
                    GameState.dialogCover.getHeight(),
                    3, 88, 198, 33 );

                if ((textScroll - 40) >= textHeight) {
                    textScroll = 0;
                    introStage++;
                    fadeStage = 1;
                }
                break;

            case 1:
                GameState.enterState(0);
                break;
        }

        // Alpha drops by 10 per frame, 255, 245, ... 5, so 26 darkened frames are drawn before it
        // goes negative and the fade stops; shifting alpha into the top byte gives black at that
        // opacity.
        switch (fadeStage) {
            case 1:
                fadeAlpha -= 10;
                if (fadeAlpha < 0) {
                    fadeStage = -1;
                    break;
                }
                MathUtil.fillAlphaRect(
                    gfx, 0, 0, 176, 208, fadeAlpha << 24
                );
                break;
        }
    }

    /**
     * Merges the item into an entry of the same kind by adding amount to its count in data[2];
     * otherwise it stores the item under its id with data[2] set to amount. It returns true in
     * both cases, and the short count wraps if it goes past 32767.
     */
    public static boolean tallyLoot(Item item, int amount) {
        for (Enumeration keys = lootTally.keys(); keys.hasMoreElements();) {
            Item tallied = (Item) lootTally.get(keys.nextElement());
            if (Item.sameKind(tallied, item)) {
                tallied.data[2] += amount;
                return true;
            }
        }
        item.data[2] = (short) amount;
        lootTally.put(String.valueOf(item.getId()), item);
        return true;
    }

    /**
     * An item whose id is already present replaces the earlier entry.
     */
    public static boolean tallyEquipment(Item item) {
        equipmentTally.put(String.valueOf(item.getId()), item);
        return true;
    }

    /**
     * Keyed by the item id as a string; enumeration order is not defined by Hashtable.
     */
    public static Hashtable lootTally = new Hashtable();
    public static Hashtable equipmentTally = new Hashtable();
}
