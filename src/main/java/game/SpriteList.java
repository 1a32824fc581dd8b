/*
 * Keeps MIDP sprites in a Vector, advancing each one frame per update, dropping any whose frame
 * index has reached 8, and painting the remaining sprites in list order.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public class SpriteList extends Vector {


    public void updateSprites() {
        int i = 0;
        // The index advances only when a sprite is kept, because removing one shifts the next
        // sprite into slot i.
        while (i < size()) {
            Sprite sprite = (Sprite) elementAt(i);
            if (sprite.getFrame() < 8) {
                i++;//帧编号小于8，保留
            } else {
                removeElementAt(i);//帧编号达到8，移除该精灵
            }
            sprite.nextFrame();//帧编号+1
        }
    }

    public void paintSprites(Graphics g) {
        for (int i = 0; i < size(); i++) {
            ((Sprite) elementAt(i)).paint(g);
        }
    }
}
