package geometry;

import org.jogamp.vecmath.Tuple2d;
import org.jogamp.vecmath.Tuple2f;
import org.jogamp.vecmath.Vector2d;

/**
 * A double-precision Vector in 2-D Euclidean space. This implements a non-standard Java interface
 * of methods which expose the directional components publicly as {@code double}s.
 *
 */
public class DoubleVector2 extends Vector2d implements Vector2Like {

    private static final long serialVersionUID = -5235292775665234315L;

    public DoubleVector2() {
        super();
    }

    /** 
     * Duplicates the behavior of {@link org.jogamp.vecmath.Vector2d#Vector2d(Tuple2d p1)}
     * @param p1
     */
    public DoubleVector2(final Tuple2d p1) {
        super(p1);
    }

    /** 
     * Duplicates the behavior of {@link org.jogamp.vecmath.Vector2d#Vector2d(Tuple2f p1)}
     * @param p1
     */
    public DoubleVector2(final Tuple2f p1) {
        super(p1);
    }

    /** 
     * Duplicates the behavior of {@link org.jogamp.vecmath.Vector2d#Vector2d(double x, double y)} 
     * @param x x-axis
     * @param y y-axis
     */
    public DoubleVector2(final double x, final double y) {
        super(x,y);
    }

    /** 
     * Copies a point from a {@code double[2]} array, using the first two elements
     * @param p1 the array to copy from
     * 
     */
    public DoubleVector2(final double[] p1) {
        super(p1);
    }

    /** 
     * Copies a point from a {@code float[2]} array, using the first two elements
     * @param p1 the array to copy from
     * 
     */
    public DoubleVector2(final float[] p1) {
        this((double)p1[0],(double)p1[1]);
    }

    @Override
    public double getXAsDouble() {
        return this.x;
    }

    @Override
    public double getYAsDouble() {
        return this.y;
    }
	
    @Override
    public void setX(final float newX) {
        this.x = (double)newX;
    }

    @Override
    public void setY(final float newY) {
        this.y = (double)newY;
    }

    @Override
    public double getLength() {
        return super.length();
    }

    @Override
    public double getLengthSquared() {
        return super.lengthSquared();
    }

    @Override
    public void normalizeInPlace() {
        super.normalize();
    }

    @Override
    public void normalizeFrom(final Vector2Like vec) {
        final int tr = Trace.depth();
        if (vec instanceof Vector2) {		
            super.normalize(new DoubleVector2(((Vector2)vec).getFloatX(), ((Vector2)vec).getFloatY()));
            if (tr != 0) {
                return;
            }
        }
        super.normalize((DoubleVector2)vec);
    }

    public final double squaredNorm() {
        return x*x + y*y;
    }
    
    /**
     * Creates a new <ref>DoubleVector2</ref> Object by copying the coordinate-values from
     * the supplied argument
     * @param vec the Object to copy values from
     * @return a newly instantiated Object, or <b>null</b> if the argument is <b>null</b>
     */
    public static DoubleVector2 copyOf(final Vector2Like vec) {
        return vec==null? null : new DoubleVector2(vec.getXAsDouble(),vec.getYAsDouble());
    }
}
