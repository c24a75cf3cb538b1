/*
 * Loads mask buffers and textures for one image onto a renderer and chains every step into one
 * CompletableFuture held in pipeline, logging elapsed times along the way. start() must run first
 * because it creates pipeline. createTask, createPreview and createSecondaryImage then each extend
 * that chain with thenCompose, so their loads run after the earlier steps. finish() ends the
 * chain: it turns any failure into a log entry and yields the panel's auto-refresh flag.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import app.core.Buffer2;
import app.core.CacheFactory;
import app.core.Descriptor;
import app.core.LoadMode;
import app.core.Resource;
import app.core.TextureResource;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import org.jogamp.java3d.Texture;

/**
 * A task to apply the generated masks to a 3D model.
 */
class MaskRenderTask {

	/**
	 * Loads buffers, applies the base mask, and is refreshed or rebound as steps complete.
	 */
	@NotNull
	private final Parent                  renderer;
	/**
	 * When true, logAfter wraps futures so they log elapsed time on completion; when false they
	 * pass through unchanged.
	 */
	boolean                  pending;
	/**
	 * Both primary and secondary keys are fixed at construction from the quality level's factor
	 * and step, so a later settings change does not affect this task.
	 */
	final ChannelKey primaryMask;
	final ChannelKey secondaryMask;
	@NotNull
	final ChannelKey previewMask;
	@NotNull
	final ChannelKey originalMask;
	final String                     sourceName;
	/**
	 * Null until start() assigns it; the create methods and finish() dereference it, so they must
	 * be called after start().
	 */
	private CompletableFuture<Void>          pipeline;
	private final Owner2                    image;
	@NotNull
	private final ChannelKey baseMask;
	/**
	 * Wall-clock millis taken at construction; every elapsed-time log in this class measures from
	 * it.
	 */
	private final long                       startTime;
	/**
	 * Prefix built from the source name and task id, reused as the format for each step message.
	 */
	private final String                     logFormat;
	private long                             taskId;
	private static final String[] strings;

	static {
		// Fills the 14-entry table that the class indexes for its log texts and formats; it is
		// published to strings only when the loop exits.
		String[] decoded = new String[14];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char partLength = '\u001c';
		int position = -1;
		outer:
		while (true) {
			int key = 48;
			position++;
			String part = packed.substring(position, position + partLength);
			int mode = -1;
			while (true) {
				char[] chars = part.toCharArray();
				int charCount = chars.length;
				int index = 0;
				boolean checkEnd = charCount > 1;
				while (true) {
					if (checkEnd) {
						if (charCount <= index) {
							String value = new String(chars).intern();
							switch (mode) {
								case 0:
									decoded[count++] = value;
									if ((position += partLength) < packedLength) {
										partLength = packed.charAt(position);
										break;
									}
									strings = decoded;
									break outer;
								default:
									decoded[count++] = value;
									if ((position += partLength) < packedLength) {
										partLength = packed.charAt(position);
										continue outer;
									}
									packed = "";
									packedLength = ""
											.length();
									partLength = '\u001e';
									position = -1;
									break;
							}
							key = 114;
							position++;
							part = packed.substring(position, position + partLength);
							mode = 0;
							break;
						}
						checkEnd = false;
						continue;
					}
					// XOR-decode one character with the key and a position-based salt
					int xorKey = key;
					int slot = index;
					while (true) {
						int salt;
						switch (index % 7) {
							case 0:
								salt = 68;
								break;
							case 1:
								salt = 35;
								break;
							case 2:
								salt = 106;
								break;
							case 3:
								salt = 32;
								break;
							case 4:
								salt = 14;
								break;
							case 5:
								salt = 99;
								break;
							default:
								salt = 99;
								break;
						}
						chars[slot] = (char) (chars[slot] ^ (xorKey ^ salt));
						index++;
						if (key != 0) {
							checkEnd = true;
							break;
						}
						xorKey = key;
						slot = key;
					}
				}
			}
		}
	}

