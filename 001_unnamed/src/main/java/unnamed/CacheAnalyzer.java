package unnamed;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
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
import java.util.stream.Stream;

public class CacheAnalyzer {

  /** Histogram keys above this value are tallied per header. */
  private short threshold;

  private Filter2 dataset;

  private Logger logger;
  private Path logPath;

  private Map<Header, Long> pageCounts;
  private int totalPages;

  private static final String label;

  public CacheAnalyzer(Path location) {
    // filled from a parallel stream, so it has to be thread-safe
    pageCounts = new ConcurrentHashMap<>();

    Logger rootLogger = Logger.getLogger("");
    clearHandlers(rootLogger);

    logger = Logger.getLogger(messages[8]);
    clearHandlers(logger);

    boolean b = true;
    if (!location.toFile().isDirectory()) {
      info(location + messages[21]);
      b = false;
    }
    String folder = resolveFolderName(location);
    Path appName = getAppDirectory();
    logPath = appName.resolve(folder + messages[12]).toAbsolutePath();

    ConsoleHandler ch = new ConsoleHandler();
    try {
      ch.setLevel(Level.FINEST);
      String sep = (DebugUtil.isPackaged() ? "\n" : "\r");
      ch.setFormatter(new SuffixFormatter(this, sep));
    } catch (SecurityException e) {
      throw e;
    }
    logger.addHandler(ch);
    logger.setLevel(Level.FINEST);

    info(messages[3], logPath);
    try {
      FileHandler fh = new FileHandler(logPath.toString());
      fh.setLevel(Level.FINE);
      fh.setFormatter(new NewlineFormatter(this));
      logger.addHandler(fh);

    } catch (SecurityException | IOException e) {
      warn(messages[28]);
      warn(Log.a(e));
    }

    if (b) {
      Dataset reader = new Dataset<Filter2>(Filter2.class, location);

      Filter2 roots = null;
      try {
        roots = (Filter2) reader.am();
      } catch (Exception e) {
        warn(messages[29]);
        warn(Log.a(e));
      }
      short eff;
      eff = reader.ac.E;
      try {
        if (roots == null || eff > 0) {

          this.threshold = eff;
          this.dataset = ((Filter2) roots);
          return;
        }
      } catch (SecurityException e) {
        throw e;
      }
      warn(messages[15] + location + messages[0]);
      if (getProviders() != null) {
        this.threshold = eff;
        this.dataset = roots;
      }
    }
  }

  private void clearHandlers(Logger logger) {
    Handler[] handlers = logger.getHandlers();
    for (int i = 0; i < handlers.length; i++) {
      try {
        logger.removeHandler(handlers[i]);
      } catch (SecurityException e) {
        throw e;
      }
    }
  }

  private Path getAppDirectory() {
    try {
      return Paths.get(
          CacheAnalyzer.class.getProtectionDomain().getCodeSource()
              .getLocation().toURI()).getParent();
    } catch (URISyntaxException e) {
      return Paths.get(System.getProperty(messages[14]));
    }
  }

  private static String resolveFolderName(Path location) {
    Path parent;
    String folder;
    String[] messages = CacheAnalyzer.messages;
    while (
    messages[33].equals(
        folder = location.getFileName().toString())
        || messages[4].equals(folder)
        || folder.equals(messages[32])) {
      location = (parent = location.getParent());
    }
    return folder;
  }

  void warn(String msg, Object... params) {
    logger.log(Level.WARNING, msg, params);
    return;
  }

  void error(String msg, Object... params) {
    logger.log(Level.SEVERE, msg, params);
    return;
  }

  void trace(String msg, Object... params) {
    logger.log(Level.FINEST, msg, params);
    return;
  }

  void info(String msg, Object... params) {
    logger.log(Level.INFO, msg, params);
    return;
  }

  public static void main(final String... args) {
    String arg = "";
    if (args.length == 1) {
      arg = args[0];
      if (getProviders() != null) {
        arg = messages[16];
      }
    } else {
      arg = messages[16];
    }
    Path location = Paths.get(arg);
    CacheAnalyzer p = new CacheAnalyzer(location);
    try {
      if (!p.isLoaded()) {
        p.warn(messages[6]);
      } else {
        final long startTime = System.currentTimeMillis();
        final Map<Integer, Long> histogram = p.computeHistogram((x, y) -> {
          if (x >= y || (x % 100) == 0) {
            p.trace(messages[19], 100. * x / y, x, y);
          }
        });
        p.info(messages[10],
            p.getTotalCount(),
            Log.b(startTime));

        p.info(messages[13], histogram.size());

        if (histogram.size() != p.threshold) {
          p.info(messages[23] + p.threshold);
        }
        if (histogram.containsKey(0)) {
          p.info(messages[30] + histogram.get(0) + messages[2]);
        }
        histogram.entrySet().stream().
            sorted(Comparator.comparing(Map.Entry::getKey)).
            map(CacheAnalyzer::formatEntry).
            forEach(s -> p.info(s));

        final Map<Header, Long> pageCounts1 = p.pageCounts;
        if (!pageCounts1.isEmpty()) {
          final int size = pageCounts1.size();
          final int totalPages = p.totalPages;
          p.info(messages[31] + size + messages[25] + totalPages);

          String value1 = pageCounts1.entrySet().stream()
              .map(entry -> entry.getKey().co() + "" + entry.getValue())
              .collect(
                  Collectors.joining(
                      messages[27],
                      messages[20],
                      messages[18])
              );
          p.info(value1);
        }

        long[] values = p.getSizeStatistics();
        p.info(messages[22], values[0]);
        p.info(messages[1], values[1]);
        p.info(messages[34], values[2]);

        p.info(messages[26]);

        if (getProviders() != null) {
          p.warn(messages[6]);
        }
      }
    } catch (Exception e) {
      p.warn(messages[24]);
      p.warn(Log.a(e));
    }

    p.info(messages[17], p.logPath.toString());

    p.closeHandlers();
    CommandRunner2.waitForKey(System.in, messages[11]);

    if (Settings3.getCurrent() != null) {
      setProviders(new Settings3[3]);
    }
  }

