package unnamed;

import geometry.FloatPoint3;
import java.util.ArrayList;

/* Octree node; a leaf keeps its occupied octants as the bits of mask.*/
public class OctreeNode {
	public String code;
	public ArrayList<OctreeNode> children = null;
	public byte mask = 0;
	// the pixels the node's cell spans in the current view
	public double screenSize;

    private static final String[] strings;

    static {
        String[] decoded = new String[16];
        int index = 0;
        String text = "";
        int textLength = ""
                .length();
        char step = '\u0003';
        int pos = -1;
        outer: while (true) {
            int initial = 58;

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
	
	                        initial = 42;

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
	                                maskKey = 97;
	                                break;
	                            case 1:
	                                maskKey = 106;
	                                break;
	                            case 2:
	                                maskKey = 27;
	                                break;
	                            case 3:
	                                maskKey = 56;
	                                break;
	                            case 4:
	                                maskKey = 43;
	                                break;
	                            case 5:
	                                maskKey = 91;
	                                break;
	                            default:
	                                maskKey = 10;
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


	public double getScreenSize() {
		return screenSize;
	}

	public boolean isLeaf(){
		if(children==null || children.size()==0) return true;
		else return false;
	}
	
	public void markOctant(String octant){
		int key = 0;
		// octant codes are matched by hash code first, then by value
		switch (octant.hashCode()) {
			case 47664: if (octant.equals(strings[15])) key = 0b10000000; break;
			case 47695: if (octant.equals(strings[0])) key = 0b01000000; break;
			case 48625: if (octant.equals(strings[2])) key = 0b00100000; break;
			case 48656: if (octant.equals(strings[14])) key = 0b00010000; break;
			case 47665: if (octant.equals(strings[7])) key = 0b00001000; break;
			case 47696: if (octant.equals(strings[4])) key = 0b00000100; break;
			case 48626: if (octant.equals(strings[12])) key = 0b00000010; break;
			case 48657: if (octant.equals(strings[3])) key = 0b00000001; break;
		}
		mask |= key;
	}

    public ArrayList<FloatPoint3> collectPoints(float originX, float originY, float originZ, float size) {
		ArrayList<FloatPoint3> result = null;
		float shift = size*0.5f;
		float shift_2 = shift*0.5f;
		if(CollectionUtils.isEmpty(children) == false){
			for(OctreeNode childNode : children){
				float x = originX;
				float y = originY;
				float z = originZ;
				switch (childNode.code.hashCode()) {
					case 47665: if (childNode.code.equals(strings[9])) { z += shift; } break;
					case 47695: if (childNode.code.equals(strings[10])) { y += shift; } break;
					case 47696: if (childNode.code.equals(strings[13])) { y += shift; z += shift; } break;
					case 48625: if (childNode.code.equals(strings[6])) { x += shift; } break;
					case 48626: if (childNode.code.equals(strings[11])) { x += shift; z += shift; } break;
					case 48656: if (childNode.code.equals(strings[5])) { x += shift; y += shift; } break;
					case 48657: if (childNode.code.equals(strings[1])) { x += shift; y += shift; z += shift; } break;
				}
				ArrayList<FloatPoint3> childList = childNode.collectPoints(x, y, z, shift);
				if(childList != null){
					if(result == null) result = new ArrayList<FloatPoint3>();
					result.addAll(childList);
				}
			}
		}
		else {
			if(isBitSet(mask, 0) == true){
				if(result == null) result = new ArrayList<FloatPoint3>();
				float px = originX + shift + shift_2;
				float py = originY + shift + shift_2;
				float pz = originZ + shift + shift_2;
				result.add(new FloatPoint3(px, py, pz));
			}
			if(isBitSet(mask, 1) == true){
				if(result == null) result = new ArrayList<FloatPoint3>();
				float px = originX + shift + shift_2;
				float py = originY + shift_2;
				float pz = originZ + shift + shift_2;
				result.add(new FloatPoint3(px, py, pz));
			}
			if(isBitSet(mask, 2) == true){
				if(result == null) result = new ArrayList<FloatPoint3>();
				float px = originX + shift_2;
				float py = originY + shift + shift_2;
				float pz = originZ + shift + shift_2;
				result.add(new FloatPoint3(px, py, pz));
			}
			if(isBitSet(mask, 3) == true){
				if(result == null) result = new ArrayList<FloatPoint3>();
				float px = originX + shift_2;
				float py = originY + shift_2;
				float pz = originZ + shift + shift_2;
				result.add(new FloatPoint3(px, py, pz));
			}
			if(isBitSet(mask, 4) == true){
				if(result == null) result = new ArrayList<FloatPoint3>();
				float px = originX + shift + shift_2;
				float py = originY + shift + shift_2;
				float pz = originZ + shift_2;
				result.add(new FloatPoint3(px, py, pz));
			}
			if(isBitSet(mask, 5) == true){
				if(result == null) result = new ArrayList<FloatPoint3>();
				float px = originX + shift + shift_2;
				float py = originY + shift_2;
				float pz = originZ + shift_2;
				result.add(new FloatPoint3(px, py, pz));
			}
			if(isBitSet(mask, 6) == true){
				if(result == null) result = new ArrayList<FloatPoint3>();
				float px = originX + shift_2;
				float py = originY + shift + shift_2;
				float pz = originZ + shift_2;
				result.add(new FloatPoint3(px, py, pz));
			}
			if(isBitSet(mask, 7) == true){
				if(result == null) result = new ArrayList<FloatPoint3>();
				float px = originX + shift_2;
				float py = originY + shift_2;
				float pz = originZ + shift_2;
				result.add(new FloatPoint3(px, py, pz));
			}
		}
		
		return result;	
	}

    public int countVoxels() {
		int result = 0;
		if(CollectionUtils.isEmpty(children) == false){
			for(OctreeNode childNode : children){
				result += childNode.countVoxels();
			}
			return result;
		}
		for(int i=0; i<8; i++){
			result += isBitSet(mask, i) ? 1 : 0;
		}
		return result;
	}
	
	public static boolean isBitSet(byte b, int bit){
	    return (byte)(b >> bit & 1) == 1;
   	}

	private static boolean primaryFlag;
	private static boolean secondaryFlag;

	public static boolean primaryCheck() {
		return primaryFlag;
	}

	public static boolean secondaryCheck() {
		return secondaryFlag;
	}

	public static boolean primaryFlag() {
		return primaryFlag;
	}

	public static boolean secondaryFlag() {
		return secondaryFlag;
	}
}
