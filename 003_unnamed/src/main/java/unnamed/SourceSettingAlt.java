/*
 * A named setting holding a reference to an ActionSource2; toString gives only the name.
 */
package unnamed;

class SourceSettingAlt extends Setting {
    final ActionSource2 source;

    SourceSettingAlt(ActionSource2 source, String name) {
        super(name);
        this.source = source;
    }

    @Override
    public String toString() {
        return getName();
    }
}
