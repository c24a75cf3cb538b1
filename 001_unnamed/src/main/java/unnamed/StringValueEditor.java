package unnamed;

import java.awt.event.FocusListener;
import java.net.URI;
import java.nio.file.Path;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.text.JTextComponent;

public class StringValueEditor extends Attachable<String> {
    StringChannel valueBinding;
    boolean busy;
    private FocusListener focusListener = new EditorFocusListener(this);
    KeyFilter2 documentListener = new KeyFilter(this);
    private static final String[] strings;

    static {
        String[] decoded = new String[4];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0007';
        int position = -1;
        int key = 111;
        boolean secondBlock = false;
        // two blocks of length-prefixed chunks, each char xored with the block key and a rotating mask
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 18;
                        break;
                    case 1:
                        mask = 49;
                        break;
                    case 2:
                        mask = 31;
                        break;
                    case 3:
                        mask = 61;
                        break;
                    case 4:
                        mask = 68;
                        break;
                    case 5:
                        mask = 79;
                        break;
                    default:
                        mask = 67;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u001c';
            position = -1;
            key = 23;
            secondBlock = true;
        }
        strings = decoded;
    }

    public StringValueEditor(TextEditorConfig parent) {
        super(parent);
    }

    @Override
    protected void onValueChange(Model model) {
        super.onValueChange(model);
        accept(get());
    }

    void setBusy(boolean busy) {
        this.busy = busy;
    }

    @Override
    public void applyValue(String value) {
        valueBinding.accept(value);
    }

    @Override
    Object convertValue(String value) {
        switch (getKind()) {
            case STRING:
            case STRING_MULTILINE:
            case STRING_LOG:
                return value;
            case HYPERPATH:
                return new DesktopUtils(value, URI.class, true);
            case FOLDER_PATH:
            case PATH:
                return new DesktopUtils(value, Path.class).resolve();
        }
        Log.logger.warn(strings[3] + getKind());
        return value;
    }

    @Override
    protected String getStringValue() {
        Object current = getRawValue();
        if (current instanceof String) return (String) current;
        if (current != null) {
            return current.toString();
        }
        return null;
    }

    @Override
    protected JComponent createComponent() {
        boolean flag = Flags.enabled();
        switch (getKind()) {
            case STRING_MULTILINE:
            case STRING_LOG:
            case STRING: {
                EditorConfig config = getDescriptor();
                JTextComponent component;
                obtain: {
                    if (config instanceof TextEditorConfig) {
                        component = ((TextEditorConfig) config).componentSpec.createTextComponent();
                        if (!flag) {
                            break obtain;
                        }
                    }
                    Log.logger.error(config.getName() + strings[2]);
                    component = new JTextField(strings[0]);
                }

                border: {
                    if (getMode() == EditMode.ENABLED) {
                        component.setBorder(BorderFactory.createEtchedBorder(1));
                        if (!flag) {
                            break border;
                        }
                    }
                    if (getKind() != ItemKind2.STRING) {
                        component.setBorder(BorderFactory.createEtchedBorder(1));
                        if (flag) component.setBorder(BorderFactory.createLineBorder(component.getDisabledTextColor()));
                    } else {
                        component.setBorder(BorderFactory.createLineBorder(component.getDisabledTextColor()));

                    }
                    component.setEditable(false);
                    component.setEnabled(true);
                }
                component.addFocusListener(focusListener);
                attachDocumentListener(component);
                Swing.addDocumentChangeListener(component, this::onStateChanged, true);
                this.valueBinding = new TextComponentBinding(this, component);
                ComponentSpec spec = config instanceof TextEditorConfig ? ((TextEditorConfig) config).componentSpec : null;
                if (spec != null) spec.install(component);
                if (component.isEditable() && getMode() != EditMode.ENABLED) {
                    component.setEditable(false);
                }
                component.setToolTipText(getToolTip());
                if (getKind() == ItemKind2.STRING_MULTILINE || getKind() == ItemKind2.STRING_LOG) {
                    JScrollPane js = new JScrollPane(component);
                    js.setBorder(null);
                    return js;
                } else {
                    return component;
                }
            }
            case HYPERPATH:
                return createPathComponent((DesktopUtils) null);
            case FOLDER_PATH:
            case PATH:
                return createPathComponent(NumericCheck.toPath(getRawValue()));
        }
        return new JLabel(strings[1] + getKind());
    }

    private FileChooserField createPathComponent(DesktopUtils uri) {
        boolean flag = Flags.enabled();
        FileChooserField field = new FileChooserField(null, getToolTip(), getKind() == ItemKind2.FOLDER_PATH);
        access: {
            if (getDescriptor().getEditMode() == EditMode.READ_ONLY) {
                field.setEditable(false);
                if (!flag) {
                    break access;
                }
            }
            if (getDescriptor().getEditMode() != EditMode.ENABLED) {
                field.setEnabled(false);
            }
        }
        field.addChangeListener(this::onStateChanged);
        field.addFocusListener(focusListener);
        attachDocumentListener(field.textField);
        valueBinding = field;
        field.setValue(NumericCheck.toPath(getDescriptor().getStoredValue()));
        return field;
    }

    private void onStateChanged(ChangeEvent event) {
        notifyEdited();
    }

    @Override
    public String getValue() {
        return valueBinding.get();
    }
}
