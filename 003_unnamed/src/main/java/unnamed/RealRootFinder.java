/*
 * Finds the real roots of the quartic a·x⁴+b·x³+c·x²+d·x+e. It asks the Commons Math Laguerre
 * solver for every complex root and keeps only those whose imaginary part is zero. A null result
 * means either that the solver failed or that no real root exists. The main method solves one
 * sample quartic and prints the result, using strings from a table that the static initializer
 * builds when the class loads.
 */
package unnamed;

import java.io.IOException;

import org.apache.commons.math3.analysis.solvers.LaguerreSolver;
import org.apache.commons.math3.complex.Complex;

public class RealRootFinder {

    public static double[] solveRealRoots(double a, double b, double c, double d, double e) {
        LaguerreSolver solver = new LaguerreSolver();
		// Commons Math expects coefficients from the constant term upward, so coeffs[i] multiplies
		// x^i; for 4x⁴+x³-3x²+10x+0 this gives {0, 10, -3, 1, 4}.
		double[] coeffs = {e, d, c,b,a};

		Complex[] roots;

		try {
		    // The second argument is the starting guess for the Laguerre iteration.
		    roots = solver.solveAllComplex(coeffs, 0.0);

		} catch (Exception e1) {
            // Any solver exception is logged and turned into null, the same value returned when no
            // real root exists, so callers cannot tell the two cases apart.
            Log.logger.error(e1.getMessage());
		    return null;
		}
		
		// Filter only real roots
		double[] temp = new double[roots.length];
		int nReal = 0;
		for (int i = 0; i < roots.length; i++) {
		    if (Math.abs(roots[i].getImaginary()) == 0.0) {
		        temp[nReal++] = roots[i].getReal();
		    }
		}
	    if (temp == null) 
	        return null;
	    
	    if (nReal == 0)
	        return null;
	    
	    // Copy real roots:
	    double[] realRoots = new double[nReal];
	    // Copying only the first nReal entries leaves no unused trailing slots in the result.
	    for (int i = 0; i < nReal; i++) {
	        realRoots[i] = temp[i];
	    }
		return realRoots;
	}
	
	public static void main(String[] args) throws IOException {
		// Because e is 0, x = 0 is a root of this sample.
		double[] roots = solveRealRoots(4.0, 1.0,-3.0,10.0,0.0);
		if (roots == null) {
			System.out.println(messages[2]);
			return;
		}
		System.out.println(roots.length + messages[1]);
		for (int i = 0; i < roots.length; i++) {
			System.out.println(messages[0] + roots[i]);
		}
	}
    /**
     * Filled once by the static block; main reads indices 0, 1 and 2.
     */
    private static final String[] messages;
    static {
        String[] decoded = new String[3];
        int n = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int k = 5;
        int l = -1;
        // Each pass decodes the k characters that start at l into the next slot, then moves l past
        // that chunk.
        while (true) {
            l++;
            char[] ca = encoded.substring(l, l + k).toCharArray();
            int ix = 0;
            // each chunk is XOR-decoded with a fixed key and a 7-entry table
            do {
                int xor;
                switch (ix % 7) {
                    case 0:xor=109 ;
                        break;
                    case 1:xor=38 ;
                        break;
                    case 2:xor=123 ;
                        break;
                    case 3:xor=20 ;
                        break;
                    case 4:xor=85 ;
                        break;
                    case 5:xor=103 ;
                        break;
                    default:xor=106 ;
                }
                ca[ix] = (char) (ca[ix] ^ (38 ^ xor));
                ix++;
            } while (ix < ca.length);
            decoded[n++] = new String(ca).intern();
            l = l + k;
            // Decoding stops once l reaches the end of the string.
            if (l >= encodedLength) {
                break;
            }
            // the length of the next chunk is stored right before it
            k = encoded.charAt(l);
        }
        messages = decoded;
    }
}
