/*
 * Processes a list of content items one by one in the background. Each item's document goes
 * through the manager's prepare step and then its extract step. The commit step runs only when
 * extract reports a change, and that also sets a shared flag. While the loop runs, a progress
 * panel taken from the global application context shows how far it has got. The onFinished method
 * must run after doInBackground, because it reads that flag to decide whether to fire a
 * structure-modified event. It also hides the progress panel and announces that transient data is
 * ready.
 */
package unnamed;

import java.util.List;

class BatchProcessTask
        extends ReportingWorker {

    final AppContext6 manager;
    private final List items;
    private final double threshold;
    private final boolean recursive;
    /**
     * This flag is written in doInBackground and read in onFinished. It is true once any item has
     * been committed.
     */
    private boolean changed;

    /**
     * No progress panel is passed to the superclass here. Progress goes through the panel of the
     * global application context instead.
     */
    BatchProcessTask(
            AppContext6 batchProcessingManager,
            List contentInfoList,
            double extractionThreshold,
            boolean recursiveExtraction
    ) {
        this.manager = batchProcessingManager;
        this.items = contentInfoList;
        this.threshold = extractionThreshold;
        this.recursive = recursiveExtraction;
    }

    @Override
    public Integer doInBackground() {
        super.doInBackground();
        try {
            changed = false;
            int totalCount = items.size();
            // The counter starts at -1 and is incremented first, so the first item is counted as
            // 0.
            int i = -1;
            for (Object obj : items) {
                ContentInfo contentInfo = (ContentInfo) obj;
                i++;
                Document3 document = contentInfo.getDocument();
                Log.logger.info(messages[0], contentInfo.getName());

                AppContext3 appContext = AppContext3.getInstance();
                if (appContext != null) {
                    StatusProgressPanel progressPanel = appContext.getProgressPanel();
                    if (progressPanel != null) {
                        progressPanel.setIndeterminate(false);
                        StatusProgressPanel.startProgress(progressPanel, new Messages(messages[3]).toString(), 0.0);
                        // The percentage uses integer division. With 3 items it shows 0, 33 and
                        // 66, so it never reaches 100 inside the loop. An empty list never enters
                        // the loop, so a division by zero cannot happen here.
                        progressPanel.setProgressPercent(Math.min(100 * i / totalCount, 100));
                    }
                }

                // An item without a document is logged and skipped, and the counter still
                // advances.
                if (document == null) {
                    Log.logger.error(messages[4], contentInfo.getName());
                } else {
                    manager.prepare(contentInfo, document);
                    boolean partialChange = manager.extract(contentInfo, document, this, threshold, recursive);
                    if (partialChange) {
                        // A mismatch between the document's content info and the current item is
                        // only logged. The commit still goes ahead.
                        if (document.getContentInfo() != contentInfo) {
                            Log.logger.error(messages[2], contentInfo.getName());
                        }
                        manager.commit(contentInfo, document);
                        changed = true;
                    }
                }
            }
        } catch (Exception e) {
            Log.logger.error(messages[5], Log.stackTraceOf(e));
        }
        return null;
    }

    @Override
    public void onFinished() {
        AppContext3 appContext = AppContext3.getInstance();
        if (appContext != null) {
            StatusProgressPanel progressPanel = appContext.getProgressPanel();
            StatusProgressPanel.hideProgress(progressPanel);
            appContext.fireEvent(EventType.LOAD_TRANSIENT_DATA_READY, manager);
        }
        // In recursive mode the structure-modified event is suppressed, even when something
        // changed.
        if (changed && !recursive) {
            manager.getModel().fireChange(ChangeType.STRUCTURE_MODIFIED, null, false, null);
        }
        Log.logger.info(messages[1]);
    }

    /**
     * The entries are used as follows: 0 per-item log, 1 finish log, 2 mismatch, 3 progress title,
     * 4 missing document, 5 failure.
     */
    private static final String[] messages;

    // The texts are stored XOR-encoded in length-prefixed chunks and decoded here.
    static {
        String[] decoded = new String[6];
        int count = 0;
        int[] masks = {69, 61, 81, 58, 94, 101, 62};
        String packed = "";
        int packedLength = packed.length();
        // The first chunk's length is given here. Each later length is read from the character
        // just after the previous chunk.
        char chunkLength = '\u001f';
        int position = -1;
        int key = 77;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            // Two packed parts are decoded, each with its own key, into a single array. The loop
            // ends once the second part is used up.
            if (secondPart) {
                break;
            }
            // the second part uses another key
            packed = "";
            packedLength = packed.length();
            chunkLength = 'D';
            position = -1;
            key = 91;
            secondPart = true;
        }
        messages = decoded;
    }
}
