/*
 * Provides an abstract full-screen MIDP canvas that turns key presses, and taps on two soft-key
 * areas, into a single integer passed to handleCommand. Number keys, # and * pass through
 * unchanged, the soft keys keep their raw codes, and every other key becomes a game action.
 * Subclasses call layoutButtons while painting so the tap areas follow the current font. init must
 * run first, because the static midlet and display are shared by every subclass. It also offers
 * helpers for centred text, image loading, sleeping and exiting.
 */
package canvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public abstract class BaseCanvas extends Canvas {

	/**
	 * 屏幕分辨率宽
	 */
	public int screenWidth = 240;

	/**
	 * 屏幕分辨率高
	 */
	public int screenHeight = 320;

	public final String yesLabel = "是";
	public final String noLabel = "否";
	public final int leftSoftKey;
	public final int rightSoftKey;

	/**
	 * 软键区域宽度，高度
	 */
	private int buttonWidth = 30;
	private int buttonHeight = 40;

	/**
	 * 左软键起点X
	 */
	private int leftButtonX = 0;
	private int rightButtonX;
	private int buttonY;

	/**
	 * 0 - 存档 1- 读档
	 */
	public static final int MODE_SAVE = 0;
	public static final int MODE_LOAD = 1;

	protected static MIDlet midlet;
	protected static Display display;

	public BaseCanvas() {
		// mapKey compares raw key codes with these values, and pointerReleased sends them
		// unchanged, so a tap and a key press give handleCommand the same code.
		this.leftSoftKey = -6;
		this.rightSoftKey = -7;
		this.setFullScreenMode(true);
	}

	/**
	 * Must be called before any subclass uses display or the no-argument openUrlAndExit, since
	 * both read these static fields.
	 */
	public static void init(MIDlet app) {
		midlet = app;
		display = Display.getDisplay(midlet);
	}

	public abstract void handleCommand(int commandCode);

	/**
	 * 坐标点是否在指定的矩形区域范围中
	 * @param pointX
	 * @param pointY
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 * @return
	 */
	private boolean hitTest(int pointX, int pointY, int x, int y, int w, int h) {
		// The comparisons are strict, so edges miss: with x=0 and w=30, taps at 0 or 30 are
		// outside.
		return pointX > x && pointX < x + w && pointY > y && pointY < y + h;
	}

	protected void pointerReleased(int x, int y) {
		// The left area is tested first, so where the two areas overlap the left command wins.
		if (hitTest(x, y, leftButtonX, buttonY, buttonWidth, buttonHeight)) {
			handleCommand(leftSoftKey);
		} else if (hitTest(x, y, rightButtonX, buttonY, buttonWidth,
				buttonHeight)) {
			handleCommand(rightSoftKey);
		}
	}

	protected final void keyPressed(int keyCode) {
		handleCommand(mapKey(keyCode));
	}

	protected void hideNotify() {
	}

	protected final void layoutButtons(Graphics g) {
		Font font = g.getFont();
		// 区域宽度为两个字符宽度再加10
		buttonWidth = font.stringWidth(yesLabel) * 2 + 10;
		// 区域高度
		buttonHeight = font.getHeight() + 5;
		leftButtonX = 0;
		rightButtonX = screenWidth - buttonWidth;
		buttonY = screenHeight - buttonHeight;
	}

	private final int mapKey(int keyCode) {
		// KEY_NUM0..KEY_NUM9 are the contiguous codes 48..57, so the range check covers all ten
		// digits.
		if ((keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) || keyCode == KEY_POUND || keyCode == KEY_STAR) {
			// 数字键0-9 # *
			return keyCode;
		}
		int key = keyCode;
		if (key != leftSoftKey && key != rightSoftKey) {
			// getGameAction turns keys such as the arrows into UP, DOWN or FIRE, so subclasses can
			// switch on game-action constants.
			key = getGameAction(keyCode);
		}
		return key;
	}

	/**
	 * 绘制居中文字
	 * @param g
	 * @param lines 文本行
	 * @param startY 起点坐标Y
	 * @param spacing 行间距
	 */
	public final void drawCenteredLines(Graphics g, String[] lines,
			int startY, int spacing) {
		Font font = g.getFont();
		for (int i = 0; i < lines.length; i++) {
			// Each line is centred on its own and placed at startY + i × spacing.
			int x = (screenWidth - font.stringWidth(lines[i])) / 2;
			g.drawString(lines[i], x, startY + i * spacing, Graphics.TOP
					| Graphics.LEFT);
		}
	}

	public final Image loadImage(String path) {
		String imagePath = path;
		// ".png" is added only when it appears nowhere in the name, and names without a slash get
		// a leading "/": "logo" becomes "/logo.png".
		if (imagePath.indexOf(".png") == -1) {
			imagePath += ".png";
		}
		Image image = null;
		try {
			if (imagePath.indexOf("/") != -1) {
				image = Image.createImage(imagePath);
			} else {
				image = Image.createImage("/" + imagePath);
			}
		} catch (Exception e) {
		}
		return image;
	}

	public void release() {
	}

	/**
	 * Sends a fixed URL to the platform, then ends the MIDlet whether or not that request
	 * succeeded.
	 */
	public static final void openUrlAndExit(MIDlet app) {
		try {
			app.platformRequest("http://games.example/go");
		} catch (Exception e) {
		}
		app.notifyDestroyed();
	}

	public static final void openUrlAndExit() {
		try {
			// Uses the static midlet, so init must have been called first.
			midlet.platformRequest("http://games.example/go");
		} catch (Exception e) {
		}
		midlet.notifyDestroyed();
	}

	public interface Action {
		void perform();
	}

	public interface ResultListener {
		void onResult(boolean result);
	}

	public final void sleep(long ms) {
		try {
			// An interruption is ignored, so the sleep may end early.
			Thread.sleep(ms);
		} catch (Exception e) {

		}
	}

}
