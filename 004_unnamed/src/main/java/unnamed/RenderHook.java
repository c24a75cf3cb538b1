package unnamed;

import java.awt.Graphics2D;

public interface RenderHook {

	default boolean accepts(CaptureSource captureSource) {
		return false;
	}

	/** Paints the hook's overlay; returns whether anything was painted. */
	default boolean paint(Graphics2D graphics2D, ViewMode viewMode, CaptureSource captureSource) {
		return false;
	}
}
