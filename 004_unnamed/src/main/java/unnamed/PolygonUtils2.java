/*
 * Turns a 3D polygon into a flat 2D form and answers 2D questions about flat polygons. encodeShape
 * drops repeated vertices and projects the rest into a plane built from the Newell normal and the
 * first edge. It writes the count, projected points, unit edge directions, edge lengths, 2D box
 * and, when needed, the kept indices into either a big-endian byte array or a float array, and
 * records where each region starts in a five-entry offset array. The public getters read those
 * regions back from that buffer and offset array, and for points they can read from an optional
 * scaled Polygon instead. The other methods work on lists of 2D points: containment and distance,
 * overlap, convexity, area, and a grid mask of a convex polygon.
 */
package unnamed;

import geometry.DoubleVector2;

import geometry.DoubleVector3;

import geometry.Coordinate;

import annotations.NotNull;

import java.awt.Polygon;
import java.awt.geom.Area;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;

public class PolygonUtils2 {
	/**
	 * Multiplier for turning projected coordinates into the int points of a java.awt.Polygon and
	 * back. Values are truncated, so detail finer than 1/10000 is lost: 1.23456 is stored as 12345
	 * and read back as 1.2345.
	 */
	public static final float SCALE_FACTOR = 10000f;

	public static final short VARIANT_0 = 0;
	public static final short VARIANT_1 = 1;
	public static final short VARIANT_2 = 2;
	public static final short VARIANT_3 = 3;
	public static final short VARIANT_4 = 4;

	public static final String KEY_G;
	public static final String KEY_H;
	public static final String KEY_I;
	public static final String KEY_J;
	public static final String KEY_K;
	public static final String KEY_L;
	private static final String[] STRINGS;

	static {
		// decode the string table
		String[] strings = new String[18];
		// Each pass walks its source string in chunks. The first chunk is five chars long, and the
		// char after each chunk gives the length of the next one. Every char is XORed with the
		// pass key and with a seven-entry cycle chosen by its position in the chunk, and the
		// result is interned. The first pass uses key 90 and the second restarts with key 92;
		// entries fill the 18-slot table in order.
		int n = 0;
		String p = "";
		int t = p.length();
		int k = 5;
		int z = -1;
		int key = 90;
		boolean secondPart = false;
		while (true) {
			z++;
			char[] c = p.substring(z, z + k).toCharArray();
			int i = 0;
			do {
				c[i] ^= key ^ (((i % 7) == 0) ? 0x57 : ((i % 7) == 1) ? 0x5c : ((i % 7) == 2) ? 0x70 : ((i % 7) == 3) ? 0x63 : ((i % 7) == 4) ? 0x7e : ((i % 7) == 5) ? 8 : 0x2f);
				i++;
			} while (i < c.length);
			strings[n++] = new String(c).intern();
			if ((z += k) < t) {
				k = p.charAt(z);
				continue;
			}
			if (secondPart)
				break;
			p = "";
			t = p.length();
			k = 5;
			z = -1;
			key = 92;
			secondPart = true;
		}
		STRINGS = strings;
		// The public keys are aliases of fixed table entries; encodeShape and rasterizePolygon
		// index STRINGS directly.
		KEY_I = STRINGS[10];
		KEY_J = STRINGS[0];
		KEY_G = STRINGS[8];
		KEY_H = STRINGS[14];
		KEY_K = STRINGS[3];
		KEY_L = STRINGS[9];
	}

