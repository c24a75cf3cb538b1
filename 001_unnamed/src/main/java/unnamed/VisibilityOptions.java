package unnamed;

/**
 * How the display-mode controls of a settings panel are shown: one edit mode per control.
 */
class VisibilityOptions {
    /**
     * Final and package-private: set once by the constructor, then read directly as fields.
     */
    final EditMode colorMode;
    final EditMode drawnMode;
    final EditMode mapMode;
    final EditMode threeDMode;
    final EditMode localizeMode;

    VisibilityOptions(final EditMode colorMode, final EditMode drawnMode, final EditMode mapMode, final EditMode threeDMode,
            final EditMode localizeMode, final EditMode nameMode) {
        this.colorMode = colorMode;
        this.drawnMode = drawnMode;
        this.mapMode = mapMode;
        this.threeDMode = threeDMode;
        this.localizeMode = localizeMode;
    }
}
