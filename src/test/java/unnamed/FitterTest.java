package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.jogamp.vecmath.Point2d;
import org.junit.jupiter.api.Test;

class FitterTest {

	@Test
	void pointsOnALineFitNoCircle() {
		List<Point2d> line = List.of(new Point2d(0, 0), new Point2d(1, 1), new Point2d(2, 2), new Point2d(3, 3));
		Fitter fitter = Fitter.fit(new Frame2(), 4, 4, line, List.of(0, 1, 2, 3), 0.01, 0, null, "", false, null);
		assertTrue(fitter.getSamples().isEmpty());
	}
}
