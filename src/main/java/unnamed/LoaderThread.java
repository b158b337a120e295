package unnamed;

// Loads the animation banks MainMenuScreen.loadArgs names while the screen waits on MainMenuScreen.loading.
public final class LoaderThread extends Thread {

    public void run() {
        try {
            for (int i = 0; i < MainMenuScreen.loadArgs.length; i++) {
                GameState.loadAnimation(MainMenuScreen.loadArgs[i]);
            }
        } finally {
            // Cleared even when a load throws, so the waiting screen never waits forever.
            MainMenuScreen.loading = false;
        }
    }
}
