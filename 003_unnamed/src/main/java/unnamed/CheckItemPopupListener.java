package unnamed;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class CheckItemPopupListener implements PopupMenuListener
{
    
    final Utils source;
    
    private final JCheckBoxMenuItem menuItem;

    CheckItemPopupListener(final Utils source, final JCheckBoxMenuItem menuItem)
    {
        this.source = source;
        this.menuItem = menuItem;
    }

    @Override
    public void popupMenuWillBecomeVisible(final PopupMenuEvent e)
    {
        menuItem.setSelected(this.source.isChecked());
        menuItem.setEnabled(this.source.isActionEnabled());
        menuItem.setText(this.source.getActionText());
        menuItem.setIcon(this.source.getActionIcon());
        menuItem.setToolTipText(this.source.getActionToolTip());
        menuItem.setVisible(this.source.isActionVisible());
    }

    @Override
    public void popupMenuWillBecomeInvisible(final PopupMenuEvent e)
    {
        
    }

    @Override
    public void popupMenuCanceled(final PopupMenuEvent e)
    {
        
    }
}
