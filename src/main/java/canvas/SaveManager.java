/*
 * Provides a singleton canvas that asks a yes/no question about saving or continuing, and stores a
 * Saveable's state as one record in the store "DataPong". open shows the prompt in the chosen
 * mode. The left soft key or FIRE writes or reads the record and reports the outcome through
 * onChoice. The right soft key reports false. Both return to the screen that was current before.
 * setState must be called before saving, because saveGame and canSave call methods on gameState.
 * hasSave tells whether the store could be opened on the last load, or written on the last save.
 */
package canvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

import util.Util;

/**
 * 存档管理
 */
public class SaveManager extends BaseCanvas {
	// 存档/读档模式
	private int mode;

	// 数据存储名
	private final String saveName = "Data";
	private Saveable gameState; // 游戏当前状态
	private static SaveManager instance;
	private boolean hasSave = false; // 是否存在存档记录
	private Displayable returnTo; // 保存菜单返回的Displayable
	private String[] saveTexts = { "是否保存当前", "的游戏记录？" };
	private String[] continueTexts = { "是否继续之前", "的游戏任务？" };

	/**
	 * 构造方法私有化 单例模式
	 */
	private SaveManager() {
		// gameState is still null during construction, so this only checks whether the store
		// exists and sets hasSave; no state is read.
		loadGame(); // 载入存档
	}

	public static SaveManager getInstance() {
		if (instance == null) {
			instance = new SaveManager();
		}
		return instance;
	}

	public boolean hasSave() {
		return hasSave;
	}

	/**
	 * mode should be MODE_SAVE or MODE_LOAD; any other value draws no prompt text, and confirming
	 * only returns to the previous screen.
	 */
	public void open(Displayable previous, int mode) {
		returnTo = previous;
		this.mode = mode;
		display.setCurrent(this);
	}

	public void setState(Saveable state) {
		gameState = state;
	}

	public boolean canSave() {
		return gameState.isSaveAllowed();
	}

	public void handleCommand(int action) {
		switch (action) {
		// FIRE arrives here through getGameAction, so the centre key confirms just as the left
		// soft key does.
		case Util.softLeftKey:
		case FIRE:
			if (mode == MODE_SAVE) {
				// 保存游戏
				boolean saved = saveGame();
				if (gameState != null) {
					gameState.onChoice(saved, mode);
				}
			} else if (mode == MODE_LOAD) {
				// 载入游戏
				loadGame();
				if (gameState != null) {
					// Reports the hasSave value that loadGame just set, so a missing store gives
					// onChoice(false, MODE_LOAD).
					gameState.onChoice(hasSave, mode);
				}
			}
			display.setCurrent(returnTo);
			break;

		// Declining reports false in both modes and touches no storage.
		case Util.softRightKey:
			if (mode == MODE_SAVE) {
				// 不保存游戏
				if (gameState != null) {
					gameState.onChoice(false, mode);
				}
			} else if (mode == MODE_LOAD) {
				if (gameState != null) {
					gameState.onChoice(false, mode);
				}
			}
			display.setCurrent(returnTo);
			break;
		}
	}

	private void loadGame() {
		// "Data" + "Pong" gives "DataPong"; saveGame builds the same name.
		String storeName = saveName + "Pong";
		RecordStore store = null;
		try {
			// Passing false means the store is not created, so a missing store throws and the
			// catch sets hasSave to false.
			store = RecordStore.openRecordStore(storeName, false);
			if (gameState != null) {
				// Record IDs start at 1, and saveGame keeps the whole state in that one record.
				byte[] rec = store.getRecord(1);
				ByteArrayInputStream bais = new ByteArrayInputStream(rec);
				DataInputStream dis = new DataInputStream(bais);
				gameState.readState(dis);
				dis.close();
				bais.close();
			}
			if (store != null) {
				store.closeRecordStore();
			}
			// This is reached whenever the store opens, even if gameState is null and nothing was
			// read.
			hasSave = true;
		} catch (Exception e) {
			hasSave = false;
			close(store);
		}
	}

	public boolean saveGame() {
		// 游戏必须处于可保存状态
		if (!gameState.isSaveAllowed()) {
			return false;
		}
		String storeName = saveName + "Pong";
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(storeName, true);
			if (gameState != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(baos);
				gameState.writeState(dos);
				byte[] b = baos.toByteArray();
				if (b != null) {
					// The first save adds the record, which is ID 1 in a fresh store; later saves
					// overwrite record 1.
					if (store.getNumRecords() < 1) {
						store.addRecord(b, 0, b.length);
					} else {
						store.setRecord(1, b, 0, b.length);
					}
				}
				dos.close();
				baos.close();
				// hasSave is set only when a state was actually written.
				hasSave = true;
			}
			if (store != null) {
				store.closeRecordStore();
			}
			return true;
		} catch (Exception e) {
			close(store);
			return false;
		}
	}

	/**
	 * Best-effort close used on error paths; exceptions from closing are ignored.
	 */
	private void close(RecordStore store) {
		if (store != null) {
			try {
				store.closeRecordStore();
			} catch (Exception e) {
			}
		}
	}

	private void drawOptions(Graphics g, String[] options) {
		Font font = g.getFont();
		int fontHeight = font.getHeight();
		// Example: two lines, font height 16 and screenHeight 320 give startY = (320 - 32) / 2 =
		// 144, so the lines sit at y 144 and 160.
		int startY = (screenHeight - fontHeight * options.length) / 2;
		for (int i = 0; i < options.length; i++) {
			int textX = (screenWidth - font.stringWidth(options[i])) / 2;
			int textY = startY + fontHeight * i;
			g.drawString(options[i], textX, textY, Graphics.TOP | Graphics.LEFT);
		}
	}

	protected void paint(Graphics g) {
		// Runs before drawing, so the tap areas match the font that will be used.
		layoutButtons(g);
		Font defaultFont = g.getFont();
		g.setColor(0x000000);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.setColor(0xFFFFFF);
		if (mode == MODE_SAVE) {
			drawOptions(g, saveTexts);
		} else if (mode == MODE_LOAD) {
			drawOptions(g, continueTexts);
		}
		g.setColor(0xFFFFFF);
		// "是" sits at the bottom left over the left soft key area, and "否" is right-aligned over
		// the right one.
		g.drawString(yesLabel, 0, screenHeight - defaultFont.getHeight(),
				Graphics.TOP | Graphics.LEFT);
		g.drawString(noLabel, screenWidth - defaultFont.stringWidth(noLabel),
				screenHeight - defaultFont.getHeight(),
				Graphics.TOP | Graphics.LEFT);
	}
}
