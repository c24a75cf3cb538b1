/*
 * Tracks SceneSource resources in a concurrent map from resource to usage count, owned by a
 * required ResourceOwner. addEntry inserts a count of 0 only for a non-null resource whose
 * secondary index BoundingBox.isValid accepts, which also resets the count of a resource already
 * present. The remaining methods query, iterate, remove or clear entries. getModel returns null
 * here, and subclasses such as ComponentRegistry override it.
 */
package unnamed;

import annotations2.ParamMemberTarget;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public class ResourceRegistry implements ResourceHolder {
	// Keeps track of usage counts of resources
	@ParamMemberTarget
	protected final Map <SceneSource, Integer> usageCounts = new ConcurrentHashMap<>();

	public Map <SceneSource, Integer> getUsageCounts() {
		return usageCounts;
	}

	public boolean hasEntries() {
		return ! usageCounts.isEmpty();
	}

	public void removeEntry(SceneSource resource) {
		usageCounts.remove(resource);
	}

	public int countEntries() {
		return usageCounts.size();
	}

	public void clearEntries() {
		usageCounts.clear();
	}

	@Deprecated
	ResourceOwner owner;

	/**
	 * requireNonNull makes a null owner fail at construction.
	 */
	public ResourceRegistry(@ParamMemberTarget ResourceOwner owner) {
		this.owner = Objects
			.requireNonNull(owner);
	}

	@Deprecated public ResourceOwner getOwner() { return this.owner; }

	/**
	 * A null consumer is ignored. Iteration runs over the live key set of the concurrent map.
	 */
	public void forEachKey(Consumer <SceneSource> consumer) {
		if (null != consumer && null != this.usageCounts)
			this.usageCounts.keySet().forEach(consumer);
	}

	public void addEntry(SceneSource resource) {
		if (null == resource || ! BoundingBox.isValid(resource.getSecondaryIndex()))
			return;
		this.usageCounts.put(resource, 0);
	}

    @Override
    public BoundingBox getModel() {
        return null;
    }
}
