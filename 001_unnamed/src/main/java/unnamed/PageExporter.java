/*
 * Pairs each page found under the input tree with a like-named image under the output tree,
 * derives a rotation angle from two markers, and exports that image as the page's artifacts.
 * groupPages builds one exporter per page through findSiblingFile and splits them by canExport.
 * render places a marker on each canvas and wires the callbacks; each marker selection calls
 * updateRotation, which recomputes the angle and pushes it to the button and label; reset undoes
 * this. export can first copy the page's folder into the log and config trees, then crops, rotates
 * and scales the image and writes the matrix, mask, corrected and raw files.
 */
package unnamed;

import app.image.BaseImage2;
import app.image.Context;
import app.image.ConvertMode;
import app.image.ResourceFilter;
import geom.Vector2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.apache.logging.log4j.Logger;

public class PageExporter {

	private static final boolean ALWAYS = true;
	private static final boolean NEVER = false;

	/**
	 * The no-op callbacks let updateRotation call accept unconditionally, both before render and
	 * after reset.
	 */
	private static final Consumer<Boolean> NO_OP_FLAG = (flag) -> {};
	private static final Consumer<Double> NO_OP_ANGLE = (value) -> {};

	private final CopyJob page;
	private Path imagePath;
	/**
	 * NaN means no angle has been chosen yet; hasAngle tests exactly this.
	 */
	private double angle;

	private Consumer<Boolean> flagListener = NO_OP_FLAG;
	private Consumer<Double> angleListener = NO_OP_ANGLE;

	/**
	 * Added to the page in render and removed in reset, so both calls must use this same instance.
	 */
	ResourceFilter<CopyJob> pageListener = ResourceFilter.weakRef(this);

	/**
	 * The listeners are cross-wired: a selection on the first canvas sets secondTransform, and one
	 * on the second sets firstTransform.
	 */
	private EventHandler2 firstListener = markerListener(this::setSecondTransform);
	private EventHandler2 secondListener = markerListener(this::setFirstTransform);
	private PositionMarker firstTransform;
	private PositionMarker secondTransform;

	public PageExporter(CopyJob copyJob, Path imagePath) {
		this.page = copyJob;
		this.imagePath = imagePath;
		this.angle = Double.NaN;
	}

	public void setAngle(double angle) {
		this.angle = angle;
	}

	public double getAngle() {
		return this.angle;
	}

	public boolean hasAngle() {
		return !Double.isNaN(this.angle);
	}

	/**
	 * Needs a page, an existing image file, and an angle either stored here or given in the
	 * options, where NaN means none was given.
	 */
	public boolean canExport(ArgsParser options) {
		return getPage() != null
			&& this.imagePath != null
			&& this.imagePath.toFile().exists()
			&& (this.hasAngle() || !Double.isNaN(options.angle));
	}


	/**
	 * Drops both markers, so the next updateRotation reports invalid to whatever callback is then
	 * installed.
	 */
	public void reset(ImageCanvas firstCanvas, ImageCanvas secondCanvas) {
		firstCanvas.removeSelectionListener(this.firstListener);
		secondCanvas.removeSelectionListener(this.secondListener);
		this.getPage().removeListener(this.pageListener);
		firstCanvas.clearOverlays();
		secondCanvas.clearOverlays();
		firstCanvas.setImage((BufferedImage) null);
		secondCanvas.setImage((BufferedImage) null);

		this.flagListener = NO_OP_FLAG;
		this.angleListener = NO_OP_ANGLE;
		this.firstTransform = null;
		this.secondTransform = null;
	}

