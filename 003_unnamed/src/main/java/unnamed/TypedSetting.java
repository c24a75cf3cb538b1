/*
 * A named setting that keeps the SettingHolder it was made for and prints as its bare name.
 */
package unnamed;

class TypedSetting extends Setting {
    final SettingHolder source;

    TypedSetting(SettingHolder source, String name) {
        super(name);
        this.source = source;
    }

    @Override
    public String toString() {
        return getName();
    }
}
