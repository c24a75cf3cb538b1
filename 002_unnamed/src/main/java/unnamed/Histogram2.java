package unnamed;

import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.IntFunction;
import java.util.function.LongConsumer;
import java.util.function.ObjLongConsumer;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

public class Histogram2 {

  public void printBucketLabels(PrintWriter out) {
    double step = ((double) (upperBound - min)) / (bucketCount - 1);
    IntFunction<String> createBucketLabel = (slot)->{
      int lower = (int) Math.ceil(min + (slot * step));
      int upper = (int) Math.floor(min + step + (slot * step));
      String label = MessageFormat.format(STRINGS[1], lower, upper);
      return label;
    }; // createBucketLabel()
    var labels = IntStream.range(-1,bucketCount)
                          .mapToObj(createBucketLabel)
                          .collect(Collectors.toList());
    labels.set(0,STRINGS[0]);
    out.println(String.join("",labels));
  } // printBucketLabels()

  public void printSums(PrintWriter out, List<Long> durations, String label) {
    var labelBuckets= tally(durations, AtomicLong::addAndGet);
    String result = MessageFormat.format(STRINGS[3],label,String.join("",labelBuckets));
    out.println(result);
  } // printSums()

  public void printCounts(PrintWriter out, List<Long> durations, String label) {
    var labelBuckets = tally(durations,(b,v)->b.incrementAndGet());
    String result = MessageFormat.format(STRINGS[2],label,String.join("",labelBuckets));
    out.println(result);
  } // printCounts()

  public Histogram2(final int buckets, final long max, final long min) {
    this.bucketCount = buckets;
    this.min = min;
    this.upperBound = max + 1;
  } // Histogram2()

  private List<String> tally(List<Long> data, ObjLongConsumer<AtomicLong> function) {
    AtomicLong[] labelBuckets = IntStream.range(0,bucketCount)
                                         .mapToObj((i)->new AtomicLong(0L))
                                         .toArray(AtomicLong[]::new);
    double scalar = this.upperBound - this.min;
    LongConsumer task = (v)->{
      double zeroed = v - min;
      int scaledIndex = (int) ((zeroed / scalar) * bucketCount);
      function.accept(labelBuckets[scaledIndex],v);
    };
    DurationReporter.toLongStream(data).forEach(task);
    var labels = Stream.of(labelBuckets)
                       .map(AtomicLong::toString)
                       .collect(Collectors.toList());
    return labels;
  } // tally()

  private long     upperBound; // exclusive
  private int      bucketCount;
  private long     min;

  private static final String[] STRINGS;

  // Decodes the string table from two blocks of length-prefixed segments.
  static {
    String[] strings = new String[4];
    int count = decodeBlock(strings, 0, "", '\u0005', 18);
    decodeBlock(strings, count, "", '\u0007', 4);
    STRINGS = strings;
  } // static

  private static int decodeBlock(String[] target, int count, String block, char firstLength, int seed) {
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
      chars[index] = (char) (chars[index] ^ (seed ^ keyAt(index % 7)));
      index++;
    } while (index < chars.length);
  } // decodeChars()

  private static int keyAt(int slot) {
    switch (slot) {
      case 0:  return 42;
      case 1:  return 27;
      case 2:  return 115;
      case 3:  return 25;
      case 4:  return 123;
      case 5:  return 107;
      default: return 75;
    }
  } // keyAt()

} // Histogram2