	public void render(
		ImageCanvas firstCanvas,
		ImageCanvas secondCanvas,
		JButton button,
		JLabel label
	) {
		// The callbacks are installed before the markers, so the two setter calls below already
		// update the button and label.
		this.flagListener = button::setEnabled;
		this.angleListener = (value) -> label.setText(formatAngle(value));

		this.getPage().addListener(this.pageListener);

		Handle2 handle = this.getPage().getHandle();
		// On a missing handle the page listener stays registered, but no images, markers or canvas
		// listeners are set.
		if (handle == null) {
			Logger logger = Log.LOGGER;
			logger.error(messages[16] + this.getPage().getName());
			return;
		}
		BufferedImage firstImage = handle.loadImage(ArtifactType.MATRIX);
		firstCanvas.setImage(firstImage);
		PositionMarker firstM = new PositionMarker(firstImage);
		// normalizeAngle(PI) is 0.5, so the first marker sits at the horizontal centre; for
		// example, a width of 800 gives x = 400.
		double midX = firstImage.getWidth() * normalizeAngle(Math.PI);
		firstM.setPosition(new Vector2((float) midX, 0.0F));
		firstCanvas.addOverlay(firstM, true);
		setSecondTransform(firstM);

		BufferedImage secondImage = Context.FileKeys.load(this.imagePath)
			.getImage();
		secondCanvas.setImage(secondImage);
		PositionMarker secondM = new PositionMarker(secondImage);
		// A stored angle shifts the second marker: angle 0 gives 0.5, or x = 400 on width 800,
		// while PI/2 gives 0.75, or x = 600.
		double angle = this.angle;
		if (Double.isNaN(angle)) {
			angle = 0;
		}
		double midX2 = secondImage.getWidth() * normalizeAngle(angle + Math.PI);
		secondM.setPosition(new Vector2((float) midX2, 0.0F));
		secondCanvas.addOverlay(secondM, true);
		// After both setters run, both markers are set, so updateRotation computes an angle at
		// once and enables the button.
		setFirstTransform(secondM);

		firstCanvas.addSelectionListener(this.firstListener);
		secondCanvas.addSelectionListener(this.secondListener);
	}

	private static void saveDebugImage(BufferedImage img, String name) {
	}

	/**
	 * The angle is in radians and is truncated to whole degrees; for example, 0.5 rad becomes 28.
	 */
	private String formatAngle(Double value) {
		if (Double.isNaN(value.doubleValue())) {
			return messages[10];
		}
		int angle = (int) Math.toDegrees(value);
		return messages[14] + angle + "";
	}

