/*
 * Drives the game from a background thread. Each pass measures the time since the last pass, then
 * polls keys and updates the game under a shared lock unless paused, repaints, waits for that
 * paint and sleeps out the rest of a 65 ms step. Key events turn device codes into KeyPoller
 * masks. Losing the screen pauses the game and clears the held keys; getting it back resumes.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// The full-screen canvas and its fixed-step loop: keys, then the hub's update, then a paint, every 65 ms.
public final class MainCanvas extends Canvas implements Runnable {
    private static final int FRAME = 65;
    public static volatile boolean running;
    // Update and paint never overlap, also when the phone repaints the screen on its own.
    private static final Object frame = new Object();
    private Thread thread;

    public MainCanvas() {
        setFullScreenMode(true);
    }

    public void start() {
        // A new thread starts only when none is alive, so repeated start calls never run two
        // loops.
        if (thread == null || !thread.isAlive()) {
            running = true;
            thread = new Thread(this);
            thread.start();
        }
    }

    public void run() {
        long last = System.currentTimeMillis();
        while (running) {
            long now = System.currentTimeMillis();
            // Measured start to start, so it includes the previous pass's sleep as well as its
            // work.
            GameState.elapsedTime = (int) (now - last);
            last = now;
            synchronized (frame) {
                if (!MainMenuScreen.paused) {
                    KeyPoller.update();
                    GameState.update();
                }
            }
            repaint();
            // Blocks until paint has run, so the frame is drawn before the sleep and before the
            // next update.
            serviceRepaints();
            long spent = System.currentTimeMillis() - now;
            try {
                // Sleeps at least 5 ms even after an overrun; a pass that took 80 ms still sleeps
                // 5.
                Thread.sleep(Math.max(5, FRAME - spent));
            } catch (InterruptedException e) {
                // An interrupt ends the loop and with it the thread.
                return;
            }
        }
    }

    protected void paint(Graphics g) {
        synchronized (frame) {
            g.setColor(0);
            g.fillRect(0, 0, getWidth(), getHeight());
            GameState.paint(g);
        }
    }

    // Arrows and fire become 1..5, the soft keys 6 and 7; digits, '*' and '#' pass as they are.
    private int toGameKey(int keyCode) {
        if (keyCode >= '0' && keyCode <= '9' || keyCode == '*' || keyCode == '#') {
            return keyCode;
        }
        if (keyCode == -6 || keyCode == -7) {
            // The soft keys -6 and -7 become 6 and 7.
            return -keyCode;
        }
        int action;
        try {
            action = getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
            return 0;
        }
        switch (action) {
            case UP:
                return 1;
            case DOWN:
                return 2;
            case LEFT:
                return 3;
            case RIGHT:
                return 4;
            case FIRE:
                return 5;
            default:
                return 0;
        }
    }

    protected void keyPressed(int keyCode) {
        int mask = KeyPoller.toKeyMask(toGameKey(keyCode));
        if (mask != 0) {
            // downKeys holds every key still down, and the whole set is pushed, not just the new
            // key.
            KeyPoller.downKeys |= mask;
            KeyPoller.pushKey(KeyPoller.downKeys);
        }
    }

    protected void keyReleased(int keyCode) {
        int mask = KeyPoller.toKeyMask(toGameKey(keyCode));
        if (mask != 0) {
            KeyPoller.downKeys &= ~mask;
            KeyPoller.pushKey(KeyPoller.downKeys);
        }
    }

    protected void hideNotify() {
        MainMenuScreen.paused = true;
        // Clears keys held when the screen was lost so none stays down after resuming.
        KeyPoller.reset();
    }

    protected void showNotify() {
        MainMenuScreen.paused = false;
    }
}
