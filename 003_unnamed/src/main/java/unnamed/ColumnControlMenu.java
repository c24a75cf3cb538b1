/*
 * Column control popup tied to one ColumnButton. Its Swing menu is a DismissingPopupMenu that is
 * built from the context and button on first request and reused after that.
 */
package unnamed;

import javax.swing.JPopupMenu;

import org.jdesktop.swingx.table.ColumnControlButton;

class ColumnControlMenu extends ColumnControlButton.DefaultColumnControlPopup
{
    final TableContext context;
    DismissingPopupMenu columnMenu;
    ColumnButton button;

    public ColumnControlMenu(TableContext context, ColumnButton button)
    {
        // DefaultColumnControlPopup is an inner class of ColumnControlButton, so the button has to
        // supply the enclosing instance.
        button.super();
        this.context = context;
        this.button = button;
    }

    public DismissingPopupMenu getColumnMenu()
    {
        if (columnMenu == null)
        {
            columnMenu = new DismissingPopupMenu(context, button);
        }
        return columnMenu;
    }

    @Override
    public JPopupMenu getPopupMenu()
    {
        return getColumnMenu();
    }

}
