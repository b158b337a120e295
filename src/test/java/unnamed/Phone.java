package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

// Starts the game in MicroEmulator without a window, stops its loop, then steps it frame by frame as the canvas does.
final class Phone {
    /**
     * The negative key codes the emulated device sends for the arrows, fire and the soft keys.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    /**
     * Holds the text of every emulator message, which is where link requests show up.
     */
    static final Vector requests = new Vector();
    static Image screen;
    static MainCanvas canvas;

    static synchronized void start() throws InterruptedException {
        if (canvas != null) {
            return;
        }
        Message.addListener((level, title, text, error) -> requests.addElement(text));
        // The system class loader makes the game use the same static fields the tests read and
        // write.
        Headless.main(new String[] {"--appclassloader", "system", "unnamed.GameMIDlet"});
        // Waits up to 200 x 50 ms, about 10 s, for the menu.
        for (int i = 0; i < 200 && GameState.state != GameState.MENU; i++) {
            Thread.sleep(50);
        }
        // Stops the canvas loop. The sleep gives the loop time to exit, so only the test thread
        // updates the game from here on.
        MainCanvas.running = false;
        Thread.sleep(300);
        canvas = (MainCanvas) Display.getDisplay(GameState.midlet).getCurrent();
        // The canvas is taken off the display, and frames are painted into a 176x208 image that
        // pixel() reads.
        Display.getDisplay(GameState.midlet).setCurrent(new Form(""));
        screen = Image.createImage(176, 208);
    }

    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            // The game loop's order: poll keys, update, paint.
            KeyPoller.update();
            GameState.update();
            Graphics g = screen.getGraphics();
            GameState.paint(g);
        }
    }

    static void tap(int keyCode) {
        // Keys go through the canvas so KeyPoller sees them as a real device would: down for one
        // frame, then up for one frame.
        canvas.keyPressed(keyCode);
        frames(1);
        canvas.keyReleased(keyCode);
        frames(1);
    }

    // Back to the menu list with its rows in place.
    static void menu() {
        KeyPoller.reset();
        GameState.enterState(GameState.MENU);
        frames(1);
        // After one frame the title is already dismissed. 40 frames match the slide-in that a_
        // waits for.
        MainMenuScreen.titleDismissed = true;
        frames(40);
    }

    // From the menu list: Start (row 0) or Continue (row 1), then the save; leaves the game where that leads.
    static void pickSave(int row, int save) {
        menu();
        for (int i = 0; i < row; i++) {
            tap(DOWN);
        }
        tap(FIRE);
        frames(12);
        // Saves count from 1, so save 1 needs no move.
        for (int i = 1; i < save; i++) {
            tap(DOWN);
        }
        tap(FIRE);
        frames(2);
    }

    // A new game on the save, the intro skipped, waiting on role selection with its bank loaded.
    static void newGame(int save) throws InterruptedException {
        pickSave(0, save);
        // '0' skips the intro.
        tap('0');
        frames(2);
        // Role data loads on another thread, so this polls until it is done.
        while (MainMenuScreen.loading) {
            Thread.sleep(20);
        }
        frames(2);
    }

    // A new game on save 1 with the first general, in the trial level once its opening scene is through.
    static PlayerUnit play() throws Exception {
        RoleData.clearSave(1);
        newGame(1);
        tap(FIRE);
        frames(2);
        // Confirms the opening scene until sceneStep goes negative, at most 400 times.
        for (int i = 0; i < 400 && sceneStep() >= 0; i++) {
            tap(FIRE);
        }
        return GameState.player;
    }

    // A blow the hero cannot survive, then the defeat dialog confirmed.
    static void defeat(PlayerUnit hero) {
        // With no defence the 9999 hit is not reduced.
        hero.stats[7] = 0;
        hero.takeDamage(first(Monster.class), 9999);
        frames(40);
        tap(FIRE);
        frames(3);
    }

    static int sceneStep() throws Exception {
        return ((Integer) field(GameState.class, "sceneStep")).intValue();
    }

    static void hold(int keyCode, int n) {
        canvas.keyPressed(keyCode);
        frames(n);
        canvas.keyReleased(keyCode);
        frames(1);
    }

    static Sprite first(Class kind) {
        for (int i = 0; i < GameState.sprites.length; i++) {
            // Dead sprites (flag 8192) are skipped, so this returns a living sprite of the kind,
            // or null.
            if (kind.isInstance(GameState.sprites[i]) && !GameState.sprites[i].hasFlag(8192)) {
                return GameState.sprites[i];
            }
        }
        return null;
    }

    static Object field(Class owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        // Read with a null receiver, so only static fields work.
        return f.get(null);
    }

    static int pixel(int x, int y) {
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Drops the alpha so colours compare as 0xRRGGBB.
        return rgb[0] & 0xFFFFFF;
    }
}
