/*
 * Runs as a background task that asks the user for a folder and gathers the media files found in
 * it. Each file is wrapped as a ConvertibleFile, checked, and kept only if it can be converted.
 * After a yes/no confirmation, every kept file's conversion is submitted to SetupWindow's shared
 * executor. The task then polls the futures every 500 ms, updating the status label and progress
 * bar until all are done. The closing dialog differs depending on whether any convertible files
 * were found.
 */
package unnamed;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Future;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/*
    Collects the convertible files of a chosen folder, asks the user for confirmation and converts them
    in the background while reporting the progress.
 */
class FolderProcessor implements Runnable{
    /**
     * Decoded the same way as in ScreenRecorder, from two blocks with their own first lengths and
     * keys, into eleven entries.
     */
    private static final String[] messages;
    static{
        // the messages are stored as length-prefixed, XOR-masked parts in two blocks
        String[] decoded = new String[11];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // Length of the first part. Each later length is read from the char that follows a part.
        int partLength = 6;
        int position = -1;
        int key = 10;
        boolean lastBlock = false;
        while (true) {
            position++;
            decoded[count++] = decode(packed.substring(position, position + partLength), key);
            position += partLength;
            if (position < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            // Settings for the second block, used once the first block is exhausted.
            partLength = 52;
            position = -1;
            key = 109;
            lastBlock = true;
        }
        messages = decoded;
    }

    /**
     * Applies key ^ mask to each char, with the mask chosen by index modulo 7. Applying it a
     * second time restores the input.
     */
    private static String decode(String part, int key) {
        char[] chars = part.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 106;
                    break;
                case 1:
                    mask = 70;
                    break;
                case 2:
                    mask = 86;
                    break;
                case 3:
                    mask = 37;
                    break;
                case 4:
                    mask = 54;
                    break;
                case 5:
                    mask = 115;
                    break;
                default:
                    mask = 39;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private final JFrame parentFrame;    //owner of popup messages
    /**
     * Supplies the progress bar, the status label and the directory chooser that run drives.
     */
    final SetupWindow view;

    FolderProcessor(SetupWindow view, JFrame frame) {
        this.view = view;
        this.parentFrame = frame;
    }

    @Override
    public void run() {
        // Progress values are derived from this constant: i / 1000 is 1, 5 * i / 1000 is 5, and i
        // / 100 is 10.
        int i = 1000;

        final String[] msgs = messages;

        //check validity of input
        view.progressBar.setValue(0);
        view.statusLabel.setText(msgs[3]);
        File dir = view.chooseDirectory();

        // A cancelled choice or a path that is not a directory ends the task with no dialog.
        if(dir == null || !dir.isDirectory()) return;

        //obtain the list of convertible files within the root directory, and add them to the list
        view.progressBar.setValue(i / 1000);
        view.statusLabel.setText(msgs[5]);

        // Each listed file is wrapped so that check can set its convertible flag.
        List<ConvertibleFile> convertibles = CollectionUtils.map(MediaFileUtils.listFiles(dir),
                                                              f -> new ConvertibleFile(f), true);

        //check which files can be converted
        view.progressBar.setValue(5 * i / 1000);
        view.statusLabel.setText(msgs[7]);
        convertibles.forEach(c -> c.check());

        //updating progress
        view.progressBar.setValue(i / 1000);
        view.statusLabel.setText(msgs[1]);

        //asking for confirmation
        convertibles.removeIf(c -> !c.convertible);
        // Only files whose check set convertible reach the confirmation step.
        if(!CollectionUtils.isEmpty((Collection<?>) convertibles)) {
            final String ask = String.format(msgs[4], convertibles.size()),
                    ask_title = msgs[2];

            // The completion message after this block is shown whether the user answered yes or
            // no.
            if(JOptionPane.showConfirmDialog(this.parentFrame, ask, ask_title, JOptionPane.YES_NO_OPTION) ==
                                                                                            JOptionPane.YES_OPTION) {
                //if the user confirmed the action
                view.statusLabel.setText(messages[6]+convertibles.size()+ "");

                // Each conversion runs on the shared executor. The futures are kept so completion
                // can be counted.
                List<Future> futures = CollectionUtils.map(convertibles,
                                                         c -> SetupWindow.executor.submit(() -> {
                                                             c.convert();
                                                         }), true);
                // Fixed before polling starts, because completed futures are removed from the
                // list.
                final int ALL = convertibles.size();

                do {
                    //count the completed futures and report
                    futures.removeIf(f -> f.isDone());
                    // Completed count is the original total minus the futures still pending.
                    final int DONE = ALL - futures.size();
                    Log.logger.info(String.format(messages[10], DONE, ALL));
                    // Progress runs from 0.1 to 1.0 and is shown on the bar scaled by 1000. For
                    // example, 1 of 4 done gives 0.1 + 0.9 * 0.25 = 0.325, displayed as 325.
                    float ratio = 0.1f + 0.9f * DONE / ALL;
                    view.statusLabel.setText(String.format(messages[8], DONE, ALL));
                    view.progressBar.setValue((int) (ratio * 1e3f));
                    view.progressBar.repaint();
                    try {
                        // Polls twice a second. An interrupt is only logged at debug level, and
                        // the loop continues.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        Log.logger.debug(Log.stackTrace(e));
                    }
                } while(!CollectionUtils.isEmpty((Collection<?>) futures));
            }

            //alert the user
            JOptionPane.showMessageDialog(this.parentFrame, msgs[0]);
            view.progressBar.setValue(i / 100);
            return;
        }
        //if there are no new files to process
        JOptionPane.showMessageDialog(this.parentFrame, msgs[9]);
        // The bar is reset when there was nothing to convert.
        view.progressBar.setValue(0);
    }
}
