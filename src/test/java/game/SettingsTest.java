/*
 * Launches with sound answered No and walks the sound screen. Right and left step the volume by
 * one, as do down and up, and the volume is clamped to 0..10. Sound turns on above 0 and off at 0,
 * and the right soft key returns to the menu the screen was opened from. Switching music off and
 * on through GameFlow mutes and then restores the last volume.
 */
package game;

import static game.GameHarness.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import audio.SoundManager;
import audio.SoundPlayer;

public class SettingsTest {

    @Test
    public void volumeStaysWithinZeroToTenAndSwitchesSoundThenClosesBack() {
        start(RIGHT_SOFT); // sound off
        waitForScreen(MainMenu.class);
        assertFalse(SoundManager.isEnabled());
        assertEquals(0, SoundPlayer.volume);
        BaseScreen menu = screen();

        openMenuItem("set");
        waitForScreen(SoundScreen.class);
        assertSame(menu, screen().nextScreen);
        action(Canvas.RIGHT);
        assertEquals(1, SoundPlayer.volume);
        assertTrue("sound comes on above 0", SoundManager.isEnabled());
        action(Canvas.LEFT);
        // Up from 0 tries to go below the bottom of the range.
        action(Canvas.UP);
        assertEquals("never below 0", 0, SoundPlayer.volume);
        assertFalse("sound goes off at 0", SoundManager.isEnabled());
        // Twelve down presses from 0 overshoot 10 by two, so a result of 10 shows the upper bound
        // holds.
        for (int i = 0; i < 12; i++) {
            action(Canvas.DOWN);
        }
        assertEquals("never above 10", 10, SoundPlayer.volume);
        assertTrue(SoundManager.isEnabled());

        press(RIGHT_SOFT);
        waitFor("the menu again", () -> screen() == menu);

        GameFlow.setMusic(false);
        assertEquals("sound off mutes", 0, SoundPlayer.volume);
        GameFlow.setMusic(true);
        assertEquals("sound on again brings the volume back", 10, SoundPlayer.volume);
    }
}
