package unnamed;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

class SelectionCellRenderer implements ListCellRenderer<Object>
{
    final FontComboBox owner;
    SelectionCellRenderer(final FontComboBox owner)
    {
        this.owner = owner;
    }
    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        final FontPreviewPanel pc = (FontPreviewPanel)value;
        final boolean selected = isSelected && !pc.noFont;
        pc.setBackground(selected ? list.getSelectionBackground() : list.getBackground());
        pc.setForeground(selected ? list.getSelectionForeground() : list.getForeground());
        return pc;
    }
}
