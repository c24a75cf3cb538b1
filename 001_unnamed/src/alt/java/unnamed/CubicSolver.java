package unnamed;

import java.io.IOException;

public class CubicSolver
{
		public static double[] solveCubic(double A, double B, double C,	double D)
		{
			double b0 = -B / 3 / A;
			int flag = RunState.getFlag();
			double p = C / A - (B * B) / 3 / A / A;
			double q = (B * B * B) / A / A / A / 13.5 + D / A - B * C / 3 / A / A;

			if (Math.abs(p) < 1e-14)
			{
				p = 0;
			}

			if (Math.abs(q) < 1e-14)
			{
				q = 0;
			}

			double D1 = (q * q) / 4 + (p * p * p) / 27;

			if (Math.abs(D1) < 1e-14)
			{
				D1 = 0;
			}

			double[] zeros;

			if (D1 <= 0)
			{
				zeros = new double[3];

				double phi;
				double r;

				if (p != 0)
				{
					phi = -q / 2 / Math.sqrt(-(p * p * p) / 27);
					r = Math.sqrt(-p / 3);

					if (flag == 0)
					{
						phi = 0;
						r = 0;
					}
				}
				else
				{
					phi = 0;
					r = 0;
				}

				double theta;

				// acos is avoided when phi is at +1 or -1
				if (Math.abs(Math.abs(phi) - 1) < 1e-14)
				{
					theta = -Math.PI * (phi - 1) / 2;

					if (flag == 0)
					{
						theta = Math.acos(phi);
					}
				}
				else
				{
					theta = Math.acos(phi);
				}

				for (int i = 0; i < 3; i++)
				{
					zeros[i] = roundTo10Places(2 * r * Math.cos((theta + 2 * i * Math.PI) / 3) + b0);
				}
			}
			else
			{
				zeros = new double[1];

				double u = cubeRootTerm(1, D1, q);
				double v = cubeRootTerm(-1, D1, q);

				zeros[0] = roundTo10Places(u + v + b0);
			}

			if (Settings3.getActive() != null)
			{
				flag++;
				RunState.setFlag(flag);
			}

			return zeros;
		}

		public static double cubeRootTerm(double sign, double D1, double q)
		{
			double inner = -q / 2 + sign * Math.sqrt(D1);

			return sign(inner) * Math.pow(Math.abs(inner), 1.0 / 3);
		}

		public static int sign(double x)
		{
			if (x > 0)
				return 1;
			else if (x < 0)
				return -1;
			else
				return 0;
		}

		public static double roundTo10Places(double x)
		{
			double sg = sign(x);
			x = Math.abs(x);
			x = Math.floor(x * 10000000000.0 + 0.5) / 10000000000.0;
			return sg * x;
		}

		public static void main(String[] args) throws IOException
		{
			double a = 100000000;
			double b = 299980000;
			double c = -59999;
			int flag = RunState.getFlag();
			double d = 1;

			double[] zeros = solveCubic(a, b, c, d);

			if (zeros == null)
			{
				System.out.println(strings[2]);

				if (flag != 0)
				{
					return;
				}
			}

			System.out.println(zeros.length + strings[0]);

			for (int i = 0; i < zeros.length; i++)
			{
				System.out.println(strings[1] + zeros[i]);
			}
		}

		private static final String[] strings;

		static
		{
			String[] result = new String[3];
			int resultIndex = 0;
			String encoded = "";
			int encodedLength = encoded.length();
			char chunkSize = '\u000f';
			int index = -1;

			while (true)
			{
				index++;
				char[] data = encoded.substring(index, index + chunkSize).toCharArray();
				int position = 0;

				// each character is XOR-ed with 118 and a key that repeats every 7 characters
				do
				{
					int phase;

					switch (position % 7)
					{
						case 0:
							phase = 88;
							break;
						case 1:
							phase = 115;
							break;
						case 2:
							phase = 66;
							break;
						case 3:
							phase = 85;
							break;
						case 4:
							phase = 13;
							break;
						case 5:
							phase = 41;
							break;
						default:
							phase = 111;
							break;
					}

					data[position] = (char) (data[position] ^ (118 ^ phase));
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
