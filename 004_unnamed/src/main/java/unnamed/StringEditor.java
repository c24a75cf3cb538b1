package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.net.URI;
import java.nio.file.Path;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.text.JTextComponent;

/**
 * An editor with a trivial {@link String} value.
 * <p>
 * Depending on the property kind, the editor is a {@link JTextComponent} or a
 * {@link FileChooserPanel}.
 */
public
class StringEditor extends AbstractValueEditor<String> {
    
    /**
     * Binding that reads and writes the value of the current editor component.
     */
    StringChannel editor2;

    boolean dirty;
    // what was typed is stored when the field loses the focus
    private FocusListener focusListener = new FocusAdapter() {
        @Override
        public void focusLost(FocusEvent e) {
            if (!e.isTemporary())
                refresh();
        }
    };
    KeyHandler valueListener = e -> dirty;

    public StringEditor(EditorContext2 context) {
        super(context);
    }

    @Override
    protected void updateEditor(UpdateEvent event) {
        super.updateEditor(event);
        accept(get());
    }
    @Override
    public void apply(String value) {
        editor2.accept(value);
    }

    @Override
    Object toDisplay(String value) {

        switch (getKind()) {
            case STRING:
            case STRING_MULTILINE:
            case STRING_LOG:
                return value;
            case HYPERPATH:
                return new PathValue(value, URI.class, true);
            case PATH:
            case FOLDER_PATH:
                return new PathValue(value, Path.class).resolve();
        }
        String msg = MESSAGES_2[1] + 
        		getKind();
        Log.logger.warn(msg);
        return value;
    }

    @Override
    protected String computeValue() {
        Object o = readStored();
        if (o instanceof String str) {
            return str;
        }
        else if (o != null) {
            return o.toString();
        }
        return null;
    }

    
    /**
     * Returns a swing component for editing the value. The type of the
     * component is chosen from the property {@link #getKind()}.
     */
    @Override
    protected JComponent createEditor() {
    	int[] flags = ArrayHelper.getFlags();
        switch (getKind()) {
            case STRING:
            case STRING_MULTILINE:
            case STRING_LOG: {
            	EditorContext2 arg = getContext();
                JTextComponent field;
                fieldSelection: {
                    if (arg instanceof EditorContext) {
                        field = ((EditorContext) arg).borderSetter.createField();
                        if (flags != null)
                            break fieldSelection;
                    }
                    Log.logger.error(arg.describe() + MESSAGES_2[3]);
                    field = new JTextField(MESSAGES_2[2]);
                }

                borderSelection: {
                    if (getEnableState() == Access.ENABLED) {
                        field.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
                        if (flags != null)
                            break borderSelection;
                    }
                    if (getKind() != ComponentType.STRING) {
                        field.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
                        if (flags == null)
                            field.setBorder(BorderFactory.createLineBorder(field.getDisabledTextColor()));
                    }
                    else
                        field.setBorder(BorderFactory.createLineBorder(field.getDisabledTextColor()));
                    field.setEditable(false);
                    field.setEnabled(true);
                }

                field.addFocusListener(focusListener);
                installListeners(field);

                Swing.addDocumentChangeListener(field, this::onChangeEvent, true);
                editor2 = new TextBinding(this, field);
                
                BorderSetter borderSetter = null;
                if (arg instanceof EditorContext)
                borderSetter = ((EditorContext) arg).borderSetter;
                if (borderSetter != null) {
                    borderSetter.apply(field);
                }
                if (field.isEditable())
                    if (getEnableState() != Access.ENABLED)
                        field.setEditable(false);
                
                field.setToolTipText(getText());
                if (getKind() == ComponentType.STRING_MULTILINE
                 || getKind() == ComponentType.STRING_LOG) {
                    JScrollPane pane = new JScrollPane(field);
                    pane.setBorder(null);
                    return pane;
                }
                
                return field;
            }
            case HYPERPATH:
            case PATH:
            case FOLDER_PATH: {
                PathValue path = PathUtil.toPathValue(readStored());
                Boolean foldersOnly = getKind() == ComponentType.FOLDER_PATH;
                FileChooserPanel chooserPanel = new FileChooserPanel(path, getText(), foldersOnly);
                accessSelection: {
                    if (getContext().getAccess() == Access.READ_ONLY) {
                        chooserPanel.setEditable(false);
                        if (flags != null)
                            break accessSelection;
                    }
                    if (getContext().getAccess() != Access.ENABLED)
                        chooserPanel.setEnabled(false);
                }
                
                chooserPanel.addChangeListener(this::onChangeEvent);
                chooserPanel.addFocusListener(focusListener);
                installListeners(chooserPanel.pathField);

                editor2 = chooserPanel;
                chooserPanel.applyTooltips(getContext().getTooltips());
                
                return chooserPanel;
            }
        }

        return new JLabel(MESSAGES_2[0] + getKind()); //$NON-NLS-1$
    }

    private void onChangeEvent(ChangeEvent event) {
        refresh();
    }

    @Override
    public String readValue() {
        return editor2.get();
    }

    

    private static final String[] MESSAGES_2;

    // Decodes the string table at class load.
    static {
        String[] decoded = new String[4];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\r';
        int offset = -1;
        outer: while (true) {
            int key = 47;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int nextMode = -1;
            while (true) {
                int mode = nextMode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int chunkKey = key;
                int checkEnd;
                if (charCount <= 1) {
                    checkEnd = 0;
                } else {
                    checkEnd = 1;
                }
                while (true) {
                    if (checkEnd != 0) {
                        if (limit <= index) {
                            String value = new String(buffer).intern();
                            switch (mode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        break;
                                    }
                                    MESSAGES_2 = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        continue outer;
                                    }
                                    data = "";
                                    dataLength = ""
                                            .length();
                                    chunkLength = '\u0007';
                                    offset = -1;
                                    break;
                            }
                            key = 69;
                            offset++;
                            chunk = data.substring(offset, offset + chunkLength);
                            nextMode = 0;
                            break;
                        }
                        checkEnd = 0;
                        continue;
                    }
                    int xorKey = chunkKey;
                    char[] target = buffer;
                    int position = index;
                    while (true) {
                        char current = target[position];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 105;
                                break;
                            case 1:
                                mask = 108;
                                break;
                            case 2:
                                mask = 106;
                                break;
                            case 3:
                                mask = 44;
                                break;
                            case 4:
                                mask = 125;
                                break;
                            case 5:
                                mask = 53;
                                break;
                            default:
                                mask = 105;
                                break;
                        }
                        target[position] = (char) (current ^ (xorKey ^ mask));
                        index++;
                        if (chunkKey != 0) {
                            checkEnd = 1;
                            break;
                        }
                        xorKey = chunkKey;
                        target = buffer;
                        position = chunkKey;
                    }
                }
            }
        }
    }
}