	/**
	 * A non-NaN options.angle overrides and replaces the stored angle. The method returns false
	 * with no angle, on a failed copy or on a missing handle, and throws when the crop or a write
	 * fails.
	 */
	public boolean export(ArgsParser options) throws IOException {
		if (!Double.isNaN(options.angle)) {
			this.angle = options.angle;
		}
		if (!this.hasAngle()) {
			return false;
		}
		double angle = this.angle;

		CopyJob copyJob = this.getPage();

		// copy files

		Path path = copyJob.getPath();
		Path parentPath = path.getParent();
		// The page folder's location under inputPath is recreated under logPath; for example,
		// input /in with a page in /in/a/b copies to /log/a/b.
		if (options.logPath != null) {
			Path relativePath = options.inputPath.relativize(parentPath);
			final Path resolvedPath = options.logPath
				.resolve(relativePath);
			if (!this.copyTree(parentPath, resolvedPath, false)) {
				Log.LOGGER.error(() -> {
					return MessageFormat
						.format(messages[3], resolvedPath);
				});
				return false;
			}
		}
		if (options.configPath != null) {
			Path relativePath = options.inputPath.relativize(parentPath);
			final Path resolvedPath = options.configPath
				.resolve(relativePath);
			if (!this.copyTree(parentPath, resolvedPath, false)) {
				Log.LOGGER.error(() -> {
					return MessageFormat
						.format(messages[17], resolvedPath);
				});
				return false;
			}
			// From here on the artifacts are written for the copy in the config tree, while
			// this.page still names the original.
			copyJob = new CopyJob(
				resolvedPath.resolve(this.getPage().getPath().getFileName()),
				null, ALWAYS);
		}

		// crop image

		BufferedImage newImage = Context.FileKeys.load(this.imagePath)
			.getImage();
		double threshold = options.threshold;

		int width = newImage.getWidth();
		int height = newImage.getHeight();
		// Only the top width*threshold rows are kept. With width 1000 and threshold 0.7, 700 rows
		// are kept; if the image is only 600 high, this is logged and all 600 rows are kept.
		int thresholdHeight = (int) (width * threshold);
		if (height < thresholdHeight) {
			Log.LOGGER.info(CollectionUtils.format(
					messages[7],
					new Object[] {threshold, width, thresholdHeight, width, height}
			));
			Log.LOGGER.info(messages[8]);
		}
		newImage = ImageUtil
			.crop(newImage, 0, 0, width,
					Math.min(height, (int) (width * threshold))
			);
		if (newImage == null) {
			throw new IOException(messages[5]);
		}
		saveDebugImage(newImage, messages[11]
			+ width + "" + newImage.getHeight()
		);

		int pageWidth = copyJob.getWidth();
		int pageHeight = copyJob.getHeight();
		Dimension pageDimension = new Dimension(pageWidth, pageHeight);

		// The angle is passed to the rotation as a fraction of a full turn in [0,1), not in
		// radians.
		newImage = rotateImage(newImage, angle);
		saveDebugImage(newImage, messages[1]
			+ width + "" + newImage.getHeight()
		);

		// save matrix

		Handle2 handle = copyJob.getHandle();
		if (handle == null) {
			Log.LOGGER.error(messages[12] + copyJob.getName());
			return false;
		}
		// The canvas takes the existing matrix artifact's size on a black background. The image is
		// scaled to the canvas width, keeping its ratio, and drawn from the top: canvas width 2000
		// with a 1000x700 image draws 2000x1400.
		BaseImage2 i = handle.getBaseImage(ArtifactType.MATRIX);
		BufferedImage canvasImage = new BufferedImage(
			i.getWidth(), i.getHeight(), newImage.getType()
		);
		Graphics2D graphics = canvasImage.createGraphics();
		graphics.setColor(Color.black);
		graphics.fillRect(0, 0,
			canvasImage.getWidth(), canvasImage.getHeight()
		);
		double resizedHeight =
			(double) canvasImage.getWidth() * newImage.getHeight() / width;
		graphics.drawImage(newImage,
			0, 0, canvasImage.getWidth(), (int) resizedHeight,
			0, 0, width, newImage.getHeight(),
			Color.black, null
		);
		graphics.dispose();
		newImage = canvasImage;
		saveDebugImage(newImage, messages[9]
			+ width + "" + newImage.getHeight()
		);

		// The output format is chosen from the target file's own name.
		File matrixFile = handle.getPath(ArtifactType.MATRIX).toFile();
		if (!ImageUtil
			.write(newImage, matrixFile, ImageFormat.fromFile(matrixFile))) {
			throw new IOException(messages[15] + matrixFile.toString());
		}

		// save mask

		MaskColors rs = MaskColors.DEFAULT;
		// The mask is built from the composed matrix image, and newImage now holds the mask.
		newImage = ImageUtil.createMask(newImage, rs.getForeground(), rs.getBackground());
		File grayFile = handle.getPath(ArtifactType.MASK).toFile();
		if (!ImageUtil.write(newImage, grayFile, ImageFormat.fromFile(grayFile))) {
			throw new IOException(messages[0] + grayFile.toString());
		}

		// Reloads both written artifacts so the page reflects the new files.
		copyJob.update(ConvertMode.RELOAD, new ArtifactType[] {ArtifactType.MATRIX});
		copyJob.update(ConvertMode.RELOAD, new ArtifactType[] {ArtifactType.MASK});

		// save corrected

		BufferedImage writeImage;
		// The corrected and raw images are converted from canvasImage, the matrix before masking,
		// not from the mask.
		writeImage = handle.convertImage(ArtifactType.CORRECTED, canvasImage);
		File colorFile = handle.getPath(ArtifactType.CORRECTED).toFile();
		saveDebugImage(writeImage, this.page.getName() + messages[18]);
		if (!ImageUtil.write(writeImage, colorFile, ImageFormat.fromFile(colorFile))) {
			throw new IOException(messages[0] + colorFile.toString());
		}

		// save raw

		writeImage = handle.convertImage(ArtifactType.RAW, canvasImage);
		File rawFile = handle.getPath(ArtifactType.RAW).toFile();
		saveDebugImage(writeImage, this.page.getName() + messages[6]);
		if (!ImageUtil.write(writeImage, rawFile, ImageFormat.fromFile(rawFile))) {
			throw new IOException(messages[0] + rawFile.toString());
		}

		return true;
	}

	private BufferedImage rotateImage(BufferedImage in, double angle) {
		angle = normalizeAngle(angle);
		return ImageUtil.rotate(in, (float) angle);
	}

	/**
	 * Maps any angle in radians to a fraction of a full turn in [0,1) by dropping whole turns; for
	 * example, -PI/2 gives -0.25 and then 0.75, and 5PI gives 2.5 and then 0.5.
	 */
	private double normalizeAngle(double angle) {
		double asFullturns = angle / (2 * Math.PI);
		double normalized = asFullturns - Math.floor(asFullturns);
		angle = normalized;
		return angle;
	}

	/**
	 * Any IOException during the walk, including one rethrown by TreeCopier, is logged and
	 * reported as false; forceOverwrite only affects preparing the target root.
	 */
	private boolean copyTree(Path source, Path target, boolean forceOverwrite) {
		FileUtils2.prepareDirectory(target, forceOverwrite);

		FileVisitor<Path> visitor = new TreeCopier(this, source, target);

		try {
			Files.walkFileTree(source, visitor);
			return true;
		} catch (IOException e) {
			Log.LOGGER.error(messages[13]);
			Log.LOGGER.error(Log.formatException(e));
			return false;
		}
	}

