/*
 * Static helpers for MIDP games: image and resource loading, clipped drawing, text measuring and
 * wrapping, aligned string drawing, hit testing and random numbers. The methods keep no state
 * apart from one shared Random, and every method that clips restores the clip it found.
 */
package util;

import java.io.DataInputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Util {
    public static final char newline = '\n';
    public static final int softLeftKey = -6, softRightKey = -7;
    public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static final Font mediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    /**
     * Same face, style and size as smallFont.
     */
    public static final Font labelFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static final int redColor = 0xFF0000;
    public static final int alertColor = 0xFF0000;
    private static Random random = new java.util.Random();

    public static Image loadImage(String path) {
        Image img = null;
        //路径中含有 /images 时去掉开头的 7 个字符
        if (path.indexOf("/images") != -1) {
            // The strip removes "/images".length() characters from the front, so "/images/a.png"
            // becomes "/a.png".
            path = path.substring("/images".length());
        }
        try {
            // Returns null if the image cannot be created.
            img = Image.createImage(path);
        } catch (Exception e) {
        }
        return (img);
    }

    /**
     * Linear search. A null array yields false.
     */
    public static boolean contains(int key, int[] keys) {
        if (keys == null) {
            return false;
        }
        for (int i = 0; i < keys.length; i++) {
            if (keys[i] == key) {
                return true;
            }
        }
        return false;
    }

    public static int maxStringWidth(String[] s, Font f) {
        int maxWidth = 0;

        for (int i = 0; i < s.length; i++) {
            // Strings starting with "T" are left out of the measurement. An empty array gives 0.
            if (s[i].indexOf("T") != 0 && maxWidth < f.stringWidth(s[i])) {
                maxWidth = f.stringWidth(s[i]);
            }
        }
        return (maxWidth);
    }

    public static void drawImageClipped(Graphics g, Image i, int x, int y, int clipX, int clipY, int clipWidth, int clipHeight) {
        int save_clipX = g.getClipX();
        int save_clipY = g.getClipY();
        int save_clipWidth = g.getClipWidth();
        int save_clipHeight = g.getClipHeight();

        // The clip covers the on-screen target rectangle. Shifting the image by (clipX, clipY)
        // puts the image pixel at (clipX, clipY) at (x, y). For example, clipX 20 draws the image
        // from x - 20.
        g.setClip(x, y, clipWidth, clipHeight);
        g.drawImage(i, x - clipX, y - clipY, Graphics.LEFT | Graphics.TOP);
        g.setClip(save_clipX, save_clipY, save_clipWidth, save_clipHeight);
    }

    public static void drawImageRegion(Graphics g, Image i, int x, int y, int imgRegionX, int imgRegionY, int imgRegionW, int imgRegionH) {
        int save_clipX = g.getClipX();
        int save_clipY = g.getClipY();
        int save_clipWidth = g.getClipWidth();
        int save_clipHeight = g.getClipHeight();

        // The clip matches the region size, so drawRegion cannot paint outside it. The old clip is
        // then restored.
        g.setClip(x, y, imgRegionW, imgRegionH);
        g.drawRegion(i, imgRegionX, imgRegionY, imgRegionW, imgRegionH, Sprite.TRANS_NONE, x, y, Graphics.LEFT | Graphics.TOP);
        g.setClip(save_clipX, save_clipY, save_clipWidth, save_clipHeight);
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (Exception e) {
        }
    }

    public static int randomInt(int min, int max) {
        // Range size is max - min + 1, so min 3 and max 5 gives 3 to 5. max must be at least min,
        // or the range is 0 or negative.
        return Math.abs(random.nextInt() % (max - min + 1)) + min;
    }

    public static byte[][] copyByteMatrix(byte[][] data) {
        // Every row is sized and copied by the length of row 0, so the input needs at least one
        // row.
        byte[][] newData = new byte[data.length][data[0].length];
        for (int i = 0; i < data.length; i++) {
            System.arraycopy(data[i], 0, newData[i], 0, data[0].length);
        }
        return newData;
    }

    /**
     * Greedy wrap by pixel width. Each line ends after a nl character, which stays in the line, or
     * before the character that would push it past maxLineWidth. Null or empty text gives one
     * empty line.
     */
    public static String[] wrapText(String text, Font f, int maxLineWidth, char nl) {
        if (text == null || text.length() == 0) {
            return new String[]{""};
        }

        Vector ret = new Vector();
        int width = 0, pos = 0, len = 0;
        for (int i = 0; i < text.length(); i++) {
            width += f.charWidth(text.charAt(i));
            len++;
            // The final character always closes the last line with the rest of the text. A
            // trailing nl therefore adds no empty line.
            if (i >= text.length() - 1) {
                ret.addElement(text.substring(pos));
                break;
            }
            if (text.charAt(i) == nl) {
                ret.addElement(text.substring(pos, pos + len));
                pos += len;
                width = len = 0;
            } else if ((width + f.charWidth(text.charAt(i + 1))) > maxLineWidth) {
                ret.addElement(text.substring(pos, pos + len));
                pos += len;
                width = len = 0;
            }
        }
        String[] retStr = new String[ret.size()];
        for (int i = 0; i < retStr.length; i++) {
            retStr[i] = (String) ret.elementAt(i);
        }
        ret = null;
        return retStr;
    }

    public static boolean inRect(int x, int y, int tx, int ty, int width, int height) {
        // Edges are inclusive, so the hit area spans width + 1 by height + 1 pixels.
        return (x >= tx && x <= tx + width && y >= ty && y <= ty + height);
    }

    /**
     * Reads a resource made of a row count and a column count as shorts, then rows × columns
     * shorts in row order, each cut down to a byte. Any read or parse failure returns null.
     */
    public static byte[][] loadByteMatrix(String url) {
        byte[][] data = null;
        DataInputStream dataIn;
        try {
            dataIn = new DataInputStream("".getClass().getResourceAsStream(url));
            short r, c;
            r = dataIn.readShort();
            c = dataIn.readShort();
            data = new byte[r][c];
            for (int i = 0; i < r; i++) {
                for (int j = 0; j < c; j++) {
                    data[i][j] = (byte) dataIn.readShort();
                }
            }
            dataIn.close();
            dataIn = null;
        } catch (Exception err) {
            data = null;
        }
        return data;
    }

    public static void drawShadowString(Graphics g, String s, int x, int y, int clr) {
        // The gray copy is drawn first, one pixel down and right, so the text in clr appears over
        // a shadow. The colour is left set to clr.
        g.setColor(0x808080);
        g.drawString(s, x + 1, y + 1, Graphics.TOP | Graphics.LEFT);
        g.setColor(clr);
        g.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public static void drawText(Graphics g, String word, int wordX, int wordY) {
        g.drawString(word, wordX, wordY, Graphics.TOP | Graphics.LEFT);
    }

    public static void drawStringRight(Graphics g, String word, int wordX, int wordY) {
        // wordX is the right edge of the text.
        g.drawString(word, wordX - g.getFont().stringWidth(word), wordY, Graphics.TOP | Graphics.LEFT);
    }

    public static void drawStringCenteredVertically(Graphics g, String word, int wordX, int wordY) {
        // Centres the text on (wordX, wordY) both horizontally and vertically, using the current
        // font.
        g.drawString(word, wordX - g.getFont().stringWidth(word) / 2, wordY - g.getFont().getHeight() / 2, Graphics.TOP | Graphics.LEFT);
    }

    public static void drawStringCenteredX(Graphics g, String word, int wordX, int wordY) {
        g.drawString(word, wordX - g.getFont().stringWidth(word) / 2, wordY, Graphics.TOP | Graphics.LEFT);
    }
}
