package unnamed;

import annotations2.ParamMemberTarget;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

public class FileFetcher implements DataSource3<Path> {
    private static final String[] strings;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String blob = "";
        int length = blob.length();
        int chunkLength = '\u000b';
        int index = -1;
        // the blob holds length-prefixed chunks; the length of the first chunk is given
        while (true) {
            index++;
            decoded[count++] = decode(blob.substring(index, index + chunkLength));
            index += chunkLength;
            if (index >= length) {
                break;
            }
            chunkLength = blob.charAt(index);
        }
        strings = decoded;
    }

    private static String decode(String chunk) {
        char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 117;
                    break;
                case 1:
                    mask = 104;
                    break;
                case 2:
                    mask = 59;
                    break;
                case 3:
                    mask = 123;
                    break;
                case 4:
                    mask = 54;
                    break;
                case 5:
                    mask = 71;
                    break;
                default:
                    mask = 54;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (34 ^ mask));
        }
        return new String(chars).intern();
    }

    public FileFetcher() {}

    @Override
    public boolean isDirect() {
        return false;
    }

    @Override
    public Class<Path> getKeyType() {
        return Path.class;
    }

    @Override
    public boolean exists3(@ParamMemberTarget Path key) {
        return key.toFile().exists();
    }

    @Override
    public String toKeyString(@ParamMemberTarget Path key) {
        return strings[0] + key.toString();
    }

    @Override
    public CompletableFuture<InputStream> open(@ParamMemberTarget Path key) throws LoadException {
        if (!exists3(key)) {
            throw new LoadException(strings[1], this, key);
        }

        try {
            return CompletableFuture.completedFuture(Files.newInputStream(key));
        } catch (IOException e) {
            return CompletableFuture.failedFuture(e);
        }
    }
}
