/*
 * Records the context's canvas to a video file using background threads. A scheduled task captures
 * the canvas region with a Robot every 16 ms and pushes frames onto a concurrent queue. It reuses
 * the last captured frame until a render listener clears it after each post-render phase. A
 * dedicated thread drains the queue into an OpenCV VideoWriter until recording is off and the
 * queue is empty, then releases the writer. Callers begin with startRecording, which blocks until
 * capture is running or has failed, and end with stopRecording; status and progress go to an
 * optional ProgressListener2.
 */
package unnamed;

import annotations.NotNull;

import java.awt.AWTException;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.videoio.VideoWriter;

public class ScreenRecorder {
    /**
     * Used only in debug mode when the caller passes an empty path; it is built from decoded entry
     * 6.
     */
    private static final Path defaultPath;
    /**
     * Matches the 60.0 frame rate given to the VideoWriter.
     */
    private static final int FPS = 60;
    /**
     * Shared by the capture task, which adds, and the writer thread, which polls. The same Mat may
     * appear in it many times in a row.
     */
    private Queue<Mat> frameQueue;
    @NotNull
    private ComponentHost context;
    /**
     * Set true by the starter thread once capture is scheduled and set false by stopRecording. The
     * writer loop ends only when this is false and the queue is empty.
     */
    private boolean recording;
    private ScheduledFuture<?> captureTask;
    /**
     * Cached capture reused by captureFrame; null means the next tick must grab a fresh image.
     */
    private Mat lastFrame;
    private Matcher2 renderListener;
    private ProgressListener2 progressListener;
    /**
     * These counters stay -1 until set: writtenFrames by the writer loop, and totalFrames and
     * framesAtStop by stopRecording.
     */
    private int totalFrames;
    private int writtenFrames;
    private int framesAtStop;
    private File outputFile;
    /**
     * Starts at 0 by 0. The first resizeImage call fixes it, and later images are scaled to it.
     */
    private Dimension frameSize;
    private static final String[] strings;
    
    public File getOutputFile() {
        return this.outputFile;
    }
    
    public ScreenRecorder(final ComponentHost context, final ProgressListener2 progressListener) {
        this(context);
        // A null listener is logged as an error but still accepted; progress reporting is then
        // skipped.
        if  (progressListener == null) {
            Log.logger.error(strings[1]);
        }
        this.progressListener = progressListener;
    }
    
    public ScreenRecorder(final ComponentHost context) {
        final int mode = RecordDialog.getMode();
        this.frameQueue = new ConcurrentLinkedQueue<Mat>();
        this.recording = false;
        this.totalFrames = -1;
        this.writtenFrames = -1;
        this.framesAtStop = -1;
        this.outputFile = null;
        this.frameSize = new Dimension();
        this.context = context;
        // After each post-render phase the cached frame is dropped, so a new capture is taken only
        // once the canvas has redrawn. Between redraws the previous frame is queued again, which
        // keeps frames flowing at the capture rate. The listener always returns false.
        this.renderListener = (phase) -> {
            if (phase == RenderPhase.POST_RENDER) {
                this.lastFrame = null;
            }
            return false;
        };
        // Advances the shared RecordDialog mode by one only when a Guard2 instance exists.
        if  (Guard2.getInstance() != null) {
            RecordDialog.setMode(mode + 1);
        }
    }
    
    /**
     * Runs ImageWriter.prepare first, then opens a writer at the file's absolute path with the
     * MP42 fourcc, 60 frames per second and the given size.
     */
    @NotNull
    private VideoWriter createWriter(final File file, final Size size) {
        Log.logger.info(ScreenRecorder.strings[3]);
        ImageWriter.prepare();
        final int codec = -1;
        final int fourcc = VideoWriter.fourcc('M', 'P', '4', '2');
        return new VideoWriter(file.getAbsolutePath(), fourcc, 60.0, size);
    }
    
