/*
 * Loads an archive of anchors from a directory, counts each anchor's vertices one step away per
 * group, and logs totals, group histograms and height statistics to the console and to a log file
 * next to the application. The constructor sets up logging and loads the archive. Main then calls
 * collectHistograms, whose parallel histogram calls also fill the shared nodeCounts map, and then
 * computeStats over anchor heights. Message texts come from a string table built in the static
 * initializer. Handlers are closed before the program waits for console input.
 */
package unnamed;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiConsumer;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.LongStream;

public class TreeStats {
  private static final String appName;
  private Archive archive;
  /**
   * Group limit read from the archive header; histogram records group counts above it, and main
   * compares the number of groups found with it.
   */
  private short threshold;
  // Filled from parallel histogram tasks.
  private Map<Anchor, Long> nodeCounts = Collections.synchronizedMap(new HashMap<>());
  /**
   * Number of anchors collected by collectHistograms, set before any histogram runs.
   */
  private int nodeTotal;
  private Logger logger;
  private Path outputPath;
  private static Settings4[] pools;
  /**
   * Message and name table indexed by position; filled once by the static initializer and read
   * everywhere else.
   */
  private static final String[] strings;

  static {
    // Decode the string table from two length-prefixed blocks.
    String[] decoded = new String[35];
    int count = 0;
    String data = "";
    int length = data.length();
    setPools(null);
    // The first part's length and the XOR key are fixed here; later lengths come from the data
    // itself, each as the character after the previous part.
    char partLength = '(';
    int key = 34;
    boolean lastBlock = false;
    int pos = -1;
    while (true) {
      pos++;
      // The increment at the top of the loop skips the length character, so pos now points at the
      // first character of the part.
      char[] chars = data.substring(pos, pos + partLength).toCharArray();
      for (int j = 0; j < chars.length; j++) {
        int mask;
        // The mask cycles with the position inside the part, repeating every seven characters, and
        // is combined with the block's key.
        switch (j % 7) {
          case 0:
            mask = 85;
            break;
          case 1:
            mask = 49;
            break;
          case 2:
            mask = 87;
            break;
          case 3:
            mask = 43;
            break;
          case 4:
            mask = 27;
            break;
          case 5:
            mask = 98;
            break;
          default:
            mask = 96;
            break;
        }
        chars[j] = (char) (chars[j] ^ (key ^ mask));
      }
      // Parts are stored in the order they are read, so the first block fills the low indexes and
      // the second block continues after them.
      decoded[count++] = new String(chars).intern();
      pos += partLength;
      // More data in this block means the character at pos is the next part's length.
      if (pos < length) {
        partLength = data.charAt(pos);
        continue;
      }
      if (lastBlock) {
        break;
      }
      // After the first block ends, the loop restarts on a second block with its own first length
      // and key, and stops when that block ends too.
      lastBlock = true;
      data = "";
      length = data.length();
      partLength = '\u0018';
      key = 30;
      pos = -1;
    }
    strings = decoded;
    appName = strings[32];
  }

  public TreeStats(Path inputPath) {
    // Remove handlers from the root logger
    clearHandlers(Logger.getLogger(""));

    // Create own logger with own handlers
    logger = Logger.getLogger(strings[5]);
    clearHandlers(logger);

    boolean archiveExists = true;
    // A missing directory is only logged; the archive stays null, so isLoaded is false and main
    // reports that nothing was loaded.
    if (!inputPath.toFile().isDirectory()) {
      info(inputPath + strings[11]);
      archiveExists = false;
    }

    String scope = baseName(inputPath);
    // The log file sits in the application directory and is named after the input path's base
    // name.
    outputPath = locateAppDir().resolve(scope + strings[27]).toAbsolutePath();

    ConsoleHandler consoleHandler = new ConsoleHandler();
    // The console gets every level down to FINEST, while the file handler below stops at FINE, so
    // progress trace lines reach only the console.
    consoleHandler.setLevel(Level.FINEST);
    consoleHandler.setFormatter(
        new ConsoleFormatter(this, FeatureFlags2.useNewline() ? "\n" : "\r"));
    logger.addHandler(consoleHandler);
    logger.setLevel(Level.FINEST);
  
    info(strings[23], outputPath);

    try {
      FileHandler fileHandler = new FileHandler(outputPath.toString());
      fileHandler.setLevel(Level.FINE);
      fileHandler.setFormatter(new FileFormatter(this));
      logger.addHandler(fileHandler);
    } catch (SecurityException | IOException e) {
      warn(strings[16]);
      warn(Log.stackTrace(e));
    }

    if (archiveExists) {
      Loader2<Archive> loader = new Loader2<>(Archive.class, inputPath);

      Archive archiveTmp = null;
      try {
        archiveTmp = loader.load();
      } catch (Exception e) {
        warn(strings[12]);
        warn(Log.stackTrace(e));
      }

      short loadedThreshold = loader.header.threshold;
      // A loaded archive with a non-positive threshold is rejected by returning before archive is
      // set, which leaves isLoaded false.
      if (archiveTmp != null && loadedThreshold <= 0) {
        warn(strings[18] + inputPath + strings[29]);
        return;
      }

      threshold = loadedThreshold;
      archive = archiveTmp;
    }
  }