	/**
	 * Encodes a 3D polygon into a compact 2D representation, held either in a binary or in a float buffer
	 *
	 * @param compactBinary   store data binary packed
	 * @param usePolygonShape store the projected points as a {@link Polygon} instead of in the buffer
	 * @return a map holding the encoded values as Map entries, or null for a degenerate polygon
	 */
	public static Map<String, Object> encodeShape(final @NotNull List<?> xyzBuffer, boolean compactBinary, boolean usePolygonShape) {
		Map result = null;
		double[] coords = VertexArrays.toCoordinates(xyzBuffer);
		// distinctIndices gives the positions of the points that are kept. A null coordinate
		// array, or fewer than three kept points, leaves the result null.
		List<Integer> indices = (coords != null) ? VertexArrays.distinctIndices(coords) : null;
		int numRawPoints = (indices != null) ? indices.size() : 0;

		if (numRawPoints >= 3) {
			double[] coordsCopy = new double[3 * numRawPoints];
			// Set when the kept points are not exactly the input points in their input order. Only
			// then are the indices written, so a reader can map back to the input.
			boolean indicesChanged = false;
			// copy the coordinates of the distinct points
			for (int i = 0; i < numRawPoints; ++i) {
				int j = (int) indices.get(i);
				if (j != i)
					indicesChanged = true;
				coordsCopy[3 * i + 0] = coords[3 * j + 0];
				coordsCopy[3 * i + 1] = coords[3 * j + 1];
				coordsCopy[3 * i + 2] = coords[3 * j + 2];
			}
			if (numRawPoints != xyzBuffer.size())
				indicesChanged = true;

			// A null normal means the points span no plane, and the method then returns null.
			DoubleVector3 normal = PolygonUtils.computeNewellNormal(coordsCopy);
			if (normal != null) {
				double[] p0 = new double[3];
				double[] p1 = new double[3];
				double[] p2 = new double[3];

				VertexArrays.getVertex(coordsCopy, 0, p0);
				VertexArrays.getVertex(coordsCopy, 1, p1);
				VertexArrays.getVertex(coordsCopy, 2, p2);

				// The plane's origin is the first kept vertex. Its first axis is the difference of
				// the first two vertices, and its second axis is the cross product of the normal
				// with that difference, which lies in the plane.
				Projection projection = new Projection();
				projection.setOrigin(p0);
				DoubleVector3 P20 = VectorMath.difference(p0, p1);
				DoubleVector3 normXY = VectorMath.cross(normal, P20);
				projection.setAxes(P20, normXY, false, false);

				// body collects the 3D box of the kept vertices, and footprint collects the 2D box
				// of their projections.
				BoundingBox body = new BoundingBox();
				List<Point2> points = new ArrayList<Point2>();
				List<DoubleVector2> directions = new ArrayList<DoubleVector2>();
				List<Double> normalLengths = new ArrayList<Double>();

				Footprint2 footprint = new Footprint2();

				body.addCoords(p0[0], p0[1], p0[2]);
				double prevX = projection.projectX(p0);
				double prevY = projection.projectY(p0);
				points.add(new Point2(prevX, prevY));
				footprint.addPoint(prevX, prevY);

				// Each pass projects vertex i+1, wrapping to vertex 0 on the last pass, and
				// records edge i from the previous projection: its unit direction and its length.
				// Zero-length edges are kept as zero vectors. The last pass projects vertex 0
				// again to close the ring, so points, directions and lengths each end with n
				// entries.
				for (int i = 0; i < numRawPoints; ++i) {
					// p0 is reused as buffer for the next vertex
					VertexArrays.getVertex(coordsCopy, (i + 1) % numRawPoints, p0);
					body.addCoords(p0[0], p0[1], p0[2]);
					double x = projection.projectX(p0);
					double y = projection.projectY(p0);
					if (i != (numRawPoints - 1))
						points.add(new Point2(x, y));
					footprint.addPoint(x, y);

					DoubleVector2 dirXY = new DoubleVector2(x - prevX, y - prevY);
					double s = dirXY.length();
					if (s != 0.0)
						dirXY.normalize();
					directions.add(dirXY);
					normalLengths.add(Double.valueOf(s));

					prevX = x;
					prevY = y;
				}

				result = new HashMap<String, Object>();
				// Start of each region: 0 points, 1 directions, 2 lengths, 3 bounding box, 4
				// indices; -1 marks a region that is absent. With four points, no Polygon and
				// changed indices, the binary offsets are 4, 36, 68, 84 and 100 bytes, and the
				// float offsets are 1, 9, 17, 21 and 25.
				int[] o = new int[5];

				if (compactBinary) {
					ByteArrayOutputStream out = new ByteArrayOutputStream(); // optimal size yet unknown
					byte[] bytes = null;
					ExportSink outputStream = new ExportSink(out);
					try {
						// Counts and indices pass through floatToBytes as floats, which keeps
						// integers exact up to 2^24.
						outputStream.write(floatToBytes(numRawPoints));

						// With usePolygonShape the points exist only as a scaled Polygon in the
						// map and o[0] is -1, so readers must pass that Polygon to getVertexX and
						// getVertexY.
						if (usePolygonShape) {
							o[0] = -1;
							Polygon shape = new Polygon();
							for (Point2 v : points) shape.addPoint((int) (SCALE_FACTOR * v.x), (int) (SCALE_FACTOR * v.y));
							result.put(STRINGS[2], shape);
						} else {
							o[0] = (int) outputStream.getPosition();
							for (Point2 v : points) {
								outputStream.write(floatToBytes((float) v.x));
								outputStream.write(floatToBytes((float) v.y));
							}
						}
						// append normalized direction vectors
						o[1] = (int) outputStream.getPosition();
						for (DoubleVector2 v : directions) {
							outputStream.write(floatToBytes((float) v.x));
							outputStream.write(floatToBytes((float) v.y));
						}
						// store edge lengths
						o[2] = (int) outputStream.getPosition();
						for (double s : normalLengths) outputStream.write(floatToBytes((float) s));
						// store 2D bounding box
						o[3] = (int) outputStream.getPosition();
						Point2 vMin = footprint.getMin();
						Point2 vMax = footprint.getMax();
						outputStream.write(floatToBytes(vMin.getWidthValue()));
						outputStream.write(floatToBytes(vMin.getHeightValue()));
						outputStream.write(floatToBytes(vMax.getWidthValue()));
						outputStream.write(floatToBytes(vMax.getHeightValue()));
						o[4] = indicesChanged ? ((int) outputStream.getPosition()) : -1;
						// indices are only stored if they differ from {0, 1, 2, ..}
						if (indicesChanged) {
							outputStream.write(floatToBytes(indices.size()));
							for (int j : indices) outputStream.write(floatToBytes(j));
						}
					} catch (Exception e) {
						Log.logger.debug(Log.describe(e));
					}
					bytes = out.toByteArray();
					result.put(STRINGS[4], bytes); // finally set binary target
				} else { // fill up a float buffer
					// Slot count: one for the count, two per point unless a Polygon holds them,
					// two per direction, one per length, four for the box, one more slot, and the
					// index count plus the indices when they changed. For n = 4 with no Polygon
					// and unchanged indices this is 1+8+8+4+4+1 = 26.
					final int len = +1 /* num points */
							+ 2 * (usePolygonShape ? 0 : numRawPoints) /* points */ + 2 * numRawPoints /* dirs */ + numRawPoints /* lengths */ + 4 /* bounding box */ + 1
							+ (indicesChanged ? (1 + numRawPoints) : 0);
					float[] f = new float[len];
					int idx = 0; // index for writing into the buffer
					// store num raw points = num indices
					f[idx++] = (float) numRawPoints;
					if (usePolygonShape) {
						o[0] = -1;
						Polygon shape = new Polygon();
						for (Point2 v : points) shape.addPoint((int) (SCALE_FACTOR * v.x), (int) (SCALE_FACTOR * v.y));
						result.put(STRINGS[9], shape);
					} else {
						// The points follow the count, which takes slot 0.
						o[0] = 1;
						for (Point2 v : points) {
							f[idx++] = (float) v.x;
							f[idx++] = (float) v.y;
						}
					}
					// append normalized direction vectors
					o[1] = idx;
					for (DoubleVector2 v : directions) {
						f[idx++] = (float) v.x;
						f[idx++] = (float) v.y;
					}
					// store edge lengths
					o[2] = idx;
					for (double s : normalLengths) f[idx++] = (float) s;
					// store 2D bounding box
					o[3] = idx;
					Point2 vMin = footprint.getMin();
					Point2 vMax = footprint.getMax();
					f[idx++] = vMin.getWidthValue();
					f[idx++] = vMin.getHeightValue();
					f[idx++] = vMax.getWidthValue();
					f[idx++] = vMax.getHeightValue();
					result.put(STRINGS[1], f); // finally set float target
					// f is already in the map, but it is the same array, so the index slots
					// written next still show there.
					o[4] = indicesChanged ? idx : -1;
					if (indicesChanged) {
						f[idx++] = indices.size();
						for (int j : indices) f[idx++] = j;
					}
				}
				result.put(STRINGS[17], projection);
				result.put(STRINGS[6], body);
				result.put(STRINGS[5], o);
			}
		}
		return result;
	}

