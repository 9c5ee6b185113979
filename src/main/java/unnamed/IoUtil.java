/*
 * Reads classpath resources as text and sends SMS messages through the Wireless Messaging API.
 * readTextResource reads the whole resource with readStream and decodes it with the named
 * encoding. It then drops a UTF-8 byte order mark and trims surrounding whitespace.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class IoUtil
{
  /**
   * Reads until end of stream into a buffer sized from available(), or 10240 bytes if that reports
   * nothing, doubled whenever it fills. Returns null if available() fails. The stream is always
   * closed.
   */
  private static byte[] readStream(InputStream in)
  {
    DataInputStream dataIn = new DataInputStream(in);
    byte[] outputBuffer = null;
    int i = 0;

    try
    {
      i = dataIn.available();

      if (i < 1) {
        i = 10240;
      }

      outputBuffer = new byte[i];
      i = 0;

      int c;

      // Starting from a 10240-byte buffer, the 10241st byte grows the buffer to 20480 before that
      // byte is stored.
      while ((c = dataIn.read()) > -1) {
        if (i == outputBuffer.length)
        {
          byte[] tmp = new byte[i * 2];
          System.arraycopy(outputBuffer, 0, tmp, 0, i);
          outputBuffer = tmp;
        }
        outputBuffer[i] = ((byte)c);
        i++;
      }

      // shrink the buffer to the bytes actually read
      if (i != outputBuffer.length)
      {
        byte[] tmp = new byte[i];
        System.arraycopy(outputBuffer, 0, tmp, 0, i);
        outputBuffer = tmp;
      }
    }
    catch (IOException e) {
      e.printStackTrace();
    }
    finally {
      try {
        dataIn.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    return outputBuffer;
  }

  public static String readTextResource(String fileName, String encoding)
  {
    InputStream in = fileName.getClass().getResourceAsStream(fileName);
    byte[] bytes = readStream(in);
    String text = null;

    try
    {
      text = new String(bytes, encoding);

      // drop a leading byte order mark
      if ("UTF-8".equals(encoding))
        if (text.length() > 0 && text.charAt(0) == '\uFEFF')
        {
          text = text.substring(1);
        }
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    return text.trim();
  }

  public static boolean sendSms(String number, String message) {
    try {
      String sms_url = new StringBuffer().append("sms://").append(number)
        .toString();
      MessageConnection sms_conn = (MessageConnection)Connector.open(sms_url);
      TextMessage sms = (TextMessage)sms_conn.newMessage("text");
      sms.setAddress(sms_url);
      sms.setPayloadText(message);
      sms_conn.send(sms);

      if (sms_conn != null) {
        sms_conn.close();
      }

      return true;
    }
    catch (Exception e)
    {
      return false;
    }
  }
}
