/*
 * Holds export settings as public mutable fields; some defaults are set where the fields are
 * declared and the rest in the constructor. Every instance starts with the shared PREFIX as its
 * outputPrefix. A separate static defaultCapacity, set to 10000 when the class loads, is read and
 * changed through static accessors, so it is shared by all users of the class rather than stored
 * per instance.
 */
package unnamed;

public class ExportOptions3 {

   public static int getDefaultCapacity() {
      return defaultCapacity;
   }

   /**
    * There is no range check: any int, including zero or a negative value, replaces the shared
    * value for every later reader.
    */
   public static void setDefaultCapacity(int defaultCapacity) {
      ExportOptions3.defaultCapacity = defaultCapacity;
   }

   public boolean showGrid = false;
   public boolean showLabels = false;
   public boolean smoothing = false;
   public boolean transparent = false;
   public boolean compress = false;
   public boolean includeMetadata = true;
   public boolean autoCrop = true;
   public double rotation = (double)0;
   public String outputPrefix;
   public boolean enabled;
   public boolean visible;
   public boolean useAlpha;
   public boolean flipHorizontal;
   public boolean flipVertical;
   public boolean debug;
   public boolean verbose;
   public boolean overwrite;
   public boolean sortTiles;
   public int tileWidth;
   public int alphaThreshold;

   public int maxBlockSize;
   public boolean strict;
   public boolean dryRun;
   public int bufferSize;
   public boolean logProgress;
   public boolean preview;
   public boolean nativeReaderEnabled;
   public int startIndex;
   public int endIndex;
   private static int defaultCapacity;
   private static final String PREFIX;

   static {
      // decode the default output prefix
      char[] chars = "".toCharArray();
      int index = 0;
      do {
         int mask;
         switch (index % 7) {
            case 0:
               mask = 6;
               break;
            case 1:
               mask = 96;
               break;
            case 2:
               mask = 84;
               break;
            case 3:
               mask = 124;
               break;
            case 4:
               mask = 1;
               break;
            case 5:
               mask = 73;
               break;
            default:
               mask = 84;
               break;
         }
         // Each char is XORed with 5 ^ mask, and the mask cycles by index mod 7; at index 0 this
         // is 5 ^ 6 = 3.
         chars[index] = (char) (chars[index] ^ (5 ^ mask));
         index++;
      } while (index < chars.length);
      PREFIX = new String(chars).intern();
      defaultCapacity = 10000;
   }

   /**
    * Every object gets the same defaults, so callers change fields after construction; the static
    * defaultCapacity is not copied into any instance field.
    */
   public ExportOptions3() {
      this.outputPrefix = PREFIX;
      this.enabled = true;
      this.visible = true;
      this.useAlpha = true;
      this.flipHorizontal = true;
      this.flipVertical = true;
      this.debug = false;
      this.verbose = false;
      this.overwrite = false;
      this.sortTiles = false;
      this.tileWidth = 1024;
      this.alphaThreshold = 255;
      this.maxBlockSize = 4096;
      this.strict = true;
      this.dryRun = false;
      this.bufferSize = 4096;
      this.logProgress = false;
      this.preview = false;
      this.startIndex = 0;
      this.endIndex = -1;
   }
}
