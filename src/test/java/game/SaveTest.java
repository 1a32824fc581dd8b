/*
 * Follows a save through its whole life. Exiting with no score stores nothing, while exiting after
 * scoring in mode 2 writes the level, score and mode to the record store. "new" then asks whether
 * to continue. No starts over in a chosen mode with the score reset, while Yes returns to the
 * ready state with the saved score, level and mode and a fresh board.
 */
package game;

import static game.GameHarness.*;
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.junit.Test;

import canvas.SaveManager;

public class SaveTest {

    /**
     * Opens an item that shows the exit dialog and answers No, so the game keeps running on the
     * same canvas.
     */
    private static void openAndSayNo(String item) {
        Object canvas = current();
        openMenuItem(item);
        waitFor("the exit dialog", () -> current() instanceof game2.ExitDialog);
        press(RIGHT_SOFT);
        waitFor("the menu again", () -> current() == canvas);
    }

    /** From the board or the pause menu: "main", then Yes. */
    private static void backToMainMenu() {
        // On the board, the left soft key must first open the pause menu, where "main" is offered.
        if (screen() instanceof GameScreen) {
            press(LEFT_SOFT);
            waitForScreen(MainMenu.class);
        }
        openMenuItem("main");
        waitFor("the return dialog", () -> current() instanceof game2.ReturnMenuDialog);
        press(LEFT_SOFT);
        // Labels are compared by reference, so the wait ends only on the main menu's own label
        // array.
        waitFor("the main menu", () -> field(screen(), "labels") == MenuLabels.mainMenuLabels);
    }

    private static int[] savedRecord() throws RecordStoreException, IOException {
        RecordStore store = RecordStore.openRecordStore("DataPong", false);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        store.closeRecordStore();
        // Record 1 is read as three ints, and the store can be closed first because the bytes are
        // already in the array.
        return new int[] {in.readInt(), in.readInt(), in.readInt()};
    }

    @Test
    public void exitSavesAScoredGameAndNewOffersToContinueIt() throws Exception {
        startToMenu();
        openAndSayNo("exit");
        assertFalse("nothing is saved with no score", SaveManager.getInstance().hasSave());

        // Mode 2 is chosen so that the mode seen later, 0 or 2, shows which answer was taken.
        GameScreen game = newGame(2);
        int before = (Integer) field(game, "score");
        swapByKeys(game, findSwap((int[]) field(game, "tiles"), true));
        waitFor("a score", () -> (Integer) field(game, "score") > before);
        waitForBoardAtRest(game);
        int score = (Integer) field(game, "score");
        press(LEFT_SOFT);
        waitForScreen(MainMenu.class);
        openAndSayNo("exit");
        assertTrue(SaveManager.getInstance().hasSave());
        assertArrayEquals("level, score and mode go to RMS", new int[] {1, score, 2}, savedRecord());

        backToMainMenu();
        openMenuItem("new");
        // The continue question is itself a displayable, shown in place of the game canvas.
        waitFor("the continue question", () -> current() instanceof SaveManager);
        press(RIGHT_SOFT);
        waitForScreen(ModeScreen.class);
        // Fire on the mode screen takes the first mode, 0, which shows that No drops the saved
        // mode.
        action(Canvas.FIRE);
        waitForScreen(ResultScreen.class);
        assertEquals(0, GameScreen.mode);
        assertEquals(0, field(game, "score"));
        // Starting the level puts the board on screen, which backToMainMenu handles with its left
        // soft key.
        startLevel();

        backToMainMenu();
        openMenuItem("new");
        waitFor("the continue question", () -> current() instanceof SaveManager);
        press(LEFT_SOFT);
        waitForScreen(ResultScreen.class);
        assertEquals(ResultScreen.STATE_READY, field(screen(), "state"));
        assertEquals(score, field(game, "score"));
        assertEquals(1, field(game, "level"));
        assertEquals(2, GameScreen.mode);
        assertEquals("a new board", 0, field(game, "progress"));
    }
}
