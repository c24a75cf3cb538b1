package unnamed;

import geometry2.FloatPoint3;
import geometry2.FloatVector3;

import java.util.ArrayList;
import java.util.List;

/* The geometry of a curved pipe (CurvedPipe): a band of rectangular section between an inner and an outer radius,
   of the given thickness about the z = 0 plane, swept from angle 0 to the sweep angle about the z axis */
public class PipeMath {

    public static class Profile {
        /* The centre of the start and end faces and their outward normals */
        public FloatPoint3 startOrigin;
        public FloatVector3 startDir;
        public FloatPoint3 endOrigin;
        public FloatVector3 endDir;
        /* Radius of the centre line, half the width of the section, inner and outer radius (GUESS: innerA/innerB) */
        public float arcRadius;
        public float radius;
        public float innerA;
        public float innerB;
        public int segmentCount;
        /* Four corners per section (inner bottom, outer bottom, outer top, inner top), sections from angle 0 on;
           one normal per point, pointing away from the band's centre line sideways */
        public FloatPoint3[] points;
        public FloatVector3[] normals;

        /* The closed surface: per segment bottom, top, inner and outer side; capped adds the end faces */
        public PipeShape createShape(boolean capped) {
            List<int[]> faces = new ArrayList<>();
            for (int s = 0; s < segmentCount; s++) {
                // Section s starts at point index 4·s; e.g. segment 2 joins points 8 to 11 with
                // points 12 to 15.
                int a = s * 4, b = (s + 1) * 4;
                // Keep the corner order of each face; it fixes the face's winding. Order per
                // segment: bottom, top, inner side, outer side.
                faces.add(new int[] { a, b, b + 1, a + 1 });
                faces.add(new int[] { a + 3, a + 2, b + 2, b + 3 });
                faces.add(new int[] { a, a + 3, b + 3, b });
                faces.add(new int[] { b + 1, b + 2, a + 2, a + 1 });
            }
            if (capped) {
                // The last section starts at segmentCount·4; its corners are listed in reverse, so
                // the end cap winds opposite to the start cap.
                int last = segmentCount * 4;
                faces.add(new int[] { 0, 1, 2, 3 });
                faces.add(new int[] { last + 3, last + 2, last + 1, last });
            }
            return new PipeShape(points, faces.toArray(new int[0][]));
        }
    }

    /* sweep: angle swept; inner/outer: the band's radii; step: the largest angle of one segment */
    public static Profile createProfile(float sweep, float inner, float outer, float step, float thickness) {
        Profile profile = new Profile();
        // The radii may come in either order; the smaller is always the inner one.
        float low = Math.min(inner, outer), high = Math.max(inner, outer);
        float half = 0.5f * thickness;
        profile.innerA = low;
        profile.innerB = high;
        // E.g. inner 2 and outer 4 give centre-line radius 3 and half-width 1.
        profile.arcRadius = 0.5f * (low + high);
        profile.radius = 0.5f * (high - low);
        // At least one segment; e.g. sweep 1.0 with step 0.3 gives ceil(3.33) = 4 segments of 0.25
        // each. A sweep of zero or less still gives one.
        profile.segmentCount = Math.max(1, (int) Math.ceil(sweep / step));
        // One more section than segments, since both ends need one.
        int sections = profile.segmentCount + 1;
        profile.points = new FloatPoint3[sections * 4];
        profile.normals = new FloatVector3[sections * 4];
        for (int i = 0; i < sections; i++) {
            // Angles are in radians, evenly spaced from 0 to the sweep inclusive.
            double angle = sweep * i / profile.segmentCount;
            float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
            // createShape's faces depend on this corner order.
            profile.points[i * 4] = new FloatPoint3(low * cos, low * sin, -half);
            profile.points[i * 4 + 1] = new FloatPoint3(high * cos, high * sin, -half);
            profile.points[i * 4 + 2] = new FloatPoint3(high * cos, high * sin, half);
            profile.points[i * 4 + 3] = new FloatPoint3(low * cos, low * sin, half);
            // Inner corners face towards the z axis, outer ones away from it; no normal has a z
            // part.
            profile.normals[i * 4] = new FloatVector3(-cos, -sin, 0f);
            profile.normals[i * 4 + 1] = new FloatVector3(cos, sin, 0f);
            profile.normals[i * 4 + 2] = new FloatVector3(cos, sin, 0f);
            profile.normals[i * 4 + 3] = new FloatVector3(-cos, -sin, 0f);
        }
        float endCos = (float) Math.cos(sweep), endSin = (float) Math.sin(sweep);
        // Both face centres lie on the centre line at z = 0.
        profile.startOrigin = new FloatPoint3(profile.arcRadius, 0f, 0f);
        // The start face looks along -y, against the sweep direction.
        profile.startDir = new FloatVector3(0f, -1f, 0f);
        profile.endOrigin = new FloatPoint3(profile.arcRadius * endCos, profile.arcRadius * endSin, 0f);
        // The end face looks along the tangent at the sweep angle, e.g. a sweep of π/2 gives (-1,
        // 0, 0).
        profile.endDir = new FloatVector3(-endSin, endCos, 0f);
        return profile;
    }
}
