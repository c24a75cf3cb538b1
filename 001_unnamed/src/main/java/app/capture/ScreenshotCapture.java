/*
 * Captures a screenshot of a scan item and opens an AnnotationDialog to annotate and save it. A
 * capture is built from a ScanItem, which gets a fresh CopyJob, or from the active PovView, whose
 * location job must exist and be valid. capture renders the item asynchronously, builds the dialog
 * from the image, then starts a thread that grabs the screenshot and reports processing progress
 * to the dialog. Meanwhile the calling thread settles a title, waits up to ten seconds for the
 * dialog, derives a dated save path and shows the editor. A key filter stays registered for the
 * whole call.
 */
package app.capture;

import java.awt.AWTException;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import unnamed.AnnotationDialog;
import unnamed.AppContext4;
import unnamed.CollectionUtils;
import unnamed.CopyJob;
import unnamed.KeyFilter2;
import unnamed.Log;
import unnamed.PovView;
import unnamed.ScanItem;
import unnamed.Settings3;

/**
 * 截屏，会启动一个AnnotationDialog
 */
public class ScreenshotCapture {

    /**
     * Default directory set in the static initializer; every save path is resolved under it.
     */
    private static final Path desktopDir;

    private final ScanItem source;
    private final CopyJob session;

    /**
     * Starts a new CopyJob on the item; the three true flags are passed to createJob as they are.
     */
    public ScreenshotCapture(ScanItem source) {
        this.source = source;
        this.session = source.createJob(true, true, true);
    }

    /**
     * Only an active view with a non-null, valid location is accepted; the session is the view's
     * existing job, not a new one.
     */
    public ScreenshotCapture(PovView view) {
        if (!view.isActive()) {
            throw new IllegalStateException(strings[5]);
        }
        CopyJob source;
        try {
            source = view.getLocation();
            if (source == null) {
                throw new IllegalStateException(strings[12]);
            }
        } catch (IllegalStateException ex) {
            // This catch also receives the exception thrown just above; unwrap returns its
            // argument, so that same exception propagates.
            throw unwrap(ex);
        }
        try {
            if (!source.isValid()) {
                throw new IllegalStateException(strings[9]);
            }
        } catch (IllegalStateException ex) {
            throw unwrap(ex);
        }
        this.source = view.getScanItem();
        this.session = source;
    }

    /**
     * Render height is 200 / scaleFactor cast to int; with the default 4/3 scale that gives 150,
     * so a 200 × 150 render.
     */
    public void capture(double scaleFactor, boolean allowPassFiltering) {

        Settings3[] options = CaptureSettings.getAll();
        final AppContext4 context = AppContext4.getInstance();
        try {
            final JFrame frame = context.getFrame();
            // Added before any async work starts and removed in finally, even if the dialog never
            // arrives.
            context.addKeyFilter(keyFilter);

            // An AWTException from the dialog constructor is wrapped unchecked, so it reaches the
            // get below as an ExecutionException.
            CompletableFuture<AnnotationDialog> dialogFuture =
                    CompletableFuture.supplyAsync(() -> this.source.render((int)(200), (int)(200 / scaleFactor)))
                                     .thenApply(img -> {
                                         try {
                                             return new AnnotationDialog(frame, img, context, 8);
                                         } catch (AWTException ex) {
                                             throw new RuntimeException(ex);
                                         }
                                     });

            //对话框创建后，在后台线程中处理截图并更新进度
            CompletableFuture<Void> dialogUpdated = dialogFuture.thenAccept(d->{
                Log.logger.info(strings[13] + this.session.getName());

                // Grabbing and processing run on their own thread; progress starts at 0.005,
                // follows each ratio from process and ends as false at 1.0.
                new Thread(() -> {
                    d.setProgress(true, 0.005);
                    BufferedImage grab = d.getScreenshot();
                    this.source.process(grab, r -> d.setProgress(true, r));
                    d.setProgress(false, 1.0);
                }).start();
            }).exceptionally(ex -> {
                // Logs render or dialog failures and completes dialogUpdated with null; get on
                // dialogFuture still sees the failure.
                Log.logger.error(strings[3]);
                Log.logger.error(Log.stackTrace(ex));
                return null;
            });

            String title;
            // A cancelled prompt returns null and keeps the current title; when no capture
            // settings exist, the title is reread from the item after setTitle.
            if (allowPassFiltering) {
                String val = JOptionPane.showInputDialog(frame, strings[0]);
                if (val == null) {
                    val = this.source.getTitle();
                }
                this.source.setTitle(val, true);
                if (options == null) {
                    title = this.source.getTitle();
                } else {
                    title = val;
                }
            } else {
                title = this.source.getTitle();
            }
            // Removes every match of a table regex from the title before it reaches the editor and
            // file name.
            title = title.replaceAll(strings[10], "");

            // On timeout or a failed render or dialog, control jumps to the error handler and no
            // editor is shown.
            AnnotationDialog editor = dialogFuture.get(10, TimeUnit.SECONDS);
            // Folder name is a table prefix plus the current date formatted with a table pattern.
            Path screenshotDir = desktopDir.resolve(
                    Paths.get(strings[4] + new SimpleDateFormat(strings[11]).format(new Date())));
            // File name fills a table pattern with the session's formatted text, its name and the
            // cleaned title.
            Path saveTo = screenshotDir.resolve(
                    CollectionUtils.format(strings[14],
                            new Object[]{
                                    this.session.format(
                                            strings[8], 
                                            strings[6], 
                                            strings[7]),
                                    this.session.getName(),
                                    title
                            }));

            editor.beginEdit(title, saveTo, dialogUpdated);
            editor.setVisible(true);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see the interruption.
            Thread.currentThread().interrupt();
        } catch (ExecutionException | TimeoutException e) {
            Log.logger.error(strings[2]);
            Log.logger.error(Log.stackTrace(e));
        } finally {
            // Runs on every exit, including unchecked exceptions from the prompt or path building.
            context.removeKeyFilter(this.keyFilter);
        }
    }

