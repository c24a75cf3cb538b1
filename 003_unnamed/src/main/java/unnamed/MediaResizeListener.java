package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javafx.application.Platform;

// keeps the preview's video pane at the size of its Swing host, as ResizeListener does for a MediaViewer
class MediaResizeListener extends ComponentAdapter
{
    final MediaPreviewDialog owner;

    MediaResizeListener( MediaPreviewDialog dialog )
    {
        owner = dialog;
    }

    @Override
    public void componentResized( final ComponentEvent ev )
    {
        // The size is read here on the AWT event thread; only the numbers cross to the JavaFX
        // thread, where videoRoot must be changed.
        final int width = owner.fxPanel.getWidth(), height = owner.fxPanel.getHeight();
        Platform.runLater( () -> owner.videoRoot.setPrefSize( width, height ) );
    }
}
