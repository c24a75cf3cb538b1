// Plain stand-in for the slice tracer of the debug path (ContourTracer.createCurveOnPlane): the tracing engine is not rebuilt, so a slice traces no pipe segment (null, and the caller tries the next slice).
package unnamed;

import geometry.DoublePoint3;
import geometry.DoubleVector3;
import java.nio.file.Path;
import java.util.List;

public final class ShapeSampler {
	private ShapeSampler() {
	}

	public static PipeSegment trace(DoublePoint3 start, DoubleVector3 direction, double angle, double radius, List<AbstractSpatialSource> sources,
			List<Criterion> criteria, ContentProject project, Builder builder, boolean flag, int count, Path resultCacheKey, String parameter,
			SolverOptions solver, KeyedTextStore log, String tag) {
		// Always null, whatever the arguments, so callers never get a segment from here.
		return null;
	}
}
