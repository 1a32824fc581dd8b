/*
 * Paged text screen. setLines stores the text; the first paint builds a Pager from the current
 * font, which computes lines per page and page count. Paint draws the background screen, tiles,
 * the yellow page and a page counter, and keys turn pages. The right soft key returns to the menu
 * and drops the pager, so the next visit rebuilds it from the stored lines on page one.
 */
package game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import util.Util;

/**
 * <p>Title: TextScreen</p>
 *
 * <p>Description: 文本界面</p>
 */
public class TextScreen extends BaseScreen {
    /**
     * 分页显示文本的内部类
     */
    private class Pager {
        /**
         * Reserved at the top: text starts this far down, and it is subtracted when counting lines
         * per page.
         */
        public static final int FOOTER_HEIGHT = 20;

        private int pageIndex = 0;
        private int linesPerPage;
        private int pageCount; //总页数

        private String[] lines; //文本的行数
        private Canvas canvas;
        private final int lineHeight;
        private Font font;

        private Pager(Canvas canvas, Font font) {
            this.canvas = canvas;
            this.font = font;
            lineHeight = font.getHeight() + 2; //设置文字间的行间距为2
            // For example, height 208 and font 14 give lineHeight 16 and (208 - 16 - 20) / 16 = 10
            // lines. A zero result would make the page count divide by zero.
            linesPerPage = (this.canvas.getHeight() - lineHeight - FOOTER_HEIGHT) /
                           lineHeight;
        }

        /**
         * 画页
         * @param g Graphics
         */
        private void drawPage(Graphics g) {
            // On the last page lastLine can pass the array end; drawLines stops at lines.length.
            drawLines(g, lines, pageIndex * linesPerPage,
                      pageIndex * linesPerPage + linesPerPage, FOOTER_HEIGHT);

            // A counter such as "(2/5)", centred one pixel above the bottom.
            String footerListText = "(" + (pageIndex + 1) + "/" + pageCount + ")";
            Font currentFont = g.getFont(); //当前使用的字体
            g.drawString(footerListText,
                         (canvas.getWidth() -
                          currentFont.stringWidth(footerListText)) / 2,
                         canvas.getHeight() - currentFont.getHeight() - 1,
                         0);
        }

        private void setLines(String[] lines) {
            this.lines = lines;
            pageIndex = 0; //初始页数设置为0
            //设置总页数
            pageCount = this.lines.length / linesPerPage;
            if (this.lines.length % linesPerPage != 0) {
                pageCount++;
            }
        }

        /**
         * 翻页
         * @param keyState int
         * @return boolean
         */
        private boolean turnPage(int keyState) {
            // Returns true only when the page changed; onKey plays the cursor sound only then.
            switch (keyState) {
            case Canvas.UP:
            case Canvas.LEFT:
            case Canvas.KEY_NUM2:
                if (pageIndex > 0) {
                    pageIndex--;
                    return true;
                }
                break;

            case Canvas.RIGHT:
            case Canvas.DOWN:
            case Canvas.KEY_NUM8:
                if (pageIndex < pageCount - 1) { //最后一页
                    pageIndex++;
                    return true;
                }
                break;
            }

            return false;
        }

        /**
         * 绘制指定范围的行
         * @param g Graphics
         * @param lines String[]
         * @param firstLine int
         * @param lastLine int
         * @param reservedHeight int
         */
        private void drawLines(Graphics g, String[] lines, int firstLine,
                               int lastLine, int reservedHeight) {
            int pageLines = lastLine - firstLine;
            // Measured over the whole text, not one page, so the left margin stays the same on
            // every page.
            int maxWidth = measureMaxWidth(lines, font);
            int maxX = (canvas.getWidth() - maxWidth) / 2;

            // Spreads rows over the free height by the full page size, even on a short last page;
            // (208 - 20 - 16) / 10 = 17 px.
            int lineSpacing = ((canvas.getHeight() - reservedHeight - lineHeight) /
                               pageLines);
            int currentLine = 0;
            for (int i = firstLine; i < lastLine && i < lines.length; i++) {
                String str;
                // Lines starting with "T" lose the marker and are centred on their own; others
                // start at the shared margin.
                if (lines[i].indexOf("T") == 0) {
                    str = lines[i].substring(1, lines[i].length());
                    g.drawString(str, (canvas.getWidth() - font.stringWidth(str)) / 2,
                                 reservedHeight + (currentLine * lineSpacing),
                                 0);
                } else {
                    g.drawString(lines[i], maxX,
                                 reservedHeight + (currentLine * lineSpacing),
                                 0);
                }
                currentLine++;
            }

        }

        private int measureMaxWidth(String[] lines, Font font) {
            int maxWidth = 0;

            for (int i = 0; i < lines.length; i++) {
                int lineWidth = 0;

                if (lines[i].indexOf("T") == 0) {
                    String str = lines[i].substring(1, lines[i].length());
                    lineWidth = font.stringWidth(str);
                }
                else if (lines[i].indexOf("D") == 0) {
                    // "D" lines are measured without their first two characters.
                    String str = lines[i].substring(2, lines[i].length());
                    lineWidth = font.stringWidth(str);
                } else {
                    lineWidth = font.stringWidth(lines[i]);
                }

                if (lineWidth > maxWidth) {
                    maxWidth = lineWidth;
                }
            }

            return maxWidth;
        }
    }

    private Pager pager;
    private String[] lines;

    public TextScreen(GameCanvas canvas, ScreenManager screenManager) {
        super(canvas, screenManager);

    }

    public void setLines(String[] lines) {
        this.lines = lines;
    }

    public void paint(Graphics g) {
        // Built on first paint because it needs the Graphics font; setLines must have been called
        // before then.
        if (pager == null) {
            pager = new Pager(canvas, g.getFont());
            pager.setLines(lines);
        }

        if (backgroundScreen != null) {
            backgroundScreen.paint(g);
        }

        drawTiledBackground(g);

        g.setColor(0xffff00);
        pager.drawPage(g);


        canvas.setSoftKeyLabels(null, "");
    }

    public void onKey(int key) {
        if (key == Util.softRightKey) { //右软键
            canvas.setScreen(screenManager.menuScreen);
            pager = null;
        } else if (pager.turnPage(key)) {
            GameFlow.playCursorSound();
        }
    }
}
