/*
 * Collects the outcome of an operation: a queue of diagnostics, at most one exception, the file
 * being processed and two TraversableNode stores. A run counts as successful only when there are
 * no diagnostics and no exception. report writes a summary through Log.logger and, when given an
 * ActionInfo, also adds entries to it. A new log starts with one fresh MemoryStore as both primary
 * and active store. setActiveStore can redirect the active store, and reset clears the
 * diagnostics, the error and the primary store, then points the active store back at the primary.
 */
package unnamed;

import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;

public class ErrorLog {

    /**
     * Returns the live deque, so diagnostics added by callers show up directly in hasDiagnostics
     * and report.
     */
    public @ParamMemberTarget Deque<Diagnostic> getDiagnostics() {
        return diagnostics;
    }

    public void setError(@ParamMemberTargetAlt Exception error) {
        this.error = error;
    }

    public @ParamMemberTargetAlt Exception getError() {
        return error;
    }

    public boolean hasError() {
        return getError() != null;
    }

    public boolean hasDiagnostics() {
        return ! getDiagnostics().isEmpty();
    }

    public boolean isSuccess() {
        return ! (hasDiagnostics() || hasError());
    }

    public @ParamMemberTarget String getErrorMessage() {
        // Falls back to an empty string only when no exception is set; otherwise whatever
        // getMessage gives is returned, which may be null.
        return getError() == null ? "" : getError().getMessage();
    }

    public @ParamMemberTarget TraversableNode getPrimaryStore() {
        return primaryStore;
    }

    public @ParamMemberTarget TraversableNode getActiveStore() {
        return activeStore;
    }

    @ParamMemberTarget
    public File getFile() {
        return file;
    }

    public void setFile(@ParamMemberTargetAlt File file) {
        this.file = file;
    }

    public boolean storeIsEmpty() {
        // Checks the primary store, not the active one, so redirecting with setActiveStore does
        // not change the answer.
        return primaryStore.isEmpty();
    }

    public boolean setActiveStore(@ParamMemberTarget TraversableNode store) {
        // A null store is refused and reported as false, which keeps activeStore non-null.
        if (store == null)
            return false;
        activeStore = store;
        return true;
    }

    protected @ParamMemberTarget Deque<Diagnostic> diagnostics = new ArrayDeque<>();
    protected @ParamMemberTargetAlt Exception error;
    protected @ParamMemberTargetAlt File file;
    protected @ParamMemberTarget TraversableNode primaryStore;
    protected @ParamMemberTarget TraversableNode activeStore;

    public ErrorLog(File file) {
        primaryStore = new MemoryStore();
        activeStore = primaryStore;
        this.file = file;
    }

    public ErrorLog(@ParamMemberTargetAlt Exception error) {
        // The cast selects the File constructor, so the stores are set up before the exception is
        // recorded.
        this((File)null);
        setError(error);
    }

    public boolean finishReport(boolean finish) {
        // Success is taken before reporting and returned as is; a failure is always reported, and
        // a success only when finish is true.
        boolean success = isSuccess();
        if (!success || finish)
            report(null);
        return success;
    }
    public void report(ActionInfo info) {
        // The marker matters only in the ValidationException branch, and only when an ActionInfo
        // is given.
        String marker = Context.currentMarker();
        if (isSuccess()) {
            Log.logger.info(messages[2]);
            if (info != null) {
                info.add(ActionInfo.KEY, messages[0]);
            }
        } else {
            if (info != null)
                info.add(MessageLevel.ERROR.value(), messages[1]);
            // A ValidationException has just its message logged, and with an ActionInfo also a
            // prefixed entry; any other exception has its full stack trace logged. Diagnostics are
            // logged after either case.
            if (getError() instanceof ValidationException) {
                Log.logger.error(getError().getMessage() + "\n");
                if (info != null) {
                    info.add(ActionInfo.KEY, messages[3] + getError().getMessage());
                    // with a marker set the stack trace is logged as well
                    if (marker != null)
                        Log.logger.error(Log.stackTraceOf(getError()));
                }
            } else if (getError() != null) {
                Log.logger.error(Log.stackTraceOf(getError()));
            }
            if (hasDiagnostics())
                Log.logger.error(buildErrorText());
        }
    }

    private String buildErrorText() {
        StringBuilder builder = new StringBuilder();
        for (Diagnostic diagnostic : getDiagnostics()) {
            // One diagnostic per line, in deque order.
            builder.append(diagnostic + "\n");
        }
       return builder.toString();
    }

    public void reset() {
        diagnostics.clear();
        error = null;
        primaryStore.clear();
        // The active store is pointed back at the primary one only after that has been cleared; a
        // store set through setActiveStore is dropped without being cleared.
        activeStore = primaryStore;
    }
    private static final String[] messages;
    static {
        // the messages are stored XOR-encoded in two packed blocks with their own keys
        String[] decoded = new String[4];
        // The first block starts with a 29-char text under key 73 and the second with a 22-char
        // text under key 110. The returned count carries over, so the second block fills the slots
        // after the first, four slots in all.
        int count = unpack("", 29, 73, decoded, 0);
        unpack("", 22, 110, decoded, count);
        messages = decoded;
    }

    // each text of a block after the first is prefixed by its length
    private static int unpack(String packed, int length, int key, String[] target, int count) {
        // Reads length chars, decodes them, then takes the next char as the following text's
        // length and skips it. With length 29, the first text spans positions 0 to 28, the char at
        // 29 holds the next length, and the next text starts at 30. The count is returned once pos
        // reaches the end.
        int pos = 0;
        while (true) {
            target[count++] = decode(packed.substring(pos, pos + length), key);
            pos += length;
            if (pos >= packed.length())
                return count;
            length = packed.charAt(pos);
            pos++;
        }
    }

    /**
     * Same scheme as the other decoders, with this class's own masks. At index 0 with key 73,
     * chars are XORed with 77 ^ 73 = 4.
     */
    private static String decode(String text, int key) {
        char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 77;
                    break;
                case 1:
                    mask = 12;
                    break;
                case 2:
                    mask = 84;
                    break;
                case 3:
                    mask = 97;
                    break;
                case 4:
                    mask = 41;
                    break;
                case 5:
                    mask = 127;
                    break;
                default:
                    mask = 24;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
