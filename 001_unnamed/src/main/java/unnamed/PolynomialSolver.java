/*
 * Finds the real roots of a quartic polynomial with Apache Commons Math's Laguerre solver and
 * prints them for a fixed example. solveQuartic passes the coefficients to the solver, keeps only
 * the roots whose imaginary part is exactly zero and returns them in a compact array, or null on
 * solver failure or when no root is real; main prints the count and then each root.
 */
package unnamed;

import java.io.IOException;

import org.apache.commons.math3.analysis.solvers.LaguerreSolver;
import org.apache.commons.math3.complex.Complex;

public class PolynomialSolver
{
		public static double[] solveQuartic(double a, double b, double c, double d, double e)
		{
			LaguerreSolver solver = new LaguerreSolver();
			int flag = RunState.getCheckFlag();
			// LaguerreSolver expects coefficients in ascending power order, so the constant e goes
			// first and the x^4 coefficient a goes last.
			double[] poly = {e, d, c, b, a};

			Complex[] complexAns;

			try
			{
				// The 0 is the starting guess for the iteration; the call returns all complex
				// roots.
				complexAns = solver.solveAllComplex(poly, 0);
			}
			catch (Exception ex)
			{
				// Solver exceptions are logged and turned into a null result.
				Log.logger.error(ex.getMessage());

				return null;
			}

			double[] ans = new double[complexAns.length];

			if (ans == null)
			{
				return null;
			}

			int index = 0;

			for (int i = 0; i < complexAns.length; i++)
			{
				// Only an exact zero passes, so a real root that comes back with a tiny
				// rounding-level imaginary part is dropped.
				if (complexAns[i].getImaginary() == 0)
				{
					ans[index] = complexAns[i].getReal();
					index++;
				}
			}

			if (index == 0)
			{
				return null;
			}

			// Copies the first index real roots into an array of exactly that length.
			double[] realAns = new double[index];

			for (int i = 0; i < realAns.length; i++)
			{
				realAns[i] = ans[i];
			}

			double[] minimaAns = realAns;

			return minimaAns;
		}

		public static void main(String[] args) throws IOException
		{
			int flag = RunState.getFlag();
			double h = 4;
			double i = 1;
			double j = - 3;
			double k = 10;
			double l = 0;
			
			// Solves 4x^4 + x^3 - 3x^2 + 10x; with no constant term, x = 0 is one root.
			double[] zeros = solveQuartic(h, i, j, k, l);
			
			if (zeros == null)
			{
				System.out.println(strings[0]);

				if (flag != 0)
				{
					return;
				}
			}

			System.out.println(zeros.length + strings[2]);
			
			for (int m = 0; m < zeros.length; m++)
			{
				System.out.println(strings[1] + zeros[m]);
			}
		}

		private static final String[] strings;

		static
		{
			String[] result = new String[3];
			int resultIndex = 0;
			String encoded = "";
			int encodedLength = encoded.length();
			char chunkSize = '\u0017';
			int index = -1;

			while (true)
			{
				index++;
				char[] data = encoded.substring(index, index + chunkSize).toCharArray();
				int position = 0;

				// each character is XOR-ed with 25 and a key that repeats every 7 characters
				do
				{
					int phase;

					switch (position % 7)
					{
						case 0:
							phase = 58;
							break;
						case 1:
							phase = 60;
							break;
						case 2:
							phase = 93;
							break;
						case 3:
							phase = 122;
							break;
						case 4:
							phase = 105;
							break;
						case 5:
							phase = 73;
							break;
						default:
							phase = 103;
							break;
					}

					data[position] = (char) (data[position] ^ (25 ^ phase));
					position++;
				}
				while (position < data.length);

				result[resultIndex++] = new String(data).intern();
				index += chunkSize;

				if (index < encodedLength)
				{
					chunkSize = encoded.charAt(index);
				}
				else
				{
					break;
				}
			}

			strings = result;
		}
}
