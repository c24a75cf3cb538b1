/*
 * Forwards size changes of the owner's embedded panel to its JavaFX root.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javafx.application.Platform;

class ResizeListener extends ComponentAdapter
{
    final MediaViewer owner;

    ResizeListener( MediaViewer viewer )
    {
        owner = viewer;
    }

    @Override
    public void componentResized( final ComponentEvent ev )
    {
        // The size is read here on the AWT thread, then applied on the JavaFX thread as scene
        // nodes require.
        final int width = owner.fxPanel.getWidth(), height = owner.fxPanel.getHeight();
        Platform.runLater( () -> owner.root.setPrefSize( width, height ) );
    }
}
