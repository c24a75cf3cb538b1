package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.concurrent.atomic.AtomicInteger;

import org.jogamp.java3d.loaders.IncorrectFormatException;

class FileLineIterator implements Iterator<Vertex>
{
   private final BufferedReader reader;
   private final AtomicInteger lineCounter;
   private final Pixel records;
   boolean hasPending;
   final FileLineSource source;
   private final int maxCount;

   FileLineIterator(final FileLineSource source,
                    final Pixel records,
                    final BufferedReader reader,
                    final AtomicInteger counter,
                    final int limit)
   {
      this.source = source;
      this.records = records;
      this.reader = reader;
      this.lineCounter = counter;
      this.maxCount = limit;
      this.hasPending = false;
   }

   @Override public Vertex next()
   {
      if(hasPending)
         return new Pixel(records);
      throw new NoSuchElementException(messages[0] + source.file + messages[1]);
   }

   @Override public boolean hasNext()
   {
      try
         {
            hasPending = LineParser.readRecord(reader, records, lineCounter.get() == 1);
            boolean ended = !hasPending;
            int count = 1;
            // skip the lines between two sampled records
            while(count < maxCount && !ended)
            {
               ended = (reader.readLine() == null);
               count++;
            }
            if(!hasPending || ended)
               reader.close();
         } catch(IncorrectFormatException | IOException | ArrayIndexOutOfBoundsException e)
         {
            throw new SourceReadException(source, e.getMessage(), source.file, lineCounter.get());
         }
      return hasPending;
   }

   private static final String[] messages;

   static
   {
      String[] s = new String[2];
      int n = 0;
      String data = "";
      int length = data.length();
      char partLength = '\u0005';
      int pos = -1;
      while(true)
      {
         pos++;
         char[] chars = data.substring(pos, pos + partLength).toCharArray();
         for(int i = 0; i < chars.length; i++)
            chars[i] ^= 84 ^ mask(i % 7);
         s[n++] = new String(chars).intern();
         if((pos += partLength) >= length)
            break;
         partLength = data.charAt(pos);
      }
      messages = s;
   }

   private static int mask(int position)
   {
      switch(position)
      {
         case 0:
            return 39;
         case 1:
            return 57;
         case 2:
            return 21;
         case 3:
            return 97;
         case 4:
            return 104;
         case 5:
            return 78;
         default:
            return 103;
      }
   }
}
