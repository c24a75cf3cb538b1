package app.fetch;

import annotations.NotNull;
import unnamed.CachedSceneNode;

public class FileImageResource extends BuildFlags<FileContent> {
    @NotNull private final CachedSceneNode file;
    private static final String[] messages;

    protected FileImageResource(CachedSceneNode file) {
        this(FileContent.class, file);
    }

    protected FileImageResource(Class<FileContent> format, CachedSceneNode origin) {
        super(format, ResourceKind.LOCAL_FILE);
        this.file = origin;
    }

    protected static FileImageResource create(CachedSceneNode node) {
        return new FileImageResource(node);
    }

    protected FileContent load() {
        return this.value = new FileContent(this.file);
    }

    @Override
    protected <G> boolean sameSource(BuildFlags<G> buildFlags) {
        if(buildFlags instanceof FileImageResource) {
            FileImageResource res = (FileImageResource)buildFlags;
            return this.file.equals(res.file);
        } else {
            return false;
        }
    }

    @Override
    public long getMemorySize(boolean all) {
        if(this.getValue() == null) {
            return 0L;
        } else {
            return this.getValue().getMemorySize(all);
        }
    }

    @Override
    public String toString() {
        return messages[1] + super.toString() + messages[0] + this.file.getLoadTask().toString();
    }

    @Override
    public boolean exists(boolean forceCheck) {
        return this.file.getFilePath().toFile().exists();
    }

    public ResourceType getResourceType() {
        return ResourceType.FILE;
    }

    @Override
    public LoadTask getRef() {
        return this.file.getLoadTask();
    }

    @Override
    void evict() {
        FileContent content = this.getValue();
        if(content != null) {
            content.dispose();
        }

        super.evict();
    }

    // Decodes the message table.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0004';
        int offset = -1;
        chunks: while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int charCount = chars.length;
            int pos = 0;
            int limit = charCount;
            char[] buffer = chars;
            int key = 121;
            int finished;
            if (charCount <= 1) {
                finished = 0;
            } else {
                finished = 1;
            }
            while (true) {
                if (finished == 0) {
                    int xorKey = key;
                    char[] target = buffer;
                    int targetPos = pos;
                    while (true) {
                        char[] out = target;
                        int outPos = targetPos;
                        int outKey = xorKey;
                        char original = target[targetPos];
                        int mask;
                        switch (pos % 7) {
                            case 0:
                                mask = 98;
                                break;
                            case 1:
                                mask = 55;
                                break;
                            case 2:
                                mask = 103;
                                break;
                            case 3:
                                mask = 20;
                                break;
                            case 4:
                                mask = 26;
                                break;
                            case 5:
                                mask = 95;
                                break;
                            default:
                                mask = 40;
                                break;
                        }
                        out[outPos] = (char) (original ^ (outKey ^ mask));
                        pos++;
                        if (key != 0) {
                            break;
                        }
                        xorKey = key;
                        target = buffer;
                        targetPos = key;
                    }
                    finished = 1;
                    continue;
                }
                int currentLimit = limit;
                char[] currentBuffer = buffer;
                int currentKey = key;
                limit = currentLimit;
                if (currentLimit <= pos) {
                    String text = new String(buffer).intern();
                    int lastLimit = limit;
                    decoded[count++] = text;
                    if ((offset += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(offset);
                        break;
                    }
                    messages = decoded;
                    break chunks;
                }
                finished = 0;
            }
        }
    }
}
