/*
 * Adapts a ComponentContext so that its component is the owning OptionsPanel's icon label and its
 * list entry is a fixed name.
 */
package unnamed;

import java.util.List;

import javax.swing.JComponent;

class ComponentSlot extends ComponentContext {

    final OptionsPanel owner;

    ComponentSlot(OptionsPanel panel, Messages messages, PropertyKey attribute, Component2 component) {
        super(messages, attribute, component);
        owner = panel;
    }

    @Override
    public JComponent getComponent() {
        return owner.iconLabel;
    }

    @Override
    public boolean addEntry(List<String> list, int index) {
        // The index argument is ignored; the name is appended at the end, and the result is
        // list.add's return value.
        return list.add(entryName);
    }

    private static final String entryName;

    // XOR-decodes the constant; the first character is always processed
    static {
        String obf = "";
        char[] buf = obf.toCharArray();
        int len = buf.length;
        int idx = 0;
        int key = 31;
        do {
            buf[idx] ^= key ^ (idx % 7 == 0 ? 's' : idx % 7 == 1 ? '9' : idx % 7 == 2 ? 'X' : idx % 7 == 3 ? '\r' : idx % 7 == 4 ? '\b' : idx % 7 == 5 ? '}' : 'e');
            idx++;
        } while (idx < len);
        entryName = new String(buf).intern();
    }
}
