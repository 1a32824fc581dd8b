/*
 * Provides static controls for the single shared SoundPlayer. Playback is allowed only while the
 * enabled flag is set. The last requested sound and loop count are kept, so an endlessly looping
 * track can be started again later. Turning sound off saves the volume if it is above zero, sets
 * the volume to zero and releases the player. Turning it on restores that volume and calls resume.
 * setVolume moves the shared volume by one step, then sets the flag from the new volume.
 */
package audio;

/**
 * 音乐控制对外接口 播放控制 循环播放、暂停、恢复、停止 音量控制 调节音量、静音、取消静音
 * 
 *
 */
public class SoundManager {

	/**
	 * 是否开启声音
	 */
	private static boolean enabled = true;

	private static SoundPlayer player = new SoundPlayer();

	private static String lastSound;

	private static int lastLoops;

	/**
	 * 关闭声音前的音量，开启时恢复
	 */
	private static int lastVolume = SoundPlayer.volume;

	/**
	 * 设置是否开启声音，关闭时停止播放、音量置0，开启时恢复音量并继续循环音乐
	 * 
	 * @param enabled
	 */
	public static void setEnabled(boolean enabled) {
		SoundManager.enabled = enabled;
		if (!enabled) {
			// Only a positive volume is saved, so turning sound off twice keeps the earlier volume
			// instead of overwriting it with 0.
			if (SoundPlayer.volume > 0) {
				lastVolume = SoundPlayer.volume;
			}
			SoundPlayer.volume = 0;
			player.stopAndRelease();
		} else if (SoundPlayer.volume == 0) {
			SoundPlayer.volume = lastVolume;
			resume();
		}
	}

	public static boolean isEnabled() {
		return enabled;
	}

	/**
	 * 设置音量，volume 大于0时音量增加，volume 小于或等于0时音量减小
	 * 
	 * @param volume
	 */
	public static void setVolume(int volume) {
		// Only the sign matters: setVolume(5) and setVolume(1) both raise the volume by a single
		// step.
		if (volume > 0) {
			player.increaseVolume();
		} else {
			player.decreaseVolume();
		}
		// Example: at volume 1, setVolume(0) makes decreaseVolume set the volume to 0, so enabled
		// becomes false.
		if (SoundPlayer.volume > 0) {
			enabled = true;
		} else {
			enabled = false;
		}
	}

	/**
	 * 切换声音开关
	 */
	public static void toggle() {
		enabled = !enabled;
	}

	/**
	 * 播放音乐
	 * 
	 * @param sound
	 *            音乐文件名称
	 * @param loops
	 *            循环次数，-1表示无限循环
	 */
	public static void play(String sound, int loops) {
		if (enabled) {
			// These values are updated only while sound is enabled, so resume replays the last
			// request made while sound was on.
			lastSound = sound;
			lastLoops = loops;
			player.play(sound, loops);
		}
	}

	/**
	 * 停止播放当前音乐,稍后可以通过resume恢复
	 */
	public static void stop() {
		if (enabled) {
			player.stopAndRelease();
		}
	}

	/**
	 * 恢复播放上次的无限循环音乐
	 */
	public static void resume() {
		// Only a loop count of -1 is resumed; a one-shot sound that played last is not replayed.
		if (enabled && lastLoops == -1 && lastSound != null) {
			player.play(lastSound, lastLoops);
		}
	}

}
