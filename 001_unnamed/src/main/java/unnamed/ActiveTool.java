package unnamed;

public interface ActiveTool {
    long getId();

    String getName();

    AudioContent getParent();

    void setParent(AudioContent parent);

    boolean isLocked();

    default String getTitle() {
        return getName();
    }

    default String getLabel() {
        return getName();
    }

    // whether the manipulator may take the tool: an unlocked tool can be moved (GUESS: the lock is the only gate)
    default boolean isReady() {
        return !isLocked();
    }

    default boolean canApply(ComponentHost<?> host, boolean picked, boolean dragged) {
        return host != null && host.accepts(this) && !isLocked();
    }

    default boolean isTransformable() {
        return !isLocked();
    }

    default boolean isInvalid() {
        return false;
    }

    default int getOriginId() {
        AudioContent parent = getParent();
        return parent == null ? ChangeOrigin.NULL.getId() : parent.getOriginId();
    }

    default boolean isReadOnly() {
        return isLocked();
    }

    // a tool holds no members of its own; contents with children say otherwise
    default boolean isGroup() {
        return false;
    }

    // 1 when the tool's content came in by the origin the flag names, else 0
    default int getState(FileFlags flag) {
        AudioContent parent = getParent();
        return parent != null && flag.isSet(parent) ? 1 : 0;
    }
}
