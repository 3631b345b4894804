/*
 * Lazily builds a list of nine audio file extensions on first call. It returns that same list
 * instance afterwards, so a caller's changes reach later callers.
 */
package format;

import java.util.ArrayList;

public final class AudioFormats {
   private static ArrayList<String> extensions;

   public static ArrayList<String> getExtensions() {
      if (extensions == null) {
         extensions = new ArrayList<>();
         extensions.add("aac");
         extensions.add("m4a");
         extensions.add("m4b");
         extensions.add("mp3");
         extensions.add("wma");
         extensions.add("ape");
         extensions.add("flac");
         extensions.add("wav");
         extensions.add("kwm");
      }

      return extensions;
   }
}
