/*
 * Holds shared string constants and two date formats, all filled once by the static initializer.
 * The initializer walks two encoded blobs chunk by chunk. It XORs each character with a salt
 * combined with a key chosen by the character's position, interns the result and stores it in a
 * fixed slot array. Fields are then assigned from fixed slots, and two slots are handed to
 * DateUtil.createFormat to build the formats.
 */
package unnamed;

import java.text.SimpleDateFormat;

public class ConfigStrings {
   /**
    * SimpleDateFormat instances are not synchronized, so threads sharing these fields must
    * coordinate their use.
    */
   public static final SimpleDateFormat dateFormat;
   public static final SimpleDateFormat timeFormat;
   public static final String constantH;
   public static String constantA;
   @Deprecated
   public static String constantB;
   public static String constantC;
   public static String constantD;
   public static String constantE;
   public static String constantF;
   public static String constantG;
   public static String constantI;
   public static String constantJ;
   public static String constantK;
   public static String constantL;
   public static String constantM;

   /**
    * The private constructor blocks instantiation, so only the static members are used.
    */
   private ConfigStrings() {
      super();
   }

   static {
      // The size must equal the total number of chunks in both blobs, since count indexes it
      // directly.
      String[] decoded = new String[15];
      int count = 0;

      // Two encoded blobs; after the first chunk, each chunk is preceded by a char holding its length.
      String encoded = "";
      int encodedLength = "".length();
      char chunkLength = '\f';
      int salt = 84;
      boolean secondBlob = false;
      // Starting at -1 lets the first increment land on 0; later increments step past each length
      // character.
      int position = -1;

      while (true) {
         position++;
         char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
         int index = 0;
         do {
            int key;
            // The key repeats every seven characters within a chunk; for example, index 9 uses key
            // 12 because 9 % 7 is 2.
            switch (index % 7) {
               case 0:
                  key = 11;
                  break;
               case 1:
                  key = 53;
                  break;
               case 2:
                  key = 12;
                  break;
               case 3:
                  key = 41;
                  break;
               case 4:
                  key = 71;
                  break;
               case 5:
                  key = 117;
                  break;
               default:
                  key = 64;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (salt ^ key));
            index++;
         } while (index < chars.length);

         decoded[count++] = new String(chars).intern();
         // Now points at the length character of the next chunk, which the next loop pass skips
         // with position++.
         position += chunkLength;
         if (position < encodedLength) {
            chunkLength = encoded.charAt(position);
         } else if (secondBlob) {
            break;
         } else {
            // Switches to the second blob with its own first-chunk length and salt, then restarts
            // the position.
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\n';
            salt = 30;
            secondBlob = true;
            position = -1;
         }
      }

      // Slots map to fields in a fixed, non-sequential order.
      constantH = decoded[1];
      constantA = decoded[7];
      constantB = decoded[0];
      constantC = decoded[14];
      constantD = decoded[4];
      constantE = decoded[5];
      constantF = decoded[9];
      constantG = decoded[10];
      constantI = decoded[3];
      constantJ = decoded[13];
      constantK = decoded[12];
      constantL = decoded[6];
      constantM = decoded[2];
      // Final fields must be assigned exactly once here.
      dateFormat = DateUtil.createFormat(decoded[8]);
      timeFormat = DateUtil.createFormat(decoded[11]);
   }
}
