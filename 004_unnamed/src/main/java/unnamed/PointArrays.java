package unnamed;

/**
 * Reads and writes points stored as consecutive x, y, z triples in a flat array.
 */
public final class PointArrays
{
    private PointArrays()
    {
    }

    /**
     * Point index i takes array elements 3i to 3i+2. For example, index 2 uses elements 6, 7 and
     * 8.
     */
    public static void writePoint( double[] array, int index, double[] point )
    {
        System.arraycopy( point, 0, array, 3 * index, 3 );
    }

    public static void readPoint( double[] array, int index, double[] point )
    {
        System.arraycopy( array, 3 * index, point, 0, 3 );
    }
}
