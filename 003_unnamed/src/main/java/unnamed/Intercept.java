/*
 * Estimates a position, a unit direction and a fit error from sampled points and stores them in an
 * Intercept. fromSamples is the core: it fits the points, repeatedly discards high-error samples,
 * then averages the survivors for the position. fromScene, fromPoint and fromHit each gather
 * samples from a scene in a different way before calling it, and fromScene and fromHit then flip
 * the direction against a locator position. fromHitPoint is a shortcut into fromScene, and trace
 * moves a line into another scene, fits there and returns the result as a Plane.
 */
package unnamed;

import app.IsolatedFilter;
import annotations.NotNull;
import geom.ComplexCoordinate;
import geom.Matrix2;
import geom.Point32;
import geom.Transform;
import geom.Vector3;
import geom.Vector5;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jogamp.vecmath.Tuple3d;

public class Intercept {
	/**
	 * Error level below which fromSamples stops trimming when trimming is requested.
	 */
	public static final double EPSILON_MICRO = 1e-6;
	public static final double EPSILON_FINE = 1e-5;
	public static final double EPSILON_SMALL = 1e-4;
	public static final double EPSILON_MEDIUM = 1e-2;
	public static final double UNIT = 1.0;
	public static final double EPSILON_LARGE = 1e-1;

	/**
	 * Mean of the samples kept by the last fit; stays null when there were too few samples.
	 */
	public Point32 position = null;
	public boolean valid = false;
	public Vector3 direction = null;
	/**
	 * Error reported by EllipsoidFitter.computeError on the last pass; positive infinity until a
	 * fit completes.
	 */
	public double distance = Double.POSITIVE_INFINITY;
	public boolean checked = false;
	/**
	 * Set only by fromHit, and only when the hinted locator exists and the direction was oriented
	 * against it.
	 */
	public boolean onSurface = false;

	/**
	 * Seven text fragments used for toString output and log messages, filled once when the class
	 * loads.
	 */
	private static final String[] messages;
	static {
		// Decodes the string table from two length-prefixed encoded parts
		String[] strings = new String[7];
		int stringIndex = 0;
		String encodedString = "";
		int stringLength = encodedString.length();
		int chunkSize = 20;
		int lastIndex = -1;
		int key = 89;
		boolean secondPart = false;
		while(true) {
			lastIndex++;
			String chunk = encodedString.substring(lastIndex, lastIndex + chunkSize);
			char[] chars = chunk.toCharArray();
			int decodeIndex = 0;
			do {
				// Each character is XOR-ed with the part's key combined with one of seven
				// characters chosen by the index modulo 7.
				chars[decodeIndex] = (char)(chars[decodeIndex] ^ (key ^ (decodeIndex % 7 == 0 ? 'l' : decodeIndex % 7 == 1 ? 'w' : decodeIndex % 7 == 2 ? 'Y' : decodeIndex % 7 == 3 ? 'T' : decodeIndex % 7 == 4 ? '!' : decodeIndex % 7 == 5 ? 'b' : '\n')));
				decodeIndex++;
			} while(decodeIndex < chars.length);
			String decoded = new String(chars).intern();
			strings[stringIndex++] = decoded;
			lastIndex = lastIndex + chunkSize;
			if(lastIndex < stringLength) {
				// The character right after a chunk gives the length of the next chunk.
				chunkSize = encodedString.charAt(lastIndex);
				continue;
			}
			if(secondPart) {
				break;
			}
			encodedString = "";
			stringLength = encodedString.length();
			chunkSize = 31;
			lastIndex = -1;
			key = 16;
			secondPart = true;
		}
		messages = strings;
	}

	@Override
	public String toString() {
		// An unfitted Intercept gets a fixed text; otherwise direction, position and distance are
		// joined between table fragments.
		if(this.position == null || this.direction == null) {
			return messages[1];
		}
		double xDir = this.direction.x;
		double yDir = this.direction.y;
		double zDir = this.direction.z;
		double xPos = this.position.x;
		double yPos = this.position.y;
		double zPos = this.position.z;
		double dist = this.distance;
		return  messages[4] +
				xDir + " " + yDir + " " + zDir +
				messages[2] +
				xPos + " " + yPos + " " + zPos +
				messages[3] + dist;
	}

