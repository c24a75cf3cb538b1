package app.fetch;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import annotations.Nullable;
import app.core.DepthColor;
import app.core.FloatImage;
import app.core.ProgressListener;
import geom.Point3;
import geom.Point3D;
import geometry.Point22;
import geom.Point5;
import unnamed.BackgroundTask;
import unnamed.Gfx;
import unnamed.ImageFormat;
import unnamed.EquirectProjection;
import unnamed.Log;
import unnamed.PixelFormat;
import unnamed.TimeLog;

/**
 * Helpers for rendering mosaic images and comparing rendered frames.
 */
public class MosaicImages{
	private static final String[] strings;
	static {
		String[] decoded = new String[16];
		int count = 0;
		String blob = "";
		int blobLength = blob.length();
		char chunkLength = 20;
		int pos = -1;
		int key = 96;
		boolean lastBlob = false;
		// two encoded blobs, each a run of length-prefixed chunks with its own key
		while (true) {
			pos++;
			char[] chs = blob.substring(pos, pos + chunkLength).toCharArray();
			int k = 0;
			do {
				chs[k] = (char)(chs[k] ^ (key ^ ((k%7==0)?(11): ((k%7==1)?(100):((k%7==2)?(58): ((k%7==3)?(67): ((k%7==4)?(105): ((k%7==5)?(52):(106)))))))));
				k++;
			}while (k < chs.length);
			decoded[count++] = new String(chs).intern();
			pos += chunkLength;
			if (pos < blobLength){
				chunkLength = blob.charAt(pos);
				continue;
			}
			if (lastBlob) break;
			lastBlob = true;
			blob = "";
			blobLength = blob.length();
			chunkLength = 4;
			pos = -1;
			key = 75;
		}
		strings = decoded;
	}

	protected MosaicImages(){}

	/**
	 * Tile counts for the given row, clamped to the given bounds.
	 */
	public static Point5 tileSize(int x, int y, int width, int height, double radius, double spacing, int minTiles, int maxTiles){
		double stepX = 2 * 3.1415926535897931D * (radius * Math.cos((3.1415926535897931D * ((double)height / 2D - (double)y)) / (double)height)) / spacing;
		double stepY = (3.1415926535897931D * radius) / spacing;
		int tilesX = (int)(0.5D * (double)width / stepX);
		int tilesY = (int)(0.5D * (double)height / stepY);
		if (tilesX > maxTiles)
			tilesX = maxTiles;
		if (tilesY > maxTiles)
			tilesY = maxTiles;
		if (tilesX < minTiles)
			tilesX = minTiles;
		if (tilesY < minTiles)
			tilesY = minTiles;
		return new Point5(tilesX, tilesY);
	}

	/**
	 * Horizontal and vertical spacing of samples for the given row.
	 */
	public static Point3 frequencySpacing(int x, int y, int width, int height, double radius){
		double stepX = 2 * 3.1415926535897931D * (radius * Math.cos((3.1415926535897931D * ((double)height / 2D - (double)y)) / (double)height)) / (double)width;
		double stepY = (3.1415926535897931D * radius) / (double)height;
		return new Point3(stepX, stepY);
	}

	/**
	 * Samples the index at the centre for the given options and rotation;
	 * returns 0 when the sampler holds more than one entry.
	 */
	public static int sampleIndexAt(float rotation, PixelFormat scenario, ProgressListener progress){
		DepthColor sampler = new DepthColor(scenario, rotation);

		if (sampler.count() > 1){ return 0; }

		return sampler.sample(0.5D, 0.5D, scenario, progress);
	}

	/**
	 * Looks up the index for the point's distance from the origin at its projected position.
	 */
	public static int magnitudeIndex(float x, float y, float z, int width, int height, PixelFormat cs){
		double r = Math.sqrt(x * x + y * y + z * z);
		Point22 point3 = EquirectProjection.directionToMapPointDirect(x, y, z, width, height);
		return DepthColor.colorAt(cs, r, point3.x, point3.y, width, height);
	}

