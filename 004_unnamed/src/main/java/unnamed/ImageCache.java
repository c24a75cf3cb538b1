package unnamed;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.net.URL;

/**
 * A reference-counted cache for BufferedImages, keyed by cache ID.
 */
public class ImageCache
{
    public static final int FLAG_ONE = 1;
    public static final int FLAG_TWO = 2;

    public static int threadSafe;
    
    private PropertyBag cache = new PropertyBag();

    private static final String[] messages;

    static
    {
        String[] decoded = new String[13];
        int count = decodeMessages("", 18, 103, decoded, 0);
        decodeMessages("", 5, 1, decoded, count);
        messages = decoded;
        threadSafe = 1;
    }

    /**
     * Decodes a block of length-prefixed, XOR-masked strings into the given array.
     * 
     * @param data The encoded block.
     * @param firstLength The length of the first string in the block.
     * @param key The key mixed into every character's mask.
     * @param out The array receiving the decoded strings.
     * @param count The index of the next free slot in the array.
     * @return The index of the next free slot after decoding.
     */
    private static int decodeMessages(String data, int firstLength, int key, String[] out, int count)
    {
        int[] mask = { 121, 6, 29, 26, 120, 49, 63 };
        int length = data.length();
        int segmentLength = firstLength;
        int pos = 0;
        while (true)
        {
            char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            for (int i = 0; i < chars.length; i++)
            {
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
            }
            out[count++] = new String(chars).intern();
            
            pos += segmentLength;
            if (pos >= length)
            {
                return count;
            }
            // each following string is prefixed by a character holding its length
            segmentLength = data.charAt(pos);
            pos++;
        }
    }

    /**
     * Returns a cache item.
     * 
     * @param cacheID The ID of the cache item to return.
     * @return The cached item.
     */    
    public BufferedImage getImage(String cacheID)
    {
        if (cache.containsKey(cacheID))
        {
            return (BufferedImage)cache.get(cacheID);
        }
        else
        {
            return null;
        }
    }
    /**
     * Loads a BufferedImage and stores it in the cache.
     * 
     * @param cacheID The ID to store the image under.
     * @param path The path of the image to load.
     * @return The loaded image, or null upon error.
     */
    public BufferedImage loadImage(String cacheID, String path)
    {
        if (threadSafe == 1)
        {
            synchronized(this)
            {
                return fetchImage(cacheID, path);
            }
        }
        else
        {
            return fetchImage(cacheID, path);
        }
    }
    
    private BufferedImage fetchImage(String cacheID, String path)
    {
        BufferedImage img = null;
        try
        {
            img = ImageWriter.read(path);
        }
        catch(Exception e)
        {
            Log.logger.error(messages[11] + path + messages[12]);
        }
        
        if (img != null)
        {
            return storeImage(cacheID, img);
        }
        
        return img;
    }
    
    /**
     * Stores a BufferedImage in the cache.
     * 
     * @param cacheID The ID to store the image under.
     * @param img The image to store.
     * @return The image.
     */
    public BufferedImage putImage(String cacheID, BufferedImage img)
    {
        if (threadSafe == 1)
        {
            synchronized(this)
            {
                return storeImage(cacheID, img);
            }
        }
        else
        {
            return storeImage(cacheID, img);
        }
    }
    
    private BufferedImage storeImage(String cacheID, BufferedImage img)
    {
        if (img == null)
        {
            return null;
        }
        
        cache.putWithMetadata(cacheID, img, FLAG_ONE);
        
        return img;
    }
    
    /**
     * Loads a BufferedImage from a URL and stores it in the cache.
     * 
     * @param cacheID The ID to store the image under.
     * @param url The URL of the image to load.
     * @return The loaded image, or null upon error.
     */
    public BufferedImage loadImageFromUrl(String cacheID, URL url)
    {
        if (url == null)
        {
            return null;
        }
        
        if (threadSafe == 1)
        {
            synchronized(this)
            {
                return fetchImageFromUrl(cacheID, url);
            }
        }
        else
        {
            return fetchImageFromUrl(cacheID, url);
        }
    }
    
