/*
 * Shows a round outcome: pass, win, fail or ready. It keeps its own 64-entry board of slots, where
 * -1 means empty. In ready state each update refills up to eight slots from slotTypes, and in pass
 * state each update empties up to eight, each change spawning a disappear sprite from gameScreen.
 * Paint draws the board or background plus a blinking message image. Confirm in pass or ready
 * waits until the sprite list is empty; win and fail return to the menu.
 */
package game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import util.Util;

public class ResultScreen extends BaseScreen {
	public static final int STATE_PASS = 0,STATE_WIN = 1,STATE_FAIL = 2,STATE_READY = 3;
	private int state;
	private Image passImage,winImage,failImage,readyImage;
	private SpriteList sprites;
	private int [] slots;
	private int [] slotTypes;
	private int frameTick = 0;
	GameScreen gameScreen;

	public ResultScreen(GameCanvas canvas, ScreenManager screenManager) {
		super(canvas, screenManager);
		sprites = new SpriteList();
	}

	public void releaseImages()
	{
		passImage = winImage = failImage = readyImage = null;
	}

	public void copySlots(int [] slots)
	{
		// Copied, so emptying slots during the pass animation leaves the caller's array unchanged.
		this.slots = new int [slots.length];
		System.arraycopy(slots,0,this.slots,0,slots.length);
	}

	public void initSlots(int [] slotTypes)
	{
		// slotTypes is kept by reference and read during refill; slots start all empty.
		this.slotTypes = slotTypes;
		slots = new int [64];
		for (int i=0;i<slots.length;i++)
		{
			slots[i] = -1;
		}
	}

	public void setState(int state)
	{
		this.state = state;
	}

	public void update() //ResultScreen
	{
		// frameTick cycles 0 to 3, and the message images draw only at 2 and 3, so they blink
		// every two frames.
		if (frameTick >= 3)
		{
			frameTick = 0;
		}
		else
		{
			frameTick++;
		}

		//准备就绪，显示新的方块
		if (STATE_READY == state)
		{
			int counter = 0;
			// Refills from the highest index down, at most eight per update; an empty board of 64
			// takes eight updates.
			for(int i=slots.length-1;i>=0;i--)
			{
				if (slots[i] == -1)
				{
					Sprite sprite = screenManager.gameScreen.createDisappearSprite(i);
					sprites.addElement(sprite);
					// A random starting frame, 0 to 3 inclusive.
					sprite.setFrame(randomInt(0,3));
					slots[i] =  slotTypes[i];
					if (++counter >= 8) break;

				}
			}
			sprites.updateSprites();
		}
		else if (STATE_PASS == state)//显示通关，方块全部消失
		{
			int counter=0;
			// Empties from index 0 upward, at most eight filled slots per update.
			for (int i=0;i<slots.length;i++)
			{
				if (slots[i] >=0)
				{
					Sprite sprite = screenManager.gameScreen.createDisappearSprite(i);
					sprites.addElement(sprite);
					sprite.setFrame(randomInt(0,3));
					slots[i] = -1;
					if (++counter >= 8) break;
				}
			}
			sprites.updateSprites();
			screenManager.gameScreen.updateLevelUp();
		}
	}

	public void paint(Graphics g) {//ResultScreen

		switch (state)
		{
			case STATE_PASS:
				if (passImage == null)
				{
					passImage = loadImage("/pass");
				}
				screenManager.gameScreen.renderBoard(g,slots);
				if (frameTick >= 2) drawCentered(g,passImage);
				sprites.paintSprites(g);
				// The left label appears only once the sprite list is empty, matching onKey, which
				// ignores confirm until then.
				if (sprites.size() == 0)
				{
					canvas.setSoftKeyLabels("", null);
				}
				else
				{
					canvas.setSoftKeyLabels(null, null);
				}

				break;

			case STATE_WIN:
				if (winImage == null)
				{
					winImage = loadImage("/win");
				}
				if (backgroundScreen != null) backgroundScreen.paint(g);
				if (frameTick >= 2) drawCentered(g,winImage);
				canvas.setSoftKeyLabels("", null);
				break;

			case STATE_FAIL:
				if (failImage == null)
				{
					failImage = loadImage("/fail");
				}
				if (backgroundScreen != null) backgroundScreen.paint(g);
				if (frameTick >= 2) drawCentered(g,failImage);
				canvas.setSoftKeyLabels("", null);
				break;

			case STATE_READY:
				if (readyImage == null)
				{
					readyImage = loadImage("/ready");
				}
				screenManager.gameScreen.renderBoard(g,slots);
				if (frameTick >= 2) drawCentered(g,readyImage);
				sprites.paintSprites(g);
				if (sprites.size() == 0)
				{
					canvas.setSoftKeyLabels("",null);
				}
				else
				{
					canvas.setSoftKeyLabels(null, null);
				}
				break;
		}
	}

	public void onPointer(int x, int y) {
		// Any tap acts as FIRE.
		onKey(Canvas.FIRE);
	}
	//return to menu || or next level.
	public void onKey(int key)
	{
		if (key == Util.softLeftKey || key == Canvas.FIRE)
		{
			switch(state)
			{
				case STATE_PASS:
				{
					// Advances only once the clearing animation's sprites are gone.
					if (sprites.size() == 0)
					{
						screenManager.gameScreen.nextLevel();
					}
					break;
				}

				case STATE_WIN:
					screenManager.showMenu();
					releaseImages();
					break;

				case STATE_FAIL:
					screenManager.showMenu();
					releaseImages();
					break;

				case STATE_READY:
					if (sprites.size() == 0)
					{
						// The game screen is installed before the start sound plays and the images
						// are released.
						canvas.setScreen(screenManager.gameScreen);
						GameFlow.startGame();
						releaseImages();
					}
					break;

			}
		}
	}
}
