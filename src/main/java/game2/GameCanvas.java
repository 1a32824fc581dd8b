/*
 * Base canvas for the full-screen game screens, sharing one static MIDlet and Display that
 * initialize must set before any subclass constructor runs. Hardware keys pass through
 * translateKey into onKeyAction. Taps on the two bottom-corner buttons are fed in as the left or
 * right soft-key code, so subclasses handle a single input path. Button geometry is recomputed
 * from the current font by updateLayout, which subclasses call at the start of paint.
 */
package game2;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * 游戏统一入口的 UI 基类。
 *
 * 提供按钮布局、按键转换、横向居中文字绘制等通用能力。
 */
public abstract class GameCanvas extends Canvas {
    /**
     * Soft-key codes. translateKey passes these through untranslated, and pointerReleased also
     * produces them for taps.
     */
    public final int leftKeyCode = -6;
    public final int rightKeyCode = -7;
    public int screenWidth = 240;
    public int screenHeight = 320;
    public final String yesText = "\u662f"; // "是"
    public final String noText = "\u5426";  // "否"
    /**
     * These hold defaults until the first updateLayout. Until then rightButtonX and buttonY are 0,
     * so tap regions only match the drawn labels after a paint.
     */
    private int buttonWidth = 30;
    private int buttonHeight = 40;
    private int leftButtonX = 0;
    private int rightButtonX;
    private int buttonY;

    protected static MIDlet midlet; // 全局MIDlet引用
    protected static Display display; // 显示对象

    public GameCanvas() {
        this.setFullScreenMode(true);
    }

    public static void initialize(MIDlet m) {
        GameCanvas.midlet = m;
        GameCanvas.display = Display.getDisplay(GameCanvas.midlet);
    }

    /**
     * Uses strict bounds, so a tap exactly on a button edge falls outside it.
     */
    private boolean isInside(int x, int y, int dx, int dy, int dw, int dh) {
        return (x > dx && x < (dx + dw) && y > dy && y < (dy + dh));
    }

    protected void pointerReleased(int x, int y) {
        if (this.isInside(x, y, leftButtonX, buttonY, buttonWidth, buttonHeight)) {
            onKeyAction(leftKeyCode);
        } else if (isInside(x, y, rightButtonX, buttonY, buttonWidth, buttonHeight)) {
            onKeyAction(rightKeyCode);
        }
    }

    public abstract void onKeyAction(int keyCode);

    /**
     * Final so that every key goes through translateKey before reaching the subclass.
     */
    protected final void keyPressed(int keyCode) {
        onKeyAction(translateKey(keyCode));
    }

    protected void hideNotify() {
    }

    public void onStop() {
    }

    /**
     * Sizes each button at twice the yes label width plus 10. With a 12-pixel glyph that is 34
     * wide and font height + 5 tall, placed in the bottom-left and bottom-right corners.
     */
    protected final void updateLayout(Graphics g) {
        Font defaultFont = g.getFont();
        buttonWidth = defaultFont.stringWidth(yesText) * 2 + 10;
        buttonHeight = defaultFont.getHeight() + 5;
        leftButtonX = 0;
        rightButtonX = screenWidth - buttonWidth;
        buttonY = screenHeight - buttonHeight;
    }

    private final int translateKey(int keyCode) {
        // Digit, '#' and '*' keys keep their character codes, so '5' stays 53 and is not mapped to
        // FIRE.
        if ((keyCode >= '0' && keyCode <= '9') || (keyCode == '#') || (keyCode == '*')) {
            return keyCode;
        }

        int gameAction;
        if (keyCode == leftKeyCode || keyCode == rightKeyCode) {
            gameAction = keyCode;
        } else {
            // Other keys become MIDP game actions such as FIRE or UP. Keys with no game action map
            // to 0.
            gameAction = getGameAction(keyCode);
        }

        return gameAction;
    }

    /**
     * Each line is centred horizontally on screenWidth: a 100-pixel line on a 240-pixel screen
     * starts at x = 70. Lines are stacked lineHeight apart from startY.
     */
    public final void drawCenteredLines(Graphics g, String[] lines, int startY, int lineHeight) {
        Font font = g.getFont();
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i],
                    (screenWidth - font.stringWidth(lines[i])) / 2,
                    startY + i * lineHeight, Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * Adds ".png" unless it appears anywhere in the name, and a leading "/" unless any slash
     * appears, so "logo" becomes "/logo.png". Returns null if the image can't be created.
     */
    public final Image loadImage(String name) {
        String resource = name;
        if (resource.indexOf(".png") == -1) {
            resource = resource + ".png";
        }
        Image img = null;
        try {
            if (resource.indexOf("/") != -1) {
                img = Image.createImage(resource);
            } else {
                img = Image.createImage("/" + resource);
            }
        } catch (Exception e) {
        }
        return img;
    }

    /**
     * The exit happens even when platformRequest throws.
     */
    public static final void openUrlAndExit(MIDlet m) {
        try {
            m.platformRequest("http://portal.games.example/gamecms/go/jpgd");
        } catch (Exception e) {
        }
        m.notifyDestroyed();
    }

    /**
     * Uses the static midlet, so initialize must have been called.
     */
    public static final void openUrlAndExit() {
        try {
            midlet.platformRequest("http://portal.games.example/gamecms/go/jpgd");
        } catch (Exception e) {
        }
        midlet.notifyDestroyed();
    }

    public final void pause(long delayMs) {
        try {
            Thread.sleep(delayMs);
        } catch (Exception e) {
        }
    }

    //===========================================================================
    public static interface ConfirmListener {
        public void onConfirm();
    }

    /**
     * 确认/取消对话框，结果通过回调返回。
     */
    public static interface ResultListener {
        public void onResult(boolean yes);
    }
}
