/*
 * Reroutes the start and end segments of a polyline shape around obstacles, and offers two tests
 * for whether two lines meet within reach. routeSegments works on both ends in repeated passes.
 * For each end it asks ShapeGenerator for a sweep polygon and passes it to tryReplaceSegment,
 * which rebuilds the end points, refines the new end segment, writes the points into the shape and
 * appends a clearance guard to the shared obstacle list. Later sweeps therefore see the guards
 * left by earlier replacements. The loop ends when a pass makes no replacement, or returns -1 on
 * cancellation.
 */
package unnamed;

import settings.IsolateMode;

import geometry2.GeoPoint;
import geometry2.Coordinate;
import geometry2.DoublePoint3;
import geometry2.DoubleVector3;
import geometry2.Vector3;
import geometry2.FloatPoint3;

import annotations2.ParamMemberTarget;

import settings.LayerEntry;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class SegmentRouter
{
	/**
	 * Log text fragments and debug directory names, looked up by index and filled once by the
	 * static initializer.
	 */
	private static final String[] STRINGS;
	
	/**
	 * Checks run in order and the first failure returns false: length must be within
	 * rangeTolerance of limit, the directions must not be parallel, and the line intersection must
	 * lie within reach of both origins. For example, length 10 and reachFactor 1.5 give reach 15,
	 * so a distance of 12 passes and 16 fails. An origin ahead of the intersection (positive
	 * offset) must be at least its minOffset away; zero or negative offsets always pass.
	 */
	public static boolean isCrossingClear(final DoublePoint3 origin1, final DoublePoint3 origin2, final DoubleVector3 direction1, final DoubleVector3 direction2, final double length, final double limit, final double minOffset1, final double minOffset2, final double angleTolerance, final double rangeTolerance, final double reachFactor) {
		if (!MathUtil.isInRange(length, limit, rangeTolerance)) {
			return false;
		}
		if (VectorMath.areParallel(direction1, direction2, angleTolerance, false)) {
			return false;
		}
		final DoublePoint3 intersection = VectorMath.intersectLinesAt(origin1, direction1, origin2, direction2, false);
		final double reach = reachFactor * length;
		final double distance1 = VectorMath.distanceAlong((GeoPoint)intersection, (GeoPoint)origin1, (Vector3)direction1);
		final double distance2 = VectorMath.distanceAlong((GeoPoint)intersection, (GeoPoint)origin2, (Vector3)direction2);
		if (!(distance1 < reach && distance2 < reach)) {
			return false;
		}
		final double offset1 = VectorMath.dot((Vector3)VectorMath.subtract((GeoPoint)origin1, (GeoPoint)intersection), (Vector3)direction1);
		if (offset1 > 0.0 && offset1 < minOffset1) {
			return false;
		}
		final double offset2 = VectorMath.dot((Vector3)VectorMath.subtract((GeoPoint)origin2, (GeoPoint)intersection), (Vector3)direction2);
		if (offset2 > 0.0 && offset2 < minOffset2) {
			return false;
		}
		return true;
	}
	
	/**
	 * Same range, parallel and reach checks as isCrossingClear, but without the minimum-offset
	 * tests, taking the base point and vector types directly.
	 */
	public static boolean isCrossingClearLine(final GeoPoint geoPoint, final GeoPoint geoPoint2, final Vector3 vector3, final Vector3 vector4, final double length, final double limit, final double angleTolerance, final double rangeTolerance, final double reachFactor) {
		if (!MathUtil.isInRange(length, limit, rangeTolerance)) {
			return false;
		}
		if (VectorMath.areParallel(vector3, vector4, angleTolerance, false)) {
			return false;
		}
		final DoublePoint3 intersection = VectorMath.intersectLinesAt(geoPoint, vector3, geoPoint2, vector4, false);
		final double reach = reachFactor * length;
		final double distance1 = VectorMath.distanceAlong(intersection, geoPoint, vector3);
		final double distance2 = VectorMath.distanceAlong(intersection, geoPoint2, vector4);
		return distance1 < reach && distance2 < reach;
	}
	
	/**
	 * Returns the number of counted replacements, or -1 if options reports cancellation before or
	 * during a pass.
	 */
	public static int routeSegments(@ParamMemberTarget final ExportOptions2 options, @ParamMemberTarget final CircleShape shape, final List<ExtraItem> obstacles, final boolean strict, final int depth, final Map<Header, Header> headerMap, final boolean notifyChange, final boolean extendStart, final boolean extendEnd, @ParamMemberTarget final String logPrefix) {
		// a null guard makes every end eligible and counts failed replacements as routed
		final int[] guard = RuntimeFlags.get();
		final BundleBase bundle = shape.getBundle();
		final ContentProject project = (shape.getParent() != null) ? shape.getParent().getProject() : null;
		final float thickness = shape.getThickness(false);
		int routed = 0;
		// Working copy, so the guards added here and in tryReplaceSegment never go into the
		// caller's list.
		final List routeObstacles = new ArrayList<ExtraItem>();
		if (!CollectionUtils.isEmpty((Collection)obstacles)) {
			routeObstacles.addAll(obstacles);
		}
		final DoublePoint3 start = new DoublePoint3(shape.getPoint(0, false));
		final DoublePoint3 second = new DoublePoint3(shape.getPoint(1, false));
		// With exactly two points the start guard already covers the whole shape, so no end guard
		// is built.
		final DoublePoint3 beforeEnd = (shape.getPointCount() > 2) ? new DoublePoint3(shape.getPoint(shape.getPointCount() - 2, false)) : null;
		final DoublePoint3 end = (shape.getPointCount() > 2) ? new DoublePoint3(shape.getPoint(shape.getPointCount() - 1, false)) : null;
		final PolygonShape startGuard = new PolygonShape(null, bundle);
		// Guards are wider than the shape by CLEARANCE_FACTOR, so a sweep cannot come back along
		// the current end segments.
		final double clearance = Constants.CLEARANCE_FACTOR * shape.getThickness(false);
		startGuard.setSegment(start, second, clearance);
		startGuard.refresh();
		routeObstacles.add(new LayerEntry(startGuard, IsolateMode.EXCLUDE));
		if (beforeEnd != null && end != null) {
			final PolygonShape endGuard = new PolygonShape(null, bundle);
			endGuard.setSegment(beforeEnd, end, clearance);
			endGuard.refresh();
			routeObstacles.add(new LayerEntry(endGuard, IsolateMode.EXCLUDE));
		}
		// Successful replacements per side, where index 0 is the start and 1 is the end;
		// attempts[side] + 1 numbers that side's debug subdirectory.
		final int[] attempts = { 0, 0 };
		// A null debugDirectory gives null debug paths all the way down to tryRefineStep.
		final Path debugRoot = (options.debugDirectory != null) ? options.debugDirectory.resolve(SegmentRouter.STRINGS[1]) : null;
		int iterations = 0;
		long totalMillis = 0L;
		// repeat until neither end of the shape could be rerouted any more
		while (true) {
			if (options.isCancelled()) {
				return -1;
			}
			boolean improved = false;
			for (int side = 0; side < 2; ++side) {
				if (options.isCancelled()) {
					return -1;
				}
				// Side 0 runs when extendStart is set or guard is null; side 1 runs when extendEnd
				// is set or guard is null. With a guard present, extendStart true and extendEnd
				// false, only the start is tried.
				if ((side != 0 || extendStart || guard == null) && (side != 1 || extendEnd || guard == null)) {
					// Indices are recomputed on every pass because a replacement can change the
					// point count.
					final int tipIndex = (side == 0) ? 0 : (shape.getPointCount() - 1);
					final int innerIndex = (side == 0) ? 1 : (shape.getPointCount() - 2);
					final DoublePoint3 tip = new DoublePoint3(shape.getPoint(tipIndex, false));
					final DoublePoint3 inner = new DoublePoint3(shape.getPoint(innerIndex, false));
					// inner now holds the vector from the tip toward its neighbour, used as the
					// sweep direction.
					VectorMath.subtractInPlace(inner, tip);
					final Stopwatch stopwatch = new Stopwatch();
					final int attempt = attempts[side] + 1;
					final Path sideDebugPath = (debugRoot != null) ? debugRoot.resolve(SegmentRouter.STRINGS[4] + side).resolve(SegmentRouter.STRINGS[14] + attempt) : null;
					final PolygonShape sweep = ShapeGenerator.buildSweepItem(tip, inner, thickness, bundle, project, options, routeObstacles, strict, depth, headerMap, side, sideDebugPath, logPrefix);
					final long millis = stopwatch.elapsedMillis();
					options.logger.write(SegmentRouter.STRINGS[18], logPrefix + SegmentRouter.STRINGS[13] + side + SegmentRouter.STRINGS[6] + Log.formatDuration(millis), true);
					totalMillis += millis;
					++iterations;
					// A null sweep leaves improved unchanged for this side and only the fallback
					// line below is logged.
					if (sweep != null) {
						options.logger.write(SegmentRouter.STRINGS[8], logPrefix + SegmentRouter.STRINGS[7] + CollectionUtils.join(sweep.getVertices(false), " ") + SegmentRouter.STRINGS[11] + side + SegmentRouter.STRINGS[16] + attempt + "", true);
						if (!tryReplaceSegment(options, shape, sweep, side, routeObstacles, strict, depth, notifyChange, sideDebugPath, logPrefix)) {
							options.logger.write(SegmentRouter.STRINGS[8], logPrefix + SegmentRouter.STRINGS[9], true);
							// With a guard, a failed replacement moves straight to the next side
							// without being counted.
							if (guard != null) {
								continue;
							}
						}
						++attempts[side];
						++routed;
						improved = true;
						// With a guard, this skips the log line below; without one, that line is
						// also written after a success.
						if (guard != null) {
							continue;
						}
					}
					options.logger.write(SegmentRouter.STRINGS[8], logPrefix + SegmentRouter.STRINGS[2], true);
				}
			}
			// Without a guard every non-null sweep counts, so the loop continues until
			// buildSweepItem returns null for both sides.
			if (!improved) {
				options.logger.write(SegmentRouter.STRINGS[8], logPrefix + SegmentRouter.STRINGS[3] + iterations + SegmentRouter.STRINGS[0] + Log.formatDuration(totalMillis), true);
				return routed;
			}
		}
	}
	
	private static boolean tryReplaceSegment(@ParamMemberTarget final ExportOptions2 options, @ParamMemberTarget final CircleShape shape, final PolygonShape sweep, final int side, final List<ExtraItem> obstacles, final boolean strict, final int depth, final boolean notifyChange, final Path debugPath, @ParamMemberTarget final String logPrefix) {
		// Either early return leaves the shape and the obstacle list unchanged.
		final List points = CircleShape.buildEndPoints(shape.getPointList(false), side, new DoublePoint3(sweep.getPoint(0, false)), new DoublePoint3(sweep.getPoint(1, false)), shape.getThickness(false), (options != null) ? options.logger : null, SegmentRouter.STRINGS[8], logPrefix + "\t");
		if (points == null) {
			return false;
		}
		final PolygonShape endSegment = new PolygonShape(null, shape.getBundle());
		final int tipIndex = (side == 0) ? 0 : (points.size() - 1);
		final FloatPoint3 inner = (FloatPoint3)points.get((side == 0) ? 1 : (points.size() - 2));
		final FloatPoint3 tip = (FloatPoint3)points.get(tipIndex);
		// The segment runs from inner to tip, so point 1 is the tip that refinement may move, and
		// it is copied back into the list below.
		endSegment.setSegment(new DoublePoint3(inner), new DoublePoint3(tip), shape.getThickness(false));
		endSegment.refresh();
		final Stopwatch stopwatch = new Stopwatch();
		final Path refineDebugPath = (debugPath != null) ? debugPath.resolve(SegmentRouter.STRINGS[12]) : null;
		if (!ShapeGenerator.tryRefineStep(1, endSegment, obstacles, options.getContext(), options.config, strict, depth, false, refineDebugPath, options, logPrefix + "\t")) {
			return false;
		}
		points.set(tipIndex, endSegment.getPoint(1, false));
		if (options.logger != null) {
			options.logger.write(SegmentRouter.STRINGS[8], logPrefix + SegmentRouter.STRINGS[17] + CollectionUtils.join((Coordinate)points.get(tipIndex), " "), true);
			options.logger.write(SegmentRouter.STRINGS[8], logPrefix + SegmentRouter.STRINGS[5] + Log.formatDuration(stopwatch.elapsedMillis()), true);
		}
		final Stopwatch stopwatch2 = new Stopwatch();
		// The shape is refreshed before the guard indices are read, because the new point list may
		// differ in length from the old one.
		shape.setPoints(points, shape.getThickness(false));
		shape.refresh();
		if (notifyChange) {
			// Inside this branch the second argument is always false.
			shape.markChanged(ChangeType.STRUCTURE_MODIFIED, !notifyChange);
		}
		final int guardTipIndex = (side == 0) ? 0 : (shape.getPointCount() - 1);
		final int guardInnerIndex = (side == 0) ? 1 : (shape.getPointCount() - 2);
		final DoublePoint3 guardTip = new DoublePoint3(shape.getPoint(guardTipIndex, false));
		final DoublePoint3 guardInner = new DoublePoint3(shape.getPoint(guardInnerIndex, false));
		final PolygonShape guard = new PolygonShape(null, shape.getBundle());
		guard.setSegment(guardTip, guardInner, Constants.CLEARANCE_FACTOR * shape.getThickness(false));
		guard.refresh();
		// The guard is appended to the list the caller passed in, which in routeSegments is its
		// working copy, so later sweeps avoid the new end.
		obstacles.add(new LayerEntry(guard, IsolateMode.EXCLUDE));
		final ScanReport scanReport = new ScanReport(options.source);
		scanReport.setType(JobType.DETECT);
		scanReport.setStatus(JobStatus.ONGOING);
		scanReport.setPayload(shape);
		scanReport.setKey(shape.getKey());
		// Count is the number of segments, for example 5 points give 4.
		scanReport.setCount(shape.getPointCount() - 1);
		JobScheduler.notifyListeners(new EventArgs(scanReport));
		options.logger.write(SegmentRouter.STRINGS[8], logPrefix + SegmentRouter.STRINGS[10] + (shape.getPointCount() - 1) + SegmentRouter.STRINGS[15] + Log.formatDuration(stopwatch2.elapsedMillis()), true);
		return true;
	}
	
	static {
		// Sized for the 19 entries indexed elsewhere in the class.
		final String[] decoded = new String[19];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int chunkLength = '(';
		int offset = -1;
		int key = 23;
		boolean lastBlock = false;
		// each chunk is prefixed by its length and xor-decoded with the block key and a 7-entry table
		while (true) {
			++offset;
			final char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				final int mask;
				switch (index % 7) {
					case 0:
						mask = 103;
						break;
					case 1:
						mask = 108;
						break;
					case 2:
						mask = 34;
						break;
					case 3:
						mask = 121;
						break;
					case 4:
						mask = 5;
						break;
					case 5:
						mask = 22;
						break;
					default:
						mask = 53;
						break;
				}
				// Each char is xored with the block key combined with the mask for its position
				// modulo 7.
				chars[index] = (char)(chars[index] ^ (key ^ mask));
				++index;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			// While data remains, the char right after a chunk gives the length of the next chunk.
			if (offset < dataLength) {
				chunkLength = data.charAt(offset);
				continue;
			}
			// After the first block the state is reset for a second block with its own key and
			// first chunk length; lastBlock stops the loop once that block is used up.
			if (lastBlock) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = '\u001e';
			offset = -1;
			key = 63;
			lastBlock = true;
		}
		STRINGS = decoded;
	}
}