	/**
	 * Rebuilds a float from four big-endian bytes, the layout floatToBytes writes. The sign
	 * extension of the first byte is shifted out by the << 24.
	 */
	private static float readFloat(byte[] buffer, int offset) {
		int mantissa = (((int) buffer[offset++]) << 24) | ((buffer[offset++] & 0xFF) << 16) | ((buffer[offset++] & 0xFF) << 8) | (buffer[offset++] & 0xFF); // 4 bytes
		return Float.intBitsToFloat(mantissa);
	}

	/**
	 * Splits the IEEE-754 bits of f into four bytes, most significant first.
	 */
	private static byte[] floatToBytes(float f) {
		int mantissa = Float.floatToIntBits(f);
		byte[] buffer = new byte[4];
		buffer[0] = (byte) (mantissa >> 24);
		buffer[1] = (byte) (mantissa >> 16);
		buffer[2] = (byte) (mantissa >> 8);
		buffer[3] = (byte) mantissa;
		return buffer;
	}

	/**
	 * The count is at the start of both layouts: byte 0 or slot 0.
	 */
	public static int readCount(Object buffer, boolean isBinary) {
		return isBinary ? (int) readFloat((byte[]) buffer, 0) : (int) ((float[]) buffer)[0];
	}

	/**
	 * Reads the x of point i from the scaled Polygon when one is given, and then buffer and
	 * offsets are not touched. Otherwise it reads from the points region at offsets[0], at 8 bytes
	 * or 2 floats per point.
	 */
	public static float getVertexX(int i, Object buffer, int[] offsets, boolean isBinary, Polygon p) {
		if (p != null)
			return ((float) p.xpoints[i]) / SCALE_FACTOR;
		else
			return isBinary ? readFloat((byte[]) buffer, offsets[0] + (i * 8)) : ((float[]) buffer)[offsets[0] + (i * 2)];
	}

