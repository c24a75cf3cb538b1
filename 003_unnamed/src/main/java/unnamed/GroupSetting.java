/*
 * A named setting, added to the shared registry by Setting's constructor, that keeps the
 * SettingGroup it came from and prints as its bare name.
 */
package unnamed;

class GroupSetting extends Setting {
    final SettingGroup source;

    GroupSetting(SettingGroup source, String name) {
        super(name);
        this.source = source;
    }

    @Override
    public String toString() {
        return getName();
    }
}