    private BufferedImage fetchImageFromUrl(String cacheID, URL url)
    {
        if (url == null)
        {
            return null;
        }
        
        BufferedImage img = null;
        try
        {
            img = ImageWriter.read(url);
        }
        catch(Exception e)
        {
            String name = null;
            try
            {
                name = url.toURI().toString();
            }
            catch(Exception e2)
            {
                Log.logger.error(messages[8] + url.toString() + messages[0]);
            }
            
            if (name != null)
            {
                Log.logger.error(messages[5] + name + messages[1]);
            }
        }
        
        if (img != null)
        {
            putImage(cacheID, img);
        }
        
        return img;
    }
    
    /**
     * Decrements the ref counter of a cached BufferedImage and removes it from
     * the cache once no references remain.
     * 
     * @param cacheID The cache ID of the image to release.
     */
    public void release(String cacheID)
    {
        if (threadSafe == 1)
        {
            synchronized(this)
            {
                releaseEntry(cacheID);
            }
        }
        else
        {
            releaseEntry(cacheID);
        }
    }
    
    private void releaseEntry(String cacheID)
    {
        if (cache.containsKey(cacheID) == false)
        {
            return;
        }
        
        int refs = ((Integer)cache.getMetadata(cacheID)).intValue();
        refs--;
        if (refs <= 0)
        {
            cache.remove(cacheID);
        }
        else
        {
            cache.putMetadata(cacheID, Integer.valueOf(refs));
        }
    }
    
    /**
     * Loads an image if it is not cached yet, otherwise increments its ref
     * counter.
     * 
     * @param cacheID The ID of the image.
     * @param path The path of the image.
     * @return The cached image.
     */
    public BufferedImage acquire(String cacheID, String path)
    {
        if (threadSafe == 1)
        {
            synchronized(this)
            {
                return acquireFromPath(cacheID, path);
            }
        }
        else
        {
            return acquireFromPath(cacheID, path);
        }
    }
    
    private BufferedImage acquireFromPath(String cacheID, String path)
    {
        if (cache.containsKey(cacheID))
        {
            int refs = ((Integer)cache.getMetadata(cacheID)).intValue();
            refs++;
            cache.putMetadata(cacheID, Integer.valueOf(refs));
        }
        else
        {
            fetchImage(cacheID, path);
        }
        
        return getImage(cacheID);
    }
    
    /**
     * Stores an image if it is not cached yet, otherwise increments its ref
     * counter.
     * 
     * @param cacheID The ID of the image.
     * @param img The image to store.
     * @return The given image.
     */
    public BufferedImage acquireImage(String cacheID, BufferedImage img)
    {
        if (threadSafe == 1)
        {
            synchronized(this)
            {
                return acquireStored(cacheID, img);
            }
        }
        else
        {
            return acquireStored(cacheID, img);
        }
    }
    
    private BufferedImage acquireStored(String cacheID, BufferedImage img)
    {
        if (cache.containsKey(cacheID))
        {
            int refs = ((Integer)cache.getMetadata(cacheID)).intValue();
            refs++;
            cache.putMetadata(cacheID, Integer.valueOf(refs));
        }
        else
        {
            storeImage(cacheID, img);
        }
        
        return img;
    }
    
    /**
     * Returns a string describing the cache's contents.
     * 
     * @param minSize Cached items smaller than this in both dimensions are left
     *                out of the returned string.
     * @return A string containing each of the cached items' cache IDs, dimensions,
     *         and ref counts.
     */
    public String describe(Dimension minSize)
    {
        String output = messages[10];
        
        for(int i = 0; i < cache.size(); i++)
        {
            String cacheID = (String)cache.keyAt(i);
            BufferedImage img = (BufferedImage)cache.get(cacheID);
            
            boolean belowSize = false;
            if (img != null && minSize != null)
            {
                if (img.getWidth() < minSize.getWidth() && img.getHeight() < minSize.getHeight())
                {
                    belowSize = true;
                }
            }
            
            if (!belowSize)
            {
                 int refs = ((Integer)cache.getMetadata(cacheID)).intValue();
                 String line = cacheID + messages[9] + refs + messages[2];
                 
                 if (img == null)
                 {
                     line += messages[6];
                 }
                 else
                 {
                     int width = img.getWidth();
                     int height = img.getHeight();
                     
                     line += messages[3] + width + messages[7] + height + messages[4];
                 }
                 
                 output += "\n" + line;
            }
        }
        
        return output;
    }
    
    @Override
    public String toString()
    {
        return describe(null);
    }
}
