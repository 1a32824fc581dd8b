/*
 * Plays on one board, shared by all the tests and started once in mode 0, covering cursor wrap, a
 * line-making swap by keys, a swap that makes no line and is undone, and a swap by taps. Each test
 * first waits for the board to rest and reads the tiles afresh, since the test order is not fixed.
 * tiles() copies the array so that later changes by the game leave a snapshot unchanged.
 */
package game;

import static game.GameHarness.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class PlayTest {

    private static GameScreen game;

    @BeforeClass
    public static void startAGame() {
        startToMenu();
        game = newGame(0);
    }

    private static int[] tiles() {
        return (int[]) ((int[]) field(game, "tiles")).clone();
    }

    private static int score() {
        return (Integer) field(game, "score");
    }

    @Test
    public void cursorMovesAndWrapsAtTheEdges() {
        waitForBoardAtRest(game);
        int x = (Integer) field(game, "cursorX"), y = (Integer) field(game, "cursorY");
        // Pressing left x + 1 times from column x passes column 0 once and lands on column 7.
        for (int i = 0; i <= x; i++) {
            action(Canvas.LEFT);
        }
        assertEquals("left of column 0 is column 7", 7, field(game, "cursorX"));
        // Number key 6 moves right, wrapping from column 7 to column 0.
        press(Canvas.KEY_NUM6);
        assertEquals(0, field(game, "cursorX"));
        // Number key 2 moves up, so y + 1 presses from row y wrap to row 7.
        for (int i = 0; i <= y; i++) {
            press(Canvas.KEY_NUM2);
        }
        assertEquals("above row 0 is row 7", 7, field(game, "cursorY"));
        action(Canvas.DOWN);
        assertEquals(0, field(game, "cursorY"));
        assertEquals(Boolean.FALSE, field(game, "selected"));
    }

    @Test
    public void swapThatMakesALineClearsScoresAndDropsNewTiles() {
        waitForBoardAtRest(game);
        int before = score(), progressBefore = (Integer) field(game, "progress");
        swapByKeys(game, findSwap(tiles(), true));
        waitFor("the line to clear", () -> score() >= before + 3);
        waitForBoardAtRest(game);
        // The score and the progress toward the target must grow by the same amount for the clear.
        assertEquals(score() - before, (Integer) field(game, "progress") - progressBefore);
        int[] after = tiles();
        assertEquals("every line is cleared", -1, new GemBoard().findMatches(after)[0]);
        for (int i = 0; i < 64; i++) {
            assertTrue(after[i] >= 0 && after[i] < 7);
        }
    }

    @Test
    public void swapThatMakesNoLineSwapsBack() {
        waitForBoardAtRest(game);
        int[] before = tiles();
        int score = score();
        int[] swap = findSwap(before, false);
        swapByKeys(game, swap);
        // Waiting until the first cell has changed makes the up press land while the swap is
        // running.
        waitFor("the swap to start", () -> tiles()[swap[0]] != before[swap[0]]);
        action(Canvas.UP); // ignored while the tiles swap and swap back
        waitForBoardAtRest(game);
        // After the swap back, the board must equal the snapshot exactly, with the score
        // unchanged.
        assertArrayEquals(before, tiles());
        assertEquals(score, score());
    }

    @Test
    public void tappingATileThenItsNeighbourSwapsThem() {
        waitForBoardAtRest(game);
        int before = score();
        int[] swap = findSwap(tiles(), true);
        tapCell(swap[0]);
        // The first tap only selects; the second, on the neighbour, starts the swap.
        assertEquals(Boolean.TRUE, field(game, "selected"));
        tapCell(swap[1]);
        waitFor("the line to clear", () -> score() >= before + 3);
    }
}
