package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class FitterTest {

	private static List<SampleOffset> circle(double cx, double cy, double r, int count) {
		List<SampleOffset> points = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			// evenly spaced angles: with 8 points a step of 45 degrees.
			double a = 2 * Math.PI * i / count;
			points.add(new SampleOffset(cx + r * Math.cos(a), cy + r * Math.sin(a)));
		}
		return points;
	}

	private static List<Integer> indices(int count) {
		List<Integer> ids = new ArrayList<>();
		for (int i = 0; i < count; i++)
			ids.add(i);
		return ids;
	}

	// as ClusterPlot.fitBins fits a bin: the bin's plane points and their indices, its width and height
	private static List<SamplePoint> fit(List<SampleOffset> points, double size, double tolerance) {
		return Fitter.fit(new Frame2(), size, size, points, indices(points.size()), tolerance, 0, null, "", false, null)
				.getResult();
	}

	// the fits that find no circle (a found one is a SamplePoint, whose string table is hidden here): points on a line
	// far from the origin, where rounding leaves the determinant well above an absolute threshold; a circle outside the
	// bin's width and height; points whose distances from the best circle exceed the tolerance
	@Test
	void noCircleForALineOutsideTheBinOrBeyondTheTolerance() {
		List<SampleOffset> line = new ArrayList<>();
		for (int i = 0; i < 6; i++)
			line.add(new SampleOffset(1000 + 13 * i, 0.3 * (1000 + 13 * i) + 0.1));
		// a bin of 1e4 and a tolerance of 1e9 reject nothing, so only the line itself keeps the
		// circle out.
		assertTrue(fit(line, 1e4, 1e9).isEmpty());
		// a circle of diameter 0.6 does not fit a bin of 0.4, though a tolerance of 1.0 would pass
		// it.
		assertTrue(fit(circle(0, 0, 0.3, 8), 0.4, 1.0).isEmpty());
		List<SampleOffset> square = List.of(new SampleOffset(-0.2, -0.2), new SampleOffset(0.2, -0.2),
				new SampleOffset(0.2, 0.2), new SampleOffset(-0.2, 0.2), new SampleOffset(0, 0.2), new SampleOffset(0.2, 0));
		// corners lie about 0.28 from the centre and edge midpoints 0.2, a gap far beyond the
		// tolerance of 1e-3.
		assertTrue(fit(square, 1.0, 1e-3).isEmpty());
	}
}
