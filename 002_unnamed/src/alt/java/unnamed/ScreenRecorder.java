/*
 * Captures the shown view into a video file using three threads: start's caller, a worker thread
 * that owns the VideoWriter, and a scheduled executor that takes screenshots. The capture task
 * pushes OpenCV Mats onto a concurrent queue, and the worker drains that queue into the writer. A
 * render listener invalidates the cached frame after each render, so a new screenshot is taken
 * only when the view has changed. start must come before stop. After stop, the worker keeps
 * writing until the queue is empty, and reports progress as a fraction of the frames that were
 * still queued.
 */
package unnamed;

import annotations.NonNull;
import app.MatConverter;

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

/*
 * Records the rendered view into a video file.
 */
public class ScreenRecorder {

    //constant
    private static final Path defaultOutputPath;
    /**
     * Used both as the frame rate written into the video and as the capture period: 1000 / 60
     * truncates to 16 ms between screenshots.
     */
    private static final int frameRate = 60;

    //captured frames added to the queue
    private Queue<Mat> frames = new ConcurrentLinkedQueue<>();
    /**
     * Supplies the view whose size sets the video dimensions, whose pixels are captured, and on
     * which the render listener is registered.
     */
    @NonNull
    private Config source;
    /**
     * Set to true on the worker thread once capture is scheduled, and to false by stop. The drain
     * loop and reportProgress read it to decide whether to keep polling and which progress message
     * to show.
     */
    private boolean recording = false;
    private ScheduledFuture<?> captureTask;
    /**
     * The most recent screenshot. It is reused for every capture tick until the render listener
     * sets it back to null.
     */
    private Mat lastFrame;

    //listeners
    private RenderListener renderListener;
    /**
     * May stay null, in which case reportProgress does nothing and no completion callback is sent.
     */
    private ProgressListener3 progressListener;

    //frames info of the video capture
    private int totalFrames = -1;
    /**
     * Stays -1 until writeFrames begins, where it is reset to 0 and then counts each Mat handed to
     * the writer.
     */
    private int writtenFrames = -1;
    private int framesAtStop = -1;  //written frames count at the time when stop is requested
    private File outputFile = null;

    /**
     * Zero-sized until normalizeFrame receives its first frame, which fixes the size for all later
     * frames.
     */
    private Dimension frameSize = new Dimension();

    /**
     * Messages used for logging and progress. Index 8 is also the default output path.
     */
    private static final String[] messages;

