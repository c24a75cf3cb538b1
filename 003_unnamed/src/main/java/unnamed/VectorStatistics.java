/*
 * Averages vertex coordinates and computes a population standard deviation, each optionally
 * limited by a short mask in which only entries equal to 1 take part. averageInto does the vertex
 * work through an extractor from CollectionUtil, and computeAverage wraps its three-value result
 * in a Point32. The standardDeviation overloads all lead to the masked array version, which uses
 * maskedMean.
 */
package unnamed;

import geometry.Coefficient;
import geometry.Point32;

import java.util.List;
import java.util.function.BiPredicate;

public class VectorStatistics {

    /**
     * A non-null mask must be at least as long as data; when no entry counts, 0.0/0 yields NaN.
     */
    private static double maskedMean(final double[] data, final short[] mask) {
        double total = 0.0f;
        int total_count = 0;

        if (mask == null) {
            for (int i = 0; i < data.length; i++) {
                total += data[i];
                total_count++;
            }
            return (total / total_count);
        }

        for (int i = 0; i < data.length; i++) {
            if (mask[i] == 1) {
                total += data[i];
                total_count++;
            }
        }
        return (total / total_count);
    }

    public static Coefficient normalizedSum(final List<Coefficient> coefficients) {
        if (CollectionUtil.isNullOrEmpty(coefficients))
            return null;

        // The components of every coefficient are summed first, and normalize is then applied to
        // the total, not to each input.
        Coefficient result = new Coefficient();

        for (Coefficient c : coefficients) {
            result.x += c.x;
            result.y += c.y;
            result.z += c.z;
        }

        result.normalize();
        return result;
    }

    public static boolean averageInto(final List<?> vertices, final short[] mask, double[] average) {

        if (CollectionUtil.isNullOrEmpty(vertices))
            return false;

        final BiPredicate<Object, double[]> f = CollectionUtil.coordinateExtractor(vertices);

        if (f == null) {
            return false;
        }

        // From this point on, a false return leaves average all zero.
        for (int i = 0; i < average.length; i++)
            average[i] = 0;

        int total = 0;
        vertices.iterator();

        int i = 0;
        double[] v = new double[3];
        // Each vertex that passes the mask, and whose coordinates f extracts into v, adds up to
        // three components; a thrown exception is logged and that vertex is skipped. Example:
        // (1,2,3) and (3,4,5) sum to (4,6,8), which divided by 2 gives (2,3,4).
        while (i < vertices.size()) {

            try {
                if (mask == null || mask[i] == 1) {
                    if (f.test(vertices.get(i), v)) {
                        for (int j = 0; j < average.length && j < v.length; j++)
                            average[j] += v[j];
                        total++;
                    }
                }
            } catch (Exception e) {
                Log.logger.error(errorMessage);
                Log.logger.error(Log.stackTrace(e));
            }
            i++;
        }

        if (total == 0) {
            return false;
        }

        for (i = 0; i < average.length; i++)
            average[i] /= total;

        return true;
    }

    public static Point32 computeAverage(final List<?> vertices, short[] mask) {
        // Three slots match v in averageInto; null means averageInto reported failure.
        double[] result = new double[3];
        boolean success = averageInto(vertices, mask, result);
        if (!success)
            return null;

        return new Point32(result);
    }

    public static Point32 computeAverage(final List<?> vertices) {
        return computeAverage(vertices, null);
    }

    public static double standardDeviation(final double[] data) {
        return standardDeviation(data, null);
    }

    public static double standardDeviation(List<Double> data) {
        // Unboxes the list into an array so the array overload does the work.
        double[] input = new double[data.size()];
        for (int i = 0; i < data.size(); i++)
            input[i] = data.get(i);

        return standardDeviation(input);
    }

    public static double standardDeviation(final double[] data, final short[] mask) {
        double result = 0.0f;

        // Null or empty data gives 0.0 rather than NaN.
        if (data == null || data.length == 0)
            return result;
        double mean = maskedMean(data, mask);
        double total = 0;
        int total_count = 0;

        for (int i = 0; i < data.length; i++) {
            if (mask == null || mask[i] == 1) {
                total += (data[i] - mean) * (data[i] - mean);
                total_count++;
            }
        }

        // Divides by the number of counted entries, not that number minus one. Example:
        // 2,4,4,4,5,5,7,9 has mean 5 and squared deviations summing to 32, so the result is
        // sqrt(32/8) = 2.
        return Math.sqrt(total / total_count);
    }

    private static final String errorMessage;

    // XOR-decodes the embedded text
    static {
        // Each character is XORed with 101 combined with a key chosen by its position modulo 7;
        // the result is logged when a vertex fails.
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 118;
                    break;
                case 4:
                    key = 7;
                    break;
                case 5:
                    key = 102;
                    break;
                default:
                    key = 51;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (101 ^ key));
        }
        errorMessage = new String(chars).intern();
    }

}
