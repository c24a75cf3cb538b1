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

public class Histogram {
   public Histogram(int buckets, long max, long min) {
      this.buckets = buckets;
      this.min = min;
      upper = max + 1;
   }

   private int buckets;
   private long min;
   private long upper;

   public void writeScale(PrintWriter w) {
      double              width = (upper - min) / (double) buckets;
      IntFunction<String> f     = ((final int i) -> {
         int min2 = (int)Math.ceil(min + i * width);
         int max2 = (int) Math.floor(min + width + i * width);

         return MessageFormat.format(messages[3], min2, max2);
      });

      List<String> list = IntStream.range(-1, buckets)
                                   .mapToObj(f)
                                   .collect(Collectors.toList());
      list.set(0, messages[2]);
      w.println(String.join("", list));
   }

   public void writeSumRow(PrintWriter w, List<Long> values, String label) {
      w.println(MessageFormat.format(messages[1], (Object[]) new String[]{
         label,
         String.join("", bucketize(values, AtomicLong::addAndGet))
      }));
   }

   public void writeCountRow(PrintWriter w, List<Long> values, String label) {
      w.println(MessageFormat.format(messages[0], (Object[]) new String[]{
         label,
         String.join("", bucketize(values, (a, b) -> a.incrementAndGet()))
      }));
   }

   private List<String> bucketize(List<Long> values, final ObjLongConsumer<AtomicLong> func) {
      final AtomicLong[] buckets = IntStream.range(0, this.buckets).mapToObj((IntFunction<AtomicLong>)((final int i) -> new AtomicLong(0))).toArray((IntFunction<AtomicLong[]>)((final int i) -> new AtomicLong[i]));

      final double step       = upper - min;
      final LongConsumer   c = (LongConsumer)(v -> func.accept(buckets[(int)((v - min) / step * this.buckets)], v));

      DepthStatsReport.toLongStream(values).forEach(c);
      return Stream.of(buckets)
                   .map(AtomicLong::toString)
                   .collect(Collectors.toList());
   }

   private static final String[] messages;

   // Decodes the packed message table.
   static {
      String[] out = new String[4];
      int next = unpack("", '\u0007', 50, out, 0);
      unpack("", '\u0005', 23, out, next);
      messages = out;
   }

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
            return 37;
         case 1:
            return 20;
         case 2:
            return 9;
         case 3:
            return 92;
         case 4:
            return 93;
         case 5:
            return 22;
         default:
            return 52;
      }
   }
}
