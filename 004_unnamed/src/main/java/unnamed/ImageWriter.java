package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Path;
import org.jogamp.java3d.ImageComponent2D;
import org.jogamp.java3d.Texture;

public class ImageWriter {
	public static boolean openCvAvailable;

	public static void applyWindow(BufferedImage bufferedImage, int[] ints) {
	}

	public static Object colorMap(float f) {
		return null;
	}

	public static BufferedImage convert(BufferedImage bufferedImage) {
		return null;
	}

	public static Object convertRgb(int n) {
		return null;
	}

	public static BufferedImage crop(BufferedImage bufferedImage, int n, int n2, int n3, int n4) {
		return null;
	}

	public static DoubleSlider getAlpha(Color color) {
		return null;
	}

	public static Object getPixels(BufferedImage bufferedImage) {
		return null;
	}

	public static Texture imageToTexture(BufferedImage bufferedImage) {
		return null;
	}

	public static void init() {
	}

	public static boolean isOpenCvAvailable() {
		return openCvAvailable;
	}

	public static BufferedImage load(String text) {
		return null;
	}

	public static Object luminance(int n) {
		return null;
	}

	public static Object mirror(BufferedImage bufferedImage) {
		return null;
	}

	public static Object pack(int n, int n2, int n3) {
		return null;
	}

	public static void prepare() {
	}

	public static BufferedImage read(File file) {
		return null;
	}

	public static BufferedImage read(InputStream inputStream, ImageFormat imageFormat, int n, Dimension dimension) {
		return null;
	}

	public static BufferedImage read(Path path) {
		return null;
	}

	public static BufferedImage read(String text) {
		return null;
	}

	public static BufferedImage read(URL uRL) {
		return null;
	}

	public static double readDimension(File file) {
		return 0;
	}

	public static BufferedImage readImage(Path path) {
		return null;
	}

	public static Dimension readImageSize(File file) {
		return null;
	}

	public static Dimension readSize(File file) {
		return null;
	}

	public static Dimension readSize(InputStream inputStream, ImageFormat imageFormat) {
		return null;
	}

	public static int remap(int n, int[] ints) {
		return 0;
	}

	public static BufferedImage resample(BufferedImage bufferedImage, int n, boolean flag) {
		return null;
	}

	public static BufferedImage resize(BufferedImage bufferedImage, int n, int n2) {
		return null;
	}

	public static BufferedImage resize(BufferedImage bufferedImage, int n, int n2, int n3) {
		return null;
	}

	public static BufferedImage resizeFiltered(BufferedImage bufferedImage, int n, int n2, int n3) {
		return null;
	}

	public static BufferedImage scale(BufferedImage bufferedImage, Dimension dimension) {
		return null;
	}

	public static int[] scale(BufferedImage bufferedImage, int n, int n2) {
		return null;
	}

	public static BufferedImage scaleDown(BufferedImage bufferedImage, int n) {
		return null;
	}

	public static int setChannel(int n, ChannelType channelType, int n2) {
		return 0;
	}

	public static BufferedImage stripAlpha(BufferedImage bufferedImage) {
		return null;
	}

	public static BufferedImage toGrayscale(BufferedImage bufferedImage) {
		return null;
	}

	public static BufferedImage toGrayscale(BufferedImage bufferedImage, boolean flag) {
		return null;
	}

	public static ImageComponent2D toImageComponent(BufferedImage bufferedImage) {
		return null;
	}

	public static String toThumbnailName(String text) {
		return null;
	}

	public static void write(BufferedImage bufferedImage, File file) {
	}

	public static void write(BufferedImage bufferedImage, File file, ImageFormat imageFormat) {
	}

	public static void write(BufferedImage bufferedImage, Path path, ImageFormat imageFormat) {
	}

	public static void write(BufferedImage bufferedImage, String text) {
	}

	public static boolean writeFile(BufferedImage bufferedImage, File file, ImageFormat imageFormat) {
		return false;
	}

	public static boolean writePath(BufferedImage bufferedImage, Path path, ImageFormat imageFormat) {
		return false;
	}
}