  /**
   * Removes all handlers from a logger.
   */
  private void clearHandlers(Logger logger) {
    Handler[] handlers = logger.getHandlers();
    for (int i = 0; i < handlers.length; i++) {
      logger.removeHandler(handlers[i]);
    }
  }

  private Path locateAppDir() {
    try {
      // Resolves to the parent of the code source location, which is the directory holding the jar
      // or class folder.
      return Paths
          .get(TreeStats.class.getProtectionDomain().getCodeSource().getLocation()
              .toURI())
          .getParent();
    } catch (URISyntaxException e) {
      return Paths.get(System.getProperty(strings[6]));
    }
  }

  private static String baseName(Path inputPath) {
    String scope;
    // Climbs the path while the last name equals one of three table entries, so those generic
    // folder names are skipped in favour of their parent's name.
    do {
      scope = inputPath.getFileName().toString();
      inputPath = inputPath.getParent();
    } while (strings[19].equals(scope) || strings[2].equals(scope)
        || scope.equals(strings[26]));
    return scope;
  }

  void warn(String format, Object... args) {
    logger.log(Level.WARNING, format, args);
  }

  void error(String format, Object... args) {
    logger.log(Level.SEVERE, format, args);
  }

  void trace(String format, Object... args) {
    logger.log(Level.FINEST, format, args);
  }

  void info(String format, Object... args) {
    logger.log(Level.INFO, format, args);
  }

  public static void main(String... args) throws Exception {
    String loc = args.length == 1 ? args[0] : strings[7];
    Path inputPath = Paths.get(loc);
    TreeStats tree = new TreeStats(inputPath);

    try {
      if (tree.isLoaded()) {
        long start = System.currentTimeMillis();

        // Iterate all anchors
        Map<Integer, Long> nodeGroups = tree.collectHistograms((completed,
            total) -> {
          // Logs the first hundred-step mark and every later one, plus the final call, instead of
          // logging every anchor.
          if (completed >= total || completed % 100 == 0) {
            tree.trace(strings[1],
                100d * completed / total, completed, total);
          }
        });

        // Print total node count and elapsed time
        tree.info(strings[3], tree.countNodes(),
            Log.elapsedSince(start));

        /* List group counts. */
        tree.info(strings[28], nodeGroups.size());
        // Notes when the number of distinct groups differs from the archive threshold.
        if (nodeGroups.size() != tree.threshold) {
          tree.info(strings[33] + tree.threshold);
        }

        // Group 0 is reported on its own before the full sorted list.
        if (nodeGroups.containsKey(0)) {
          tree.info(strings[0] + nodeGroups.get(0) + strings[34]);
        }

        nodeGroups.entrySet().stream()
            .sorted(Comparator.comparing(Map.Entry::getKey)).map(TreeStats::formatEntry)
            .forEach(nodeGroupInfo -> tree.info(nodeGroupInfo));

        
        /* List node counts for individual anchors. */
        Map<Anchor, Long> anchorCounts = tree.nodeCounts;
        if (!anchorCounts.isEmpty()) {
          int size = anchorCounts.size();
          int total = tree.nodeTotal;
          tree.info(strings[24] + size + strings[21] + total);

          tree.info(anchorCounts.entrySet().stream().map(entry -> entry.getKey().getName() + ""
              + entry.getValue()).collect(Collectors.joining(strings[8], strings[13], strings[30])));

        }

        /* Calculate node heights. */
        long[] stats = tree.computeStats();

        tree.info(strings[25], stats[0]);
        tree.info(strings[20], stats[1]);
        tree.info(strings[22], stats[2]);

        tree.info(strings[4]);
      } else {
        tree.warn(strings[14]);
      }
    } catch (Exception e) {
      tree.warn(strings[15]);
      tree.warn(Log.stackTrace(e));
    }

    tree.info(strings[9], tree.outputPath.toString());
    tree.closeHandlers();

    ProcessRunner.pause(System.in, strings[31]);

    if (Settings4.current() != null)
      setPools(new Settings4[3]);
  }

