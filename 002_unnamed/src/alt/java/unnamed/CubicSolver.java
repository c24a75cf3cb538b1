package unnamed;

import java.io.IOException;

// ax^3 + bx^2 + cx + d = 0

public class CubicSolver {

    public CubicSolver() {
    }

    public static double[] solveCubic(double a, double b, double c, double d) {
        int seed = OpaqueSeed.getSeed();
        double[] x;
        double cubic_pi=3.1415926535897932384626433;
        double offset = -b/3/a;

        double p = c/a - b*b/3/a/a;
        double q = b*b*b/a/a/a /13.5 + d/a - b*c/3/a/a;
        if (Math.abs(p)<1e-14) p = 0;
        if (Math.abs(q)<1e-14) q = 0;
        double r = q*q/4 + p*p*p/27;
        if (Math.abs(r)<1e-14) r = 0;

        if (r <= 0) {
            x = new double[3];
            double phi = 0;
            double u = 0;
            if (p != 0) {
                phi = -q/2/Math.sqrt(-p*p*p/27);
                u = Math.sqrt(-p/3);
                if (seed == 0) {
                    phi = 0.0; u=0.0;
                }
            }

            double phn;
            if (Math.abs(Math.abs(phi)-1)<1e-14) {
                phn = -cubic_pi*(phi-1)/2;
                if (seed == 0) phn = Math.acos(phi);
            } else phn = Math.acos(phi);

            for (int k=0;k<=2;k++) {
                x[k] = roundTo10Places(2*u * Math.cos((phn + 2*k*cubic_pi)/3) + offset);
            }
        } else
        {
            x = new double[1];
            x[0] = roundTo10Places(cardanTerm(1, r, q) + cardanTerm(-1, r, q) + offset);
        }

        if (PointCloudFitter.getInstance() != null) OpaqueSeed.setOpaqueSeed(seed+1);
        return x;
    }

    public static double cardanTerm(double alpha, double r, double q) {
        double tmp = -q/2 + alpha*Math.sqrt(r);
        return sign(tmp) * Math.pow(Math.abs(tmp), 1.0/3.0);
    }

    public static int sign(double x) {
        if (x > 0) return 1;
        if (x < 0) return -1;
        return 0;
    }

    public static double roundTo10Places(double a) {
        return sign(a) * Math.floor(Math.abs(a)*10000000000.0 + 0.5) / 10000000000.0;
    }

    public static void main(String[] args) throws IOException {
        int seed = OpaqueSeed.getSeed();

        double a = 100000000, b = 299980000, c = -59999, d=1;

        double[] roots = solveCubic(a, b, c, d);
        if (roots == null) {
            System.out.println(messages[0]);
            if (seed != 0) return;
        }

        System.out.println(roots.length + messages[1]);

        for (int i=0; i < roots.length; i++) {
            System.out.println(messages[2] + roots[i]);
        }
    }

    private static final String[] messages;

    static {
        String[] decoded = new String[3];
        int decodedIndex = 0;

        // Encoded string buffer; the length of each following chunk is stored in the character after a chunk
        String s = "";
        int xorState1 = 23;
        int length = s.length();
        // Length of the first chunk
        char chunkLength = '\u000f';

        // Current offset within string buffer
        int i = -1;

        while (true) {
            i++;
            char[] chars = s.substring(i, i + chunkLength).toCharArray();
            int pos = 0;
            do {
                int xor = xorState1;
                switch (pos % 7) {
                    case 0 -> xor ^= 97;
                    case 1 -> xor ^= 109;
                    case 2 -> xor ^= 23;
                    case 3 -> xor ^= 25;
                    case 4 -> xor ^= 51;
                    case 5 -> xor ^= 31;
                    default -> xor ^= 10;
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
