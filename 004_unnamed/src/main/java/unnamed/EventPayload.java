package unnamed;

/**
 * Adds nothing to EventContext. It exists only as a separate type.
 */
public class EventPayload extends EventContext {
}
