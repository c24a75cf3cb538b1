/*
 * Fade overlay for one ComponentHost that is also a future completing when its time is up. The
 * constructor announces the start, schedules complete(true) after the duration and registers the
 * overlay for painting. paint fills the canvas with fillColor at an opacity taken from
 * owner.alphaAt over elapsed time. With release, dispose unregisters it and announces the end
 * after completion.
 */
package unnamed;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

public final class FadeFuture extends CompletableFuture<Boolean> implements Overlay, RenderStageFilter {

	@Override
	public boolean isTarget(ComponentHost source) {

		if (source == target) return true; 

		return false;
	}

	@Override
	public boolean accepts(RenderStage renderStage) {
		return true;
	}

	@Override
	public boolean complete(Boolean sync) {
		return super.complete(sync);
	}

	@Override
	public boolean cancel(boolean mayInterrupt) {
		return super.cancel(mayInterrupt);
	}

	public void dispose() {

		target.getListeners().unregister(this);

		// Broadcast to the rest of the Application
		EventBus.notifyListeners(eventBus -> eventBus.onFadeEnd(this));
	}

	public FadeFuture(ComponentHost target, Owner owner, int time, boolean release) {

		this.target = target;
		this.owner = owner;

		this.startTime = System.currentTimeMillis();
		this.duration = time;

		EventBus.notifyListeners(eventBus -> eventBus.onFadeStart(this));

		// Complete once the duration has elapsed
		final int delay = time;

		Retry.schedule(() -> {

			complete(true);

		}, TimeUnit.MILLISECONDS.toNanos(delay), 0L);

		target.getListeners().register(this);

		// With closeOnDone, paint stops drawing once done; the thenRun below fires on normal
		// completion, which includes the false from completeExceptionally but not cancel.
		this.closeOnDone = release;

		// Release at the end
		if (release) thenRun(this::dispose);

		// Captured once; paint multiplies the canvas size by it, so a scale of 1.5 on a 200 by 100
		// canvas fills 300 by 150.
		this.scale = target.getGraphicsConfiguration().getDefaultTransform().getScaleX();
	}

	@Override
	public boolean completeExceptionally(Throwable throwable) {

		Log.logger.error(CollectionUtil.format(label, owner.name(),Log.describe(throwable)));

		// Errors are logged and turned into a normal false result, so the dispose step chained by
		// thenRun still runs.
		return complete(false);
	}

	@Override
	public boolean paint(Graphics2D graphics2D, ViewType vt, ComponentHost canvas) {

		if (isDone() && closeOnDone) return false;

		// 250 ms into a 1000 ms fade gives 0.25; the alphaAt result is clamped to 0..1 because
		// AlphaComposite.getInstance rejects alpha outside that range.
		final float alpha = (float)elapsedRatio();
		float value = owner.alphaAt(alpha);

		double scale = this.scale;
		double width = scale * canvas.getWidth();
		double height = scale * canvas.getHeight();

		final AlphaComposite composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.min(Math.max(value, 0f), 1f));

		// The old composite and color are restored afterwards so later painting on the same
		// Graphics2D is unaffected by the fill.
		final Composite oldComposite = graphics2D.getComposite();
		final Color oldColor = graphics2D.getColor();

		graphics2D.setComposite(composite);
		graphics2D.setColor(fillColor);
		graphics2D.fillRect(0, 0, (int) width, (int)height);

		graphics2D.setComposite(oldComposite);

		// Restore color
		graphics2D.setColor(oldColor);

		return false;
	}

	private double elapsedRatio() {
		return (double) (System.currentTimeMillis()-startTime)/duration;
	}

	private long startTime;
	private int duration;

	private boolean closeOnDone;

	private final ComponentHost target;
	private final Owner owner;

	private double scale;

	/**
	 * Changes speed while keeping visible progress: 400 ms into a 1000 ms fade with factor 2 gives
	 * a 500 ms duration and a start 200 ms before now, so the ratio stays 0.4. The completion
	 * scheduled in the constructor keeps its first delay.
	 */
	public void setDuration(float speedAdjustment) {

		long now = System.currentTimeMillis();

		/* Compute new values */
		int newDuration = (int)(duration / speedAdjustment);


		/* Adjust start time to account for the transition progress already completed */
		long newStartTime = (long)(newDuration*elapsedRatio());

		startTime = now-newStartTime;
		duration = newDuration;
	}

	private long endTime() {
		return startTime+duration;
	}

	private Color fillColor = new Color(0,0,0);

	// Decodes an obfuscated string constant
	private static String decode(String encoded) {
		// Each character is XORed with a key chosen by position from a cycle of seven values, then
		// interned.
		char[] chars = encoded.toCharArray();
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 103;
					break;
				case 1:
					mask = 1;
					break;
				case 2:
					mask = 20;
					break;
				case 3:
					mask = 46;
					break;
				case 4:
					mask = 18;
					break;
				case 5:
					mask = 94;
					break;
				default:
					mask = 119;
					break;
			}
			chars[i] = (char) (chars[i] ^ (21 ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	private static final String label = decode("");

}
