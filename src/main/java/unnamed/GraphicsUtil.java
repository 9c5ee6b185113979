/*
 * Drawing helpers for the 240x320 screen: fills, translucent tiled panels, text wrapping, and
 * clipped text that can scroll. Each helper that sets a clip restores the full-screen clip through
 * resetClip before returning, except drawLines, which leaves that to drawTextBlock. The text
 * routines measure with Fonts.font and step by Fonts.fontHeight, matching the font
 * MainCanvas.paint sets.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GraphicsUtil
{
  private static Image tileImage = null;

  /**
   * Gap of five text lines between a scrolling block and its repeated copy.
   */
  private static int lineHeight = Fonts.fontHeight * 5;

  public static void resetClip(Graphics g) {
    g.setClip(0, 0, 240, 320);
  }

  public static void fillScreen(Graphics g, int c)
  {
    resetClip(g);

    g.setColor(c);
    g.fillRect(0, 0, 240, 320);
  }

  /**
   * Builds a 60x80 image (4800 pixels) of black at alpha 153 and tiles it across the rectangle;
   * the clip trims the last tiles to the exact bounds.
   */
  public static void fillTiledRect(Graphics g, int x, int y, int width, int height)
  {
    int fillColor = 0;
    int fillAlpha = 153;

    if ((fillColor != 0) || (fillAlpha != 0) || (tileImage == null)) {
      int[] rgb = new int[4800];

      if (fillAlpha > 255) {
        fillAlpha = 255;
      }
      else if (fillAlpha < 0) {
        fillAlpha = 0;
      }

      // translucent ARGB pixel
      int c = (fillAlpha & 0xFF) << 24 |
        fillColor & 0xFFFFFF;

      for (int i = 0; i < rgb.length; i++) {
        rgb[i] = c;
      }

      tileImage = Image.createRGBImage(rgb, 60, 80,
        true);
    }

    int tileWidth = tileImage.getWidth();
    int tileHeight = tileImage.getHeight();
    int right = x + width;
    int bottom = y + height;
    g.setClip(x, y, width, height);
    for (int x2 = x; x2 < right; x2 += tileWidth) {
      for (int y2 = y; y2 < bottom; y2 += tileHeight) {
        g.drawImage(tileImage, x2, y2, 20);
      }
    }

    resetClip(g);
  }

  public static void drawImageRegion(Graphics g, Image src, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor)
  {
    g.drawRegion(src, x_src, y_src, width, height, transform, x_dest,
      y_dest, anchor);
  }

  public static String[] splitString(String str, String div)
  {
    return TextUtil.split(str, div);
  }

  /**
   * Breaks at each newline, and wherever the next character would make the line wider than
   * maxWidth, even mid-word; that character starts the next line. For example, ab, newline, cd
   * gives ab and cd. Empty text gives no lines.
   */
  public static String[] wrapText(String text, int maxWidth)
  {
    Vector lines = new Vector();

    int nextBreak = 0;
    int length = text.length();

    for (int i = 0; i < length; i++) {
      boolean forceBreak = text.substring(i, i + 1).equals("\n");
      if (forceBreak)
      {
        lines.addElement(text.substring(nextBreak, i));

        nextBreak = i + 1;
      }

      if (Fonts.font.stringWidth(text
        .substring(nextBreak, i + 1)) > maxWidth)
      {
        lines.addElement(text.substring(nextBreak, i));

        nextBreak = i;
      }
    }
    if (nextBreak < length)
    {
      lines.addElement(text.substring(nextBreak, length));
    }

    String[] arrayLines = new String[lines.size()];

    lines.copyInto(arrayLines);

    return arrayLines;
  }

  private static void drawLines(Graphics g, String[] lines, int x, int y, int width, int height, int anchor, int yOrigin)
  {
    int numToDraw = lines.length;

    g.setClip(x, y, width, height);
    int line;
    for (int i = 0; i < numToDraw; i++) {
      // The lower bound allows one line height above y, so a line that is partly visible still
      // draws.
      line = yOrigin + i * Fonts.fontHeight;

      if ((line >= y - Fonts.fontHeight) &&
        (line <= y + height))
      {
        g.drawString(lines[i], x, line, anchor);
      }
    }
  }

  public static int drawTextBlock(Graphics g, String[] lines, int x, int y, int w, int h, int anchor, int yAnim, int top)
  {
    int numLines = lines.length;

    int totalHeight = Fonts.fontHeight * numLines;

    boolean requiresScroll = totalHeight > h;

    int lineY = 0;

    if (!requiresScroll) {
      // A block that fits is centred: h 100 with 60 pixels of text gives lineY = y + 20.
      lineY = y + (h - totalHeight >> 1);
    }
    else {
      lineY = yAnim + top;

      if (lineY + totalHeight + lineHeight < y) {
        lineY = y;
      }
    }

    drawLines(g, lines, x, y, w, h, 20,
      lineY);

    // a scrolling block is drawn a second time below itself so it wraps around
    if (lineY + totalHeight + lineHeight < y +
      h)
    {
      if (requiresScroll)
      {
        drawLines(g, lines, x, y, w, h,
          20, lineY + totalHeight +
          lineHeight);
      }
    }

    resetClip(g);

    // Returns the y actually used, including after a restart at y.
    return lineY;
  }

  public static int drawLabel(Graphics g, String message, int x, int y, int w, int xAnim, int hAnim)
  {
    g.setClip(x, y, w, Fonts.fontHeight);

    // Passing the returned offset back as xAnim moves the text 2 pixels left per call.
    int offset = xAnim - 2;

    int textWidth = Fonts.font.stringWidth(message);

    // restart from the left once the text has scrolled out
    if (offset + textWidth < x) {
      offset = x;
    }

    g.drawString(message, offset, y, 20);

    resetClip(g);

    return offset;
  }
}