	/**
	 * Returns a non-null Intercept in every case: with a null list, an empty list or fewer than
	 * minSamples points it is returned unfitted (valid false, position and direction null).
	 * Without fitCircle the first fit is final.
	 */
	public static Intercept fromSamples(List<?> points, int minSamples, boolean fitCircle) {
		String[] strings = ModelExporter.getStringTable();
		Intercept fit = new Intercept();
		boolean encoded = strings != null;
		if(points == null || points.isEmpty() || points.size() < minSamples) {
			return fit;
		}
		Vector3 normal = new Vector3(0.0, 0.0, 0.0);
		double[] coords = new double[3];
		double[] parameters = new double[4];
		// The mask marks which samples still take part: 1 kept, 0 discarded.
		short[] mask = new short[points.size()];
		for(int i = 0; i < points.size(); i++) {
			mask[i] = 1;
		}
		double[] errors = new double[points.size()];
		double error = Double.POSITIVE_INFINITY;
		boolean found = false;
		int length = mask.length;
		while(!found) {
			error = EllipsoidFitter.computeError(points, mask, errors, coords, parameters);
			// Stops once trimming is off or the error is under EPSILON_MICRO; without a string
			// table the loop exits here.
			if(!fitCircle || error < EPSILON_MICRO) {
				found = true;
				if(!encoded) {
					break;
				}
			}
			double factor = 0.5;
			int bins = 100;
			Histogram hist = new Histogram(errors, mask, bins);
			double min = hist.getMinValue();
			int[] counts = hist.getCounts();
			long total = hist.getTotal();
			double width = hist.getBinWidth();
			int cumulative = 0;
			double highThreshold = 0.0;
			// with a string table present the first bin is taken without the bound check
			for(int bin = 0; bin < counts.length - 1 || (encoded && bin == 0); bin++) {
				double lowThreshold = min + bin * width;
				highThreshold = min + (bin + 1) * width;
				cumulative += counts[bin];
				if(cumulative > factor * total) {
					break;
				}
			}
			int count = 0;
			// At most half of the previous survivor count is kept, e.g. 40 survivors give a limit
			// of 20.
			int limit = (int)(length * factor);
			for(int index = 0; index < errors.length; index++) {
				if(mask[index] == 1) {
					// Samples at or above the threshold are dropped; of the rest, only the first
					// limit in list order stay.
					if(errors[index] >= highThreshold) {
						mask[index] = 0;
						if(!encoded) {
							continue;
						}
					}
					if(count < limit) {
						count++;
						if(encoded) {
							mask[index] = 0;
						}
					} else {
						mask[index] = 0;
					}
				}
			}
			// Trimming below minSamples ends the loop, so the last fit's coefficients are used.
			if(count < minSamples) {
				found = true;
				if(!encoded) {
					break;
				}
			}
			length = count;
		}
		// The first three fitted coefficients become the direction after normalizing.
		normal.set(coords);
		normal.normalize();
		double[] mean = new double[3];
		VectorStatistics.averageInto(points, mask, mean);
		fit.position = new Point32(mean[0], mean[1], mean[2]);
		fit.valid = true;
		fit.direction = normal;
		fit.distance = error;
		return fit;
	}

