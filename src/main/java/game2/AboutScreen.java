/*
 * Shows a black screen with an image centered on it, a block of centered text lines and two
 * soft-key labels along the bottom edge. The constructor loads the image, makes this canvas
 * current and asks for a repaint. onKeyAction then reacts to the two soft keys: the right key ends
 * the MIDlet, and the left key calls openUrlAndExit.
 */
package game2;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AboutScreen extends GameCanvas {
    private Image lastImage;

    private final String[] aboutLines = {
        "\u66f4\u591a\u7cbe\u5f69\u6e38\u620f", // "更多精彩游戏"
        "\u5c3d\u5728\u6e38\u620f\u9891\u9053",  // "尽在游戏频道"
        "",
        "wap.games.example"
    };

    private final String okLabel = "\u786e\u5b9a";   // "确定"
    private final String exitLabel = "\u9000\u51fa"; // "退出"

    public AboutScreen() {
        lastImage = loadImage("last");
        display.setCurrent(this);
        this.repaint();
    }

    public void paint(Graphics g) {
        this.updateLayout(g);
        g.setClip(0, 0, this.screenWidth, this.screenHeight);
        g.setColor(0x000000);
        g.fillRect(0, 0, this.screenWidth, this.screenHeight);
        g.drawImage(lastImage, this.screenWidth / 2, this.screenHeight / 2,
                Graphics.VCENTER | Graphics.HCENTER);
        Font labelFont = g.getFont();
        g.setColor(0xFFFFFF);

        // The 3 pixels add a gap between text lines.
        int lineHeight = g.getFont().getHeight() + 3;
        // Centers the text block vertically: with a height of 320, a line height of 20 and 4
        // lines, the result is (320 - 80) / 2 = 120.
        int firstLineY = (this.screenHeight - lineHeight * aboutLines.length) / 2;
        drawCenteredLines(g, aboutLines, firstLineY, lineHeight);
        g.setColor(0xFFFFFF);
        g.drawString(okLabel, 0, this.screenHeight - labelFont.getHeight(),
                Graphics.TOP | Graphics.LEFT);
        // Right-aligns the exit label by subtracting its width from the screen width.
        g.drawString(exitLabel, this.screenWidth
                - labelFont.stringWidth(exitLabel), this.screenHeight
                - labelFont.getHeight(), Graphics.TOP | Graphics.LEFT);
    }

    public void onKeyAction(int keyCode) {
        if (keyCode == rightKeyCode) {
            // Dropping the image reference before leaving lets it be garbage collected.
            lastImage = null;
            midlet.notifyDestroyed();
        } else if (keyCode == leftKeyCode) {
            lastImage = null;
            openUrlAndExit();
        }
    }
}