	public static float getVertexY(int i, Object buffer, int[] offsets, boolean isBinary, Polygon shape) {
		if (shape != null)
			return ((float) shape.ypoints[i]) / SCALE_FACTOR;
		else
			return isBinary ? readFloat((byte[]) buffer, offsets[0] + (i * 8) + 4) : ((float[]) buffer)[offsets[0] + (i * 2) + 1];
	}

	/**
	 * Reads the x of entry i in the region at offsets[1], which encodeShape fills with unit edge
	 * directions; entry i is the edge from vertex i to vertex i+1.
	 */
	public static float getPointX(int i, Object buffer, int[] offsets, boolean isBinary) {
		return isBinary ? readFloat((byte[]) buffer, offsets[1] + (i * 8)) : ((float[]) buffer)[offsets[1] + (i * 2)];
	}

	public static float getPointY(int i, Object buffer, int[] offsets, boolean isBinary) {
		return isBinary ? readFloat((byte[]) buffer, offsets[1] + (i * 8) + 4) : ((float[]) buffer)[offsets[1] + (i * 2) + 1];
	}

	/**
	 * Reads entry i of the region at offsets[2], which holds the edge lengths in encodeShape's
	 * output, at 4 bytes or one float each.
	 */
	public static float getScalar(int i, Object buffer, int[] offsets, boolean isBinary) {
		return isBinary ? readFloat((byte[]) buffer, offsets[2] + (i * 4)) : ((float[]) buffer)[offsets[2] + i];
	}

