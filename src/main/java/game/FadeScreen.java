/*
 * Screen transition. switchTo snapshots the current screen into an off-screen image, points
 * nextScreen and backgroundScreen at the target and installs itself on the canvas. Each paint
 * draws the target, then shows the snapshot through vertical strips that narrow as update counts
 * fadeLevel down from 8. When the count reaches zero, the next update hands the canvas to the
 * target.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * <p>Title: FadeScreen</p>
 *
 * <p>Description: 淡化屏幕</p>
 */
public class FadeScreen extends BaseScreen {
    private final int stepCount = 8; //出现的步数
    private final int sliceCount = 16; //屏幕被分成16份
    private int fadeLevel;
    private Image fadeImage;

    /**
     * 构造方法
     * @param canvas GameCanvas
     * @param screenManager ScreenManager
     */
    public FadeScreen(GameCanvas canvas, ScreenManager screenManager) {
        super(canvas, screenManager);
    }

    public void switchTo(BaseScreen nextScreen) {
        fadeImage = Image.createImage(screenWidth, screenHeight); //当前画面的截图
        // Must come before setScreen(this), while getScreen still returns the outgoing screen.
        canvas.getScreen().paint(fadeImage.getGraphics());
        fadeLevel = stepCount;
        this.nextScreen = nextScreen;
        backgroundScreen = nextScreen;
        canvas.setScreen(this);
    }

    public void paint(Graphics g) {
        if (backgroundScreen != null) {
            backgroundScreen.paint(g);
        }

        drawFadeStrips(g);

        canvas.setSoftKeyLabels(null, null);
    }

    /**
     * 条纹
     * @param g Graphics
     */
    private void drawFadeStrips(Graphics g) {
        for (int i = 0; i <= sliceCount; i++) {
            // Width is fadeLevel*screenWidth/128; at 176 px, level 8 gives 11 px, which equals the
            // 176/16 strip pitch, so the snapshot fully covers the screen; level 4 gives 5 px. The
            // loop runs 17 times, and the last strip starts at the right edge.
            int sliceWidth = ((fadeLevel * screenWidth) / 0x80);

            g.setClip((i * screenWidth) / sliceCount, 0, sliceWidth,
                      screenHeight);
            g.drawImage(fadeImage, 0, 0, 0);
        }
        g.setClip(0, 0, screenWidth, screenHeight); //恢复裁剪区域
    }

    public void update() {
        if (fadeLevel > 0) {
            fadeLevel--;
        }
        else {
            canvas.setScreen(nextScreen);
        }
    }
}
