package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The base for positioned, animated objects. Subclasses supply per-frame update and drawing.
 */
public abstract class Sprite {
   public int x;
   public int y;
   public int width;
   public int height;
   public int state;
   public int speed;
   public int direction;
   public int[] frameSizes;
   public int[] frameIndices;
   public int[] frameOffsets;
   public int[] frameDelays;
   public int frame;
   public Image image;
   public Rect parent;

   public abstract void update();

   public abstract void paint(Graphics g);
}
