package game;

import static game.GameHarness.*;

import org.junit.Test;

public class ExitUrlTest {

    @Test
    public void aboutScreenLeftSoftKeyOpensTheUrlAndEnds() {
        startToMenu();
        java.util.List<String> urls = watchUrlRequests();
        openMenuItem("exit");
        waitFor("the exit dialog", () -> current() instanceof game2.ExitDialog);
        press(LEFT_SOFT);
        waitFor("the about screen", () -> current() instanceof game2.AboutScreen);
        press(LEFT_SOFT);
        waitFor("the URL request", () -> urls.toString().contains("http://portal.games.example/gamecms/go/jpgd"));
        waitForTheMIDletToEnd();
    }
}
