/*
 * A SwingX column control button whose popup is a ColumnControlMenu built from the given
 * TableContext and this button. The constructor creates the menu, and getColumnControlPopup
 * rebuilds it if the field is cleared, which lets getDefaultPopup cast the result.
 */
package unnamed;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.table.ColumnControlButton;
import org.jdesktop.swingx.table.ColumnControlPopup;

class ColumnButton extends ColumnControlButton
{
    private static final long serialVersionUID = 1L;
    final TableContext owner;

    public ColumnButton(TableContext owner, JXTable table)
    {
        super(table);
        this.owner = owner;
        // Assigned before any popup is requested, so getColumnControlPopup returns this menu and
        // does not build one.
        popup = new ColumnControlMenu(owner, this);
        setComponentPopupMenu(getComponentPopupMenu());
    }

    @Override
    public ColumnControlPopup getColumnControlPopup()
    {
        if (popup == null)
        {
            popup = new ColumnControlMenu(owner, this);
        }
        return popup;
    }

    /**
     * Returns the column control popup as a {@link ColumnControlMenu}.
     * 
     * @return ColumnControlMenu
     */
    public ColumnControlMenu getDefaultPopup()
    {
        return (ColumnControlMenu) getColumnControlPopup();
    }

}
