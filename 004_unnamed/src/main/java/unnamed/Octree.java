package unnamed;

import geometry.FloatPoint3;
import java.util.ArrayList;

/** Octree that records points as occupied octants of its deepest nodes.*/
public class Octree {
	public OctreeNode root = null;
	public short maxDepth = 0;
	public float[] origin = new float[3];
	public float size = 0;
	public String cellCode = null;
    public Object payload = null;

    private static final String[] strings;

    static {
        String[] decoded = new String[8];
        int index = 0;
        String text = "";
        int textLength = ""
                .length();
        char step = '\u0003';
        int pos = -1;
        outer: while (true) {
            int initial = 113;

            pos++;
            String chunk = text.substring(pos, pos + step);
            int state = -1;
            while (true) {
	            int mode = state;
	            int copy = state;
	            char[] chars = chunk.toCharArray();
	            int chunkLength = chars.length;
	            int offset = 0;
	            int remaining = chunkLength;
	            char[] chunkChars = chars;
	            int seed = initial;
	            int more;
	            if (chunkLength <= 1) {
	                more = 0;
	            } else {
	                more = 1;
	            }
	
	            while (true) {
	                if (more != 0) {
	                    int rem = remaining;
	                    char[] cur = chunkChars;
	                    int pos2 = seed;


	                    remaining = rem;
	                    if (rem <= offset) {
	                        String decodedStr = new String(chunkChars).intern();
				
	                        int idx2 = remaining;

	                        switch (mode) {
	                            case 0:
	                                decoded[index++] = decodedStr;
	                                if ((pos += step) < textLength) {
	                                    step = text.charAt(pos);
	                                } else {
	                                    break outer;
	                                }
	                                break;
	                            default:
	                                decoded[index++] = decodedStr;
	                                if ((pos += step) < textLength) {
	                                    step = text.charAt(pos);
	                                    continue outer;
	                                }
	                                text = "";
	                                textLength = "".length();
	                                step = '\u0003';
	                                pos = -1;
	                                break;
	                        }
	
	                        initial = 94;

	                        pos++;
	                        chunk = text.substring(pos, pos + step);
	                        state = 0;
	                        break;
	                    }
	                    more = 0;
	                } else {
	                    int seedCur = seed;
	                    char[] cur2 = chunkChars;
	                    int pos3 = offset;

	                    while (true) {
	                        char[] out = cur2;
	                        int idx = pos3;
	                        int keyed = seedCur;
	                        int maskKey;

	                        switch (offset % 7) {
	                            case 0:
	                                maskKey = 27;
	                                break;
	                            case 1:
	                                maskKey = 68;
	                                break;
	                            case 2:
	                                maskKey = 86;
	                                break;
	                            case 3:
	                                maskKey = 66;
	                                break;
	                            case 4:
	                                maskKey = 124;
	                                break;
	                            case 5:
	                                 maskKey = 57;
	                                break;
	                            default:
	                                maskKey = 58;
	                                break;
	                        }

	                        out[idx] = (char) (out[idx] ^ (keyed ^ maskKey));
	                        offset++;
	                        if (seed != 0) {
	                            more = 1;
	                            break;
	                        }
	                        seedCur = seed;
	                        cur2 = chunkChars;
	                        pos3 = seed;
	                    }
	                }
	            }
            }
        }
        strings = decoded;
    }
 
    public Octree(double[] point, double dimension, short maxDepth) {
		root = new OctreeNode();
		root.children = new ArrayList<OctreeNode>();
		this.origin[0] = (float)point[0];
		this.origin[1] = (float)point[1];
		this.origin[2] = (float)point[2];
		this.size = (float)dimension;
		this.maxDepth = maxDepth;
	}

	public int[] getCellIndex(){
		if(this.cellCode == null) return null;
		String[] codeArray = this.cellCode.split("");
		int cellIndexX = Integer.parseInt(codeArray[0]);
		int cellIndexY = Integer.parseInt(codeArray[1]);
		int cellIndexZ = Integer.parseInt(codeArray[2]);
		return new int[] { cellIndexX, cellIndexY, cellIndexZ };
	}
	
	public boolean containsPoint(double xpos, double ypos, double zpos){
		float x = (float)(xpos-origin[0]);
		float y = (float)(ypos-origin[1]);
		float z = (float)(zpos-origin[2]);
		if( x < 0 || x >= size ) return false;
		if( y < 0 || y >= size ) return false;
		if( z < 0 || z >= size ) return false;
		return true;
	}

    // Descends maxDepth levels towards the point and marks its octant in the last node reached
	public boolean insert(double xpos, double ypos, double zpos) {
		float x = (float)(xpos-origin[0]);
		float y = (float)(ypos-origin[1]);
		float z = (float)(zpos-origin[2]);
		if( x < 0 || x >= size ) return false;
		if( y < 0 || y >= size ) return false;
		if( z < 0 || z >= size ) return false;

		OctreeNode node = root;
		float originX = origin[0];
		float originY = origin[1];
		float originZ = origin[2];
		String targetCode = null;
		float half_dimension = size;
		for(int depth = 0; depth < maxDepth; ++depth)
		{
			half_dimension *= 0.5f;
			String code = "";
			if( (float)( xpos - originX ) < half_dimension ){
				code += "";
			}
			else{
				code += "";
			}
			if( (float)( ypos - originY ) < half_dimension ){
				code += "";				
			}
			else{
				code += "";
			}
			if( (float)( zpos - originZ ) < half_dimension ){
				code += "";
			}
			else{
				code += "";
			}
			if( depth < (maxDepth - 1) ){
				OctreeNode node_copy = null;
				for(OctreeNode n : node.children){
					if(n.code.equals(code)){
						node_copy = n;
						break;
					}
				}
				if(node_copy == null){
					node_copy = new OctreeNode();
					node_copy.children = new ArrayList<OctreeNode>();
					node_copy.code = code;
					node.children.add(node_copy);
				}
				node = node_copy;
				// octant codes are matched by hash code first, then by value
				switch (code.hashCode()) {
					case 47665: if (code.equals(strings[3])) { originZ += half_dimension; } break;
					case 47695: if (code.equals(strings[4])) { originY += half_dimension; } break;
					case 47696: if (code.equals(strings[5])) { originY += half_dimension; originZ += half_dimension; } break;
					case 48625: if (code.equals(strings[2])) { originX += half_dimension; } break;
					case 48626: if (code.equals(strings[0])) { originX += half_dimension; originZ += half_dimension; } break;
					case 48656: if (code.equals(strings[7])) { originX += half_dimension; originY += half_dimension; } break;
					case 48657: if (code.equals(strings[6])) { originX += half_dimension; originY += half_dimension; originZ += half_dimension; } break;
				}
			}
			targetCode = code;
		}
		
		if(targetCode != null && node != null){
			node.markOctant(targetCode);
		}
		
		return true;
	}
	
	public int countVoxels(){
		return root == null ? 0 : root.countVoxels();
	}
	
	public ArrayList<FloatPoint3> getPoints(){
		return root == null ? null : root.collectPoints(origin[0],origin[1],origin[2],size);
	}
	
	public void insertPointsFrom(Octree target){
		ArrayList<FloatPoint3> points = target.getPoints();
		if(points == null) return;
		for(FloatPoint3 pt : points){
			insert(pt.x, pt.y, pt.z);	
		}
	}
}
