/*
 * Runs the play screen of an 8-by-8 match game: it draws the board and HUD, turns keypad and touch
 * input into neighbour swaps, and advances each animation one step per update call. A swap is
 * written into tiles at once and raises a direction flag. update counts the slide down and checks
 * GemBoard.findMatches. It then either swaps back and bounces, or clears the matched cells,
 * refills the board through summarizeRuns and fillGaps, plays the drop and checks again for
 * chains. Input is refused while any animation flag is set, and level end, timeout and the last
 * level hand control to ResultScreen.
 */
package game;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import canvas.SaveManager;
import canvas.Saveable;
import util.Util;

/**
 * 游戏主画面。负责渲染棋盘、处理玩家的操作（点击和按键）、播放交换和消除动画。
 *
 * 动画机制说明：
 * - 交换动画：按键时立即交换数组值并播放滑动动画，结束后检测匹配；无匹配则换回并播放回弹动画。
 * - 消除动画：显示消除帧动画 → 由 GemBoard 计算各列下落并填充棋盘。
 * - 落子动画：棋子逐帧落到新位置 → 重新检测连锁。
 */
public class GameScreen extends BaseScreen implements Saveable {
    /**
     * Board cells in row-major order, index = row * 8 + column; renderBoard skips negative
     * entries, and every swap, clear and drop reads and writes this array directly.
     */
    private int[] tiles = new int[64];
    /**
     * Cycles 0 to 3, advanced once per update; it picks the cursor tile's pose and the frame of
     * the unselected cursor.
     */
    private int animFrame = 0;
    private int cursorX = 0, cursorY = 0;
    /**
     * Refreshed to the tile under the cursor whenever the cursor moves or a cell is selected, so a
     * swap can write it into the partner cell; during slides and bounces paint draws it as one of
     * the two moving pieces.
     */
    private int heldTile = 0;          // 当前选中格子的动物类型
    /**
     * Board indices of matched cells with -1 in unused slots; replaced by each findMatches result,
     * counted into progress and score, then passed to summarizeRuns.
     */
    private int[] matches = new int[14]; // 匹配结果
    /**
     * Shared by all slide and bounce animations and runs 0 to 2, giving draw offsets of 1, 3 and 5
     * pixels; sharing works because input is refused while any of them runs.
     */
    private int swapStep = 0;          // 交换动画步骤
    /**
     * Runs 0 to 8 and is also the frame index into the nine-frame disappear strip.
     */
    private int clearStep = 0;         // 消除动画步骤
    /**
     * One entry per column from summarizeRuns; paint and update read [0] as how many cells that
     * column drops and [1] as the board index whose column and row bound the area redrawn.
     */
    private int[][] fallingInfo = new int[8][2]; // 每列下落信息
    /**
     * Pixel offset of each falling entry, eased toward fallingInfo[i][0] * CELL_SIZE and reset to
     * 0 once every entry has landed.
     */
    private int[] dropOffsets = new int[8];       // 每列当前下落偏移
    private int timeLeft = 1;          // 剩余时间
    private int level = 1;             // 当前关卡
    /**
     * Static and saved together with level and score; loadLevel passes it to GridSize.setLevel.
     */
    public static int mode = 1;        // 当前模式
    private int progress = 0;          // 当前进度
    /**
     * Copy of GridSize.target taken in loadLevel; reaching it after a drop with no chain ends the
     * level.
     */
    private int target = 1;            // 目标进度
    private int score = 0;

    // 选择与动画状态
    private boolean selected = false;          // 是否已选中起始格
    /**
     * Each slide flag is named for the direction the displaced partner tile moves, not for the
     * key: the Up key sets swappingDown because the partner moves down into the old cursor cell.
     */
    private boolean swappingRight = false;     // 向右交换中
    private boolean swappingLeft = false;      // 向左交换中
    private boolean swappingDown = false;      // 向下交换中
    private boolean swappingUp = false;        // 向上交换中
    /**
     * Raised when a slide finishes; the next update checks for matches and lowers it, so the check
     * runs one update after the last slide frame.
     */
    private boolean pendingRightSwap = false;  // 向右交换已写入，等待检测
    private boolean pendingLeftSwap = false;   // 向左交换已写入，等待检测
    private boolean pendingDownSwap = false;   // 向下交换已写入，等待检测
    private boolean pendingUpSwap = false;     // 向上交换已写入，等待检测
    /**
     * Bounce after a swap that made no match; tiles are already restored when these start, so only
     * the return trip is drawn.
     */
    private boolean returningLeft = false;     // 无匹配回弹中
    private boolean returningRight = false;
    private boolean returningUp = false;
    private boolean returningDown = false;
    private boolean clearing = false;          // 消除动画中
    private boolean falling = false;           // 落子动画中
    /**
     * While set, update hands off to the pass result screen instead of ticking the timer;
     * nextLevel clears it.
     */
    private boolean levelDone = false;

    /**
     * Loaded on demand by paint and renderBoard and set to null by releaseImages.
     */
    private Image bgImage;             // 游戏背景
    private Image digitImage;
    private Image barImage;            // 进度条
    private Image levelImage;
    private Image levelUpImage;        // 关卡提升指示
    private Image disappearImage;      // 消除效果图
    private GemBoard tileLogic = new GemBoard();
    private GridSize levelSettings = new GridSize();
    private Sprite animalSprite;
    private Sprite frameSprite;
    private Sprite disappearSprite;
    private Sprite mascotSprite;
    private ResultScreen resultScreen;

