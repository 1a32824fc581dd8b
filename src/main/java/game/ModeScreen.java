/*
 * Mode selection menu. A sprite sheet of three stacked frames draws one item per 19-px row,
 * centred, with the main menu's flag as cursor. Keys move the selection with wraparound.
 * Confirming stores the index in GameScreen.mode and starts a new game; the right soft key returns
 * to the menu. Taps select an item, and a second tap on it confirms.
 */
package game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import util.Util;

/**
 * <p>Title: ModeScreen</p>
 *
 * <p>Description: 模式选择界面</p>
 */
public class ModeScreen extends BaseScreen {
    private Sprite modeSprite;
    private int selectedIndex;
    private int itemCount = 3; //项数
    private int itemX;
    private int itemY;
    private int animFrame;

    public ModeScreen(GameCanvas canvas, ScreenManager screenManager) {
        super(canvas, screenManager);
        Image modeImage = loadImage("/mode");
        // Frame height is a third of the image height, one frame per item, indexed the same as
        // selectedIndex.
        modeSprite = new Sprite(modeImage, modeImage.getWidth(),
                                modeImage.getHeight() / 3);
    }

    public void paint(Graphics g) {
        int i;

        drawBackground(g);
        drawTitleBackground(g);

        //居中
        itemX = (canvas.getWidth() - modeSprite.getWidth()) / 2;
        // Centres frame count × 19 px rows; with height 208 and 3 frames, itemY = (208 - 57) / 2 =
        // 75.
        itemY = (canvas.getHeight() -
                 modeSprite.getFrameSequenceLength() * 19) / 2;

        int cursorY = itemY + selectedIndex * 19;

        screenManager.menuScreen.drawFlag(g, cursorY, animFrame); //光标

        for (i = 0; i < itemCount; i++) {
            modeSprite.setFrame(i);
            modeSprite.setPosition(itemX, itemY + i * 19);
            modeSprite.paint(g);
        }

        canvas.setSoftKeyLabels("", "");
    }

    public void onKey(int key) {
        switch (key) {
        case Canvas.UP:
        case Canvas.KEY_NUM2:
            selectedIndex--;

            // Wraps from the first item to the last.
            if (selectedIndex < 0) {
                selectedIndex = itemCount - 1;
            }
            GameFlow.playCursorSound();
            break;

        case Canvas.DOWN:
        case Canvas.KEY_NUM8:
            selectedIndex++;

            if (selectedIndex >= itemCount) {
                selectedIndex = 0;
            }
            GameFlow.playCursorSound();
            break;

        case Util.softLeftKey: //左软键
        case Canvas.FIRE:
            GameScreen.mode = selectedIndex;
            //设置关卡，进入游戏
            screenManager.newGame();

            // Resets so the next visit starts on the first item.
            selectedIndex = 0;
            screenManager.menuScreen.releaseImages();
            break;

        case Util.softRightKey: //右软键
            canvas.setScreen(screenManager.menuScreen);
            selectedIndex = 0;
            break;
        }
    }

    public void onPointer(int x, int y) {
        for (int i = 0; i < itemCount; i++) {
            if (hitTest(x, y, itemX, itemY + i * 19, modeSprite.getWidth(),
                        modeSprite.getHeight())) {
                if (selectedIndex != i) {
                    selectedIndex = i;
                } else {
                    onKey(Canvas.FIRE);
                }
            }
        }
    }

    public void update() {
        // Cycles 0 to 8, nine values, passed to drawFlag to animate the cursor.
        if (animFrame >= 8) {
            animFrame = 0;
        } else {
            animFrame++;
        }
    }
}
