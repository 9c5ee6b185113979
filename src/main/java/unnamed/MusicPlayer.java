/*
 * Plays one sound resource at a time through a single shared Player held in static state. play
 * restarts the current player when asked for the same name; otherwise it closes that player
 * through stop and builds a new one, picking the content type from the file extension. pause halts
 * playback but keeps the player, while stop releases it and clears currentSound. Nothing plays
 * while enabled is false.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MusicPlayer {
   public static boolean enabled = false;
   /**
    * Volume from 0 to 10; play multiplies it by 10 for VolumeControl, so 5 becomes 50.
    */
   private static int volume = 5;
   private static Player player = null;
   private static VolumeControl volumeControl = null;
   /**
    * Resource name of the current player; play compares against it to decide whether to reuse the
    * player.
    */
   public static String currentSound = "";

   private MusicPlayer() {
   }

   public static void play(String name, int loopCount) {
      if (!enabled) {
         return;
      }
      if (name.equals(currentSound)) {
         try {
            if (player != null) {
               // A negative media time rewinds to the start before playing again.
               if (player.getState() == Player.PREFETCHED) {
                  player.setMediaTime(-1L);
               }

               player.start();
               return;
            }
         } catch (MediaException e) {
            // If restarting fails, play falls through and builds a new player.
            e.printStackTrace();
         }
      }

      stop();
      // MIDI is the type for any name without .mp3, .wav or .amr in it.
      String mimeType = "audio/midi";
      if (name.indexOf(".mp3") > -1) {
         mimeType = "audio/mpeg";
      } else if (name.indexOf(".wav") > -1) {
         mimeType = "audio/x-wav";
      } else if (name.indexOf(".amr") > -1) {
         mimeType = "audio/amr";
      }

      try {
         player = Manager.createPlayer("".getClass().getResourceAsStream(name), mimeType);
         player.realize();
         player.prefetch();
         volumeControl = (VolumeControl)player.getControl("VolumeControl");
         int level = volume;
         if (enabled && level >= 0 && level <= 10) {
            volume = level;
            if (volumeControl != null) {
               volumeControl.setLevel(level * 10);
            }
         }

         player.setLoopCount(loopCount);
         player.start();
      } catch (IOException e) {
         e.printStackTrace();
      } catch (MediaException e) {
         e.printStackTrace();
      }

      currentSound = name;
   }

   public static void pause() {
      if (player != null) {
         try {
            // stop leaves the player PREFETCHED, so a later play with the same name takes the
            // rewind path.
            player.stop();
         } catch (MediaException e) {
            e.printStackTrace();
         }
      }

   }

   public static void stop() {
      volumeControl = null;
      if (player != null) {
         try {
            player.stop();
            player.close();
            player = null;
            currentSound = "";
         } catch (MediaException e) {
            e.printStackTrace();
         }
      }

   }
}
