package unnamed;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

class ItemCellRenderer3 implements ListCellRenderer<Object> {
    final FontFamilyComboBox owner;


ItemCellRenderer3(FontFamilyComboBox owner) {
    this.owner = owner;
}

    @Override
    public Component getListCellRendererComponent(
            final JList<?> list, final Object value,
            final int index, final boolean isSelected, final boolean hasFocus
    ) {
        // The value must be a FontListItem, or the cast throws.
        final FontListItem component = (FontListItem) value;
        // Unselectable items never take the selection colours, even when the list marks them
        // selected.
        final boolean select = isSelected && !component.unselectable;
        component.setBackground(select ? list.getSelectionBackground() : list.getBackground());
        component.setForeground(select ? list.getSelectionForeground() : list.getForeground());
        // The item's own component is recoloured and returned, so its colours stay set until the
        // next render.
        return component;
    }

}
