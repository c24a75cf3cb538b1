/*
 * A setting known only by its name, which is also what toString prints.
 */
package unnamed;

class SimpleSetting extends Setting {
    SimpleSetting(String name) {
        super(name);
    }

    @Override
    public String toString() {
        return getName();
    }
}
