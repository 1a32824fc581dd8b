/*
 * Runs the startup sequence on its own thread as a small state machine. It shows a game logo for
 * about two seconds, then waits for a yes/no sound choice, then plays a scripted logo animation
 * and finishes. The flags showingSplash, askingSound and showingLogos select the phase in that
 * order, and paint and run test them in the same order. When the script ends, run releases the
 * images and music, notifies the finish listener and clears GameLauncher's screen reference.
 */
package game2;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen extends GameCanvas implements Runnable {

    /**
     * Static so GameLauncher.isSoundOn can read the player's choice after this screen is gone.
     */
    public static boolean soundEnabled = true;

    /**
     * Starts true, but it only takes effect once showingSplash and askingSound are both false.
     */
    private boolean showingLogos = true;
    private boolean showingSplash = true;
    private boolean askingSound = true;

    private Image gameLogo;
    private Image soundAsk;

    private Image logoBackground;

    private Image[] logoFrames;

    private int frameIndex = 0;

    private GameLauncher.FinishListener listener;

    /**
     * These shadow GameCanvas's private button fields and drive this class's own pointerReleased.
     * They are sized by initLayout to halves of the sound prompt.
     */
    private int buttonWidth = 30;
    private int buttonHeight = 40;
    private int leftButtonX = 0;
    private int rightButtonX = screenWidth - buttonWidth;
    private int buttonY = screenHeight - buttonHeight;

    private long elapsedTime = 0;
    private final int frameDelay = 40;

    private boolean running = true;
    private Image logo51;
    private Image logo52;

    public SplashScreen(GameLauncher.FinishListener finishListener) {
        this.setFullScreenMode(true);
        this.listener = finishListener;
        initLayout();
        display.setCurrent(this);
        new Thread(this).start();
    }

    public void onKeyAction(int keyCode) {
        // Input is ignored during the timed splash and after the choice is made.
        if (this.askingSound && !this.showingSplash) {
            // FIRE also counts as yes, because translateKey turns the select key into a game
            // action.
            if (keyCode == this.leftKeyCode || keyCode == FIRE) {
                soundEnabled = true;
                this.showingLogos = true;
                this.askingSound = false;
            } else if (keyCode == this.rightKeyCode) {
                soundEnabled = false;
                this.showingLogos = true;
                this.askingSound = false;
            }
        }

    }

    private boolean isInside(int x, int y, int dx, int dy, int dw, int dh) {
        return (x > dx && x < (dx + dw) && y > dy && y < (dy + dh));
    }

    protected void pointerReleased(int x, int y) {
        if (this.isInside(x, y, leftButtonX, buttonY, buttonWidth, buttonHeight)) {
            onKeyAction(this.leftKeyCode);
        } else if (isInside(x, y, rightButtonX, buttonY, buttonWidth,
                buttonHeight)) {
            onKeyAction(this.rightKeyCode);
        }
    }

    public void paint(Graphics g) {
        updateLayout(g);
        // updateLayout only changes the base class's fields, so this class's right button is
        // realigned here.
        rightButtonX = screenWidth - buttonWidth;
        g.setClip(0, 0, this.screenWidth, this.screenHeight);
        if (showingSplash) {
            g.setColor(0x000000);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.drawImage(gameLogo, screenWidth / 2 - gameLogo.getWidth() / 2, 0,
                    0);
        } else if (askingSound) {
            g.setColor(0x000000);
            g.fillRect(0, 0, this.screenWidth, this.screenHeight);
            g.drawImage(this.gameLogo, screenWidth / 2
                    - this.gameLogo.getWidth() / 2, 0, 0);

            // The BOTTOM anchor puts the prompt image's lower edge on the screen's bottom edge,
            // over the two tap regions.
            g.drawImage(soundAsk, (screenWidth - soundAsk.getWidth()) / 2,
                    screenHeight, Graphics.BOTTOM | Graphics.LEFT);
        } else if (this.showingLogos) {
            // Called on every paint of this phase, but it only loads images once. It also drops
            // the two splash images.
            loadFrames();
            g.setColor(0x000000);
            g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
            this.drawSequence(g);
        } else {
            g.setColor(0x000000);
            g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
        }
    }

    public void run() {
        while (this.running) {
            // While the canvas is hidden, the phase and frame do not advance, so the animation
            // resumes where it stopped.
            if (!this.isShown()) {
                this.repaint();
                this.pause(200);
                continue;
            }

            if (showingSplash) {
                this.repaint();
                this.pause(100);
                elapsedTime++;
                // Twenty iterations of about 100 ms keep the splash up for roughly two seconds.
                if (elapsedTime >= 20) {
                    this.showingSplash = false;
                    elapsedTime = 0;
                }
            } else if (this.askingSound) {
                this.repaint();
                this.pause(200);
            } else if (this.showingLogos) {
                // Music starts once, on the first animation frame, and only if sound was chosen.
                if (this.frameIndex == 0 && soundEnabled) {
                    MusicPlayer.play();
                }
                this.repaint();
                // Column 6 of the current script row is that frame's delay: 500 ms for the first,
                // 40 for most, 1000 for the last.
                this.pause(this.script[this.frameIndex][6]);

                // The last row is shown and waited on before the loop ends, so all rows of script
                // are played.
                if (this.frameIndex + 1 >= this.script.length) {
                    this.showingLogos = false;
                    this.running = false;
                } else {
                    this.frameIndex++;
                }
            }
        }

        // Releases images and music before notifying the listener.
        this.onStop();

        if (listener != null) {
            listener.onFinished();
        }

        GameLauncher.stop();
    }

    private void initLayout() {
        gameLogo = loadImage("/gameLogo.png");
        soundAsk = loadImage("/soundAsk.png");
        buttonWidth = screenWidth / 2 - 20;
        // soundAsk must have loaded here, because its height sets the tap height.
        buttonHeight = soundAsk.getHeight();
        leftButtonX = 0;
        // On a 240-wide screen each button is 240 / 2 - 20 = 100 wide, left at 0 and right at 140.
        rightButtonX = screenWidth - buttonWidth;
        buttonY = screenHeight - buttonHeight;
    }

    private void loadFrames() {
        soundAsk = null;
        gameLogo = null;
        // A failed background load leaves this null, so the next paint tries loading again.
        if (logoBackground == null) {
            logoBackground = loadImage("/logobg.png");
            logoFrames = new Image[6];
            for (int i = 0; i < 6; i++) {
                logoFrames[i] = loadImage("/logo" + i + ".png");
            }
            logo51 = loadImage("/logo51.png");
            logo52 = loadImage("/logo52.png");
        }
    }

    public final void onStop() {
        gameLogo = null;
        soundAsk = null;

        logoBackground = null;
        logoFrames = null;

        logo51 = null;
        logo52 = null;

        MusicPlayer.release();
    }

    /**
     * Horizontal centres of the three animation slots.
     */
    private int[] frameXs = {67, 120, 172};
    /**
     * offsets and yRows supply the y values used in script. For image 5, the values in yRows
     * choose a drawing, not a position.
     */
    private int[] offsets = {16, 14, 5, 1, -3, -2, 2};

    private int[] yRows = {18, 15, -2, 0};

    // 每帧：三组（图像编号, y 值），-1 表示不绘制；第 7 项为该帧的延时（毫秒）
    private int[][] script = {
            {2, offsets[6], 0, offsets[6], 1, offsets[6], 500},
            {2, offsets[2], 0, offsets[2], 1, offsets[2], frameDelay},
            {2, offsets[1], 0, offsets[1], 1, offsets[1], frameDelay},
            {2, offsets[0], 0, offsets[0], 1, offsets[0], frameDelay, 2},

            {-1, yRows[0], -1, yRows[0], -1, yRows[0], frameDelay},
            {-1, yRows[0], 5, yRows[0], -1, yRows[0], frameDelay},
            {-1, yRows[0], 5, yRows[1], -1, yRows[0], frameDelay},
            {-1, yRows[0], 5, yRows[2], -1, yRows[0], frameDelay},
            {-1, yRows[0], 5, yRows[3], -1, yRows[0], frameDelay},

            {-1, yRows[0], 5, yRows[0], -1, yRows[0], frameDelay},
            {-1, yRows[0], 5, yRows[1], 5, yRows[0], frameDelay, 1},
            {-1, yRows[0], 5, yRows[2], 5, yRows[1], frameDelay},

            {5, yRows[0], 5, yRows[3], 5, yRows[2], frameDelay},
            {5, yRows[1], 5, yRows[0], 5, yRows[3], frameDelay},
            {5, yRows[2], 5, yRows[1], 5, yRows[0], frameDelay},
            {5, yRows[3], 5, yRows[2], 5, yRows[1], frameDelay},

            {5, yRows[0], 5, yRows[3], 5, yRows[2], frameDelay},
            {5, yRows[1], 5, yRows[0], 5, yRows[3], frameDelay},

            {5, yRows[2], 2, offsets[0], 5, yRows[0], frameDelay},
            {5, yRows[3], 2, offsets[1], 5, yRows[1], frameDelay},
            {5, yRows[0], 2, offsets[2], 5, yRows[2], frameDelay},
            {5, yRows[1], 2, offsets[3], 5, yRows[3], frameDelay},
            {5, yRows[2], 2, offsets[4], 5, yRows[0], frameDelay},
            {5, yRows[3], 2, offsets[5], 5, yRows[1], frameDelay},

            {3, offsets[0], 2, offsets[6], 5, yRows[2], frameDelay},
            {3, offsets[1], 2, offsets[6], 5, yRows[3], frameDelay},
            {3, offsets[2], 2, offsets[6], 5, yRows[0], frameDelay},
            {3, offsets[3], 2, offsets[6], 5, yRows[1], frameDelay},
            {3, offsets[4], 2, offsets[6], 5, yRows[2], frameDelay},
            {3, offsets[5], 2, offsets[6], 5, yRows[3], frameDelay},

            {4, offsets[0], 2, offsets[6], 3, offsets[6], frameDelay},
            {4, offsets[1], 2, offsets[6], 3, offsets[6], frameDelay},
            {4, offsets[2], 2, offsets[6], 3, offsets[6], frameDelay},

            {4, offsets[6], 2, offsets[6], 3, offsets[6], 1000},
    };

    /**
     * Draws the current script row. Each of the three slots i reads an image number from column 2i
     * and a y value from column 2i+1. Image number -1 leaves the slot empty. For the first row
     * {2,2,0,2,1,2,500} on a 240-wide screen, shift is 56 and images 2, 0 and 1 are centred at x
     * 67, 120 and 172 with y = 2 + 100 + 56 = 158.
     */
    private void drawSequence(Graphics g) {
        g.drawImage(logoBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
        int shift = 0;
        // Vertical shift for known screen sizes: 56 for a 240 width, 76 when either side is 360, 6
        // for a 220 height, 16 for a 240 height, else 0.
        if (screenWidth == 240) {
            shift += 56;
        } else if (screenWidth == 360 || screenHeight == 360) {
            shift += 56 + 20;
        } else if (screenHeight == 220) {
            shift += 6;
        } else if (screenHeight == 240) {
            shift += 16;
        }

        for (int i = 0; i < 3; i++) {
            if (script[frameIndex][i * 2] == -1) {
                continue;
            }
            int xPos = frameXs[i];
            // Images 3 and 4 are pinned to the left and right slot positions, whichever slot they
            // are listed in.
            if (script[frameIndex][i * 2] == 3) {
                xPos = frameXs[0];
            } else if (script[frameIndex][i * 2] == 4) {
                xPos = frameXs[2];
            }
            // For image 5, the y value selects logo51, the logo frame 5 or logo52, at fixed
            // heights. The value yRows[3] (0) matches no branch, so nothing is drawn for that
            // slot.
            if (script[frameIndex][i * 2] == 5) {
                // Nudges the two smaller-variant images one pixel left in slots 1 and 2.
                int[] adj = {0, -1, -1};
                if (script[frameIndex][i * 2 + 1] == yRows[0]) {
                    g.drawImage(logo51, xPos + adj[i], 73 + shift,
                            Graphics.TOP | Graphics.HCENTER);
                } else if (script[frameIndex][i * 2 + 1] == yRows[1]) {
                    g.drawImage(logoFrames[script[frameIndex][i * 2]], xPos,
                            100 + shift, Graphics.VCENTER | Graphics.HCENTER);
                } else if (script[frameIndex][i * 2 + 1] == yRows[2]) {
                    g.drawImage(logo52, xPos + adj[i], 72 + shift,
                            Graphics.TOP | Graphics.HCENTER);
                }
            } else {
                // Other images are centred on their slot x, and their y value is an offset from
                // 100 + shift.
                g.drawImage(logoFrames[script[frameIndex][i * 2]], xPos,
                        script[frameIndex][i * 2 + 1] + 100 + shift,
                        Graphics.VCENTER | Graphics.HCENTER);
            }
        }
    }

}
