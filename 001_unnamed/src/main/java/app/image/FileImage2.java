/*
 * Wraps a file described by a Header as a base image whose loaded value is a FileLoader built from
 * that header, registered under the file key context. Identity, readiness and the reported
 * resource all come from the header. Two instances match when their headers are equal, readiness
 * is whether the file exists on disk, and the resource is the header's location. Closing disposes
 * the loader, when one is present, before the base class closes.
 */
package app.image;

import annotations2.ParamMemberTarget;

import unnamed.Header;

public class FileImage2 extends BaseImage<FileLoader> {
    @ParamMemberTarget
    private final Header source;

    protected FileImage2(Header source) {
        // Defaults the loader type to FileLoader. The two-argument form lets callers supply the
        // class passed to the base.
        this(FileLoader.class, source);
    }

    protected FileImage2(Class<FileLoader> loaderType, Header source) {
        super(loaderType, Context.FileKeys);
        this.source = source;
    }

    protected static FileImage2 create(Header header) {
        return new FileImage2(header);
    }

    @Override
    protected FileLoader readText() {
        // Each call builds a new loader from the same header.
        return new FileLoader(source);
    }

    @Override
    protected <G> boolean matches(BaseImage<G> other) {
        if (other instanceof FileImage2) {
            return source.equals(((FileImage2) other).source);
        }
        return false;
    }

    @Override
    public long sizeInBytes(boolean forceLoad) {
        // Reports 0 until a loader is present, and otherwise defers to the loader's own estimate
        // with the same flag.
        return (getLoaded() == null
                ? 0
                : getLoaded().getMemorySize(forceLoad)

        );
    }

    @Override
    public String toString() {
        return strings[0]+super.toString()+strings[1]+source.getLocation().toString();
    }

    @Override
    public boolean isReady(boolean forceCheck) {
        // forceCheck is ignored: every call checks whether the header's path exists on disk.
        return source.getPath().toFile().exists();
    }

    @Override
    public ResourceType getScope() {
        return ResourceType.FILE;
    }

    @Override
    public Location2 getResource() {
        return source.getLocation();
    }

    @Override
    void onClose() {
        FileLoader fileLoader = getLoaded();
        // The loader is disposed before the base class's close runs. With nothing loaded, only the
        // base close happens.
        if (fileLoader != null) {
            fileLoader.dispose();
        }
        super.onClose();
    }

    private static final String[] strings;

    static {
        // Builds the two message parts used by toString. It reads length-prefixed chunks of an
        // encoded text and applies a position-dependent exclusive-or to each character, with a
        // salt that cycles every 7 positions.
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0011';
        int offset = -1;
        outer:
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int charCount = chars.length;
            int position = 0;
            int key = 12;
            boolean checkDone = charCount > 1;
            while (true) {
                if (!checkDone) {
                    int xorKey = key;
                    int target = position;
                    while (true) {
                        int salt;
                        switch (position % 7) {
                            case 0:
                                salt = 15;
                                break;
                            case 1:
                                salt = 126;
                                break;
                            case 2:
                                salt = 105;
                                break;
                            case 3:
                                salt = 92;
                                break;
                            case 4:
                                salt = 127;
                                break;
                            case 5:
                                salt = 8;
                                break;
                            default:
                                salt = 112;
                                break;
                        }
                        chars[target] = (char) (chars[target] ^ (xorKey ^ salt));
                        position++;
                        if (key != 0) {
                            break;
                        }
                        xorKey = key;
                        target = key;
                    }
                    checkDone = true;
                    continue;
                }
                // A chunk is stored once every character has been transformed. The next length
                // character is then read from the text, and when none remain the table is
                // published.
                if (charCount <= position) {
                    decoded[count++] = new String(chars).intern();
                    if ((offset += chunkLength) < dataLength) {
                        chunkLength = data.charAt(offset);
                        break;
                    }
                    strings = decoded;
                    break outer;
                }
                checkDone = false;
            }
        }
    }
}
