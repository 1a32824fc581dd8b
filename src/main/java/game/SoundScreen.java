/*
 * Volume screen. It paints nextScreen underneath, then tiles, a title image and ten bars of rising
 * height, coloured up to SoundPlayer.volume. Arrow keys change the volume by one step through
 * SoundManager. Confirm, either soft key or any tap return to nextScreen, which the caller must
 * set beforehand.
 */
package game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import audio.SoundManager;
import audio.SoundPlayer;
import util.Util;

/**
 * <p>Title: SoundScreen</p>
 *
 * <p>Description: 调整声音</p>
 */
public class SoundScreen extends BaseScreen {
	private String softKeyLeft = "确定";
	private String softKeyRight = "返回";

	private int barWidth = 6; //条宽度
	private int barSpacing = barWidth + 3; //3像素间距
	private int barStep = 5; //每条差5像素
	private int barX, barBaseY;
	private Image soundImage;

	public SoundScreen(GameCanvas canvas, ScreenManager screenManager) {
		super(canvas, screenManager);

		// Ten bars at a 9-px pitch span 90 px, centred; at width 176, barX = (176 - 90) / 2 = 43.
		barX = (canvas.getWidth() - (10 * barSpacing)) / 2;
		// Baseline is the bars' bottom; the tallest bar (i = 9) is 48 px high. At height 208,
		// barBaseY = (208 - 3 + 45) / 2 = 125.
		barBaseY = (canvas.getHeight() - 3 + (9 * barStep)) / 2; //基点
	}

	public void paint(Graphics g) {
		if (soundImage == null) {
			soundImage = loadImage("soundSet");
		}

		if (nextScreen != null) {
			nextScreen.paint(g);
		}

		drawTiledBackground(g);

		//显示图片
		int imageY = barBaseY - 10 * barStep - 20;

		g.drawImage(soundImage, canvas.getWidth() / 2, imageY,
					Graphics.HCENTER | Graphics.VCENTER);

		for (int i = 0; i < 10; i++) {
			// Bar i is coloured when i < volume, so volume 0 colours none and 10 colours all.
			if (i <= (SoundPlayer.volume - 1)) {
				g.setColor(0x944522);
			} else //赋白色
			{
				g.setColor(0xffffff);
			}

			g.fillRect(barX + (i * barSpacing), barBaseY - i * barStep - 3,
					   barWidth, (i * barStep) + 3);
		}

		canvas.setSoftKeyLabels(softKeyLeft, softKeyRight);
	}

	public void onKey(int key) {
		switch (key) {
			case Util.softRightKey: //右软键
			case Util.softLeftKey: //左软键
			case Canvas.FIRE:
				canvas.setScreen(nextScreen);
				// Dropped on leaving; paint reloads it on the next visit.
				soundImage = null;
				break;

			case Canvas.UP:
			case Canvas.LEFT:
				SoundManager.setVolume( -1);
				break;

			case Canvas.RIGHT:
			case Canvas.DOWN:
				SoundManager.setVolume(1);
				break;
		}
	}

	public void onPointer(int x, int y) {
		onKey(Canvas.FIRE);
	}
}
