package unnamed;

import java.beans.PropertyChangeEvent;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class FieldEditorPanel extends ItemFieldEditor {

    private static final List<ItemKind2> allowedTypes;
    protected JPanel panel = null;
    protected LineMarkerTool editor;
    private static final String[] strings;

    static {
        String[] decoded = new String[4];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '@';
        int position = -1;
        int key = 63;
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
                        mask = 80;
                        break;
                    case 1:
                        mask = 104;
                        break;
                    case 2:
                        mask = 38;
                        break;
                    case 3:
                        mask = 116;
                        break;
                    case 4:
                        mask = 69;
                        break;
                    case 5:
                        mask = 122;
                        break;
                    default:
                        mask = 75;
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
            chunkLength = '\u0007';
            position = -1;
            key = 51;
            secondBlock = true;
        }
        strings = decoded;
        allowedTypes = (CollectionUtil.listOf(
            new ItemKind2[]{ItemKind2.DIRECTION3, ItemKind2.DIRECTION3_INVARIANT}
        ));
    }

    protected FieldEditorPanel(EditorConfig item, JPanel panel) {
        super(item);
        if (!allowedTypes.contains(item.getType())) {
            throw new IllegalArgumentException(strings[0]);
        }
        this.panel = panel;
    }

    public FieldEditorPanel(EditorConfig item, LineMarkerTool editor, JPanel panel) {
        this(item, panel);
        this.editor = editor;
    }

    @Override
    protected JComponent createComponent() {
        ToolPanel2 sp = new ToolPanel2(
            getLabel(), true, true, descriptor.getType(),
            getMode(), panel);
        sp.setLayout(new LayoutBuilder(
            strings[2],
            strings[3],
            strings[1]
        ).build());
        sp.setEditor(editor);
        sp.setVector(VectorMath.toVector(getVectorValue()));
        sp.setValueText(formatValue(getStringValue()));
        sp.setEventHandler((Consumer<PropertyChangeEvent>) this::handleEvent);
        editorComponent = sp;
        return editorComponent;
    }


}
