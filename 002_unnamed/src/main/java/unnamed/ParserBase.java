package unnamed;

import java.util.function.BiConsumer;

public class ParserBase {

    /**
     * Reports progress as "done/total" at debug level.
     */
    public static BiConsumer<Long, Long> defaultProgressListener = (done, total) ->
            Log.logger.debug(done + "/" + total);

    /**
     * Static, so one mode is shared by every parser.
     */
    private static int mode;

    public static void setMode(int mode) {
        ParserBase.mode = mode;
    }

    public static int getMode() {
        return mode;
    }
}
