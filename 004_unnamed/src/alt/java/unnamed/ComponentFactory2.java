/*
 * Wraps a builder function that turns an ExportRequest and a KeyedTextStore into a CacheEntry, and
 * tags it with a numeric kind and a name. create runs the builder and turns any exception into a
 * logged warning, a logged stack trace and a null result, so callers must check for null rather
 * than catch. A static initializer fills a three-entry string table that this file uses only in
 * that warning.
 */
package unnamed;

import java.util.function.BiFunction;

class ComponentFactory2 {
   private final int kind;
   final String name;
   private final BiFunction<ExportRequest, KeyedTextStore, CacheEntry> builder;

   ComponentFactory2(int kind, String name, BiFunction<ExportRequest, KeyedTextStore, CacheEntry> builder) {
      this.kind = kind;
      this.name = name;
      this.builder = builder;
   }

   /**
    * Returns null instead of throwing when the builder fails; the warning includes kind and name
    * so the failing factory can be identified.
    */
   public CacheEntry create(ExportRequest request, KeyedTextStore store) {
      try {
         CacheEntry component = this.builder.apply(request, store);
         return component;
      } catch (Exception e) {
         Log.logger.warn(strings[1] + this.kind + strings[2] + this.name + strings[0]);
         Log.logger.error(Log.stackTrace(e));
         return null;
      }
   }

   private static final String[] strings;

   static {
      // Decodes the string table.
      String data = "";
      String[] decoded = new String[3];
      int count = 0;
      int length = data.length();
      char segmentLength = 2;
      int pos = -1;

      // Each pass XORs one segment with a key that repeats every seven characters; the character
      // right after a segment gives the next segment's length.
      while(true) {
         pos++;
         char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
         int index = 0;
         do {
            int key;
            switch(index % 7) {
            case 0:
               key = 64;
               break;
            case 1:
               key = 17;
               break;
            case 2:
               key = 32;
               break;
            case 3:
               key = 5;
               break;
            case 4:
               key = 127;
               break;
            case 5:
               key = 104;
               break;
            default:
               key = 17;
            }
            chars[index] = (char)(chars[index] ^ (64 ^ key));
            index++;
         } while(index < chars.length);

         decoded[count++] = (new String(chars)).intern();
         if ((pos += segmentLength) >= length) {
            break;
         }

         segmentLength = data.charAt(pos);
      }

      strings = decoded;
   }
}
