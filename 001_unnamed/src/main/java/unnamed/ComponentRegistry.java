/*
 * Keeps components in a map keyed by name and holds a BoundingBox model that getModel returns, on
 * top of the usage tracking inherited from ResourceRegistry. addComponent ignores null and
 * replaces any earlier component with the same name. fromOwner casts the owner's registry to this
 * type, so it only works for owners whose registry is a ComponentRegistry.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class ComponentRegistry extends ResourceRegistry {
	public static final byte[] EMPTY_BYTES = new byte[0];
	public static final float[] EMPTY_FLOATS = new float[0];
	protected BoundingBox model;

	// Components by name
	private Map<String, NamedComponent> components = new HashMap<>();

	/**
	 * Returns the live map, so changes made by callers go straight into this registry.
	 */
	public Map<String, NamedComponent> getComponents() {
		return components;
	}

	@Override
	public BoundingBox getModel() {
		return model;
	}

	public ComponentRegistry(ResourceOwner resourceOwner) {
		super(resourceOwner);
	}

	public void addComponent(NamedComponent record) {
		if (null == record)
			return;
		this.components.put(record.getName(), record);
	}

	// Returns the owner's registry as a ComponentRegistry
	public static ComponentRegistry fromOwner(final ResourceOwner resourceOwner) {
		return (ComponentRegistry) resourceOwner.getRegistry();
	}
}
