package unnamed;

import javax.imageio.ImageReader;
import javax.imageio.event.IIOReadProgressListener;

class ImageReadLogger implements IIOReadProgressListener {
   final TileRenderer owner;
   private final float scale;
   private final BackgroundTask2 target;
   private final boolean abortOnProgress;
   private final ImageReader reader;
   private static final String[] strings;

   // Decodes the obfuscated string table in two passes with different keys
   static {
      String[] decoded = new String[11];
      int count = 0;
      String encoded = "";
      int encodedLength = "".length();
      char chunkLength = '\u0002';
      int pos = -1;
      int key = 95;
      boolean lastPart = false;
      while (true) {
         pos++;
         char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
         int index = 0;
         boolean checkEnd = chars.length > 1;
         while (!checkEnd || index < chars.length) {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 62;
                  break;
               case 1:
                  mask = 54;
                  break;
               case 2:
                  mask = 33;
                  break;
               case 3:
                  mask = 70;
                  break;
               case 4:
                  mask = 23;
                  break;
               case 5:
                  mask = 117;
                  break;
               default:
                  mask = 19;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
            checkEnd = true;
         }
         decoded[count++] = new String(chars).intern();
         pos += chunkLength;
         if (pos < encodedLength) {
            chunkLength = encoded.charAt(pos);
            continue;
         }
         if (lastPart) {
            strings = decoded;
            break;
         }
         encoded = "";
         encodedLength = "".length();
         chunkLength = '\u0011';
         pos = -1;
         key = 110;
         lastPart = true;
      }
   }

   ImageReadLogger(TileRenderer owner, float scale, BackgroundTask2 target, boolean abortOnProgress, ImageReader reader) {
      this.owner = owner;
      this.scale = scale;
      this.target = target;
      this.abortOnProgress = abortOnProgress;
      this.reader = reader;
   }

   @Override
   public void imageComplete(ImageReader source) {
   }

   @Override
   public void imageProgress(ImageReader source, float percentageDone) {
      float progress = percentageDone * this.scale;
      this.owner.updateProgress(this.target, true, this.owner.progressBase, progress, strings[7]);
      if (this.abortOnProgress) {
         this.reader.abort();
      }

   }

   @Override
   public void imageStarted(ImageReader source, int imageIndex) {
   }

   @Override
   public void readAborted(ImageReader source) {
      Log.logger.info(strings[3] + source);
   }

   @Override
   public void sequenceComplete(ImageReader source) {
      Log.logger.info(strings[10] + source);
   }

   @Override
   public void sequenceStarted(ImageReader source, int minIndex) {
      Log.logger.info(strings[9] + source + strings[0] + minIndex);
   }

   @Override
   public void thumbnailComplete(ImageReader source) {
      Log.logger.info(strings[1] + source);
   }

   @Override
   public void thumbnailProgress(ImageReader source, float percentageDone) {
      Log.logger.info(strings[6] + source + strings[5] + percentageDone + "");
   }

   @Override
   public void thumbnailStarted(ImageReader source, int imageIndex, int thumbnailIndex) {
      Log.logger.info(strings[4] + source + strings[8] + thumbnailIndex + strings[2] + imageIndex);
   }
}
