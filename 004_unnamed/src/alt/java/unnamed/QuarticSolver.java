package unnamed;

import org.apache.commons.math3.analysis.solvers.LaguerreSolver;
import org.apache.commons.math3.complex.Complex;

public class QuarticSolver {

	public static double[] solveQuartic(double a, double b, double c, double d, double e) {

		LaguerreSolver solver = new LaguerreSolver();

		Complex[] complexes = null;
		try {
			complexes = solver.solveAllComplex(new double[]{e, d, c, b, a}, 0);
		} catch (Exception ex) {
			Log.logger.error(ex.getMessage());
			return null;
		}

		double[] doubles = new double[complexes.length];
		if (doubles == null) {

			return null;
		}
		int g = 0;
		int i = 0;
		for (int k = 0; k < complexes.length; k++) {
			if (complexes[k].getImaginary() == 0) {
				doubles[i] = complexes[k].getReal();
				i++;
				g++;
			}
		}
		if (g == 0) {
			return null;
		}
		double[] X = new double[g];
		for (int m = 0; m < g; m++) {
			X[m] = (double) doubles[m];
		}

		return X;
	}

	public static void main(String[] args) throws java.io.IOException {

		double a = 4;
		double b = 1;
		double c = -3;
		double d = 10;
		double e = 0;

		double[] result = QuarticSolver.solveQuartic(a, b, c, d, e);

		if (result == null) {
			System.out.println(messages[1]);

		} else {
			System.out.println(result.length + messages[2]);

			for (int i = 0; i < result.length; i++) {

				System.out.println(messages[0] + result[i]);

			}
		}
	}
	
	private static final String[] messages;
	// Decodes the message strings segment by segment
	static {
		String[] decoded = new String[3];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char segmentLength = '\u0005';
		int position = -1;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 72;
					break;
				case 1:
					key = 108;
					break;
				case 2:
					key = 16;
					break;
				case 3:
					key = 81;
					break;
				case 4:
					key = 17;
					break;
				case 5:
					key = 124;
					break;
				default:
					key = 111;
					break;
				}
				chars[index] = (char) (chars[index] ^ (26 ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += segmentLength;
			if (position >= dataLength) {
				break;
			}
			segmentLength = data.charAt(position);
		}
		messages = decoded;
	}
}
