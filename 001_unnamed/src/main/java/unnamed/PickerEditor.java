package unnamed;

import java.awt.Font;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTextField;

public class PickerEditor extends EditorBase<Quantity<UnitOption>> {

    public DateModel getPickerModel() {
        return getContext().getModel();
    }

    public DateConfig getPickerConfig() {
        return getContext().getConfig();
    }

    private PickerComponent picker;

    private EdgeWrapDragHandler dragHandler = null;

    public PickerEditor(PickerContext options) {
        super(options);
    }

    @Override
    protected Quantity<UnitOption> getValue() {
        Object raw = getRawValue();
        Quantity quantity = Quantity.from(raw);
        if (quantity == null) {
            Log.LOGGER.error(strings[3] + getKey() + strings[1]
                    + raw);
        }
        return quantity;
    }

    @Override
    protected void setValue(Quantity<UnitOption> v) {
        if (picker != null) {
            picker.setValue(v);
        }
    }

    void selectAll() {
        if (picker != null) {
            picker.getEditor().selectAll();
        }
    }

    public void commitEdit() {
        picker.commitEdit();
    }

    public void acceptValue(Quantity<UnitOption> value) {
        if (value.isValidFor(getPickerModel().getItems())) {
            setCurrentValue(value);
        }
    }

    // what is told of a committed value (MeasureCellEditor): the editor itself, which stores it through its factory,
    // the factory's listeners told when notify (GUESS; as Attachable.notifyEdited stores an edit)
    public PickerEditor getHandler() {
        return this;
    }

    public void handle(Object source, Quantity<UnitOption> value, boolean notify) {
        context.factory.setValue(context.key, value, notify);
    }

    @Override
    protected PickerContext getContext() {
        return (PickerContext) context;
    }

    @Override
    public JComponent getComponent() {
        boolean ui2 = Flags.returnEarly();

        EditMode mode = getEditMode();
        boolean readOnly = mode == EditMode.READ_ONLY;
        if (readOnlyField == null && readOnly) {
            JTextField field = new JTextField();
            getContext().binding.decorate(field);
            field.setEditable(false);
            readOnlyField = field;
            setupComponent(readOnlyField);
            if (ui2) {
                return !readOnly ? picker : readOnlyField;
            }
        }

        if (picker == null) {
            // Pass the delegates
            picker = new PickerComponent(getPickerConfig(),
                    getContext().binding,
                    this::getValue,
                    this::acceptValue);
            if (mode == EditMode.ENABLED)
                updateDragListener(true);

            boolean enabled = getEditMode() == EditMode.ENABLED &&
                    getContext().binding.editMode == EditMode.ENABLED;
            picker.setEnabled(enabled);
        }
        return !readOnly ? picker : readOnlyField;
    }

    private void updateDragListener(boolean enable){
        boolean ui2 = Flags.continueFlow();
        if (label == null) return;
        if (enable) {
            if (dragHandler != null) return;
            dragHandler = new EdgeWrapDragHandler(picker, label);
            label.addMouseListener(dragHandler);
            label.addMouseMotionListener(dragHandler);
            if (!ui2) return;
        }
        if (dragHandler == null) return;
        label.removeMouseListener(dragHandler);
        label.removeMouseMotionListener(dragHandler);
        dragHandler = null;
    }

    @Override
    @Deprecated
    protected void updateView(Model model) {
        boolean ui2 = Flags.continueFlow();
        super.updateView(model);
        EditMode mode = getEditMode();
        if (mode != EditMode.READ_ONLY) {
            picker.reload();
            updateDragListener(mode == EditMode.ENABLED);
            if (!ui2) return;
        }
        if (readOnlyField != null) {
            Quantity value2 = get();
            String text;
            if (value2 == null) {
                text = strings[0];
                if (ui2) {
                    text = value2.toText();
                }
            } else {
                text = value2.toText();
            }
            ((JTextField) readOnlyField).setText(text);
            updateDragListener(false);
        }
    }

    public void setEditorFont(Font font) {
        JComponent comp = getView();
        comp.setFont(font);
    }

    @Override
    public Quantity<UnitOption> getComponentValue() {
        return picker.getValue();
    }

    @Override
    public List<MenuEntry> getActions() {
        List<MenuEntry> entries = super.getActions();
        Messages msg = new Messages(strings[2],
                getContext().getName());
        entries.add(new ActionItem(msg, true,
                strings[4], this::openDialog));
        return entries;
    }

    private void openDialog(){
        performAction(1);
    }

    // action 1: the value typed in a dialog (as into the field) is taken like an edit of the field
    private void performAction(int action) {
        if (action != 1 || getComponent() != picker || picker == null) {
            return;
        }
        Quantity<UnitOption> value = get();
        Object text = javax.swing.JOptionPane.showInputDialog(picker, getContext().getName(), getCaption().toString(),
                javax.swing.JOptionPane.PLAIN_MESSAGE, null, null, value != null ? value.toText() : "");
        if (text != null) {
            picker.getEditor().setText(text.toString());
            picker.commitEdit();
        }
    }

    private static final String[] strings;

    // Decodes the string table.
    static {
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0004';
        int offset = -1;
        boolean lastPart = false;
        int seed = 111;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 67;
                        break;
                    case 1:
                        key = 125;
                        break;
                    case 2:
                        key = 81;
                        break;
                    case 3:
                        key = 24;
                        break;
                    case 4:
                        key = 62;
                        break;
                    case 5:
                        key = 118;
                        break;
                    default:
                        key = 66;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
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
            lastPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = '\t';
            offset = -1;
            seed = 55;
        }
        strings = decoded;
    }
}
