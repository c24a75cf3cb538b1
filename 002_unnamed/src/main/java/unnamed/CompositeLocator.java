/*
 * Treats a set of VolumeRegion children as one union region. Box classification, point tests and
 * distance queries ask each child in turn and combine the answers. The children array is shared
 * with callers through getChildren. The tree-node accessors return fixed values, and the
 * positioning, origin, ray and surface methods throw UnsupportedOperationException.
 */
package unnamed;

import annotations.NonNull;
import geometry.Matrix4;
import geometry.Point3f;
import geometry.Transform;

public class CompositeLocator implements VolumeRegion
{
    /**
     * Kept as the array passed in, and getChildren hands out that same array, so changes made
     * through it affect later queries.
     */
    private VolumeRegion[] children;
    public VolumeRegion[] getChildren(){return children;}
    /**
     * With no arguments the array is empty: classify gives EXCLUDED, isInside gives false and the
     * distance methods give positive infinity.
     */
    public CompositeLocator(VolumeRegion... children)
    {
        this.children = children;
    }

    /**
     * Logs the debug tag, then answers like intersects: true unless classify gives EXCLUDED.
     */
    @Override
    public boolean reportClassify(BoundingBox hm)
    {
        Log.logger.debug(debugTag);
        return intersects(hm);
    }

    @Override
    public Inclusion classify(BoundingBox hm)
    {
        // Starts at EXCLUDED and is raised to PARTIALLY by any partial child. The first INCLUDED
        // child ends the loop, since one child holding the whole box is enough for the union.
        // Example: EXCLUDED, PARTIALLY, EXCLUDED gives PARTIALLY, while PARTIALLY followed by
        // INCLUDED gives INCLUDED.
        Inclusion result = Inclusion.EXCLUDED;
        for(VolumeRegion child : children)
        {
            Inclusion c = child.classify(hm);
            if (c == Inclusion.INCLUDED)
                return Inclusion.INCLUDED;
            else if (c == Inclusion.PARTIALLY)
                result = c;
        }
        return result;
    }

    @Override
    public boolean isInside(double x, double y, double z)
    {
        // A point is inside the union when any child contains it, and the search stops at the
        // first such child.
        for(VolumeRegion child : children)
            if ( child.isInside( x, y, z ) )
                return true;
        return false;
    }

    @Override
    public double planeDistance(double x, double y, double z)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public double nonNegativeDistance(double x, double y, double z)
    {
        // The distance to the union is the smallest child distance; for example, children at 3.0
        // and 1.5 give 1.5. A NaN child never passes the < test, so it is skipped here.
        double result = Double.POSITIVE_INFINITY;
        for(VolumeRegion child : children)
        {
            double min = child.nonNegativeDistance(x, y, z);
            if(min < result)
                result = min;
        }
        return result;
    }

    @Override
    public double clampedDistance(double x, double y, double z)
    {
        // The same minimum rule applies, but Math.min carries a NaN from any child into the
        // result.
        double result = Double.POSITIVE_INFINITY;
        for(VolumeRegion child : children)
            result = Math.min(result, child.clampedDistance(x, y, z));
        return result;
    }

    @Override
    public double minDistance(BoundingBox volume)
    {
        // The box distance is the minimum over the children, and it stays infinite when there are
        // none.
        double result = Double.POSITIVE_INFINITY;
        for(VolumeRegion child : children)
            result = Math.min(result, child.minDistance(volume));
        return result;
    }

    // the union meets the box when one of its children does
    public boolean intersects(BoundingBox volume)
    {
        // Both PARTIALLY and INCLUDED count as meeting the box.
        return classify(volume) != Inclusion.EXCLUDED;
    }

    @Override
    public int getFlags()
    {
        return 0;
    }


    @Override
    public boolean isLeaf() { return false; }

    @Override
    public int getDepth()
    {
        return 0;
    }

    @Override
    public int getChildCount()
    {
        return 0;
    }

    @Override
    public boolean hasChild( int i )
    {
        return false;
    }

    @Override
    public ColumnDef getChild( int i )
    {
        return null;
    }

    @Override
    public ColumnDef getChildNode( int i )
    {
        return null;
    }
    @Override
    public void setChild( int i, @NonNull ColumnDef child ){}

    //<editor-fold desc="Not Implemented">

    @Override
    public boolean setPosition(float x, float y, float z, boolean clip)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Point3f getOrigin()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Matrix4 intersectRay( Transform xform, SettingsStore settings, boolean maybeReplace, boolean update )
    {
        throw new UnsupportedOperationException();
    }
    @Override
    public Matrix4 intersectRay( Transform xform, SettingsStore settings, boolean usePreMult, boolean canHaveNullPreMult, boolean update)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setSurface(Matrix4 state)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Matrix4 getSurface()
    {
        throw new UnsupportedOperationException();
    }
    //</editor-fold>

    private static final String debugTag;

    // decodes the encrypted debug message
    static
    {
        char[] chars = "".toCharArray();
        int i = 0;
        do
        {
            int key;
            switch (i % 7)
            {
                case 0:
                    key = 92;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 61;
                    break;
                case 4:
                    key = 38;
                    break;
                case 5:
                    key = 23;
                    break;
                default:
                    key = 31;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (59 ^ key));
            i++;
        }
        while (i < chars.length);
        debugTag = new String(chars).intern();
    }
}
