/*
 * Saves up to three integer flags on a list of items. Each non-null Boolean becomes an entry of 1
 * or 0 in a Settings2 under a key from the decoded string table. The whole list and the settings
 * are passed to the service's repository in one update, and the item count is logged. A null
 * Boolean adds no entry for that flag.
 */
package unnamed;

import java.util.List;

class FlagSaveTask extends BackgroundTask
{
    final NodeFactory service;
    private final Boolean includeHidden;
    private final Boolean recursive;
    private final Boolean overwrite;
    /**
     * Raw list passed to the repository unchanged. It must be non-null, because its size is logged
     * after the update.
     */
    private final List items;
    private static final String[] strings;
    
    FlagSaveTask(final NodeFactory service, final ProgressPanel progressPanel, final Boolean includeHidden, final Boolean recursive, final Boolean overwrite, final List items) {
        super(progressPanel);
        this.service = service;
        this.includeHidden = includeHidden;
        this.recursive = recursive;
        this.overwrite = overwrite;
        this.items = items;
    }
    
    @Override
	public Integer doInBackground() {
        super.doInBackground();
        final Settings2 settings = new Settings2();
        // TRUE becomes 1 and FALSE becomes 0. Null adds no key, so only the flags that were given
        // reach the update.
        if (this.includeHidden != null) {
            settings.put(FlagSaveTask.strings[1], Integer.valueOf(Boolean.TRUE.equals(this.includeHidden) ? 1 : 0));
        }
        if (this.recursive != null) {
            settings.put(FlagSaveTask.strings[2], Integer.valueOf(Boolean.TRUE.equals(this.recursive) ? 1 : 0));
        }
        if (this.overwrite != null) {
            settings.put(FlagSaveTask.strings[0], Integer.valueOf(Boolean.TRUE.equals(this.overwrite) ? 1 : 0));
        }
        this.service.repository.update(this.items, settings);
        Log.logger.debug(FlagSaveTask.strings[3] + this.items.size());
        return null;
    }
    
    // decodes the string table: two packed segments, each a run of length-prefixed chunks
    static {
        // Four entries spread over two packed segments. The first segment fills the lower indices
        // and the second continues after it.
        final String[] decoded = new String[4];
        int n = 0;
        String s = "";
        int length = s.length();
        int chunk = 13;
        int index = -1;
        // XOR seed for the first segment. The second segment switches it.
        int seed = 38;
        boolean lastSegment = false;
        while (true) {
            ++index;
            // The index starts one past the length character, so the chunk is the chunk-length
            // characters that follow it.
            final char[] chars = s.substring(index, index + chunk).toCharArray();
            int i = 0;
            do {
                final int key;
                switch (i % 7) {
                    case 0: {
                        key = 76;
                        break;
                    }
                    case 1: {
                        key = 48;
                        break;
                    }
                    case 2: {
                        key = 71;
                        break;
                    }
                    case 3: {
                        key = 84;
                        break;
                    }
                    case 4: {
                        key = 1;
                        break;
                    }
                    case 5: {
                        key = 65;
                        break;
                    }
                    default: {
                        key = 86;
                        break;
                    }
                }
                // Each character is XORed with seed ^ key, where key is picked by position modulo
                // 7.
                chars[i] ^= (char)(seed ^ key);
            } while (++i < chars.length);
            decoded[n++] = new String(chars).intern();
            index += chunk;
            if (index < length) {
                chunk = s.charAt(index);
                continue;
            }
            // After the first segment runs out, the loop resets the index, the first chunk length
            // and the seed for the second segment. The lastSegment flag ends the loop after that
            // second segment.
            if (lastSegment) {
                break;
            }
            s = "";
            length = s.length();
            chunk = 18;
            index = -1;
            seed = 106;
            lastSegment = true;
        }
        strings = decoded;
    }
}
