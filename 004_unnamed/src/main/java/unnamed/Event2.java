/*
 * Carries an enum event type, a replaceable source and up to two payload objects. Handlers test
 * the type and the payload classes before reading payloads through CollectionUtils.cast. The
 * active and propagating flags start false, and activate, prepare and reset each set both of them
 * to true.
 */
package unnamed;

import annotations.NotNull;

public class Event2 {
    private Object source;

    private final Enum<?> type;

    public final Object first;
    public final Object second;

    public Event2(Enum<?> type, Object src, Object payload, Object payload2) {
        this.source = src;
        this.type = type;
        this.first = payload;
        this.second = payload2;
    }

    public Event2(Enum<?> type, Object src, Object payload) {
        // Shorter constructors pass null for each payload they omit.
        this(type, src, payload, null);
    }

    public Event2(Enum<?> type, Object src) {
        this(type, src, null, null);
    }

    public Enum<?> getType() {
        return type;
    }

    public Object getSource() {
        return source;
    }

    // true when both payloads are instances of the given type
    public boolean hasPayload(@NotNull Class<?> type) {
        return hasPayloads(type, type);
    }

    private boolean hasPayloads(@NotNull Class<?> fst, @NotNull Class<?> snd) {
        // Class.isInstance is false for null, so a missing payload fails the check;
        // hasPayload(String.class) on an event built with one String payload is false because
        // second is null.
        return fst.isInstance(first) && snd.isInstance(second);
    }

    public boolean isType(Enum<?> type, Class<?> clazz) {
        // Enum constants are singletons, so == matches exactly the same constant.
        return this.type == type && hasPayload(clazz);
    }

    public boolean isTypeWith(Enum<?> type, Class<?> clazz1, Class<?> clazz2) {
        return this.type == type && hasPayloads(clazz1, clazz2);
    }

    public <T> T getFirstAs(Class<T> clazz) {
        return CollectionUtils.cast(first, clazz,false);
    }

    public <T> T getSecondAs(Class<T> clazz) {
        return CollectionUtils.cast(second, clazz, false);
    }

    public boolean propagating;
    public boolean active;
    public void activate() { active = true; propagating = true; }
    public boolean isActive() { return active; }
    public boolean isPropagating() { return propagating; }
    public void prepare() { activate(); }
    public void reset() { activate(); }
    public void setSource(Object source) { this.source = source; }
}
