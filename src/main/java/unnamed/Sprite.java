/*
 * Abstract base with public fields that callers read and write directly; each subclass supplies
 * update for per-frame logic and paint to draw itself onto a Graphics.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Sprite {
   public int frameCount;
   public int nx;
   public int ny;
   public int state;
   public int subType;
   public int points;
   public int hitPoints;
   public int[] attackDelays;
   public int[] moveDirs;
   public int[] counters;
   public int[] speeds;
   public int type;
   public Image image;
   public Rect body;

   public abstract void update();

   public abstract void paint(Graphics g);
}
