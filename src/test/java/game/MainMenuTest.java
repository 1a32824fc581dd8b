/*
 * Drives the main menu by game actions, number keys and taps. The selection wraps at both ends of
 * the seven items, 8 and 2 step down and up, and fire opens the selected item. A tap first selects
 * an item and opens it only when tapped again.
 */
package game;

import static game.GameHarness.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MainMenuTest {

    private static int selected() {
        return (Integer) field(manager().menuScreen, "selectedIndex");
    }

    @Test
    public void keysMoveAndWrapSelectOpensTapSelectsThenOpens() {
        startToMenu();
        MainMenu menu = (MainMenu) screen();
        assertEquals(0, selected());
        action(Canvas.UP);
        assertEquals("up from the first item wraps to the last", 6, selected());
        action(Canvas.DOWN);
        assertEquals("down from the last item wraps to the first", 0, selected());
        press(Canvas.KEY_NUM8);
        press(Canvas.KEY_NUM8);
        assertEquals(2, selected());
        press(Canvas.KEY_NUM2);
        assertEquals(1, selected());

        // Item 1 opens the sound screen, whose right soft key leads back to the menu.
        action(Canvas.FIRE);
        waitForScreen(SoundScreen.class);
        press(RIGHT_SOFT);
        waitForScreen(MainMenu.class);

        // items stand 19 px apart, centred on the 240x320 screen
        int x = 120, firstY = (320 - 7 * 19) / 2 + 9;
        // The list's top is (320 - 7 * 19) / 2 = 93, and adding 9 reaches an item's middle at 102,
        // so item 3 is tapped at y = 102 + 57 = 159.
        tap(x, firstY + 3 * 19);
        assertEquals("a tap selects", 3, selected());
        assertSame(menu, screen());
        tap(x, firstY + 3 * 19);
        waitForScreen(HighScoreScreen.class);
    }
}
