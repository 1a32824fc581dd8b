/*
 * Static hooks for sound at points in the game flow, delegating to SoundManager; resetState,
 * clearState and playCursorSound have empty bodies.
 */
package game;

import audio.SoundManager;

/**
 * <p>Title: GameFlow</p>
 *
 * <p>Description: 基本的游戏流程</p>
 */
public class GameFlow {
    /**
     * 开启音乐
     * @param on boolean
     */
    protected static void setMusic(boolean on) {
        SoundManager.setEnabled(on);
    }

    protected static void resetState() {
    }

    /**
     * 开始游戏
     */
    protected static void startGame() {
        SoundManager.play("start", -1);
    }

    /**
     * 关闭音乐
     */
    protected static void stopMusic() {
        SoundManager.stop();
    }

    protected static void clearState() {
    }

    protected static void playCursorSound() {
    }
}
