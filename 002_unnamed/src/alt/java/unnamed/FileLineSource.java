package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

final class FileLineSource implements FrameSource
{
   final File file;
   /**
    * Total number of text lines in the file
    */
   private final int totalLines;
   /**
    * Number of text lines to skip before reading data records
    */
   private final int skipCount;

   private static final String[] messages;

   static
   {
      String[] s = new String[7];
      int count = decode("", '!', 68, s, 0);
      decode("", '\u000f', 76, s, count);
      messages = s;
   }

   /**
    * Decodes the length-prefixed parts of {@code data} into {@code out}, starting at {@code index}.
    *
    * @return the index after the last decoded part
    */
   private static int decode(String data, char firstLength, int key, String[] out, int index)
   {
      int length = data.length();
      char partLength = firstLength;
      int pos = -1;
      while(true)
      {
         pos++;
         char[] chars = data.substring(pos, pos + partLength).toCharArray();
         for(int i = 0; i < chars.length; i++)
            chars[i] ^= key ^ mask(i % 7);
         out[index++] = new String(chars).intern();
         if((pos += partLength) >= length)
            return index;
         partLength = data.charAt(pos);
      }
   }

   private static int mask(int position)
   {
      switch(position)
      {
         case 0:
            return 44;
         case 1:
            return 7;
         case 2:
            return 93;
         case 3:
            return 90;
         case 4:
            return 113;
         case 5:
            return 49;
         default:
            return 20;
      }
   }

   FileLineSource(FileFormat type, File file) throws IOException
   {
      var lines = LineParser.countLines(file, type);
      if(lines == -1)
         throw new IOException(messages[4] + file);
      this.totalLines = lines;
      this.skipCount = LineParser.headerLineCount(type);

      this.file = file;
   }

   @Override public long getRemaining()
   {
      return totalLines - skipCount;
   }

   @Override public String describe()
   {
      return messages[2] + file;
   }

   /**
    * A file is always ready; the returned future is already completed with {@code true}.
    *
    * @return Whether the stream is ready for data to load
    */
   @Override public CompletableFuture<Boolean> isReady()
   {
      return CompletableFuture.completedFuture(true);
   }

   @Override public Stream<Vertex> sampleLines(int vertexCount, boolean resetStream)
   {
      var lineCount = new AtomicInteger(0);
      int skipAfter = vertexCount;
      try
         {
            return new BufferedReader(new FileReader(file)).lines().skip(skipCount).filter(l -> lineCount.incrementAndGet() % skipAfter == 0)
                  .map(l -> LineParser.parseLine(l, lineCount.get() == 1));
         } catch(ArrayIndexOutOfBoundsException | FileNotFoundException e)
         {
            Log.logger.error(messages[0] + file);
            Log.logger.error(messages[1] + lineCount.get());
            Log.logger.error(Log.stackTrace(e));
         } catch(Exception e)
         {
            Log.logger.error(Log.stackTrace(e));
         }
      return Stream.of();
   }

   @Override public Iterator<Vertex> lines2(int limit)
   {
      BufferedReader reader = null;
      var lineCount = new AtomicInteger();
      try
         {
            reader = new BufferedReader(new FileReader(file));
            // the counter ends one past the skipped header lines
            while(lineCount.getAndIncrement() < skipCount)
               reader.readLine();
            var lw = new BufferSink();
            return new FileLineIterator(this, lw, reader, lineCount, limit);
         } catch(FileNotFoundException e)
         {
            Log.logger.error(messages[5] + file);
         } catch(IOException e)
         {
            try
               {
                  reader.close();
               } catch(IOException ex)
               {
               }
            Log.logger.error(messages[3] + skipCount + messages[6] + file);
         }
      return new ArrayList<Vertex>().iterator();
   }

   @Override public boolean isBounded()
   {
      return true;
   }

   @Override public boolean isRewindable()
   {
      return true;
   }
}
