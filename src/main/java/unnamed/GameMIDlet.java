/*
 * Builds the game on the first startApp and shows its canvas. Pausing or destroying stops the loop
 * through MainCanvas.running.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GameMIDlet extends MIDlet {
    private MainCanvas canvas;

    protected void startApp() {
        // startApp runs again after a pause, so the canvas and the state are created only once.
        if (canvas == null) {
            canvas = new MainCanvas();
            GameState.init(this);
        }
        Display.getDisplay(this).setCurrent(canvas);
        canvas.start();
    }

    protected void pauseApp() {
        MainCanvas.running = false;
    }

    protected void destroyApp(boolean unconditional) {
        MainCanvas.running = false;
    }
}
