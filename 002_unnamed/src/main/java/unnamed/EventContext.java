package unnamed;

/**
 * Adds nothing to PropertyMap; a separate type for event data.
 */
public class EventContext extends PropertyMap {
}
