/*
 * Records the rendered view to a video file using two threads. beginRecording starts a recorder
 * thread that opens an OpenCV VideoWriter sized from the render options and hooks a listener that
 * clears the cached frame after each post-render. It also schedules a screen grab every 16 ms on a
 * separate executor, and each grab appends a Mat to a shared concurrent queue. The recorder thread
 * then drains that queue into the writer until stopRecording clears the recording flag and the
 * queue is empty. Progress goes to an optional ProgressListener: an unknown ratio while recording,
 * then the share of the frames left at stop that has been written.
 */
package unnamed;

import annotations.NotNull;
import app.fisheye.MatConverter;
import lombok.Getter;
import lombok.Setter;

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

/**
 * screen capture recorder/stream encoder
 *
 */
public class ScreenRecorder {
    /**
     * Filled from masked blocks at class load; the log messages and the default path index into it
     * with indices 0 to 11.
     */
    private static final String[] strings = decodeStrings();
    private static final Path defaultPath = Paths.get(strings[6]);
    private static final int frameRate = 60;
    /**
     * Written by the capture executor and read by the recorder thread; ConcurrentLinkedQueue lets
     * both use it without locks.
     */
    private Queue<Mat> frames = new ConcurrentLinkedQueue<>();
    private ScheduledFuture<?> captureTask;
    /**
     * The cached grab is queued again by every capture until the render listener clears it, so
     * between renders the same Mat repeats.
     */
    private Mat lastFrame;
    private boolean recording = false;
    private int startFrame = -1;
    /**
     * Stays -1 until the first stopRecording, which lets reportProgress tell a finished capture
     * from one still running.
     */
    private int totalFrames = -1;
    private int framesWritten = -1;
    private File outputFile = null;
    private Dimension size = new Dimension();

    @NotNull
    @Getter @Setter
    private RenderManager renderContext;

    private SelectionFilter renderListener = m -> {
        if (m == RenderStage.POST_RENDER)
            lastFrame = null;
        return false;
    };

    // the string table is stored as two masked, length-prefixed blocks
    private static String[] decodeStrings() {
        String[] decoded = new String[12];
        // unpack returns the next free slot, so the second block continues the table where the
        // first ended.
        int count = unpack("", 45, 13, decoded, 0);
        unpack("", 18, 37, decoded, count);
        return decoded;
    }

    /**
     * The characters of each part are XORed with the key and a seven-position mask that restarts
     * at 0 for every part; the loop ends once pos reaches the end of the packed text.
     */
    private static int unpack(String packed, int firstLength, int key, String[] out, int index) {
        int length = firstLength;
        int pos = 0;
        while (true) {
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            int i = 0;
            do {
                chars[i] ^= key ^ mask(i);
                i++;
            } while (i < chars.length);
            out[index++] = new String(chars).intern();
            pos += length;
            if (pos >= packed.length()) {
                return index;
            }
            // each following part starts with its length
            length = packed.charAt(pos);
            pos++;
        }
    }

    private static int mask(int i) {
        switch (i % 7) {
            case 0:
                return 36;
            case 1:
                return 76;
            case 2:
                return 113;
            case 3:
                return 11;
            case 4:
                return 118;
            case 5:
                return 73;
            default:
                return 41;
        }
    }

    public ScreenRecorder(RenderManager renderContext) {
        this.renderContext = renderContext;
    }

    public File getOutputFile() {
        return outputFile;
    }

    @NotNull
    private VideoWriter createWriter(File file, Size size) {
        Log.logger.info(strings[4]);
        Gfx.initialize();

        // MP42 codec tag at the declared 60 frames a second, with the frame size taken from the
        // caller.
        int fourcc = VideoWriter.fourcc('M', 'P', '4', '2');
        double fps = frameRate;

        return new VideoWriter(file.getAbsolutePath(), fourcc, fps, size);
    }

    /**
     * consume the pending frame queue and pass the frames to the output stream
     * */
    private void writeFrames(VideoWriter wr) {
        // Counts this session's frames from zero; stopRecording copies the count into startFrame.
        framesWritten = 0;
        try {
            while (true) {
                // Only both conditions together end the loop, so frames queued before the stop are
                // still written; until then an empty queue makes the thread yield and poll again.
                if (!recording && frames.isEmpty()) {
                    // successful shutdown: we are finished and have no more frames
                    Log.logger.info(strings[3]);
                    wr.release();
                    break;
                }
                Mat frame = frames.poll();
                if (frame != null) {
                    framesWritten++;
                    // Passes the count still queued after this poll, which reportProgress turns
                    // into a ratio once recording has stopped.
                    reportProgress(frames.size());
                    wr.write(frame);
                }
                else {
                    Thread.yield();
                }
            }
        }
        catch (Error e) {
            // Only Errors are caught, and the log message depends on whether capture was still
            // running.
            if (recording) {
                Log.logger.error(strings[0], framesWritten);
            } else {
                Log.logger.error(strings[7]);
            }
        }
        // Reached after a normal finish or a caught Error, so the listener gets a final 1 and the
        // queue is emptied for the next session.
        if (progressListener != null)
            progressListener.accept(1f, strings[9]);
        Log.logger.info(strings[5]);
        frames.clear();
    }