	/**
	 * Collects samples from layers that fall inside a sphere of the given radius around anchor,
	 * fits them through fromSamples, and returns null if nothing was gathered or the fit has no
	 * direction.
	 */
	public static Intercept fromScene(Point32 anchor, AppContext4 scene, double radius, List<Catalog> types, int minPoints, List<SceneItem> includeDocuments, boolean ignoreTolerance, int excludeDocument, boolean normalize, boolean filter) {
		String[] strings = ModelExporter.getStringTable();
		Sphere3 sphere = new Sphere3(null, scene);
		sphere.setRadius(radius, false);
		sphere.attachTo(anchor, scene, false);
		sphere.updateBounds();
		Map catalogItems = null;
		List filters = new ArrayList();
		filters.add(new IsolatedFilter(sphere));
		catalogItems = ModelExporter.buildLayers(filters, types, includeDocuments, minPoints, ignoreTolerance, excludeDocument, null, 0, ItemImpl::new, catalogItems);
		if (catalogItems == null) {
			return null;
		} else {
			List points = new ArrayList();
			Point32 locatorPoint = null;
			Iterator<Map.Entry> iterator = catalogItems.entrySet().iterator();
			while(iterator.hasNext()) {
				Map.Entry entry = iterator.next();
				Catalog catalog = (Catalog)entry.getKey();
				List<?> items = (List<?>)entry.getValue();
				// The first locator found across all catalogs is mapped into scene coordinates and
				// later used to orient the result.
				if(!CollectionUtil.isEmpty((Collection)items) || strings != null) {
					AppContext4 itemScene = catalog.createBuilder();
					if(itemScene != null && locatorPoint == null) {
						PageAccount document = itemScene.getPageAccount();
						if(document != null) {
							Iterator<?> featureIterator = items.iterator();
							// with a string table present the first element is taken unchecked
							boolean skipCheck = strings != null;
							while(skipCheck || featureIterator.hasNext()) {
								skipCheck = false;
								Locator locator = document.findLocator(((ScanPoint)featureIterator.next()).getLocatorId());
								if(locator != null) {
									locatorPoint = Services.transformPoint(locator.getOrigin(), itemScene, scene);
									if(strings == null) {
										break;
									}
								}
							}
						}
					}
					// When the catalog's scene has a transform relative to scene, each item is
					// wrapped in a Context carrying that transform; otherwise the raw items are
					// added.
					Transform transform = Services.relativeTransform(itemScene, scene);
					if(transform != null) {
						Iterator<?> featureIterator = items.iterator();
						boolean skipCheck = strings != null;
						while(skipCheck || featureIterator.hasNext()) {
							skipCheck = false;
							Context context = Context.of(((ScanPoint)featureIterator.next()));
							context.setTransform(new Matrix2(transform));
							points.add(context);
						}
						if(strings == null) {
							continue;
						}
					}
					points.addAll(items);
				}
			}
			// At least PlaneFitOptions.minSamples samples are required, or a fixed share of all
			// gathered samples if that is larger.
			int sampleCount = Math.max(PlaneFitOptions.minSamples, (int)(PlaneFitOptions.sampleRatio * points.size()));
			Intercept shape = Intercept.fromSamples(points, sampleCount, filter);
			if(shape != null && shape.direction != null) {
				if(normalize) {
					Vector3 normal = shape.direction;
					VectorMath.setLength(normal, PlaneFitOptions.normalLength);
				}
				if(locatorPoint != null) {
					Vector3 scaledNormal = new Vector3(VectorMath.difference(locatorPoint, anchor));
					// Negating on a positive dot product leaves the direction with a non-positive
					// dot against the locator offset.
					if(VectorMath.dot((Vector5)shape.direction, (Vector5)scaledNormal) > 0.0) {
						shape.direction.negate();
					}
				}
				return shape;
			} else {
				return null;
			}
		}
	}

	/**
	 * Gathers up to 100 samples around point and fits them once without trimming; logs and returns
	 * null if fewer than PlaneFitOptions.minSamples are found.
	 */
	public static Intercept fromPoint(@NotNull Point32 point, AppContext4 scene, double radius, List<ScanPoint> items) {
		int searchCapacity = 100;
		int minimum = PlaneFitOptions.minSamples;
		List samples = PointSearch.collectAlong(point, scene, searchCapacity, radius, items, minimum);
		if(samples != null && samples.size() >= minimum) {
			return Intercept.fromSamples(samples, minimum, false);
		} else {
			Log.logger.error(messages[5]);
			return null;
		}
	}