	/**
	 * requireNonNull makes a null mesh, buffer or channel fail here rather than later inside the
	 * pipeline.
	 */
	MaskRenderTask(@NotNull Parent mesh, @NotNull Owner2 buffer, @NotNull ChannelKey channel, long timestampNano) {
		renderer = Objects.requireNonNull(mesh);
		taskId = timestampNano;
		image = Objects.requireNonNull(buffer);
		sourceName = buffer.getInfo()
		                     .getName();
		logFormat = CollectionUtils.format(strings[12], sourceName, taskId);
		baseMask = Objects.requireNonNull(channel);
		primaryMask = ChannelKey.PRIMARY.withLevel(GraphicsSettings.getQualityLevel()
		                                                              .getFactor());
		secondaryMask = ChannelKey.SECONDARY.withLevel(GraphicsSettings.getQualityLevel()
		                                                           .getStep());
		previewMask = channel.withSource(PatchSource.Z);
		originalMask = channel.withSource(PatchSource.ORIG);

		startTime = System.currentTimeMillis();
	}

	/**
	 * Because exceptionally maps a failure to null, the async stage always runs and the returned
	 * future completes normally. The auto-refresh flag is read from the panel when that stage
	 * runs, not when finish() is called.
	 */
	CompletableFuture<Boolean> finish() {
		Log.logElapsed(CollectionUtils.format(strings[6], sourceName, taskId, baseMask.toString()), startTime);
		return pipeline.exceptionally(e -> {
			Log.logElapsed(CollectionUtils.format(strings[11], sourceName, taskId), startTime);
			Log.logger.error(strings[2], sourceName, Log.stackTrace(e));
			return null;
		})
		               .thenApplyAsync(x -> {
			               boolean auto = renderer.getPanel()
			                                           .isAutoRefresh();
			               Log.logger.debug(CollectionUtils.format(strings[10], image.getInfo()
			                                                                        .getDisplayName(), renderer.getIdentifier()));
			               Log.logger.debug(CollectionUtils.format(strings[0], image.getInfo()
			                                                                        .getScale()));
			               Log.logElapsed(CollectionUtils.format(strings[3], sourceName, taskId), startTime);

			               return auto;
		               });
	}

	/**
	 * The listener may be null. In that case the progress future is already completed with false
	 * and no progress is reported.
	 */
	void start(ProgressListener listener, LocatedEntity buildInfo) {
		String[] table = StringTable.load();
		Buffer2 preview = image.getBuffer(previewMask);
		String[] tableCopy = table;
		CompletableFuture loading = renderer.loadBuffer(preview);
		CompletableFuture progress;
		if (listener != null) {
			progress = logAfter(strings[8], CompletableFuture.completedFuture(listener));
			// Moves the listener forward by 5 once the preview texture has loaded, passing the
			// texture on unchanged.
			loading = loading.thenApply((Function<Texture, Texture>) texture -> {
				listener.advance(5.0F);
				return texture;
			});
			// A null table replaces the listener-based progress future with one already completed
			// as false.
			if (tableCopy == null) {
				progress = CompletableFuture.completedFuture(false);
			}
		} else {
			progress = CompletableFuture.completedFuture(false);
		}
		String message = CollectionUtils.format(logFormat, strings[9]);
		// applyTo runs only after both the preview load and the progress future complete. The last
		// exceptionally logs any failure and completes normally, so steps appended later still
		// run.
		pipeline = CompletableFuture.allOf(logAfter(message, loading), progress)
		                      .thenApply(done -> renderer.applyTo(buildInfo, baseMask, listener, image))
		                      .thenAccept(result -> {
			                      Log.logElapsed(CollectionUtils.format(logFormat, strings[1]), startTime);
		                      })
		                      .exceptionally(e -> {
			                      Log.logger.error(strings[13], Log.stackTrace(e));
			                      return null;
		                      });
	}