  private void closeHandlers() {
    Handler[] handlers = logger.getHandlers();
    for (int i = 0; i < handlers.length; i++) {
      Handler handler = handlers[i];
      logger.removeHandler(handler);
      // Closing flushes and releases the log file.
      handler.close();
    }
  }

  private boolean isLoaded() {
    return archive != null;
  }

  private long countNodes() {
    return archive.anchorStore().nodeCount();
  };

  /**
   * Formats a group map entry for printing.
   */
  private static String formatEntry(Map.Entry<Integer, Long> entry) {
    return MessageFormat.format(strings[17], entry.getKey(),
        entry.getValue());
  }

  private long[] computeStats() {
    // Heights are written by an index counter into an array sized from anchorCount, so the visit
    // must not yield more anchors than that count.
    int size = (int) archive.anchorCount();
    long[] values = new long[size];
    AtomicInteger i = new AtomicInteger();
    AtomicLong sum = new AtomicLong(0);
    archive.anchorStore().visit(anchor -> {
      long height = ((Anchor) anchor).height();
      values[i.getAndIncrement()] = height;
      sum.addAndGet(height);
      return true;
    });
    Arrays.sort(values);

    // For an even count this takes the upper middle element: sorted heights 1, 2, 3, 4 give a
    // median of 3, an average of 2 (2.5 truncated), and an upper-half average of 3 (the upper half
    // is 3 and 4).
    long median = values[values.length / 2];
    long average = (long) LongStream.of(values).average().orElse(0d);
    long[] uppperValues = Arrays.copyOfRange(values, values.length / 2, values.length);
    long averageUpper = (long) LongStream.of(uppperValues).average().orElse(0d);
    
    return new long[] {median, average, averageUpper};
  }

  private Map<Integer, Long> collectHistograms(final ProgressListener4 listener) {
    // Collect anchors into a list for parallel processing.
    int capacity = (int) archive.anchorStore().size();
    List<Anchor> anchors = new ArrayList<>(capacity);
    archive.anchorStore().visit(anchor -> {
      anchors.add((Anchor) anchor);
      return true;
    });

    nodeTotal = anchors.size();

    AtomicInteger i = new AtomicInteger(0);

    // Sums counts key by key: merging {1:5, 4:1} into {1:2} gives {1:7, 4:1}. It serves both as
    // accumulator and combiner.
    BiConsumer<Map<Integer, Long>, Map<Integer, Long>> combiner = (result,
        input) -> {
      input.forEach((k, v) -> result.merge(k, v, (v1,
          v2) -> v1 + v2));
    };

    return anchors.parallelStream().map(this::histogram).map(map -> {
      // Listener calls can come from several worker threads, so the completed counts may arrive
      // out of order.
      listener.progress(i.incrementAndGet(), capacity);
      return map;
    }).collect(HashMap::new, combiner, combiner);
  }

  private Map<Integer, Long> histogram(Anchor anchor) {
    try {
      // Count vertices within 1 step per group.
      anchor.load();
      Map<Integer, Long> groupCounts = anchor.vertices(1, false)
          .collect(Collectors.groupingBy(v -> ((ScanSample) v).group(), Collectors.counting()));

      // Record the anchor if it has nodes in groups above the threshold or in
      // group 0.
      long countNodes = groupCounts.entrySet().stream()
          .filter(k -> k.getKey() > threshold || k.getKey() == 0)
          .mapToLong(Map.Entry::getValue).sum();
      // Anchors with no nodes in the recorded groups are left out of nodeCounts.
      if (countNodes > 0)
        nodeCounts.put(anchor, countNodes);
      return groupCounts;
    } catch (Exception e) {
      // Ignore, next anchor
      String name = anchor.getName();
      info(strings[10] + name);
      error(Log.stackTrace(e));
    } finally {
      // The anchor is released even after a failure, so loaded data does not pile up across the
      // run.
      anchor.release(true);
    }
    // A failed anchor contributes an empty map and so adds nothing to the group totals.
    return new HashMap<>();
  }

  public static void setPools(Settings4[] pools) {
    TreeStats.pools = pools;
  }

  public static Settings4[] getPools() {
    return pools;
  }
}
