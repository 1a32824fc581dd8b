/*
 * Holds one shared media Player and its VolumeControl in static fields, with a private constructor
 * so the class is never instantiated. play builds a player from a bundled resource, applies the
 * 0-10 volume setting and starts playback. createPlayer sets volctrl as a side effect, so play can
 * only read the control after that call returns. stopPlayer stops and closes the current player,
 * and release also drops the volume control.
 */
package game2;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class MusicPlayer {
    private static Player player;
    private static VolumeControl volctrl;
    public static int volume = 10; // 0-10

    private MusicPlayer() {

    }

    protected static void release() {
        stopPlayer();
        volctrl = null;
    }

    protected static void play() {
        player = createPlayer("/logo.mid");
        if (player != null) {
            try {
                // 设置音量
                player.setLoopCount(1);
                if (volctrl != null) {
                    // Scales the 0-10 setting to the 0-100 level range, so a volume of 7 becomes
                    // 70.
                    volctrl.setLevel(volume * 10);
                }
                // 开始播放
                player.start();
            } catch (Exception e) {

            }
        }
    }

    private static Player createPlayer(String fileName) {
        Player player = null;
        try {
            // A null stream means the resource is absent, and the method then returns no player.
            InputStream input = "".getClass().getResourceAsStream(fileName);
            if (input == null) {
                return null;
            }
            String type = getMimeType(fileName);
            player = Manager.createPlayer(input, type);
            player.realize();
            player.prefetch();
            // 尝试获取音量控制接口
            volctrl = (VolumeControl) (player.getControl("VolumeControl"));
        } catch (Exception e) {
            // On any failure the method returns null, and play then does nothing.
            player = null;
        }
        return player;
    }

    protected static void stopPlayer() {
        if (player != null) {
            try {
                player.stop();
                player.close();
                player = null;
            } catch (MediaException e) {
            }
        }
    }

    private static String getMimeType(String fileName) {
        String type;
        // Only the extension decides the type: any name not ending in .wav is treated as MIDI.
        if (fileName.endsWith(".wav")) {
            type = "audio/x-wav";
        } else {
            type = "audio/midi";
        }
        return type;
    }
}
