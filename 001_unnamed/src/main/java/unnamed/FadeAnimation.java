package unnamed;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.J3DGraphics2D;

/**
 * Fades a 3D view in from black or out to black over the given time, drawn over the rendered image.
 */
public class FadeAnimation implements ActionListener, Matcher2 {
	/**
	 * 40 ms between steps gives about 25 updates per second.
	 */
	private static final int STEP_MS = 40;

	private final ComponentHost<?> owner;
	private final FadeMode mode;
	private final int duration;
	private final Timer timer = new Timer(STEP_MS, this);
	private long startTime;
	private float alpha;

	public FadeAnimation(ComponentHost<?> owner, FadeMode mode, int duration, boolean start) {
		this.owner = owner;
		this.mode = mode;
		// Clamped to at least 1 ms, so the division in actionPerformed never divides by zero.
		this.duration = Math.max(duration, 1);
		// A fade-in starts fully black, a fade-out fully clear.
		this.alpha = mode == FadeMode.FADE_IN ? 1f : 0f;
		if (start)
			start();
	}

	public void start() {
		startTime = System.currentTimeMillis();
		owner.getCanvas().addRenderListener(this);
		timer.start();
	}

	public boolean isRunning() {
		return timer.isRunning();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Elapsed fraction capped at 1. For example, 200 ms into 400 ms gives t = 0.5 and alpha
		// 0.5 either way.
		float t = Math.min(1f, (System.currentTimeMillis() - startTime) / (float) duration);
		alpha = mode == FadeMode.FADE_IN ? 1f - t : t;
		if (t >= 1f) {
			timer.stop();
			// Only a fade-in stops painting. A fade-out keeps drawing solid black after the timer
			// stops.
			if (mode == FadeMode.FADE_IN)
				owner.getCanvas().removeRenderListener(this);
		}
		owner.getCanvas().refresh();
	}

	@Override
	public boolean matches(RenderPhase phase) {
		Canvas3D canvas = owner.getCanvas().getCanvas3D();
		// Draws only after rendering, and only while the overlay is visible.
		if (phase != RenderPhase.POST_RENDER || canvas == null || alpha <= 0f)
			return false;
		J3DGraphics2D g = canvas.getGraphics2D();
		g.setColor(new Color(0f, 0f, 0f, alpha));
		g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
		g.flush(false);
		return true;
	}
}
