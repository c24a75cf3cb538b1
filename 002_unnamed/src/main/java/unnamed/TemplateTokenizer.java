package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;

// a stream tokenizer over one template source that also closes the source
public class TemplateTokenizer extends StreamTokenizer {
    private final Reader reader;

    public TemplateTokenizer(Reader reader) {
        super(reader);
        this.reader = reader;
    }

    /**
     * Close errors are logged at debug level and swallowed, so close never throws.
     */
    public void close() {
        try {
            reader.close();
        } catch (IOException e) {
            Log.logger.debug(e.getMessage());
        }
    }
}
