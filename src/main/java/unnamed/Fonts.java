/*
 * Shares one small plain system font and its pixel height across the drawing code.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class Fonts
{
  public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

  public static final int fontHeight = font.getHeight();
}
