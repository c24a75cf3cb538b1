package unnamed;

import java.io.IOException;

import org.apache.commons.math3.analysis.solvers.LaguerreSolver;
import org.apache.commons.math3.complex.Complex;

public class QuarticSolver {
    public static double[] solveQuarticReal(double a, double b, double c, double d, double e) {

        LaguerreSolver solver = new LaguerreSolver();

        double[] coefficients = {e, d, c, b, a};
        int seed = PointCloudFitter.getOpaqueSeed();

        Complex[] roots;

        try {
            roots = solver.solveAllComplex(coefficients, 0);
        } catch (Exception ex) {
            Log.LOGGER.error(ex.getMessage());
            return null;
        }

        double[] x = new double[roots.length];
        if (x == null) return null;
        int i=0;
        int j=0;
        // With a non-zero seed the first root is visited before the bounds check
        boolean checkBounds = seed == 0;
        while (!checkBounds || i < roots.length) {
            checkBounds = true;
            if (roots[i].getImaginary() == 0) {
                x[j] = roots[i].getReal();
                j++;
            }
            i++;
        }

        // Copy the real roots into an array of exact length
        if (j == 0) return null;
        double[] r = new double[j];
        for (i=0; i < j; ++i) {
            r[i] = x[i];
        }

        return r;
    }

    public static void main(String[] args) throws IOException {
        double a = 4, b = 1, c = -3;
        int seed = PointCloudFitter.getOpaqueSeed();
        double d = 10, e=0;

        double[] roots = solveQuarticReal(a, b, c, d, e);

        if (roots == null) {
            System.out.println(messages[2]);
            if (seed == 0) return;
        }

        System.out.println(roots.length + messages[1]);
        for (int i=0; i < roots.length; i++) {
            System.out.println(messages[0] + roots[i]);
        }
    }

    private static final String[] messages;

    static {
        String[] decoded = new String[3];
        int decodedIndex = 0;

        // Encoded string buffer; the length of each following chunk is stored in the character after a chunk
        String s = "";
        int xorState1 = 116;
        int length = s.length();
        // Length of the first chunk
        char chunkLength = '\u0005';

        // Current offset within string buffer
        int i = -1;

        while (true) {
            i++;
            char[] chars = s.substring(i, i + chunkLength).toCharArray();
            int pos = 0;
            do {
                int xor = xorState1;
                switch (pos % 7) {
                    case 0 -> xor ^= 79;
                    case 1 -> xor ^= 75;
                    case 2 -> xor ^= 51;
                    case 3 -> xor ^= 113;
                    case 4 -> xor ^= 102;
                    case 5 -> xor ^= 55;
                    default -> xor ^= 53;
                }
                chars[pos] ^= xor;
                pos++;
            } while (pos < chars.length);
            // Restore word
            String processed = new String(chars).intern();
            decoded[decodedIndex++] = processed;
            if ((i += chunkLength) < length) {
                chunkLength = s.charAt(i);
                continue;
            }
            break;
        }
        messages = decoded;
    }
}
