package unnamed;

import geometry.DoubleMatrix4;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ArchiveExporter2 {
    private static final String[] STRINGS;

    static {
        String[] decoded = new String[9];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u001d';
        int offset = -1;
        outer: while (true) {
            int key = 90;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int limit = charCount;
                char[] buffer = chars;
                int currentKey = key;
                int checkEnd;
                if (charCount <= 1) {
                    checkEnd = 0;
                } else {
                    checkEnd = 1;
                }
                while (true) {
                    if (checkEnd != 0) {
                        if (limit <= position) {
                            String value = new String(buffer).intern();
                            switch (currentStage) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    STRINGS = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = "".length();
                                    chunkLength = '\u0006';
                                    offset = -1;
                                    break;
                            }
                            key = 93;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            stage = 0;
                            break;
                        }
                        checkEnd = 0;
                        continue;
                    }
                    int charKey = currentKey;
                    int index = position;
                    while (true) {
                        char original = buffer[index];
                        int mask;
                        switch (position % 7) {
                            case 0:
                                mask = 35;
                                break;
                            case 1:
                                mask = 11;
                                break;
                            case 2:
                                mask = 68;
                                break;
                            case 3:
                                mask = 77;
                                break;
                            case 4:
                                mask = 72;
                                break;
                            case 5:
                                mask = 59;
                                break;
                            default:
                                mask = 34;
                                break;
                        }
                        buffer[index] = (char) (original ^ (charKey ^ mask));
                        position++;
                        if (currentKey != 0) {
                            checkEnd = 1;
                            break;
                        }
                        charKey = currentKey;
                        index = currentKey;
                    }
                }
            }
        }
    }

    public boolean export(File parent, Item2 callback, KeyedTextStore store, DoubleMatrix4 globalMatrix) {
        var holder = new HashMap<>();
        var load = parent.toPath();
        if (parent.exists()) {
            Log.info(STRINGS[0], load);
            FileHelper.delete(load);
        }
        try (var fs = new ArchiveFileSystem(load, FsOption.AUTO_MOUNT, FsOption.CREATE)) {
            if (callback instanceof AnchorLink link) {
                writeEntries(fs, fs.path(), link);
                return true;
            } else {
                Log.warn(STRINGS[1]); return false; }
        } catch (WrappedError e) {
            Log.error(e.getCause(), STRINGS[5]);
        } catch (IOException e) {
            Log.error(e, STRINGS[4]);
        } catch (Exception e) {
            Log.error(e, STRINGS[4]);
        }

        return false;
    }

    private void writeEntries(ArchiveFileSystem fs, Path root, AnchorLink link) {
        try (var stream = new DataOutputStream(fs.newOutputStream(OpenMode.CREATE_OR_TRUNCATE, root.resolve(STRINGS[7])))) {
            link.write(newHeader(stream));
        } catch (Exception e) {
            throw new WrappedError(e); }

        // Recurse into nested links, then write the cache entries.
        var counter = new AtomicInteger();
        var cacheCounter = new AtomicInteger();
        link.forEachLink(entry -> writeEntries(fs, root.resolve(String.format(STRINGS[6], counter.incrementAndGet(), entry.getLabel())), entry));
        link.forEachEntry(entry -> writeEntry(fs, root.resolve(String.format(STRINGS[8], cacheCounter.incrementAndGet(), entry.getDisplayName())), entry));
    }

    private void writeEntry(ArchiveFileSystem fs, Path root, CacheEntry entry) {
        try (var stream = new DataOutputStream(fs.newOutputStream(OpenMode.CREATE_OR_TRUNCATE, root.resolve(STRINGS[2] + entry.index())))) {
            entry.writeData(newHeader(stream));
        } catch (Exception e) {
            throw new WrappedError(e); }
    }

    private Layout newHeader(DataOutputStream stream) {
        var layout = new Layout();
        layout.setOutput(stream);
        layout.setLabel(STRINGS[3]);
        layout.attach(GuardHolder.placeholder);
        return layout;
    }
}
