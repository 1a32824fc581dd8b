/*
 * Shows a splash screen driven by its own thread through three phases. First the game title shows
 * for about two seconds. Then a music on/off prompt waits for a key. Finally two logo frames show
 * for one second each. The phase flags are shared by the run thread, the key handler and paint.
 * Keys are accepted only during the prompt, and a choice clears soundAskPhase so run moves on.
 * When the loop ends, run releases the images and music, notifies the listener and calls
 * GameLauncher.stop.
 */
package game2;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 开场动画和音乐选择界面
 */
public class SplashScreen2 extends GameCanvas implements Runnable {

    /**
     * Static and public, so the player's choice remains after this screen ends.
     */
    public static boolean musicEnabled = true;
    /**
     * The final phase runs its logo frames only while this is true; every key choice sets it to
     * true.
     */
    private boolean showLogo = true;
    private boolean gameLogoPhase = true;
    private boolean soundAskPhase = true;
    private Image gameLogoImage; // 游戏标题
    private Image soundAskImage; // 是否开启音乐选择
    private Image logoImage; // 开机画面logo
    private int fadeColor = 0x000000;
    private GameLauncher.FinishListener onFinish;
    private long ticks = 0;
    /**
     * Cleared by run after the last logo frame, which ends the loop.
     */
    private boolean running = true; // 是否在动画进行中

    public SplashScreen2(GameLauncher.FinishListener listener) {
        this.setFullScreenMode(true);
        onFinish = listener;
        initImages();
        // The screen is shown before the thread starts, so run's isShown check can pass early on.
        display.setCurrent(this);
        new Thread(this).start();
    }

    public void onKeyAction(int keyCode) {
        // Keys are ignored during the title and after a choice, so a key pressed during the title
        // cannot skip the prompt.
        if (!soundAskPhase || gameLogoPhase) {
            return;
        }
        switch (keyCode) {
            case leftKeyCode:
            // FIRE chooses music on, the same as the left key.
            case FIRE:
                musicEnabled = true;
                showLogo = true;
                soundAskPhase = false;
                break;

            case rightKeyCode:
                musicEnabled = false;
                showLogo = true;
                soundAskPhase = false;
                break;
        }
    }

    public void paint(Graphics g) {
        updateLayout(g);
        // 设置裁剪区域:(0, 0) -> (screenWidth, screenHeight)
        g.setClip(0, 0, screenWidth, screenHeight);
        if (gameLogoPhase) {
            g.setColor(0x000000);
            g.fillRect(0, 0, screenWidth, screenHeight);
            // 绘制GameLogo
            if (gameLogoImage != null) {
                int gameLogoX = screenWidth / 2 - gameLogoImage.getWidth() / 2;
                int gameLogoY = 0;
                g.drawImage(gameLogoImage, gameLogoX, gameLogoY, Graphics.LEFT | Graphics.TOP);
            }
        } else if (soundAskPhase) {
            g.setColor(0x000000);
            g.fillRect(0, 0, screenWidth, screenHeight);
            // 绘制GameLogo
            if (gameLogoImage != null) {
                int gameLogoX = screenWidth / 2 - gameLogoImage.getWidth() / 2;
                int gameLogoY = 0;
                g.drawImage(gameLogoImage, gameLogoX, gameLogoY, Graphics.LEFT | Graphics.TOP);
            }
            // 绘制音乐开启询问
            int soundAskX = (screenWidth - soundAskImage.getWidth()) / 2;
            // The prompt image is anchored by its bottom edge to the bottom of the screen and
            // centred horizontally.
            int soundAskY = screenHeight;
            g.drawImage(soundAskImage, soundAskX, soundAskY, Graphics.LEFT | Graphics.BOTTOM);
        } else {
            // 释放gameLogo
            gameLogoImage = null;
            if (showLogo) {
                g.setColor(0x000000);
                g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
                drawFadeFrame(g);
            } else {
                g.setColor(0x000000);
                g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
            }
        }
    }

    public void run() {
        while (running) {
            // While hidden, the loop keeps polling every 200 ms without counting ticks, so title
            // time counts only while shown.
            if (!isShown()) {
                repaint();
                pause(200);
                continue;
            }

            if (gameLogoPhase) {
                // 显示游戏标题，约2秒 (100ms * 20)
                repaint();
                pause(100L);
                ticks++;
                // 20 ticks of 100 ms give about two seconds, plus the time repainting takes.
                if (ticks >= 20) {
                    gameLogoPhase = false;
                    ticks = 0;
                }
            } else if (soundAskPhase) {
                // 执行音乐询问动画
                repaint();
                // The prompt only polls every 200 ms until onKeyAction clears soundAskPhase.
                pause(200L);
            } else {
                if (showLogo) {
                    // 播放背景音乐
                    if (musicEnabled) {
                        // Music starts only when the player chose yes.
                        MusicPlayer.play();
                    }
                    // 依次显示logo2(黑底)和logo4(白底)
                    // 先显示黑色
                    fadeColor = 0x000000;
                    logoImage = null;
                    logoImage = loadImage("/logo2.png");
                    repaint();
                    // serviceRepaints forces the black frame to be drawn before the one-second
                    // wait, so the first logo shows for the whole second.
                    serviceRepaints();
                    pause(1000L);
                    // 释放logo2
                    logoImage = null;
                    // The second frame switches to a white background and is held for one second
                    // before the loop ends.
                    logoImage = loadImage("/logo4.png");
                    // 白色背景
                    fadeColor = 0xFFFFFF;
                    repaint();
                    pause(1000L);
                    // 结束循环
                    running = false;
                }
            }
        }
        // Runs on the splash thread after the loop: first images and music are released, then the
        // listener is told, then GameLauncher.stop is called.
        onStop();
        if (onFinish != null)
            onFinish.onFinished();
        GameLauncher.stop();
    }

    private void initImages() {
        gameLogoImage = loadImage("/gameLogo.png");
        soundAskImage = loadImage("/soundAsk.png");
    }

    /**
     * Drops all image references so they can be reclaimed, and releases the music player.
     */
    public final void onStop() {
        gameLogoImage = null;
        soundAskImage = null;
        logoImage = null;
        MusicPlayer.release();
    }

    private void drawFadeFrame(Graphics g) {
        // Uses the current clip size, which paint has just set to the full screen, so the fill
        // covers everything.
        g.setClip(0, 0, g.getClipWidth(), g.getClipHeight());
        g.setColor(fadeColor);
        g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
        if (logoImage != null) {
            // The logo is centred on the screen using HCENTER and VCENTER anchors.
            g.drawImage(logoImage, screenWidth / 2, screenHeight / 2,
                    Graphics.HCENTER | Graphics.VCENTER);
        }
    }

}
