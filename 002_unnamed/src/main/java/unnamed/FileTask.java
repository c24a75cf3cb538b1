package unnamed;

import java.awt.Color;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class FileTask extends ReportingWorker {

    private DataSource4 source;
    private Path target = null;
    private final String tag = messages[4];
    @Override
    public Integer doInBackground() {
        String[] parameters = ReportingWorker.getSharedStrings();
        Path target;
        if (this.target == null) {
            target = source.getFile().toPath().getParent();
            if (parameters == null) {
                target = this.target;
            }
        } else {
            target = this.target;
        }
        try {
            done: {
                setProgress(0);
                source.setStatus(1);
                if (source.getFileType().toString().startsWith(FileState.E57.toString())) {
                    if (source instanceof LabeledFile) {
                        LabeledFile labeled = (LabeledFile) source;
                        String fileName = labeled.getLabel() + messages[11];
                        Path renamed = target.resolve(fileName);
                        boolean flag = labeled.getFile().renameTo(renamed.toFile());
                        if (flag) {
                            appendToFile(labeled.getName() + messages[9] + fileName, target);
                            if (parameters != null) {
                                break done;
                            }
                        }
                        String string2 = labeled.getFile().getAbsolutePath();
                        appendToFile(messages[7] + string2 + messages[1] + labeled.getLabel(), target);
                        if (parameters != null) {
                            break done;
                        }
                    }
                    final String name = source.getName();
                    appendToFile(messages[5] + name, target);
                    if (parameters != null) {
                        break done;
                    }
                }
                final String name = source.getName();
                appendToFile(messages[10] + name, target);
            }
            setProgress(100);
        } catch (final Exception ex3) {
            final String name = source.getName();
            appendToFile(messages[8] + name, target);
        }
        return null;
    }

    public FileTask(final DataSource4 source,
    final StatusProgressPanel statusProgress, final Path target) {
        super(statusProgress);
        this.source = source;
        context = statusProgress;
        context.getProgressBar().setForeground(Color.ORANGE);
        context.getProgressBar().setStringPainted(true);
        this.target = target;
        final PropertyMap map = new PropertyMap();
        setCompletionCallback(() -> reportError(map));
    }

    public void reportError(final PropertyMap map) {
        System.err.println(messages[0] + source.getName());
    }

    private static final String[] messages;

    public void appendToFile(final String string, final Path Reset) {
        Path newPath = Reset.resolve(messages[12]);
        final String[] array2 = ReportingWorker.getSharedStrings();
        try (FileWriter fw = new FileWriter(newPath.toFile(), true)) {
            final PrintWriter writer = new PrintWriter(fw);
            writer.println(string);
            writer.flush();
        } catch (final IOException ex) {
            Log.logger.error(messages[2] + Log.describe(ex));
        }
    }

    private void logWithTimestamp(final DataSource4 mysource, final String methodName,
                                  final long timeBefore, final PrintWriter writer) {
        final long timeAfter = Calendar.getInstance().getTimeInMillis();
        final Date date = new Date(timeAfter - timeBefore - 3600000L);
        final DateFormat datetimeFormatter = DateFormat.getTimeInstance();
        final String dateFormatted = datetimeFormatter.format(date);
        Log.logger.info(messages[3] + dateFormatted + messages[6] + methodName);
        if (writer != null) {
            writer.println(dateFormatted + "\t");
            writer.close();
        }
    }

    // Decodes the obfuscated message strings, read as length-prefixed segments.
    static {
        String[] decoded = new String[13];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\u0015';
        int position = -1;
        int key = 7;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            boolean checkEnd = chars.length > 1;
            while (true) {
                if (!checkEnd) {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 94;
                            break;
                        case 1:
                            mask = 53;
                            break;
                        case 2:
                            mask = 22;
                            break;
                        case 3:
                            mask = 25;
                            break;
                        case 4:
                            mask = 38;
                            break;
                        case 5:
                            mask = 50;
                            break;
                        default:
                            mask = 38;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                    checkEnd = true;
                    continue;
                }
                if (chars.length <= index) {
                    break;
                }
                checkEnd = false;
            }
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            segmentLength = '\u0004';
            position = -1;
            key = 110;
            lastPart = true;
        }
        messages = decoded;
    }
}
