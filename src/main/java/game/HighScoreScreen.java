/*
 * Shows and keeps a top-five score table, stored as one record of five ints in an RMS record
 * store. The constructor makes sure the store exists, seeding it with five zeros, and then loads
 * it. submitScore reloads the table; if the new score beats the last entry, it is slotted into
 * place and the record is written back. paint draws the title image and a two-column list, and the
 * right soft key returns to the main menu. Store errors are caught and ignored.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import util.Util;

public class HighScoreScreen extends BaseScreen {

    private static final String HIGH_SCORE_STORE = "${game.name}HighScore";
    private static final int MARGIN = 25;// 边框距离
    private static final byte SCORE_SLOTS = 5;

    private int listTop;
    private int titleY;
    private Image titleImage;
    /**
     * Kept in descending order, highest first, so slot 4 holds the lowest kept score.
     */
    private int[] scores = new int[SCORE_SLOTS];

    public HighScoreScreen(GameCanvas canvas, ScreenManager manager) {
        super(canvas, manager);
        for (int i = 0; i < scores.length; i++) {
            scores[i] = 0;
        }

        this.createStoreIfMissing();
        this.loadScores();
    }

    public void paint(Graphics g) {
        if (titleImage == null)
            titleImage = loadImage("highScore");// 排行榜图片
        // Example: with a 30-pixel title image, titleY is 20 and listTop is 40. On the 320-pixel
        // canvas, interval is (320 - 80) / 5 = 48, so the rows start at y 40, 88, 136, 184 and
        // 232.
        titleY = 5 + titleImage.getHeight() / 2;
        listTop = titleY + titleImage.getHeight() / 2 + 5;
        final int topY = listTop;
        final int interval = (canvas.getHeight() - topY * 2) / SCORE_SLOTS;

        final  Font oldFont = g.getFont();

        if (backgroundScreen != null) {
            backgroundScreen.paint(g);
        }
        drawTiledBackground(g);
        g.drawImage(titleImage, canvas.getWidth() / 2, titleY, Graphics.HCENTER | Graphics.VCENTER);
        g.setColor(0x00ffff00);
        // Each row's number sits MARGIN from the left. Its score is placed MARGIN from the right
        // edge, measured with the font GameCanvas.paint set on this Graphics.
        for (int i = 0; i < scores.length; i++) {
            // 第一列分数序号
            g.drawString(Integer.toString(i + 1), MARGIN, topY + interval * i,
                    0);
            // 第二列分数，右对齐
            g.drawString(Integer.toString(scores[i]), canvas.getWidth() - MARGIN
                    - oldFont.stringWidth(Integer.toString(scores[i])), topY + interval * i, 0);
        }
        // A null left label hides the left button, leaving only the right one that onKey handles.
        canvas.setSoftKeyLabels(null, "");
    }

    private void saveScores() {
        try {
            RecordStore rms = RecordStore.openRecordStore(HIGH_SCORE_STORE, false);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            DataOutputStream dataOutput = new DataOutputStream(stream);
            for (int i = 0; i < SCORE_SLOTS; i++) {
                dataOutput.writeInt(scores[i]);
            }
            byte[] data = stream.toByteArray();
            if (data != null) {
                // Overwrites record 1, which is the first record createStoreIfMissing adds to a
                // new store, since RMS numbers the first record 1.
                rms.setRecord(1, data, 0, data.length);
            }
            if (rms != null) {
                rms.closeRecordStore();
            }
            dataOutput.close();
            stream.close();
        } catch (Exception e) {
        }
    }

    private void createStoreIfMissing() {
        RecordStore rms = null;
        try {
            // 带false参数，没有rms则不会自动创建
            rms = RecordStore.openRecordStore(HIGH_SCORE_STORE, false);
            // An existing store is left untouched. Opening with false throws when the store is
            // missing, which falls through to the creation step below.
            if (rms != null) {
                rms.closeRecordStore();
                return;
            }
        } catch (Exception e) {
        }

        try {
            rms = RecordStore.openRecordStore(HIGH_SCORE_STORE, true);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            DataOutputStream dataOutput = new DataOutputStream(stream);
            for (int i = 0; i < SCORE_SLOTS; i++) {
                dataOutput.writeInt(scores[i]);
            }
            byte[] data = stream.toByteArray();
            rms.addRecord(data, 0, data.length);
            rms.closeRecordStore();
            dataOutput.close();
            stream.close();
        } catch (Exception e) {
        }
    }

    private void loadScores() {
        RecordStore rms = null;
        try {
            rms = RecordStore.openRecordStore(HIGH_SCORE_STORE, false);
            // Reads the five ints in slot order. If the store is missing or the record is short,
            // an exception ends the read and keeps whatever slots were already filled.
            byte[] data = rms.getRecord(1);
            ByteArrayInputStream stream = new ByteArrayInputStream(data);
            DataInputStream dataInput = new DataInputStream(stream);
            for (int i = 0; i < SCORE_SLOTS; i++) {
                scores[i] = dataInput.readInt();
            }

            if (rms != null) {
                rms.closeRecordStore();
            }
            dataInput.close();
            stream.close();
        } catch (Exception e) {
        }
    }

    public void submitScore(int scoreValue) {
        if (qualifiesForHighScore(scoreValue)) {
            insertScore(scoreValue);
        }

    }

    public boolean qualifiesForHighScore(int scoreValue) {
        // Reloads first so the check runs against the stored table. A score must be strictly
        // greater than the fifth entry, so a tie does not enter.
        loadScores();

        return scores[scores.length - 1] < scoreValue;
    }

    private void insertScore(int score) {
        // One bubble pass is enough because the other four slots are already sorted. Example:
        // {500, 300, 200, 100, 50} plus 250 puts 250 in slot 4, swaps it past 100 and 200, stops
        // it under 300, and saves {500, 300, 250, 200, 100}. Equal scores are not swapped, so a
        // new score ranks below an existing equal one.
        scores[SCORE_SLOTS - 1] = score;

        for (int i = SCORE_SLOTS - 2; i >= 0; i--) {
            if (scores[i + 1] > scores[i]) {
                int temp = scores[i + 1];
                scores[i + 1] = scores[i];
                scores[i] = temp;
            }
        }
        saveScores();
    }

    public void onKey(int key) {

        if (key == Util.softRightKey) {// 右软键
            canvas.setScreen(screenManager.menuScreen);
            // Dropping the title image makes the next paint load it again.
            titleImage = null;
        }

    }

}