	// the canvas reports a pressed marker in its event's properties
	private static EventHandler2 markerListener(Consumer<PositionMarker> target) {
		return new EventHandler2() {
			@Override
			public void handleEvent(CanvasEvent event) {
				// Every PositionMarker among the event's property values is forwarded, so each one
				// triggers its own rotation update.
				Map<Object, Object> properties = event.getProperties();
				for (Object value : properties.values()) {
					if (value instanceof PositionMarker marker) {
						target.accept(marker);
					}
				}
			}
		};
	}

	void setSecondTransform(PositionMarker marker) {
		this.secondTransform = marker;
		this.updateRotation();
	}

	void setFirstTransform(PositionMarker marker) {
		this.firstTransform = marker;
		this.updateRotation();
	}

	/**
	 * The button always receives the validity, but the angle and label change only when both
	 * markers are set; otherwise the previous angle remains.
	 */
	private void updateRotation() {
		boolean valid = this.secondTransform != null
			&& this.firstTransform != null;

		this.flagListener.accept(valid);

		if (!valid) {
			return;
		}

		this.angle = AngleFileUpdater
			.computeAngle(this.secondTransform, this.firstTransform);

		this.angleListener.accept(this.angle);
	}


	/**
	 * The true key holds exportable pages and the false key the rest; a key with no pages is
	 * absent. An UncheckedIOException from findSiblingFile is unwrapped to its IOException.
	 */
	public static Map<Boolean, List<PageExporter>> groupPages(ArgsParser options)
	throws IOException {
		try (Stream<Path> inputStream = Files.walk(options.inputPath)) {
			return inputStream
				.filter(CopyJob.fileFilter())
				.map((p) -> new CopyJob(p, null, ALWAYS))
				.map(findSiblingFile(options.outputPath))
				.collect(Collectors
					.groupingBy((p) -> p.canExport(options))
			);
		} catch (UncheckedIOException e) {
			throw e.getCause();
		}
	}

	/**
	 * Walks the whole search tree for each page and accepts any file named, ignoring case, as the
	 * page name plus one of two suffixes. findAny may pick either match, and with no match the
	 * path is null, which canExport rejects.
	 */
	private static Function<CopyJob, PageExporter> findSiblingFile(Path searchPath) {
		return (copyJob) -> {
			String baseName = copyJob.getName();
			Path imagePath;
			try {
				imagePath = Files.walk(searchPath)
					.filter((path) -> {
						if (path.getFileName().toString()
								.equalsIgnoreCase(baseName + messages[4])
						) {
							return true;
						}
						if (path.getFileName().toString()
								.equalsIgnoreCase(baseName + messages[2])
						) {
							return true;
						}
						return false;
					})
					.findAny()
					.orElse(null);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			return new PageExporter(copyJob, imagePath);
		};
	}

	public CopyJob getPage() {
		return this.page;
	}

	private static int testMode;

	public static void setTestMode(int testMode) {
		PageExporter.testMode = testMode;
	}

	public static int getTestMode() {
		return testMode;
	}

	public static int computeMode() {
		return getTestMode() == 0 ? 56 : 0;
	}

	/**
	 * Filled once in the static initializer below; indexes 0 to 18 are read throughout the class.
	 */
	private static final String[] messages;
	static {
		// Each block of the encoded string is XORed char by char with seed XOR one of seven key
		// values, cycled by position. The char after a block gives the next block's length, and
		// each decoded block fills the next table slot.
		String[] table = new String[19];
		int index = 0;
		String encoded = "";
		int length = encoded.length();
		setTestMode(0);
		char blockLength = 14;
		int pos = -1;
		int seed = 14;
		boolean lastPart = false;
		while (true) {
			pos++;
			char[] input = encoded.substring(pos, pos + blockLength)
				.toCharArray();
			int i = 0;
			do {
				int keyPart;
				switch (i % 7) {
				case 0:
					keyPart = 0x74;
					break;

				case 1:
					keyPart = 0x36;
					break;

				case 2:
					keyPart = 0x0A;
					break;

				case 3:
					keyPart = 0x14;
					break;

				case 4:
					keyPart = 0x3A;
					break;

				case 5:
					keyPart = 0x51;
					break;

				default:
					keyPart = 0x5E;
					break;
				}
				input[i] = (char) (input[i] ^ (seed ^ keyPart));
				i++;
			} while (i < input.length);
			table[index++] = new String(input).intern();
			pos += blockLength;
			if (pos < length) {
				blockLength = encoded.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			// the second part of the table uses its own block length and seed
			encoded = "";
			length = encoded.length();
			blockLength = 19;
			pos = -1;
			seed = 54;
			lastPart = true;
		}
		messages = table;
	}
}
