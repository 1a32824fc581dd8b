package game;

/**
 * <p>Title: ScreenManager</p>
 *
 * <p>Description: 游戏屏幕管理者</p>
 */
public class ScreenManager {
    GameCanvas canvas;
    MainMenu menuScreen;
    GameScreen levelScreen;
    TextScreen listScreen;
    HighScoreScreen gameplayScreen;
    SplashScreen splashScreen;
    ModeScreen spriteMenuScreen;

    public ScreenManager(GameCanvas canvas) {
        this.canvas = canvas;

    }

    /**
     * 创建游戏中所有的屏幕
     * @param canvas GameCanvas
     */
    public void createScreens(GameCanvas canvas) {
        menuScreen = new MainMenu(canvas, this);
        levelScreen = new GameScreen(canvas, this);
        listScreen = new TextScreen(canvas, this);
        gameplayScreen = new HighScoreScreen(canvas, this);
        spriteMenuScreen = new ModeScreen(canvas, this);

        menuScreen.backgroundScreen = levelScreen;
        gameplayScreen.backgroundScreen = menuScreen;
        listScreen.backgroundScreen = menuScreen;
    }

    /**
     * 释放当前未显示的屏幕的图片
     */
    public void refreshCurrent() {
        if (canvas.getScreen() != null) {
            if (canvas.getScreen() == levelScreen) {
                menuScreen.releaseImages();
            }
            else if (canvas.getScreen() == menuScreen) {
                levelScreen.releaseImages();
            }
        }
    }

    /**
     * 清除所有屏幕
     */
    public void clearScreens() {
        menuScreen = null;
        levelScreen = null;
        listScreen = null;
        gameplayScreen = null;
        spriteMenuScreen = null;
    }

    /**
     * 显示启动画面
     */
    public void showSplash() {
        splashScreen = new SplashScreen(canvas, this);

        canvas.setScreen(splashScreen);
    }

    /**
     * 隐藏启动画面
     */
    public void hideSplash() {
        levelScreen.resetGame();

        splashScreen = null;
    }

    /**
     * 显示游戏界面
     */
    public void showLevels() {
        splashScreen = null;
        levelScreen.stopAudio();
        canvas.setScreen(levelScreen);
    }

    /**
     * 显示主菜单
     */
    public void showMenu() {
        GameFlow.openMainMenu();
        menuScreen.showMainItems();
        canvas.setScreen(menuScreen);
        splashScreen = null;
    }

    public void resetMenu() {
        GameFlow.openMainMenu();
        menuScreen.showHelpItems();
        canvas.setScreen(menuScreen);
    }
}