    /**
     * Only IllegalStateException is caught and logged; the title prompt is always allowed.
     */
    public static void captureNow() {
        try {
            PovView view = PovView.getActive();
            new ScreenshotCapture(view).capture(captureScale, true);
        } catch (IllegalStateException ex) {
            Log.logger.error(strings[1]);
            Log.logger.error(Log.stackTrace(ex));
        }
    }

    public static void captureWith(ScanItem item, boolean allowPassFiltering) {
        new ScreenshotCapture(item).capture(captureScale, allowPassFiltering);
    }

    /**
     * Returns the argument unchanged.
     */
    private static IllegalStateException unwrap(IllegalStateException ex){
        return ex;
    }

    /**
     * Equals 4/3, giving the 200 × 150 render traced in capture.
     */
    private static final double captureScale = 1 + 1.0/3.0;

    private final KeyFilter2 keyFilter = new KeyFilter(this);
    /**
     * Filled once by the static initializer; capture reads indices 0 to 14 of its 15 slots.
     */
    private final static String[] strings;
    
    //解密字符串表
    static {
        // Each entry is one segment of the encoded text; the char after a segment holds the next
        // segment's length.
        String[] encodeds = new String[15];
        int strIndex = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char segmentLength = 14;
        int strStartPos = -1;
        int key = 10;
        boolean secondPart = false;

        while (true) {
            strStartPos++;
            char[] chars = encoded.substring(strStartPos, strStartPos + segmentLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 118;
                        break;
                    case 1:
                        mask = 110;
                        break;
                    case 2:
                        mask = 24;
                        break;
                    case 3:
                        mask = 5;
                        break;
                    case 4:
                        mask = 63;
                        break;
                    case 5:
                        mask = 12;
                        break;
                    default:
                        mask = 69;
                        break;
                }
                // Each char is XORed with key ^ mask, where mask cycles through seven constants by
                // position modulo 7.
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);

            encodeds[strIndex++] = new String(chars).intern();
            strStartPos += segmentLength;
            // The length char is read here, and the increment at the loop top then skips it.
            if (strStartPos < encodedLength) {
                segmentLength = encoded.charAt(strStartPos);
                continue;
            }
            // After the second text is used up the loop ends; after the first it switches once to
            // new text, key and length.
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            segmentLength = ':';
            strStartPos = -1;
            key = 117;
            secondPart = true;
        }

        strings = encodeds;
        // Set after the table, from the default directory that Swing's file system view reports.
        desktopDir = new JFileChooser().getFileSystemView().getDefaultDirectory().toPath();
    }
}
