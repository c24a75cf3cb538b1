package unnamed;

import geometry.FloatVector3;
import geometry.Point32;
import geometry.Point3f;
import geometry.Tuple3;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.jogamp.vecmath.Tuple3d;

/**
 * Helper class for grouping Cylinder objects into strokes. Provides an
 * addSegment method that automatically organises all added segments into
 * their representative groups. A call to buildStrokes() will suborganise
 * each group of segments into separate visual strokes
 *
 */
public class StrokeGrouper {
	private static final String[] KEYS;
	private static final double GAP_TOLERANCE = 0.1;
	private static final double OFFSET_TOLERANCE = 0.1;
	private SettingsStore groups; //Group stroke frames are mapped to a stroke representation

	static {
		String[] keys = new String[11];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0002';
		int position = -1;
		int mask = 119;
		boolean lastPart = false;
		//Chunks after the first are prefixed with their length; each chunk is XOR-masked
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int j = 0;
			do {
				int charMask;
				switch (j % 7) {
				case 0:
					charMask = 24;
					break;
				case 1:
					charMask = 31;
					break;
				case 2:
					charMask = 114;
					break;
				case 3:
					charMask = 123;
					break;
				case 4:
					charMask = 125;
					break;
				case 5:
					charMask = 13;
					break;
				default:
					charMask = 48;
					break;
				}
				chars[j] = (char) (chars[j] ^ (mask ^ charMask));
				j++;
			} while (j < chars.length);
			keys[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			if (lastPart)
				break;
			packed = "";
			packedLength = "".length();
			chunkLength = '\u000e';
			position = -1;
			mask = 54;
			lastPart = true;
		}
		KEYS = keys;
	}
	
	/**
	 * Creates a new StrokeGrouper with no segments added
	 */
	public StrokeGrouper() {
		groups = new SettingsStore();
	}
	
	/**
	 * Creates a new StrokeGrouper pre-populated with the list of Cylinder segments
	 * @param segments
	 */
	public StrokeGrouper(List<Cylinder> segments) {
		groups = new SettingsStore();
		if (CollectionUtils.isEmpty((Collection) segments))
			return;
		
		for (Cylinder segment : segments)
			addSegment(segment);
	}
	
	/**
	 * Suborganises each group of segments into separate visual strokes, storing a list
	 * of strokes where each entry is a map of keys to properties of stroke.
	 */
	public List<SettingsStore> buildStrokes() {
		List<SettingsStore> strokes = new ArrayList<SettingsStore>();
		//For each group seperate it into strokes
		for (Object groupEntry : groups.entries()) {
			Map.Entry e = (Map.Entry) groupEntry;
			Frame2 frame = (Frame2) e.getKey();
			SettingsStore group = (SettingsStore) e.getValue();
			List<Cylinder> segments = (List<Cylinder>)group.get(KEYS[1]);
			
			//Stroke spread and axis
			double spread = group.getDouble(KEYS[10],0);
			frame = (Frame2)group.get(KEYS[4]);
			frame.normalize();
			FloatVector3 axis = frame.getAxis();
			
			//Sort by projection onto mean/fit line/average axis
			List<Cylinder> sorted = new ArrayList<Cylinder>();
			List<Double> projections = new ArrayList<Double>();
			for (Cylinder l : segments) {
				Point32 a = l.getEndpointPoint32(0,false);
				Point32 b = l.getEndpointPoint32(1,false);
				
				Vector3 lineDir = l.getDirection(false);
				double sgnd = frame.signedDistance(lineDir.x, lineDir.y, lineDir.z);
				if (sgnd < 0) {
					l.setEndpoints(b,a, 0.5*l.getDiameter(false));
					l.refresh();
					a = l.getEndpointPoint32(0,false);
					b = l.getEndpointPoint32(1,false);
					
					lineDir = l.getDirection(false);
				}
				
				double projB = frame.project(a.x, a.y, a.z);
				double projE = frame.project(b.x, b.y, b.z);
				double proj = Math.min(projB, projE);
				int k = -1;
				for (int i = 0; i < sorted.size(); i++) {
					if (proj < projections.get(i)) {
						k = i; break;
					}
				}
				if (k == -1) {
					sorted.add(l);
					projections.add(proj);
				}
				else {
					sorted.add(k, l);
					projections.add(k, proj);
				}
			}
			
			//Construct strokes
			int n = 1;
			SettingsStore strokesMap = new SettingsStore();
			Cylinder prev = sorted.get(0); //Start with the first segment as the previous one
			List<Cylinder> continuing = new ArrayList<Cylinder>();
			continuing.add(prev);
			strokesMap.put(n++, continuing);
			for (int i = 1; i < sorted.size(); i++) {
				Cylinder cur = sorted.get(i);
				Point32 p0 = prev.getEndpointPoint32(1, false);
				Point32 c0 = cur.getEndpointPoint32(0, false);
				double d0 = frame.project(p0.x, p0.y, p0.z);
				double d1 = frame.project(c0.x, c0.y, c0.z);
				if ( d1-d0  <  GAP_TOLERANCE)
					continuing.add(cur);
				else {
					continuing = new ArrayList<Cylinder>(); //start a new stroke
					continuing.add(cur);
					strokesMap.put(n++, continuing);
				}
				prev = cur;
			}
			
			List<SettingsStore> groupStrokes = new ArrayList<SettingsStore>();
			group.put(KEYS[2], groupStrokes);
			//Compute stroke diameters
			for (Object strokeEntry : strokesMap.entries()) {
				List<Cylinder> s = (List<Cylinder>) ((Map.Entry) strokeEntry).getValue();
				Point32 strokeStart = s.get(0).getEndpointPoint32(0,false);
				Point32 strokeEnd = s.get(s.size()-1).getEndpointPoint32(1,false);
				double diameter = 0;
				for (Cylinder l : s)
					diameter += 0.5*l.getDiameter(false);
				
				double avgDiameter = diameter / s.size();
				
				SettingsStore strokeMap = new SettingsStore();
				strokeMap.put(KEYS[6], avgDiameter);
				strokeMap.put(KEYS[0], strokeStart);
				strokeMap.put(KEYS[7], strokeEnd);
				strokeMap.put(KEYS[8], s);
				groupStrokes.add(strokeMap);
				strokes.add(strokeMap);
			}
		}
		return strokes;
	}
	
