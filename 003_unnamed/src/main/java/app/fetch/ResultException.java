/*
 * Wraps a failure from a BuildFlags model so that it can be rethrown unchecked and reported later.
 * create turns any Throwable into an Exception: an Error is wrapped in RuntimeErrorException, and
 * any other non-Exception throwable is wrapped in UnsupportedOperationException. logTo and printTo
 * write a single line for a cancellation. For any other failure they write a multi-line report:
 * the model, the exception, and the stack trace of the caller-supplied cause.
 */
package app.fetch;

import java.io.PrintWriter;
import java.util.concurrent.CancellationException;

import javax.management.RuntimeErrorException;

import org.apache.logging.log4j.Logger;

import annotations.NotNull;
import unnamed.CollectionUtil;
import unnamed.Log;

public class ResultException extends RuntimeException {
	private static final String[] messages;
	private final @NotNull BuildFlags<?> future;
	public final @NotNull Exception exception;
	/**
	 * Holds the throwable passed to create as caller, which is the one whose stack trace is
	 * reported; it is separate from exception.
	 */
	public final @NotNull Throwable cause;

	// the messages are stored XOR-encoded in length-prefixed segments of two blocks
	static {
		String[] strings = new String[11];
		int count = 0;
		String data = "";
		int segmentLength = '0';
		// The seed is XORed into every mask; the second block switches to a new data string, a new
		// first length and a new seed.
		int seed = 30;
		boolean lastBlock = false;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
			int k = 0;
			do {
				int mask = switch (k % 7) {
					case 0 -> 22;
					case 1 -> 86;
					case 2 -> 31;
					case 3 -> 106;
					case 4 -> 63;
					case 5 -> 72;
					default -> 62;
				};
				chars[k] = (char) (chars[k] ^ (seed ^ mask));
				k++;
			} while (k < chars.length);
			strings[count++] = new String(chars).intern();
			pos += segmentLength;
			if (pos < data.length()) {
				segmentLength = data.charAt(pos);
			} else if (!lastBlock) {
				data = "";
				segmentLength = '\u001f';
				seed = 12;
				pos = -1;
				lastBlock = true;
			} else {
				break;
			}
		}
		messages = strings;
	}

	ResultException(@NotNull BuildFlags<?> model, @NotNull Throwable cause, @NotNull Error throwable) {
		// The Error's own message is reused as the wrapper's message.
		this(model, cause, new RuntimeErrorException(throwable, throwable.getMessage()));
	}

	ResultException(@NotNull BuildFlags<?> model, @NotNull Throwable cause, @NotNull Exception exception) {
		future = model;
		this.exception = exception;
		this.cause = cause;
	}

	public static RuntimeException create(BuildFlags<?> model, Throwable throwable, Throwable caller) {
		if (throwable instanceof Error)
			return new ResultException(model, caller, (Error) throwable);
		else if (throwable instanceof Exception)
			return new ResultException(model, caller, (Exception) throwable);
		else
			return new ResultException(model, caller, new UnsupportedOperationException(messages[7], throwable));
	}

	public void logTo(Logger logger) {
		// Cancellations are expected, so they are logged at info level with just the model,
		// without a stack trace.
		if(isCancellation()) {
			logger.info(messages[0] + future.toString());
		}else {
			logger.error(messages[3]);
			logger.error(messages[5] + future.toString());
			logger.error(CollectionUtil.format(messages[10], new Object[] {exception}));
			logger.error(Log.stackTrace(cause, messages[1]));
		}
	}

	/**
	 * Mirrors logTo with a parallel set of messages, appending to the writer instead of logging.
	 */
	public void printTo(PrintWriter out) {
		if(isCancellation()){
			out.append(messages[6] + future.toString());
		}else {
			out.append(messages[2]);
			out.append(messages[8] + future.toString());
			out.append(CollectionUtil.format(messages[4], new Object[] {exception}));
			out.append(Log.stackTrace(cause, messages[9]));
		}
	}

	private boolean isCancellation(){
		// Looks only one level deep: a CancellationException that is the direct cause counts, but
		// one nested further does not.
		return exception instanceof CancellationException || exception.getCause() instanceof CancellationException;
	}
}
