package unnamed;

public class CubicSolver {

	public static double[] solveCubic(double a, double b, double c, double d) {

		double x1 = 0;
		double p = -b / 3 / a;
		double q = c / a - b * b / 3 / a / a;
		double r = b * b * b / a / a / a / 13.5 + d / a - b * c / 3 / a / a;

		if (Math.abs(q) < 1.0e-14) {

			q = 0;
		}
		if (Math.abs(r) < 1.0e-14) {

			r = 0;
		}

		double s = r * r / 4 + q * q * q / 27;

		if (Math.abs(s) < 1.0e-14) {

			s = 0;
		}

		if (s <= 0) {

			double[] x = new double[3];

			double eps = 0;

			double z = 0;

			if (q != 0) {

				eps = -r / 2 / Math.sqrt(-q * q * q / 27);

				z = Math.sqrt(-q / 3);

			}

			double a1 = 0;

			if (Math.abs(Math.abs(eps) - 1) < 1.0e-14) {

				a1 = -Math.PI * (eps - 1) / 2;

			} else {

				a1 = Math.acos(eps);

			}

			for (int j = 0; j <= 2; j++) {

				x1 = 2 * z * Math.cos((a1 + 2 * j * Math.PI) / 3) + p;

				x[j] = round10(x1);
			}
			return x;
		} else {

			double[] x = new double[1];

			x1 = cubeRootTerm(1, s, r) + cubeRootTerm(-1, s, r) + p;

			x[0] = round10(x1);

			return x;

		}

	}

	public static double cubeRootTerm(double sign, double s, double r) {
		double z = -r / 2 + sign * Math.sqrt(s);
		double x = sign(z) * Math.pow(Math.abs(z), 1.0 / 3);
		return x;
	}

	public static int sign(double x) {
		if (x > 0)
			return 1;
		else if (x < 0)
			return -1;
		else
			return 0;

	}

	public static double round10(double x) {
		double z = 1.0e10;
		x = sign(x) * Math.floor(Math.abs(x) * z + 0.5) / z;
		return x;
	}

	public static void main(String[] args) throws java.io.IOException {
		double[] result = solveCubic(1e8, 2.99980e8, -59999, 1);

		if (result == null) {
			System.out.println(messages[2]);

		} else {
			System.out.println(result.length + messages[1]);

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
		char segmentLength = '\u0007';
		int position = -1;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 116;
					break;
				case 1:
					key = 31;
					break;
				case 2:
					key = 106;
					break;
				case 3:
					key = 75;
					break;
				case 4:
					key = 112;
					break;
				case 5:
					key = 68;
					break;
				default:
					key = 18;
					break;
				}
				chars[index] = (char) (chars[index] ^ (122 ^ key));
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
