package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import org.apache.logging.log4j.message.Message;

/**
 * A log message that defers formatting until {@link #getFormattedMessage()} is
 * called, at which point the format and parameters are passed to a
 * {@link MessageFormatter}.
 *
 * @see Message
 * @see MessageFormatter
 */
public final class FormatMessage
        implements Message{
    private final Object[] parameters;
    @NotNull
    private final String format;
    @Nullable
    private final Throwable throwable;
    private MessageFormatter formatter;

    FormatMessage (final MessageFormatter formatter, final
    Object[] parameters, @NotNull final String format,
                   @Nullable final Throwable
                           throwable){
        this.formatter = formatter;
        this.parameters = parameters;
        this.format = format;
        this.throwable = throwable;
    }

    @Override
    public String getFormattedMessage() {
        return formatter.format(this.format,this.parameters);
    }

    @Override
    public String getFormat() {
        return this.format;
    }

    @Override
    public Object[] getParameters() {
        return parameters;
    }

    @Override
    public Throwable getThrowable() {
        return this.throwable;
    }
}
