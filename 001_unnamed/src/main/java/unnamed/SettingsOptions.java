package unnamed;

/**
 * How the settings controls of a settings panel are shown: one edit mode per control.
 */
class SettingsOptions {
    /**
     * Both modes are set only in the constructor and never checked for null.
     */
    final EditMode propagateMode;
    final EditMode transparencyMode;

    SettingsOptions(final EditMode propagateMode, final EditMode transparencyMode) {
        this.propagateMode = propagateMode;
        this.transparencyMode = transparencyMode;
    }
}
