/*
 * Startup screen. It draws the splash image for about twenty updates, then drops the image, starts
 * the game on the canvas, loads the main menu items and switches to the menu.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * <p>Title: SplashScreen</p>
 *
 * <p>Description: 启动画面</p>
 */
public class SplashScreen extends BaseScreen {
    private Image logoImage;
    private int frameCount;
    private boolean finished = false;

    public SplashScreen(GameCanvas canvas, ScreenManager screenManager) {
        super(canvas, screenManager);
        logoImage = loadImage("splash"); //载入图像
    }

    public void paint(Graphics g) {
        // A 208-px image on a 176-px screen is shifted by -32, aligning its right edge with the
        // screen's.
        if ((logoImage.getWidth() == 208) && (screenWidth == 176)) {
            g.drawImage(logoImage, -32, 0, 0);
        }
        else {
            g.drawImage(logoImage, 0, 0, 0);
        }
        canvas.setSoftKeyLabels(null, null);
    }

    public void update() {
        final int SPLASH_TIME = 20; //启动画面的时间

        //保证重新启动的时候是零
        if (frameCount >= SPLASH_TIME) {
            frameCount = 0;
            finished = true;
        }
        else {
            frameCount++;
        }

        if (finished) {
            logoImage = null;

            //启动控件
            canvas.startGame();

            //显示主菜单
            screenManager.menuScreen.showMainItems();
            canvas.setScreen(screenManager.menuScreen);
        }
    }
}
