/*
 * Checks that choosing "more" on the main menu makes the MIDlet request its portal URL and then
 * end.
 */
package game;

import static game.GameHarness.*;

import org.junit.Test;

public class MoreTest {

    @Test
    public void moreOpensTheUrlAndEnds() {
        startToMenu();
        java.util.List<String> urls = watchUrlRequests();
        openMenuItem("more");
        waitFor("the URL request", () -> urls.toString().contains("http://portal.games.example/gamecms/go/jpgd"));
        waitForTheMIDletToEnd();
    }
}
