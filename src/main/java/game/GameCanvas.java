/*
 * Hosts the game as a full-screen MIDP canvas that drives whichever BaseScreen is current: run()
 * loops updating and repainting it, and key and pointer events are translated and passed to it.
 * ScreenManager builds the screens in startGame, which must run before showSoundScreen because
 * that method reuses the SoundScreen created there. A PauseButton overlay draws two soft-key
 * buttons along the bottom edge and turns taps on them into soft-key codes, so touch input reaches
 * the same onKey paths as the keypad. Clearing running ends the loop, which then stops the music
 * and quits the MIDlet.
 */
package game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class GameCanvas extends Canvas implements Runnable {

    /**
     * setFrameDelay can change the sleep between frames in run(), and resetFrameDelay restores
     * this value.
     */
    private final static int DEFAULT_FRAME_DELAY = 80; // 毫秒
    /**
     * ////////////// private members //////////////
     */
    private int width = 176;
    private int height = 208;
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private int frameDelay = DEFAULT_FRAME_DELAY;
    private boolean running = true;
    private GameMIDlet midlet;

    private PauseButton pauseButton;
    /**
     * Raw key codes for the left and right soft keys: toGameAction passes them through unchanged,
     * and pointerReleased sends them when a button is tapped.
     */
    private int leftSoftKey = -6;
    private int rightSoftKey = -7;

    private ScreenManager screenManager;
    private BaseScreen currentScreen;
    private SoundScreen soundScreen;

    public final void startGame() {
        screenManager.splashScreen = null;
        screenManager.createScreens(this);
        soundScreen = new SoundScreen(this, screenManager);
    }

    public void exitGame() {
        screenManager.clearScreens();
        screenManager = null;
        pauseButton = null;
        soundScreen = null;
        midlet.clearGame();
    }

    public void showSplash() {
        screenManager.showSplash();
    }

    // ///////////////// MAIN EVENT FUNCTIONS ///////////////////////////

    public GameCanvas(GameMIDlet pMidlet) {
        setFullScreenMode(true);
        // The logical screen size is fixed at 240x320. getWidth and getHeight return these values
        // rather than the device's, so the paint clip and all layout use this size.
        width = 240;
        height = 320;
        midlet = pMidlet;
        screenManager = new ScreenManager(this);
        pauseButton = new PauseButton();
    }

    public BaseScreen getScreen() {
        return currentScreen;
    }

    public void setFrameDelay(int ms) {
        frameDelay = ms;
    }

    public void resetFrameDelay() {
        frameDelay = DEFAULT_FRAME_DELAY;
    }

    public final void stopRunning() {
        running = false;
    }

    public void setScreen(BaseScreen pscreen) {
        currentScreen = pscreen;
    }

    // ///////////////// KEY FUNCTIONS /////////////////////
    protected void keyPressed(int keyCode) {
        int action = toGameAction(keyCode);
        if (currentScreen != null)
            currentScreen.onKey(action);
    }

    public void keyReleased(int keyCode) {
        int action = toGameAction(keyCode);
        if (currentScreen != null)
            currentScreen.onKeyReleased(action);
    }

    public void showSoundScreen() {
        // Needs startGame to have run first, since soundScreen is only created there.
        soundScreen.nextScreen = currentScreen;
        this.setScreen(soundScreen);
    }

    // ///////////// POINTER EVENT FUNCTIONS ////////////////////
    protected void pointerReleased(int x, int y) {
        // The soft-button hit tests come first, and a tap outside both buttons goes to the screen
        // as a pointer event. The button rectangles are the ones computed during the last paint.
        if (pauseButton != null && pauseButton.isLeftHit(x, y)) {// 按左软键
            if (currentScreen != null) {
                currentScreen.onKey(this.leftSoftKey);
            }
        } else if (pauseButton != null && pauseButton.isRightHit(x, y)) {// 按右软键
            if (currentScreen != null) {
                currentScreen.onKey(this.rightSoftKey);
            }
        } else {// 对应整体
            if (currentScreen != null) {
                currentScreen.onPointer(x, y);
            }
        }
    }

    // ///////////////////////////////////////////////
    // //////////// PAINTING FUNCTIONS ///////////////
    public void paint(Graphics g) {
        screenManager.releaseHiddenImages();
        g.setFont(font);
        g.setClip(0, 0, width, height);
        if (currentScreen != null) {
            currentScreen.paint(g);
        }
        // The buttons are painted after the screen so they sit on top of it.
        if (pauseButton != null) {
            pauseButton.paintButtons(g);
        }
    }

    // //////////////////////////////////////////////////
    // //////////////// GAME CYCLE //////////////////////
    public final void setSoftKeyLabels(String left, String right) {
        // A null label hides that button in paintButtons. Any non-null string, even an empty one,
        // shows it.
        if (this.pauseButton != null) {
            this.pauseButton.setLabels(left, right);
        }
    }

    public void run() {
        this.running = true;
        // While the canvas is hidden the loop keeps sleeping but skips update and repaint, so game
        // state stays frozen until it is shown again.
        while (this.running) {
            if (isShown()) {
                if (currentScreen != null) {
                    currentScreen.updateSize();
                    currentScreen.update();
                }
                repaint();
                pause(this.frameDelay);
            } else {
                pause(this.frameDelay);
            }
        }

        // Reached only after stopRunning clears the flag, once the current frame's sleep has
        // finished.
        GameFlow.stopMusic();
        midlet.quit();
    }

    public void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (Exception ex) {
        }
    }

    private int toGameAction(int keyCode) {
        // Digit, star and pound codes stay raw key codes, so screens can test them against the
        // Canvas.KEY_NUM constants. Soft-key codes also stay raw, and every other key becomes a
        // game action such as UP or FIRE.
        if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9 || keyCode == Canvas.KEY_POUND
                || keyCode == Canvas.KEY_STAR)
            return keyCode;
        return keyCode == this.leftSoftKey || keyCode == this.rightSoftKey ? keyCode : super.getGameAction(keyCode);
    }

    public final int getHeight() {
        return height;
    }

    public final int getWidth() {
        return width;
    }

    protected void showNotify() {

    }

    public void hideNotify() {
        // When the canvas is hidden during play, the pause menu is opened. Other screens are left
        // as they are.
        if (this.currentScreen instanceof GameScreen) {
            this.screenManager.showPauseMenu();
        }
    }

    private class PauseButton {

        private Sprite buttonSprite;
        private String leftLabel, rightLabel;
        private int buttonWidth;
        private int buttonHeight;
        private int buttonX = 0, rightButtonX;
        private int buttonY;

        private PauseButton() {
            // 软键按钮图片
            final Image image = loadButtonImage("cd");
            // The image holds two frames side by side: frame 0 is drawn for the left button and
            // frame 1 for the right.
            this.buttonSprite = new Sprite(image, image.getWidth() / 2, image.getHeight());
            this.buttonWidth = image.getWidth() / 2;
            this.buttonHeight = image.getHeight();
        }

        private final Image loadButtonImage(String name) {
            String resName = name;
            if (resName.indexOf(".png") == -1) {
                resName = resName + ".png";
            }

            Image image = null;
            try {
                // A name without ".png" gets it appended and is loaded from the JAR root, so "cd"
                // becomes "/cd.png". A failed load returns null.
                image = Image.createImage("/" + resName);
            } catch (final Exception e) {
                image = null;
            }
            return image;
        }

        private void setLabels(String left, String right) {
            leftLabel = left;
            rightLabel = right;
        }

        private boolean contains(int x, int y, int bx, int by, int bw, int bh) {
            // The strict comparisons leave the rectangle's edge pixels outside the hit area.
            return ((x > bx) && (x < bx + bw)) && ((y > by) && (y < by + bh));
        }

        private boolean isLeftHit(int x, int y) {
            return contains(x, y, this.buttonX, this.buttonY, this.buttonWidth, this.buttonHeight);
        }

        private boolean isRightHit(int x, int y) {
            return contains(x, y, this.rightButtonX, this.buttonY, this.buttonWidth, this.buttonHeight);
        }

        private void paintButtons(Graphics g) {
            // Positions are recomputed on every paint: the left button sits at the bottom-left
            // corner and the right one at width minus buttonWidth, both resting on the canvas
            // bottom. The hit tests read these fields, so before the first paint both rectangles
            // start at the origin.
            this.buttonX = 0;
            this.rightButtonX = width - this.buttonWidth;
            this.buttonY = height - this.buttonHeight;

            if (leftLabel != null) {
                this.buttonSprite.setFrame(0);
                this.buttonSprite.setPosition(this.buttonX, this.buttonY);
                this.buttonSprite.paint(g);
            }

            if (rightLabel != null) {
                this.buttonSprite.setFrame(1);
                this.buttonSprite.setPosition(this.rightButtonX, this.buttonY);
                this.buttonSprite.paint(g);
            }
        }
    }

}
