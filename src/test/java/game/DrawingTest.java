/*
 * Checks that a fade screen stands in front of the next screen and then hands over to it, and that
 * copying an image region leaves its pixels unchanged. The game is launched to the main menu once
 * for both tests.
 */
package game;

import static game.GameHarness.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import util.Util;

public class DrawingTest {

    @BeforeClass
    public static void startToTheMenu() {
        startToMenu();
    }

    @Test
    public void fadeScreenShowsTheOldScreenGivingWayToTheNext() {
        FadeScreen fade = new FadeScreen((GameCanvas) current(), manager());
        fade.switchTo(manager().highScoreScreen);
        assertSame("the fade shows first", fade, screen());
        // Painting onto an offscreen image drives the fade, after which the high-score screen must
        // take over.
        fade.paint(Image.createImage(240, 320).getGraphics());
        waitForScreen(HighScoreScreen.class);
    }

    @Test
    public void drawImageRegionDrawsTheRegionAsItIs() {
        Image redThenBlue = Image.createRGBImage(new int[] {0xFFFF0000, 0xFF0000FF}, 2, 1, false);
        Image target = Image.createImage(2, 1);
        Util.drawImageRegion(target.getGraphics(), redThenBlue, 0, 0, 0, 0, 2, 1);
        int[] pixels = new int[2];
        target.getRGB(pixels, 0, 2, 0, 0, 2, 1);
        assertEquals(0xFF0000, pixels[0] & 0xFFFFFF);
        assertEquals(0x0000FF, pixels[1] & 0xFFFFFF);
    }
}
