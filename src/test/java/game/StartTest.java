/*
 * Drives the game from launch through the title, the sound question and the logo sequence to the
 * main menu, reading the splash screen's private fields through the harness at each stage.
 */
package game;

import static game.GameHarness.*;
import static org.junit.Assert.*;

import org.junit.Test;

import audio.SoundManager;
import game2.GameLauncher;

public class StartTest {

    @Test
    public void titleSoundQuestionLogosSplashThenMainMenu() {
        launch();
        game2.SplashScreen launcher = (game2.SplashScreen) current();
        assertTrue("the title shows first", (Boolean) field(launcher, "showingSplash"));
        press(RIGHT_SOFT); // ignored while the title shows
        assertTrue((Boolean) field(launcher, "askingSound"));

        // The left soft key answers yes, which the sound checks at the end rely on.
        answerSound(LEFT_SOFT);
        waitFor("the logo sequence", () -> (Integer) field(launcher, "frameIndex") > 0);
        assertFalse((Boolean) field(launcher, "askingSound"));
        // This unqualified SplashScreen resolves to the class in this test's own package, not the
        // game2 one cast above.
        waitForScreen(SplashScreen.class);
        waitForScreen(MainMenu.class);

        assertTrue(GameLauncher.isSoundOn());
        assertTrue(SoundManager.isEnabled());
        // Compared by identity, so the menu must hold this very array.
        assertSame(MenuLabels.mainMenuLabels, field(screen(), "labels"));
        assertEquals(7, MenuLabels.mainMenuLabels.length);
    }
}
