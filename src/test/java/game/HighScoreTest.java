/*
 * Checks the high-score table both through play and through direct calls, comparing against the
 * five ints the table stores as record 1 of its record store. Expected tables are computed as the
 * five largest of the stored values plus the new scores, so the tests hold whatever the store held
 * before. Both tests share one launch to the main menu.
 */
package game;

import static game.GameHarness.*;
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Arrays;
import java.util.stream.IntStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class HighScoreTest {

    @BeforeClass
    public static void startToTheMenu() {
        startToMenu();
    }

    private static int[] storedTable() throws Exception {
        // false means the store must already exist. Record 1 is read as five ints, highest first,
        // and the store can be closed before parsing because the bytes are already in the array.
        RecordStore store = RecordStore.openRecordStore("${game.name}HighScore", false);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        store.closeRecordStore();
        int[] table = new int[5];
        for (int i = 0; i < 5; i++) {
            table[i] = in.readInt();
        }
        return table;
    }

    private static int[] topFive(int[] table, int[] added) {
        // Old and new values are sorted ascending and the last five are taken in reverse. For
        // example, {50, 40, 30, 20, 10} plus 35 gives {50, 40, 35, 30, 20}.
        int[] all = IntStream.concat(Arrays.stream(table), Arrays.stream(added)).sorted().toArray();
        int[] top = new int[5];
        for (int i = 0; i < 5; i++) {
            top[i] = all[all.length - 1 - i];
        }
        return top;
    }

    @Test
    public void aFinishedGamesScoreEntersTheTableAndTheScoreScreenShowsIt() throws Exception {
        int[] before = storedTable();
        GameScreen game = newGame(0);
        swapByKeys(game, findSwap((int[]) field(game, "tiles"), true));
        waitFor("a score", () -> (Integer) field(game, "score") > 0);
        // Waiting for the board to rest lets any chain of further clears add its points before the
        // score is read.
        waitForBoardAtRest(game);
        int score = (Integer) field(game, "score");
        // With one unit of time left, the level soon fails and the finished game's score goes to
        // the table.
        setField(game, "timeLeft", Integer.valueOf(1));
        waitForScreen(ResultScreen.class);
        action(Canvas.FIRE);
        waitForScreen(MainMenu.class);

        int[] expected = topFive(before, new int[] {score});
        assertArrayEquals(expected, storedTable());
        openMenuItem("score");
        waitForScreen(HighScoreScreen.class);
        assertArrayEquals(expected, (int[]) field(screen(), "scores"));
        press(RIGHT_SOFT);
        waitForScreen(MainMenu.class);
    }

    @Test
    public void scoresAreInsertedInOrderAndOnlyAboveTheFifth() throws Exception {
        HighScoreScreen table = manager().highScoreScreen;
        int[] before = storedTable();
        // Eight scores in mixed order, including very small ones, check that insertion keeps
        // descending order and that values under the fifth entry are dropped.
        int[] added = {7, 30, 12, 3, 25, 18, 1, 0};
        for (int i = 0; i < added.length; i++) {
            table.submitScore(added[i]);
        }
        int[] expected = topFive(before, added);
        assertArrayEquals(expected, (int[]) field(table, "scores"));
        assertArrayEquals(expected, storedTable());
        // A score equal to the fifth entry does not qualify; one point more does.
        assertFalse(table.qualifiesForHighScore(expected[4]));
        assertTrue(table.qualifiesForHighScore(expected[4] + 1));
    }
}
