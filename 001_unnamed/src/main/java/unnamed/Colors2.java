package unnamed;

import java.awt.AlphaComposite;
import java.awt.Composite;

// how shape vertices are drawn: the active one opaque, the others half transparent
public final class Colors2 {
	/**
	 * At 0.5 alpha a vertex blends half with whatever is drawn beneath it.
	 */
	public static final Composite NORMAL_COMPOSITE = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);
	public static final Composite ACTIVE_COMPOSITE = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f);
	/**
	 * The lowercase names point to the same two instances as the constants above.
	 */
	public static final Composite normalComposite = NORMAL_COMPOSITE;
	public static final Composite activeComposite = ACTIVE_COMPOSITE;

	private Colors2() {
	}
}
