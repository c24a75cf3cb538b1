package unnamed;

import annotations.Nullable;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

/**
 * Utility helpers for launching external processes with optional prompts.
 *
 */
public class ProcessRunner {
  private static final int MAX_ATTEMPTS = 3;

  private static int[] state;

  static {
    final String[] messages = new String[17];
    int count = 0;
    setState(null);
    // each block packs its entries as a length char followed by the text;
    // the length of a block's first entry is not stored in the block
    final String[] blocks = {"", ""};
    final int[] firstLengths = {19, 25};
    final int[] keys = {30, 99};
    for (int block = 0; block < blocks.length; block++) {
      final String packed = blocks[block];
      int length = firstLengths[block];
      int pos = 0;
      while (true) {
        messages[count++] = decode(packed.substring(pos, pos + length), keys[block]);
        pos += length;
        if (pos >= packed.length()) {
          break;
        }
        length = packed.charAt(pos);
        pos++;
      }
    }

    MESSAGES = messages;
  }
  private static final String[] MESSAGES;

  private static String decode(final String text, final int key) {
    final char[] chars = text.toCharArray();
    int i = 0;
    do {
      final int mask;
      switch (i % 7) {
        case 0: mask = 76; break;
        case 1: mask = 34; break;
        case 2: mask = 103; break;
        case 3: mask = 19; break;
        case 4: mask = 27; break;
        case 5: mask = 67; break;
        default: mask = 90; break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
      i++;
    } while (i < chars.length);
    return new String(chars).intern();
  }

  /**
   * Prompts the user for confirmation with repeated entry attempts.
   *
   * @param defaultValue default value when user input is omitted
   * @param in input stream providing user responses
   * @return {@code true} when the user confirms
   * @throws IOException if reading from {@code in} fails unexpectedly
   */
  public static boolean confirm(final String prompt, final Boolean defaultValue, final PrintStream out,
      final InputStream in) throws IOException {
    final int[] state = getState();
    String defaultText = MESSAGES[3];
    if (defaultValue != null)
    {
      defaultText = (defaultValue)? MESSAGES[2]: MESSAGES[16];
    }
    int remainingAttempts = MAX_ATTEMPTS;
    boolean skipCheck = state != null;
    while (skipCheck || remainingAttempts > 0)
    {
      skipCheck = false;
      out.println(prompt + " " + defaultText + MESSAGES[15]);
      final String input = readLine(in);
      final String result = input.toLowerCase();

      /* determine if input matches */
      if (result.equals("")) {
        if (defaultValue != null) {
          return defaultValue;
        }
      } else if (result.equals("") || result.equals(MESSAGES[11]) || result.equals(MESSAGES[12])) {
        return false;
      } else if (result.equals("") || result.equals("") || result.equals(MESSAGES[4]) || result.equals(MESSAGES[5])) {
        return true;
      }

      out.println(MESSAGES[6] + input + MESSAGES[7]);
      if (defaultValue != null) {
        final String suffix = defaultValue ? MESSAGES[10] : MESSAGES[13];
        out.println(MESSAGES[9] + suffix);
      }
      out.println(remainingAttempts + MESSAGES[1]);
      remainingAttempts--;
    }
    out.println(MESSAGES[8]);
    if (Settings4.getCachedState() != null) {
      setState(new int[1]);
    }
    return false;
  }

  /**
   * Pauses execution until the user presses Enter.
   *
   * @param in stream containing keystrokes
   * @param message prompt message to display before waiting
   * @return {@code true} when a key was read
   */
  public static boolean pause(final InputStream in, final String message) {
    return ProcessRunner.pause(in, message, System.out);
  }

  /**
   * Prints the message and waits for a key press.
   *
   * @param in stream containing keystrokes
   * @param message prompt message to display before waiting
   * @param out stream the message is printed to
   * @return {@code true} when a key was read, {@code false} when reading failed
   */
  public static boolean pause(final InputStream in, final String message,
      final PrintStream out) {
    out.printf(message);
    try {
      final char preview = ((char) in.read());
      if (preview == '\r') {
        in.read();
      }
    } catch (final IOException e) {
      Log.logger.error(Log.describe(e));
      return false;
    }
    return true;
  }

  /**
   * Reads a line of text from an input stream.
   *
   * @param in stream supplying characters
   * @return trimmed textual content
   * @throws IOException if reading fails
   */
  public static String readLine(final InputStream in) throws IOException {
    final int[] state = getState();
    final StringBuilder sb = new StringBuilder();
    char ch;
    for ( ; ; ) {
      final int read = in.read();
      if (read != -1) {
        ch = (char) read;
        if (ch == '\n') {
          final String input = sb.toString().trim();
          if (state != null) {
            Settings4.log("");
          }
          return input;
        }
        sb.append(ch);
      } else {
        throw new EOFException();
      }
      Thread.yield();
    }
  }

  /**
   * Invokes an external process using the provided command and arguments.
   *
   * @return exit code from the process or an internal error code when
   *         execution failed
   */
  public static int run(final String... cmdLine) {
    return ProcessRunner.runProcess(null, null, cmdLine);
  }

  public static int run(final StringWriter writer, final String... cmdLine) {
    return ProcessRunner.runProcess(writer, null, cmdLine);
  }

  /**
   * Runs an external process using the supplied command metadata.
   *
   * @param writer receives the process output; when {@code null} the process inherits the I/O
   * @param workingDir working directory to use when launching the process
   * @param cmdLine command and arguments to execute
   * @return exit code produced by the process
   */
  public static int runProcess(@Nullable final StringWriter writer, @Nullable final File workingDir, final String... cmdLine) {
    final List<String> cmdArgs = new ArrayList<>(cmdLine.length);
    final int[] state = getState();
    int index = 0;
    boolean skipCheck = state != null;
    while (skipCheck || index < cmdLine.length) {
      skipCheck = false;
      final String cmdLin = cmdLine[index];
      if (cmdLin != null) {
        cmdArgs.add(cmdLin);
      }
      index++;
    }

    Log.logger.debug(MESSAGES[14], cmdArgs);

    try {
      final ProcessBuilder pb = new ProcessBuilder().command(cmdArgs);
      if (writer == null) {
        pb.inheritIO();
      }
      if (workingDir != null) {
        pb.directory(workingDir);
      }
      pb.redirectErrorStream(true);
      final Process proc = pb.start();
      if (writer != null) {
        writer.append(IOUtils.toString(proc.getInputStream(), StandardCharsets.UTF_8));
      }

      return proc.waitFor();
    } catch (final IOException e) {
      Log.logger.error(Log.describe(e));
    } catch (final InterruptedException e) {
      Log.logger.error(Log.describe(e));
      Thread.currentThread().interrupt();
    }

    return 999;
  }

  @Deprecated
  public static int execCapture(final String cmd, final StringBuilder msg) {
    int pstatus = -2;
    try {
      final Process p = Runtime.getRuntime().exec(cmd);
      final InputStream is = p.getInputStream();
      pstatus = p.waitFor();
      for (char c = 0; (c = (char) is.read()) != (char) 0xFFFF; ) {
        msg.append(c);
      }
      is.close();
    } catch (final Exception e) {
      Log.logger.error(MESSAGES[0] + e.getMessage() + "\n" + String.valueOf(e.getStackTrace()));
    }
    return pstatus;
  }

  public static void setState(final int[] state) {
    ProcessRunner.state = state;
  }

  public static int[] getState() {
    return ProcessRunner.state;
  }
}