	/**
	 * The box region holds min x, min y, max x and max y in that order, and the four rect getters
	 * read its entries 0 to 3.
	 */
	public static float getRectLeft(Object buffer, int[] offsets, boolean isBinary) {
		return isBinary ? readFloat((byte[]) buffer, offsets[3]) : ((float[]) buffer)[offsets[3]];
	}

	public static float getRectTop(Object buffer, int[] offsets, boolean isBinary) {
		return isBinary ? readFloat((byte[]) buffer, offsets[3] + 4) : ((float[]) buffer)[offsets[3] + 1];
	}

	public static float getRectRight(Object buffer, int[] offsets, boolean isBinary) {
		return isBinary ? readFloat((byte[]) buffer, offsets[3] + 8) : ((float[]) buffer)[offsets[3] + 2];
	}

	public static float getRectBottom(Object buffer, int[] offsets, boolean isBinary) {
		return isBinary ? readFloat((byte[]) buffer, offsets[3] + 12) : ((float[]) buffer)[offsets[3] + 3];
	}

	/**
	 * When offsets[4] is -1 the points were unchanged, so the indices are rebuilt as 0..count-1,
	 * or null for a count of zero or less. Otherwise the stored count and indices are read, each
	 * stored as a float.
	 */
	public static List<Integer> getIndices(Object buffer, int[] offsets, boolean isBinary) {
		int numRawIndices;
		List<Integer> indices = new ArrayList<Integer>();
		if (offsets[4] == -1) {
			if ((numRawIndices = readCount(buffer, isBinary)) <= 0)
				return null;
			else
				for (int i = 0; i < numRawIndices; ++i) // only if coordinates has not been changed
					indices.add(i);
		} else {
			int numIndices = isBinary ? (int) readFloat((byte[]) buffer, offsets[4]) : (int) ((float[]) buffer)[offsets[4]];
			for (int i = 0; i < numIndices; ++i)
				indices.add(isBinary ? (int) (readFloat((byte[]) buffer, offsets[4] + 4 + (4 * i))) : (int) (((float[]) buffer)[offsets[4] + 1 + i]));
		}
		return indices;
	}

	/**
	 * Casts a ray from (x, y) along +x and counts the edges it crosses; an odd count means inside.
	 * Edge i runs from points[i] to points[i+1], wrapping, and uses directions[i] and
	 * normalLengths[i], so the three lists must line up. d2 is passed on to the segment test.
	 * Fewer than three points, or a point outside the given box, gives false before any edge is
	 * tested.
	 */
	private static boolean containsPoint(double x, double y, List<Point2> points, List<DoubleVector2> directions, List<Double> normalLengths, Footprint2 footprint, double d2) {
		if (points.size() < 3) {
			return false;
		}

		// first check the box boundaries of the 2D polygon
		if (footprint != null && (!footprint.contains(x, y))) {
			return false;
		}

		// Using the raycasting algorithm, that checks if there is an
		// odd or even number of intersections from a 2D ray with
		// the edges of the polygon.

		Point2 a, b;
		a = new Point2();
		b = new Point2();

		DoubleVector2 ray = new DoubleVector2(1.0, 0.0);
		int intersections = 0;
		for (int i = 0; i < points.size(); ++i) {
			if (SegmentUtils.rayIntersectsSegment(x, y, ray, points.get(i), points.get((i + 1) % points.size()), directions.get(i), normalLengths.get(i).doubleValue(), false, d2)) {
				intersections++;
			}
		}
		return ((intersections % 2) != 0);
	}

	public static double distanceToPolygon(double x, double y, List<Point2> points, double d2) {
		return Math.sqrt(squaredDistanceToPolygon(x, y, points, d2));
	}

