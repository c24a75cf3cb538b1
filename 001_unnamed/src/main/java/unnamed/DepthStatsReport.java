/*
 * For each of a fixed list of directory paths taken from the message table, loads a Filter2
 * dataset, walks its octree depth-first and records every positive node value twice: once in a
 * list of all values and once in the list for that node's depth. It then writes a text report
 * beside the directory with summary statistics overall and per depth, followed by Histogram2 sum
 * rows and count rows. walkTree must run before writeReport, because the per-depth lists are
 * created and filled there.
 */
package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.LongSummaryStatistics;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.LongStream;
import java.util.stream.Stream;

@SuppressWarnings("StringConcatenationInLoop")
public class DepthStatsReport {

   private static LongSummaryStatistics summarize(List<Long> data) {
      return toLongStream(data).summaryStatistics();
   }

   /**
    * Package-visible so other classes in the package can stream the same lists; the stream is
    * parallel, so consumers must not rely on element order.
    */
   static LongStream toLongStream(List<Long> data) {
      return data.parallelStream()
                 .mapToLong(Long::longValue);
   }

   private final List<List<Long>> depthBuckets = new ArrayList<>();
   private final List<Long> allValues  = createValueList();

   /**
    * Rejects any path that is not an existing directory with IllegalArgumentException before the
    * instance is built.
    */
   DepthStatsReport(Path dir) {
      if (!dir.toFile().isDirectory()) {
         throw new IllegalArgumentException(messages[16] + dir);
      }
      this.dir = dir;
   }

   public static void main(String[] args) {
      Stream.of(messages[8], messages[10], messages[6], messages[4], messages[15], messages[12])
            .map(Paths::get)
            .forEach((Path it) -> {
               try {
                  // The report is written into the parent directory, named after the input
                  // directory plus a suffix from the message table.
                  Path outFile = it.getParent().resolve(it.getFileName() + messages[13]);
                  DepthStatsReport r = new DepthStatsReport(it);
                  r.walkTree();
                  r.writeReport(outFile);
               }
               catch (Exception e) {
                  Log.logger.error(messages[3]);
                  Log.logger.error(Log.describe(e));
               }
            });
   }

   private void writeReport(Path file) {
      File outputFile = file.toFile();
      FileUtils2.prepareFile(outputFile);
      try (PrintWriter w = new PrintWriter(new FileWriter(outputFile))) {
         List<Long> vals = allValues;

         // The overall minimum and maximum set the range of the 100-bucket histogram shared by
         // every row; with no recorded values, getMax is Long.MIN_VALUE and getMin is
         // Long.MAX_VALUE.
         LongSummaryStatistics stats = summarize(allValues);

         Histogram2 h = new Histogram2(100, stats.getMax(), stats.getMin());

         w.println(messages[14]);
         w.println(stats);

         // The index x is the tree depth, because walkTree created one list per depth starting at
         // 0.
         for (int x = 0; x < depthBuckets.size(); ++x) {
            List<Long> data = depthBuckets.get(x);

            LongSummaryStatistics bucketStats = summarize(data);

            w.println(MessageFormat.format(messages[17], x, bucketStats));
         }
         w.println();
         w.println(messages[9]);
         h.printBucketLabels(w);
         for (int x = 0; x < depthBuckets.size(); ++x) {
            h.printSums(w, depthBuckets.get(x), messages[5] + x);
         }
         w.println();
         // The overall row uses the same Histogram2 instance, so its buckets line up with the
         // per-depth rows above it.
         h.printSums(w, vals, messages[2]);

         w.println();
         w.println(messages[1]);
         h.printBucketLabels(w);

         for (int x = 0; x < depthBuckets.size(); ++x) {
            h.printCounts(w, depthBuckets.get(x), messages[11] + x);
         }
         w.println();
         h.printCounts(w, allValues, messages[7]);
      }
      catch (IOException e) {
         Log.logger.error(messages[0]);
         Log.logger.error(Log.describe(e));
      }
   }

   private Path dir;

   private void walkTree() {
      Dataset<Filter2> dataSet = new Dataset<>(Filter2.class, dir);
      Filter2 f          = dataSet.load();
      int     numLevels  = f.getMaxDepth();
      // numLevels + 1 lists are created so the deepest level is a valid index; a maximum depth of
      // 3 gives lists for depths 0 to 3.
      depthBuckets.addAll(IntStream.range(0, numLevels + 1)
                                   .mapToObj(this::createBucket)
                                   .collect(Collectors.toList()));

      f.getRoot()
       .traverse(TraversalOrder.DEPTH_FIRST, this::recordValue,
                   new IntRange(), false);
   }

   private List<Long> createBucket(int x) {
      // Each depth gets its own synchronized list, so concurrent adds to it are serialized.
      return Collections.synchronizedList(new ArrayList<Long>());
   }

   private List<Long> createValueList() {
      return Collections.synchronizedList(new ArrayList<Long>());
   }

   /**
    * Casts every visited node to Cache and returns true for every node, including skipped ones.
    */
   private boolean recordValue(OctreeNode n) {
      Cache cn = (Cache)n;
      long val = cn.getValue();

      // Zero and negative values are dropped, so they appear in neither the statistics nor the
      // histograms.
      if (val > 0) {
         allValues.add(val);
         // The node depth indexes depthBuckets directly, so it must lie between 0 and the
         // dataset's maximum depth.
         depthBuckets.get(cn.getDepth()).add(val);
      }
      return true;
   }

   private static final long zero = 0l;
   private static final String[] messages;

   // Decodes the packed message table.
   static {
      String[] out = new String[18];
      // The index returned by the first call tells the second call where to continue filling the
      // 18 slots.
      int next = unpack("", '\'', 56, out, 0);
      unpack("", '\u001e', 63, out, next);
      messages = out;
   }

   /**
    * XORs each character of a segment with seed ^ mask(i), interns the result and stores it at
    * next; each later segment's length is read from the character just before it, and the next
    * free index is returned.
    */
   private static int unpack(String packed, int length, int seed, String[] out, int next) {
      int pos = 0;
      while (true) {
         char[] chars = packed.substring(pos, pos + length).toCharArray();
         for (int i = 0; i < chars.length; i++) {
            chars[i] ^= seed ^ mask(i);
         }
         out[next++] = new String(chars).intern();
         pos += length;
         if (pos >= packed.length()) {
            return next;
         }
         length = packed.charAt(pos++);
      }
   }

   private static int mask(int i) {
      switch (i % 7) {
         case 0:
            return 29;
         case 1:
            return 72;
         case 2:
            return 106;
         case 3:
            return 72;
         case 4:
            return 80;
         case 5:
            return 43;
         default:
            return 69;
      }
   }
}
