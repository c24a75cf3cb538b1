/*
 * Builds measurement curves between two selected curves and exports an annotated PNG for each
 * measurement. canAccept admits only valid curves with at least two points. produceValue reads the
 * first two accepted items and moves an offset along the first curve in steps of 1 up to its
 * length. At each offset it finds the crossing segment, places a point on it and picks the nearest
 * candidate on the second curve. Each pair becomes a two-point Curve, and when the loaded model is
 * file-backed, a view centred on the pair is rendered and saved with its distances drawn over it.
 * Names, paths, labels and log messages come from a text table decoded once in the static
 * initializer.
 */
package unnamed;

import ui.Element2;
import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.FloatPoint3;
import geometry.Point22;
import geometry.Scratch;

import app.filters.IsolatingFilter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javafx.util.Pair;

import javax.imageio.ImageIO;
import javax.swing.JToolBar;

/**
 * Connects points along one curve to the closest points on a second curve,
 * creating measurement curves and exporting annotated images of each pair.
 */
public class SegmentImageExport extends AsyncAction {
	/** Decoded text table, filled once when the class loads. */
	private static final String[] STRINGS;

	static
	{
		// The table holds 14 entries; the second unpack starts at the index the first one
		// returned, so its entries follow the first batch.
		final String[] values = new String[14];
		final int count = unpack("", '!', 3, values, 0);
		unpack("", '\f', 38, values, count);
		STRINGS = values;
	}

	/**
	 * Splits length-prefixed chunks out of a packed string and decodes each one.
	 *
	 * @param packed packed chunks.
	 * @param firstLength length of the first chunk.
	 * @param key key mixed into every decoded character.
	 * @param out table receiving the decoded chunks.
	 * @param start first table index to fill.
	 * @return next free table index.
	 */
	private static int unpack(final String packed, final int firstLength,
		final int key, final String[] out, final int start)
	{
		final int length = packed.length();
		int count = start;
		int index = 0;
		int chunkLength = firstLength;

		// Each pass decodes the chunk at index and moves past it, returning the next free slot
		// once index reaches the end. With firstLength 3, the first chunk is characters 0 to 2,
		// the character at 3 gives the next chunk's length, and that chunk starts at 4.
		while (true)
		{
			out[count++] = decode(packed.substring(index, index + chunkLength), key);
			index += chunkLength;

			if (index >= length)
			{
				return count;
			}

			// each following chunk is prefixed by its length
			chunkLength = packed.charAt(index);
			index++;
		}
	}

	private static String decode(final String chunk, final int key)
	{
		final char[] chars = chunk.toCharArray();

		for (int i = 0; i < chars.length; i++)
		{
			final int mask;

			// The mask repeats every 7 characters, so positions 0 and 7 share one mask; it is
			// XORed with key and then with the character, so decoding twice with the same key
			// gives back the input.
			switch (i % 7)
			{
				case 0:
					mask = 96;
					break;
				case 1:
					mask = 105;
					break;
				case 2:
					mask = 97;
					break;
				case 3:
					mask = 50;
					break;
				case 4:
					mask = 93;
					break;
				case 5:
					mask = 60;
					break;
				default:
					mask = 113;
					break;
			}

			chars[i] = (char)(chars[i] ^ (key ^ mask));
		}

		// Interning makes equal decoded texts share one String instance.
		return new String(chars).intern();
	}

	/**
	 * Creates action with specified menu name and position for Menu instance.
	 *
	 * @param parent menu to be associated with.
	 * @param index menu entry index to insert action into.
	 */
	public SegmentImageExport(final List<MenuEntry> parent,
							  final int index) {
		super(parent, index);
	}

	/**
	 * Create action with specified menu name and position for JPopupMenu menu.
	 *
	 * @param parent menu to be associated with.
	 * @param index menu entry index to insert action into.
	 */
	public SegmentImageExport(final JToolBar parent, final int index) {
		super(parent, index);
	}

	/**
	 * Creates button for specified group.
	 *
	 * @param height button height.
	 * @param factories for creating adjacent buttons.
	 */
	public SegmentImageExport(final int height, final List<ButtonFactory> factories)
	{
		super(height, factories);
	}

	@Override public Messages getIcon()
	{
		return new Messages(STRINGS[11]);
	}

	@Override public String getLabel()
	{
		return null;
	}

	@Override public boolean canAccept(final Object object)
	{
		if (!super.canAccept(object))
		{
			return false;
		}

		// Two points is the minimum because produceValue reads a segment from a crossing index to
		// the following point.
		if (!((object instanceof Curve && ((Curve)object).isValid() &&
			((Curve)object).getPointCount() >= 2)))
		{
			Log.logger.error(STRINGS[2]);
			return false;
		}

		return true;
	}

