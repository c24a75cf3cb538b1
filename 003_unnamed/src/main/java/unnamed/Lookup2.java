package unnamed;

import java.util.Map;

// a lookup by name for a project node's form: a key resolves to the node's attribute of that name, and a named lookup
// answers what the form's properties keep under its name (a panel made beforehand; GUESS), null when they keep none
public class Lookup2 {
	private final String name;
	private final Object owner;

	public Lookup2(String name, Object owner) {
		this.name = name;
		this.owner = owner;
	}

	public static Object resolve(String key, ProjectNode node) {
		return node.getAttribute(key);
	}

	public Object build(Map<?, ?> properties) {
		// Only the name is used here; the owner plays no part in build.
		return properties.get(name);
	}

	// the value under the name in the context, for the panel the lookup was made for
	public Object tryResolve(Object panel, Map<?, ?> context) {
		// The panel is matched by identity. Any other panel gets null even when the context holds
		// the name.
		return panel == owner ? context.get(name) : null;
	}
}
