/*
 * Finds the region around a start point and returns a projected box that bounds it. computeRegion
 * gathers entities whose bounds meet a sphere of radius maxDistance around the point and whose
 * mesh size matches the tolerance. It feeds their elements that lie inside the sphere into a
 * RegionGrid seeded at the point, grows the region, then boxes the grown elements in a projection
 * chosen from the enabled axes. Progress goes to the session reporter: the entity pass fills 0 to
 * 0.3, and the grid fills 0.3 to 1.0 through ScaledProgressListener. cancel may be called while
 * computeRegion runs; the shared flag is checked between stages and passed to the grid growth.
 */
package unnamed;

import ui.Element2;
import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.DoubleMatrix4;

import annotations.NotNull;

import filters.PredicateFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * The region finder collects the entities around a start point and builds the
 * bounds of the region they form.
 * 
 */
public class RegionFinder {

	private Element2 filter;
	private DoublePoint3 startPoint;
	public GeometryModel geometryModel;
	final SolverSession progressReporter;
	private double tolerance;
	/**
	 * Passed unchanged to each entity's element collection.
	 */
	private Map<EntityInstance, EntityInstance> transformCache;
	private final AtomicBoolean cancelled;
	private double maxDistance;
	private double smoothing;
	/**
	 * Entries 0, 1 and 2 are read as the x, y and z axes, and the count of true entries picks the
	 * projection mode in computeRegion.
	 */
	private final boolean[] enabledAxes;
	private Project2 searchContext;
	/**
	 * Filled once by the static initializer and only indexed by the log calls.
	 */
	final static private String[] logMessages;

	public RegionFinder(@NotNull SolverSession progressListener,
			double tolerance,
			@NotNull DoublePoint3 pointOnRegion,
			Project2 searchContext,
			double maxDistance,
			double smoothing,
			@NotNull Element2 filter,
			@NotNull boolean[] enabledAxes,
			Map<EntityInstance, EntityInstance> transformCache) {
		this.progressReporter = progressListener;
		this.startPoint = pointOnRegion;
		this.searchContext = searchContext;
		this.maxDistance = maxDistance;
		this.filter = filter;
		this.enabledAxes = enabledAxes;
		this.transformCache = transformCache;
		this.tolerance = tolerance;
		// Smoothing below 0.001, negatives included, turns area search off, and larger values are
		// capped at 1. So 0.0005 becomes 0, 0.4 stays 0.4 and 1.7 becomes 1.
		if (smoothing < .001) {
			smoothing = 0.0;
		} else {
			smoothing = Math.min(smoothing, 1.0);
		}
		this.smoothing = smoothing;
		this.cancelled = new AtomicBoolean(false);
	}

