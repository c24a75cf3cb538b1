/*
 * Drives one scene image load. start uploads the depth image, waits for it and an optional
 * progress future, then asks the owner to render the key, and stores the resulting chain in
 * pending. loadDiffuse, loadOriginal and loadShadow each append a stage to pending, so their work
 * runs in call order after the render. whenLoaded adds final logging and yields the owner's
 * preview state. start must run first, because every other method reads pending, which is null
 * until start assigns it.
 */
package unnamed;

import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;

import app.image.BaseImage;
import app.image.BaseImage2;
import app.image.CachePolicy;
import app.image.ImageKey;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import org.jogamp.java3d.Texture;

/**
 * Orchestrates scene image retrieval, renderer application and post-load logging.
 */
class ImageLoadTask {

    /**
     * Task number shown in log texts next to the label.
     */
    private long id;
    /**
     * When false, logStep returns stages unchanged, so no timing log is added.
     */
    boolean traceEnabled;
    /**
     * Fixed at construction from the render quality's primary and secondary settings; later
     * quality changes do not reach this task.
     */
    final ArtifactType diffuseKey, specularKey;
    /**
     * Both are derived from key through forState, one for PatchSource.Z and one for
     * PatchSource.ORIG.
     */
    @ParamMemberTarget
    final ArtifactType depthKey, originalKey;

    @ParamMemberTarget
    private final Registry4 owner;
    private final Handle2 scene;
    @ParamMemberTarget
    private final ArtifactType key;
    final String label;
    /**
     * Table entry 1 filled with label and task id. It is formatted again with a step text for each
     * log.
     */
    private final String logFormat;
    private final long startTime;

    /**
     * Null until start runs. Each load method reassigns it, so the chain grows in call order.
     */
    private CompletableFuture<Void> pending;

    /** Decoded text table, filled once when the class loads. */
    private static final String[] messages;