    // 棋盘坐标参数
    public static final int BOARD_X = 33;       // 棋盘左上角 X
    /**
     * Together with BOARD_X, the screen position of the top-left cell; every board coordinate in
     * this class is offset by both.
     */
    public static final int BOARD_Y = 55;       // 棋盘左上角 Y
    private int levelUpFrame;          // 关卡提升动画帧
    private static final int TIME_X = 72;            // 剩余时间数字 X
    private static final int BAR_Y = 245;
    private static final int PROGRESS_X = 152; // 进度数字 X
    private static final int BOTTOM_Y = 245;   // 底部行 Y
    private static final int ANIMAL_FRAMES = 7;
    private static final int BAR_BASE_Y = 70;        // 进度条基准 Y
    private static final int LEVELUP_X = 219;   // 右侧进度条 X
    /**
     * Cell pitch in pixels; the board spans 8 * 22 = 176 pixels each way, which onPointer uses as
     * its hit area.
     */
    private static final int CELL_SIZE = 22;    // 每格棋子的像素大小
    private final int startOffset = 2;
    /**
     * Counts update calls between one-unit decrements of timeLeft in tickTimer.
     */
    private int timer;

    /**
     * Creates the result screen and links it back to this one, cuts each image strip into equal
     * sprite frames, and registers this screen with SaveManager.
     */
    public GameScreen(GameCanvas canvas, ScreenManager mgr) {
        super(canvas, mgr);
        this.resultScreen = new ResultScreen(this.canvas, this.screenManager);
        this.resultScreen.gameScreen = this;

        for (int i = 0; i < 6; i++) {
            dropOffsets[i] = 0;
        }
        Image strip = loadImage("animalImg");
        // The animal strip holds 7 columns and 2 rows; Sprite numbers frames row by row, so id + 7
        // is the same column in the second row.
        animalSprite = new Sprite(strip, strip.getWidth() / ANIMAL_FRAMES, strip.getHeight() / 2);
        Image frame = loadImage("frameImg");
        frameSprite = new Sprite(frame, frame.getWidth() / 4, frame.getHeight());
        disappearImage = loadImage("dispare");
        disappearSprite = new Sprite(disappearImage, disappearImage.getWidth() / 9, disappearImage.getHeight());
        Image m = loadImage("imgAnimal");
        mascotSprite = new Sprite(m, m.getWidth() / 2, m.getHeight());

        barImage = loadImage("right");
        digitImage = loadImage("imgNum");
        levelImage = loadImage("levelImg");
        levelUpImage = loadImage("levelup1");

        // Registers this instance so save and load requests reach writeState, readState and
        // onChoice.
        SaveManager.getInstance().setState(this);
    }

    /**
     * Only the background reference is dropped; paint and renderBoard reload it when they find it
     * null.
     */
    public void releaseImages() {
        bgImage = null;
    }

    // ── 绘制动物精灵 ──────────────
    private void drawAnimal(Graphics g, int x, int y, int id, boolean blinking) {
        animalSprite.setFrame(id);
        animalSprite.setPosition(BOARD_X + x, BOARD_Y + y);
        animalSprite.paint(g);
    }

    /**
     * Alternates the cursor's tile between the two strip rows: animFrame 0 and 1 show frame id +
     * 7, 2 and 3 show id, so the pose changes every two updates.
     */
    private void drawAnimalAnimated(Graphics g, int x, int y, int id) {
        if (animFrame >= 2) {
            animalSprite.setFrame(id);
        } else {
            animalSprite.setFrame(id + ANIMAL_FRAMES);
        }
        animalSprite.setPosition(BOARD_X + x, BOARD_Y + y);
        animalSprite.paint(g);
    }

    /**
     * Centres one disappear frame over a cell: with a 40-pixel frame the shift is (40 - 22) / 2 =
     * 9 pixels up and left; the frame width is used for both axes.
     */
    public Sprite createDisappearSprite(int cellIdx) {
        int px = cellIdx % 8 * CELL_SIZE + BOARD_X;
        int py = cellIdx / 8 * CELL_SIZE + BOARD_Y;
        Sprite s = new Sprite(disappearImage, disappearImage.getWidth() / 9, disappearImage.getHeight());
        int w = s.getWidth();
        s.setPosition(px - (w - CELL_SIZE) / 2, py - (w - CELL_SIZE) / 2);
        s.setFrame(0);
        return s;
    }

    /**
     * Same centring as createDisappearSprite but on one shared sprite, so it must be painted
     * before its frame and position are set for the next cell.
     */
    private void drawDisappear(Graphics g, int x, int y, int frame) {
        int w = disappearSprite.getWidth();
        disappearSprite.setFrame(frame);
        disappearSprite.setPosition(BOARD_X + x - (w - CELL_SIZE) / 2,
                BOARD_Y + y - (w - CELL_SIZE) / 2);
        disappearSprite.paint(g);
    }