	/**
	 * Subroutine for computing the region of connecting entities around a selected
	 * point.
	 * 
	 * @return Region found.
	 */
	final ProjectedBox computeRegion() {
		// Adding the entities takes 30% of the progress, growing the grid the
		// other 70%.
		int state = SolverSession.getMode();
		Log2.log(logMessages[5] + this.cancelled);
		double compiledW = .3;
		double boundsW = 1.0 - compiledW;

		if (SolverSession.DEBUG) {
			Log2.log(logMessages[7]);
		}
		ProjectView vProject = null;
		if (this.searchContext != null) {
			vProject = this.searchContext.getView();
		}
		LayerModel meshGeometry = null;
		if (vProject != null) {
			meshGeometry = vProject.getMesh();
		}
		// Without a search context, its view or the view's mesh there is nothing to search, so the
		// result is null.
		if (meshGeometry == null) {
			return null;
		}

		// Now, we must locate all elements within the bounds of the search
		SphereItem searchRegion = new SphereItem(null, this.searchContext);
		searchRegion.setCenterPoint(this.startPoint);
		searchRegion.setRadius(this.maxDistance, false);
		searchRegion.refresh();
		// The sphere's bounds preselect entities, and its isInside test later keeps single
		// elements.
		Body aabb = searchRegion.getBounds();
		if (!Body.isValid(aabb)) {
			return null;
		}
		Predicate<Element3> elementMatcherRegion = (gd) -> gd.getPosition() != null
				&& searchRegion.isInside(gd.getPosition().x, gd.getPosition().y, gd.getPosition().z);
		List patches = meshGeometry.getPatches();
		Predicate modelPredicate = meshGeometry.getPatchFilter();
		// The tolerance is mapped to a mesh size index, and only entities built at that index are
		// merged below.
		int targetMeshSize = meshGeometry.getMeshSizes().indexFor(this.tolerance);

		Predicate<Entity> entityMatcher = (t) -> {
			if (!t.getBounds(true).intersects(searchRegion.getBounds())) {
				return false;
			}
			return true;
		};
		Set<Entity> entities = new HashSet<>();
		// A cancel seen here returns before any grid exists, so nothing needs disposing.
		if (this.cancelled.get()) {
			Log.logger.error(logMessages[6]);
			return null;
		}
		vProject.findEntities(entityMatcher, entities);

		// Filter out all that don't match the current meshSize
		List<Entity> combineEntities = new ArrayList<>();
		for (Entity t : entities) {
			if (t.getMeshSize() == targetMeshSize) {
				combineEntities.add(t);
			}
		}
		if (SolverSession.DEBUG) {
			Log2.log(logMessages[9] + combineEntities.size());
		}
		// Now we must merge them into one geometry model
		RegionGrid stitchedGeometry = new RegionGrid(100, this.tolerance, this.searchContext);
		// Grid progress p is reported as 0.3 + 0.7p, so growth fills the range after the entity
		// pass; at p = 0.5 the session sees 0.65.
		stitchedGeometry.addProgressListener(new ScaledProgressListener(this, compiledW, boundsW));

		// Growth later starts from this seed region at the start point.
		GridRegion model = stitchedGeometry.addSeed(new GridSeed(this.startPoint));

		// Now we need to step through and ask the library to add them into the
		// processing.
		final AtomicInteger counter = new AtomicInteger(0);
		Consumer<Element3> addModel = (gd) -> {
			stitchedGeometry.add(gd);
			counter.getAndIncrement();
		};
		double perElement;
		// Each entity advances progress by an equal share of 0.3, so with 4 entities each adds
		// 0.075. With no entities the pass reports only 0.
		if (combineEntities.size() != 0) {
			perElement = compiledW / combineEntities.size();
		} else {
			perElement = 0.0;
		}
		double cumulative = 0.0;

		this.progressReporter.report(new StatusEvent(SolveState.ON_GOING).withProgress(0.0));
		int totalAdded = 0;
		for (Entity s : combineEntities) {
			if (this.cancelled.get()) {
				// Stop processing.
				stitchedGeometry.dispose();
				return null;
			}
			totalAdded++;
			if (SolverSession.DEBUG) {
				Log2.log(logMessages[1] + s.getId() + logMessages[11] + totalAdded + "" + combineEntities.size());
			}
			try {
				Predicate bakedPredicate = PredicateFactory
						.create(patches, meshGeometry.getLayout(), modelPredicate, s.getBounds(true), this.searchContext);
				// NONE skips the entity's elements but still advances progress. A null predicate
				// adds no filter, so only the sphere test applies.
				if (bakedPredicate != PredicateFactory.NONE) {
					Predicate<Element3> combined = elementMatcherRegion;
					if (bakedPredicate != null) {
						combined = combined.and(bakedPredicate);
					}
					((EntityInstance) s).collectElements(addModel, combined, false, false, null, this.transformCache, true);
				}
				cumulative += perElement;
				this.progressReporter.report(new StatusEvent(SolveState.ON_GOING)
						.withProgress(cumulative));
			} catch (Exception e) {
				// A failing entity is printed and skipped, and its progress share is not added, so
				// the pass can end below 0.3.
				e.printStackTrace();
			}
		}

		// Generate the mesh models
		List<GridRegion> meshModels = null;
		try {
			boolean usingAreaSearch = this.smoothing > 0;

			if (SolverSession.DEBUG) {
				Log2.log(logMessages[2]);
			}
			if (usingAreaSearch) {
				// We "dilate" the model by expanding it a bit to include surroundings that
				// are similar.
				int dim = 1;

				// With dim 1 the examined volume is 3 × 3 × 3 = 27, and minMatch is that times the
				// smoothing. At smoothing 0.5 a region's NeighborCount count must exceed 13.5 to
				// pass the grow predicate.
				int mScale = dim * 2 + 1;
				int examineVolume = mScale * mScale * mScale;
				double minMatch = this.smoothing * examineVolume;

				// We want to search around adjascent entities.
				stitchedGeometry.setDilation(dim);
				model.setData(new NeighborCount(examineVolume, examineVolume, examineVolume));
				// Data that is not a NeighborCount is rejected.
				meshModels = stitchedGeometry.grow(model, (dataIn) -> {
					Object r = dataIn.getData();
					// If we match the threshold for how many entities must be present, we can
					// accept.
					if (r instanceof NeighborCount) {
						NeighborCount statistic = (NeighborCount) r;
						if (statistic.getCount() > minMatch) {
							return true;
						}
						return false;
					}
					return false;
				}, this.cancelled);
			} else {
				// Without smoothing the grid grows with no acceptance predicate.
				meshModels = stitchedGeometry.grow(model, null, this.cancelled);
			}

			stitchedGeometry.dispose();

			if (SolverSession.DEBUG) {
				Log2.log(logMessages[4]);
			}
		} catch (Exception e) {
			// A failure during growth is printed and meshModels may stay null, which the emptiness
			// check below turns into a null result.
			e.printStackTrace();
		}

		// Progress reaches 1.0 before the result checks, so a run that ends in null still reports
		// completion.
		this.progressReporter.report(new StatusEvent(SolveState.ON_GOING).withProgress(1.0));
		if (CollectionUtils.isEmpty(meshModels)) {
			// Make sure we have something valid
			return null;
		}
		if (this.cancelled.get()) {
			return null;
		}

		if (SolverSession.DEBUG) {
			Log2.log(logMessages[0] + meshModels.size() + logMessages[3] + counter.get());
		}
		DoubleMatrix4 transform = TransformLookup.getTransform(this.searchContext, this.filter, false);

		// With exactly one enabled axis the transform is aligned to it; with two,
		// no fitted projection is searched.
		boolean fitToPoints = true;
		int enabledCount = 0;
		for (boolean axisEnabled : this.enabledAxes) {
			enabledCount += axisEnabled ? 1 : 0;
		}
		// Two enabled axes keep the base transform and skip fitting. One enabled axis, checked in
		// x, y, z order, premultiplies the transform by a projection aligned to that axis before
		// fitting. Zero or three go straight to fitting.
		if (enabledCount == 2) {
			fitToPoints = false;
		} else if (enabledCount == 1) {
			DoubleVector3 axis;
			if (this.enabledAxes[0]) {
				axis = VectorMath.xAxis();
			} else if (this.enabledAxes[1]) {
				axis = VectorMath.yAxis();
			} else {
				axis = VectorMath.zAxis();
			}
			Projection axisProjection = new Projection();
			axisProjection.alignTo(axis, true);
			transform = Matrices.multiply(axisProjection.getMatrix(), transform);
		}
		// The inverse of the transform maps element positions into the frame of the default box.
		DoubleMatrix4 inverse = new DoubleMatrix4(transform);
		inverse.invert();
		final Projection projection = new Projection(inverse);

		// Extract the bounds from it, if it has any.
		BoundingBox boundingX = new BoundingBox();
		List<DoublePoint3> points = new ArrayList<>();
		for (GridRegion mModel : meshModels) {
			// In mode 0 an empty region is not skipped here, but its loop adds nothing.
			if (CollectionUtils.isEmpty(mModel.getElements()) && state != 0) {
				continue;
			}

			for (Element3 sMesh : mModel.getElements()) {
				// The box takes projected positions while points keeps the raw ones, because the
				// fitter derives its own projection from them.
				boundingX.include(projection.apply(sMesh.getPosition()));
				points.add(sMesh.getPosition());
			}
		}

		BoundingBox withCollision = boundingX;
		if (!BoundingBox.isValid(withCollision)) {
			return null;
		}

		if (SolverSession.DEBUG) {
			Log2.log(logMessages[8]);
		}
		Projection fitProjection = null;
		if (fitToPoints) {
			// The y axis is offered as the preferred direction when any axis is enabled; with none
			// the fitter gets null.
			DoubleVector3 basePreferred = enabledCount > 0 ? VectorMath.yAxis() : null;
			fitProjection = ProjectionFitter.fit(points, basePreferred);
			if (fitProjection != null) {
				withCollision = new BoundingBox();
				for (DoublePoint3 p : points) {
					withCollision.include(fitProjection.apply(p));
				}
			}
		}

		// If fitting was skipped, failed or gave an invalid box, the inverse projection and its
		// box are used instead.
		if (!BoundingBox.isValid(withCollision) || fitProjection == null) {
			withCollision = boundingX;
			fitProjection = projection;
		}

		ProjectedBox projector = null;
		if (BoundingBox.isValid(withCollision)) {
			// The box grows by half the tolerance per axis, so a tolerance of 0.2 gives 0.1.
			withCollision.expand(tolerance * .5, tolerance * .5,
					tolerance * .5);
			projector = ProjectedBox.fromBounds(fitProjection,
					this.searchContext,
					withCollision.getMin().x,
					withCollision.getMin().y,
					withCollision.getMin().z,

					withCollision.getMax().x,
					withCollision.getMax().y,
					withCollision.getMax().z);

		}

		return projector;
	}

