package unnamed;

import geom.Direction3f;
import geom.Point32;
import geom.Point33;
import geom.Vector3;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
 * Groups segments into clusters that share a common plane and radius, and
 * splits each cluster into groups of segments that are contiguous along
 * the plane normal.
 */
public class ClusterBuilder {

	private Settings2 clusters;
	
	private static final double distanceThreshold = 0.1;
	private static final double gapThreshold      = 0.1;
	
	/**
	 * Constructs an empty ClusterBuilder.
	 */
	public ClusterBuilder() {
		clusters = new Settings2();
	}

	/**
	 * Constructs a ClusterBuilder from an optional list of input paths.
	 * 
	 * @param inputPaths input paths
	 */
	public ClusterBuilder(List<Portfolio> inputPaths) {
		this();
		
		// don't do anything else if there's no input
		if (CollectionUtil.isEmpty(inputPaths))
			return;
		
		for (Portfolio p : inputPaths)
			this.addSegment(p);
	}
	
	/**
	 * Adds an existing segment to be considered for clustering.
	 * 
	 * @param seg the segment.
	 */
	public void addSegment(Portfolio seg) {

		if (seg == null)
			return;

		Point33 cenpnt = seg.getCenterPoint(false);
		Point33 endpnt0 = seg.getEndpoint(0, false);
		Point33 endpnt1 = seg.getEndpoint(1, false);

		Direction3f axis = seg.getDirection(false);

		double len = seg.getLength(false)/2.0;

		if ((cenpnt == null) || (endpnt0 == null) || (endpnt1 == null) || (axis == null))
			return;

		Plane logPlane = new Plane(seg.getData());

		boolean foundLogPlane = false;

		for (Map.Entry<?, ?> e : clusters.entrySet()) {
			Plane plane = (Plane) e.getKey();
			Settings2 data = (Settings2) e.getValue();

			@SuppressWarnings("unchecked")
			// get the list of trees for this plane
			List<Portfolio> treeList = (ArrayList<Portfolio>) data.get(keys[5]);

			// get the avg radius
			double avgRadius = data.getDouble(keys[9], 0.0);

			// check if this cluster is suitable to host this tree
			// first check the average radius
			Plane finalPlane = (Plane) data.get(keys[10]);
			finalPlane.prepare();

			Direction3f planeNormal = finalPlane.getNormal();

			if (!DoubleUtil.approxEqual(avgRadius, len)) {
				continue;
			}

			// check that the orientations are roughly the same
			if (Math.abs(VectorMath.dot(planeNormal, axis)) < 0.8)
				continue;

			// we have potentially the same cluster
			// check if all other segments would fall within a reasonable distance
			// from this new plane
			boolean samePlane = true;

			// make a list of all the endpoints
			List<Point33> pntList = new ArrayList<Point33>();
			pntList.add(endpnt0);
			pntList.add(endpnt1);

			for (Portfolio em : treeList) {
				pntList.add(em.getEndpoint(0, false));
				pntList.add(em.getEndpoint(1, false));
			}

			SolverContext pp = EllipsoidFitter.computeFrame(pntList, null);
			if (pp != null && pp.items != null && pp.count > 0 && pp.count < 3) {
				Vector3 ppN = pp.items[pp.count];
				Point32 ppC = pp.source;
				if (ppN == null || ppC == null)
					continue;

				// check if the distance between any point in the list from the
				// new plane is above the threshold
				for (Point33 p : pntList) {
					double distance = VectorMath.distanceTo(p, ppC, ppN);
					if (distance > distanceThreshold * avgRadius) {
						samePlane = false;
						break;
					}
				}

				if (samePlane) {
					// add this log to the list
					treeList.add(seg);

					// update the average radius
					double sum = 0;
					for (Portfolio m : treeList) {
						sum += 0.5 * m.getLength(false);
					}
					avgRadius = sum / treeList.size();
					data.put(keys[3], avgRadius);

					// update the final plane
					Plane finalPlane2 = new Plane();
					finalPlane2.setOrigin(ppC);
					finalPlane2.setDirection(ppN, false);

					// put back the new final plane in data structures as it would have changed
					data.put(keys[4], finalPlane2);

					// set this flag
					foundLogPlane = true;

					break;
				}
			}
		}

		// if the segment couldn't find a suitable plane
		// to be added onto, then we create a new plane
		if (!foundLogPlane) {
			Settings2 data = new Settings2();
			List<Portfolio> treeList = new ArrayList<Portfolio>();
			treeList.add(seg);

			// store the trees -- initially only one is added
			data.put(keys[1], treeList);

			data.getDouble(keys[3], len);
			data.put(keys[4], logPlane);

			clusters.put(logPlane, data);
		}
	}

	
	/**
	 * Splits the segments of each plane into groups of contiguous segments.
	 * 
	 * @return list of groups.
	 */
	public List<Settings2> collectGroups() {
		List<Settings2> allCULink = new ArrayList<Settings2>();

		// goes through each plane, check which log segments are contiguous
		// and group them together
		
		for (Map.Entry<?, ?> e : clusters.entrySet()) {

			Plane plane = (Plane) e.getKey();
			Settings2 data = (Settings2) e.getValue();

			@SuppressWarnings("unchecked")
			List<Portfolio> treeList = (ArrayList<Portfolio>) data.get(keys[1]);

			// get the average radius
			double avgRadius = data.getDouble(keys[3], 0.0);

			Plane finalPlane = (Plane) data.get(keys[4]);
			finalPlane.prepare();

			Direction3f planeNormal = finalPlane.getNormal();

			// sort the trees in the collection by distance along the plane normal
			List<Portfolio> sortedTrees = new ArrayList<Portfolio>();
			List<Double>    sortVal = new ArrayList<Double>();
			
			for (Portfolio m : treeList) {
				// get the two end points
				Point32 pmid1 = m.getVertex(0, false);
				Point32 pmid2 = m.getVertex(1, false);
				
				Vector3 p = m.getAxis(false);

				
				// check which side of the plane the axis points to
				// if it is the negative side, flip the segment
				double val = finalPlane.sideOf(p.x, p.y, p.z);
				
				if (val < 0) {
					// flip the segment
					m.reshape(pmid2, pmid1, 0.5 * m.getLength(false)); // flip it
					m.flip();
					
					// fetch the points again
					pmid1 = m.getVertex(0, false);
					pmid2 = m.getVertex(1, false);
					
					// update p as well
					p = m.getAxis(false);
				}
				

				// compute the minimum of the two
				double z = Math.min(finalPlane.evaluate(pmid1.x, pmid1.y, pmid1.z), finalPlane.evaluate(pmid2.x, pmid2.y, pmid2.z));
				
				// compute the insertion point
				int insertIndex = -1;
				for (int i = 0; i < sortedTrees.size(); i++) {
					if (z < sortVal.get(i)) {
						insertIndex = i;
						break;
					}
				}

				if (insertIndex == -1) {
					sortedTrees.add(m);
					sortVal.add(z);					
				} else {
					sortedTrees.add(insertIndex, m);
					sortVal.add(insertIndex, z);					
				}
			}
			
			// now go through each sorted tree and group together
			int count = 1;
			
			Portfolio m0 = sortedTrees.get(0);

			Settings2 groups = new Settings2();

			// the first group starts with the lowest segment
			List<Portfolio> group0 = new ArrayList<Portfolio>();
			group0.add(m0);
			
			groups.put(count++, group0);
			 
			
			for (int i = 1; i < sortedTrees.size(); i++) {
				Portfolio m = sortedTrees.get(i);
				
				Point32 pA = m0.getVertex(1, false);
				Point32 pB = m.getVertex(0, false);
	
				double paAlt = finalPlane.evaluate(pA.x, pA.y, pA.z);
				double pbAlt = finalPlane.evaluate(pB.x, pB.y, pB.z);

				// gap along the plane normal between the previous segment and this one
				double gap = pbAlt - paAlt;
				
				if (gap < gapThreshold) {
					// add this to the existing group
					group0.add(m);
				} else {
					
					// start a new group
					List<Portfolio> tl3 = new ArrayList<Portfolio>();
					tl3.add(m);
					
					groups.put(count++, tl3);
					group0 = tl3;
				}
				m0 = m;
			}
			
			
			List<Settings2> planeGroup = new ArrayList<Settings2>();
			data.put(keys[7], planeGroup);
			
			// record each group's end points, radius and members
			for (Map.Entry<?, ?> mmap : groups.entrySet()) {
			
				@SuppressWarnings("unchecked")
				List<Portfolio> mList = (ArrayList<Portfolio>) mmap.getValue();

				Point32 pend0 = mList.get(0).getVertex(0, false);
				Point32 pend1 = mList.get(mList.size() - 1).getVertex(1, false);
				
				double cenRadius = 0;
				for (Portfolio m : mList) {
					cenRadius += 0.5 * m.getLength(false);
				}
				cenRadius /= treeList.size();
			
				Settings2 mm = new Settings2();
				mm.put(keys[0], cenRadius);
				mm.put(keys[2], pend0);
				mm.put(keys[8], pend1);
				mm.put(keys[6], mList);
				
				planeGroup.add(mm);
				allCULink.add(mm);
			}
		}
		
		
		return allCULink;
	}
	
	private static final String[] keys;

	static {
		String[] decoded = new String[11];
		int count = 0;
		// each block is a run of [length char][xor-encoded chars]; the first run's length is fixed
		String[] blocks = { "", "" };
		int[] firstLengths = { 10, 11 };
		int[] blockKeys = { 99, 79 };
		for (int block = 0; block < blocks.length; block++) {
			String packed = blocks[block];
			int pos = -1;
			int length = firstLengths[block];
			while (true) {
				pos++;
				char[] chars = packed.substring(pos, pos + length).toCharArray();
				int j = 0;
				do {
					int mask;
					switch (j % 7) {
						case 0:
							mask = 68;
							break;
						case 1:
							mask = 21;
							break;
						case 2:
							mask = 77;
							break;
						case 3:
							mask = 72;
							break;
						case 4:
							mask = 7;
							break;
						case 5:
							mask = 119;
							break;
						default:
							mask = 42;
							break;
					}
					chars[j] = (char) (chars[j] ^ (blockKeys[block] ^ mask));
					j++;
				} while (j < chars.length);
				decoded[count++] = new String(chars).intern();
				pos += length;
				if (pos >= packed.length())
					break;
				length = packed.charAt(pos);
			}
		}
		keys = decoded;
	}
}
