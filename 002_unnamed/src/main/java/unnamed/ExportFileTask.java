/*
 * Exports a document's solids in the background to an XYZ-format file, placed in the document's
 * own folder and named after the document. When there are no solids, it only shows a message and
 * writes nothing. Otherwise each solid writes itself through one shared exporter, and each one
 * first checks whether the task was aborted. After the exporter is finished, a cancelled export
 * deletes the file. A completed export asks the user whether to move the file into a subfolder and
 * reports how the move went. In every path, progress ends at 100 and the controls are hidden. The
 * onFinished method does nothing, because all feedback is given by dialogs inside doInBackground.
 */
package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Random;

import javax.swing.JOptionPane;

class ExportFileTask
    extends ReportingWorker {

    /**
     * The window's controller frame is the parent of every dialog.
     */
    final MainWindow mainWindow;
    private final String title3;
    private final Document3 document;
    /**
     * This is used as the dialog title, except in the no-solids case, where it is the message and
     * the title is taken from the messages array.
     */
    private final Messages caption;
    private final double minValue;
    private final double maxValue;
    private final boolean compress;

    ExportFileTask(
            MainWindow mainWindow,
            StatusProgressPanel progressPanel,
            String title,
            Document3 document,
            Messages caption,
            double minValue,
            double maxValue,
            boolean compress
    ) {
        super(progressPanel);
        this.mainWindow = mainWindow;
        this.title3 = title;
        this.document = document;
        this.caption = caption;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.compress = compress;
    }

    @Override
    public Integer doInBackground() {
        super.doInBackground();
        publish(0);

        if (context != null) {
            context.showProgress(
                    true,
                    true,
                    true,
                    Messages.format(title3, new Object[0]),
                    0
            );
            // The action is registered with the context so the progress display can act on this
            // task.
            CancelAction progressUpdate = new CancelAction(this, "");
            context.setAction(progressUpdate);
        }

        try {
            Path targetParentFolder = Paths.get(document.getLocation().getDirectory());
            FileFormat format = FileFormat.XYZ;
            String baseName;
            // When the document name is empty, a fallback name from the messages array is used.
            if (!TextChecks.isEmpty(document.getName())) {
                baseName = document.getName();
            } else {
                baseName = messages[5];
            }
            // The format's extension is appended straight to the base name.
            Path targetFile = targetParentFolder.resolve(baseName + format.getDescriptor().getExtension());

            int cellCount = document.getSolidCount();
            // With no solids nothing is created, which also keeps the division below from dividing
            // by zero.
            if (cellCount == 0) {
                JOptionPane.showMessageDialog(
                        mainWindow.getController().getFrame(),
                        caption.toString(),
                        messages[7],
                        JOptionPane.INFORMATION_MESSAGE
                );
            } else {
                // Each solid's share of the 100-point progress total. For example, 4 solids give
                // 25.0 each.
                double cellDelta = 100.0 / cellCount;
                Exporter2 exporter = new Exporter2(
                        targetFile,
                        format,
                        minValue,
                        maxValue,
                        compress,
                        new Random()
                );
                // A holder is used because the lambda cannot assign a local variable. The
                // inherited cancelled field is set as well.
                BoolHolder cancelled = new BoolHolder(false);
                // After an abort the iteration still visits every remaining solid. Each one only
                // re-checks the abort and skips its export.
                document.forEachSolid(solid -> {
                    if (isAborted()) {
                        this.cancelled = true;
                        cancelled.set(true);
                    } else {
                        solid.export(exporter, context, cellDelta);
                    }
                });
                // Finish runs even when cancelled, so the exporter is closed off before the file
                // is deleted.
                exporter.finish();
                if (cancelled.get()) {
                    JOptionPane.showMessageDialog(
                            mainWindow.getController().getFrame(),
                            messages[1],
                            caption.toString(),
                            JOptionPane.INFORMATION_MESSAGE
                    );
                    // A cancelled export removes the partly written file.
                    FileUtils2.delete(targetFile);
                } else {
                    // The prompt wraps the target path between two fixed texts.
                    String targetService = messages[6] + targetFile.toString() +
                            messages[0];
                    int choice = JOptionPane.showConfirmDialog(
                            mainWindow.getController().getFrame(),
                            targetService,
                            caption.toString(),
                            JOptionPane.YES_NO_OPTION
                    );
                    if (choice == JOptionPane.YES_OPTION) {
                        // Progress is reset so that the move's own reporting, out of 100, starts
                        // from empty.
                        updateProgress(0f);
                        // The destination is a subfolder of the document's folder, with the base
                        // name inside it.
                        Path compressedFile = targetParentFolder.resolve(messages[4]).resolve(
                                baseName
                        );
                        // The mover also receives a second folder under the parent and this task
                        // for progress. It returns false when the move does not succeed, and that
                        // selects the failure dialog.
                        boolean result = FileMover.move(
                                targetParentFolder.resolve(messages[8]),
                                targetFile,
                                compressedFile,
                                this,
                                100
                        );
                        if (result) {
                            JOptionPane.showMessageDialog(
                                    mainWindow.getController().getFrame(),
                                    messages[3] + compressedFile.toString(),
                                    caption.toString(),
                                    JOptionPane.INFORMATION_MESSAGE
                            );
                        } else {
                            JOptionPane.showMessageDialog(
                                    mainWindow.getController().getFrame(),
                                    messages[2],
                                    caption.toString(),
                                    JOptionPane.INFORMATION_MESSAGE
                            );
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        updateProgress((float) Math.min(100, 100));
        publish(Math.min(100, 100));
        if (context != null) {
            context.setControlsVisible(false);
        }
        return null;
    }

    @Override
    public void onFinished() {
        // do nothing
    }

    private static final String[] messages;

    // The texts are stored XOR-encoded in length-prefixed chunks and decoded here.
    static {
        // Nine texts are decoded in order, and the export code uses them by index.
        String[] decoded = new String[9];
        int count = 0;
        int[] masks = {74, 120, 81, 17, 19, 21, 49};
        String packed = "";
        int packedLength = packed.length();
        // The first chunk's length is given here. Each later length is read from the character
        // just after the previous chunk.
        char chunkLength = '+';
        int position = -1;
        int key = 73;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            // Two packed parts are decoded, each with its own key, into a single array. The loop
            // ends once the second part is used up.
            if (secondPart) {
                break;
            }
            // the second part uses another key
            packed = "";
            packedLength = packed.length();
            chunkLength = '.';
            position = -1;
            key = 57;
            secondPart = true;
        }
        messages = decoded;
    }
}
