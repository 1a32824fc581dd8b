/*
 * Draws and runs the game's menu in two modes, main and pause, which differ in their label list,
 * frame ids and strip image. showMainItems or showPauseItems must be called before any input,
 * because they set the labels that activateSelected looks up. Keys and taps move selectedIndex and
 * activate the chosen label. runCommand then switches screens, opens SaveManager, or shows the
 * exit and return dialogs, whose answers come back through onResult and onConfirm. update advances
 * animTick, which animates the selection flag.
 */
package game;

import canvas.SaveManager;
import game2.ExitDialog;
import game2.ReturnMenuDialog;
import util.Util;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class MainMenu extends BaseScreen implements game2.GameCanvas.ResultListener, game2.GameCanvas.ConfirmListener {

	/**
	 * In the closing state, paint draws only the background, and update counts 35 ticks before
	 * switching to the main state and releasing images.
	 */
	private static final int STATE_CLOSING = -1;
	private static final int STATE_MAIN = 0;
	private static final int STATE_PAUSE = 1;
	
	private int selectedIndex = 0;
	private Image menuImage;
	private Image gameImage;
	private int menuState = STATE_MAIN;
	private Sprite flagSprite;
	private int itemCount = 5;
	private int animTick = 0;
	private int menuX, menuY;
	private int itemWidth, itemHeight;
	private String[] labels;
	private int[] frames;

	public MainMenu(GameCanvas canvas, ScreenManager manager) {
		super(canvas, manager);
		Image image = loadImage("/flag");
		// The flag image holds two frames stacked vertically, and drawFlag alternates between
		// them.
		this.flagSprite = new Sprite(image, image.getWidth(), image.getHeight() / 2);
		//游戏开始，先加载开始画面
		if (this.menuImage == null)
			this.menuImage = loadImage("/main");
		if (this.gameImage == null)
			this.gameImage = loadImage("/game");
		this.itemWidth = this.menuImage.getWidth();
		// The item size is taken from the seven-frame main strip and is used for tap tests in both
		// modes.
		this.itemHeight = this.menuImage.getHeight() / 7;
	}

	public void releaseImages() {
		super.releaseImages();
	}

	public void showMainItems() {
		menuState = STATE_MAIN;
		selectedIndex = 0;
		// Also has gameScreen report its score, so screenManager.gameScreen must already exist.
		screenManager.gameScreen.reportScore();
		labels = MenuLabels.mainMenuLabels;
		itemCount = labels.length;
	}

	public void showPauseItems() {
		menuState = STATE_PAUSE;
		selectedIndex = 0;
		labels = MenuLabels.pauseMenuLabels;
		itemCount = labels.length;
	}

	public void paint(Graphics g) {
		switch (menuState) {
		case STATE_CLOSING:
			this.drawBackground(g);
			return;
			
		case STATE_MAIN://开始画面
			this.drawBackground(g);
			// frames maps each item position to a strip frame, running parallel to labels.
			frames = MenuLabels.mainMenuIds;
			break;
			
		case STATE_PAUSE:
			this.drawBackground(g);
			frames = MenuLabels.pauseMenuIds;
			break;

		default:
			break;
		}
		g.setClip(0, 0, canvas.getWidth(), canvas.getHeight());
		drawTitleBackground(g);
		Sprite sprite;
		if (menuState == STATE_MAIN){// 画条目
			sprite = new Sprite(this.menuImage, this.menuImage.getWidth(),
					this.menuImage.getHeight() / 7);// 分成7帧
		} else {
			sprite = new Sprite(this.gameImage, this.gameImage.getWidth(),
					this.gameImage.getHeight() / 5);
		}
		int itemSpacing = 19;//条目间距
		menuX = (canvas.getWidth() - sprite.getWidth()) / 2;//贴到屏幕正中央
		// Example: five items on the 320-pixel canvas take 95 pixels, so menuY = (320 - 95) / 2 =
		// 112 and the rows start at 112, 131, 150 and so on.
		menuY = 0 + (canvas.getHeight() - itemCount * itemSpacing) / 2;//根据条目数量居中
		drawFlag(g, menuY + selectedIndex * itemSpacing, animTick);//画选中的位置
		for (int i = 0; i < itemCount; i++) {// 按照条目数量遍历画条目
			sprite.setFrame(frames[i]);
			sprite.setPosition(menuX, menuY + i * itemSpacing);
			sprite.paint(g);
		}
		// Shows only the left button, with an empty label, and hides the right one.
		canvas.setSoftKeyLabels("", null);
	}

	public void drawFlag(Graphics g, int y, int flagFrame) {
		this.flagSprite.setTransform(0);
		int x = (screenWidth - this.flagSprite.getWidth()) / 2;
		this.flagSprite.setFrame(flagFrame % 2);// 0和1两种情况贴
		this.flagSprite.setPosition(x, y - 4);
		this.flagSprite.paint(g);
	}

	public void onPointer(int x, int y) {
		for (int i = 0; i < itemCount; i++) {
			// Uses the same 19-pixel spacing and the menuX and menuY from the last paint, so the
			// tap rectangles line up with the drawn rows.
			if (hitTest(x, y, menuX, menuY + i * 19, itemWidth, itemHeight)) {
				if (selectedIndex != i) {// 选择相应的项目
					selectedIndex = i;
				}else {// 再次点击至相应项目执行
					this.activateSelected();
				}
			}
		}
	}

	public void onKey(int key) {
		// Digits arrive as raw key codes because GameCanvas.toGameAction keeps them, so 2 and 8
		// work alongside the UP and DOWN game actions. Both ends of the list wrap around.
		if(key == GameCanvas.UP || key == Canvas.KEY_NUM2 ){
			selectedIndex--;
			if( selectedIndex < 0 ) selectedIndex = itemCount-1;
			GameFlow.playCursorSound();
		} else if(key == GameCanvas.DOWN || key == Canvas.KEY_NUM8) {
			selectedIndex++;
			if( selectedIndex >= itemCount ) selectedIndex = 0;
			GameFlow.playCursorSound();
		} else if(key == Util.softLeftKey || key == GameCanvas.FIRE){// 左软键或确定键
			activateSelected();
		}
	}

	private void activateSelected() {
		this.runCommand(labels[selectedIndex]);
	}

	private void runCommand(String command) {
		// Labels are matched by exact string, and an unknown label does nothing.
		if (command.equals("new")) {
			if (SaveManager.getInstance().hasSave()) {
				SaveManager.getInstance().open(canvas, SaveManager.MODE_LOAD);
			} else {
				canvas.setScreen(screenManager.modeScreen);
			}
		} else if (command.equals("set")) {
			canvas.showSoundScreen();
		} else if (command.equals("help")) {
			this.screenManager.textScreen.setLines(TextData.INTRO_TEXT);
			canvas.setScreen(this.screenManager.textScreen);
		} else if (command.equals("about")) {
			this.screenManager.textScreen.setLines(TextData.INFO_TEXT);
			canvas.setScreen(this.screenManager.textScreen);
		}else if (command.equals("score")) {
			canvas.setScreen(screenManager.highScoreScreen);
		}else if (command.equals("exit")) {
			// The game is saved before the exit dialog appears, and this screen is passed as the
			// dialog's listener.
			SaveManager.getInstance().saveGame();
			new ExitDialog(this);
		} else if (command.equals("continue")) {
			screenManager.showGame();
		} else if (command.equals("main")) {
			new ReturnMenuDialog(this);
		} else if (command.equals("more")) {
			// exitGame runs before openUrlAndExit.
			onConfirm();
			game2.GameCanvas.openUrlAndExit();
		}
	}

	public void update() {
		if (STATE_CLOSING == menuState) {
			if (animTick >= 35) {
				animTick = 0;
				menuState = STATE_MAIN;
				super.releaseImages();
			} else {
				if (animTick == 0) {
					GameFlow.clearState();
				}
				animTick++;
			}
		} else if (animTick >= 7) {//动画帧数为7
			animTick = 0;
		} else {
			animTick++;
		}
	}

	public void onResult(boolean ok) {
		// A positive answer returns to this screen with the main items reset. A negative one
		// changes nothing.
		if (ok) {
			canvas.setScreen(this);
			showMainItems();// 重置菜单
		}
	}

	public void onConfirm() {
		canvas.exitGame();// 关闭程序
	}

}