	/**
	 * Fits points reached by walking from the sample nearest to point inside one catalog;
	 * filterFactor sets the search spacing and the nearest-sample reach of 30 times that value
	 * (0.01 gives 0.3).
	 */
	public static Intercept fromHit(@NotNull Catalog targetCatalog, @NotNull Point32 point, int locatorHint, double radius, int minimum, double filterFactor) {
		int searchCapacity = 100;
		double diameter = filterFactor;
		double neighborDistance = 30.0 * diameter;
		AppContext4 targetScene = targetCatalog.createBuilder();
		PageAccount document = targetScene != null ? targetScene.getPageAccount() : null;
		HashMap cache = new HashMap();
		ArrayList filters = new ArrayList();
		filters.add(targetCatalog);
		List searchItems = ModelExporter.buildFromPoint(point, targetScene, radius, null, filters, null, false, 0, PointFeature::new, 0, cache);
		// The cache only serves the build call and is invalidated right after it.
		CachedSceneNode.invalidateMap(cache);
		if(CollectionUtil.isEmpty((Collection)searchItems) || searchItems.size() < minimum) {
			Log.logger.debug(messages[6] + ((searchItems != null ? searchItems.size() : 0) + ""));
			return null;
		}
		PointSearch search = new PointSearch(searchCapacity, diameter, searchItems, targetScene);
		search.build();
		// Without a sample within neighborDistance there is no start for the walk, so the method
		// gives up.
		ScanPoint start = search.findNearest(point, neighborDistance);
		if(start == null) {
			Log.logger.debug(messages[0]);
			return null;
		}
		ResultSelector walker = new ResultSelector(search, start);
		List pathPoints = walker.select(minimum, minimum);
		if(pathPoints == null) {
			return null;
		}
		Intercept shape = Intercept.fromSamples(pathPoints, minimum, false);
		if(shape == null || shape.direction == null) {
			return null;
		}
		Locator locator = document != null ? document.findLocator(locatorHint) : null;
		if(locator != null) {
			// Orients the direction so its dot product with the offset between the locator anchor
			// and point is not positive.
			Vector3 toLocator = new Vector3(VectorMath.difference((ComplexCoordinate)locator.getAnchor(), (ComplexCoordinate)point));
			if(VectorMath.dot((Vector5)shape.direction, (Vector5)toLocator) > 0.0) {
				shape.direction.negate();
			}
			shape.onSurface = true;
		}
		return shape;
	}

	/**
	 * Fits within a sphere for a single catalog, using its legacy builder as the scene, a minimum
	 * of 2 points and trimming enabled.
	 */
	public static Intercept fromHitPoint(Point32 anchor, double radius, Catalog types, boolean normalize) {
		if(anchor == null || types == null) {
			return null;
		}
		List<Catalog> catalogs = new ArrayList<Catalog>();
		catalogs.add(types);
		AppContext4 scene = types.createBuilderLegacy();
		return Intercept.fromScene(anchor, scene, radius, catalogs, 2, null, false, 0, normalize, true);
	}

	/**
	 * Maps the line anchor and normal into toScene, fits there through fromScene, and rejects fits
	 * whose error exceeds radius2. The remaining arguments pass to fromScene in order.
	 */
	public static Plane trace(Point32 lineAnchor, Vector3 lineNormal, AppContext4 fromScene, AppContext4 toScene, double radius, List<Catalog> types, int minimum, List<SceneItem> excludeDocuments, boolean includeDocuments, int numPoints, boolean normalize, boolean extrude, double radius2) {
		Point32 projectedAnchor = Services.transformPoint(lineAnchor, fromScene, toScene);
		Vector3 projectedNormal = Services.transformVector(lineNormal, fromScene, toScene);
		Intercept planeFit = Intercept.fromScene(projectedAnchor, toScene, radius, types, minimum, excludeDocuments, includeDocuments, numPoints, normalize, extrude);
		if(planeFit == null || planeFit.direction == null || planeFit.distance > radius2) {
			return null;
		}
		Vector3 normal = new Vector3(planeFit.direction);
		// The fitted direction is flipped to agree with the projected line normal when that
		// exists.
		if(projectedNormal != null && VectorMath.dot((Vector5)normal, (Vector5)projectedNormal) < 0.0) {
			normal.negate();
		}
		Plane prism = new Plane();
		// The plane origin is the anchor as passed in, not the projected one.
		prism.setOrigin((Tuple3d)lineAnchor);
		prism.setNormal(normal, false);
		return prism;
	}
}
