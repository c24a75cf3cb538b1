/*
 * A named setting that keeps the ActionSource2 it belongs to and prints as its bare name.
 */
package unnamed;

class SourceSetting extends Setting {
    final ActionSource2 source;

    SourceSetting(ActionSource2 source, String name) {
        super(name);
        this.source = source;
    }

    @Override
    public String toString() {
        return getName();
    }
}
