/*
 * Feeds a list of Document3 objects through the BundleBase processor in the background. For each
 * document it updates the shared status progress panel, then runs prepare, process and, when
 * process returns true, finish. The changed field carries the result from doInBackground to
 * onFinished, which must run afterwards. onFinished hides the progress, fires
 * LOAD_TRANSIENT_DATA_READY with the processor, and may send a structure change to the processor's
 * model. Any exception ends the whole batch and is logged.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

class ItemBatchTask extends BackgroundTask {
    
    final BundleBase processor;
    private final List items;
    /**
     * Passed unchanged to process for every document.
     */
    private final double threshold;
    /**
     * Passed to process, and also decides whether onFinished sends a structure change: when true,
     * no notification is sent.
     */
    private final boolean overwrite;
    /**
     * Reset to false at the start of doInBackground and set to true after any document finishes
     * successfully. onFinished reads it afterwards.
     */
    private boolean changed;
    private static final String[] strings;

    // decodes the string table
    static {
        String[] decoded = new String[6];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = ')';
        int position = -1;
        int seed = 100;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 44;
                        break;
                    case 1:
                        key = 46;
                        break;
                    case 2:
                        key = 29;
                        break;
                    case 3:
                        key = 44;
                        break;
                    case 4:
                        key = 118;
                        break;
                    case 5:
                        key = 57;
                        break;
                    default:
                        key = 127;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\u0016';
            position = -1;
            seed = 107;
            lastBlock = true;
        }
        strings = decoded;
    }

    ItemBatchTask(BundleBase processor, List items, double threshold, boolean overwrite) {
        super();
        this.processor = processor;
        this.items = items;
        this.threshold = threshold;
        this.overwrite = overwrite;
    }

    @Override
    public Integer doInBackground() {
        boolean ready = BundleBase.isReady();
        super.doInBackground();
        try {
            int total = 0;
            this.changed = false;
            total = this.items.size();
            // Starts at -1 and is incremented before use, so the first document reports 0 percent.
            int index = -1;
            for (Iterator it = this.items.iterator(); it.hasNext(); ) {
                Document3 document = (Document3)it.next();
                index++;
                AudioContent content = document.getContent();
                Log.logger.info(strings[2], document.getName());
                AppContext3 context = AppContext3.getInstance();
                // The progress update is skipped when there is no context or no panel, but the
                // document is still processed.
                if (context != null) {
                    StatusProgressPanel progressPanel = context.getProgressPanel();
                    if (progressPanel != null) {
                        progressPanel.setIndeterminate(false);
                        StatusProgressPanel.startProgress(progressPanel, (new Messages(strings[4])).toString(), 0.0);
                        // Integer division: with 4 documents, the fourth has index 3 and shows
                        // 300/4 = 75, so the bar never reaches 100 inside the loop. total is at
                        // least 1 here because the loop body only runs for a non-empty list.
                        progressPanel.setProgressPercent(Math.min(100 * index / total, 100));
                    }
                }
                // A document without content is logged and skipped, and the loop moves on to the
                // next one.
                if (content == null) {
                    Log.logger.error(strings[1], document.getName());
                } else {
                    this.processor.prepare(document, content);
                    if (this.processor.process(document, content, this, this.threshold, this.overwrite)) {
                        // After processing, the content should still refer back to this document.
                        // A mismatch is only logged, and finish still runs.
                        if (content.getDocument() != document) {
                            Log.logger.error(strings[3], document.getName());
                        }
                        this.processor.finish(document, content);
                        this.changed = true;
                        continue;
                    }
                }
            } 
        } catch (Exception ex) {
            Log.logger.error(strings[0], Log.formatError(ex));
        } 
        return null;
    }

    @Override
    public void onFinished() {
        AppContext3 context = AppContext3.getInstance();
        if (context != null) {
            StatusProgressPanel.hideProgress(context.getProgressPanel());
            context.fire(ActionKey.LOAD_TRANSIENT_DATA_READY, this.processor);
        } 
        // A structure change is sent only if at least one document succeeded and overwrite was
        // off.
        if (this.changed && !this.overwrite) {
            this.processor.getModel().notifyChange(ChangeType.STRUCTURE_MODIFIED, null, false, null);
        }
        Log.logger.info(strings[5]);
    }
}
