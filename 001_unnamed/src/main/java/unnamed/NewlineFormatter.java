package unnamed;

import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Custom formatter for adding newlines to log messages.
 * This formatter extends the default Java Logging Formatter and appends a newline
 * to each log message to ensure each message appears on its own line in the output.
 */
class NewlineFormatter extends Formatter
{
    /**
     * Constructs a new NewlineFormatter associated with the specified CacheAnalyzer instance.
     * 
     * @param analyzer The CacheAnalyzer instance that owns this formatter
     */
    NewlineFormatter(final CacheAnalyzer analyzer) {
        this.analyzer = analyzer;
        super();
    }
    
    /**
     * Formats a log record by adding a newline character to the message.
     * This ensures each log message appears on its own line.
     * 
     * @param logRecord The LogRecord to be formatted, must not be null
     * @return The formatted log message with a newline added
     */
    @Override
    public String format(final LogRecord logRecord) {
        return String.format(logRecord.getMessage() + "\n", logRecord.getParameters());
    }

    /** Reference to the CacheAnalyzer instance that owns this formatter. */
    final CacheAnalyzer analyzer;
}
