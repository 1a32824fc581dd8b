/*
 * Shows a full-screen yes/no prompt on top of whatever was on the display, and remembers that
 * screen. Soft keys and taps on the bottom corners both arrive through onKeyAction. The right one
 * restores the remembered screen. The left one runs the confirm callback and then constructs an
 * AboutScreen.
 */
package game2;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ExitDialog extends GameCanvas {
    private final String[] exitPrompt = {"\u662f\u5426\u9000\u51fa\u6e38\u620f\uff1f"}; // "是否退出游戏？"
    private Displayable previous;
    private GameCanvas.ConfirmListener listener;

    public ExitDialog(GameCanvas.ConfirmListener yesListener) {
        this.listener = yesListener;
        // This is captured before setCurrent so that the no answer can go back to it. It needs
        // GameCanvas.initialize to have set the static display first.
        previous = display.getCurrent();
        display.setCurrent(this);
        this.repaint();
    }

    public void paint(Graphics g) {
        updateLayout(g);
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0x000000);
        g.fillRect(0, 0, screenWidth, screenHeight);
        Font labelFont = g.getFont();
        g.setColor(0xFFFFFF);

        int lineHeight = g.getFont().getHeight() + 3;
        // Centres the prompt block vertically. With one line and a 16-pixel font, lineHeight is 19
        // and the line starts at (320 - 19) / 2 = 150.
        int firstLineY = (screenHeight - lineHeight * exitPrompt.length) / 2;
        drawCenteredLines(g, exitPrompt, firstLineY, lineHeight);
        g.setColor(0xFFFFFF);
        // Labels sit at the bottom corners, the same areas updateLayout just sized as tap targets
        // for the two soft keys.
        g.drawString(yesText, 0, screenHeight - labelFont.getHeight(),
                Graphics.TOP | Graphics.LEFT);
        g.drawString(noText, screenWidth - labelFont.stringWidth(noText),
                screenHeight - labelFont.getHeight(), Graphics.TOP
                | Graphics.LEFT);
    }

    public void onKeyAction(int keyCode) {
        if (keyCode == rightKeyCode) {
            display.setCurrent(previous);
        } else if (keyCode == leftKeyCode) {
            if (listener != null) {
                listener.onConfirm();
            }
            new AboutScreen();
        }
    }
}
