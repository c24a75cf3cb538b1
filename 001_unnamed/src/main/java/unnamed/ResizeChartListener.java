/*
 * Keeps the JavaFX video pane sized to match its Swing host panel.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javafx.application.Platform;

class ResizeChartListener extends ComponentAdapter {
	final MediaViewerDialog owner;

	ResizeChartListener(MediaViewerDialog owner) {
		this.owner = owner;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		int width = owner.fxPanel.getWidth();
		int height = owner.fxPanel.getHeight();
		// The size is read on the Swing thread and then applied on the JavaFX application thread,
		// where scene nodes must be changed.
		Platform.runLater(() -> owner.videoPane.setPrefSize(width, height));
	}
}
