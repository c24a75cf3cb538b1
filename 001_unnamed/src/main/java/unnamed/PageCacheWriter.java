package unnamed;

import geometry2.Matrix4Buffer;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PageCacheWriter {

    public boolean save(File target, ActiveTool sheet, ActionInfo execution, Matrix4Buffer t) {

        new HashMap<>();
        var version = ConfigHolder.getCurrent();

        var path = target.toPath();

        if(target.exists()) {
            Log.info(strings[5], path);
            FileUtils2.delete(target);
        }

        try(var fo = new FileScanner4(path, ArchiveOption.AUTO_MOUNT, ArchiveOption.CREATE)) {
            if(sheet instanceof AudioContent) {
                writePageSet(fo, fo.getPath(), (AudioContent) sheet);
                return true;
            } else {
                Log.warn(strings[1]);
                return false;
            }
        } catch (WrappedException x) {
            Log.error(x.getCause(), strings[0]);
        } catch (IOException x) {
            Log.error(x, strings[6]);
        } catch (Exception x) {
            Log.error(x, strings[6]);
        }

        return false;
    }

    private void writePageSet(FileScanner4 emitter, Path root, AudioContent sheet) {
        ConfigHolder.getCurrent();

        try(var entries = new DataOutputStream(emitter.newOutputStream(WriteMode.CREATE_OR_TRUNCATE, root.resolve(strings[3])))) {
            sheet.writeTo(createWriter(entries));
        } catch (Exception x) {
            throw new WrappedException(x);
        }

        var offset = new AtomicInteger();
        var index = new AtomicInteger();

        sheet.forEachChild((c) -> writePageSetItem(root, offset, emitter, c));
        sheet.forEachChange((c) -> writePageSetItemAt(root, index, emitter, c));
    }

    private void writePage(FileScanner4 emitter, Path root, Change data) {
        ConfigHolder.getCurrent();

        try(var entries = new DataOutputStream(emitter.newOutputStream(WriteMode.CREATE_OR_TRUNCATE, root.resolve(strings[4] + data.getIndex())))) {
            data.writeTo(createWriter(entries));
        } catch (Exception x) {
            throw new WrappedException(x);
        }
    }

    private WriteContext createWriter(DataOutputStream entries) {
        var chunks = new WriteContext();
        chunks.setOutput(entries);
        chunks.setLabel(strings[8]);
        chunks.setTag(ConfigHolder.tag);
        return chunks;
    }

    // Nested page sets go into numbered sub-folders of the parent
    private void writePageSetItem(Path root, AtomicInteger counter, FileScanner4 emitter, AudioContent set) {
        writePageSet(emitter, root.resolve(String.format(strings[7], counter.incrementAndGet(), set.getName())), set);
    }

    private void writePageSetItemAt(Path root, AtomicInteger counter, FileScanner4 emitter, Change page) {
        writePage(emitter, root.resolve(String.format(strings[2], counter.incrementAndGet(), page.getName())), page);
    }

    private final static String[] strings;

    // Decodes two blocks of length-prefixed, XOR-masked chunks into the string table
    static {
        String[] decoded = new String[9];
        int count = 0;
        String[] blocks = {"", ""};
        char[] firstLengths = {'\u001f', '\u0006'};
        int[] blockKeys = {101, 56};
        int[] masks = {60, 76, 59, 74, 97, 23, 34};
        for (int block = 0; block < blocks.length; block++) {
            String data = blocks[block];
            int length = data.length();
            char chunkLength = firstLengths[block];
            int pos = -1;
            while (true) {
                pos++;
                char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
                int j = 0;
                do {
                    chars[j] = (char) (chars[j] ^ (blockKeys[block] ^ masks[j % 7]));
                    j++;
                } while (j < chars.length);
                decoded[count++] = new String(chars).intern();
                if ((pos += chunkLength) >= length) {
                    break;
                }
                chunkLength = data.charAt(pos);
            }
        }
        strings = decoded;
    }
}