	/**
	 * Notify the builder that the operation should be cancelled.
	 */
	final void cancel() {
		// The atomic flag lets a call from another thread reach the running computeRegion at its
		// next check and reach the grid growth it was passed to.
		this.cancelled.set(true);
		Log2.log(logMessages[10] + this.cancelled);
	}

	static {
		// Entries are read as chunks, and the length of each chunk after the first is the
		// character that follows the previous chunk. Each chunk goes through decode with its
		// block's salt. When the first block runs out, a second block is read once with its own
		// starting length and salt.
		String[] decoded = new String[12];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u0011';
		int position = -1;
		int salt = 3;
		boolean lastBlock = false;
		while (true) {
			position++;
			decoded[count++] = decode(data.substring(position, position + chunkLength), salt);
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastBlock) {
				break;
			}
			// Continue with the second block of encoded text.
			data = "";
			dataLength = data.length();
			chunkLength = '$';
			position = -1;
			salt = 5;
			lastBlock = true;
		}
		logMessages = decoded;
	}

	// Each chunk is XOR-decoded with a position-dependent key; the first
	// character is decoded before the length is checked.
	private static String decode(String chunk, int salt) {
		// Each character at index i is XORed with the salt XOR the key chosen by i modulo 7, and
		// the resulting string is interned.
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int key;
			switch (index % 7) {
				case 0:
					key = 8;
					break;
				case 1:
					key = 72;
					break;
				case 2:
					key = 115;
					break;
				case 3:
					key = 64;
					break;
				case 4:
					key = 52;
					break;
				case 5:
					key = 63;
					break;
				default:
					key = 65;
					break;
			}
			chars[index] = (char) (chars[index] ^ (salt ^ key));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}
}
