package unnamed;

import app.image.TemplateMethod;

import java.io.File;
import java.util.Iterator;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

public final class FileRenderSource implements RenderSource {

    final int depth;
    final Function<String, Integer> nameToIndex;
    private final AssetLoader dataSource;
    final File outputFile;
    private final String label;
    String prefix;

    FileRenderSource(int depth, Function<String, Integer> nameToIndex, File outputFile,
                            AssetLoader dataSource, String label) {
        this.depth = depth;
        this.nameToIndex = nameToIndex;
        this.outputFile = outputFile;
        this.dataSource = dataSource;
        this.label = label;
    }

    @Override
    public long lastModified() {
        return dataSource.timestamp();
    }

    @Override
    public CompletableFuture<Boolean> readyFuture() {
        return CompletableFuture.completedFuture(true);
    }

    @Override
    public Iterator<Point2> openIterator(int param) {
        ImageSettings settings = new DefaultImageSettings();
        settings.setTemplate(TemplateMethod.UNDEFINED);
        Iterator files = dataSource.files().iterator();
        return new RenderIterator(this, settings, files);
    }

    @Override
    public boolean isCacheable() {
        return true;
    }

    @Override
    public boolean isReusable() {
        return true;
    }

    @Override
    public String describe() {
        StringBuilder sb = new StringBuilder();
        String[] s = STRINGS;
        sb.append(s[0]);
        sb.append(prefix);
        sb.append(s[1]);
        sb.append(label);
        return sb.toString();
    }

    private static final int[] MAGIC_KEYS = {92, 97, 1, 34, 124, 76, 32};

    private static final String[] STRINGS;

    static {
        String[] strings = new String[2];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '\u0006';
        int index = -1;
        while (true) {
            char[] chars = data.substring(++index, index + partLength).toCharArray();
            int pos = 0;
            do {
                chars[pos] = (char) (chars[pos] ^ (19 ^ MAGIC_KEYS[pos % 7]));
                pos++;
            } while (pos < chars.length);
            strings[count++] = new String(chars).intern();
            if ((index += partLength) >= dataLength) {
                break;
            }
            partLength = data.charAt(index);
        }
        STRINGS = strings;
    }
}
