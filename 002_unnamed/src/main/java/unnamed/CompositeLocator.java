package unnamed;

import annotations.NonNull;
import geometry.Matrix4;
import geometry.Point3f;
import geometry.Transform;

public class CompositeLocator implements Locator
{
    private Locator[] children;
    public Locator[] getChildren(){return children;}
    public CompositeLocator(Locator... children)
    {
        this.children = children;
    }

    @Override
    public boolean isVisible(BoundingBox hm)
    {
        Log.logger.debug(debugTag);
        return intersects(hm);
    }

    @Override
    public Inclusion classify(BoundingBox hm)
    {
        Inclusion result = Inclusion.EXCLUDED;
        for(Locator child : children)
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
    public boolean containsPoint(double x, double y, double z)
    {
        for(Locator child : children)
            if ( child.containsPoint( x, y, z ) )
                return true;
        return false;
    }

    @Override
    public double valueAt(double x, double y, double z)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public double minDistance(double x, double y, double z)
    {
        double result = Double.POSITIVE_INFINITY;
        for(Locator child : children)
        {
            double min = child.minDistance(x, y, z);
            if(min < result)
                result = min;
        }
        return result;
    }

    @Override
    public int getFlags()
    {
        return 0;
    }


    @Override
    public boolean isEmpty() { return false; }

    @Override
    public int size()
    {
        return 0;
    }

    @Override
    public int getCellCount()
    {
        return 0;
    }

    @Override
    public boolean hasIndex( int i )
    {
        return false;
    }

    @Override
    public ParamValue getCell( int i )
    {
        return null;
    }

    @Override
    public ParamValue getChild( int i )
    {
        return null;
    }
    @Override
    public void setCell( int i, @NonNull ParamValue paramValue ){}

    //<editor-fold desc="Not Implemented">

    @Override
    public boolean hits(float x, float y, float z, boolean clip)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Point3f getExtent()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Matrix4 createState( Transform xform, SettingsStore settings, boolean maybeReplace, boolean update )
    {
        throw new UnsupportedOperationException();
    }
    @Override
    public Matrix4 createState( Transform xform, SettingsStore settings, boolean usePreMult, boolean canHaveNullPreMult, boolean update)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setState(Matrix4 state)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Matrix4 getState()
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
