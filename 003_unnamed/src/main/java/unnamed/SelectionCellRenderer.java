/*
 * Renders cells in two ways. In a list, the value is itself a FontPreviewPanel, and it is returned
 * recolored for selection. In a table, one shared check box shows whether the value is
 * Boolean.TRUE. Colors are taken from the calling list or table, so cells follow its selection
 * look.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

class SelectionCellRenderer implements ListCellRenderer<Object>, TableCellRenderer
{
    final FontComboBox owner;
    // in a table, the selection column shows its flag as a check box
    private final JCheckBox check = new JCheckBox();

    SelectionCellRenderer(final FontComboBox owner)
    {
        this.owner = owner;
        check.setHorizontalAlignment(SwingConstants.CENTER);
        check.setOpaque(true);
    }

    SelectionCellRenderer()
    {
        this(null);
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        // Every list value must be a FontPreviewPanel, or the cast throws. A panel with noFont set
        // never shows selection colors.
        final FontPreviewPanel pc = (FontPreviewPanel)value;
        final boolean selected = isSelected && !pc.noFont;
        pc.setBackground(selected ? list.getSelectionBackground() : list.getBackground());
        pc.setForeground(selected ? list.getSelectionForeground() : list.getForeground());
        return pc;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        // Any value other than Boolean.TRUE, null included, leaves the box unchecked.
        check.setSelected(Boolean.TRUE.equals(value));
        check.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        check.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
        return check;
    }
}
