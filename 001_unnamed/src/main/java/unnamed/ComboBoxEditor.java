/*
 * Edits one value of type T by letting the user pick it from a combo box whose choices come from
 * the options model passed to the constructor. The combo box is built once, on the first
 * getComponent call. updateView replaces its list model and renderer from the current options,
 * then selects the stored value. Choosing an item fires an action that calls commit, and
 * getComponentValue reads the selection back from the same combo box.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.Serializable;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import org.jdesktop.swingx.renderer.DefaultListRenderer;
import org.jdesktop.swingx.renderer.StringValue;

public class ComboBoxEditor<T> extends EditorBase<T> {

    private JComboBox<T> comboBox;

    public ComboBoxEditor(OptionsModel<T> options) {
        super(options);
    }

    @Override
    protected void setValue(T obj) {
        // The passed value is ignored; the whole view is rebuilt from the options model, so the
        // selection comes from get() rather than from obj.
        updateView(null);
    }

    @Override
    protected T getValue() {
        return (T) super.getRawValue();
    }

    @Override
    protected OptionsModel<T> getContext() {
        return (OptionsModel<T>) super.getContext();
    }

    @Override
    protected void updateView(Model model) {
        Object[] items = getContext().getOptions();
        JComboBox combo = getComponent();
        combo.setModel(new DefaultComboBoxModel<>(items));
        // The audio renderer is used only when the list has between 1 and 199 entries and its
        // first entry is AudioContent. For example, 50 audio items get ListItemRenderer2, while
        // 250 audio items fall back to the text renderer. Only the first entry is checked.
        if (items.length > 0 && items.length < 200 && items[0] instanceof AudioContent) {
            combo.setRenderer(new ListItemRenderer2(this, true));
        } else {
            // The intersection cast makes the method reference both a StringValue and
            // Serializable, and each entry is shown as the text formatValue gets from the options
            // model.
            combo.setRenderer(new DefaultListRenderer((StringValue & Serializable) this::formatValue));
        }
        // The selection is set after the new model is installed, because setModel replaces the
        // earlier model together with its selection.
        combo.setSelectedItem(get());
        super.updateView(model);
    }

    @Override
    public JComboBox<T> getComponent() {
        // Tooltip, action listener and enabled state are fixed when the box is created, so a later
        // change of edit mode is not applied here.
        if (comboBox == null) {
            comboBox = new JComboBox<>();
            comboBox.setToolTipText(getToolTip());
            comboBox.addActionListener(this::onAction);
            if (getEditMode() != EditMode.ENABLED) {
                comboBox.setEnabled(false);
            }
            setupComponent(comboBox);
        }
        return comboBox;
    }

    private String formatValue(Object o) {
        return getContext().format((T) o);
    }

    @Override
    public T getComponentValue() {
        JComboBox<T> box = getComponent();
        return (T) box.getSelectedItem();
    }

    private void onAction(ActionEvent event) {
        if (event.getSource() == comboBox) {
            commit();
        }
    }

    private static final String[] strings;

    // Decodes the string table.
    static {
        // Reads packed in chunks, where each chunk's length is the char just before it and the
        // first length is given. Every char is XORed with one of seven keys, chosen by its index
        // modulo 7 and combined with 111.
        String[] decoded = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\b';
        int offset = -1;
        boolean lastPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 11;
                        break;
                    case 1:
                        key = 127;
                        break;
                    case 2:
                        key = 55;
                        break;
                    case 3:
                        key = 8;
                        break;
                    case 4:
                        key = 94;
                        break;
                    case 5:
                        key = 120;
                        break;
                    default:
                        key = 29;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (111 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            // Once the first packed string runs out, the loop switches once to a second packed
            // string with its own starting chunk length, and it stops when that one is used up.
            lastPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = '&';
            offset = -1;
        }
        strings = decoded;
    }

}
