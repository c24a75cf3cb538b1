package unnamed;

import java.util.List;

// a change of the scene as its tree table hears of it: its kind, the group it concerns, whether the rows' layout
// changed, the items taken out and put in, and the group's parent
public record SceneChange(ChangeType type, Builder target, boolean affectsLayout, List<SceneEntity> removedItems,
        List<SceneEntity> addedItems, Builder parent) {

    /**
     * getType and getParent return the same values as the record accessors type() and parent().
     */
    public ChangeType getType() {
        return type;
    }

    public Builder getParent() {
        return parent;
    }
}
