package unnamed;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import math.Matrix2;

public class PageExporter
{
    private static final String[] strings;

    public boolean export(File file, Item2 item, MultiValueStore store, Matrix2 matrix) {
        StringTable.getCache();
        new HashMap<>();
        final Path path = file.toPath();
        if (file.exists()) {
            Log.warn(PageExporter.strings[8], path);
            FileUtils2.delete(file);
        }
        try {
            try (final ArchiveFile archive = new ArchiveFile(path, FsOption.AUTO_MOUNT, FsOption.CREATE)) {
                if (item instanceof Item4 bundle) {
                    this.writeBundle(archive, archive.getPath(new String[0]), bundle);
                    return true;
                }
                Log.info(PageExporter.strings[1]);
            }
        }
        catch (ExportException2 e) {
            Log.error(e.getCause(), PageExporter.strings[3]);
        }
        catch (IOException e) {
            Log.error(e, PageExporter.strings[2]);
        }
        catch (Exception e) {
            Log.error(e, PageExporter.strings[2]);
        }
        if (Checks.isActive()) {
            StringTable.setCache(new Checks[1]);
        }
        return false;
    }

    private void writeBundle(final ArchiveFile archive, final Path path, final Item4 bundle) {
        StringTable.getCache();
        try {
            try (final DataOutputStream stream = new DataOutputStream(archive.newOutputStream(WriteMode.CREATE_OR_TRUNCATE, path.resolve(PageExporter.strings[6])))) {
                bundle.write(this.createWriter(stream));
            }
        }
        catch (Exception ex) {
            throw new ExportException2(ex);
        }
        final AtomicInteger bundleCounter = new AtomicInteger();
        final AtomicInteger entryCounter = new AtomicInteger();
        bundle.forEachBundle(child -> writeBundle(archive, path.resolve(String.format(PageExporter.strings[7], bundleCounter.incrementAndGet(), child.getName())), child));
        bundle.forEachEntry(entry -> writeEntry(archive, path.resolve(String.format(PageExporter.strings[5], entryCounter.incrementAndGet(), entry.getName())), entry));
    }

    private void writeEntry(final ArchiveFile archive, final Path path, final Item3 entry) {
        StringTable.getCache();
        try {
            final WriteMode mode = WriteMode.CREATE_OR_TRUNCATE;
            final int id = entry.getId();
            try (final DataOutputStream stream = new DataOutputStream(archive.newOutputStream(mode, path.resolve(PageExporter.strings[0] + id)))) {
                entry.write(this.createWriter(stream));
            }
        }
        catch (Exception ex) {
            throw new ExportException2(ex);
        }
    }

    private WriterOptions createWriter(final DataOutputStream stream) {
        final WriterOptions writerOptions = new WriterOptions();
        writerOptions.setOutput(stream);
        writerOptions.setCharsetName(PageExporter.strings[4]);
        writerOptions.setIndent(StringTable.placeholder);
        return writerOptions;
    }

    // Decodes the string table: length-prefixed chunks, each XOR-ed with a key and a 7-entry mask.
    static {
        final String[] decoded = new String[9];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0006';
        int pos = -1;
        int key = 43;
        boolean secondPart = false;
        while (true) {
            pos++;
            final char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 101;
                        break;
                    case 1:
                        mask = 53;
                        break;
                    case 2:
                        mask = 112;
                        break;
                    case 3:
                        mask = 49;
                        break;
                    case 4:
                        mask = 82;
                        break;
                    case 5:
                        mask = 34;
                        break;
                    default:
                        mask = 35;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            } while (k < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            data = "";
            dataLength = data.length();
            chunkLength = '\u0006';
            pos = -1;
            key = 73;
        }
        strings = decoded;
    }
}
