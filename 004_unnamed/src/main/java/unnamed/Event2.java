package unnamed;

import annotations.NotNull;

public class Event2 {
    private final RenderContext source;

    private final EventType2 type;

    public final Object first;
    public final Object second;

    public Event2(RenderContext src, EventType2 type, Object payload, Object payload2) {
        this.source = src;
        this.type = type;
        this.first = payload;
        this.second = payload2;
    }

    public Event2(RenderContext src, EventType2 type) {
        this(src, type, null, null);
    }

    public boolean hasFlag(int flag) { return type.hasFlag(flag); }

    public EventType2 getType() {
        return type;
    }

    public RenderContext getSource() {
        return source;
    }

    // true when both payloads are instances of the given type
    public boolean hasPayload(@NotNull Class<?> type) {
        return hasPayloads(type, type);
    }

    private boolean hasPayloads(@NotNull Class<?> fst, @NotNull Class<?> snd) {
        return fst.isInstance(first) && snd.isInstance(second);
    }

    public boolean isType(EventType2 type, Class<?> clazz) {
        return this.type == type && hasPayload(clazz);
    }

    public boolean isTypeWith(EventType2 type, Class<?> clazz1, Class<?> clazz2) {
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
    public void activate() {}
    public boolean isActive() { return active; }
    public boolean isPropagating() { return propagating; }
    public void prepare() {}
    public void reset() {}
    public void setSource(EventSource eventSource) {}
    public void setSource(Interactive interactive) {}
    public void setSource(Node2 node2) {}
}
