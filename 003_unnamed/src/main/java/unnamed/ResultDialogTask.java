/*
 * Asks RoutePlanner for a route description on a background thread while an indeterminate progress
 * panel shows a message. The returned Settings2 is kept for getResult. Its boolean and text
 * entries, read with keys from the decoded string table, decide the outcome. If the result is
 * missing or not successful, an information dialog on the main frame shows the message as both its
 * text and its title. The task then logs, reports 100 and hides the panel.
 */
package unnamed;

import geom.Point32;

import javax.swing.JOptionPane;

class ResultDialogTask extends BackgroundTask {
    private Settings2 result;
    private final Point32 context;
    private final AppContext4 settings;
    private static final String[] strings;
    
    ResultDialogTask(final ProgressPanel progressPanel, final Point32 context, final AppContext4 settings) {
        super(progressPanel);
        this.context = context;
        this.settings = settings;
    }
    
    @Override
	public Integer doInBackground() {
        super.doInBackground();
        accept(0);
        final ProgressPanel progressPanel = getProgressPanel();
        ProgressPanel.start(progressPanel, Messages.format(ResultDialogTask.strings[2], new Object[0]), 0.0);
        if (progressPanel != null) {
            progressPanel.setIndeterminate(true);
        }
        // Stored before any checks, so getResult returns exactly what describeRoute gave, null
        // included.
        this.result = RoutePlanner.describeRoute(this.context, this.settings);
        boolean success;
        // A null result counts as failure with an empty message, so the dialog still appears, with
        // empty text.
        if (this.result != null) {
            success = this.result.getBoolean(ResultDialogTask.strings[0], false);
        }
        else {
            success = false;
        }
        String message;
        if (this.result != null) {
            message = this.result.getString(ResultDialogTask.strings[1], "");
        }
        else {
            message = "";
        }
        if (!success) {
            // 1 is JOptionPane.INFORMATION_MESSAGE. The same string serves as the body and as the
            // title.
            JOptionPane.showMessageDialog(EventBus.getInstance().getMainFrame(), message, message, 1);
        }
        Log.logger.debug(ResultDialogTask.strings[3]);
        accept(Math.min(100, 100));
        ProgressPanel.hide(progressPanel);
        return null;
    }
    
    /**
     * Empty override, so this task does nothing at cleanup.
     */
    @Override
	public void onCleanup() {
    }
    
    /**
     * Null before doInBackground has run, or when describeRoute returned null.
     */
    public Settings2 getResult() {
        return this.result;
    }
    
    // decodes the string table: two packed segments, each a run of length-prefixed chunks
    static {
        // Four entries across two packed segments. The message, the two keys and the log text are
        // read from them by index.
        final String[] decoded = new String[4];
        int n = 0;
        String s = "";
        int length = s.length();
        int chunk = 11;
        int index = -1;
        // Seed for the first segment. The second segment uses 98 with a first chunk of 15
        // characters.
        int seed = 97;
        boolean lastSegment = false;
        while (true) {
            ++index;
            final char[] chars = s.substring(index, index + chunk).toCharArray();
            int i = 0;
            do {
                final int key;
                switch (i % 7) {
                    case 0: {
                        key = 86;
                        break;
                    }
                    case 1: {
                        key = 90;
                        break;
                    }
                    case 2: {
                        key = 116;
                        break;
                    }
                    case 3: {
                        key = 53;
                        break;
                    }
                    case 4: {
                        key = 24;
                        break;
                    }
                    case 5: {
                        key = 20;
                        break;
                    }
                    default: {
                        key = 26;
                        break;
                    }
                }
                chars[i] ^= (char)(seed ^ key);
            } while (++i < chars.length);
            decoded[n++] = new String(chars).intern();
            index += chunk;
            if (index < length) {
                chunk = s.charAt(index);
                continue;
            }
            // The loop ends after the second segment, once its last length-prefixed chunk has been
            // read.
            if (lastSegment) {
                break;
            }
            s = "";
            length = s.length();
            chunk = 15;
            index = -1;
            seed = 98;
            lastSegment = true;
        }
        strings = decoded;
    }
}