    /**
     * Runs on the starter thread after capture begins and blocks it until recording stops and
     * every queued frame has been written. Before each write it reports progress with the count
     * still waiting.
     */
    private void recordFrames(final VideoWriter videoWriter) {
        final int mode = RecordDialog.getMode();
        this.writtenFrames = 0;
        try {
            while (true) {
                final Mat mat = this.frameQueue.poll();
                if (mat != null) {
                    ++this.writtenFrames;
                    this.reportProgress(this.frameQueue.size());
                    videoWriter.write(mat);
                }
                else {
                    // An empty queue is normal between captures; yielding lets other threads run
                    // instead of going straight into the next poll.
                    Thread.yield();
                }
                // Checked after every poll, so frames queued before the stop are still written
                // before the writer is released.
                if (!this.recording && this.frameQueue.isEmpty()) {
                    Log.logger.info(ScreenRecorder.strings[4]);
                    videoWriter.release();
                    break;
                }
            }
        }
        catch (Error error) {
            // An Error while still recording is logged with the number of frames written so far;
            // otherwise a separate message is logged.
            if (this.recording) {
                Log.logger.error(ScreenRecorder.strings[7], this.writtenFrames);
            }
            else {
                Log.logger.error(ScreenRecorder.strings[8]);
            }
        }
        // The final report marks completion at 1.0 whether the loop ended normally or through an
        // Error.
        if  (this.progressListener != null) {
            this.progressListener.accept(1.0f, ScreenRecorder.strings[11]);
        }
        Log.logger.info(ScreenRecorder.strings[10]);
        // Drops any frames left behind when an Error cut the loop short.
        this.frameQueue.clear();
    }
    
    public boolean startRecording(final Path path) {
        // An empty path falls back to defaultPath only in debug mode; otherwise the path is
        // converted as given.
        if  (Feature.DebugMode.isEnabled() && "".equals(path.toString())) {
            return this.startRecording(ScreenRecorder.defaultPath.toFile());
        }
        return this.startRecording(path.toFile());
    }

    public boolean startRecording(final String pathname) {
        // Same debug-mode fallback as the Path overload, for a string path.
        if  (Feature.DebugMode.isEnabled() && "".equals(pathname)) {
            return this.startRecording(ScreenRecorder.defaultPath.toFile());
        }
        final File file = new File(pathname);
        return this.startRecording(new File(pathname));
    }
    