    // ── 重绘单个格子（清除后重新绘制背景） ──────────────
    private void redrawCell(Graphics g, int col, int row) {
        // Clipping to one cell and drawing the background at the screen origin shows only that
        // cell's background, erasing what renderBoard drew there; the full-screen clip is restored
        // afterwards.
        g.setClip(BOARD_X + col * CELL_SIZE, BOARD_Y + row * CELL_SIZE, CELL_SIZE, CELL_SIZE);
        g.drawImage(bgImage, 0, 0, 0);
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    // ── 绘制顶部 HUD（关卡数、得分） ────────────────
    private void drawHud(Graphics g) {
        // Repaints the whole strip above the board as the last step of paint, hiding falling
        // pieces drawn above the board's top edge and putting the mascot, level and score back on
        // top.
        g.setClip(0, 0, screenWidth, BOARD_Y);
        g.drawImage(bgImage, 0, 0, 0);
        mascotSprite.setPosition((screenWidth - mascotSprite.getWidth()) / 2 + 10,
                BOARD_Y - 8 - mascotSprite.getHeight());
        // A low random draw shows the mascot's second frame, so its pose changes on random
        // repaints.
        if (Util.randomInt(0, 20) <= 1) {
            mascotSprite.setFrame(1);
        } else {
            mascotSprite.setFrame(0);
        }
        mascotSprite.paint(g);
        int top = 5;
        int hudY = 25;
        g.drawImage(levelImage, 7, top + hudY, 0);
        drawNumber(g, level, 2, 7 + levelImage.getWidth(), top + 1 + hudY);
        // An 8-by-12 slice of the digit strip at source x 88, placed between the level and the
        // constant 80, the same bound nextLevel treats as the last level.
        drawImageClipped(g, digitImage, 7 + levelImage.getWidth() + 16, top + 1 + hudY, 88, 0, 8, 12);
        drawNumber(g, 80, 2, 7 + levelImage.getWidth() + 16 + 8, top + 1 + hudY);
        drawNumber(g, score, 5, 184, top + 1 + hudY);
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    // ── 渲染完整棋盘 ───────────
    public void renderBoard(Graphics g, int[] board) {
        // Draws background, mascot and top line, then, when board is not null, every non-negative
        // cell, the time bar on the left and the progress bar on the right. It divides by
        // GridSize.timeLimit and GridSize.target, so both must be positive whenever a board is
        // passed.
        if (bgImage == null) {
            bgImage = loadImage("gameBg");
        }
        g.drawImage(bgImage, 0, 0, 0);
        mascotSprite.setPosition((screenWidth - mascotSprite.getWidth()) / 2 + 10,
                BOARD_Y - 8 - mascotSprite.getHeight());
        if (Util.randomInt(0, 20) <= 1) {
            mascotSprite.setFrame(1);
        } else {
            mascotSprite.setFrame(0);
        }
        mascotSprite.paint(g);
        int top = 5;
        int yOffset = 25;
        g.drawImage(levelImage, 7, top + yOffset, 0);
        drawNumber(g, level, 2, 7 + levelImage.getWidth(), top + 1 + yOffset);
        drawImageClipped(g, digitImage, 7 + levelImage.getWidth() + 16, top + 1 + yOffset, 88, 0, 8, 12);
        drawNumber(g, 80, 2, 7 + levelImage.getWidth() + 16 + 8, top + 1 + yOffset);
        drawNumber(g, score, 5, 184, top + 1 + yOffset);
        if (board != null) {
            for (int i = 0; i < board.length; i++) {
                if (board[i] >= 0) {
                    drawAnimal(g, i % 8 * CELL_SIZE, i / 8 * CELL_SIZE, board[i], false);
                }
            }
            int maxW = barImage.getWidth();
            // Height of time used: with a 100-pixel bar, limit 60 and 45 left, 100 * 15 / 60 = 25
            // pixels, taken from the bottom of the bar image and anchored at BAR_BASE_Y plus the
            // bar height so it grows upward.
            int visibleH = barImage.getHeight() * (GridSize.timeLimit - timeLeft) / GridSize.timeLimit;
            drawNumber(g, timeLeft, 3, TIME_X, BOTTOM_Y);
            drawImageClipped(g, barImage, 7, BAR_BASE_Y - visibleH + barImage.getHeight(),
                    0, barImage.getHeight() - visibleH, maxW, visibleH);
            drawNumber(g, progress, 2, PROGRESS_X, BOTTOM_Y);
            drawImageClipped(g, digitImage, PROGRESS_X + 16, BOTTOM_Y, 88, 0, 8, 12);
            drawNumber(g, GridSize.target, 2, PROGRESS_X + 16 + 8, BOTTOM_Y);
            // Progress is capped at target so the bar never grows past the image height.
            int progressLevel = progress;
            if (progressLevel > GridSize.target) {
                progressLevel = GridSize.target;
            }
            int progressH = barImage.getHeight() * progressLevel / GridSize.target;
            // Within 6 of the target the bar switches to the level-up image, whose frames are
            // maxW-wide slices chosen by levelUpFrame from 0 to 2.
            if (progressLevel > GridSize.target - 6) {
                drawImageClipped(g, levelUpImage, LEVELUP_X,
                        BAR_BASE_Y - progressH + barImage.getHeight(),
                        maxW * levelUpFrame, 0, maxW, progressH);
            } else {
                drawImageClipped(g, barImage, LEVELUP_X,
                        BAR_BASE_Y - progressH + barImage.getHeight(),
                        0, barImage.getHeight() - progressH, maxW, progressH);
            }
        }
    }

    /**
     * Paints the full board, then whichever animation is active, then the cursor, then the HUD.
     * tiles already hold the post-swap or post-fill values, so each overlay erases its cells with
     * redrawCell and draws the moving pieces at stepped positions.
     */
    public void paint(Graphics g) {
        canvas.setSoftKeyLabels("", null);
        // 每次绘制都确保背景图已加载
        if (bgImage == null) bgImage = loadImage("gameBg");
        renderBoard(g, tiles);
        // The cursor's tile is drawn again in its animated pose over the static one.
        drawAnimalAnimated(g, cursorX * CELL_SIZE, cursorY * CELL_SIZE, tiles[cursorY * 8 + cursorX]);

        // 交换动画：两个格子按步数相向滑动
        if (swappingRight) {
            // Left-key case: the cursor now sits on the left cell and holds heldTile. The partner
            // now at cursorX + 1 starts at the cursor cell moving right while heldTile starts at
            // the right cell moving left, 1, 3 then 5 pixels from their starts.
            redrawCell(g, cursorX, cursorY);
            redrawCell(g, cursorX + 1, cursorY);
            drawAnimal(g, cursorX * CELL_SIZE + swapStep * 2 + 1, cursorY * CELL_SIZE, tiles[cursorY * 8 + cursorX + 1], false);
            drawAnimal(g, cursorX * CELL_SIZE - swapStep * 2 - 1 + CELL_SIZE, cursorY * CELL_SIZE, heldTile, false);
        }
        if (swappingLeft) {
            redrawCell(g, cursorX, cursorY);
            redrawCell(g, cursorX - 1, cursorY);
            drawAnimal(g, cursorX * CELL_SIZE - swapStep * 2 - 1, cursorY * CELL_SIZE, tiles[cursorY * 8 + cursorX - 1], false);
            drawAnimal(g, cursorX * CELL_SIZE + swapStep * 2 + 1 - CELL_SIZE, cursorY * CELL_SIZE, heldTile, false);
        }
        // Up-key case: the partner now below leaves the cursor row moving down and heldTile rises
        // from the row below.
        if (swappingDown) {
            redrawCell(g, cursorX, cursorY);
            redrawCell(g, cursorX, cursorY + 1);
            drawAnimal(g, cursorX * CELL_SIZE, cursorY * CELL_SIZE + swapStep * 2 + 1, tiles[cursorY * 8 + cursorX + 8], false);
            drawAnimal(g, cursorX * CELL_SIZE, cursorY * CELL_SIZE + CELL_SIZE - swapStep * 2 - 1, heldTile, false);
        }
        if (swappingUp) {
            redrawCell(g, cursorX, cursorY);
            redrawCell(g, cursorX, cursorY - 1);
            drawAnimal(g, cursorX * CELL_SIZE, cursorY * CELL_SIZE - swapStep * 2 - 1, tiles[cursorY * 8 + cursorX - 8], false);
            drawAnimal(g, cursorX * CELL_SIZE, cursorY * CELL_SIZE - CELL_SIZE + swapStep * 2 + 1, heldTile, false);
        }
        // Bounces draw with tiles already restored: the tile put back in the neighbour cell starts
        // at the cursor cell and moves away, while heldTile, now the tile put back in the cursor
        // cell, starts at the neighbour cell and moves toward the cursor.
        if (returningLeft) {
            redrawCell(g, cursorX, cursorY);
            redrawCell(g, cursorX - 1, cursorY);
            drawAnimal(g, cursorX * CELL_SIZE - swapStep * 2 - 1, cursorY * CELL_SIZE, tiles[cursorY * 8 + cursorX - 1], false);
            drawAnimal(g, cursorX * CELL_SIZE - CELL_SIZE + swapStep * 2 + 1, cursorY * CELL_SIZE, heldTile, false);
        }
        if (returningRight) {
            redrawCell(g, cursorX, cursorY);
            redrawCell(g, cursorX + 1, cursorY);
            drawAnimal(g, cursorX * CELL_SIZE + swapStep * 2 + 1, cursorY * CELL_SIZE, tiles[cursorY * 8 + cursorX + 1], false);
            drawAnimal(g, cursorX * CELL_SIZE + CELL_SIZE - swapStep * 2 - 1, cursorY * CELL_SIZE, heldTile, false);
        }
        if (returningUp) {
            redrawCell(g, cursorX, cursorY);
            redrawCell(g, cursorX, cursorY - 1);
            drawAnimal(g, cursorX * CELL_SIZE, cursorY * CELL_SIZE - swapStep * 2 - 1, tiles[(cursorY - 1) * 8 + cursorX], false);
            drawAnimal(g, cursorX * CELL_SIZE, cursorY * CELL_SIZE - CELL_SIZE + swapStep * 2 + 1, heldTile, false);
        }
        if (returningDown) {
            redrawCell(g, cursorX, cursorY);
            redrawCell(g, cursorX, cursorY + 1);
            drawAnimal(g, cursorX * CELL_SIZE, cursorY * CELL_SIZE + swapStep * 2 + 1, tiles[cursorY * 8 + cursorX + 8], false);
            drawAnimal(g, cursorX * CELL_SIZE, cursorY * CELL_SIZE + CELL_SIZE - swapStep * 2 - 1, heldTile, false);
        }

        // 消除动画：在每个匹配格子上播放消除帧
        if (clearing) {
            // Every non -1 match index has its cell erased and the disappear frame for clearStep
            // drawn over it.
            for (int i = 0; i < matches.length; ++i) {
                if (matches[i] != -1) {
                    redrawCell(g, matches[i] % 8, matches[i] / 8);
                    drawDisappear(g, matches[i] % 8 * CELL_SIZE, matches[i] / 8 * CELL_SIZE, clearStep);
                }
            }
        }

        // 落子动画：重绘各列背景后绘制下落中的棋子
        if (falling) {
            // The first pass erases each dropping column from the board top down to the row of
            // fallingInfo[i][1]; the second draws that row and every row above it, raised by
            // fallingInfo[i][0] cells and lowered by dropOffsets[i]. Example: row 5, drop 2,
            // offset 22 puts the bottom piece at y = 110 - 44 + 22 = 88, one cell above its final
            // row.
            for (int i = 0; i < 8; ++i) {
                if (fallingInfo[i][0] == 0) continue;
                // Translating to the board origin keeps the clip in board coordinates; drawing the
                // background at minus the origin keeps it aligned with the screen.
                g.translate(BOARD_X, BOARD_Y);
                g.setClip(fallingInfo[i][1] % 8 * CELL_SIZE, 0, CELL_SIZE, fallingInfo[i][1] / 8 * CELL_SIZE + CELL_SIZE);
                g.drawImage(bgImage, -BOARD_X, -BOARD_Y, 0);
                g.translate(-BOARD_X, -BOARD_Y);
                g.setClip(0, 0, canvas.getWidth(), canvas.getHeight());
            }
            for (int i = 0; i < 8; ++i) {
                if (fallingInfo[i][0] == 0) continue;
                for (int row = 0; row <= fallingInfo[i][1] / 8; ++row) {
                    // Pieces whose computed y is negative land above the board; drawHud at the end
                    // of paint paints over them.
                    drawAnimal(g,
                            fallingInfo[i][1] % 8 * CELL_SIZE,
                            fallingInfo[i][1] / 8 * CELL_SIZE - row * CELL_SIZE - fallingInfo[i][0] * CELL_SIZE + dropOffsets[i],
                            tiles[fallingInfo[i][1] - row * 8], false);
                }
            }
        }

        // 绘制游标（选中时高亮）
        drawCursor(g, cursorX * CELL_SIZE - 3, cursorY * CELL_SIZE - 3, selected);

        // Drawn last so the HUD strip covers anything painted above the board.
        drawHud(g);
    }

    /**
     * A selected cursor shows frame 2 steadily; otherwise the frame follows animFrame through all
     * four frames. With the -3 passed from paint, the frame sits 4 pixels up and left of the cell.
     */
    private void drawCursor(Graphics g, int x, int y, boolean highlight) {
        if (highlight) {
            frameSprite.setFrame(2);
        } else {
            frameSprite.setFrame(animFrame);
        }
        frameSprite.setPosition(BOARD_X + x - 1, BOARD_Y + y - 1);
        frameSprite.paint(g);
    }

    /**
     * Treats the image as 12 equal frames side by side and draws the one numbered frame;
     * drawNumber passes digits 0 to 9.
     */
    private void drawStripFrame(Graphics g, Image img, int x, int y, int frame) {
        int frameCount = 12;
        int frameWidth = img.getWidth() / frameCount;
        drawImageClipped(g, img, x, y, frameWidth * frame, 0, frameWidth, img.getHeight());
    }

    /**
     * 绘制数字（高位在前）。调用 {@link #drawStripFrame} 绘制每位数字。
     *
     * @param g    画笔
     * @param num  要绘制的数字
     * @param len  最大位数
     * @param x    绘制起始 X
     * @param y    绘制起始 Y
     */
    public void drawNumber(Graphics g, int num, int len, int x, int y) {
        // Digits are stored least significant first and drawn from the last slot back, with
        // leading zeros. Example: num 7, len 3 stores {7, 0, 0} and shows 0 0 7. Zero leaves every
        // slot 0, and a number longer than len shows only its lowest len digits.
        int[] digits = new int[len];
        int remainder = num;
        int cnt = 0;
        for (int i = digits.length - 1; i >= 0; i--) {
            digits[i] = 0;
        }
        while (remainder != 0 && cnt < digits.length) {
            digits[cnt++] = remainder % 10;
            remainder /= 10;
        }
        for (int i = digits.length - 1; i >= 0; i--) {
            drawStripFrame(g, digitImage, x + digitImage.getWidth() / 12 * (digits.length - 1 - i), y, digits[i]);
        }
    }

    /**
     * setLevel must run first: timeLeft and target are read from the GridSize statics it fills for
     * the current mode and level.
     */
    private void loadLevel() {
        levelSettings.setLevel(mode, level);
        timeLeft = GridSize.timeLimit;
        target = GridSize.target;
    }

    /**
     * Steps levelUpFrame through 0, 1, 2 only while progress is within 6 of the target, the same
     * window in which renderBoard draws the level-up bar.
     */
    public void updateLevelUp() {
        if (progress > GridSize.target - 6) {
            if (levelUpFrame >= 2) {
                levelUpFrame = 0;
            } else {
                levelUpFrame++;
            }
        }
    }

    // ── 游戏帧更新（动画状态机） ─────────────────────────
    public void update() {
        // One animation tick. Pending checks run before the slide countdowns, so a slide that ends
        // on this tick is checked on the next; the clear and drop blocks follow, and the timer
        // ticks only when the level is not done.
        if (animFrame >= 3) {
            animFrame = 0;
        } else {
            animFrame++;
        }
        updateLevelUp();
        int matchCount;

        // 交换后检测：若有匹配则标记消除，否则回弹
        if (pendingRightSwap) {
            // Match check after a slide. With no match the two cells are swapped back and heldTile
            // takes the tile returned to the cursor, ready for the bounce. With a match each
            // matched cell adds 1 to progress and score and the clear starts.
            matchCount = 0;
            matches = tileLogic.findMatches(tiles);
            for (int i = 0; i < matches.length; i++) {
                if (matches[i] != -1) matchCount++;
            }
            if (matchCount == 0) {
                // After a Left-key swap that matched nothing, tiles[cursor] gets the partner back
                // and tiles[cursor + 1] the original held tile.
                tiles[cursorX + cursorY * 8] = tiles[cursorX + 1 + cursorY * 8];
                tiles[cursorX + 1 + cursorY * 8] = heldTile;
                heldTile = tiles[cursorX + cursorY * 8];
                returningRight = true;
            } else {
                progress += matchCount;
                score += matchCount;
                clearing = true;
            }
            pendingRightSwap = false;
        }
        if (pendingLeftSwap) {
            matchCount = 0;
            matches = tileLogic.findMatches(tiles);
            for (int i = 0; i < matches.length; i++) {
                if (matches[i] != -1) matchCount++;
            }
            if (matchCount == 0) {
                tiles[cursorX + cursorY * 8] = tiles[cursorX - 1 + cursorY * 8];
                tiles[cursorX - 1 + cursorY * 8] = heldTile;
                heldTile = tiles[cursorX + cursorY * 8];
                returningLeft = true;
            } else {
                progress += matchCount;
                score += matchCount;
                clearing = true;
            }
            pendingLeftSwap = false;
        }
        if (pendingDownSwap) {
            matchCount = 0;
            matches = tileLogic.findMatches(tiles);
            for (int i = 0; i < matches.length; i++) {
                if (matches[i] != -1) matchCount++;
            }
            if (matchCount == 0) {
                tiles[cursorX + cursorY * 8] = tiles[cursorX + (cursorY + 1) * 8];
                tiles[cursorX + (cursorY + 1) * 8] = heldTile;
                heldTile = tiles[cursorX + cursorY * 8];
                returningDown = true;
            } else {
                progress += matchCount;
                score += matchCount;
                clearing = true;
            }
            pendingDownSwap = false;
        }
        if (pendingUpSwap) {
            matchCount = 0;
            matches = tileLogic.findMatches(tiles);
            for (int i = 0; i < matches.length; i++) {
                if (matches[i] != -1) matchCount++;
            }
            if (matchCount == 0) {
                tiles[cursorX + cursorY * 8] = tiles[cursorX + (cursorY - 1) * 8];
                tiles[cursorX + (cursorY - 1) * 8] = heldTile;
                heldTile = tiles[cursorX + cursorY * 8];
                returningUp = true;
            } else {
                progress += matchCount;
                score += matchCount;
                clearing = true;
            }
            pendingUpSwap = false;
        }

        // 交换动画倒计时（四方向对称）
        if (swappingRight) {
            // A slide takes three updates: swapStep goes 0 to 1, 1 to 2, then at 2 resets and the
            // matching pending flag is raised.
            if (swapStep >= 2) {
                swapStep = 0;
                swappingRight = false;
                pendingRightSwap = true;
            } else {
                swapStep++;
            }
        }
        if (swappingLeft) {
            if (swapStep >= 2) {
                swapStep = 0;
                swappingLeft = false;
                pendingLeftSwap = true;
            } else {
                swapStep++;
            }
        }
        if (swappingDown) {
            if (swapStep >= 2) {
                swapStep = 0;
                swappingDown = false;
                pendingDownSwap = true;
            } else {
                swapStep++;
            }
        }
        if (swappingUp) {
            if (swapStep >= 2) {
                swapStep = 0;
                swappingUp = false;
                pendingUpSwap = true;
            } else {
                swapStep++;
            }
        }

        // 回弹动画倒计时（四方向对称）
        if (returningLeft) {
            // A bounce also takes three updates; once it ends isSwapping turns false and input is
            // accepted again.
            if (swapStep >= 2) {
                swapStep = 0;
                returningLeft = false;
            } else {
                swapStep++;
            }
        }
        if (returningRight) {
            if (swapStep >= 2) {
                swapStep = 0;
                returningRight = false;
            } else {
                swapStep++;
            }
        }
        if (returningUp) {
            if (swapStep >= 2) {
                swapStep = 0;
                returningUp = false;
            } else {
                swapStep++;
            }
        }
        if (returningDown) {
            if (swapStep >= 2) {
                swapStep = 0;
                returningDown = false;
            } else {
                swapStep++;
            }
        }

        // 消除动画结束 → 进入落子动画
        if (clearing) {
            // After the last disappear frame, summarizeRuns turns matched indices into per-column
            // drops and fillGaps returns the refilled board before the drop starts; each finished
            // clear also adds one unit to timeLeft, capped at the level limit.
            if (clearStep >= 8) {
                fallingInfo = tileLogic.summarizeRuns(matches);
                tiles = tileLogic.fillGaps(tiles, fallingInfo);
                falling = true;
                clearStep = 0;
                clearing = false;
                ++timeLeft;
                if (timeLeft > GridSize.timeLimit) {
                    timeLeft = GridSize.timeLimit;
                }
            } else {
                ++clearStep;
            }
        }

        // 落子动画：各列逐帧逼近目标偏移，全部完成后检测连锁
        if (falling) {
            // Each dropping entry halves its remaining distance until within 4 pixels, then snaps.
            // Example for 2 cells (44 pixels): 0, 22, 33, 38, 41, then 44 once 41 has passed the
            // 40-pixel threshold.
            for (int i = 0; i < 8; ++i) {
                if (fallingInfo[i][0] == 0) continue;
                if (dropOffsets[i] < fallingInfo[i][0] * CELL_SIZE - 4) {
                    dropOffsets[i] = (fallingInfo[i][0] * CELL_SIZE + dropOffsets[i]) / 2;
                } else {
                    dropOffsets[i] = fallingInfo[i][0] * CELL_SIZE;
                }
            }
            matchCount = 0;
            // matchCount here counts entries that landed or never dropped; only when all 8 are
            // counted, on the last iteration, are offsets reset and the board rechecked. A new
            // match starts another clear as a chain and adds to score; none, with progress at
            // target, ends the level.
            for (int i = 0; i < 8; ++i) {
                if (fallingInfo[i][0] == 0 || dropOffsets[i] == fallingInfo[i][0] * CELL_SIZE) {
                    ++matchCount;
                }
                if (matchCount != 8) continue;
                falling = false;
                for (int j = 0; j < 8; ++j) {
                    dropOffsets[j] = 0;
                }
                int chainCount = 0;
                matches = tileLogic.findMatches(tiles);
                for (int j = 0; j < matches.length; ++j) {
                    if (matches[j] != -1) ++chainCount;
                }
                if (chainCount != 0) {
                    progress += chainCount;
                    score += chainCount;
                    clearing = true;
                    continue;
                }
                if (chainCount == 0 && progress >= target) {
                    levelDone = true;
                }
            }
        }
        // 闯关成功 → 跳转结果画面
        if (levelDone) {
            // The pass state receives the final board through copySlots before the result screen
            // is shown.
            resultScreen.setState(ResultScreen.STATE_PASS);
            resultScreen.copySlots(tiles);
            canvas.setScreen(resultScreen);
        } else {
            // 倒计时检测：时间耗尽时游戏结束
            tickTimer();
        }
    }

    /**
     * timer runs 0 to 10, so timeLeft drops by one every 11 updates; at zero or below the fail
     * result screen is shown. It also runs during animations.
     */
    private void tickTimer() {
        if (timer >= 10) {
            timer = 0;
            timeLeft--;
            if (timeLeft <= 0) {
                resultScreen.setState(ResultScreen.STATE_FAIL);
                canvas.setScreen(resultScreen);
            }
        } else {
            timer++;
        }
    }

    // 交换、待检测或回弹中：此时改动游标会让回弹换错格子
    private boolean isSwapping() {
        return swappingRight || swappingLeft || swappingDown || swappingUp
                || pendingRightSwap || pendingLeftSwap || pendingDownSwap || pendingUpSwap
                || returningLeft || returningRight || returningUp || returningDown;
    }

    /**
     * Taps during any animation or outside the 176-pixel board square are ignored; the strict
     * bounds also drop taps on the board's top and left edge pixels.
     */
    public void onPointer(int px, int py) {
        if (clearing || falling || isSwapping()) return;
        int boardSize = CELL_SIZE * 8;
        if (px > BOARD_X && py > BOARD_Y && px < BOARD_X + boardSize && py < BOARD_Y + boardSize) {
            int cx = (px - BOARD_X) / CELL_SIZE;
            int cy = (py - BOARD_Y) / CELL_SIZE;
            if (cx < 0 || cx > 7 || cy < 0 || cy > 7) return;
            // The first tap selects the cell under it and records its tile.
            if (!selected) {
                cursorX = cx;
                cursorY = cy;
                heldTile = tiles[cx + cy * 8];
                selected = true;
            } else {
                // 点击相邻格时按对应方向键处理交换
                if (cursorX == cx && cursorY == cy) {
                    // Tapping the selected cell again deselects it.
                    selected = false;
                } else if (cursorY == cy) {
                    // A horizontal neighbour is routed through onKey with the matching arrow so
                    // touch and keypad share one swap path.
                    if (cx == cursorX - 1) onKey(Canvas.LEFT);
                    if (cx == cursorX + 1) onKey(Canvas.RIGHT);
                    else {
                        cursorX = cx;
                        cursorY = cy;
                        heldTile = tiles[cx + cy * 8];
                    }
                } else if (cursorX == cx) {
                    if (cy == cursorY - 1) onKey(Canvas.UP);
                    if (cy == cursorY + 1) onKey(Canvas.DOWN);
                    else {
                        cursorX = cx;
                        cursorY = cy;
                        heldTile = tiles[cx + cy * 8];
                    }
                } else {
                    cursorX = cx;
                    cursorY = cy;
                    heldTile = tiles[cx + cy * 8];
                }
            }
        }
    }

    // ── 键盘输入处理（核心逻辑） ────────────────────────
    public void onKey(int key) {
        // Keys move the cursor with wrap-around. With a cell selected, an arrow writes the swap
        // into tiles at once, moves the cursor onto the partner cell so it follows the held tile,
        // clears selection and starts the slide; at a board edge the cursor wraps and selection
        // drops with no swap.
        if (clearing || falling || isSwapping()) return;

        switch (key) {
            case Util.softLeftKey:  // 软键
                screenManager.showPauseMenu();
                return;
            case Canvas.UP:
            case Canvas.KEY_NUM2:  // 上移
                if (selected) {
                    if (cursorY == 0) {
                        cursorY = 7;
                        heldTile = tiles[cursorX + cursorY * 8];
                        selected = false;
                    } else {
                        cursorY--;
                        // Example with row 3 selected: the cursor moves to row 2, row 3 gets row
                        // 2's tile, and row 2 gets heldTile.
                        tiles[cursorX + (cursorY + 1) * 8] = tiles[cursorX + cursorY * 8];
                        tiles[cursorX + cursorY * 8] = heldTile;
                        selected = false;
                        swappingDown = true;
                    }
                } else {
                    if (cursorY == 0) {
                        cursorY = 7;
                    } else {
                        cursorY--;
                    }
                    heldTile = tiles[cursorX + cursorY * 8];
                }
                return;
            case Canvas.LEFT:
            case Canvas.KEY_NUM4:  // 左移
                if (selected) {
                    if (cursorX == 0) {
                        cursorX = 7;
                        heldTile = tiles[cursorX + cursorY * 8];
                        selected = false;
                    } else {
                        cursorX--;
                        tiles[cursorX + 1 + cursorY * 8] = tiles[cursorX + cursorY * 8];
                        tiles[cursorX + cursorY * 8] = heldTile;
                        selected = false;
                        swappingRight = true;
                    }
                } else {
                    if (cursorX == 0) {
                        cursorX = 7;
                    } else {
                        cursorX--;
                    }
                    heldTile = tiles[cursorX + cursorY * 8];
                }
                return;
            case Canvas.RIGHT:
            case Canvas.KEY_NUM6:  // 右移
                if (selected) {
                    if (cursorX == 7) {
                        cursorX = 0;
                        heldTile = tiles[cursorX + cursorY * 8];
                        selected = false;
                    } else {
                        cursorX++;
                        tiles[cursorX - 1 + cursorY * 8] = tiles[cursorX + cursorY * 8];
                        tiles[cursorX + cursorY * 8] = heldTile;
                        selected = false;
                        swappingLeft = true;
                    }
                } else {
                    if (cursorX == 7) {
                        cursorX = 0;
                    } else {
                        cursorX++;
                    }
                    heldTile = tiles[cursorX + cursorY * 8];
                }
                return;
            case Canvas.DOWN:
            case Canvas.KEY_NUM8:  // 下移
                if (selected) {
                    if (cursorY == 7) {
                        cursorY = 0;
                        heldTile = tiles[cursorX + cursorY * 8];
                        selected = false;
                    } else {
                        cursorY++;
                        tiles[cursorX + (cursorY - 1) * 8] = tiles[cursorX + cursorY * 8];
                        tiles[cursorX + cursorY * 8] = heldTile;
                        selected = false;
                        swappingUp = true;
                    }
                } else {
                    if (cursorY == 7) {
                        cursorY = 0;
                    } else {
                        cursorY++;
                    }
                    heldTile = tiles[cursorX + cursorY * 8];
                }
                return;
            case Canvas.FIRE:
            case Canvas.KEY_NUM5:  // 确定键 — 选中/取消选中
                // Selecting refreshes heldTile from the current cell so a later arrow swaps the
                // right tile.
                if (selected) {
                    selected = false;
                } else {
                    selected = true;
                    heldTile = tiles[cursorX + cursorY * 8];
                }
                return;
            default:
                return;
        }
    }

    // ── 存档读写 ────────────────────────
    public void writeState(DataOutputStream out) throws Exception {
        // The order level, score, mode must match readState.
        out.writeInt(level);
        out.writeInt(score);
        out.writeInt(mode);
    }

    /**
     * Only these three values are restored; the board is not part of the record, and resetBoard
     * builds a fresh one after a load.
     */
    public void readState(DataInputStream in) throws Exception {
        level = in.readInt();
        score = in.readInt();
        mode = in.readInt();
    }

    /**
     * With save true, a load rebuilds the board while keeping the restored level, score and mode;
     * with save false, a load goes to the mode screen. MODE_SAVE returns at once in both branches.
     */
    public void onChoice(boolean save, int option) {
        if (save) {
            switch (option) {
                case SaveManager.MODE_SAVE:
                    return;
                case SaveManager.MODE_LOAD:
                    resetBoard();
            }
        } else {
            switch (option) {
                case SaveManager.MODE_SAVE:
                    return;
                case SaveManager.MODE_LOAD:
                    canvas.setScreen(screenManager.modeScreen);
            }
        }
    }

    /**
     * Saving is offered only after some score has been earned.
     */
    public boolean isSaveAllowed() {
        return score > 0;
    }

    /**
     * Full restart: resets every animation flag, level, score and progress, builds a new board,
     * reloads level settings and shows the result screen in ready state with the new board.
     */
    public void resetGame() {
        animFrame = 0;
        cursorX = 3;
        cursorY = 3;
        heldTile = 0;
        swapStep = 0;
        clearStep = 0;
        level = 1;
        progress = 0;
        target = 1;
        score = 0;
        tiles = tileLogic.generateBoard();
        selected = false;
        swappingRight = false;
        swappingLeft = false;
        swappingDown = false;
        swappingUp = false;
        pendingRightSwap = false;
        pendingLeftSwap = false;
        pendingDownSwap = false;
        pendingUpSwap = false;
        returningLeft = false;
        returningRight = false;
        returningUp = false;
        returningDown = false;
        clearing = false;
        falling = false;
        levelDone = false;
        loadLevel();
        GameFlow.startGame();
        resultScreen.initSlots(tiles);
        resultScreen.setState(ResultScreen.STATE_READY);
        canvas.setScreen(resultScreen);
    }

    /**
     * Same as resetGame except that level and score are kept, so values just read by readState
     * survive.
     */
    private void resetBoard() {
        animFrame = 0;
        cursorX = 3;
        cursorY = 3;
        heldTile = 0;
        swapStep = 0;
        clearStep = 0;
        progress = 0;
        target = 1;
        tiles = tileLogic.generateBoard();
        selected = false;
        swappingRight = false;
        swappingLeft = false;
        swappingDown = false;
        swappingUp = false;
        pendingRightSwap = false;
        pendingLeftSwap = false;
        pendingDownSwap = false;
        pendingUpSwap = false;
        returningLeft = false;
        returningRight = false;
        returningUp = false;
        returningDown = false;
        clearing = false;
        falling = false;
        levelDone = false;
        loadLevel();
        GameFlow.startGame();
        resultScreen.initSlots(tiles);
        resultScreen.setState(ResultScreen.STATE_READY);
        canvas.setScreen(resultScreen);
    }

    public void playMusic() {
        GameFlow.startGame();
    }

    /**
     * Sends the current score to the high-score screen.
     */
    public void reportScore() {
        screenManager.highScoreScreen.submitScore(score);
    }

    /**
     * Past level 80 the win screen is shown and the board is left as is; otherwise score carries
     * over while progress, flags and board are reset and the ready screen is shown again.
     */
    public void nextLevel() {
        cursorX = 3;
        cursorY = 3;
        level++;
        if (level > 80) {
            resultScreen.setState(ResultScreen.STATE_WIN);
            canvas.setScreen(resultScreen);
            return;
        }
        tiles = tileLogic.generateBoard();
        levelDone = false;
        progress = 0;
        selected = false;
        swappingRight = false;
        swappingLeft = false;
        swappingDown = false;
        swappingUp = false;
        pendingRightSwap = false;
        pendingLeftSwap = false;
        pendingDownSwap = false;
        pendingUpSwap = false;
        returningLeft = false;
        returningRight = false;
        returningUp = false;
        returningDown = false;
        clearing = false;
        falling = false;
        loadLevel();
        resultScreen.initSlots(tiles);
        resultScreen.setState(ResultScreen.STATE_READY);
        canvas.setScreen(resultScreen);
    }
}
