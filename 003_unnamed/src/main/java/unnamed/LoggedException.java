/*
 * Unchecked exception that bundles a message, an originating cause and an Exception for later
 * logging. The static wrap turns any Throwable hint into that Exception, and safeSupplier routes
 * loader failures through wrap. log writes a single info line for cancellations, otherwise a block
 * of error lines that includes the exception and a stack trace of the cause. Its format strings
 * come from a static table filled from two sources.
 */
package unnamed;

import annotations.NotNull;

import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.function.Supplier;

import javax.management.RuntimeErrorException;

import org.apache.logging.log4j.Logger;

public
class LoggedException extends RuntimeException
{

 private static final long serialVersionUID = 5323222760649590505L;
 @NotNull
 public final Throwable cause;
 @NotNull
 public final Exception exception;
 @NotNull
 private final String message;
 private static final String[] strings;

 static
 {
  // decode the obfuscated strings; each source holds parts, every further part preceded by its length
  String[] sources = {"", ""};
  char[] firstLengths = {'2', '\u001f'};
  int[] masks = {74, 93};
  // Eight slots; strings 0 to 7 are all read below.
  String[] decoded = new String[8];
  int count = 0;
  for(int part = 0; part < sources.length; part++)
  {
   String source = sources[part];
   int length = firstLengths[part];
   int pos = 0;
   while(true)
   {
    char[] chars = source.substring(pos, pos + length).toCharArray();
    for(int i = 0; i < chars.length; i++)
    {
     int key;
     switch(i % 7)
     {
      case 0:
       key = 80;
       break;
      case 1:
       key = 3;
       break;
      case 2:
       key = 4;
       break;
      case 3:
       key = 22;
       break;
      case 4:
       key = 48;
       break;
      case 5:
       key = 111;
       break;
      default:
       key = 29;
       break;
     }
     // The per-source mask and the position key together form one XOR value per character.
     chars[i] ^= masks[part] ^ key;
    }
    decoded[count++] = new String(chars).intern();
    pos += length;
    if(pos >= source.length())
    {
     break;
    }
    // After each part, the next char gives the following part's length, and pos moves past it to
    // where that part starts.
    length = source.charAt(pos++);
   }
  }
  strings = decoded;
 }

 LoggedException(@NotNull String message, @NotNull Throwable cause, @NotNull Exception exception)
 {
  // Throwable's own message and cause stay unset; the private fields hold them, and only log uses
  // them.
  super();
  this.exception = Objects.requireNonNull(exception);
  this.cause = Objects.requireNonNull(cause);
  this.message = Objects.requireNonNull(message);
 }

 LoggedException(@NotNull String message, @NotNull Throwable cause, @NotNull Error error)
 {
  // The Error is wrapped in a RuntimeErrorException so it fits the Exception field.
  this(message, cause, new RuntimeErrorException(error, error.getMessage()));
 }

 public static
 RuntimeException wrap(@NotNull String message, Throwable hint, @NotNull Throwable cause)
 {
  if(hint instanceof Error error)
  {
   return new LoggedException(message, cause, error);
  } else
  if(hint instanceof Exception exception)
  {
   return new LoggedException(message, cause, exception);
  } else
  {
   // Reached when hint is null or is a Throwable that is neither an Error nor an Exception. The
   // hint then becomes the cause of an UnsupportedOperationException.
   return new LoggedException(message, cause, new UnsupportedOperationException(strings[5], hint));
  }
 }

 public static <TKey, TData>
 Supplier<TData> safeSupplier(@NotNull Loader4<TKey, TData> loader, TKey key, Throwable cause)
 {
  return () ->
  {
   try
   {
	return loader.load(key);
   }
   catch(InterruptedException e)
   {
	// The interrupt flag is restored, and the supplier falls through to return null.
	Thread.currentThread().interrupt();
   }
   catch(ExecutionException | IOException e)
   {
	// The message joins the loader's text, a separator string and the key, so a failure can be
	// traced to the exact load.
	throw wrap(loader.toString() + strings[7] + key.toString(), e, cause);
   }
   return null;
  };
 }

 public
 void log(@NotNull Logger logger)
 {
  // A cancellation is expected, so it gets one info line instead of the error block.
  if(isCancellation())
  {
   logger.info(strings[0], message);
   return;
  }
  logger.error(strings[4]);
  logger.error(strings[3], message);
  logger.error(strings[1], exception);
  logger.error(strings[2], Log.stackTraceOf(cause, strings[6]));

 }

 private
 boolean isCancellation()
 {
  if(exception instanceof CancellationException)
  {
   return true;
  }
  // Only one level of nesting is checked: a CancellationException buried deeper is logged as an
  // error.
  return exception.getCause() instanceof CancellationException;
 }
}