	/**
	 * Builds the per-edge unit directions, lengths and 2D box the same way encodeShape does, then
	 * delegates. A null list gives infinity, so distanceToPolygon gives infinity too.
	 */
	private static double squaredDistanceToPolygon(double x, double y, List<Point2> points, double d2) {
		if (points == null)
			return Double.POSITIVE_INFINITY;

		List<DoubleVector2> normals = new ArrayList<DoubleVector2>();
		List<Double> lengths = new ArrayList<Double>();

		Footprint2 footprint = new Footprint2();
		footprint.addPoints(points);

		for (int i = 0; i < points.size(); ++i) {
			Point2 p0 = points.get(i);
			Point2 p1 = points.get((i + 1) % points.size());
			DoubleVector2 normal = new DoubleVector2(p1.x - p0.x, p1.y - p0.y);
			double length = normal.length();
			if (length != 0) normal.normalize();
			normals.add(normal);
			lengths.add(Double.valueOf(length));
		}
		return squaredDistanceToEdges(x, y, points, normals, lengths, footprint, d2);
	}

	@Deprecated
	public static double distanceToEdges(double x, double y, List<Point2> points, List<DoubleVector2> normals, List<Double> normalLengths, Footprint2 footprint, double d2) {
		return Math.sqrt(squaredDistanceToEdges(x, y, points, normals, normalLengths, footprint, d2));
	}

	@Deprecated
	private static double squaredDistanceToEdges(double x, double y, List<Point2> points, List<DoubleVector2> normals, List<Double> normalLengths, Footprint2 footprint, double d2) {
		if ((points == null) || (points.size() == 0))
			return Double.POSITIVE_INFINITY;
		if ((normals == null) || (normals.size() == 0))
			return Double.POSITIVE_INFINITY;
		if ((normalLengths == null) || (normalLengths.size() == 0))
			return Double.POSITIVE_INFINITY;

		if (containsPoint(x, y, points, normals, normalLengths, footprint, d2)) {
			return 0.0; // the given point is inside the polygon
		}

		double d = Double.POSITIVE_INFINITY;
		for (int i = 0; i < points.size(); ++i) {
			Point2 p0 = points.get(i);
			Point2 p1 = points.get((i + 1) % points.size());
			double dd = SegmentUtils.squaredDistanceToSegment(x, y, p0.x, p0.y, p1.x, p1.y);
			if (dd < d)
				d = dd;
		}
		return d;
	}

	@Deprecated
	public static boolean polygonsIntersect(List<?> a, List<?> b) {
		BiPredicate polygonA = CollectionUtils.coordinateReader(a);
		if ((polygonA == null))
			return false;
		BiPredicate polygonB = CollectionUtils.coordinateReader(b);
		if ((polygonB == null))
			return false;

		double[] pt = new double[3];
		Polygon pa = new Polygon();
		for (Object p : a) {
			if (!polygonA.test(p, pt))
				return false;
			pa.addPoint((int) (1000 * pt[0]), (int) (1000 * pt[1]));
		}

		Polygon pb = new Polygon();
		for (Object p : b) {
			if (!polygonB.test(p, pt))
				return false;
			pb.addPoint((int) (1000 * pt[0]), (int) (1000 * pt[1]));
		}

		Area aa = new Area(pa);
		aa.intersect(new Area(pb));

		return (!aa.isEmpty());
	}

	/**
	 * Builds unit edge directions, with zero-length edges kept as zero vectors, and checks that
	 * the z of the cross product of each direction with the next never changes sign. Zeros, which
	 * come from straight runs or repeated points, are skipped, and the first non-zero sign sets
	 * the one expected from then on. A unit square in either order gives all +1 or all -1 and is
	 * convex. An empty list, or one whose points all coincide, is not.
	 */
	public static boolean isConvex(List<Point2> polygon) { // take care that we have no local minima or maxima
		if (polygon.size() == 0)
			return false;

		List<DoubleVector3> normals = new ArrayList<DoubleVector3>();
		int i0 = -1; // index of the first edge with a non-zero length
		for (int i = 0; i < polygon.size(); ++i) {
			Point2 p0 = polygon.get(i);
			Point2 p1 = polygon.get((i + 1) % polygon.size());

			DoubleVector3 v = new DoubleVector3(p1.x - p0.x, p1.y - p0.y, 0);

			if (v.length() != 0) {
				v.normalize();
				if (i0 == -1)
					i0 = i; // found the first valid direction
			}
			normals.add(v);
		}

		if (i0 == -1) // this is a single point
			return false;

		int convexDirection = 0;

		for (int i = 0; i < normals.size(); ++i) {
			double vz = VectorMath.cross(normals.get(i), normals.get((i + 1) % normals.size())).z;

			if (vz == 0)
				continue;

			if (convexDirection == 0) {
				convexDirection = vz > 0 ? 1 : -1;
				continue;
			}

			if (vz * convexDirection < 0)
				return false;
		}
		return true;
	}

