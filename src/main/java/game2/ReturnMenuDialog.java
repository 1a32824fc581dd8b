/*
 * Modal yes/no prompt that shows itself over the current screen and reports the answer through a
 * ResultListener. A worker thread repaints every 200 ms until either soft key or bottom-corner tap
 * clears running. The same thread then delivers the result and restores the previous screen, so
 * the callback runs off the UI event thread.
 */
package game2;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ReturnMenuDialog extends GameCanvas implements Runnable {
    private String[] returnPrompt = {"\u662f\u5426\u8fd4\u56de\u4e3b\u83dc\u5355\uff1f"}; // "是否返回主菜单？"
    private ResultListener listener;
    private Displayable previous;
    /**
     * Written by onKeyAction on the event thread and read by run once the loop exits. Left means
     * true and right means false.
     */
    private boolean result = false;
    private boolean running = true;

    public ReturnMenuDialog(ResultListener resultListener) {
        this.listener = resultListener;
        previous = display.getCurrent();
        display.setCurrent(this);
        // The thread starts only after the dialog is current, and it keeps the dialog repainted
        // while it waits.
        new Thread(this).start();
    }

    protected void paint(Graphics g) {
        updateLayout(g);
        g.setColor(0x000000);
        g.fillRect(0, 0, this.screenWidth, this.screenHeight);
        Font labelFont = g.getFont();
        g.setColor(0xFFFFFF);

        int lineHeight = g.getFont().getHeight() + 3;
        // With one prompt line and a 16-pixel font, lineHeight is 19 and the line is drawn at (320
        // - 19) / 2 = 150.
        int firstLineY = (this.screenHeight - lineHeight * returnPrompt.length) / 2;
        drawCenteredLines(g, returnPrompt, firstLineY, lineHeight);
        g.setColor(0xFFFFFF);
        g.drawString(this.yesText, 0, this.screenHeight - labelFont.getHeight(),
                Graphics.TOP | Graphics.LEFT);
        g.drawString(this.noText, this.screenWidth
                - labelFont.stringWidth(this.noText), this.screenHeight
                - labelFont.getHeight(), Graphics.TOP | Graphics.LEFT);
    }

    public void onKeyAction(int keyCode) {
        if (keyCode == rightKeyCode) {
            running = false;
            result = false;
        } else if (keyCode == leftKeyCode) {
            running = false;
            result = true;
        }
    }

    public void run() {
        while (running) {
            repaint();
            pause(200);
        }

        // The callback runs before the previous screen is shown again, so the listener sees the
        // dialog still current.
        listener.onResult(result);
        display.setCurrent(previous);
    }

}
