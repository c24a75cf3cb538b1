/*
 * Reports the end of an export when run. It hides the owner's listeners component and shows a
 * notification. It then records the time elapsed since the owner's lastTime on the view state and
 * in the log, and opens a message dialog that carries the view state's text. All strings it uses
 * come from a table built once in the static initializer.
 */
package unnamed;

class ExportCompleteTask implements Runnable {
    final MainFrame2 owner;
    private static final String[] STRINGS;

    static {
        // decode the string table; each packed block is a run of length-prefixed parts
        String[] table = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int partLength = 26;
        int pos = -1;
        int key = 4;
        boolean lastBlock = false;

        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 61;
                        break;
                    case 1:
                        mask = 86;
                        break;
                    case 2:
                        mask = 77;
                        break;
                    case 3:
                        mask = 36;
                        break;
                    case 4:
                        mask = 93;
                        break;
                    case 5:
                        mask = 82;
                        break;
                    default:
                        mask = 51;
                        break;
                }
                // Each char is XORed with key ^ mask, and the mask cycles through seven values by
                // index mod 7; for example, index 8 uses the index-1 mask 86, so with key 4 the
                // char is XORed with 82.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();

            pos += partLength;
            if (pos < packedLength) {
                // The char right after a part holds the next part's length; pos rests on it, and
                // the increment at the top of the loop steps past it.
                partLength = packed.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // When the first block runs out, a second block is read with its own first length (31)
            // and key (62), and lastBlock ends the loop after that block; the six-slot table must
            // hold the parts of both blocks.
            packed = "";
            packedLength = "".length();
            partLength = 31;
            pos = -1;
            key = 62;
            lastBlock = true;
        }

        STRINGS = table;
    }

    ExportCompleteTask(MainFrame2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.listeners.setVisible(false);
        Messages info =
                new Messages(STRINGS[3]);
        this.owner.app.getNotifier().show(info, 3, null);
        // The elapsed value is formatted once and reused for the view-state property and for the
        // log line, so both show the same text.
        String elapsed = DateUtil.formatDuration(DateUtil.toRoundedSeconds(this.owner.lastTime));
        this.owner.viewState.setProperty(STRINGS[1], STRINGS[0] + elapsed);
        Log.logger.info(STRINGS[5] + elapsed);
        String parent = this.owner.viewState.getText();
        MessageDialog2 dialog = new MessageDialog2(Messages.get(STRINGS[4]), info.toString(), parent, this.owner);
        // saveToFile runs before setVisible, so it has already happened by the time the dialog is
        // shown.
        dialog.saveToFile(STRINGS[2]);
        dialog.setVisible(true);
    }

}
