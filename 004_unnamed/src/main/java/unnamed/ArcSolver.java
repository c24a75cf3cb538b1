package unnamed;

import geometry.FloatPoint3;
import geometry.Scratch;

// the geometry of a curved pipe: 001 PipeMath.createProfile (same five arguments) in the 004 point types
public class ArcSolver {
	public static ArcData compute(float f, float f2, float f3, float f4, float f5) {
		PipeMath.Profile profile = PipeMath.createProfile(f, f2, f3, f4, f5);
		ArcData data = new ArcData();
		data.centerFace1 = point(profile.startOrigin);
		data.normalFace1 = vector(profile.startDir);
		data.centerFace2 = point(profile.endOrigin);
		data.normalFace2 = vector(profile.endDir);
		// GUESS: the profile's inner radius (innerA) and half section width (radius); the two ordinals stay unset
		data.innerRadius = profile.innerA;
		data.tubeRadius = profile.radius;
		data.segmentCount = profile.segmentCount;
		data.points = new FloatPoint3[profile.points.length];
		// The loop indexes normals by point, so the profile needs at least as many normals as
		// points.
		data.normals = new Scratch[profile.normals.length];
		for (int i = 0; i < profile.points.length; i++) {
			data.points[i] = point(profile.points[i]);
			data.normals[i] = vector(profile.normals[i]);
		}
		return data;
	}

	private static FloatPoint3 point(geometry2.FloatPoint3 p) {
		// Each coordinate is copied into a new point, so the result shares no point objects with
		// the profile.
		return new FloatPoint3(p.x, p.y, p.z);
	}

	private static Scratch vector(geometry2.FloatVector3 v) {
		return new Scratch(v.x, v.y, v.z);
	}
}