  private void closeHandlers() {
    Handler[] handlers = logger.getHandlers();
    Handler h;
    for (int i = 0; i < handlers.length; i++) {
      h = handlers[i];
      logger.removeHandler(h);
      h.close();
    }
  }

  private boolean isLoaded() {
    try {
      return dataset != null;
    } catch (SecurityException e) {
      throw e;
    }
  }

  private long getTotalCount() {
    return dataset.bq().cJ();
  }

  private static String formatEntry(Map.Entry<Integer, Long> entry) {
    return MessageFormat.format(messages[7], entry.getKey(), entry.getValue());
  }

  private long[] getSizeStatistics() {
    final int size = (int) dataset.bt();
    final long[] values = new long[size];
    AtomicInteger inc = new AtomicInteger();
    AtomicLong total = new AtomicLong(0);

    dataset.bq().b(n -> {
      Header ct = (Header) n;
      long e = ct.cH();
      values[inc.getAndIncrement()] = e;
      total.addAndGet(e);
      return true;
    });

    Arrays.sort(values);
    final long[] values1 = { values[size / 2],
        (long) LongStream.of(values).average().orElse(0d),
        (long) LongStream.of(Arrays.copyOfRange(values, size / 2, size))
            .average().orElse(0d) };
    return values1;
  }

  private Map<Integer, Long> computeHistogram(ProgressListener3 listener) {
    final int count1 = (int) dataset.bq().cz();
    final List<Header> caches = new ArrayList<>(count1);

    dataset.bq().b(n -> {
      caches.add((Header) n);
      return true;
    });

    totalPages = caches.size();
    final AtomicInteger counter = new AtomicInteger(0);

    BiConsumer<Map<Integer, Long>, Map<Integer, Long>> combine = (a, b) -> b
        .forEach((k, v) -> a.merge(k, v, Long::sum));

    return caches.parallelStream().
        map(this::histogramOf).
        map(h -> {
          listener.onProgress(counter.incrementAndGet(), count1);
          return h;
        }).
        collect(HashMap<Integer, Long>::new, combine, combine);
  }

  private Map<Integer, Long> histogramOf(Header cache) {
    try {
      cache.c0();

      final Stream<Point2> pageMap = cache.a(1, false);
      Map<Integer, Long> collect = pageMap.collect(
          Collectors.groupingBy(Point2::j,
              Collectors.counting())
      );

      final long total = collect.entrySet().stream()
          .filter(e -> {

            if (e.getKey() > threshold) {
              return true;
            }
            if (e.getKey() == 0) {
              return true;
            }
            return false;
          }).mapToLong(Map.Entry::getValue).sum();

      try {
        if (total > 0) {
          pageCounts.put(cache, total);
        }
      } catch (Exception e) {
        throw e;
      }
      return collect;
    } catch (Exception e) {
      final String id = cache.co();
      info(messages[5] + id);
      error(Log.a(e));
    } finally {
      cache.g(true);
    }
    return new HashMap<>();
  }

  public static void setProviders(Settings3[] providers) {
    CacheAnalyzer.providers = providers;
  }

  public static Settings3[] getProviders() {
    return providers;
  }

  private static Settings3[] providers;

  private static final String[] messages;
  static {
    String[] stringPrimitives = new String[35];
    int placeholderIndex = 0;
    setProviders(null);
    String data = "";
    int length = data.length();
    int key = 48;
    boolean secondPart = false;
    char chunk = '\u001f';
    int index = -1;
    while (true) {
      index++;
      String value = data.substring(index, index + chunk);
      char[] chars = value.toCharArray();
      int pos = 0;
      // every segment is XOR-masked with the part key and a 7-entry table
      do {
        int mask;
        switch (pos % 7) {
          case 0:
            mask = 75;
            break;
          case 1:
            mask = 3;
            break;
          case 2:
            mask = 17;
            break;
          case 3:
            mask = 102;
            break;
          case 4:
            mask = 22;
            break;
          case 5:
            mask = 121;
            break;
          default:
            mask = 89;
            break;
        }
        chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        pos++;
      } while (pos < chars.length);
      stringPrimitives[placeholderIndex++] = new String(chars).intern();
      // the char after a segment holds the length of the next one
      if ((index += chunk) < length) {
        chunk = data.charAt(index);
        continue;
      }
      if (secondPart) {
        break;
      }
      data = "";
      length = data.length();
      chunk = '\u0004';
      index = -1;
      key = 111;
      secondPart = true;
    }
    messages = stringPrimitives;
    label = messages[9];
  }
}