	@Override public Object produceValue()
	{
		// Relies on at least two accepted items: the first curve is walked and the second supplies
		// the target points.
		final Curve curve1 = (Curve)items.get(0);
		final Curve curve2 = (Curve)items.get(1);

		final double threshold = 0.003;
		final double distance1 = 1.5d;
		final double distance2 = 1.0d;

		// These are half the width and height of the rendered view, giving a 3.0 by 2.0 capture
		// area below.
		final double maxDist = distance1;
		final double yDist = distance2;

		final Project2 project = curve1.getProject();
		final Entity rootEntity = project.getRootEntity();

		final ModelProject modelProject = project.getModelProject();

		final AbstractSpatialSource loadedModel =
			modelProject == null ? null : modelProject.getLoadedModel();

		final FileModel fileModel = loadedModel instanceof FileModel ?
			(FileModel)loadedModel : null;

		// neighborhood stays null when there is no model project, no loaded model, a model that is
		// not a FileModel, or no index from createIndexCompat; curves are still made then, but no
		// images.
		final Element2 compatNeighborhood = fileModel == null ? null : fileModel
			.createIndexCompat();

		final LayerModel neighborhood = compatNeighborhood == null ? null :
			new LayerModel(compatNeighborhood, null, true, STRINGS[4]);

		final List<FloatPoint3> curvePoints = curve1.getPoints(false);

		final double totalLength = curve1.getLength();
		final int snapStep = curvePoints.size();

		final double step = 1d;

		double offset = 0d;

		boolean anyFound = false;

		int orderCounter = 0;

		final List<DoublePoint3> side2Points = curve2.getPoints(false).stream().map(DoublePoint3::new).collect(java.util.stream.Collectors.toList());

		// One attribute, named after curve1 plus a table suffix and using curve1's settings key,
		// is set to white and reused for every new curve.
		final AttributeBuilder attributeBuilder = rootEntity.newAttribute(curve1
			.getName() + STRINGS[5], curve1.getSettings().getKey());

		attributeBuilder.build().setColor(StyleAppearances.whiteColor);

		final List<AbstractSpatialSource> filters = CollectionUtils.listOf(loadedModel);
		// Images go into a folder under the project directory whose name starts with curve1's
		// name.
		final Path folder = Paths.get(project.getDirectory(), STRINGS[3], curve1
			.getName() + STRINGS[7]);

		Files2.ensureDirectory(folder);

		// The offset starts at 0 and grows by step each pass until it reaches totalLength; a
		// length of 3.5 gives passes at 0, 1, 2 and 3.
		do
		{
			// The counter rises on every pass, including passes that find nothing, so curve names
			// and file numbers can have gaps.
			orderCounter++;

			final Pair<Integer, Double> intersection = Intersections.findCrossing(
				curvePoints, offset);

			if (intersection != null)
			{
				final int intersectionIndex = intersection.getKey();

				final double temp = intersection.getValue();

				final FloatPoint3 point1 = curvePoints.get(intersectionIndex);
				final FloatPoint3 point2 = curvePoints.get(intersectionIndex + 1);

				final DoubleVector3 hostDir = VectorMath.difference(point1, point2);
				// The sample point is point1 moved along the segment direction by the value
				// returned with the crossing.
				final FloatPoint3 currentPoint = VectorMath.offsetPoint(point1,
					hostDir, temp);

				final List<DoublePoint3> closestPoints = Intersections.findNear(
					side2Points, false, new DoublePoint3(currentPoint),
					new DoubleVector3(hostDir));

				if (CollectionUtils.isEmpty(closestPoints))
				{
					// In a do-while, continue jumps straight to the loop condition, so this is the
					// only increment for this pass; without it the same offset would repeat
					// forever.
					offset += step;

					continue;
				}

				// Several candidates are reported as an error, and then the one nearest to
				// currentPoint is used.
				if (closestPoints.size() > 1)
				{
					Log.logger.error(STRINGS[0]);
				}

				double closestDist = Double.POSITIVE_INFINITY;
				DoublePoint3 closestSnap = null;

				for (DoublePoint3 v : closestPoints)
				{
					final double dist = VectorMath.distance(currentPoint, v);

					if (dist < closestDist)
					{
						closestDist = dist;
						closestSnap = v;
					}
				}

				if (closestSnap != null)
				{
					final Curve newCurve = new Curve(null, project);

					newCurve.setName(STRINGS[9] + orderCounter, false);

					final List<DoublePoint3> linePoints = new ArrayList<>();

					linePoints.add(new DoublePoint3(currentPoint));
					linePoints.add(new DoublePoint3(closestSnap));

					newCurve.setPoints(linePoints);

					if (neighborhood != null)
					{
						// The view direction is the cross product of the two endpoints with its y
						// part dropped and then normalised, so the camera stays level with
						// VectorMath.up() as its up vector.
						final DoubleVector3 proj = VectorMath.cross(linePoints.get(0),
							linePoints.get(1));

						final DoubleVector3 view = new DoubleVector3(proj.x, 0d, proj.z);

						view.normalize();

						final Projection projection = new Projection();

						projection.setCenter(VectorMath.midpoint(linePoints.get(0),
							linePoints.get(1)));
						projection.setView(view, VectorMath.up(), false, false);

						final double pWidth = maxDist * 2d;
						final double pHeight = yDist * 2d;

						final ImageFormat format = ImageFormat.PNG;
						final String filePrefix = curve1.getName() + STRINGS[1] +
							orderCounter;
						final SampleImageRenderer painter =
							new SampleImageRenderer(projection, project, pWidth, pHeight,
								threshold, Constants.RENDER_STYLE, false, false, false,
								Constants.RENDER_MODE);
						// The box has half the capture size on each side, so it spans the same 3
						// by 2 area around the centre; the isolating filter limits sampling to it.
						final ProjectedBox sceneNode = ProjectedBox.create(projection,
							project, pWidth * 0.5d, pHeight * 0.5d, 0.5f);

						final List<Criterion> sources =
							new ArrayList<>();

						sources.add(new IsolatingFilter(sceneNode));

						final SampleGrid2 casterGrid = new SampleGrid2(
							filters, sources, BufferContext::of);

						casterGrid.visitAll(painter, 0d, true, false, null);

						final BufferedImage image = painter.getImage();

						Files2.ensureDirectory(folder);

						final File v = folder.resolve(filePrefix + format.getExtension()) .toFile();

						// A failed write is only printed and the loop goes on; the annotated image
						// below is written to the same path.
						try
						{
							ImageIO.write(image, format.getFormatName(), v);
						}
						catch (final IOException imageWriteException)
						{
							imageWriteException.printStackTrace();
						}

						final int tW = painter.getWidth();
						final int tH = painter.getHeight();

						final BufferedImage out = new BufferedImage(tW, tH, image.getType());

						final Graphics2D g2d = out.createGraphics();

						g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
							RenderingHints.VALUE_INTERPOLATION_BICUBIC);

						g2d.drawImage(image, 0, 0, tW, tH, null);

						final DoublePoint3 point = linePoints.get(0);
						final DoublePoint3 linePoint2 = linePoints.get(1);

						// Maps projected coordinates to pixels: a screenX of 0 lands at tW/2 and
						// -1.5 lands at 0. Y is negated because screen y grows upward while image
						// rows grow downward, so a screenY of 1.0 maps to row 0 and -1.0 maps to
						// tH.
						final double x = ((0.5d * pWidth + projection.screenX(point)) * tW) /
							pWidth;
						final double y = ((projection.screenY(point) * -1d + 0.50d * pHeight) *
							tH) / pHeight;

						final double x2 = ((0.5d * pWidth + projection.screenX(linePoint2)) * tW) /
							pWidth;
						final double y2 =
							((projection.screenY(linePoint2) * -1d + 0.50d * pHeight) * tH) / pHeight;

						ShapePainter.drawLine(g2d, new Point22(x, y), new Point22(x2, y2),
							Color.GREEN, new BasicStroke(2f), null);

						final double midpointX = (x + x2) * 0.5d;
						final double midpointY = (y + y2) * 0.5d;

						final double range = VectorMath.distance(point, linePoint2);

						final String magnitudeString = CollectionUtils.formatDistance(range, 3,
							0);

						IconLoader2.drawLabel(midpointX, midpointY, magnitudeString, true,
							true, Color.GRAY, Color.GREEN, 0, 0, 10,
							StyleAppearances.fontAttributes, g2d, true);

						// This line keeps the first endpoint's x, so it is vertical in the image;
						// its label is point.y minus linePoint2.y, which is negative when the
						// second endpoint is higher.
						ShapePainter.drawLine(g2d, new Point22(x, y), new Point22(x, y2),
							Color.ORANGE, new BasicStroke(2f), null);

						final double midpointY2 = (y + y2) * 0.5d;

						final String magnitudeString2 = CollectionUtils.formatDistance(point
							.y - linePoint2.y, 3, 0);

						IconLoader2.drawLabel(x, midpointY2, magnitudeString2, true, true,
							Color.GRAY, Color.GREEN, 0, 0, 10,
							StyleAppearances.fontAttributes, g2d, true);

						// The graphics context is released once all drawing is done and before out
						// is written.
						g2d.dispose();

						ImageWriter.write(out, folder.resolve(filePrefix + format
							.getExtension()), format);
					}

					// Each measurement curve gets the shared attribute and curve1's minimum x, y
					// and z, whether or not an image was made.
					newCurve.configure(attributeBuilder.build(), null, curve1.getMinX(),
						curve1.getMinY(), curve1.getMinZ(), true);
				}
			}

			offset += step;
		}
		while (!(offset >= totalLength));

		if (!anyFound)
		{
			Log.logger.error(STRINGS[13]);
		}

		return anyFound ? curve1 : null;
	}

	@Override public List<ServiceBinding> loadCandidates()
	{
		// Offers two bindings, both for the Curve type, each pairing a Messages built from one
		// table entry with another table entry.
		return CollectionUtils.listOf(new ServiceBinding(Curve.class, new Messages(
			STRINGS[6]), STRINGS[12]), new ServiceBinding(
				Curve.class, new Messages(STRINGS[8]),
				STRINGS[10]));
	}
}
