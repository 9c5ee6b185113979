/*
 * Static helpers: toBytes packs an int into four bytes, most significant first, so 258 gives 0, 0,
 * 1, 2, and split cuts a string at each separator.
 */
package unnamed;

import java.util.Vector;

public final class TextUtil {
   public static byte[] toBytes(int value) {
      byte[] bytes = new byte[4];
      bytes[0] = (byte)(value >>> 24);
      bytes[1] = (byte)(value >> 16);
      bytes[2] = (byte)(value >> 8);
      bytes[3] = (byte)value;
      return bytes;
   }

   public static String[] split(String text, String separator) {
      Vector parts = new Vector();

      int start;
      int index;
      for(start = 0; (index = text.indexOf(separator, start)) > -1; start = index + separator.length()) {
         parts.addElement(text.substring(start, index));
      }

      // The text after the last separator is always added, so "a,b," gives "a", "b" and an empty
      // string.
      parts.addElement(text.substring(start, text.length()));
      String[] result = new String[parts.size()];
      parts.copyInto(result);
      return result;
   }
}