    public boolean startRecording(Path path) {
        // In debug mode an empty path falls back to the default path; otherwise the path is used
        // as given.
        if (FeatureFlags.DebugMode.isSet() && "".equals(path.toString())) {
            return beginRecording(defaultPath.toFile());
        }

        return beginRecording(path.toFile());
    }

    public boolean startRecordingTo(String path) {
        if (FeatureFlags.DebugMode.isSet() && "".equals(path)) {
            return beginRecording(defaultPath.toFile());
        }
        File file = new File(path);
        return beginRecording(new File(path));
    }

    public boolean beginRecording(File file) {
        // Assigned before the recording check, so a refused call still changes what getOutputFile
        // returns.
        outputFile = file;

        if (recording)
            return false;

        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        // 1000 / 60 rounded down to whole milliseconds, so grabs run about 62.5 times a second.
        long framePeriodMillis = 16L;
        // The recorder thread releases it once recording is set or when the Robot cannot be made,
        // so the caller waits until the outcome is known.
        CountDownLatch worker = new CountDownLatch(1);

        Thread screenRecorderThread = new Thread(() -> {
            RenderOptions options = renderContext.getOptions();
            try {
                // start an output stream writing frames to video file
                VideoWriter writer = createWriter(file, new Size(options.getWidth(), options.getHeight()));

                // register the capture scan/callback on post-render
                options.addSelectionFilter(renderListener);

                Robot robotCapture = new Robot();

                // start the periodic screen capture job
                captureTask = executor.scheduleAtFixedRate(() -> captureFrame(robotCapture),
                        framePeriodMillis, framePeriodMillis, TimeUnit.MILLISECONDS);

                // with the capture running, begin the encoder job
                recording = true;
                worker.countDown();
                // encoder thread enters the main loop
                writeFrames(writer);
            } catch (AWTException awtException) {
                Log.logger.error(strings[8]);
                worker.countDown();
            }
        });

        screenRecorderThread.start();
        Log.logger.info(strings[1]);

        try {
            // wait until the recorder thread has started
            worker.await();
        } catch (InterruptedException ignored) {
        }

        // True only if the recorder thread got as far as starting capture; after an AWTException
        // it stays false.
        return recording;
    }

    private void captureFrame(Robot capture) {
        if (lastFrame == null) {
            // A new image is grabbed only after the listener has cleared the cache, that is, after
            // a render completed.
            BufferedImage grab = ScreenCaptureDialog.captureRegion(capture, renderContext.getOptions());
            lastFrame = MatConverter.toMat(grab);
        }
        frames.add(lastFrame);
    }

    public boolean stopRecording() {
        // Fixes the queue length at stop as the total for progress ratios, then clears the flag so
        // the writer loop drains and exits.
        totalFrames = frames.size();
        startFrame = framesWritten;
        recording = false;
        renderContext.getOptions().removeSelectionFilter(renderListener);

        // cancel(false) lets a grab already running finish; the result is the cancel outcome, or
        // false if capture never started.
        if (captureTask != null) {
            // stop the scheduled screen captures
            return captureTask.cancel(false);
        }

        return false;
    }

    /**
     * Rounds odd sizes up by one pixel through scaling, so 1279×719 becomes 1280×720; the first
     * image sets the size field and later images are scaled to it.
     */
    private BufferedImage padToEven(BufferedImage in) {
        int pad0 = 0;
        int pad1 = 0;

        pad0 = in.getWidth() % 2 != 0 ? 1 : 0;
        pad1 = in.getHeight() % 2 != 0 ? 1 : 0;

        int width = in.getWidth() + pad0;
        int height = in.getHeight() + pad1;

        BufferedImage out;
        Graphics2D g2 = null;
        // no size remembered yet: take it from this image
        if (size.getWidth() == 0 && size.getHeight() == 0) {
            size.setSize(width, height);
            out = new BufferedImage(width, height, in.getType());
            g2 = (Graphics2D)out.createGraphics();
            g2.drawImage(in, 0, 0, width, height, null);
        }
        // size already remembered: scale to it when it differs
        else {
            if (width == size.getWidth() && height == size.getHeight()) {
                out = new BufferedImage(width, height, in.getType());
                g2 = (Graphics2D)out.createGraphics();
                g2.drawImage(in, 0, 0, width, height, null);
            }
            else {
                out = new BufferedImage((int)size.getWidth(),
                        (int)size.getHeight(), in.getType());
                g2 = (Graphics2D)out.createGraphics();
                g2.drawImage(in, 0, 0, (int)size.getWidth(),
                        (int)size.getHeight(), null);
            }
        }
        if (g2 != null) g2.dispose();

        return out;
    }

    private ProgressListener progressListener;

    public ScreenRecorder(RenderManager r, ProgressListener listener) {
        this(r);
        // A null listener is logged but still accepted, and reportProgress then returns at once.
        if (listener == null)
            Log.logger.error(strings[2]);
        progressListener = listener;
    }

    public void reportProgress(int obj) {

        if (progressListener == null)
            return;

        int c = obj;

        // While recording, or before any stop, the ratio is unknown and null is sent.
        if (recording || totalFrames == -1) {
            progressListener.accept(null, strings[10]);
            return;
        }

        // With 200 frames queued at stop and 50 remaining, 1 - 50/200 gives 0.75.
        float percentage = (float)(1 - (float)c/totalFrames);
        String message = CollectionUtil.format(strings[11], c);
        progressListener.accept(percentage, message);
    }
}
