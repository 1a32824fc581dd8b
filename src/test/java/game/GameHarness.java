package game;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

/**
 * Test helper: starts the real GameMIDlet in MicroEmulator headless, in-process, plays it
 * through the display as a player does, and reads the state the game keeps.
 */
public class GameHarness {

    /**
     * These are the raw key codes the emulated device sends for the left and right soft keys.
     */
    public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;
    /**
     * This is the pixel size of one board cell, and it must match the game's drawing for tapCell
     * to hit cell centres.
     */
    public static final int CELL = 22;

    /** Starts the MIDlet as the phone does and waits for the launcher's title. */
    public static void launch() {
        // Headless runs on its own thread so this thread stays free to drive and poll the display;
        // the 240x320 size is what the tap coordinates in the tests assume.
        new Thread(() -> Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory",
                "--resizableDevice", "240", "320", "game.GameMIDlet"})).start();
        waitFor("the title", () -> current() instanceof game2.SplashScreen);
    }

    /** Waits for the sound question and answers it with the given soft key. */
    public static void answerSound(int soundKey) {
        // Once the splash flag turns false, the same canvas is asking the sound question.
        waitFor("the sound question", () -> !(Boolean) field(current(), "showingSplash"));
        press(soundKey);
    }

    public static void start(int soundKey) {
        launch();
        answerSound(soundKey);
    }

    public static void startToMenu() {
        start(LEFT_SOFT);
        waitForScreen(MainMenu.class);
    }

    /** Collects what the MIDlet asks the host to open (platformRequest). */
    public static java.util.List<String> watchUrlRequests() {
        // The listener is called from the emulator's thread while the test thread reads, so the
        // list must tolerate concurrent access.
        final java.util.List<String> messages = new java.util.concurrent.CopyOnWriteArrayList<String>();
        // The host's open request arrives as an emulator message, so the URL is looked for in its
        // title and text.
        Message.addListener((level, title, text, error) -> messages.add(title + " " + text));
        return messages;
    }

    public static void waitForTheMIDletToEnd() {
        waitFor("the MIDlet to end", () -> !(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet));
    }

    public static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    public static Displayable current() {
        return display().getCurrent();
    }

    public static BaseScreen screen() {
        Displayable d = current();
        // This is null while a dialog or other non-GameCanvas is current; manager() then throws,
        // and waitFor treats that as not ready yet.
        return d instanceof GameCanvas ? ((GameCanvas) d).getScreen() : null;
    }

    public static ScreenManager manager() {
        return screen().screenManager;
    }

    /** Presses and releases a raw key code: soft keys, number keys. */
    public static void press(int keyCode) {
        DisplayAccess display = display();
        display.keyPressed(keyCode);
        display.keyReleased(keyCode);
        // The 120 ms gives the game's thread time to handle the key before the next step reads
        // state.
        pause(120);
    }

    /** Presses the key the current canvas gives for a game action (UP, DOWN, LEFT, RIGHT, FIRE). */
    public static void action(int gameAction) {
        // Key codes for game actions vary by device, so the canvas is asked for them.
        press(((Canvas) current()).getKeyCode(gameAction));
    }

    public static void tap(int x, int y) {
        DisplayAccess display = display();
        display.pointerPressed(x, y);
        display.pointerReleased(x, y);
        pause(120);
    }

    /** Moves the main or pause menu's selection down to the item and selects it. */
    public static void openMenuItem(String label) {
        // The same menu screen serves as both the main and the pause menu; only its labels differ.
        MainMenu menu = manager().menuScreen;
        String[] labels = (String[]) field(menu, "labels");
        int target = java.util.Arrays.asList(labels).indexOf(label);
        // Only DOWN is pressed, because the menu wraps from the last item to the first, so every
        // item is reachable.
        while ((Integer) field(menu, "selectedIndex") != target) {
            action(Canvas.DOWN);
        }
        action(Canvas.FIRE);
    }

    /** "exit", then Yes on the exit dialog: the AboutScreen. */
    public static void exitToAboutScreen() {
        openMenuItem("exit");
        waitFor("the exit dialog", () -> current() instanceof game2.ExitDialog);
        press(LEFT_SOFT);
        waitFor("the about screen", () -> current() instanceof game2.AboutScreen);
    }

    /** From the main menu: "new" (no save), the mode, the ready screen, then the board. */
    public static GameScreen newGame(int mode) {
        openMenuItem("new");
        waitForScreen(ModeScreen.class);
        // The mode is counted as DOWN presses from the first mode.
        for (int i = 0; i < mode; i++) {
            action(Canvas.DOWN);
        }
        action(Canvas.FIRE);
        waitForScreen(ResultScreen.class);
        startLevel();
        return manager().gameScreen;
    }

    /** On the ready screen: waits for the tiles to appear, then starts the level. */
    public static void startLevel() {
        final ResultScreen ready = (ResultScreen) screen();
        // The ready screen is full once no sprite is still moving and the first slot holds a tile
        // (0 or above).
        waitFor("the ready screen to fill", () -> ((SpriteList) field(ready, "sprites")).isEmpty()
                && ((int[]) field(ready, "slots"))[0] >= 0);
        action(Canvas.FIRE);
        waitForScreen(GameScreen.class);
    }

    /** A cell and its right or lower neighbour whose swap makes a line, or makes none. */
    public static int[] findSwap(int[] tiles, boolean makesLine) {
        GemBoard rules = new GemBoard();
        for (int cell = 0; cell < 64; cell++) {
            // The step takes the values 1 and 8: first the right neighbour, then the one below.
            for (int step = 1; step <= 8; step += 7) {
                int other = cell + step;
                // A right swap from column 7 would wrap into the next row, and swapping equal
                // tiles changes nothing, so both are skipped.
                if (other >= 64 || (step == 1 && cell % 8 == 7) || tiles[cell] == tiles[other]) {
                    continue;
                }
                int[] copy = (int[]) tiles.clone();
                copy[cell] = tiles[other];
                copy[other] = tiles[cell];
                // A first entry of -1 from findMatches means the board holds no line.
                if ((rules.findMatches(copy)[0] != -1) == makesLine) {
                    return new int[] {cell, other};
                }
            }
        }
        throw new AssertionError("no such swap on " + java.util.Arrays.toString(tiles));
    }

    /** Moves the cursor to the cell with the arrow keys, selects it and swaps it with its neighbour. */
    public static void swapByKeys(GameScreen game, int[] swap) {
        // Only RIGHT and DOWN are pressed, because the cursor wraps at the edges.
        while ((Integer) field(game, "cursorX") != swap[0] % 8) {
            action(Canvas.RIGHT);
        }
        while ((Integer) field(game, "cursorY") != swap[0] / 8) {
            action(Canvas.DOWN);
        }
        // FIRE selects the cell, and the arrow towards its neighbour makes the swap.
        action(Canvas.FIRE);
        action(swap[1] == swap[0] + 1 ? Canvas.RIGHT : Canvas.DOWN);
    }

    /** Taps the centre of a board cell. */
    public static void tapCell(int cell) {
        // For example, cell 10 is column 2, row 1, which taps BOARD_X + 55, BOARD_Y + 33.
        tap(GameScreen.BOARD_X + cell % 8 * CELL + CELL / 2, GameScreen.BOARD_Y + cell / 8 * CELL + CELL / 2);
    }

    /** Waits until no swap, clear or drop animation is running on the board. */
    public static void waitForBoardAtRest(final GameScreen game) {
        // The board is at rest only when every one of these flags is false.
        final String[] flags = {"swappingRight", "swappingLeft", "swappingDown", "swappingUp",
            "pendingRightSwap", "pendingLeftSwap", "pendingDownSwap", "pendingUpSwap",
            "returningLeft", "returningRight", "returningUp", "returningDown", "clearing", "falling"};
        waitFor("the board to come to rest", () -> {
            for (int i = 0; i < flags.length; i++) {
                if ((Boolean) field(game, flags[i])) {
                    return false;
                }
            }
            return true;
        });
    }

    public static void waitForScreen(final Class type) {
        waitFor(type.getName(), () -> type.isInstance(screen()));
    }

    public static void waitFor(String what, BooleanSupplier condition) {
        // Every wait gives up after 30 seconds.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            try {
                if (condition.getAsBoolean()) {
                    return;
                }
            } catch (RuntimeException e) {
                // not there yet
            }
            pause(40);
        }
        // The failure names both the displayable and the screen showing, to tell a dialog apart
        // from a wrong screen.
        fail("timed out waiting for " + what + "; showing " + current() + " / " + screen());
    }

    /** Reads a field the game keeps private. */
    public static Object field(Object target, String name) {
        try {
            return declared(target, name).get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets state directly where playing to it would take minutes (time left, level). */
    public static void setField(Object target, String name, Object value) {
        try {
            declared(target, name).set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field declared(Object target, String name) {
        // getDeclaredField sees only a class's own fields, so fields inherited from a superclass
        // need this walk up the chain.
        for (Class c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException(name);
    }

    public static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }
}