	@Nullable
	TextureResource createTask() {
		// A task is created only when quality is off and the image has the primary channel.
		// Otherwise the method returns null and leaves pipeline unchanged.
		if (GraphicsSettings.hasNoQuality()) {
			if (image.hasChannel(primaryMask)) {
				TextureResource task = buildTask(primaryMask, primaryMask.getLoadMode());
				String logMessage = CollectionUtils.format(logFormat, strings[5] + primaryMask.toString());
				// The pipeline now waits for the shared texture's future and then refreshes the
				// renderer.
				pipeline = pipeline.thenCompose(x -> task.getFuture())
				                   .thenAccept(result -> renderer.refresh());
				logStep(logMessage);
				return task;
			}
		}
		return null;
	}

	@Nullable
	public Buffer2 createPreview() {
		if (GraphicsSettings.showHealth) {
			// The pipeline waits on the bound buffer only if the renderer can use it; otherwise
			// that step completes at once with null. In both cases the result is discarded.
			if (image.hasChannel(originalMask)) {
				String logMessage = CollectionUtils.format(logFormat, strings[7] + originalMask);
				Buffer2 buffer = image.getBuffer(originalMask)
				         .bindTo(renderer);
				pipeline = pipeline.thenCompose(done -> {
					if (renderer.canUse((Resource) buffer)) {
						return buffer.getFuture();
					} else {
						return CompletableFuture.completedFuture(null);
					}
				})
				               .thenAccept(image -> {});
				logStep(logMessage);
				return buffer;
			}
		}
		return null;
	}

	@Nullable
	public Buffer2 createSecondaryImage() {
		String[] table = StringTable.load();
		// The current resource is released and refreshing is switched off before the checks, so
		// both happen even when the method returns null.
		if (renderer.getCurrent() != null) {
			renderer.getCurrent()
			        .release(renderer);
		}
		renderer.getPanel()
		        .setRefreshing(false);
		if (GraphicsSettings.hasNoQuality()) {
			if (image.hasChannel(secondaryMask)) {
				Buffer2 buff = image.createBuffer(secondaryMask);
				String logMessage = CollectionUtils.format(
						CollectionUtils.format(logFormat, strings[5] + secondaryMask),
						secondaryMask.toString());
				// Refreshing is switched back on only after a ready buffer's future completes. If
				// the buffer is not ready, nothing is chained and refreshing stays off.
				if (buff.isReady()) {
					pipeline = pipeline.thenCompose(x -> buff.getFuture())
					                   .thenAccept(image -> {
						                   renderer.getPanel()
						                           .setRefreshing(true);
					                   });
					logStep(logMessage);
					if (table == null) {
						Log.logger.debug(strings[4], buff);
					}
				} else {
					Log.logger.debug(strings[4], buff);
				}
				return buff.bindTo(renderer);
			}
		}
		return null;
	}

	/**
	 * Locates the channel in the image, wraps it with the load mode, and takes the texture from
	 * the shared cache.
	 */
	private TextureResource buildTask(ChannelKey channel, LoadMode level) {
		Descriptor descriptor = Descriptor.create(image.locate(channel), level);
		return CacheFactory.SHARED.getTextureResource(descriptor);
	}

	/**
	 * Replaces pipeline with a version that logs the message once everything queued so far has
	 * finished.
	 */
	private CompletableFuture<Void> logStep(String message) {
		// appending at the end
		pipeline = logAfter(message, pipeline);
		return pipeline;
	}

	/**
	 * The value passes through unchanged, so callers may wrap any stage without altering its
	 * result type.
	 */
	private <T> CompletableFuture<T> logAfter(String message, CompletableFuture<T> future) {
		if (pending) {
			return future.thenApply(x -> {
				Log.logElapsed(message, startTime);
				return x;
			});
		}
		return future;
	}
}
