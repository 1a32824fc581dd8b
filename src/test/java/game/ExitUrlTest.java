/*
 * Checks that the left soft key on the about screen, reached through exit, makes the MIDlet
 * request its portal URL and then end.
 */
package game;

import static game.GameHarness.*;

import org.junit.Test;

public class ExitUrlTest {

    @Test
    public void aboutScreenLeftSoftKeyOpensTheUrlAndEnds() {
        startToMenu();
        java.util.List<String> urls = watchUrlRequests();
        exitToAboutScreen();
        press(LEFT_SOFT);
        waitFor("the URL request", () -> urls.toString().contains("http://portal.games.example/gamecms/go/jpgd"));
        waitForTheMIDletToEnd();
    }
}
