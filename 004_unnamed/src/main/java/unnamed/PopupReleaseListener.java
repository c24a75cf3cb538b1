/*
 * Turns a popup-trigger release on an editor into an event that collects editors as it is
 * dispatched upward to the parent component. A new event is made only when the incoming one is not
 * already such an event; only then, and only when the editor factory flags are set, does this
 * editor show its own popup.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupReleaseListener extends MouseAdapter
{
    final AbstractValueEditor owner;

    PopupReleaseListener( AbstractValueEditor editor )
    {
        owner = editor;
    }

    @Override public void mouseReleased( final MouseEvent e )
    {
        final boolean forceReplace = EditorFactory.getFlags() != null;
        // Non-trigger releases are ignored; popup triggers are platform-dependent and may arrive
        // on press instead.
        if( !e.isPopupTrigger() )
        {
            return;
        }

        final EditorPopupEvent cme;
        final boolean showOwnPopup;
        {
            if( !( e instanceof EditorPopupEvent ) )
            {
                e.consume();
                cme = new EditorPopupEvent( e );
                showOwnPopup = forceReplace;
            }
            else
            {
                cme = (EditorPopupEvent)e;
                showOwnPopup = false;
            }

            // Adding the owner before dispatching lets ancestors see every editor the event passed
            // through.
            cme.editors.add( owner );
            owner.getComponent().getParent().dispatchEvent( cme );
        }

        if( showOwnPopup )
        {
            owner.showPopup( cme );
        }
    }
}
