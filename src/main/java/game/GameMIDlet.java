/*
 * MIDlet entry point. The constructor hands control to GameLauncher with itself as finish
 * listener, then initialises BaseCanvas. When onFinished fires, it builds the GameCanvas, shows
 * the splash, makes the canvas current, starts the canvas thread and applies the launcher's sound
 * setting.
 */
package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import canvas.BaseCanvas;
import game2.GameLauncher;

/**
 * <p>Title: GameMIDlet</p>
 *
 * <p>Description: 游戏入口类</p>
 */
public class GameMIDlet extends MIDlet implements GameLauncher.FinishListener {
    private GameCanvas canvas;

    public GameMIDlet() {
        GameLauncher.start(this, this);

        //初始化基类
        BaseCanvas.init(this);
    }

    public void onFinished() {
        GameLauncher.stop();

        //创建画布
        canvas = new GameCanvas(this);

        // The splash is set before the canvas is displayed and its thread started.
        canvas.showSplash();

        //显示画布
        Display.getDisplay(this).setCurrent(canvas);

        //启动画布线程
        new Thread(canvas).start();

        //开启或关闭音乐
        GameFlow.setMusic(GameLauncher.isSoundOn());
    }

    protected void startApp() {
    }

    protected void pauseApp() {
        // canvas is null before onFinished and after quit or clearGame, so a pause then does
        // nothing.
        if (canvas != null) {
            canvas.hideNotify();
        }
    }

    protected void destroyApp(boolean unconditional) {
    }

    public void quit() {
        canvas = null;
        destroyApp(true);
        notifyDestroyed();
    }

    public void clearGame() {
        canvas = null;
    }
}
