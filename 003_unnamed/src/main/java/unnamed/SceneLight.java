/*
 * Wraps one Java 3D light whose kind, ambient, directional or point, is chosen by an integer type.
 * configure must run first: it builds the light, grants the capabilities that let its color,
 * bounds and direction or position be read and changed later, then applies the given settings.
 * Every setter quietly does nothing while there is no light, which also holds after configure gets
 * an unknown type. The name, pin flag and scene index are only stored for callers.
 */
package unnamed;

import geom.Color3;
import geom.Direction3f;
import geom.Point32;
import geom.Point33;

import org.jogamp.java3d.AmbientLight;
import org.jogamp.java3d.BoundingSphere;
import org.jogamp.java3d.DirectionalLight;
import org.jogamp.java3d.Light;
import org.jogamp.java3d.PointLight;

public class SceneLight
{
	public static final int AMBIENT       =       1;
	public static final int DIRECTIONAL   =       2;
	public static final int	POINT         =       3;

	private String name = "";
	private Light  light = null;
	/**
	 * 0 matches none of the three kinds, so before configure no kind-specific branch runs.
	 */
	private int    type = 0;
	private boolean pinned = false;
	private int sceneIndex = -1;
	private Point33 origin = null;

	public int getSceneIndex() { return sceneIndex; }
	public void setSceneIndex(int value) { sceneIndex = value; }

	public String getName() { return this.name; }
	public Light getLight() { return this.light; }

	public SceneLight() { light = null; }

	/**
	 * Each call throws away the old light and builds a new one, so a reference taken earlier from
	 * getLight still points at the old object. A type other than 1, 2 or 3 leaves the light null,
	 * and a null position, direction or color keeps the new light's own default.
	 */
	public void configure(String newName, int newType, Color3 color,
		Point33 position, Direction3f direction, double influenceRadius)
	{
		name = newName;
		light = null;
		type = newType;
		switch (type)
		{
			case AMBIENT:
				light = new AmbientLight();
				// Java 3D only allows these reads and writes once the light is live or compiled if
				// the capabilities were granted beforehand.
				light.setCapability(Light.ALLOW_COLOR_READ);
				light.setCapability(Light.ALLOW_COLOR_WRITE);
				light.setCapability(Light.ALLOW_INFLUENCING_BOUNDS_READ);
				light.setCapability(Light.ALLOW_INFLUENCING_BOUNDS_WRITE);
				break;
			case DIRECTIONAL:
				light = new DirectionalLight();
				light.setCapability(DirectionalLight.ALLOW_DIRECTION_READ);
				light.setCapability(DirectionalLight.ALLOW_DIRECTION_WRITE);
				light.setCapability(Light.ALLOW_COLOR_READ);
				light.setCapability(Light.ALLOW_COLOR_WRITE);
				light.setCapability(Light.ALLOW_INFLUENCING_BOUNDS_READ);
				light.setCapability(Light.ALLOW_INFLUENCING_BOUNDS_WRITE);
				break;
			case POINT:
				light = new PointLight();
				light.setCapability(PointLight.ALLOW_POSITION_READ);
				light.setCapability(PointLight.ALLOW_POSITION_WRITE);
				light.setCapability(Light.ALLOW_COLOR_READ);
				light.setCapability(Light.ALLOW_COLOR_WRITE);
				light.setCapability(Light.ALLOW_INFLUENCING_BOUNDS_READ);
				light.setCapability(Light.ALLOW_INFLUENCING_BOUNDS_WRITE);
				break;
		}
		setPosition2(position);
		setDirection2(direction);
		setColor(color);
		setInfluenceRadius(influenceRadius);
	}

	/**
	 * Only a directional light takes a direction; other kinds and a null direction are ignored.
	 */
	public void setDirection2(Direction3f newDirection)
	{
		if (light == null) return;
		if(newDirection == null) return;
		switch (type)
		{
			case AMBIENT:
				break;
			case DIRECTIONAL:
				((DirectionalLight)light).setDirection(newDirection);
				break;
			case POINT:
				break;
		}
	}

	/**
	 * Only a point light takes a position; other kinds and a null position are ignored.
	 */
	public void setPosition2(Point33 newPosition)
	{
		if (light == null) return;
		if(newPosition == null) return;
		switch (type)
		{
			case AMBIENT:
				break;
			case DIRECTIONAL:
				break;
			case POINT:
				((PointLight)light).setPosition(newPosition);
				break;
		}
	}

	public void setColor(Color3 color)
	{
		if (light == null) return;
		if(color != null) light.setColor(color);
	}

	/**
	 * Bounds are a sphere around (0, 0, 0), not around a point light's position, so radius 50
	 * reaches only objects within 50 units of the origin.
	 */
	public void setInfluenceRadius(double radius)
	{
		if (light == null) return;
		light.setInfluencingBounds(new BoundingSphere(new Point32(0.0, 0.0, 0.0), radius));
	}

	public void setEnabled(boolean enable)
	{
		if (light == null) return;
		light.setEnable(enable);
	}

	/**
	 * Returns false when there is no light instead of throwing.
	 */
	public boolean isEnabled()
	{
		if (light == null) return false;
		return light.getEnable();
	}

	public void setPinned(boolean newPinned) { this.pinned = newPinned; }
	public boolean isPinned() { return this.pinned; }
}
