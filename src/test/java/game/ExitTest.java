/*
 * Walks the exit path: No on the exit dialog returns to the same canvas showing the main menu,
 * while Yes leads to the about screen, whose right soft key ends the MIDlet without asking the
 * host to open any URL.
 */
package game;

import static game.GameHarness.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class ExitTest {

    @Test
    public void exitDialogNoReturnsYesShowsAboutWhoseRightSoftKeyEnds() {
        startToMenu();
        Object canvas = current();
        openMenuItem("exit");
        waitFor("the exit dialog", () -> current() instanceof game2.ExitDialog);
        press(RIGHT_SOFT);
        waitFor("the menu again", () -> current() == canvas);
        assertTrue(screen() instanceof MainMenu);

        java.util.List<String> urls = watchUrlRequests();
        exitToAboutScreen();
        press(RIGHT_SOFT);
        waitForTheMIDletToEnd();
        pause(500);
        assertTrue("no URL is opened", urls.isEmpty());
    }
}