	/**
	 * Shoelace formula, starting with the edge from the last point to the first, so the list needs
	 * at least one point. The absolute value makes the result the same for either winding. For
	 * (0,0),(1,0),(1,1),(0,1) the terms sum to -2, giving 1.
	 */
	public static double getArea(List<Point2> polygon) {
		double result = 0;
		int j = polygon.size() - 1;

		Point2 node1 = polygon.get(j);
		for (Point2 node2 : polygon) {
			result += (node1.x + node2.x) * (node1.y - node2.y);
			node1 = node2;
		}
		return Math.abs(result / 2);
	}

	/**
	 * Accepts a point when (p - a[i]) x b[i] is not negative for every edge, that is, when it lies
	 * on or to the right of each edge b[i] that ends at a[i]. For the edge (0,0)->(1,0), (0.5,-1)
	 * gives 1 and passes, while (0.5,1) gives -1 and fails. This describes only the inside of a
	 * convex polygon wound clockwise.
	 */
	private static boolean isInsideConvex(double px, double py, double[] ax, double[] ay, double[] bx, double[] by) {
		int n = ax.length;
		for (int i = 0; i < n; i++) {
			double cross = (px - ax[i]) * by[i] - (py - ay[i]) * bx[i];
			if (cross < 0)
				return false;
		}
		return true;
	}

