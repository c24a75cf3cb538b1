/*
 * Keeps a keyed cache of BufferedImages, each paired with an integer use count stored as the
 * entry's default int in a SettingsStore. Images arrive from a file path, a URL or the caller.
 * Acquire calls raise the count and release calls lower it, removing the entry once it reaches
 * zero. When syncMode is 1, each public method runs its private Internal counterpart inside
 * synchronized(this). A static initializer builds the messages table that supplies text for log
 * lines and for describeCache.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.net.URL;

public class ImageCache
{
   /**
    * putImageInternal stores this value as the starting count of each stored image.
    */
   public static final int FLAG_ON = 1;
   
   public static final int FLAG_OFF = 2;
   
   /**
    * Any syncMode other than 1 runs the Internal methods without locking. The cache field maps
    * keys to images and keeps each key's count as its default int.
    */
   public static int syncMode = 0; private SettingsStore cache = new SettingsStore();
   
   /**
    * Indexed text pieces, read by position in log calls and describeCache, and filled once by the
    * static initializer.
    */
   private static final String[] messages;
   
   // decodes the message table from two encoded blobs
   static {
      // Thirteen slots, enough for the highest index read later, 12.
      String[] decoded = new String[13];
      int count = 0;
      String blob = "";
      int blobLength = blob.length();
      int chunkLength = 18;
      int pos = -1;
      int key = 80;
      boolean secondBlob = false;
      while (true)
      {
        pos++;
        // The pre-increment steps past the length character read at the end of the previous round,
        // so each chunk starts just after it.
        char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
        int index = 0;
        // chunks of at most one character are decoded before the length check
        boolean checkLength = chars.length > 1;
        while (!checkLength || index < chars.length)
        {
          int mask;
          // The mask cycles through seven values by position in the chunk. Each character is XORed
          // with key^mask, and the same XOR applied again would restore it.
          switch (index % 7)
          {
          case 0:
            mask = 96;
            break;
          case 1:
            mask = 127;
            break;
          case 2:
            mask = 32;
            break;
          case 3:
            mask = 19;
            break;
          case 4:
            mask = 58;
            break;
          case 5:
            mask = 60;
            break;
          default:
            mask = 30;
            break;
          }
          chars[index] = (char) (chars[index] ^ (key ^ mask));
          index++;
          checkLength = true;
        }
        decoded[count++] = new String(chars).intern();
        pos += chunkLength;
        if (pos < blobLength) {
          // The character right after a chunk gives the length of the next chunk.
          chunkLength = blob.charAt(pos);
          continue;
        }
        if (secondBlob) {
          break;
        }
        // The second blob restarts with its own key and first chunk length. The secondBlob flag
        // ends the loop once that blob runs out.
        blob = "";
        blobLength = blob.length();
        chunkLength = 2;
        pos = -1;
        key = 66;
        secondBlob = true;
      }
      messages = decoded;
      // Locking is switched on only after the table is complete.
      syncMode = 1;
   }
   
   public BufferedImage getImage(String key)
   {
      // Returns null when the key is absent. It does not lock, whatever syncMode holds.
      return cache.containsKey(key) ? (BufferedImage)cache.get(key) : null;
   }
   
   public BufferedImage loadImage(String key, String path)
   {
      if (syncMode == 1) {
         synchronized (this) {
            return loadImageInternal(key, path);
         }
      }
      

      return loadImageInternal(key, path);
   }
   

   private BufferedImage loadImageInternal(String key, String path)
   {
      BufferedImage img = null;
      try
      {
         // Any exception from the read is logged with the path and swallowed. img then stays null,
         // so nothing is cached.
         img = ImageUtil.readImage(path);
      }
      catch (Exception e)
      {
         Log.logger.error(messages[10] + path + messages[6]);
      }
      

      if (img != null) {
         putImageInternal(key, img);
      }
      
      return img;
   }
   

   public BufferedImage putImage(String key, BufferedImage image)
   {
      if (syncMode == 1) {
         synchronized (this) {
            return putImageInternal(key, image);
         }
      }
      

      return putImageInternal(key, image);
   }
   

   private BufferedImage putImageInternal(String key, BufferedImage image)
   {
      // A null image is neither stored nor counted, and the caller gets null back.
      if (image == null) {
         return null;
      }
      
      cache.putWithDefault(key, image, Integer.valueOf(FLAG_ON));
      
      return image;
   }
   
   public BufferedImage loadImageFromUrl(String key, URL url)
   {
      if (url == null) {
         return null;
      }
      
      if (syncMode == 1) {
         synchronized (this) {
            return loadImageFromUrlInternal(key, url);
         }
      }
      
      return loadImageFromUrlInternal(key, url);
   }
   

   private BufferedImage loadImageFromUrlInternal(String key, URL url)
   {
      // The prefix state is read once and decides the branches below.
      boolean hasPrefix = SettingsStore.getPrefix() != null;
      
      BufferedImage img = null;
      if (url != null)
      {
        
        try
        {
          img = ImageUtil.readImage(url);
        }
        catch (Exception e)
        {
          // The log prefers the URI form of the address. If toURI throws, it falls back to
          // url.toString with different message pieces.
          String uri = null;
          try {
            uri = url.toURI().toString();
          } catch (Exception e1) {
            Log.logger.error(messages[8] + url.toString() + messages[0]);
          }
          if (uri != null) {
            Log.logger.error(messages[7] + uri + messages[9]);
          }
        }
        

        if (img != null) {
          // putImage may lock this again while it is already held. Java monitors are reentrant, so
          // this does not block.
          putImage(key, img);
          
          if (hasPrefix) {
            return img;
          }
        }
        
        // This is reached after a failed read, where putImage drops the null. It is also reached
        // after a successful read when no prefix is set.
        putImage(key, img);
      }
      
      return img;
    }
    
	public void release(String key)
    {
        if (syncMode == 1) {
            synchronized (this) {
                releaseInternal(key);
            }
        }
        else {
            releaseInternal(key);
        }
    }
    
    private void releaseInternal(final String key) {
        final boolean hasPrefix = SettingsStore.getPrefix() != null;
        if (!this.cache.containsKey(key)) {
            return;
        }
        // Example: a count of 2 drops to 1, which is written back. A count of 1 drops to 0 and the
        // entry is removed.
        int count = (Integer) this.cache.getDefaultInt(key);
        if (--count <= 0) {
            this.cache.remove(key);
            if (hasPrefix) {
                return;
            }
        }
        this.cache.putDefault(key, count);
    }
    
    public BufferedImage acquireImage(final String key, final String path) {
        if (syncMode == 1) {
            synchronized (this) {
                return this.acquireImageInternal(key, path);
            }
        }
        return this.acquireImageInternal(key, path);
    }
    
    private BufferedImage acquireImageInternal(final String key, final String path) {
        final boolean hasPrefix = SettingsStore.getPrefix() != null;
        // Example: with a prefix set, a cached key at count 1 goes to 2 and the cached image is
        // returned. A missing key is loaded from path, and getImage then returns null if that load
        // failed.
        if (this.cache.containsKey(key)) {
            int count = (Integer) this.cache.getDefaultInt(key);
            ++count;
            this.cache.putDefault(key, count);
            if (hasPrefix) {
                return this.getImage(key);
            }
        }
        this.loadImageInternal(key, path);
        return this.getImage(key);
    }
    
    public BufferedImage acquireCachedImage(final String key, final BufferedImage bufferedImage) {
        if (syncMode == 1) {
            synchronized (this) {
                return this.acquireCachedImageInternal(key, bufferedImage);
            }
        }
        return this.acquireCachedImageInternal(key, bufferedImage);
    }
    
    private BufferedImage acquireCachedImageInternal(final String key, final BufferedImage bufferedImage) {
        final boolean hasPrefix = SettingsStore.getPrefix() != null;
        // The same counting as acquireImageInternal, but the caller's image is stored directly
        // instead of being read from a path.
        if (this.cache.containsKey(key)) {
            int count = (Integer) this.cache.getDefaultInt(key);
            ++count;
            this.cache.putDefault(key, count);
            if (hasPrefix) {
                return bufferedImage;
            }
        }
        this.putImageInternal(key, bufferedImage);
        return bufferedImage;
    }
    
    public String describeCache(final Dimension dimension) {
        final boolean hasPrefix = SettingsStore.getPrefix() != null;
        String result = ImageCache.messages[4];
        // without a prefix the first entry is read before the size is checked
        for (int i = 0; (i == 0 && !hasPrefix) || i < this.cache.size(); ++i) {
            final String key = (String)this.cache.keyAt(i);
            final BufferedImage bufferedImage = (BufferedImage)this.cache.get(key);
            boolean include = true;
            if (bufferedImage != null && dimension != null && bufferedImage.getWidth() < dimension.getWidth() && bufferedImage.getHeight() < dimension.getHeight()) {
                include = false;
            }
            if (include) {
                final int defaultInt = (Integer) this.cache.getDefaultInt(key);
                String line = key + ImageCache.messages[5] + defaultInt + ImageCache.messages[1];
                if (bufferedImage == null) {
                    line += ImageCache.messages[3];
                }
                if (bufferedImage != null || !hasPrefix) {
                    final int width = bufferedImage.getWidth();
                    final int height = bufferedImage.getHeight();
                    line = line + ImageCache.messages[11] + width + ImageCache.messages[12] + height + ImageCache.messages[2];
                }
                result = result + "\n" + line;
            }
        }
        return result;
    }
    
    @Override
    public String toString() {
        // A null dimension turns off the size filter, so every entry is listed.
        return this.describeCache(null);
    }
}
