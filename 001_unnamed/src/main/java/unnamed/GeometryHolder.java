/*
 * Holds one geometry together with its ShapeInfo metadata through plain getters and setters; both
 * stay null until set.
 */
package unnamed;

import org.jogamp.java3d.Geometry;

/**
 * Guarda uma geometria e as informações associadas a ela.
 *
 */
public class GeometryHolder
{
    public void setGeometry(final Geometry geometry)
    {
        this.geometry = geometry;
    }

    public Geometry getGeometry()
    {
        return this.geometry;
    }

    public void setMetadata(final ShapeInfo metadata)
    {
        this.metadata = metadata;
    }

    public ShapeInfo getMetadata()
    {
        return this.metadata;
    }

    private boolean ready = false;
    private Geometry geometry;
    private ShapeInfo metadata;
}
