/*
 * Runs a save in the background: it resets progress to 0 and, if a status panel exists, sets its
 * state with the sp[1] text. It then asks the destination curve to prepare with the format,
 * overwrite flag and limit, and saves the current AppState only when that returns true. Any flags
 * returned by the save are stored on the destination under the sp[0] property as a string.
 * Progress then goes to 100 and the panel's controls are hidden, whether or not the save ran.
 */
package unnamed;

import geometry.DoublePoint3;

/**
 * The constructor only stores its arguments, and all work happens in doInBackground.
 */
class SaveTask extends BackgroundTask2 {
    private static final String[] sp;

    // decodes the string constants from a length-prefixed block
    static {
        String[] strings = new String[2];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        char chunkLength = '\u0017';
        int position = -1;
        while (true) {
            position++;
            char[] chars = blob.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 12;
                        break;
                    case 1:
                        key = 10;
                        break;
                    case 2:
                        key = 14;
                        break;
                    case 3:
                        key = 90;
                        break;
                    case 4:
                        key = 70;
                        break;
                    case 5:
                        key = 122;
                        break;
                    default:
                        key = 16;
                        break;
                }
                // Each char is XORed with 126 ^ key, where key cycles through seven fixed values
                // by the char's index modulo 7.
                chars[index] = (char) (chars[index] ^ (126 ^ key));
                index++;
            } while (index < chars.length);
            // Each decoded chunk fills the next slot of the two-element array, so the blob must
            // hold exactly two chunks.
            strings[count++] = new String(chars).intern();
            // After a chunk, the char at the new position gives the next chunk's length, and the
            // loop's position++ then skips that length char.
            if((position += chunkLength) < blobLength) {
                chunkLength = blob.charAt(position);
                continue;
            }
            break;
        }
        sp = strings;
    }

    final Curve source;
    private final Curve destination;
    private final DoublePoint3 format;
    /**
     * The overwrite flag and limit are passed to both prepare and save, so both calls see the same
     * settings.
     */
    private final boolean overwrite;
    private final int limit;

    SaveTask(Curve source, Curve destination, DoublePoint3 format, boolean overwrite, int limit) {
        super();
        this.source = source;
        this.destination = destination;
        this.format = format;
        this.overwrite = overwrite;
        this.limit = limit;
    }

    @Override
    public Integer doInBackground() {
        super.doInBackground();
        setProgress(0);
        if(statusPanel != null) {
            statusPanel.updateState(true, false, true, sp[1], 0);
        }

        // When prepare returns false, the save and property update are skipped, but progress still
        // reaches 100 below.
        if(destination.prepare(format, overwrite, limit)) {
            Flags2 flags = destination.save(AppState.getCurrent(), null, overwrite, limit);

            // A null result from save leaves the destination's sp[0] property unchanged.
            if(flags != null) {
                destination.setProperty((sp[0]), (Object) (flags.toString()), false);
            }
        }
        // This always evaluates to 100.
        setProgress(Math.min(100, 100));
        if(statusPanel != null) {
            statusPanel.setControlsVisible(false);
        }

        return null;
    }
}
