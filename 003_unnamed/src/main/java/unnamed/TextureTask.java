/*
 * Builds one chain of asynchronous texture work for a single layer of a NodeOwner and reports on
 * it through the log. start must run first because it creates the pending future. renderColor,
 * renderOriginal and renderDepth then each add a stage that runs only after the earlier ones
 * complete. finish closes the chain by logging any failure and yielding whether the owner's canvas
 * needs a transfer size. Elapsed times are measured from construction, and withLogging adds extra
 * timing stages only when logTimings is set.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import app.fetch.AbstractPage;
import app.fetch.CacheStrategy;
import fetch.Loadable;
import app.fetch.LoadedTexture;
import app.fetch.RenderRequest;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import org.jogamp.java3d.Texture;

class TextureTask {
	@NotNull
	private final Cells owner;
	/**
	 * Defaults to false; when set, every future passed through withLogging gets an extra stage
	 * that logs the elapsed time.
	 */
	boolean logTimings;
	final ImageKey colorChannel;
	final ImageKey alphaChannel;
	@NotNull
	final ImageKey depthLayer;
	@NotNull
	final ImageKey originalLayer;
	final String title;
	/**
	 * Null until start assigns it; the render methods and finish dereference it, so start must be
	 * called before any of them.
	 */
	private CompletableFuture<Void> pending;
	private final NodeOwner source;
	@NotNull
	private final ImageKey layer;
	private final long startTime;
	private final String logPrefix;
	private long sequence;
	private static final String[] strings;

	// Decodes the string table
	static {
		String[] decoded = new String[14];
		int count = 0;
		String blob = "";
		int blobLength = blob.length();
		char segmentLength = '+';
		int key = 31;
		boolean lastBlob = false;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = blob.substring(pos, pos + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 36;
						break;
					case 1:
						mask = 118;
						break;
					case 2:
						mask = 102;
						break;
					case 3:
						mask = 64;
						break;
					case 4:
						mask = 3;
						break;
					case 5:
						mask = 125;
						break;
					default:
						mask = 119;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += segmentLength) < blobLength) {
				segmentLength = blob.charAt(pos);
				continue;
			}
			if (lastBlob) {
				break;
			}
			blob = "";
			blobLength = blob.length();
			segmentLength = '\r';
			key = 86;
			lastBlob = true;
			pos = -1;
		}
		strings = decoded;
	}

	/**
	 * requireNonNull makes a null cells, nodeOwner or layer fail here; the colour and alpha keys
	 * take the render quality in effect at construction.
	 */
	TextureTask(@NotNull Cells cells, @NotNull NodeOwner nodeOwner, @NotNull ImageKey layer, long sequence) {
		this.owner = Objects.requireNonNull(cells);
		this.sequence = sequence;
		this.source = Objects.requireNonNull(nodeOwner);
		this.title = nodeOwner.getInfo().getTitle();
		this.logPrefix = CollectionUtil.format(strings[9], title, sequence);
		this.layer = Objects.requireNonNull(layer);
		this.colorChannel = ImageKey.b.withQuality(RenderSettings.getRenderQuality().getColor());
		alphaChannel = ImageKey.g.withQuality(RenderSettings.getRenderQuality().getAlpha());
		depthLayer = layer.withLayer(LayerType.Z);
		originalLayer = layer.withLayer(LayerType.ORIG);
		startTime = System.currentTimeMillis();
	}

	/*
     * Entry Points
     */

	CompletableFuture<Boolean> finish() {
		// Logs at the moment finish is called, before the chain has necessarily completed.
		Log.logElapsed(CollectionUtil.format(strings[7], title, sequence, layer.toString()), startTime);
		// Turning a failure into null lets the following stage still run, so the returned future
		// reports the canvas flag even after an error.
		return pending.exceptionally(e -> {
			Log.logElapsed(CollectionUtil.format(strings[6], title, sequence), startTime);
			Log.LOGGER.error(strings[10], title, Log.stackTrace(e));
			return null;
		}).thenApplyAsync(v -> {
			boolean needTransferSize = owner.getCanvas().needsTransferSize();
			Log.LOGGER.debug(CollectionUtil.format(strings[2], source.getInfo().getResolution(), owner.getStats()));
			Log.LOGGER.debug(CollectionUtil.format(strings[3], source.getInfo().getScale()));
			Log.logElapsed(CollectionUtil.format(strings[1], title, sequence), startTime);
			return needTransferSize;
		});
	}

	void start(FadeFuture fadeFuture, Placement2 p) {
		AbstractPage depthBitmap = source.getPage(depthLayer);
		Flag[] flags = BuildFlags.get();
		CompletableFuture<Texture> depthTask = owner.loadTexture(depthBitmap);
		CompletableFuture<?> logging;
		if (fadeFuture != null) {
			logging = withLogging(strings[12], fadeFuture);
			// The fade duration is set only once the depth texture has loaded.
			depthTask = depthTask.thenApply(t -> {
				fadeFuture.setDuration(5.0F);
				return t;
			});
			if (flags != null) {
				// With build flags present, the fade future is swapped for a completed one, so
				// allOf waits only on the depth texture.
				logging = CompletableFuture.completedFuture(false);
			}
		} else{
			logging = CompletableFuture.completedFuture(false);
		}

		// The trailing exceptionally logs the error and returns null, so pending completes
		// normally even if loading or placing failed.
		pending = CompletableFuture.allOf(withLogging(CollectionUtil.format(logPrefix, strings[11]), depthTask), logging)
			.thenApply(v -> owner.place(p, layer, fadeFuture, source))
			.thenAccept(b -> Log.logElapsed(CollectionUtil.format(logPrefix, strings[4]), startTime))
			.exceptionally(e -> {Log.LOGGER.error(strings[8], Log.stackTrace(e)); return null;});
	}

	@Nullable
	LoadedTexture renderColor() {
		// Returns null without touching the chain unless low-quality rendering is on and the
		// source has the colour channel.
		if (!RenderSettings.isLowQuality() || !source.has(colorChannel)) {return null;}
		LoadedTexture diffuseTask = this.createRenderTask(colorChannel, colorChannel.getCacheStrategy());
		String logPrefix = CollectionUtil.format(this.logPrefix, strings[5] + colorChannel.toString());
		pending = pending.thenCompose(v -> diffuseTask.load())
			.thenAccept(texture -> owner.refresh());
		chain(logPrefix);
		return diffuseTask;
	}

	@Nullable
	public AbstractPage renderOriginal() {
		if (!RenderSettings.useCache || !source.has(originalLayer)) {return null;}
		String logPrefix = CollectionUtil.format(this.logPrefix, strings[5] + originalLayer);
		AbstractPage task = source.getPage(originalLayer).bind(owner);
		// When the owner cannot load the page, an already completed future keeps the chain moving.
		pending = pending.thenCompose(v -> owner.canLoad((Loadable) task) ? task.loadAsync() : CompletableFuture.completedFuture(null))
			.thenAccept(image -> {});
		chain(logPrefix);
		return task;
	}

	@Nullable
	public AbstractPage renderDepth() {
		Flag[] flags = BuildFlags.get();
		// These side effects happen even when the method returns null below, leaving the canvas
		// not ready.
		if (owner.getListener() != null) {owner.getListener().detach(owner);}
		owner.getCanvas().setReady(false);
		if (!RenderSettings.isLowQuality() || !source.has(alphaChannel)) {return null;}
		AbstractPage task = source.loadPage(alphaChannel);

		String logPrefix = CollectionUtil.format(this.logPrefix, strings[13] + alphaChannel);
		// The channel text is appended a second time to the prefix built on the line above.
		logPrefix = CollectionUtil.format(logPrefix, alphaChannel.toString());
		if (task.isAvailable()) {
			pending = pending.thenCompose(v -> task.loadAsync())
				.thenAccept(image -> owner.getCanvas().setReady(true));
			chain(logPrefix);
			if (flags != null) {Log.LOGGER.debug(strings[0], task);}
		} else {
			// An unavailable page is not chained, so the canvas stays not ready, yet the page is
			// still bound and returned.
			Log.LOGGER.debug(strings[0], task);
		}
		return task.bind(owner);
	}

	private LoadedTexture createRenderTask(ImageKey layer, CacheStrategy strategy) {
		RenderRequest renderTask = RenderRequest.of(source.getEntry(layer), strategy);
		// Submits the request to the renderer shared by all Cells.
		return Cells.renderer.submit(renderTask);
	}

	private CompletableFuture<Void> chain(String name) {
		// Replaces pending with its logged version so later stages run after the timing log.
		this.pending = withLogging(name, pending);
		return pending;
	}

	// Logs the elapsed time once the future completes, if timing logs are enabled
	private <T> CompletableFuture<T> withLogging(String name, CompletableFuture<T> future) {
		if (logTimings) {
			return future.thenApply(value -> {
				Log.logElapsed(name, startTime);
				return value;
			});
		}
		// Without timing logs, the same future is returned and no stage is added.
		return future;
	}

}