    static {
        // Decoded in the same way as described below, into fourteen slots. The second block starts
        // with length 33 and key 108.
        int[] mask = {38, 3, 67, 60, 24, 21, 90};
        String[] decoded = new String[14];
        int count = 0;
        // Two encoded blocks of length-prefixed chunks, each block XOR-ed with its own key
        String data = "";
        int dataLength = data.length();
        int chunkLength = 30;
        int key = 58;
        boolean lastBlock = false;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
            }
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            data = "";
            dataLength = data.length();
            chunkLength = 33;
            key = 108;
            pos = -1;
        }
        messages = decoded;
    }

    ImageLoadTask(@ParamMemberTarget Registry4 owner,
                  @ParamMemberTarget Handle2 scene,
                  @ParamMemberTarget ArtifactType key,
                  long taskId) {
        super();

        // The null checks run before dependent fields are read; scene is checked before its label
        // is taken.
        this.owner = Objects.requireNonNull(owner);
        this.id = taskId;

        this.scene = Objects.requireNonNull(scene);
        label = scene.getSpec().getLabel();
        logFormat = CollectionUtils.format(messages[1], label, taskId);
        this.key = Objects.requireNonNull(key);

        this.diffuseKey = ArtifactType.b.withQuality(GameSettings.getRenderQuality().getPrimary());
        this.specularKey = ArtifactType.g.withQuality(GameSettings.getRenderQuality().getSecondary());

        depthKey = key.forState(PatchSource.Z);
        originalKey = key.forState(PatchSource.ORIG);

        // All logged durations count from construction, not from start.
        startTime = System.currentTimeMillis();
    }

    CompletableFuture<Boolean> whenLoaded() {
        // Logs a duration at call time, before the chain finishes.
        Log.logDuration(CollectionUtils.format(messages[3], label, id, key.toString()), startTime);

        return pending
                .exceptionally(e -> {
                    Log.logDuration(CollectionUtils.format(messages[8], label, id), startTime);

                    Log.logger.error(messages[9], label, Log.stackTraceOf(e));
                    return null;
                })
                .thenApplyAsync(v -> {
                    boolean previewing = owner.getMainFrame().isPreviewing();

                    Log.logger.debug(CollectionUtils.format(messages[13],
                        scene.getSpec().getFormat(),
                        owner.getSession()
                    ));

                    Log.logger.debug(CollectionUtils.format(messages[10], scene.getSpec().getScale()));

                    Log.logDuration(CollectionUtils.format(messages[12], label, id), startTime);

                    return previewing;
                });
    }


    void start(ProgressFuture listener, LocatedValue location) {
        String flag = RuntimeFlags.getValue();

        // Only the depth variant of the key is uploaded here.
        BaseImage2 p = scene.getImage(depthKey);

        CompletableFuture<Texture> tx2 = owner.upload(p);
        CompletableFuture<Boolean> tx;

        // With a listener, tx waits for that future and the upload reports progress 5.0. A set
        // runtime flag replaces tx with a completed future, so rendering does not wait for the
        // listener.
        if (listener != null) {
            tx = logStep(messages[11], listener);

            tx2 = tx2.thenApply(texture -> {
                listener.setProgress(5.0F);
                return texture;
            });
            if (flag != null) {
                tx = CompletableFuture.completedFuture(false);
            }
        } else {
            tx = CompletableFuture.completedFuture(false);
        }
        String logMsg = CollectionUtils.format(logFormat, messages[7]);

        // Rendering starts only after both the upload and tx complete. owner.render receives the
        // listener even when it is null.
        CompletableFuture<Boolean> rendered = CompletableFuture.allOf(logStep(logMsg, tx2), tx)
                .thenApply(v -> owner.render(location, key, listener, scene));
        // The error handler logs and swallows failures, so pending completes normally and later
        // stages still run.
        this.pending = rendered.thenAccept(result -> Log.logDuration(
                CollectionUtils.format(logFormat, messages[5]), startTime)
        ).exceptionally(e -> {
            Log.logger.error(messages[0], Log.stackTraceOf(e));
            return null;
        });

    }

    @ParamMemberTargetAlt
    BaseImage2 loadDiffuse() {
        // Applies only when render quality is disabled and the scene holds the diffuse key;
        // otherwise it returns null and pending is unchanged.
        if (GameSettings.disableRenderQuality() && scene.has(diffuseKey)) {
            BaseImage2 af1 = createLoader(diffuseKey, diffuseKey.cachePolicy());
            String logMsg = CollectionUtils.format(logFormat, messages[4] + diffuseKey.toString());

            // The repaint waits for the previous stages and for the loaded image.
            pending = pending.thenCompose(v -> af1.whenReady())
                    .thenAccept(texture -> owner.repaint());
            chainLog(logMsg);

            return af1;
        }
        return null;
    }

    @ParamMemberTargetAlt
    public BaseImage2 loadOriginal() {
        // Applies only in borderless mode when the scene holds the original key.
        if (GameSettings.borderless && scene.has(originalKey)) {
            String logMsg = CollectionUtils.format(logFormat, messages[4] + originalKey);
            BaseImage2 image = scene.getImage(originalKey);

            image = image.attach(owner);

            // A separate variable is needed because image is reassigned, and a lambda may capture
            // only effectively final locals.
            BaseImage2 finalImage = image;

            // Waits for the image only when the owner already has a texture for it; otherwise the
            // stage completes at once.
            pending = pending.thenCompose(v -> {
                if (owner.hasTexture((BaseImage) finalImage))
                    return finalImage.whenReady();
                else
                    return CompletableFuture.completedFuture(null);
            }).thenAccept(texture -> {
            });
            chainLog(logMsg);

            return image;
        }
        return null;
    }

    @ParamMemberTargetAlt
    public BaseImage2 loadShadow() {
        String flag = RuntimeFlags.getValue();

        // The view detach and refresh pause happen before the checks below, so they take effect
        // even when null is returned.
        if (owner.getActiveView() != null) {
            owner.getActiveView().detach(owner);
        }
        owner.getMainFrame().setRefreshing(false);

        if (GameSettings.disableRenderQuality() && scene.has(specularKey)) {
            BaseImage2 image = scene.resolveImage(specularKey);
            String logMsg = CollectionUtils.format(logFormat, messages[6] + specularKey);
            // The message is formatted a second time with the key's text.
            logMsg = CollectionUtils.format(logMsg, specularKey.toString());

            // Refreshing is turned back on only in this branch, after the image is ready.
            if (image.isReady()) {
                pending = pending.thenCompose(v -> image.whenReady())
                        .thenAccept(v -> owner.getMainFrame().setRefreshing(true));
                chainLog(logMsg);
                if (flag != null)
                    Log.logger.debug(messages[2], image);
            } else {
                Log.logger.debug(messages[2], image);
            }

            return image.attach(owner);
        }

        return null;
    }

    private BaseImage2 createLoader(ArtifactType artifact, CachePolicy cachePolicy) {
        // The cache key pairs the scene's source for the artifact with the given policy, and the
        // shared LOADER produces the image.
        ImageKey imageKey = ImageKey.of(scene.sourceOf(artifact), cachePolicy);
        return Registry4.LOADER.load(imageKey);
    }

    private CompletableFuture<Void> chainLog(String msg) {
        // Later stages then follow the logged stage.
        pending = logStep(msg, pending);
        return pending;
    }

    /**
     * @param msg       Additional info to log
     * @param stage  Future to attach to
     */
    private <T> CompletableFuture<T> logStep(String msg, CompletableFuture<T> stage) {
        // The value passes through unchanged; only a timing log is added.
        if (traceEnabled) {
            return stage.thenApply(v -> {
                Log.logDuration(msg, startTime);
                return v;
            });
        } else {
            return stage;
        }
    }


}
