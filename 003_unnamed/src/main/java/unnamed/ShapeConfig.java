/*
 * Parses a key-value configuration string into shape settings: a type, radius, height and
 * direction, plus flags recording which of them were given. The constructor sets defaults, then
 * runs parseConfig once and keeps its result as the validity flag, and the getters only read what
 * that pass stored. Keys are matched case-insensitively against entries of lookupKeys, which the
 * static block fills when the class loads.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import geom.Point33;

public class ShapeConfig {
   private byte type;
   private double radius = 0.0;
   private double height = 0.0;
   private Point33 direction;
   private boolean visible;
   private boolean hasRadius;
   private boolean hasHeight;
   private boolean hasDirection;
   private boolean valid;
   /**
    * Indices 1, 2, 6 and 7 are the accepted keys, for direction, type, height and radius; 0, 3, 4
    * and 5 are matched as type values.
    */
   private static final String[] lookupKeys;

   public ShapeConfig(String shapeConfig) {
      this.visible = false;
      this.hasRadius = false;
      this.hasHeight = false;
      this.hasDirection = false;
      this.type = Portfolio.DEFAULT_TYPE;
      // Runs after the defaults above, so parsed values override them. A NumberFormatException or
      // out-of-range index thrown while parsing escapes the constructor.
      this.valid = this.parseConfig(shapeConfig);
   }

   private boolean parseConfig(String shapeConfig) {
      // A null or empty string counts as valid and keeps every default, and so does a null result
      // from ShapeFactory.parse.
      if (shapeConfig != null && !"".equals(shapeConfig)) {
         Settings2 kvPairs = ShapeFactory.parse(shapeConfig);
         boolean isOk = true;
         if (kvPairs != null) {
            Iterator iterator = kvPairs.entrySet().iterator();

            while(iterator.hasNext()) {
               Map.Entry<String, String> entry = (Map.Entry)iterator.next();
               String key = entry.getKey();
               String value = entry.getValue();
               String lowerKey = key.toLowerCase();
               // The hash only narrows the candidate, and each case still checks equals, so a
               // different key with the same hash sets isOk false. An unknown key does not stop
               // the loop, so later known keys are still applied.
               switch(lowerKey.hashCode()) {
               case -1221029593:
                  if (lowerKey.equals(lookupKeys[6])) {
                     // The value is parsed as a float and then widened, so it keeps float
                     // precision: "0.1" is stored as 0.10000000149011612.
                     this.height = (double)Float.parseFloat(value);
                     this.hasHeight = true;
                  } else {
                     isOk = false;
                  }
                  break;
               case -1364013995:
                  if (lowerKey.equals(lookupKeys[1])) {
                     // Needs at least three tokens split on single spaces. Fewer tokens throw
                     // ArrayIndexOutOfBoundsException, and a doubled space yields an empty token
                     // that Float.parseFloat rejects.
                     String[] vector = value.split(" ");
                     float x = -Float.parseFloat(vector[0].trim());
                     float z = Float.parseFloat(vector[2].trim());
                     float y = Float.parseFloat(vector[1].trim());
                     // The first token is negated and the last two are passed in swapped order, so
                     // "1 2 3" gives new Point33(-1, 3, 2).
                     this.direction = new Point33(x, z, y);
                     this.hasDirection = true;
                  } else {
                     isOk = false;
                  }
                  break;
               case -938578798:
                  if (lowerKey.equals(lookupKeys[7])) {
                     this.radius = (double)Float.parseFloat(value);
                     this.hasRadius = true;
                  } else {
                     isOk = false;
                  }
                  break;
               case 1369963679:
                  if (lowerKey.equals(lookupKeys[2])) {
                     // Set whenever the type key appears, even if its value matches no known type.
                     this.visible = true;
                     // Unlike the key, the value is matched case-sensitively, and any value that
                     // does not match falls back to DEFAULT_TYPE.
                     switch(value.hashCode()) {
                     case -200930079:
                        this.type = value.equals(lookupKeys[0]) ? Portfolio.PRIMARY_TYPE : Portfolio.DEFAULT_TYPE;
                        break;
                     case 68274948:
                        this.type = value.equals(lookupKeys[5]) ? Portfolio.TERTIARY_TYPE : Portfolio.DEFAULT_TYPE;
                        break;
                     case 1211815219:
                        this.type = value.equals(lookupKeys[3]) ? Portfolio.SECONDARY_TYPE : Portfolio.DEFAULT_TYPE;
                        break;
                     // lookupKeys[4] also selects the default type
                     case -1081415738:
                     default:
                        this.type = Portfolio.DEFAULT_TYPE;
                     }
                  } else {
                     isOk = false;
                  }
                  break;
               default:
                  isOk = false;
               }
            }
         }

         return isOk;
      } else {
         return true;
      }
   }

   public byte getType() {
      return this.type;
   }

   public double getRadius() {
      return this.radius;
   }

   public double getHeight() {
      return this.height;
   }

   public Point33 getDirection() {
      return this.direction;
   }

   public boolean isVisible() {
      return this.visible;
   }

   public boolean hasRadius() {
      return this.hasRadius;
   }

   public boolean hasHeight() {
      return this.hasHeight;
   }

   public boolean hasDirection() {
      return this.hasDirection;
   }

   /**
    * True only for the primary, secondary and tertiary types, so the default type, including any
    * unrecognised value, is unsupported.
    */
   public boolean isSupported() {
      return this.type != Portfolio.PRIMARY_TYPE && this.type != Portfolio.SECONDARY_TYPE && this.type != Portfolio.TERTIARY_TYPE ? false : true;
   }

   public boolean isValid() {
      return this.valid;
   }

   static {
      // Decodes the lookup keys from two packed strings of length-prefixed, XOR-encoded segments
      String[] strings = new String[8];
      // offset starts at -1 and is incremented before each read, so the first segment starts at 0
      // and each later one starts just past the character that held its length.
      int index = 0;
      String packed = "";
      int packedLength = packed.length();
      int block = 14;
      int offset = -1;
      int xorKey = 37;
      boolean secondPart = false;

      while(true) {
         ++offset;
         String buffer = packed.substring(offset, offset + block);
         char[] xorstring = buffer.toCharArray();

         for(int i = 0; i < xorstring.length; ++i) {
            int key;
            switch(i % 7) {
            case 0:
               key = 85;
               break;
            case 1:
               key = 107;
               break;
            case 2:
               key = 14;
               break;
            case 3:
               key = 118;
               break;
            case 4:
               key = 24;
               break;
            case 5:
               key = 104;
               break;
            default:
               key = 23;
            }

            xorstring[i] = (char)(xorstring[i] ^ xorKey ^ key);
         }

         strings[index++] = (new String(xorstring)).intern();
         offset += block;
         // The character just past a segment gives the next segment's length. When the first
         // string runs out, the loop restarts on the second with its own first length and xorKey,
         // and it ends once that string is exhausted.
         if (offset < packedLength) {
            block = packed.charAt(offset);
         } else if (!secondPart) {
            packed = "";
            packedLength = packed.length();
            block = 6;
            offset = -1;
            xorKey = 125;
            secondPart = true;
         } else {
            break;
         }
      }

      // Published only after the loop finishes, before any instance can be built.
      lookupKeys = strings;
   }
}
