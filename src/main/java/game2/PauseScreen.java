/*
 * Shows a full-screen pause message. The screen that was current when this object was built is
 * remembered, and this screen is shown at once. When the left key arrives, the optional listener
 * is told true, then the remembered screen is shown again.
 */
package game2;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 暂停界面
 */
public class PauseScreen extends GameCanvas {

    private String[] pauseTexts = { "游戏暂停中" };
    private final String backLabel = "返回";
    private ResultListener callback = null;
    private Displayable previous;

    public PauseScreen() {
        // previous is read before setCurrent(this), so it holds the calling screen, not this pause
        // screen.
        previous = display.getCurrent();
        display.setCurrent(this);
        this.repaint();
    }

    public PauseScreen(ResultListener listener) {
        callback = listener;
        previous = display.getCurrent();
        display.setCurrent(this);
        this.repaint();
    }

    protected void paint(Graphics g) {
        updateLayout(g);
        Font defaultFont = g.getFont();
        g.setColor(0x000000);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(0xFFFFFF);
        // Adds 3 pixels between lines. Example: font height 16 gives lineHeight 19, and with
        // screenHeight 320 the single line starts at (320 - 19) / 2 = 150.
        int lineHeight = g.getFont().getHeight() + 3;
        int startY = (screenHeight - lineHeight * pauseTexts.length) / 2;
        drawCenteredLines(g, pauseTexts, startY, lineHeight);
        g.setColor(0xFFFFFF);
        g.drawString(backLabel, 0, screenHeight - defaultFont.getHeight(), Graphics.TOP | Graphics.LEFT);
    }

    public void onKeyAction(int keyCode) {
        // Every other key is ignored, so only the left key leaves the pause.
        if (keyCode == leftKeyCode) {
            // 返回
            if (callback != null) {
                // The listener runs before the display switches back.
                callback.onResult(true);
            }
            display.setCurrent(previous);
        }
    }
}
