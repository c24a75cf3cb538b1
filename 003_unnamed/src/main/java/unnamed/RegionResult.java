package unnamed;

import geom.ComplexCoordinate;
import geom.Point32;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javafx.util.Pair;

// Plain stand-in for the slice solver's result (004's BinnedClusters is its twin, in other geometry types and unbuilt):
// a circle is fitted across the slice plane to the points of one layer around it; the features are the points of the
// window on that circle's cylinder, the segment its axis between the features' extremes along the normal, the radius
// the segment's value.
public class RegionResult {
	private final Plane plane;
	private final String label;
	private final double width;
	private final double height;
	// the distance from the cylinder a feature may lie at (the pixel size)
	private final double tolerance;
	// the thickness of the layer around the plane the circle is fitted to
	private final double layerThickness;
	private final List<ScanPoint> points;
	private final String[] outlinePaths = new String[2];
	private final String[] meshPaths = new String[2];
	private boolean facetMode;
	private ComplexCoordinate camera;
	private Path traceDir;
	private Pair<Point32[], Double> segment;
	private List<ScanPoint> features;

	public RegionResult(Plane plane, String label, double width, double height, double pixelSize, double layerThickness,
			List<ScanPoint> points) {
		this.plane = plane;
		this.label = label;
		this.width = width;
		this.height = height;
		this.tolerance = pixelSize;
		this.layerThickness = layerThickness;
		this.points = points;
	}

	public void setFacetMode(boolean facetMode) {
		this.facetMode = facetMode;
	}

	// the stand-in keeps the trace folder and camera; the scale, pixel size, edge and threshold tune the engine's binning
	public void configure(double scale, double pixelSize, double edge, Path traceDir, double threshold, ComplexCoordinate camera) {
		this.traceDir = traceDir;
		this.camera = camera;
	}

	public void setCamera(ComplexCoordinate camera) {
		this.camera = camera;
	}

	// the files the features are traced into, seen along the plane's first (0) or second (1) axis
	public void setOutlinePath(String path, int axis) {
		outlinePaths[axis] = path;
	}

	// the files the fitted axis is written into, per axis as the outlines
	public void setMeshPath(String path, int axis) {
		meshPaths[axis] = path;
	}

	// the axis ends and the radius; null until solved or when no cylinder was found
	public Pair<Point32[], Double> getSegment() {
		return segment;
	}

	public List<ScanPoint> getFeatures() {
		return features;
	}

	// fits the cylinder; a radius outside [minRadius, maxRadius] finds none (a bound that is not positive is none)
	public boolean solve(double minRadius, double maxRadius) {
		// cleared first: after a failed call the segment is null and the features hold no more
		// than this call found
		segment = null;
		features = new ArrayList<>();
		if (points == null || points.size() < 3) {
			return false;
		}
		double su = 0, sv = 0, suu = 0, svv = 0, suv = 0, sw = 0, suw = 0, svw = 0;
		int n = 0;
		for (ScanPoint p : points) {
			double u = plane.localX(p.getPosX(), p.getPosY(), p.getPosZ());
			double v = plane.localY(p.getPosX(), p.getPosY(), p.getPosZ());
			double t = plane.localZ(p.getPosX(), p.getPosY(), p.getPosZ());
			// only the layer's points inside the window enter the fit; a layer thickness that is
			// not positive keeps every depth
			if (!inWindow(u, v) || (layerThickness > 0 && Math.abs(t) > layerThickness / 2)) {
				continue;
			}
			// w = u^2 + v^2; the sums are the normal equations of the circle fit below
			double w = u * u + v * v;
			su += u; sv += v; suu += u * u; svv += v * v; suv += u * v; sw += w; suw += u * w; svw += v * w;
			n++;
		}
		if (n < 3) {
			return false;
		}
		// u^2 + v^2 + D u + E v + F = 0 in the least squares sense
		double[] def = solve3(new double[][] { { suu, suv, su }, { suv, svv, sv }, { su, sv, n } },
				new double[] { -suw, -svw, -sw });
		// a near-singular matrix, as from points all on one line, gives no circle
		if (def == null) {
			return false;
		}
		// centre (-D/2, -E/2) and r^2 = cu^2 + cv^2 - F; e.g. (1,0), (0,1), (-1,0) give D = E = 0
		// and F = -1, so centre 0 and radius 1
		double cu = -def[0] / 2, cv = -def[1] / 2;
		double r2 = cu * cu + cv * cv - def[2];
		// an r^2 that is not positive is no real circle
		if (r2 <= 0) {
			return false;
		}
		double radius = Math.sqrt(r2);
		if ((minRadius > 0 && radius < minRadius) || (maxRadius > 0 && radius > maxRadius)) {
			return false;
		}
		// without a pixel size the shell is 5% of the radius, e.g. 1 for a radius of 20
		double shell = tolerance > 0 ? tolerance : radius * 0.05;
		double tMin = Double.POSITIVE_INFINITY, tMax = Double.NEGATIVE_INFINITY;
		// every depth counts here, not only the fitted layer, so the axis spans all the features
		// along the normal
		for (ScanPoint p : points) {
			double u = plane.localX(p.getPosX(), p.getPosY(), p.getPosZ());
			double v = plane.localY(p.getPosX(), p.getPosY(), p.getPosZ());
			if (!inWindow(u, v) || Math.abs(Math.hypot(u - cu, v - cv) - radius) > shell) {
				continue;
			}
			double t = plane.localZ(p.getPosX(), p.getPosY(), p.getPosZ());
			tMin = Math.min(tMin, t);
			tMax = Math.max(tMax, t);
			features.add(p);
		}
		// fewer than two features give no axis; the segment stays null but the features found are
		// kept
		if (features.size() < 2) {
			return false;
		}
		// both ends lie on the axis through the centre, at the least and the greatest depth
		Point32 start = new Point32(plane.globalX(cu, cv, tMin), plane.globalY(cu, cv, tMin), plane.globalZ(cu, cv, tMin));
		Point32 end = new Point32(plane.globalX(cu, cv, tMax), plane.globalY(cu, cv, tMax), plane.globalZ(cu, cv, tMax));
		segment = new Pair<>(new Point32[] { start, end }, radius);
		// called only after the segment is set, since the mesh traces read it
		writeTraces(cu, cv);
		return true;
	}

