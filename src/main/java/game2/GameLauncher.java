/*
 * Static entry point that starts the shared canvas state and shows the splash sequence, keeping
 * the current screen so that host lifecycle calls can be forwarded to it.
 */
package game2;

import javax.microedition.midlet.MIDlet;

public class GameLauncher {
    private static GameCanvas currentScreen;

    private GameLauncher() {
    }

    public static void start(MIDlet mIDlet, FinishListener listener) {
        GameCanvas.initialize(mIDlet);
        currentScreen = new SplashScreen(listener);
    }

    public static void onHide() {
        if (currentScreen != null) {
            currentScreen.hideNotify();
        }
    }

    /**
     * SplashScreen.run also calls this when its sequence ends, and clearing the reference makes
     * later onHide and stop calls do nothing.
     */
    public static void stop() {
        if (currentScreen != null) {
            currentScreen.onStop();
        }
        currentScreen = null;
    }

    public static boolean isSoundOn() {
        // The flag is true until the player declines sound on the splash prompt.
        return SplashScreen.soundEnabled;
    }

    public static interface FinishListener {
        public void onFinished();
    }
}
