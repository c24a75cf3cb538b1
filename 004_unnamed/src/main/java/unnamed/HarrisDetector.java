/*
 * Finds Harris corners in a grey image stored as a row-major int array and draws them over a
 * dimmed copy. collectCorners must run first: computeTensor fills the smoothed gradient products
 * ixx, iyy and ixy, logResponse turns them into a log-scaled response map, strict 3x3 local maxima
 * become corners, and a distance pass thins them. renderOverlay then reads the surviving corners
 * list together with the original pixels. main loads the file, downsizes large images, packs
 * pixels, runs both steps and writes a greyscale result beside the input.
 */
package unnamed;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class HarrisDetector {

	/**
	 * Indexed x + y * width; gradientAt's normalisation assumes each value lies in 0..255.
	 */
	private int[] pixels;
	int width, height;

	// structure tensor derivatives
	private float[] ixx, iyy, ixy;

	/**
	 * collectCorners appends to this list and then replaces it, so a second call starts from the
	 * previous filtered result.
	 */
	List<Corner> corners = new ArrayList<>();

	static class Corner {
		final HarrisDetector owner;
		int x, y;
		float strength;

		Corner(HarrisDetector owner, int x, int y, float strength) {
			this.owner = owner;
			this.x = x;
			this.y = y;
			this.strength = strength;
		}
	}

	public HarrisDetector(int[] pixels, int width, int height) {
		this.pixels = pixels;
		this.width = width;
		this.height = height;
	}
	
	/**
	 * 2D Gaussian density at offset (dx, dy); for sigma 1.2, s2 = 1.44 and the centre weight is
	 * 1/(2π·1.44) ≈ 0.11.
	 */
	private double gaussianWeight(double dx, double dy, double sigma) {
		double s2 = sigma * sigma;
		return (1.0 / (2 * Math.PI * s2)) * Math.exp(-((dx * dx + dy * dy) / (2 * s2)));
	}

	// Returns [dI/dx, dI/dy] using Sobel kernels
	private float[] gradientAt(int x, int y) {

		// Sobel X kernel: [-1 0 1; -2 0 2; -1 0 1]
		// Sobel Y kernel: [-1 -2 -1; 0 0 0; 1 2 1]

		int gx = -1, gx2 = 0, gx3 = 1;
		// Column offsets (gx*) and row offsets (rx*) of -1, 0, 1; at an edge an offset collapses
		// to 0, so the border pixel is sampled twice, e.g. at x = 0 the left and centre columns
		// coincide.
		int rx = -1, rx2 = 0, rx3 = 1;

		// clamp offsets to avoid going out of bounds
		if (gx + x < 0)
			gx = 0;
		if (rx + y < 0)
			rx = 0;
		// At x = width - 1 this yields 0, mirroring the left-edge case.
		if (gx3 + x >= width)
			gx3 = width - 1 - x;
		if (rx3 + y >= height)
			rx3 = height - 1 - y;

		// sample the neighbouring values
		int tl = (pixels[(x + gx) + (y + rx) * width]); // top-left
		int tc = (pixels[(x + gx2) + (y + rx) * width]); // top-center
		int tr = (pixels[(x + gx3) + (y + rx) * width]); // top-right
		int ml = (pixels[(x + gx) + (y + rx2) * width]); // middle-left
		int mr = (pixels[(x + gx3) + (y + rx2) * width]); // middle-right
		int bl = (pixels[(x + gx) + (y + rx3) * width]); // bottom-left
		int bc = (pixels[(x + gx2) + (y + rx3) * width]); // bottom-center
		int br = (pixels[(x + gx3) + (y + rx3) * width]); // bottom-right

		// compute Sobel outputs
		float Gx = (-tl + tr + (-2 * ml + 2 * mr) + (-bl + br)) / 1020.0f;
		float Gy = (-tl - 2 * tc - tr + (bl + 2 * bc + br)) / 1020.0f;
		// dividing by 1020 normalizes values to [-1,1]
		// because max abs Sobel response = 4*255 = 1020

		return new float[] { Gx, Gy };
	}

	// ==========================================================================================

	private void computeTensor(double sigma) {

		// Fresh zeroed arrays on each call, so the window sums below start from zero.
		ixx = new float[width * height];
		iyy = new float[width * height];
		
		ixy = new float[width * height];
		// Gradients are cached per pixel as {Gx, Gy} so the window pass reads each one instead of
		// rerunning Sobel for every neighbour.
		float[][][] grads = new float[width][height][];
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				float[] g = gradientAt(x, y);
				grads[x][y] = g;
			}
		}

		// build Gaussian kernel
		int radius = (int) (2 * sigma);
		// radius = (int)(2 * sigma); sigma 1.2 gives radius 2 and a 5x5 kernel indexed [dx +
		// radius][dy + radius].
		float[][] weights = new float[2 * radius + 1][2 * radius + 1];
		for (int dx = -radius; dx <= radius; dx++) {
			for (int dy = -radius; dy <= radius; dy++) {
				weights[dx + radius][dy + radius] = (float) gaussianWeight(dx, dy, sigma);
			}
		}

		// apply tensor summation over window
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {

				int index = x + y * width;
				// Weighted window sums of Gx², Gy² and Gx·Gy; neighbours outside the image are
				// skipped, not padded, so border pixels sum fewer terms.
				for (int dy = -radius; dy <= radius; dy++) {
					for (int dx = -radius; dx <= radius; dx++) {

						int nx = x + dx;
						int ny = y + dy;

						if (nx < 0 || nx >= width || ny < 0 || ny >= height)
							continue;

						
						double weight = weights[dx + radius][dy + radius];

						ixx[index] += weight * grads[nx][ny][0] * grads[nx][ny][0];
						iyy[index] += weight * grads[nx][ny][1] * grads[nx][ny][1];
						ixy[index] += weight * grads[nx][ny][0] * grads[nx][ny][1];
					}
				}
			}
		}
	}

	/**
	 * Harris response det(M) − k·trace(M)² for M = [[ixx, ixy], [ixy, iyy]]; e.g. ixx = iyy = 0.1,
	 * ixy = 0, k = 0.06 gives 0.01 − 0.06·0.04 = 0.0076.
	 */
	private float cornerResponse(int x, int y, float k) {

		int index = x + y * width;
		float A = ixx[index];
		float B = ixy[index];
		float C = ixy[index];
		float D = iyy[index];
		float determinant = (A * D - B * C);
		float trace = (A + D);
		float R = determinant - k * trace * trace;
		return R;
	}

	/**
	 * Strict maximum: any of the 8 neighbours that is equal or larger rejects the pixel, so flat
	 * plateaus yield nothing. There is no bounds check, so callers must keep x and y one pixel
	 * inside every border.
	 */
	private boolean isLocalMaximum(float[] R, int x, int y) {

		// compare with 8 neighbors
		int[] dx = { -1, 0, 1, 1, 1, 0, -1, -1 };
		int[] dy = { -1, -1, -1, 0, 1, 1, 1, 0 };

		double center = R[x + y * width];

		for (int i = 0; i < 8; i++) {
			int nx = x + dx[i];
			int ny = y + dy[i];
			if (R[nx + ny * width] >= center)
				return false;
		}
		return true;
	}

	/**
	 * Non-positive responses stay 0; others map to 255·log(1+R)/log(256), so R = 255 gives 255 and
	 * R = 0.0076 gives about 0.35.
	 */
	private float[] logResponse(double k) {

		float[] logR = new float[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				double R = cornerResponse(x, y, (float) k);
				if (R <= 0) { continue; }
				double v = 255 * Math.log(1 + R) / Math.log(256);
				logR[x + y * width] = (float) v;

			}
		}
		return logR;
	}

	/**
	 * radius is the minimum spacing in pixels between kept corners.
	 */
	public void collectCorners(double sigma, double k, int radius) {

		computeTensor(sigma);
		float[] R = logResponse(k);

		// Skipping the outer one-pixel frame keeps isLocalMaximum's neighbour reads inside the
		// array.
		for (int y = 1; y < height - 1; y++) {
			for (int x = 1; x < width - 1; x++) {
				float r = R[x + y * width];

				// Log-scaled responses at or below 0.001 are treated as noise.
				if (r <= 0.001)
					continue;

				if (isLocalMaximum(R, x, y)) { corners.add(new Corner(this, x, y, r)); }
			}
		}

		System.out.println(corners.size() + messages[3]);

		// NMS: Non Maximum Suppression
		// a corner is dropped when a stronger or equal corner lies within the radius
		boolean[] suppressed = new boolean[corners.size()];

		// Tracks current's position in corners so suppressed[] lines up with the list.
		int index = 0;
		for (Corner current : corners) {
			for (int i = 0; i < corners.size(); i++) {
				
				// Already-suppressed corners cannot suppress others, so the outcome depends on
				// list order, which is row-major.
				if(suppressed[i]) { continue; }
				Corner other = corners.get(i);
				if (other == current) { continue; }

				// Distance is truncated to int, so 8.9 counts as 8 and falls within radius 8.
				int dist = (int) Math.sqrt((current.x - other.x) * (current.x - other.x)
						+ (current.y - other.y) * (current.y - other.y));
				if (dist > radius) { continue; }
				// Equal strength still suppresses: of two equal corners within radius, the first
				// in the list is dropped, and the second then skips it as suppressed and survives.
				if (other.strength < current.strength) { continue; }
				suppressed[index] = true;
				break;
			}
			index++;
		}

		List<Corner> filtered = new ArrayList<>();
		for (int i = 0; i < corners.size(); i++) {
			if (!suppressed[i]) { filtered.add(corners.get(i)); }
		}

		corners = filtered;
		System.out.println(corners.size() + messages[5]);
	}

	/**
	 * Returns a new row-major array: every pixel scaled by 0.75, then each corner drawn as a
	 * 7-pixel horizontal and vertical cross of value 255, clipped at the image edges.
	 */
	public int[] renderOverlay() {

		int[] image = new int[width * height];

		// render darker image
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				int index = x + y * width;
				double factor = 0.75;
				int v = (int) (pixels[index] * factor);
				image[index] = v;
			}
		}

		// simple render corner points
		for (Corner c : corners) {
			for (int i = -3; i <= 3; i++) {
				if (c.x + i >= 0 && c.x + i < width) {
					image[(c.x + i) + c.y * width] = 255;
				}

				if (c.y + i >= 0 && c.y + i < height) {
					image[c.x + (c.y + i) * width] = 255;
				}

			}
		}
		return image;
	}

	// =========================================================

	public static void main(String[] args) {
		// args[0] is the input image; the output file is resolved in the same directory.
		Path path = Paths.get(args[0]);
		System.out.println(messages[2]);
		
		BufferedImage image = ImageWriter.read(path);
		if(image == null) { return; }
		
		int width = image.getWidth();
		int height = image.getHeight();
		
		// Scales down only when a side exceeds 8192, keeping aspect ratio; e.g. 16384x4096 gives
		// scale 0.5 and 8192x2048.
		int maxDim = 8192;
		float scale = Math.min(maxDim / (float)width, maxDim / (float)height);
		
		if(scale < 1) {
			System.out.println(messages[6]);
			image = ImageWriter.scale(image, (int)(width * scale), (int)(height * scale));
			width = image.getWidth();
			height = image.getHeight();
		}
		
		System.out.println(messages[0]);
		
		int[] pixels = new int[width * height];

		// Combines each pixel's red, green and blue through ImageWriter.pack into the single int
		// the detector samples.
		for(int x = 0; x < width; x++) {
			for(int y = 0; y < height; y++) {
				Color color = new Color(image.getRGB(x, y));
				pixels[x + y * width] = ImageWriter.pack(color.getRed(), color.getGreen(), color.getBlue());
			}
		}
		
		System.out.println(messages[1]);
		
		double sigma = 1.2; // Gaussian blur
		double k = 0.06; // Harris corner response
		int r = 8; //minimum distance between corners
		
		HarrisDetector detector = new HarrisDetector(pixels, width, height);
		detector.collectCorners(sigma, k, r);
		
		System.out.println(messages[7]);
		
		int[] cornerPixels = detector.renderOverlay();
		
		// setRGB treats each int as a packed RGB colour, which this grey raster converts to a
		// single grey level.
		BufferedImage imageCorners = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
		
		for(int x = 0; x < width; x++) {
			for(int y = 0; y < height; y++) {
				imageCorners.setRGB(x, y, cornerPixels[x + y * width]);
			}
		}
		
		ImageWriter.write(imageCorners, path.getParent().resolve(messages[4]).toFile());
	}
	
	/**
	 * Static holder for a shared pixel array; the static initializer below sets it to null.
	 */
	private static int[] cachedPixels; public static void setCachedPixels(int[] cachedPixels) { HarrisDetector.cachedPixels = cachedPixels; } public static int[] getCachedPixels() { return cachedPixels; }
	
	/**
	 * Table of the console messages and output name used by main and collectCorners, built once at
	 * class load from two encoded blocks, each with its own key and first chunk length.
	 */
	private final static String[] messages; static {
		// decode the message table: the encoded text is split into chunks, each prefixed by its length
		String[] decoded = new String[8];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int chunkLength = 23;
		int key = 59;
		boolean lastPart = false;
		setCachedPixels(null);
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do {
				int mask;
				// Each character is XORed with key combined with one of seven masks chosen by its
				// position modulo 7.
				switch (j % 7) {
				case 0:
					mask = 42;
					break;
				case 1:
					mask = 78;
					break;
				case 2:
					mask = 16;
					break;
				case 3:
					mask = 56;
					break;
				case 4:
					mask = 83;
					break;
				case 5:
					mask = 73;
					break;
				default:
					mask = 17;
					break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			// The character after a chunk gives the next chunk's length; at a block's end the
			// second block is loaded once, and the loop stops after it.
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			// the second block of encoded text uses another key
			lastPart = true;
			data = "";
			dataLength = "".length();
			chunkLength = 21;
			key = 70;
			pos = -1;
		}
		messages = decoded;
	}
}