	// a window that is not positive (an unknown size) takes every point
	private boolean inWindow(double u, double v) {
		return (width <= 0 || Math.abs(u) <= width / 2) && (height <= 0 || Math.abs(v) <= height / 2);
	}

	private static double[] solve3(double[][] a, double[] b) {
		double det = det3(a);
		// 1e-12 is the cut-off below which the matrix counts as singular
		if (Math.abs(det) < 1e-12) {
			return null;
		}
		double[] x = new double[3];
		// Cramer's rule: column c is replaced by b
		for (int c = 0; c < 3; c++) {
			// rows are copied so that a stays unchanged for the next column
			double[][] m = { a[0].clone(), a[1].clone(), a[2].clone() };
			for (int r = 0; r < 3; r++) {
				m[r][c] = b[r];
			}
			x[c] = det3(m) / det;
		}
		return x;
	}

	private static double det3(double[][] m) {
		return m[0][0] * (m[1][1] * m[2][2] - m[1][2] * m[2][1])
				- m[0][1] * (m[1][0] * m[2][2] - m[1][2] * m[2][0])
				+ m[0][2] * (m[1][0] * m[2][1] - m[1][1] * m[2][0]);
	}

	// outlines: each feature's position along the axis and the plane's first (0) or second (1) axis; meshes: the axis ends
	private void writeTraces(double cu, double cv) {
		for (int axis = 0; axis < 2; axis++) {
			if (outlinePaths[axis] != null) {
				List<String> lines = new ArrayList<>();
				for (ScanPoint p : features) {
					double across = axis == 0 ? plane.localX(p.getPosX(), p.getPosY(), p.getPosZ())
							: plane.localY(p.getPosX(), p.getPosY(), p.getPosZ());
					// Locale.ROOT keeps the decimal point a dot whatever the default locale
					lines.add(String.format(Locale.ROOT, "%.6f %.6f", across, plane.localZ(p.getPosX(), p.getPosY(), p.getPosZ())));
				}
				write(outlinePaths[axis], lines);
			}
			if (meshPaths[axis] != null) {
				List<String> lines = new ArrayList<>();
				for (Point32 end : segment.getKey()) {
					lines.add(String.format(Locale.ROOT, "%.6f %.6f %.6f", end.x, end.y, end.z));
				}
				lines.add(String.format(Locale.ROOT, "%.6f", segment.getValue()));
				write(meshPaths[axis], lines);
			}
		}
	}

	private static void write(String path, List<String> lines) {
		try {
			// creates the file or replaces its content, written as UTF-8
			Files.write(Paths.get(path), lines);
		} catch (IOException e) {
			// a failed write is only logged; solve still answers true
			Log.logger.error(e.getMessage());
		}
	}
}
