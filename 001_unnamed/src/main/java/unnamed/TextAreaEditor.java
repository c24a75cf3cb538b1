/*
 * Edits a string value through a view that a StringValueEditor builds from the TextEditorConfig
 * context. The view is created lazily in getComponent. updateView passes the stored value to
 * accept and refreshes the label caption, and getComponentValue reads the current text back from
 * the same StringValueEditor.
 */
package unnamed;

import javax.swing.JComponent;
import javax.swing.JTextArea;

public class TextAreaEditor extends EditorBase<String> {

    StringValueEditor panel;

    public TextAreaEditor(TextEditorConfig context) {
        super(context);
    }

    /**
     * Wraps a generic EditorConfig in a TextEditorConfig whose component spec names JTextArea,
     * keeping the key, label, tooltip, type and default value.
     */
    public TextAreaEditor(EditorConfig config) {
        super(new TextEditorConfig(config.key, config.getLabel(), config.getToolTip(),
                new ComponentSpec(null, null,
                        config.getType(), JTextArea.class)
                , config.defaultValue
        ));
    }

    protected LayoutBuilder createFormatter() {
        return new LayoutBuilder().id(strings[0]).title(strings[1]);
    }

    @Override
    public JComponent getComponent() {
        if (panel == null){
            // Built once; the cast relies on the context being a TextEditorConfig, which both
            // constructors pass to the superclass.
            panel = new StringValueEditor((TextEditorConfig) getContext());
        }
        return panel.getView();
    }

    @Override
    protected String getValue() {
        Object o = getRawValue();
        // Strings pass through unchanged. Any other raw value is turned into text by
        // applyOrDefault using toString, with the empty string as the fallback default.
        return o instanceof String ? (String)
                o : CollectionUtils.applyOrDefault(o, Object::toString, "");
    }

    @Override
    protected void updateView(Model model) {
        super.updateView(model);
        String value = get();
        // The value read through get() after the superclass update is handed to accept before the
        // caption is refreshed.
        accept(value);
        label.setText(getCaption().toString());
    }

    @Override
    protected void setValue(String value) {
        // No-op.
    }

    @Override
    public String getComponentValue() {
        return panel.getComponentValue();
    }

    private static final String[] strings;

    // Decodes the string table.
    static {
        // Reads packed in chunks, each preceded by its length char, with the first length given.
        // Every char is XORed with one of seven keys, chosen by its index modulo 7 and combined
        // with 58.
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\f';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 81;
                        break;
                    case 1:
                        key = 113;
                        break;
                    case 2:
                        key = 19;
                        break;
                    case 3:
                        key = 79;
                        break;
                    case 4:
                        key = 17;
                        break;
                    case 5:
                        key = 16;
                        break;
                    default:
                        key = 90;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (58 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            // There is only one packed string here, so the loop ends as soon as the offset reaches
            // its end.
            if (offset >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        strings = decoded;
    }
}