    static {
        // the messages are stored as length-prefixed, XOR-masked parts in two blocks
        String[] decoded = new String[12];
        // Index of the next free slot in decoded. The first block and the second block together
        // fill it.
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // Length of the first part only. Each later part's length is the char value stored right
        // after the previous part.
        int partLength = 45;
        int position = -1;
        int key = 3;
        boolean lastBlock = false;
        while (true) {
            // position starts at -1, so the first increment reaches 0. After a part, position
            // rests on its length char, and this increment steps past that char.
            position++;
            decoded[count++] = decode(packed.substring(position, position + partLength), key);
            position += partLength;
            if (position < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // The first block is exhausted, so decoding switches to the second block with its own
            // first length, key and start position. The lastBlock flag makes the next exhaustion
            // end the loop.
            packed = "";
            packedLength = packed.length();
            partLength = 19;
            position = -1;
            key = 61;
            lastBlock = true;
        }
        messages = decoded;
        // Resolved once here from the decoded table. start2 and start3 use it as a fallback.
        defaultOutputPath = Paths.get(messages[8]);
    }

    /**
     * Reverses the masking: XOR is its own inverse, so applying key ^ mask again restores each
     * char. The mask cycles through seven values by index modulo 7.
     */
    private static String decode(String part, int key) {
        char[] chars = part.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 47;
                    break;
                case 1:
                    mask = 102;
                    break;
                case 2:
                    mask = 28;
                    break;
                case 3:
                    mask = 101;
                    break;
                case 4:
                    mask = 39;
                    break;
                case 5:
                    mask = 34;
                    break;
                default:
                    mask = 60;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    /**
     * The listener is created here but only attached to the view when start runs. The mode is set
     * to the flag plus one only when a Settings4 instance exists.
     */
    public ScreenRecorder(Config source) {
        int flag = RecordingDialog.getFlagCode();
        this.source = source;

        // On POST_RENDER, the cached frame is cleared so the next capture tick takes a fresh
        // screenshot. It always returns false.
        renderListener = k -> {
            if (k == RenderPhase.POST_RENDER) {
                lastFrame = null;
            }
            return false;
        };

        if (Settings4.getInstance() != null)
            RecordingDialog.setMode(flag + 1);
    }

    public ScreenRecorder(Config source, ProgressListener3 progressListener) {
        this(source);

        // A null listener is only logged. It is still stored, and progress reporting then becomes
        // a no-op.
        if(progressListener == null)
            Log.logger.error(messages[1]);

        this.progressListener = progressListener;
    }

    //capture frames onto the queue
    private void captureFrame(Robot screenshotter) {
        // Takes a screenshot and converts it only when no cached frame exists. Otherwise the same
        // Mat object is queued again, which repeats the frame in the video.
        if (lastFrame == null)
            lastFrame = MatConverter.toMat(ScreenshotDialog.captureScreen(screenshotter, source.getView()));

        frames.add(lastFrame);
    }

    //get frames from the queue and write to the stream
    private void writeFrames(VideoWriter writer) {
        // Runs on the worker thread until recording is false and the queue is empty. Frames queued
        // before stop are therefore still written.
        try {
            writtenFrames = 0;

            do {
                Mat frame = frames.poll();

                if (frame != null) {
                    writtenFrames++;
                    // Progress is reported before the write, using the queue size that remains
                    // after this poll.
                    reportProgress(frames.size());
                    writer.write(frame);
                } else {
                    // Gives up the CPU while the queue is empty instead of spinning at full speed.
                    Thread.yield();
                }

            } while (this.recording || !frames.isEmpty());

            Log.logger.info(messages[0]);

            writer.release();
        } catch (Error err) {
            // Only an Error is caught. The log message depends on whether recording was still
            // active when it happened.
            if (this.recording)
                Log.logger.error(messages[4], writtenFrames);
            else
                Log.logger.error(messages[7]);
        }

        // Sends 1.0 to the listener whether or not writing succeeded.
        if (this.progressListener != null)
            this.progressListener.accept(1.0f, messages[9]);

        Log.logger.info(messages[11]);

        // Drops any Mats left behind if the loop ended through the Error path.
        frames.clear();
    }

    //initialise the OpenCV video writer
    @NonNull
    private VideoWriter createWriter(File file, Size frameSize) {

        Log.logger.info(messages[5]);

        // OpenCV setup runs before the writer is built, because VideoWriter depends on the native
        // library.
        ImageUtil.init();

        // Packs the four characters into OpenCV's FOURCC codec identifier.
        final int fourcc = VideoWriter.fourcc('M', 'P', '4', '2');
        return new VideoWriter(file.getAbsolutePath(), fourcc, frameRate, frameSize);
    }

    public boolean start3(Path outputPath) {
        // In debug mode, an empty path is replaced by the default output path. Otherwise the given
        // path is used as is.
        return start((Feature.DebugMode.isEnabled() && "".equals(outputPath.toString()))? defaultOutputPath.toFile() : outputPath.toFile());
    }

    //path = full path of destination file
    public boolean start2(String outputPath) {
        return start((Feature.DebugMode.isEnabled() && "".equals(outputPath))? defaultOutputPath.toFile() : new File(outputPath));
    }

    /**
     * Blocks until the worker thread has either scheduled capture or failed to create the Robot,
     * then returns whether recording began. outputFile is overwritten even when a recording is
     * already running and false is returned.
     */
    public boolean start(File file) {
        outputFile = file;

        if(recording) {
            return false;
        }

        // A single thread runs the capture ticks, so captureFrame never runs concurrently with
        // itself.
        final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        final long delay = 1000 / frameRate;
        // Lets start wait for the worker's setup. Both the success path and the AWTException path
        // count it down.
        CountDownLatch latch = new CountDownLatch(1);

        new Thread(() -> {
            Cursor3DListener cr = source.getView();

            try {
                // The video dimensions are taken from the view's current size and are not updated
                // later.
                VideoWriter writer = createWriter(file, new Size(cr.getWidth(), cr.getHeight()));

                cr.addRenderListener(renderListener);

                final Robot robot = new Robot();

                //capture frames on a separate thread
                captureTask = executor.scheduleAtFixedRate(() -> captureFrame(robot), delay, delay, TimeUnit.MILLISECONDS);

                // Set before the latch is released, so start returns true once capture is under
                // way.
                recording = true;
                latch.countDown();

                //save the frames
                writeFrames(writer);

            } catch (AWTException e) {
                // Robot creation failed. Recording stays false, and start returns false after the
                // latch is released.
                Log.logger.error(messages[3]);
                latch.countDown();
            }
        }).start();

        Log.logger.info(messages[2]);

        try {
            // Interruption is ignored, and the current recording flag is returned as is.
            latch.await();
        } catch (InterruptedException ignored) {}

        return recording;
    }

    //stops capturing frames; frames still in the queue are written
    public boolean stop() {
        //total frame to write is number of frames remaining in the queue
        totalFrames = frames.size();
        // Snapshot of how many frames had been written when stop was called. totalFrames holds the
        // frames still queued at that moment.
        framesAtStop = writtenFrames;
        recording = false;
        // Detaching the listener stops invalidation of the cached frame.
        source.getView().removeRenderListener(renderListener);

        // Returns false if capture was never scheduled or the task could not be cancelled. A
        // capture tick already in progress is allowed to finish.
        return (captureTask != null && captureTask.cancel(false));
    }

    //make frames match the frame size set by the first frame by scaling them
    private BufferedImage normalizeFrame(BufferedImage srcFrame) {
        int newWidth = srcFrame.getWidth();
        int newHeight = srcFrame.getHeight();
        BufferedImage dstFrame;
        Graphics2D g2d = null;

        // Odd dimensions are rounded up to even, for example 1919x1079 becomes 1920x1080.
        if (srcFrame.getWidth() % 2 != 0) newWidth++;
        if (srcFrame.getHeight() % 2 != 0) newHeight++;

        // The first frame sets frameSize. Later frames with the same padded size are copied, and
        // any other size is scaled to frameSize.
        if (frameSize.getWidth() == 0 && frameSize.getHeight() == 0) {

            //set the size of the frame as per the first frame itself
            frameSize.setSize(newWidth, newHeight);

            dstFrame = new BufferedImage(newWidth, newHeight, srcFrame.getType());
            g2d = dstFrame.createGraphics();
            g2d.drawImage(srcFrame, 0, 0, newWidth, newHeight, null);

        } else if (newWidth == frameSize.getWidth() && newHeight == frameSize.getHeight()) {

            dstFrame = new BufferedImage(newWidth, newHeight, srcFrame.getType());
            g2d = dstFrame.createGraphics();
            g2d.drawImage(srcFrame, 0, 0, newWidth, newHeight, null);

        } else {
            //resize the frame as per the size set in the first frame itself
            dstFrame = new BufferedImage((int) frameSize.getWidth(), (int) frameSize.getHeight(), srcFrame.getType());
            // A differently sized frame is stretched to the stored size without keeping its aspect
            // ratio.
            g2d = dstFrame.createGraphics();
            g2d.drawImage(srcFrame, 0, 0, (int) frameSize.getWidth(), (int) frameSize.getHeight(), null);
        }

        if (g2d != null) {
            g2d.dispose();
        }

        return dstFrame;
    }

    public void setSource(Config source) {
        this.source = source;
    }

    public Config getSource() {
        return source;
    }

    /**
     * Reports an indeterminate null progress while recording, or before stop has set totalFrames.
     * After stop, it reports the fraction of the stopped-time backlog that has been written.
     */
    public void reportProgress(int remainingFrames) {
        if (progressListener == null)
            return;

        Float progress;
        String message;

        if (recording || this.totalFrames == -1) {
            progress = null;
            message = messages[6];
        } else {
            // For example, 200 frames queued at stop with 50 remaining gives 1 - 50/200 = 0.75.
            progress = 1.f - remainingFrames / (float) totalFrames;
            message = CollectionUtils.format(messages[10], new Object[]{remainingFrames});
        }

        progressListener.accept(progress, message);
    }

    public File getOutputFile() {
        return outputFile;
    }
}
