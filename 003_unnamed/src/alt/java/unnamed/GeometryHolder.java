/*
 * Keeps a Java 3D Geometry and an Appearance2 together as one mutable pair; each setter replaces
 * its reference and each getter returns it, null until set.
 */
package unnamed;

import org.jogamp.java3d.Geometry;

public class GeometryHolder
{
	public void setGeometry(Geometry geometry)
	{
		this.geometry = geometry;
	}
	
	public Geometry getGeometry()
	{
		return this.geometry;
	}
	
	public void setAppearance(Appearance2 appearance)
	{
		this.appearance = appearance;
	}
	
	public Appearance2 getAppearance()
	{
		return this.appearance;
	}
	
	private Geometry geometry;
	private Appearance2 appearance;
	private boolean ready = false;
}
