package unnamed;

import java.awt.Graphics2D;

/**
 * Every method defaults to false, so an implementation overrides only what it uses.
 */
public interface RenderHook {

	default boolean accepts(CaptureSource captureSource) {
		return false;
	}

	/** Paints the hook's overlay; returns whether anything was painted. */
	default boolean paint(Graphics2D graphics2D, ViewMode viewMode, CaptureSource captureSource) {
		return false;
	}

	/** Paints the hook's overlay into a view's render context; returns whether anything was painted. */
	default boolean render(Graphics2D graphics, Options2 options, RenderContext context) {
		return false;
	}

	/** Whether the hook paints into the given render context. */
	default boolean isActive(RenderContext context) {
		return false;
	}
}
