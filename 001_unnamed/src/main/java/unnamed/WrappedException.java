/*
 * Unchecked wrapper holding a message, a cause and an exception, none of them null, which it can
 * log. The wrap method picks a constructor by the thrown type, and asSupplier turns a loader call
 * into a supplier that throws such wrappers. The log texts come from a table decoded once at class
 * load.
 */
package unnamed;

import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.function.Supplier;

import javax.management.RuntimeErrorException;

import org.apache.logging.log4j.Logger;

public class WrappedException extends RuntimeException {
	private static final long serialVersionUID = 5323222760649590505L;
	
	@annotations2.ParamMemberTarget
	public final Throwable cause;
	@annotations2.ParamMemberTarget
	public final Exception exception;
	@annotations2.ParamMemberTarget
	private final String message;

	WrappedException(@annotations2.ParamMemberTarget String message, @annotations2.ParamMemberTarget Throwable cause, @annotations2.ParamMemberTarget Exception exception) {
		// Any null argument fails here with a NullPointerException, so log never meets a null
		// field.
		this.exception = Objects.requireNonNull(exception);
		this.cause = Objects.requireNonNull(cause);
		this.message = Objects.requireNonNull(message);
	}

	WrappedException(@annotations2.ParamMemberTarget Exception exception) {
		// The exception serves as both the cause and the wrapped exception, with its toString as
		// the message.
		this(exception.toString(), exception, exception);
	}

	WrappedException(@annotations2.ParamMemberTarget String message, @annotations2.ParamMemberTarget Throwable cause, @annotations2.ParamMemberTarget Error err) {
		// The Error is wrapped in a RuntimeErrorException so it fits the Exception-typed field,
		// keeping its message.
		this(message, cause, new RuntimeErrorException(err, err.getMessage()));
	}

	public static RuntimeException wrap(@annotations2.ParamMemberTarget String message, Throwable t, @annotations2.ParamMemberTarget Throwable cause) {
		if (t instanceof Error) return new WrappedException(message, cause, (Error) t);
		if (t instanceof Exception) return new WrappedException(message, cause, (Exception) t);
		// A throwable that is neither an Error nor an Exception is wrapped in an
		// UnsupportedOperationException that keeps it as the cause.
		return new WrappedException(message, cause, new UnsupportedOperationException(strings[4], t));
	}

	public static <TKey, TData> Supplier<TData> asSupplier(@annotations2.ParamMemberTarget Loader<TKey, TData> loader, TKey k, Throwable cause) {
		return () -> {
			try {
				// The load runs only when the supplier's get is called, not when asSupplier
				// returns.
				return loader.load(k);
			} catch (InterruptedException e) {
				// keep the interrupt visible to the caller
				Thread.currentThread().interrupt();
				return null;
			} catch (ExecutionException | IOException e) {
				String s1 = loader.toString();
				String s2 = k.toString();
				// The message joins the loader and key texts around a table entry, and the type of
				// the passed-in cause decides which constructor wrap uses.
				throw WrappedException.wrap(s1 + strings[2] + s2, cause, cause);
			}
		};
	}

	public void log(@annotations2.ParamMemberTarget Logger logger) {
		// A cancellation, on the exception itself or on its direct cause, is logged once at info
		// level; anything else gets four error entries.
		if (isCancellation()) {
			logger.info(strings[5], message);
		} else {
			logger.error(strings[3]);
			logger.error(strings[0], message);
			logger.error(strings[6], exception);
			logger.error(strings[1], Log.describe(cause, strings[7]));
		}
	}

	private boolean isCancellation() {
		return (exception instanceof CancellationException) || (exception.getCause() instanceof CancellationException);
	}
	
	private static final String[] strings;
	// decodes the message table from two length-prefixed blobs, each with its own key
	static {
		String[] ss = new String[8];
		int count = 0;
		String blob = "";
		int blobLength = blob.length();
		char chunkLength = '\5';
		// Position starts at -1 because each pass increments it first; for example, after a
		// 5-character chunk at 0 to 4, the character at 5 gives the next chunk's length and that
		// chunk starts at 6.
		int pos = -1;
		int key = 25;
		boolean lastBlob = false;

		while (true) {
			pos++;
			char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
			int m = 0;
			do {
				chars[m] = (char) (chars[m] ^ (key ^ (
					(m % 7 == 0) ? 64 :
					(m % 7 == 1) ? 116 :
					(m % 7 == 2) ? 41 :
					(m % 7 == 3) ? 66 :
					(m % 7 == 4) ? 107 :
					(m % 7 == 5) ? 43 : 117)));
				m++;
			} while (m < chars.length);
			ss[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < blobLength) {
				chunkLength = blob.charAt(pos);
				continue;
			}
			// When the first blob runs out, the second is loaded with key 66 and a first chunk
			// length of 17; running out of the second ends the decoding.
			if (lastBlob) {
				break;
			}
			blob = "";
			blobLength = blob.length();
			chunkLength = '\21';
			pos = -1;
			key = 66;
			lastBlob = true;
		}
		strings = ss;
	}
}
