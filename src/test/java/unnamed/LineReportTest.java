package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class LineReportTest {

	// the line detector's report: a line's ends are its outermost points, not the first and last pixels found
	@Test
	void endsAreTheOutermostPointsOfTheLine() {
		LineReport report = new LineReport(List.of(new geometry.Point3(200, 300), new geometry.Point3(100, 200),
				new geometry.Point3(500, 600), new geometry.Point3(300, 400)));
		// the list starts at (200, 300) and ends at (300, 400); neither is an end.
		assertArrayEquals(new double[] { 100, 200 }, report.getStart());
		assertArrayEquals(new double[] { 500, 600 }, report.getEnd());
	}
}
