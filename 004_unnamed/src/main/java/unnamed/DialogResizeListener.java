package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JDialog;

// lays a dialog's content out again at its new size (GUESS: the dialogs' own resize role is not known further)
class DialogResizeListener extends ComponentAdapter
{
    final JDialog owner;

    DialogResizeListener( JDialog dialog )
    {
        owner = dialog;
    }

    @Override
    public void componentResized( final ComponentEvent ev )
    {
        owner.validate();
        owner.repaint();
    }
}