	/**
	 * Adds a segment to the list of unsorted lines where segments will be sorted
	 * on a call to buildStrokes
	 * @param segment
	 */
	public void addSegment(Cylinder segment) {
		if (segment == null)
			return;
		
		//This algorithm uses nearness to lines for matching segments to a group
		Point3f c = new Point3f(segment.getCenter(false));
		Point3f p1 = new Point3f(segment.getEndpoint(0,false));
		Point3f p2 = new Point3f(segment.getEndpoint(1,false));
		FloatVector3 axis = new FloatVector3(segment.getAxis(false));
		double diameter = segment.getDiameter(false) / 2.0F;
		if (c != null && p1 != null && p2 != null && axis != null){
			Frame2 key = new Frame2(segment.getFrame());
			boolean added = false;
			for (Object groupEntry : groups.entries()) {
				Map.Entry e = (Map.Entry) groupEntry;
				SettingsStore group = (SettingsStore) e.getValue();
				Frame2 frame = (Frame2) e.getKey();
				List<Cylinder> segments = (List<Cylinder>)group.get(KEYS[3]);
				double groupDiameter = group.getDouble(KEYS[5], 0.0);
				frame = (Frame2)group.get(KEYS[9]);
				frame.normalize();
				FloatVector3 groupDirection = frame.getAxis();
				if (!NumericUtils.nearlyEqual(groupDiameter, diameter))
					continue;
				if (Math.abs(VectorMath.dot((Tuple3) groupDirection, (Tuple3) axis)) < 0.8)
					continue;
				
				List<Point3f> points = new ArrayList<Point3f>();
				points.add(p1); points.add(p2);
				for (Cylinder l : segments) {
					points.add(new Point3f(l.getEndpoint(0,false)));
					points.add(new Point3f(l.getEndpoint(1,false)));
				}
				Match fit = PointCloudFitter.computeAxes(points,(short[]) null);
				if (fit == null || fit.axes == null || fit.count <= 0 || fit.count >= 3)
					continue;
				
				Vector3 longestAxis = fit.axes[fit.count];
				if (longestAxis == null)
					continue;
				if (fit.origin == null)
					continue;
				
				boolean inLine = true;
				for (Point3f pt : points) {
					double distance = VectorMath.distanceToLine(pt, fit.origin, longestAxis);
					if (distance > GAP_TOLERANCE*groupDiameter) {
						inLine = false; break;
					}
				}
				if (!inLine)
					continue;
				
				segments.add(segment);
				
				//Recompute diameter of group
				double diameters = 0;
				for (Cylinder seg : segments)
					diameters += 0.5 * seg.getDiameter(false);
				
				double avgDiams = diameters / segments.size();
				group.put(KEYS[5], avgDiams);
				Frame2 newkey = new Frame2();
				newkey.setOrigin((Tuple3d) fit.origin);
				newkey.setAxis((Tuple3) longestAxis,false);
				group.put(KEYS[9], newkey);
				added = true;
				break;
			}
			if (!added) {
				SettingsStore group = new SettingsStore();
				List<Cylinder> segments = new ArrayList<Cylinder>();
				segments.add(segment);
				group.put(KEYS[3], segments);
				group.put(KEYS[5], diameter);
				group.put(KEYS[9], key);
				
				groups.put(key, group);
			}
		}
	}
}
