/*
 * Base class for every game screen. It keeps the canvas, the screen manager and a cached screen
 * size, and offers empty paint, key, pointer and update hooks for subclasses to override. Its
 * images are static, so every screen shares them, and they are loaded once or on demand. Helpers
 * cover tiling, centering, clipped drawing, random numbers and hit tests. backgroundScreen and
 * nextScreen let subclasses paint another screen underneath or hand over control.
 */
package game;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * <p>Title: BaseScreen</p>
 *
 * <p>Description: 基本画面</p>
 */
public class BaseScreen {
    /**
     * Subclasses such as FadeScreen, TextScreen and ResultScreen paint this screen first when it
     * is set, then draw their own content over it.
     */
    public BaseScreen backgroundScreen;
    public BaseScreen nextScreen;

    protected GameCanvas canvas;
    protected ScreenManager screenManager;
    /**
     * These images are static, so the null checks in the constructor load each one only for the
     * first screen built; later screens reuse it.
     */
    private static Image splashImage;

    private static Image tileImage;
    private static Image titleBackImage;
    protected int screenWidth;
    protected int screenHeight;

    private static Random random = new Random();

    /**
     * 构造方法
     * @param canvas GameCanvas
     * @param screenManager ScreenManager
     */
    public BaseScreen(GameCanvas canvas, ScreenManager screenManager) {
        this.canvas = canvas;
        // Cached at construction; the tiling and centering helpers use these values, so updateSize
        // must run after the canvas changes size.
        screenWidth = this.canvas.getWidth();
        screenHeight = this.canvas.getHeight();
        this.screenManager = screenManager;

        if (splashImage == null) {
            splashImage = loadImage("splash");
        }

        if (tileImage == null) {
            tileImage = loadImage("sms");
        }

    }

    /**
     * Clears the shared static images for all screens. drawBackground reloads titleBackImage on
     * its next call. tileImage is kept because the tiling methods never reload it.
     */
    public void releaseImages() {
        splashImage = null;
        titleBackImage = null;
    }

    /**
     * 更新长和宽
     */
    public void updateSize() {
        screenWidth = canvas.getWidth();
        screenHeight = canvas.getHeight();
    }

    /**
     * 画笔
     * @param g Graphics
     */
    public void paint(Graphics g) {
    }

    /**
     * 按下的按键
     * @param key int
     */
    public void onKey(int key) {
    }

    public void onKeyReleased(int key) {
    }

    /**
     * 按下屏幕的位置
     * @param x int
     * @param y int
     */
    public void onPointer(int x, int y) {
    }

    public void update() {
    }


    protected static final int BASE_STATE = 0;

    /**
     * 指定整数的取值范围
     * @param min 最小值
     * @param max 最大值
     * @return 返回最小值和最大值之间的任意值
     */
    public final int randomInt(int min, int max) {
        // nextInt can be negative and % keeps its sign, so abs gives a value in 0..max-min; for
        // example min 0, max 3, nextInt -7: -7 % 4 = -3, abs 3, result 3. Needs max >= min.
        return Math.abs(random.nextInt() % (max - min + 1)) + min;
    }

    /**
     * 画标题背景
     * @param g Graphics
     */
    public final void drawTitleBackground(Graphics g) {
        // Uses titleBackImage without loading it, so drawBackground must have run first, as
        // ModeScreen.paint does.
        int x = (canvas.getWidth() - titleBackImage.getWidth()) / 2;
        int y = (canvas.getHeight() - titleBackImage.getHeight()) / 2;
        g.drawImage(titleBackImage, x, y, 0);
    }

    /**
     * 在画布中间画背景
     * @param g Graphics
     */
    public void drawBackground(Graphics g) {
        if (titleBackImage == null) {
            // The name contains "/", so loadImage only appends ".png" and uses "/title_back.png".
            titleBackImage = loadImage("/title_back");
        }

        g.drawImage(titleBackImage, canvas.getWidth() / 2,
                    canvas.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * 重复画背景图片
     * @param g Graphics
     */
    public void drawTiledBackground(Graphics g) {
        int tileWidth = tileImage.getWidth(); //瓦片的宽度
        int tileHeight = tileImage.getHeight(); //瓦片的高度

        // The clip is left at the full screen afterwards. A partial last tile is cut at the edge;
        // for example, width 176 with 32-px tiles draws at x 0 to 160 and cuts the sixth tile.
        g.setClip(0, 0, screenWidth, screenHeight); //设置一个裁剪区域

        for (int x = 0; x < screenWidth; x += tileWidth) {
            for (int y = 0; y < screenHeight; y += tileHeight) {
                g.drawImage(tileImage, x, y, 0);
            }
        }
    }

    public void drawTiledArea(Graphics g, int x, int y, int width, int height) {
        int tileWidth = tileImage.getWidth();
        int tileHeight = tileImage.getHeight();

        g.setClip(x, y, width, height);

        // Tiles start at the area's own top-left corner, not at the screen origin, so the pattern
        // shifts with x and y.
        for (int x1 = x; x1 < (x + width); x1 += tileWidth) {
            for (int y1 = y; y1 < (y + height); y1 += tileHeight) {
                g.drawImage(tileImage, x1, y1, 0);
            }
        }

        // Resets to the full screen, not to whatever clip was in place before the call.
        g.setClip(0, 0, screenWidth, screenHeight); //恢复整个区域
    }

    /**
     * 在屏幕中心处画图
     * @param g Graphics
     * @param image Image
     */
    public final void drawCentered(Graphics g, Image image) {
        g.drawImage(image, screenWidth / 2, screenHeight / 2,
                    Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * Shows a width×height window of the image, starting at image point (clipX, clipY), at screen
     * point (x, y). For example, x 10 and clipX 20 draw the image at -10, so image column 20 lands
     * at screen column 10. The previous clip is restored afterwards.
     */
    public void drawImageClipped(Graphics g, Image image, int x, int y,
                                 int clipX, int clipY, int width, int height) {
        int prevClipX = g.getClipX();
        int prevClipY = g.getClipY();
        int prevClipWidth = g.getClipWidth();
        int prevClipHeight = g.getClipHeight();

        g.setClip(x, y, width, height);
        g.drawImage(image, x - clipX, y - clipY, 0);
        g.setClip(prevClipX, prevClipY, prevClipWidth, prevClipHeight);
    }

    /**
     * 载入图片
     * @param filename String
     * @return Image
     */
    public Image loadImage(String filename) {
        String path = filename;

        // ".png" is appended only if absent anywhere in the name, and "/" is prefixed only if the
        // name has no slash; "sms" becomes "/sms.png".
        if (path.indexOf(".png") == -1) {
            path += ".png";
        }

        Image image = null;

        // Any exception is swallowed and null is returned, so callers get null for a missing
        // image.
        try {
            if (path.indexOf("/") != -1) {
                image = Image.createImage(path);
            } else {
                image = Image.createImage("/" + path);
            }
        } catch (Exception e) {
        }

        return image;
    }

    /**
     * 返回画布的高度
     * @return int
     */
    public int getCanvasHeight() {
        return canvas.getHeight();
    }

    /**
     * 返回画布的宽度
     * @return int
     */
    public int getCanvasWidth() {
        return canvas.getWidth();
    }

    public final boolean hitTest(int x, int y, int ix, int iy, int w, int h) {
        // Comparisons are strict, so points on the edges miss; with ix 10 and w 20, only x 11 to
        // 29 hit.
        return (x > ix) && (x < ix + w) && (y > iy) && (y < iy + h);
    }
}
