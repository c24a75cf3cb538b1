package unnamed;

import java.awt.Color;
import java.nio.file.Path;

public class ScanExportTask extends ReportingWorker {
    private ExportOptions3 options;
    private DataSource4 source;
    private Path target = null;
    private String label = "";
    private boolean overwrite = false;
    // what the scan window runs once the file is done and its status set
    private Runnable onDone;

    public boolean isActive() {
        return active2;
    }

    private boolean active2 = false;

    @Override
    public Integer doInBackground() {
        try {
            // With no target, the source's own file path is used.
            source.export(target == null ? source.getFile().toPath() : target, label, options, overwrite, this);
        } catch (final Exception e) {
            // Failures are logged, not rethrown; the result is null either way.
            Log.describe(e);
        }
        return null;
    }

    public ScanExportTask(final ExportOptions3 options, final DataSource4 source,
                          final StatusProgressPanel statusProgress, final boolean overwrite, final Path target, final String label) {
        super(statusProgress);
        // Active from construction on; nothing in this class clears it.
        active2 = true;
        this.options = options;
        this.source = source;
        context = statusProgress;
        // Orange bar with text painted, for this export's progress.
        context.getProgressBar().setForeground(Color.ORANGE);
        context.getProgressBar().setStringPainted(true);
        this.overwrite = overwrite;
        this.target = target;
        this.label = label;
        final PropertyMap map = new PropertyMap();
        // On completion the source gets status 1 and its name is printed to standard error.
        setCompletionCallback(() -> reportError(map));
    }

    public void setOnDone(Runnable onDone) {
        this.onDone = onDone;
    }

    @Override
    public void onFinished() {
        // Optional; it runs only if set before the task finishes.
        if (onDone != null)
            onDone.run();
    }

    private void reportError(final PropertyMap map) {
        source.setStatus(1);
        System.err.println(ScanExportTask.logPrefix + source.getName());
    }

    /**
     * Assigned once, in the static block below.
     */
    private static final String logPrefix;

    // Decodes the obfuscated prefix string.
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        boolean checkEnd = length > 1;
        String decoded;
        while (true) {
            if (!checkEnd) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 17;
                        break;
                    case 1:
                        mask = 118;
                        break;
                    case 2:
                        mask = 65;
                        break;
                    case 3:
                        mask = 14;
                        break;
                    case 4:
                        mask = 57;
                        break;
                    case 5:
                        mask = 21;
                        break;
                    default:
                        mask = 7;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (9 ^ mask));
                index++;
                checkEnd = true;
                continue;
            }
            if (length <= index) {
                decoded = new String(chars).intern();
                break;
            }
            checkEnd = false;
        }
        logPrefix = decoded;
    }
}
