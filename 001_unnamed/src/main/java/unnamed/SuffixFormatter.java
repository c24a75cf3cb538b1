package unnamed;

import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * Custom formatter for appending suffixes to log messages.
 * This formatter extends the default Java Logging Formatter and appends
 * a configurable suffix to FINEST level messages and a newline to the others.
 */
class SuffixFormatter extends Formatter
{
    /**
     * Constructs a new SuffixFormatter with the specified suffix.
     * 
     * @param analyzer The owning CacheAnalyzer instance
     * @param string The suffix to append to log messages
     */
    SuffixFormatter(final CacheAnalyzer analyzer, final String string) {
        this.analyzer = analyzer;
        super();
        this.string = string;
    }
    
    /**
     * Formats a log record into a string, appending the configured suffix.
     * For FINEST level logs, uses the custom suffix; otherwise
     * appends a newline character.
     * 
     * @param record The log record to format
     * @return The formatted log message with appropriate suffix
     */
    @Override
    public String format(final LogRecord record) {
        final Settings3[]        providers       = CacheAnalyzer.getProviders();
        String         Format   = record.getMessage();
        if (record.getLevel() == Level.FINEST) {
            Format += this.string;
            if (providers == null) {
                return String.format(Format, record.getParameters());
            }
        }
        Format += "\n";
        return String.format(Format, record.getParameters());
    }
    
    /**
     * Suffix to append to log messages.
     */
    private final String string;

    /** Reference to the owning CacheAnalyzer instance. */
    final CacheAnalyzer analyzer;
}
