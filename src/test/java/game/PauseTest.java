/*
 * Checks the pause flow from a running board. The left soft key opens the menu with the pause
 * labels, and continue returns to the same board with the same tiles array. Main asks first,
 * staying on the pause menu after No and going to the main menu after Yes. Pausing the MIDlet
 * itself must also open the pause menu.
 */
package game;

import static game.GameHarness.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class PauseTest {

    @Test
    public void pauseMenuContinuesTheSameBoardAndMainAsksBeforeLeaving() {
        startToMenu();
        GameScreen game = newGame(0);
        int[] tiles = (int[]) field(game, "tiles");
        GameCanvas canvas = (GameCanvas) current();

        press(LEFT_SOFT);
        waitForScreen(MainMenu.class);
        assertSame(MenuLabels.pauseMenuLabels, field(screen(), "labels"));
        openMenuItem("continue");
        waitFor("the same board", () -> screen() == game);
        // assertSame on the array shows the board was not regenerated.
        assertSame(tiles, field(game, "tiles"));

        press(LEFT_SOFT);
        waitForScreen(MainMenu.class);
        openMenuItem("main");
        waitFor("the return dialog", () -> current() instanceof game2.ReturnMenuDialog);
        press(RIGHT_SOFT);
        waitFor("the pause menu again", () -> current() == canvas);
        assertSame(MenuLabels.pauseMenuLabels, field(screen(), "labels"));
        openMenuItem("main");
        waitFor("the return dialog", () -> current() instanceof game2.ReturnMenuDialog);
        press(LEFT_SOFT);
        waitFor("the main menu", () -> current() == canvas
                && field(screen(), "labels") == MenuLabels.mainMenuLabels);

        newGame(0);
        MIDletBridge.getMIDletAccess().pauseApp();
        waitForScreen(MainMenu.class);
        assertSame("pausing the MIDlet opens the pause menu", MenuLabels.pauseMenuLabels, field(screen(), "labels"));
    }
}
