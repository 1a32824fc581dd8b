/*
 * Holds one instance of each screen, builds them together, links background screens and switches
 * the canvas between them. Routes into the menu stop the music. The fields are package-visible so
 * screens reach their siblings, as ModeScreen does with menuScreen.drawFlag.
 */
package game;

/**
 * <p>Title: ScreenManager</p>
 *
 * <p>Description: 游戏屏幕管理者</p>
 */
public class ScreenManager {
    GameCanvas canvas;
    MainMenu menuScreen;
    GameScreen gameScreen;
    TextScreen textScreen;
    HighScoreScreen highScoreScreen;
    SplashScreen splashScreen;
    ModeScreen modeScreen;

    public ScreenManager(GameCanvas canvas) {
        this.canvas = canvas;

    }

    /**
     * 创建游戏中所有的屏幕
     * @param canvas GameCanvas
     */
    public void createScreens(GameCanvas canvas) {
        // The splash screen is not built here but in showSplash. The other methods dereference
        // these fields, so createScreens must run first.
        menuScreen = new MainMenu(canvas, this);
        gameScreen = new GameScreen(canvas, this);
        textScreen = new TextScreen(canvas, this);
        highScoreScreen = new HighScoreScreen(canvas, this);
        modeScreen = new ModeScreen(canvas, this);

        // The menu paints over the game screen; the high-score and text screens paint over the
        // menu.
        menuScreen.backgroundScreen = gameScreen;
        highScoreScreen.backgroundScreen = menuScreen;
        textScreen.backgroundScreen = menuScreen;
    }

    /**
     * 释放当前未显示的屏幕的图片
     */
    public void releaseHiddenImages() {
        // Only the game and menu screens release each other's images; with any other screen
        // showing, nothing is released.
        if (canvas.getScreen() != null) {
            if (canvas.getScreen() == gameScreen) {
                menuScreen.releaseImages();
            }
            else if (canvas.getScreen() == menuScreen) {
                gameScreen.releaseImages();
            }
        }
    }

    /**
     * 清除所有屏幕
     */
    public void clearScreens() {
        // splashScreen and canvas are left as they are.
        menuScreen = null;
        gameScreen = null;
        textScreen = null;
        highScoreScreen = null;
        modeScreen = null;
    }

    /**
     * 显示启动画面
     */
    public void showSplash() {
        splashScreen = new SplashScreen(canvas, this);

        canvas.setScreen(splashScreen);
    }

    /**
     * 开始新游戏
     */
    public void newGame() {
        gameScreen.resetGame();

        splashScreen = null;
    }

    /**
     * 显示游戏界面
     */
    public void showGame() {
        splashScreen = null;
        gameScreen.playMusic();
        canvas.setScreen(gameScreen);
    }

    /**
     * 显示主菜单
     */
    public void showMenu() {
        GameFlow.stopMusic();
        menuScreen.showMainItems();
        canvas.setScreen(menuScreen);
        splashScreen = null;
    }

    /**
     * Unlike showMenu, shows the pause items and leaves splashScreen set.
     */
    public void showPauseMenu() {
        GameFlow.stopMusic();
        menuScreen.showPauseItems();
        canvas.setScreen(menuScreen);
    }
}
