package unnamed;

import geometry2.DoublePoint3;
import geometry2.DoubleVector3;
import geometry2.FloatPoint3;
import geometry2.FloatVector3;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SegmentGrouper {
	private PropertyMap clusters;
	
	// decodes the property keys from two encoded blocks
	static {
		String[] stringRefs = new String[11];
		int stringRefIdx = 0;
		String currentString = "";
		int currentStringLength = "".length();
		char currentKey = '\u000e';
		int currentStringIdx = -1;
		String currentToken = null;
		
		int curRandomState = 92;
		boolean secondPart = false;
				
		while (true) {
			currentStringIdx++;
			currentToken = currentString.substring(currentStringIdx, currentStringIdx + currentKey);
			
			char[] chars=currentToken.toCharArray();			
			int curStringIdx=0;
			int curStringLen=chars.length;
			
			char mask;
			
			do {
				switch (curStringIdx%7){
					case 0: mask='\u0007'; break;
					case 1: mask='\u0023'; break;
					case 2: mask='\u0037'; break;
					case 3: mask='\n'; break;
					case 4: mask='\u004B'; break;
					case 5: mask='\u0071'; break;
					default: mask='\r';
				}
				
				chars[curStringIdx]=(char)(curRandomState^chars[curStringIdx]^mask);
				curStringIdx++;
			} while (curStringIdx<curStringLen);
			
			stringRefs[stringRefIdx++] = new String(chars).intern();
			currentStringIdx += currentKey;
			if (currentStringIdx<currentStringLength) {
				currentKey=currentString.charAt(currentStringIdx);
			} else if (!secondPart) {
				secondPart = true;
				currentString = "";
				currentStringLength = "".length();
				currentKey = '\u0007';
				currentStringIdx = -1;
				curRandomState = 77;
			} else {
				break;
			}
		}

		keys = stringRefs;
	}
	
	private static final double gapTolerance = 0.1d;
	private static final double distanceTolerance = 0.1d;
	
	private static final String[] keys;
	
	public SegmentGrouper() {
		clusters = new PropertyMap();
	}
	
	public SegmentGrouper(List<PolygonShape> segments) {
		clusters = new PropertyMap();
		if (CollectionUtils.isEmpty(segments)) return;
		for (PolygonShape segment : segments) {
			addSegment(segment);
		}
	}
	
	public void addSegment(PolygonShape segment) {
		if (segment==null) return;
		
		FloatPoint3 center = segment.getCenter(false);		
		FloatPoint3 start  = segment.getVertexF(0, false);
		FloatPoint3 end = segment.getVertexF(1, false);
		FloatVector3 normal = segment.getNormal(false);
		double gapWidth = segment.getWidth(false)/2.0f;
		
		if (center==null || start==null || end==null || normal==null) {
			return;
		}
		
		ListUtil li1 = new ListUtil(segment.getBox());
		boolean mergeFound = false;
		
		for (Iterator<Map.Entry<ListUtil, PropertyMap>> iter=(Iterator) clusters.entries().iterator(); iter.hasNext();) {
	    	Map.Entry<ListUtil, PropertyMap> entry = iter.next();
	    	ListUtil li0 = entry.getKey();
	    	PropertyMap segments = entry.getValue();
	    	
	    	List<PolygonShape> clusterSegments = (ArrayList<PolygonShape>)segments.get(keys[4]);
	    	double avgWidth = segments.getDouble(keys[8], 0.0);
	    	
	    	ListUtil lc0 = (ListUtil)segments.get(keys[0]);
	    	lc0.refit();
	    	DoubleVector3 cl0norm = lc0.getNormal();
	    	
	    	if (MathUtil.approxEqual(avgWidth, gapWidth)) {    	    		
		    	if (Math.abs(VectorMath.dot(cl0norm, normal))>=0.8) {
		    		List<FloatPoint3> mergedPoints = new ArrayList<FloatPoint3>();
		    		mergedPoints.add(start);
		    		mergedPoints.add(end);
		    		
		    		for (PolygonShape cls : clusterSegments) {
		    			mergedPoints.add(cls.getVertexF(0, false));
		    			mergedPoints.add(cls.getVertexF(1, false));
		    		}
		    		
		    		SolverState rs = CallCounter.intersect(mergedPoints, null);
					if (rs!=null && rs.coefficients!=null && rs.count>0 && (rs.count<3)) {
					    DoubleVector3 dir = rs.coefficients[rs.count];
				    	if (dir==null) continue;
				    	DoublePoint3 origin = rs.model;
				    	if (origin==null) continue;
				    	
				    	boolean centersTooFarAway = false;
				    	
				    	for (FloatPoint3 cntr : mergedPoints) {			
				    		double dist = VectorMath.distanceToLine(cntr, origin, dir);						    		
				    		if (dist>avgWidth*distanceTolerance) {
				    			centersTooFarAway = true;
				    			break;
				    		}
				    	}
				    	
				    	if (!centersTooFarAway) {				
				    		clusterSegments.add(segment);
				    		
				    		// mean half width over the cluster
				    		double newGapWidth = 0.0d;
				    		
				    		for (PolygonShape cseg : clusterSegments) {
				    			newGapWidth+=0.5d*cseg.getWidth(false);
				    		}
				    		
				    		newGapWidth /= clusterSegments.size();
				    		
				    		segments.put(keys[8], Double.valueOf(newGapWidth));
				    		
				    		ListUtil lclu = new ListUtil();
				    		lclu.setOrigin(origin);
				    		lclu.setNormal(dir, false);
				    		
				    		segments.put(keys[0], lclu);
				    		
				    		mergeFound=true;
				    		break;
				    	}
					}
				}
			}
		}
		
		if (!mergeFound) {
			PropertyMap clu = new PropertyMap();
			List<PolygonShape> mergedSegments = new ArrayList<PolygonShape>(); 
			mergedSegments.add(segment);
			
			clu.put(keys[4], mergedSegments);
			clu.put(keys[8], gapWidth);
			
			clu.put(keys[0], li1);
			
			clusters.put(li1, clu);
		}
	}
	
	public List<PropertyMap> buildStrips() {
		List<PropertyMap> strips = new ArrayList<PropertyMap>();
		
		for (Iterator<Map.Entry<ListUtil, PropertyMap>> iter=(Iterator) clusters.entries().iterator(); iter.hasNext();) {
	    	Map.Entry<ListUtil, PropertyMap> entry = iter.next();
	    	ListUtil sfit = entry.getKey();
	    	PropertyMap segments = entry.getValue();
	    	
	    	List<PolygonShape> pieceSegments = (ArrayList<PolygonShape>)segments.get(keys[2]);
	    	segments.getDouble(keys[3], 0.0d);
	    	
	    	ListUtil strip = (ListUtil)segments.get(keys[6]);
	    	strip.refit();
	    	DoubleVector3 striplineDir = strip.getNormal();
	    	 
	    	List<PolygonShape> linestrips = new ArrayList<PolygonShape>();
	    	List<Double> distanceStrips = new ArrayList<Double>();
	    	
	    	for (PolygonShape pieceSegment : pieceSegments) {
				DoublePoint3 startPt = pieceSegment.getVertex(0, false);
				DoublePoint3 endPt = pieceSegment.getVertex(1, false);
				
				DoubleVector3 cv = pieceSegment.getDirection(false); 
				
				if (strip.side(cv.x, cv.y, cv.z)<0d) {
					pieceSegment.setEndpoints(endPt, startPt, 0.5d*pieceSegment.getWidth(false));
					pieceSegment.flip();
					
					startPt = pieceSegment.getVertex(0, false);
					endPt = pieceSegment.getVertex(1, false);
					cv = pieceSegment.getDirection(false);
				}
				
				double distance = Math.min(strip.distance(startPt.x, startPt.y, startPt.z), strip.distance(endPt.x, endPt.y, endPt.z));
				int index = -1;
				
				// keep the segments sorted by their distance along the strip
				for (int i=0; i<linestrips.size(); i++) {
					double strpDist = distanceStrips.get(i);		
					if (distance<strpDist) {
						index = i;
						break;
					}					
				}
				
				if (index==-1) {
					linestrips.add(pieceSegment);
					distanceStrips.add(distance);
				} else {
					linestrips.add(index, pieceSegment);
					distanceStrips.add(index, distance);
				}
			}
	    	
    		int cnt=1;
    		PropertyMap li=new PropertyMap();
	    	PolygonShape prevSeg = linestrips.get(0);
			List<PolygonShape> currentStrip = new ArrayList<PolygonShape>();
			currentStrip.add(prevSeg);
						
			li.put(Integer.valueOf(cnt++), currentStrip);
			
			for (int i=1; i<linestrips.size(); ++i) {
				PolygonShape curSeg = linestrips.get(i);
				DoublePoint3 endPrev = prevSeg.getVertex(1, false);
				DoublePoint3 startCur = curSeg.getVertex(0, false);
				
				double prevDist = strip.distance(endPrev.x, endPrev.y, endPrev.z);
				double curDist = strip.distance(startCur.x, startCur.y, startCur.z);
				
				double distDiff = curDist-prevDist;			
				if (distDiff<distanceTolerance) {
					currentStrip.add(curSeg);
				} else {
					currentStrip = new ArrayList<PolygonShape>();
					currentStrip.add(curSeg);
					li.put(Integer.valueOf(cnt++), currentStrip);
				}						
				prevSeg = curSeg;
			}//for

			List<PropertyMap> pieces = new ArrayList<PropertyMap>();
			segments.put(keys[9], pieces); 
			
			for (Iterator<Map.Entry<Object, List<PolygonShape>>> iterl = (Iterator) li.entries().iterator(); iterl.hasNext();) {
				Map.Entry<Object, List<PolygonShape>> currentPathEntry = iterl.next();				
				List<PolygonShape> currentPath = currentPathEntry.getValue();
				
				DoublePoint3 sp = currentPath.get(0).getVertex(0, false);
				DoublePoint3 ep = currentPath.get(currentPath.size()-1).getVertex(1, false);		
				
				double avgWidth = 0.0f;
				for (PolygonShape ps : currentPath) {
					avgWidth += ps.getWidth(false)*0.5f;
				}
				
				avgWidth /= currentPath.size();
				
				PropertyMap pie = new PropertyMap();
				pie.put(keys[7], avgWidth);
				pie.put(keys[10], sp);
				pie.put(keys[5], ep);
				pie.put(keys[1], currentPath);

				pieces.add(pie);
				strips.add(pie);
			}		
		}
		
		return strips;		
	}
}
