/*
 * Draws soft-key buttons and framed dialogs, and reads string, int and int-array values from a
 * Hashtable of string entries.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TableUtil
{
  /**
   * Null images are skipped. The buttons sit at the bottom-left, bottom-centre and bottom-right of
   * the 240x320 screen.
   */
  public static void drawButtons(Graphics g, Image leftButton, Image middleButton, Image rightButton)
  {
    if (leftButton != null) {
      g.drawImage(leftButton, 0, 320, Graphics.BOTTOM | Graphics.LEFT);
    }

    if (middleButton != null) {
      g.drawImage(middleButton, 120, 320, Graphics.BOTTOM | Graphics.HCENTER);
    }

    if (rightButton != null) {
      g.drawImage(rightButton, 240, 320, Graphics.BOTTOM | Graphics.RIGHT);
    }
  }

  public static int drawDialog(Graphics g, String[] lines, int textColor, int x, int y, int w, int h, int yAnim, int top)
  {
    // The frame sits 6 pixels outside the text area: x 20 and w 200 give a box from 14 that is 212
    // wide. The rounded border is inset 2 pixels more.
    int bx = x - 6;
    int by = y - 6;

    int bw = w + 12;
    int bh = h + 12;

    GraphicsUtil.fillTiledRect(g, bx, by, bw, bh);

    g.setColor(12938084);
    g.drawRect(bx, by, bw, bh);

    g.setColor(5976657);
    g.drawRoundRect(bx + 2, by + 2, bw - 4, bh - 4, 10,
      10);

    g.setColor(textColor);

    // A top of -1 places a scrolling block one pixel above yAnim.
    return GraphicsUtil.drawTextBlock(g, lines, x, y, w, h, 20,
      yAnim, -1);
  }

  public static int getInt(Hashtable tableData, String key)
  {
    // A missing key or non-numeric text makes Integer.parseInt throw NumberFormatException.
    return Integer.parseInt((String)tableData.get(key));
  }

  public static int[] getIntArray(Hashtable tableData, String key, String div)
  {
    String[] values =
      TextUtil.split(
      (String)tableData.get(key),
      div);

    int[] intValues = new int[values.length];
    for (int i = 0; i < intValues.length; i++) {
      intValues[i] = Integer.parseInt(values[i]);
    }

    return intValues;
  }

  public static String getString(Hashtable tableData, String key) {
    return (String)tableData.get(key);
  }
}
