/*
 * Starts a fresh game with no save present, picking the third mode by wrapping up from the first.
 * It checks the ready state, then that the board begins at level 1 with no score, with mode 2's
 * time and target, and with no line already on it.
 */
package game;

import static game.GameHarness.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import canvas.SaveManager;

public class NewGameTest {

    @Test
    public void newModeReadyThenTheBoardWithTimeAndTargetOfItsStage() {
        startToMenu();
        assertFalse(SaveManager.getInstance().hasSave());
        openMenuItem("new");
        waitForScreen(ModeScreen.class);
        action(Canvas.UP); // wraps to the third mode
        action(Canvas.FIRE);
        waitForScreen(ResultScreen.class);
        assertEquals(2, GameScreen.mode);
        assertEquals(ResultScreen.STATE_READY, field(screen(), "state"));

        startLevel();
        GameScreen game = (GameScreen) screen();
        assertEquals(1, field(game, "level"));
        assertEquals(0, field(game, "score"));
        // A delta of 1 lets the clock have ticked once before timeLeft is read.
        assertEquals("mode 2 starts with 50 time", 50, (Integer) field(game, "timeLeft"), 1);
        assertEquals("and a target of 40", 40, field(game, "target"));
        int[] tiles = (int[]) field(game, "tiles");
        assertEquals(-1, new GemBoard().findMatches(tiles)[0]);
    }
}
