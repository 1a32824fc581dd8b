/*
 * Plays whole levels through the emulator. The first test scores lines until the target is met and
 * passes to level 2, then runs out of time and returns to the main menu with the score offered to
 * the table. The second test starts at level 80 and checks that passing it reaches the win state.
 * playUntilTheLevelEnds keeps swapping line-making pairs until the board screen is replaced.
 */
package game;

import static game.GameHarness.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class LevelEndTest {

    @BeforeClass
    public static void startToTheMenu() {
        startToMenu();
    }

    /** Plays lines until the board gives way to the result screen. */
    private static ResultScreen playUntilTheLevelEnds(GameScreen game) {
        while (screen() == game) {
            waitForBoardAtRest(game);
            // The screen is checked again after the board rests because the last clear may already
            // have ended the level; a swap then would press keys on the result screen.
            if (screen() != game) {
                break;
            }
            int before = (Integer) field(game, "score");
            swapByKeys(game, findSwap((int[]) field(game, "tiles"), true));
            // Either a higher score or a change of screen ends the wait, so the loop never stalls
            // on the final swap.
            waitFor("the line to clear", () -> (Integer) field(game, "score") > before || screen() != game);
        }
        return (ResultScreen) screen();
    }

    private static Object state(ResultScreen result) {
        return field(result, "state");
    }

    @Test
    public void reachingTheTargetPassesToTheNextLevelAndRunningOutOfTimeFails() {
        GameScreen game = newGame(0);
        ResultScreen result = playUntilTheLevelEnds(game);
        assertEquals(ResultScreen.STATE_PASS, state(result));
        // 30 is mode 0's level-1 target of 15 stored doubled, as the level table gives.
        assertTrue((Integer) field(game, "progress") >= 30);
        // Fire is pressed only once the board has emptied out, with no sprites left and the last
        // slot set to -1.
        waitFor("the board to clear", () -> ((SpriteList) field(result, "sprites")).isEmpty()
                && ((int[]) field(result, "slots"))[63] == -1);
        action(Canvas.FIRE);
        waitFor("the next level", () -> state(result).equals(ResultScreen.STATE_READY));
        // Passing moves to level 2 with progress reset, and the new target, 20 doubled, comes from
        // the same table.
        assertEquals(2, field(game, "level"));
        assertEquals(0, field(game, "progress"));
        assertEquals("level 2 of mode 0 aims at 40", 40, field(game, "target"));

        startLevel();
        int score = (Integer) field(game, "score");
        setField(game, "timeLeft", Integer.valueOf(1));
        waitForScreen(ResultScreen.class);
        assertEquals(ResultScreen.STATE_FAIL, state(result));
        action(Canvas.FIRE);
        waitForScreen(MainMenu.class);
        assertEquals(MenuLabels.mainMenuLabels, field(screen(), "labels"));
        // The table is read from the high-score screen's own field, and the score only has to be
        // one of its entries.
        int[] scores = (int[]) field(manager().highScoreScreen, "scores");
        assertTrue("the score is offered to the high scores",
                java.util.Arrays.stream(scores).anyMatch(s -> s == score));
    }

    @Test
    public void passingLevel80Wins() {
        GameScreen game = newGame(1);
        // Setting the level field to 80 skips playing the levels before it.
        setField(game, "level", Integer.valueOf(80));
        ResultScreen result = playUntilTheLevelEnds(game);
        assertEquals(ResultScreen.STATE_PASS, state(result));
        waitFor("the board to clear", () -> ((SpriteList) field(result, "sprites")).isEmpty()
                && ((int[]) field(result, "slots"))[63] == -1);
        action(Canvas.FIRE);
        waitFor("the win screen", () -> state(result).equals(ResultScreen.STATE_WIN));
        action(Canvas.FIRE);
        waitForScreen(MainMenu.class);
    }
}
