package unnamed;

// hands a chosen settings target on to whoever applies it (ApplySelectionAction: the owner's dispatcher);
// the two flags' meaning is not shown at the caller (GUESS: notify listeners, keep as the new default)
public interface SettingsDispatch {
    /**
     * The target is typed as Object, so an implementation has to check its type itself.
     */
    void apply(Object target, boolean notify, boolean persist);
}