    /**
     * Returns true only if capture started. The output file is stored even when a recording is
     * already running; in that case nothing else happens and the call returns false.
     */
    public boolean startRecording(final File outputFile) {
        this.outputFile = outputFile;
        if  (this.recording) {
            return false;
        }
        // Capture ticks run on this single scheduler thread, separate from the writer thread
        // started below.
        final ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
        // 16 ms gives 1000 / 16 = 62.5 capture ticks per second, slightly more than the 60 fps the
        // writer encodes.
        final long interval = 16L;
        // Lets the caller wait until the starter thread has either scheduled capture or failed to
        // create the Robot.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        new Thread(() -> {
            final ViewCanvas options = this.context.getCanvas();
            try {
                final VideoWriter videoWriter = this.createWriter(outputFile, new Size(options.getWidth(), options.getHeight()));
                options.addRenderListener(this.renderListener);
                final Robot robot = new Robot();
                this.captureTask = service.scheduleAtFixedRate(() -> this.captureFrame(robot), interval, interval, TimeUnit.MILLISECONDS);
                // Set before the latch is released, so the waiting caller reads true on success.
                this.recording = true;
                countDownLatch.countDown();
                this.recordFrames(videoWriter);
            }
            catch (AWTException ex) {
                // The latch is still released here. Recording stays false, so the call returns
                // false.
                Log.logger.error(ScreenRecorder.strings[0]);
                countDownLatch.countDown();
            }
        }).start();
        Log.logger.info(ScreenRecorder.strings[9]);
        try {
            // An interrupt ends the wait early and is swallowed; the result is then whatever
            // recording holds at that moment.
            countDownLatch.await();
        }
        catch (InterruptedException ex) {}
        return this.recording;
    }
    
    /**
     * Runs on each scheduler tick. It captures the canvas region only when the cached frame was
     * cleared; otherwise it queues the same Mat object again.
     */
    private void captureFrame(final Robot robot) {
        if  (this.lastFrame == null) {
            this.lastFrame = app.MatConverter.toMat(Editor.captureRegion(robot, this.context.getCanvas()));
        }
        this.frameQueue.add(this.lastFrame);
    }
    
    /**
     * Returns whether the capture task was cancelled, or false if capture never started.
     */
    public boolean stopRecording() {
        // Frames still queued at this point become the denominator for drain progress in
        // reportProgress.
        this.totalFrames = this.frameQueue.size();
        this.framesAtStop = this.writtenFrames;
        // Clearing the flag lets the writer loop finish once the queue is empty.
        this.recording = false;
        this.context.getCanvas().removeRenderListener(this.renderListener);
        if  (this.captureTask != null) {
            // With cancel(false), a tick that is already running is not interrupted.
            return this.captureTask.cancel(false);
        }
        return false;
    }
    
    /**
     * Pads odd dimensions up to the next even number, so 1279 by 721 becomes 1280 by 722, and
     * draws the image scaled into a new image. The first call records that size in frameSize.
     * Later images whose padded size differs are scaled to the recorded size instead, so every
     * output has the same size.
     */
    private BufferedImage resizeImage(final BufferedImage bufferedImage) {
        int n = bufferedImage.getWidth();
        int n2 = bufferedImage.getHeight();
        if  (bufferedImage.getWidth() % 2 != 0) {
            ++n;
        }
        if  (bufferedImage.getHeight() % 2 != 0) {
            ++n2;
        }
        Graphics2D graphics2D = null;
        BufferedImage bufferedImage2 = null;
        if  (this.frameSize.getWidth() == 0.0 && this.frameSize.getHeight() == 0.0) {
            this.frameSize.setSize(n, n2);
            bufferedImage2 = new BufferedImage(n, n2, bufferedImage.getType());
            graphics2D = bufferedImage2.createGraphics();
            graphics2D.drawImage(bufferedImage, 0, 0, n, n2, null);
        }
        else if  (n == this.frameSize.getWidth() && n2 == this.frameSize.getHeight()) {
            bufferedImage2 = new BufferedImage(n, n2, bufferedImage.getType());
            graphics2D = bufferedImage2.createGraphics();
            graphics2D.drawImage(bufferedImage, 0, 0, n, n2, null);
        }
        else {
            bufferedImage2 = new BufferedImage((int)this.frameSize.getWidth(), (int)this.frameSize.getHeight(), bufferedImage.getType());
            graphics2D = bufferedImage2.createGraphics();
            graphics2D.drawImage(bufferedImage, 0, 0, (int)this.frameSize.getWidth(), (int)this.frameSize.getHeight(), null);
        }
        if  (graphics2D != null) {
            graphics2D.dispose();
        }
        return bufferedImage2;
    }
    
    public void setContext(final ComponentHost context) {
        this.context = context;
    }
    
    public ComponentHost getContext() {
        return this.context;
    }
    
    /**
     * n is the number of frames still queued; without a listener nothing is reported.
     */
    public void reportProgress(final int n) {
        final int mode = RecordDialog.getMode();
        if  (this.progressListener == null) {
            return;
        }
        // While recording, or before stopRecording has set totalFrames, only a status text without
        // progress is sent. In mode 0 nothing more is sent.
        if  (this.recording || this.totalFrames == -1) {
            this.progressListener.accept(null, ScreenRecorder.strings[2]);
            if  (mode == 0) {
                return;
            }
        }
        // Progress is the share drained since stop: with totalFrames 200 and n 50, this gives 1 -
        // 50 / 200 = 0.75.
        this.progressListener.accept(1.0f - n / (float)this.totalFrames, CollectionUtils.format(ScreenRecorder.strings[5], new Object[]{n}));
    }
    
    // Decodes the class's string table.
    static {
        // Twelve entries, decoded in two passes over two packed strings that share one mask table.
        String[] decoded = new String[12];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = ')';
        int offset = -1;
        outer:
        while (true) {
            // The first pass uses key 112 and stage -1. Each finished chunk takes the default
            // branch, which stores it and continues with the next length-prefixed chunk.
            int key = 112;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                boolean checkDone = charCount > 1;
                while (true) {
                    if (checkDone) {
                        if (charCount <= index) {
                            String value = new String(chars).intern();
                            switch (currentStage) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    // Only after the second pass ends is the array published and
                                    // defaultPath built from entry 6.
                                    strings = decoded;
                                    defaultPath = Paths.get(ScreenRecorder.strings[6]);
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue outer;
                                    }
                                    // When the first packed string is used up, the loop switches
                                    // to the second one. Its first chunk is 29 chars long, and it
                                    // is decoded with key 52 and stage 0.
                                    packed = "";
                                    packedLength = ""
                                            .length();
                                    chunkLength = '\u001d';
                                    offset = -1;
                                    break;
                            }
                            key = 52;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            stage = 0;
                            break;
                        }
                        checkDone = false;
                        continue;
                    }
                    int target = index;
                    while (true) {
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 30;
                                break;
                            case 1:
                                mask = 64;
                                break;
                            case 2:
                                mask = 30;
                                break;
                            case 3:
                                mask = 79;
                                break;
                            case 4:
                                mask = 9;
                                break;
                            case 5:
                                mask = 71;
                                break;
                            default:
                                mask = 117;
                                break;
                        }
                        // Each char is XORed with the current key combined with a mask chosen by
                        // its index modulo 7.
                        chars[target] = (char) (chars[target] ^ (key ^ mask));
                        index++;
                        if (key != 0) {
                            checkDone = true;
                            break;
                        }
                        target = key;
                    }
                }
            }
        }
    }
    
    /**
     * Returns its argument unchanged.
     */
    private static Throwable passThrough(final Throwable t) {
        return t;
    }
}
