/*
 * A log4j Message that holds a pattern, its arguments and a throwable, and builds its text through
 * the supplied MessageFormatter only when getFormattedMessage is called.
 */
package unnamed;

import annotations2.NonNull;
import annotations2.ParamMemberTargetAlt;

import org.apache.logging.log4j.message.Message;

public final class DeferredMessage implements Message
{
	private MessageFormatter formatter;
	private final Object[] parameters;
	@NonNull
	private final String format;
	@ParamMemberTargetAlt
	private final Throwable throwable;

	DeferredMessage(MessageFormatter formatter, Object[] args, @NonNull String pattern, @ParamMemberTargetAlt Throwable t)
	{
		this.formatter = formatter;
		parameters = args;
		format = pattern;
		throwable = t;
	}

	/**
	 * Formats again on every call, since no result is cached.
	 */
	@Override
	public String getFormattedMessage() { return formatter.format( format, parameters ); }

	@Override
	public String getFormat() { return format; }

	@Override
	public Object[] getParameters() { return parameters; }

	@Override
	public Throwable getThrowable() { return throwable; }
}
