/*
 * Declares an abstract panel type that adds nothing to SettingsPanelBase.
 */
package unnamed;

public abstract class SettingsPanel extends SettingsPanelBase {}
