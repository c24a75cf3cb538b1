/*
 * Plain holder for a target CacheEntry, its expected type and a priority.
 */
package unnamed;

public class Binding2 {
    public CacheEntry target;
    public Class<? extends CacheEntry> targetType;
    public int priority;
}
