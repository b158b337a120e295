package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

// Starts the game in MicroEmulator without a window, stops its loop, then steps it frame by frame as the canvas does.
final class Phone {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    static final Vector requests = new Vector();
    static Image screen;
    static MainCanvas canvas;

    static synchronized void start() throws InterruptedException {
        if (canvas != null) {
            return;
        }
        Message.addListener((level, title, text, error) -> requests.addElement(text));
        Headless.main(new String[] {"--appclassloader", "system", "unnamed.GameMIDlet"});
        for (int i = 0; i < 200 && GameState.state != GameState.MENU; i++) {
            Thread.sleep(50);
        }
        MainCanvas.running = false;
        Thread.sleep(300);
        canvas = (MainCanvas) Display.getDisplay(GameState.midlet).getCurrent();
        screen = Image.createImage(176, 208);
    }

    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            KeyPoller.update();
            GameState.update();
            Graphics g = screen.getGraphics();
            GameState.paint(g);
        }
    }

    static void tap(int keyCode) {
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
        MainMenuScreen.initialized = true;
        frames(40);
    }

    static Object field(Class owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    static int pixel(int x, int y) {
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }
}