	/**
	 * Plots the given points into a new frame, writes it as PNG and saves scaled copies.
	 */
	public static void renderMosaic(BackgroundTask task, float scale, List<Point3D> renderRegion, String path, String fileName, int width, boolean onlyWithWriteAccess, PixelFormat scenario, ProgressListener progress){
		long currentTime = Calendar.getInstance().getTimeInMillis();
		int flag = BuildFlags.debugFlag();
		int renX = width;
		int renY =  width/2; // 2:1 aspect ratio

		BufferedImage bufferedimage = (scenario.hasAlpha() && flag == 0)?(new BufferedImage(renX, renY, BufferedImage.TYPE_INT_ARGB)): (new BufferedImage(renX, renY, BufferedImage.TYPE_INT_RGB));

		FloatImage frame2 = FloatImage.fromImage(bufferedimage, scenario);
		if (frame2 == null){
			Log.logger.error(strings[12]);
			return;
		}

		Iterator <Point3D> itr = renderRegion.iterator();
		// with the flag set, the first point is taken before checking hasNext
		boolean treachery = (flag == 0);
		while (true){
			if (treachery && !itr.hasNext()){
				if (path.endsWith(strings[6])) {path = path.substring(0, path.length() - strings[14].length());}
				String extension = ImageFormat.PNG.extension();
				Path p = Paths.get(path + strings[11] + extension);
				Gfx.write(bufferedimage, p.toFile(), ImageFormat.PNG);
				TimeLog.logElapsed(strings[10], currentTime);
				saveImage(frame2, p);
				return;
			}

			Point3D point = itr.next();
			treachery = true;
			frame2.splat((float) point.x, (float) point.y, (float) point.z, progress);
		}
	}

	/**
	 * Writes the frame scaled down to a fixed width, and a copy at half that width, as PNG files.
	 */
	public static void saveImage(@Nullable FloatImage frame2, Path out){
		int flag = BuildFlags.debugFlag();
		if (frame2 == null){
			Log.logger.error(strings[8]);
			return;
		}
		if (frame2.getWidth() <= 2048){
			Log.logger.warn(strings[13] + out + strings[0] + frame2.getWidth());
		}
		int size = (frame2.getWidth() > 5000)?((flag != 0)?(2048):(4096)): (2048);

		String str = out.toString();
		Path path = Paths.get(str.replace(strings[3], strings[15]));

		FloatImage frame3 = FloatImage.resize(frame2, size, false);
		Gfx.write(frame3.toImage(), path.toFile(), ImageFormat.PNG);
		size /= 2;
		str = path.toString();
		Path p = Paths.get(str.replace(strings[7], strings[4]));

		FloatImage frame4 = FloatImage.resize(frame3, size, false);
		Gfx.write(frame4.toImage(), p.toFile(), ImageFormat.PNG);
	}

	/**
	 * Returns the mean relative difference of the second frame's values from the first's,
	 * counted where the first frame's value is non-zero. Frames of different widths are
	 * first scaled down to the smaller width. Returns 0 when no point is counted.
	 */
	public static double computeDifference(FloatImage frame2, FloatImage frame3){
		int flag = BuildFlags.debugFlag();
		if (frame2.getWidth() != frame3.getWidth()){
			Log.logger.warn(strings[1]);
			if (frame2.getWidth() > frame3.getWidth()){
				frame2 = FloatImage.resize(frame2, frame3.getWidth(), true);
			}
			if (frame3.getWidth() > frame2.getWidth()){
				frame3 = FloatImage.resize(frame3, frame2.getWidth(), true);
			}
		}
		float[][] relDifferences = new float[frame2.getWidth()][frame2.getHeight()];
		Log.logger.debug(String.format(strings[9], Integer.valueOf(frame2.getWidth()), Integer.valueOf(frame2.getHeight())));

		float sum = 0.0F;
		float maxDiff = 1e-10F;
		int count = 0;

		// with the flag set, each loop runs its body once before the first bounds check
		boolean hens = (flag == 0);
		int x = 0;
		while (true){
			if (hens && x >= frame2.getWidth()){ break; }
			hens = true;
			int y = 0;

			boolean fish = (flag == 0);
			while (true){
				if (fish && y >= frame2.getHeight()){ break; }
				fish = true;

				double value1 = frame2.valueAt(x, y);
				double val1 = frame3.valueAt(x, y);
				if (value1 != 0.0D && (val1 != 0.0D || flag != 0)){
					float rel = (float)((Math.abs(value1-val1)) / value1);
					sum += (rel);
					maxDiff = Math.max(maxDiff, rel);
					relDifferences[x][y] = rel;
					count++;
				}
				y++;
			}
			x++;
		}

		if (count == 0){
			Log.logger.error(strings[5]);
			return 0.0D;
		}
		double mean = sum / count;
		Log.logger.debug(String.format(strings[2], Double.valueOf(100D * mean), Float.valueOf((100F * (float)count) / (float)frame2.getWidth() / (float)frame2.getHeight())));

		float normalizer = (float)mean;
		BufferedImage image = new BufferedImage(frame2.getWidth(), frame2.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
		boolean checkColumn = (flag == 0);
		int drawX = 0;
		while (true){
			if (checkColumn && drawX >= frame2.getWidth()){
				return mean;
			}
			checkColumn = true;

			int drawY = 0;
			boolean cats = (flag == 0);
			while (true){
				if (cats && drawY >= frame2.getHeight()){
					break;
				}
				cats = true;
				image.setRGB(drawX, drawY, Gfx.heatColor(relDifferences[drawX][drawY] / normalizer).getRGB());
				drawY++;
			}
			drawX++;
		}
	}

}
