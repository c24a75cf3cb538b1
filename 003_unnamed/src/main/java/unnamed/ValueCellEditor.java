/*
 * Table cell editor for lengths in metres. Cells hold Doubles, and editing goes through a
 * FieldEditor built by SwingStyles instead of the plain JTextField handed to DefaultCellEditor.
 * getTableCellEditorComponent loads the cell's Double into that model as a Length, and
 * getCellEditorValue reads the model back. stopCellEditing refuses a null or NaN value before
 * committing the new value and firing a change on the model's binding.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

public class ValueCellEditor extends DefaultCellEditor {
    private static final long serialVersionUID = -226489301021264032L;
    protected FieldEditor valueModel;

    /**
     * Create a CellEditor using a FieldEditor with a Length model
     */
    public ValueCellEditor() {
        super(new JTextField());
        this.valueModel = SwingStyles.createBoundField(Position2.LENGTH, LengthUnit.METRE, 0.0, textKey, Messages.DEFAULT);
        // Replaces the inherited editor component with the Slider text component that getComponent
        // returns, so the table edits inside the bound field.
        super.editorComponent = (JComponent) getComponent();
    }//<init>

    @Override
    public Object getCellEditorValue() {
        return this.valueModel.getFieldValue();
    }//getCellEditorValue

    @Override
    public boolean stopCellEditing() {
        Length valuelength = (Length) getCellEditorValue();

        // Returning false keeps the cell in edit mode, so a null or NaN length never reaches the
        // model.
        if ((valuelength == null) || Double.isNaN(valuelength.doubleValue())) { 
            valueModel.getComponent().setBorder(new LineBorder(Color.red));
            return false;
        }//fi
        // tell the model we got new data
        valueModel.accept(valuelength);
        
        // The value is accepted, committed and announced through the binding before
        // super.stopCellEditing tells the table that editing stopped.
        valueModel.commitValue(valuelength);
        valueModel.getBinding().fireChange(null, valuelength, true);
        
        return super.stopCellEditing();
    }//stopCellEditing

    @Override
    public Component getComponent() {
        return ((Slider)this.valueModel.getComponent()).getTextComponent();
    }//getComponent

    @Override
    public Component getTableCellEditorComponent(
            JTable table, 
            Object value,
            boolean isSelected, 
            int row, 
            int col) {

        Component c = super.getTableCellEditorComponent(table, value, isSelected, row, col);

        // The cell value must be a Double: another type throws ClassCastException and null throws
        // NullPointerException. For example, 2.5 becomes a Length of 2.5 metres.
        Length valuelength = new Length<>(
                LengthUnit.METRE, 
                ((Double)value).doubleValue());
        
        Checks[] procedures = Columns.getChecks();
        this.valueModel.accept(valuelength);
        
        JComponent component = (JComponent) c;
        component.setBorder(new LineBorder(Color.BLACK));
        if (Checks.isActive()) {
            procedures = new Checks[4];
            Columns.setChecks(procedures);
        }
        return c;
    }//getTableCellEditorComponent

    private static final String textKey;

    // decodes the packed key string
    static {
        // Each char is XORed with 86 combined with the mask for its position mod 7.
        final char[] chars = "".toCharArray();
        int k = 0;
        do {
            int mask;
            switch (k % 7) {
                case 0:
                    mask = 4;
                    break;
                case 1:
                    mask = 31;
                    break;
                case 2:
                    mask = 68;
                    break;
                case 3:
                    mask = 97;
                    break;
                case 4:
                    mask = 4;
                    break;
                case 5:
                    mask = 32;
                    break;
                default:
                    mask = 48;
                    break;
            }
            chars[k] = (char) (chars[k] ^ (86 ^ mask));
            k++;
        } while (k < chars.length);
        textKey = new String(chars).intern();
    }

}//class ValueCellEditor
