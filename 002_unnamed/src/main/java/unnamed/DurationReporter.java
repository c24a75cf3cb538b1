/*
 * Measures positive node durations in archives from six directories, one directory at a time, and
 * writes a text report for each next to its directory. For each path, main builds a reporter,
 * calls scan and then writeReport. scan must run first: it sizes one list per tree depth from the
 * archive's maximum depth, and visit fills those lists and the overall list. writeReport prints
 * overall and per-depth statistics, then histogram sums and counts per depth and overall. Any
 * failure for one directory is logged, and the loop goes on to the next path.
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

public class DurationReporter {

  private Path                directory;
  /**
   * Index equals anchor depth, from 0 to the archive's maximum depth, so it stays empty until scan
   * sizes it.
   */
  private final List<List<Long>> valuesByDepth = new ArrayList<>();
  /**
   * Every positive duration across all depths, so its statistics span the union of the per-depth
   * lists.
   */
  private final List<Long>       allValues     = createValueList();
  private static final long   ZERO = 0L;

  static private LongSummaryStatistics summarize(List<Long> values) {
    return toLongStream(values).summaryStatistics();
  }

  static LongStream toLongStream(List<Long> values) {
    // Read-only here: summaries and Histogram2.tally only stream the lists after scan has filled
    // them.
    return values.parallelStream().mapToLong(Long::longValue);
  }

  // main:

  public static void main(String[] args) {

    Stream.of(STRINGS[15],STRINGS[5],STRINGS[1],STRINGS[8],STRINGS[11],STRINGS[16])
          .map(Paths::get).forEach(path -> {
      try {
        // The report is a sibling of the scanned directory, named by the directory name plus a
        // fixed suffix.
        var reportPath = path.getParent().resolve(path.getFileName() + STRINGS[10]);
        var reporter = new DurationReporter(path);
        reporter.scan();
        reporter.writeReport(reportPath);
      } catch (Exception e) {
        Logging.logger.error(STRINGS[3]);
        Logging.logger.error(Logging.describe(e));
      } // try
    });

  } // main()

  // Constructors:

  DurationReporter (Path directory) {
    // Fails at construction, so scan never runs on a plain file or a missing path.
    if (!directory.toFile().isDirectory())
      throw new IllegalArgumentException(
       STRINGS[7]  + directory
      );
    this.directory = directory;
  } // DurationReporter()

  // MODIFIERS

  private void writeReport(Path reportPath) {
    File reportFile = reportPath.toFile();
    FileUtils2.prepareForWriting(reportFile);
    try (var out = new PrintWriter(new FileWriter(reportFile))) {
      List<Long> durations = allValues;
      LongSummaryStatistics summary = summarize(allValues);
      // Built from the overall min and max, so every per-depth row shares the same 100 bucket
      // boundaries and its columns line up with the labels.
      var histogram = new Histogram2(100, summary.getMax(), summary.getMin());
      out.println(STRINGS[6]);
      out.println(summary);

      // One line per depth, including depths that collected no durations.
      for (int depth = 0; depth < valuesByDepth.size(); depth++) {
        List<Long> depthDurations = valuesByDepth.get(depth);
        out.println(MessageFormat.format(STRINGS[2], depth, summarize(depthDurations)));
      }

      out.println();
      out.println(STRINGS[14]);
      histogram.printBucketLabels(out);
      for (int depth = 0; depth < valuesByDepth.size(); depth++) {
        List<Long> depthDurations = valuesByDepth.get(depth);
        histogram.printSums(out,depthDurations, STRINGS[9] + depth);
      }

      out.println();
      histogram.printSums(out,allValues,STRINGS[12]);

      out.println();
      out.println(STRINGS[13]);
      histogram.printBucketLabels(out);
      for (int depth = 0; depth < valuesByDepth.size(); depth++) {
        List<Long> depthDurations = valuesByDepth.get(depth);
        histogram.printCounts(out,depthDurations, STRINGS[4] + depth);
      }

      out.println();
      histogram.printCounts(out,allValues,STRINGS[17]);
    } catch (IOException e) {
      Logging.logger.error(STRINGS[0]);
      Logging.logger.error(Logging.describe(e));
    } // try
  } // writeReport()

  // METHODS

  private void scan() {
    final Archive archive = new Loader2<>(Archive.class,directory).load();
    // maxDepth + 1 lists give depths 0 to maxDepth a slot, for example 4 lists for maximum depth
    // 3; this must precede traversal because visit indexes by depth.
    valuesByDepth.addAll(
      IntStream.range(0,archive.getMaxDepth() + 1)
               .mapToObj(this::createDepthList)
               .collect(Collectors.toList()));
    // visit returns true for every node.
    archive.getRoot().traverse(TraversalOrder.DEPTH_FIRST, this::visit, new ScaleInfo(), false);
  } // scan()

  private List<Long> createDepthList(int depth) {
    return Collections.synchronizedList(new ArrayList<>());
  } // createDepthList()

  private List<Long> createValueList() {
    return Collections.synchronizedList(new ArrayList<>());
  } // createValueList()

  private boolean visit(CacheNode node) {
    // Assumes every traversed node is an Anchor; any other node type throws ClassCastException and
    // aborts this directory.
    var anchor = (Anchor) node;
    long duration = anchor.getDuration();
    // Zero and negative durations are dropped, so they count in neither the statistics nor the
    // histograms.
    if (duration > ZERO) {
      allValues.add(duration);
      valuesByDepth.get(anchor.getDepth()).add(duration);
    }
    return true;
  } // visit()

  // PRIVATE

  private static final String[] STRINGS;

  // Decodes the string table from two blocks of length-prefixed segments.
  static {
    // The second block's strings start at the index the first block returns, so the two blocks
    // fill one table in sequence.
    String[] strings = new String[18];
    int count = decodeBlock(strings, 0, "", '\'', 16);
    decodeBlock(strings, count, "", '@', 7);
    STRINGS = strings;
  } // static

  private static int decodeBlock(String[] target, int count, String block, char firstLength, int seed) {
    // The first segment's length is passed in; each later segment is preceded by one char holding
    // its length, and the loop returns the next free index once start reaches the block end.
    int length = firstLength;
    int start = 0;
    while (true) {
      char[] chars = block.substring(start, start + length).toCharArray();
      decodeChars(chars, seed);
      target[count++] = new String(chars).intern();
      start += length;
      if (start >= block.length())
        return count;
      length = block.charAt(start);
      start++;
    }
  } // decodeBlock()

  private static void decodeChars(char[] chars, int seed) {
    int index = 0;
    do {
      // Each char is XORed with the seed XORed with a 7-entry key cycled by position.
      chars[index] = (char) (chars[index] ^ (seed ^ keyAt(index % 7)));
      index++;
    } while (index < chars.length);
  } // decodeChars()

  private static int keyAt(int slot) {
    switch (slot) {
      case 0:  return 24;
      case 1:  return 77;
      case 2:  return 75;
      case 3:  return 60;
      case 4:  return 12;
      case 5:  return 76;
      default: return 14;
    }
  } // keyAt()

}
