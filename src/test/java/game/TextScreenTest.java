/*
 * Opens help and about from the main menu and checks their text screens: the pager moves one page
 * per up or down action or 2 or 8 key press, stops at both ends, and the right soft key returns to
 * the menu.
 */
package game;

import static game.GameHarness.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class TextScreenTest {

    /**
     * Reads through the pager, so callers wait for it to exist first.
     */
    private static int page() {
        return (Integer) field(field(screen(), "pager"), "pageIndex");
    }

    private static void waitForPager() {
        waitFor("the first page", () -> field(screen(), "pager") != null);
    }

    @Test
    public void helpAndAboutShowTheirTextInPagesWithinBounds() {
        startToMenu();
        openMenuItem("help");
        waitForScreen(TextScreen.class);
        waitForPager();
        assertSame(TextData.INTRO_TEXT, field(screen(), "lines"));
        int pages = (Integer) field(field(screen(), "pager"), "pageCount");
        // At least two pages are needed for the stepping loop and for pages - 2 below.
        assertTrue("the help text runs over pages", pages > 1);
        action(Canvas.UP);
        assertEquals("no page before the first", 0, page());
        for (int i = 1; i < pages; i++) {
            action(Canvas.DOWN);
            assertEquals(i, page());
        }
        // With 3 pages the loop ends on page 2; key 8 leaves it at 2, then key 2 moves to 1.
        press(Canvas.KEY_NUM8);
        assertEquals("no page after the last", pages - 1, page());
        press(Canvas.KEY_NUM2);
        assertEquals(pages - 2, page());
        press(RIGHT_SOFT);
        waitForScreen(MainMenu.class);

        openMenuItem("about");
        waitForScreen(TextScreen.class);
        waitForPager();
        assertSame(TextData.INFO_TEXT, field(screen(), "lines"));
        // Shows the about screen starts from its first page instead of where help was left.
        assertEquals("the about text opens on its first page", 0, page());
        press(RIGHT_SOFT);
        waitForScreen(MainMenu.class);
    }
}
