/*
 * Wraps one MIDP media Player that is loaded from a class-path resource. A static volume from 0 to
 * 10 is shared by all instances and is mapped to the VolumeControl level as volume × 10. play
 * turns the name into a path. If the path equals currentSound, the loaded player is reused;
 * otherwise startSound releases the old player and builds a new one. Volume changes set the new
 * level on the current player and start it. Media errors are caught and ignored, so a failure
 * leaves mediaPlayer null or stopped.
 */
package audio;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * 音乐播放控制
 */
public class SoundPlayer {

	// 音乐播放组件
	private Player mediaPlayer;

	// 音乐文件名称
	private String currentSound;

	// 音量大小：0-10
	public static int volume = 4;

	/**
	 * 音量控制
	 */
	private VolumeControl volumeControl;

	protected SoundPlayer() {

	}

	/**
	 * 如果当前音量小于10时，可以增加音量
	 */
	public void increaseVolume() {
		// The volume stops at 10; at 10 nothing happens, not even a level update.
		if (volume + 1 <= 10) {
			volume++;
			// 启动播放组件
			startPlayer();
		}
	}

	/**
	 * 如果当前音量大于1时减小音量，否则音量置0并停止播放
	 */
	public void decreaseVolume() {
		// Example: at volume 1, 0 is not above zero, so the volume becomes 0 and the player is
		// stopped but kept, so a later increase can start it again.
		if ((volume - 1) > 0) {
			volume--;
			// 启动播放组件
			startPlayer();
		} else {
			volume = 0;
			stopPlayer();
		}
	}

	/**
	 * 停止播放组件运行
	 */
	private void stopPlayer() {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
			} catch (MediaException e) {
			}
		}
	}

	/**
	 * 启动播放
	 */
	private void startPlayer() {
		if (mediaPlayer != null) {
			try {
				if (volumeControl != null) {
					// The control takes 0–100, so volume 4 becomes level 40.
					volumeControl.setLevel(volume * 10);
				}
				mediaPlayer.start();
			} catch (MediaException e) {
			}
		}
	}

	protected void play(String sound, int loops) {

		// At volume 0 nothing is loaded and currentSound stays unchanged.
		if (volume <= 0) {
			return;
		}

		// 格式化音乐文件名
		String path = toPath(sound);

		// currentSound holds the path after toPath has run, so "bgm" and "/bgm.mid" match the same
		// loaded player.
		if (path.equals(currentSound)) {
			// 当前播放的音乐跟传入的音乐一致
			playLoaded(loops, path);
		} else {
			startSound(path, loops, true);
		}

	}

	private void startSound(String sound, int loops, boolean logErrors) {

		if (mediaPlayer != null) {
			// While a player is in the STARTED state, a request for a different sound is dropped
			// and does not interrupt it.
			if (mediaPlayer.getState() == Player.STARTED) {
				return;
			}
		}

		// The release also clears currentSound, so it stays null until playLoaded succeeds.
		stopAndRelease();

		mediaPlayer = createPlayer(sound);

		// 播放音乐
		playLoaded(loops, sound);

	}

	/**
	 * 创建播放组件
	 * 
	 * @param sound
	 * @return
	 */
	private Player createPlayer(String sound) {

		Player player = null;

		try {
			// A missing resource returns null, and playLoaded then returns without doing anything.
			InputStream in = getClass().getResourceAsStream(sound);
			if (in == null) {
				return null;
			}
			player = Manager.createPlayer(in, getMimeType(sound));
			player.realize();
			// The VolumeControl is replaced on every load and may be null if the player does not
			// offer one.
			player.prefetch();
			volumeControl = (VolumeControl) player
					.getControl("VolumeControl");
		} catch (Exception e) {
			if (player != null) {
				// Closes a player that was only partly set up before returning null.
				player.close();
			}
			return null;
		}

		return player;

	}

	private void playLoaded(int loops, String sound) {

		if (mediaPlayer == null) {
			return;
		}

		try {
			// 0 and negatives other than -1 are skipped, so the player keeps its current loop
			// count.
			if (loops >= 1 || loops == -1) {
				mediaPlayer.setLoopCount(loops);
			}

			if (volumeControl != null) {
				volumeControl.setLevel(volume * 10);
			}
			mediaPlayer.start();
			// currentSound is set only after start succeeds.
			currentSound = sound;

		} catch (Exception e) {
			return;
		}

	}

	protected void stopAndRelease() {

		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
				mediaPlayer.close();
				mediaPlayer = null;
			} catch (MediaException e) {
			}
		}
		// currentSound is cleared in every case, so the next play of the same name reloads the
		// resource.
		currentSound = null;

	}

	/**
	 * 音乐文件名补全前导"/"和后缀
	 * 
	 * @param s
	 * @return
	 */
	private String toPath(String s) {
		String path = s;
		if (!path.startsWith("/")) {
			path = "/" + path;
		}
		// Example: "bgm" becomes "/bgm.mid", while "/hit.wav" is left unchanged.
		if (path.indexOf(".") == -1) {
			path += ".mid";
		}
		return path;
	}

	/**
	 * 获取音频格式
	 * 
	 * @param s
	 * @return
	 */
	private String getMimeType(String s) {
		String mime;
		// Any extension other than ".wav" is treated as MIDI.
		if (s.endsWith(".wav")) {
			mime = "audio/x-wav";
		} else {
			mime = "audio/midi";
		}
		return mime;
	}

}
