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

    default boolean isInvalid() {
        return false;
    }

    default int getOriginId() {
        AudioContent parent = getParent();
        return parent == null ? ChangeOrigin.NULL.getId() : parent.getOriginId();
    }
}
