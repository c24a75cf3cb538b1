/*
 * Carries a failure together with the resource it concerned and an outer throwable whose stack
 * trace is reported. wrap picks a constructor by the failure's type: an Error is turned into a
 * RuntimeErrorException, an Exception is kept as it is, and any other throwable is placed inside
 * an UnsupportedOperationException. logTo and printTo report the same four parts (a headline, the
 * resource, the formatted exception and the stack trace of cause) to a logger or to a writer. A
 * cancellation gets a single line instead. All texts come from an eleven-entry table filled at
 * class initialization.
 */
package app.core;

import java.io.PrintWriter;
import java.util.concurrent.CancellationException;

import javax.management.RuntimeErrorException;

import org.apache.logging.log4j.Logger;

import annotation.NotNull;
import unnamed.CollectionUtils;
import unnamed.Log;

/**
 * A failure with separate reporting for cancellations,
 * and which keeps the resource the exception occurred for.
 */
public class WrappedFailure extends RuntimeException
{
	/**
	 * Always an Exception, so the cancellation test and the formatting treat Errors and Exceptions
	 * the same way.
	 */
	public final @NotNull Exception exception;
	public final @NotNull Throwable cause;
	private final @NotNull Resource<?> source;

	WrappedFailure(@NotNull Resource<?> source, @NotNull Throwable out, @NotNull Exception inner)
	{
		this.source = source;
		this.exception = inner;
		this.cause = out;
	}

	WrappedFailure(@NotNull Resource<?> source, @NotNull Throwable out, @NotNull Error inner)
	{
		// The Error's own message becomes the wrapper's message.
		this(source, out, new RuntimeErrorException(inner, inner.getMessage()));
	}

	public static RuntimeException wrap(Resource<?> source, Throwable failure, Throwable context)
	{
		// The failure becomes the inner exception and the context becomes cause: wrap(r, new
		// IOException(), ctx) keeps the IOException, while an OutOfMemoryError is turned into a
		// RuntimeErrorException.
		return failure instanceof Error ? new WrappedFailure(source, context, (Error) failure) :
		       failure instanceof Exception ? new WrappedFailure(source, context, (Exception) failure) :
		       new WrappedFailure(source, context, new UnsupportedOperationException(exception_messages[6], failure));
	}

	public void logTo(Logger logger)
	{
		// Cancellations are logged at info level with the resource only, without a stack trace.
		if(isCancellation())
			logger.info(exception_messages[3] + source.toString());
		else
		{
			final String message = exception_messages[10];
			logger.error(message);
			logger.error(exception_messages[0] + source.toString());
			// Formats message 9 with the wrapped exception as its only argument.
			logger.error(CollectionUtils.format(exception_messages[9], new Object[]{exception}));
			logger.error(Log.stackTrace(cause, exception_messages[8]));
		}
	}

	public void printTo(PrintWriter writer)
	{
		if(isCancellation())
			writer.append(exception_messages[2] + source.toString());
		else
		{
			final String message = exception_messages[7];
			writer.append(message);
			writer.append(exception_messages[5] + source.toString());
			writer.append(CollectionUtils.format(exception_messages[4], new Object[]{exception}));
			writer.append(Log.stackTrace(cause, exception_messages[1]));
		}
	}

	/**
	 * Looks only one level down the cause chain, so a cancellation nested two levels deep is
	 * reported as an error.
	 */
	private boolean isCancellation()
	{
		// exceptions thrown or wrapped in CancellationException
		// are reported as information rather than as errors.
		return exception instanceof CancellationException || exception.getCause() instanceof CancellationException;
	}

	private static final String[] exception_messages;
	static
	{
		final String[] decoded = new String[11];
		int count = 0;
		// the messages are stored in two encoded parts, each with its own key
		String encoded = "";
		int length = encoded.length();
		// The first part starts with a 3-character chunk and key 112; after that, each chunk's
		// length is read from the character that follows the previous chunk.
		int chunk_length = 3;
		int key = 112;
		boolean second_part = false;
		int position = 0;

		while(true)
		{
			final char[] chars = encoded.substring(position, position + chunk_length).toCharArray();
			int index = 0;
			do
			{
				chars[index] = (char) (chars[index] ^ (key ^ (
						index % 7 == 0 ? 22 :
						index % 7 == 1 ? 27 :
						index % 7 == 2 ? 27 :
						index % 7 == 3 ? 93 :
						index % 7 == 4 ? 39 :
						index % 7 == 5 ? 110 :
						91)));
				index++;
			}
			while(index < chars.length);

			decoded[count++] = new String(chars).intern();

			// the character after a chunk holds the length of the next one
			if((position += chunk_length) < length)
				chunk_length = encoded.charAt(position++);
			else if(!second_part)
			{
				// Moving to the second part resets position and length and switches to key 46 with
				// a first chunk of 17, while count keeps filling the same array.
				second_part = true;
				encoded = "";
				length = encoded.length();
				chunk_length = 17;
				key = 46;
				position = 0;
			}
			else
				break;
		}
		exception_messages = decoded;
	}
}
