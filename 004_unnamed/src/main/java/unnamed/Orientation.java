package unnamed;

import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.Scratch;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public class Orientation {

    public AppearanceProvider source;
    public SceneEditorPanel extension;
    public int primaryIndex = 1;
    public int secondaryIndex = 2;
    public int tertiaryIndex = -1;

    private static int mode;

    private static final String[] table;

    static {
        String[] decoded = new String[6];
        int count = 0;
        String blob = "";
        int blobLength = ""
                .length();
        char chunkLength = '\u0011';
        setMode(0);
        int position = -1;
        int key = 103;
        boolean lastBlob = false;
        while (true) {
            position++;
            char[] chars = blob.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            // Each character is XORed with the key and a mask that depends on its position
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 92;
                        break;
                    case 1:
                        mask = 44;
                        break;
                    case 2:
                        mask = 2;
                        break;
                    case 3:
                        mask = 124;
                        break;
                    case 4:
                        mask = 58;
                        break;
                    case 5:
                        mask = 37;
                        break;
                    default:
                        mask = 103;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < blobLength) {
                chunkLength = blob.charAt(position);
                continue;
            }
            if (lastBlob) {
                break;
            }
            blob = "";
            blobLength = "".length();
            chunkLength = '\u0005';
            position = -1;
            key = 51;
            lastBlob = true;
        }
        table = decoded;
    }
    
    public Orientation(AppearanceProvider appearance) {
        source = appearance;
        if (source.getView() instanceof SceneEditorPanel) {
            extension = (SceneEditorPanel)source.getView();
            primaryIndex = extension.getSelectionScope();
            secondaryIndex = extension.getRenderStyle();
            tertiaryIndex = extension.getViewModeIndex();
        }
    }

    public boolean hasExtension() {
        if (extension != null) return true;
       
        return false;
    }

    // Builds the projection for the panel's current mode
    public Projection computeTransform(BaseSelection selection) {
        String modeName = extension != null ? extension.currentModeName() : null;
        if (modeName == null) return null;
        
        boolean useCache = extension != null ? extension.isLocalCoordinates() : false;
        
        return extension != null ? computeByName(selection, modeName, useCache) : computeByName(selection, modeName, useCache);
    }

    // Frame construction from the selection's axes
    private static Projection buildFrame(BaseSelection sel, int dimPrimary) {
        if (sel == null) return null;

        Scratch u = VectorMath.upVector();
        DoublePoint3 center = sel.getCenter();
        DoubleVector3 axisU = sel.getFirstAxis();
        DoubleVector3 axisBitan = sel.getSecondAxis();
        DoubleVector3 axisN = sel.getThirdAxis();

        boolean alignVert = (Math.abs(axisN.y) == 1.0);

        Projection m = new Projection();
        m.setOrigin((Tuple3d)center);

        Scratch right;
        Scratch up;

        switch (dimPrimary) {
        case 1:
            if (alignVert) {
                right = new Scratch(axisU);
                if (Math.abs(right.x) == 1.0f && right.x == 1.0f) {
                    right.set(-right.x, -right.y, -right.z);
                }
                up = u;
            } else {
                right = new Scratch(axisN);
                int sign = 1;
                if (Math.abs(right.x) == 1.0f && right.x == 1.0f) {
                    right.set(-right.x, -right.y, -right.z);
                    sign = -1;
                }
                up = new Scratch((float)(-sign*axisU.x), (float)(-sign*axisU.y), (float)(-sign*axisU.z));
            }
            break;
        default:
            if (alignVert) {
                right = new Scratch(axisBitan);
                if (Math.abs(right.x) == 1.0f && right.x == 1.0f) {
                    right.set(-right.x, -right.y, -right.z);
                }
                up = u;
            } else {
                right = new Scratch(axisN);
                int sign = 1;
                if (Math.abs(right.x) == 1.0f && right.x == 1.0f) {
                    right.set(-right.x, -right.y, -right.z);
                    sign = -1;
                }
                up = new Scratch((float)(sign*axisBitan.x), (float)(sign*axisBitan.y), (float)(sign*axisBitan.z));
            }
            break;
        }

        m.setAxes(right, up, false, false);
        return m;
    }

    // Frame construction from the selection's cached projection
    private static Projection buildFrameFromCache(BaseSelection sel, int dimPrimary) {
        if (sel == null) return null;

        Scratch u = VectorMath.upVector();
        Projection cache = sel.getCachedProjection();
        if (cache == null) return null;
        
        DoublePoint3 center = cache.getOrigin();
        DoubleVector3 axisU = cache.getXAxis();
        DoubleVector3 axisBitan = cache.getYAxis();
        DoubleVector3 axisN = cache.getZAxis();

        boolean alignVert = (Math.abs(axisN.y) > 0.999);

        Projection m = new Projection();
        m.setOrigin((Tuple3d)center);

        Scratch right;
        Scratch up;

        switch (dimPrimary) {
        case 1:
            if (alignVert) {
                right = new Scratch(axisU);
                if (Math.abs(right.x) > 0.999 && right.x > 0.999) {
                    right.negate();
                }
                up = u;
            } else {
                right = new Scratch(axisN);
                int sign = 1;
                if (Math.abs(right.x) > 0.999 && right.x > 0.999) {
                    right.negate();
                    sign = -1;
                }
                up = new Scratch((float)(-sign*axisU.x), (float)(-sign*axisU.y), (float)(-sign*axisU.z));
            }
            break;
        default:
            if (alignVert) {
                right = new Scratch(axisBitan);
                if (Math.abs(right.x) > 0.999 && right.x > 0.999) {
                    right.negate();
                }
                up = u;
            } else {
                right = new Scratch(axisN);
                int sign = 1;
                if (Math.abs(right.x) > 0.999 && right.x > 0.999) {
                    right.negate();
                    sign = -1;
                }
                up = new Scratch((float)(sign*axisBitan.x), (float)(sign*axisBitan.y), (float)(sign*axisBitan.z));
            }
            break;
        }

        m.setAxes(right, up, true, true);
        return m;

    }

    // Computes a projection/transform for a named mode
    public static Projection computeByName(BaseSelection selection, String data, boolean isCalculated) {
    	int stage = getModeCode();
        if (selection == null) return null;

        Projection t = null;
        boolean fromAxes;
        switch (data.hashCode()) {
        case 2030823:
            if (!data.equals(table[2])) return t;
            fromAxes = false;
            break;
        case 67167753:
            if (!data.equals(table[1])) return t;
            fromAxes = false;
            break;
        case 1771589183:
            if (!data.equals(table[5])) return t;
            fromAxes = true;
            break;
        case 1771589184:
            if (!data.equals(table[3])) return t;
            fromAxes = true;
            break;
        default:
            return t;
        }

        // Frames built from the selection's axes
        if (fromAxes) {
            int dimPrimary = (data.equals(table[0])) ? 1 : 2;
            
            if (isCalculated) {
                t = buildFrameFromCache(selection, dimPrimary);
            }
            if (t == null) {
                t = buildFrame(selection, dimPrimary);
            }
            return t;
        }

        // Frames derived from the selection's projection
        int dimPrimary = (data.equals(table[4])) ? 1 : 2;
        
        Projection tc = selection.getProjection(dimPrimary);
        if (tc == null) return null;

        t = new Projection();

        if (dimPrimary == 1) {
            t.set(tc);
        }
        if (dimPrimary != 1 || stage == 0) {
            t.setOrigin((Tuple3f)tc.getOriginFloat());
            Scratch oRight = tc.getXAxisFloat();
            Scratch oUp = new Scratch(oRight);
            oUp.negate();
            t.setAxes(oUp, selection.getProjection(dimPrimary).getYAxisFloat(), false, false);
        }

        if (Math.abs(t.getZAxisFloat().y) < 0.99) {
            DoubleVector3 rightX = new DoubleVector3(t.getXAxisFloat());
            DoubleVector3 rightY = new DoubleVector3(t.getYAxisFloat());
            int correction = 0;
            int sign = 0;

            if (Math.abs(rightX.y) > 0.99) {
                correction = 1;
                sign = (rightX.y > 0 ? 1 : -1);
            }
            if ((correction == 0 || stage == 0) && Math.abs(rightY.y) > 0.99 && rightY.y < 0) {
                correction = 2;
            }

            switch (correction) {
            case 1:
            {
                DoubleVector3 nX;
                DoubleVector3 nY;
                if (sign == 1 && stage != 0) {
                    nX = new DoubleVector3(-rightY.x, -rightY.y, -rightY.z);
                    nY = new DoubleVector3(rightX);
                } else {
                    nX = new DoubleVector3(rightY);
                    nY = new DoubleVector3(-rightX.x, -rightX.y, -rightX.z);
                }
                t.setAxes(nX, nY, false, false);
                if (stage == 0) {
                    rightX.negate();
                    rightY.negate();
                    t.setAxes(rightX, rightY, false, false);
                    break;
                }
                return t;
            }
            case 2:
                rightX.negate();
                rightY.negate();
                t.setAxes(rightX, rightY, false, false);
                break;
            default:
                break;
            }

            if (stage != 0) {
                return t;
            }
        }

        DoubleVector3 xAxis = new DoubleVector3(t.getXAxisFloat());
        DoubleVector3 yAxis = new DoubleVector3(t.getYAxisFloat());
        if (yAxis.z < 0.0) {
            xAxis.negate();
            yAxis.negate();
            t.setAxes(xAxis, yAxis, false, false);
        }
        return t;
    }

    public static void setMode(int pVal) {
        mode = pVal;
    }

    public static int getMode() {
        return mode;
    }
    
    public static int getModeCode() {
    	if(getMode() == 0) {
    		return 42;
    	}
    	return 0;
    }

}