	/**
	 * Marks the grid samples that fall inside a convex polygon. It fixes the winding, builds edge
	 * half-planes, finds the first row with an inside sample and then walks row by row, so a
	 * non-convex shape may be covered only in part. It returns null for fewer than three points,
	 * an invalid box, fewer than two non-zero edges or no inside sample.
	 */
	public static Map<String, Object> rasterizePolygon(List<Point2> polygon, double resolution) {
		if (CollectionUtils.isNullOrEmpty((Collection) polygon) || (polygon.size() < 3))
			return null;

		Footprint2 boundingBox = new Footprint2();
		boundingBox.addPoints(polygon);
		if (!Footprint2.isValid(boundingBox))
			return null;

		// Points closer than EPSILON count as one point when looking for the first two real edges.
		double minDist = Constants.EPSILON;
		List<Point2> ccwPolygon = polygon;
		int n = ccwPolygon.size();
		Point2 p0 = ccwPolygon.get(0), p1 = null, p2 = null;

		// find the first two edges of non-zero length
		int i1 = 0;
		for (int i = 1; i < n; i++) {
			p1 = ccwPolygon.get(i);
			if (p0.distance(p1) > minDist) {
				i1 = i;
				break;
			}
			p1 = null;
		}
		if (p1 == null) return null;

		for (int i = i1 + 1; i < n; i++) {
			p2 = ccwPolygon.get(i);
			if (p1.distance(p2) > minDist) break;
			p2 = null;
		}

		if (p2 == null) return null;

		// Ensure the winding of the points, that the half plane test expects
		if (VectorMath.cross(new DoubleVector3(p1.x - p0.x, p1.y - p0.y, 0), new DoubleVector3(p2.x - p1.x, p2.y - p1.y, 0)).z > 0) {
			ccwPolygon = new ArrayList<Point2>();
			for (int i = n - 1; i >= 0; i--) ccwPolygon.add(polygon.get(i));
		}

		// Extract LINES (half planes) from polygon, that we can test for points above, below or on them
		double[] ax = new double[n], ay = new double[n], bx = new double[n], by = new double[n];

		// Each half-plane stores the edge's end point in ax/ay and its vector in bx/by.
		for (int i = 0; i < n; i++) {
			Point2 a = ccwPolygon.get(i);
			Point2 b = ccwPolygon.get((i + 1) % n);
			ax[i] = b.x;
			ay[i] = b.y;
			bx[i] = b.x - a.x;
			by[i] = b.y - a.y;
		}

		// Determine the box of the polygon, that we need to check

		boundingBox.expand(2 * resolution);
		boundingBox.getMin();

		// Samples sit at offset + index*resolution, and the +1 keeps a sample on the far edge. A
		// width of 1.0 at resolution 0.25 gives 5 columns, at x offsets 0, 0.25, 0.5, 0.75 and
		// 1.0.
		int width = (int) (boundingBox.getWidth() / resolution) + 1; // number of columns
		int height = (int) (boundingBox.getHeight() / resolution) + 1;
		boolean[] mask = new boolean[width * height];
		double offsetX = boundingBox.getMin().x, offsetY = boundingBox.getMin().y;   // Minimum corner of the bounding box (origin of rasterization)
		int cLeft = -1, rTop = -1;
		// Start scanning the real shape nearest by

		for (int r = 0; r < height; r++) {
			double sy = offsetY + r * resolution;
			for (int c = 0; c < width; c++)
				if (isInsideConvex(offsetX + c * resolution, sy, ax, ay, bx, by)) {
					cLeft = c;
					rTop = r;
					break;
				}
			if ((cLeft != -1) && (rTop != -1)) break;
		}

		if ((cLeft == -1) || (rTop == -1)) return null;
		// Now cover this part row by row

		mask[rTop * width + cLeft] = true;
		// Each row starts at the column carried over from the row before. If that sample is
		// outside, columns c+1, c-1, c+2, c-2 and so on are tried until one is inside or both
		// sides leave the grid. A row with no inside sample ends the walk, which for a convex
		// shape means its far side has been passed.
		for (int r = rTop, c = cLeft; r < height; r++) {
			double sy = offsetY + r * resolution;

			int cBest = -1;
			if (isInsideConvex(offsetX + c * resolution, sy, ax, ay, bx, by)) cBest = c;
			else { // The previous center is not inside, so search the row outwards from it, nearby candidates first
				boolean foundCand = false;

				for (int k = 1;; k++) {
					if ((c + k >= width) && (c - k < 0)) break;
					int[] ct = new int[] { c + k, c - k };

					for (int j : ct) {
						if ((j < 0) || (j >= width)) continue;
						if (isInsideConvex(offsetX + j * resolution, sy, ax, ay, bx, by)) {
							cBest = j;
							foundCand = true;
							break;
						}
					}
					if (foundCand) break;
				}
			}
			if (cBest == -1) break;

			// From the found column the span grows right and then left while samples stay inside,
			// and stops at the first outside sample, so each row holds one unbroken run.
			int xMin = cBest, xMax = cBest;
			mask[r * width + xMax] = true;
			for (int x = cBest + 1; x < width; x++)
				if (isInsideConvex(offsetX + x * resolution, sy, ax, ay, bx, by)) {
					mask[r * width + x] = true;
					xMax = x;
				} else break;
			for (int x = cBest - 1; x >= 0; x--)
				if (isInsideConvex(offsetX + x * resolution, sy, ax, ay, bx, by)) {
					mask[r * width + x] = true;
					xMin = x;
				} else break;
			// For a run from column 3 to column 8, the next row starts at (3+8)/2 truncated, which
			// is column 5.
			c = (int) (0.5 * (xMin + xMax)); // center of the covered span is the start for the next row
		}
		// The map holds the sample spacing, the grid width and height, the grid origin and the
		// row-major mask, where sample (r, c) is mask[r*width + c].
		Map<String, Object> result = new HashMap<String, Object>();
		result.put(STRINGS[11], resolution);
		result.put(STRINGS[13], width);
		result.put(STRINGS[15], height);
		result.put(STRINGS[12], offsetX);
		result.put(STRINGS[7], offsetY);
		result.put(STRINGS[16], mask);
		return result;
	}
}
