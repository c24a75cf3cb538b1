/*
 * Provides console yes/no confirmation with a bounded number of retries, line reading from a raw
 * input stream, and running external processes with optional output capture. The static
 * initializer fills a shared prompt table once. confirm then takes its option strings, messages
 * and several answer keywords from that table by index. A static forced-answer value is shared by
 * all callers: it is set to null at class load, may be set by confirm after retries run out, and
 * is read by readLine on each line. runCommand drops null arguments, then either shares the
 * parent's console or drains merged stdout and stderr into a StringWriter before waiting for the
 * exit code.
 */
package unnamed;

import annotations.NonNull;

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

public class CommandRunner
{
    /**
     * Number of invalid answers confirm accepts before giving up and returning false.
     */
    private static final int maxRetries = 3;

    /**
     * Process-wide rather than per thread or per stream; null means no answer is being forced.
     */
    private static String forcedAnswer;

    /**
     * Holds seventeen decoded entries filled by the static initializer, so every index confirm
     * uses must stay below 17.
     */
    private static final String[] prompts;

    static
    {
        // Sized to hold both decoded chunk tables together.
        final String[] decoded = new String[17];
        setForcedAnswer(null);
        // The second table is written from the index this call returns, so the two tables fill
        // consecutive slots of decoded.
        final int count = decodeChunks("", 3, 15, decoded, 0);
        decodeChunks("", 2, 57, decoded, count);
        prompts = decoded;
    }

    /**
     * Passes the primitive default through autoboxing, so a default always exists and a blank
     * answer returns it.
     */
    public static boolean promptYesNo(final String message, final boolean def, final PrintStream out, final InputStream in) throws IOException {
        return confirm(message, def, out, in);
    }

    /**
     * Returns the value of a recognised answer. A null def means there is no default, so a blank
     * answer counts as invalid. After maxRetries invalid answers it prints a message and returns
     * false, and it throws EOFException through readLine when input ends.
     */
    public static boolean confirm(final String message, final Boolean def, final PrintStream out, final InputStream in) throws IOException {
        int retries = maxRetries;
        // Option text used when there is no default; it is replaced below to match whichever
        // answer is the default.
        String options = prompts[10];

        if(def != null) {
            if(def) {
                options = prompts[12];
            } else {
                options = prompts[0];
            }
        }

        while (true) {
            // With maxRetries at 3 the loop reads up to three answers: retries goes 3, 2, 1, and
            // reaching 0 takes this exit.
            if (retries <= 0) {
                out.println(prompts[4]);
                // Outside interactive mode the forced answer is set, so later readLine calls see a
                // non-null value.
                if(!Checks.isInteractive())
                    setForcedAnswer("");
                return false;
            }

            out.println(message + " " + options + prompts[14]);

            final String input = readLine(in);
            // Lower-casing makes matching case-insensitive, while the raw input is still echoed in
            // the error message.
            final String answer = input.toLowerCase();

            // answers are matched by hash first, then by value
            switch (answer.hashCode())
            {
                // The empty string hashes to 0, so a blank line lands here and returns the default
                // when one exists.
                case 0:
                    if (answer.equals("") && def != null) {
                        return def;
                    }
                    break;
                case 110:
                    if (answer.equals("")) {
                        return false;
                    }
                    break;
                case 111:
                    if (answer.equals("")) {
                        return true;
                    }
                    break;
                case 121:
                    if (answer.equals("")) {
                        return true;
                    }
                    break;
                case 3521:
                    if (answer.equals(prompts[15])) {
                        return false;
                    }
                    break;
                case 109261:
                    if (answer.equals(prompts[2])) {
                        return false;
                    }
                    break;
                case 110403:
                    if (answer.equals(prompts[7])) {
                        return true;
                    }
                    break;
                case 119527:
                    if (answer.equals(prompts[1])) {
                        return true;
                    }
                    break;
                default:
                    break;
            }
            // Reached for any unrecognised answer, including a blank line when def is null.
            out.println(prompts[8] + input + prompts[16]);

            if(def != null) {
                final String hint;
                if(def) {
                    hint = prompts[3];
                } else {
                    hint = prompts[9];
                }
                out.println(prompts[5] + hint);
            }

            // Printed before the decrement, so the count shown includes the current attempt.
            out.println(retries + prompts[11]);
            retries--;
        }
    }

    public static boolean readPrompt(InputStream in, String lastPrompt)
    {
        return readPrompt(in, lastPrompt, System.out);
    }

    /**
     * Prints the prompt and waits for one keypress; it returns false only when reading throws.
     */
    public static boolean readPrompt(InputStream in, String lastPrompt, PrintStream out) {
        // printf treats lastPrompt as a format string, so a literal percent sign in it must be
        // doubled.
        out.printf(lastPrompt);

        try {
            final int read = in.read();
            // After a carriage return one more byte is read, so a CR LF ending is consumed as a
            // single keypress.
            if(read == '\r') {
                in.read();
            }
            return true;
        } catch (IOException e) {
            Log.logger.error(Log.describe(e));
            return false;
        }
    }

    /**
     * Reads bytes up to a newline and returns them trimmed, which also drops a trailing carriage
     * return. Each byte becomes one char, so multi-byte characters are not decoded. If the stream
     * ends before a newline, it throws EOFException and the partial line is lost.
     */
    public static String readLine(InputStream in) throws IOException
    {
        // Read once at entry, so a forced answer set during the read is not seen.
        final String forced = getForcedAnswer();
        final StringBuilder token = new StringBuilder();
        char c;

        while (true) {
            int b;

            if ((b = in.read()) == -1) {
                throw new EOFException();
            }

            c = (char) b;
            if(c == '\n') {
                final String line = token.toString().trim();

                if (forced != null)
                {
                    Checks.check(!Checks.isVerbose());
                }

                return line;
            }

            token.append(c);
            Thread.yield();
        }
    }

    public static int runCommand(final String... cmd)
    {
        return runCommand(null, null, cmd);
    }

    public static int runCommand(final StringWriter writer, final String... cmd)
    {
        return runCommand(writer, null, cmd);
    }

    /**
     * Returns the exit code, or 999 if starting the process fails or the wait is interrupted. The
     * shorter overloads pass null for writer and workingDir, and each null is handled below.
     */
    public static int runCommand(@NonNull final StringWriter writer, @NonNull final File workingDir, final String... cmd)
    {
        final List<String> cmds = new ArrayList<>(cmd.length);

        // Null entries are skipped so optional arguments can be passed as null.
        for (final String part : cmd)
        {
            if (part != null)
            {
                cmds.add(part);
            }
        }

        {
            Log.logger.debug(prompts[6], cmds);

            try {
                final ProcessBuilder pb = new ProcessBuilder().command(cmds);
                // Without a writer the child shares this process's console streams; with one,
                // output stays piped so it can be read.
                if (writer == null) {
                    pb.inheritIO();
                }
                if (workingDir != null) {
                    pb.directory(workingDir);
                }
                // Merging stderr into stdout lets one read capture both streams, so neither pipe
                // fills while the other is being read.
                pb.redirectErrorStream(true);
                final Process p = pb.start();

                if (writer != null) {
                    // Reads to end of stream before waitFor so the child cannot block on a full
                    // pipe; output is decoded as UTF-8.
                    writer.append(IOUtils.toString(p.getInputStream(), StandardCharsets.UTF_8));
                }
                return p.waitFor();
            } catch (final IOException e) {
                Log.logger.error(Log.describe(e));
            } catch (InterruptedException e) {
                Log.logger.error(Log.describe(e));
                // Restores the interrupt flag so callers can still see the interruption.
                Thread.currentThread().interrupt();
            }
        }
        return 999;
    }


    @Deprecated
    public static int runCommandCapture(final String s, final StringBuilder stringBuilder) {
        // Stays -2 if exec or waitFor throws.
        int exitStatus = -2;
        try {
            final Process p = Runtime.getRuntime().exec(s);
            final InputStream in = p.getInputStream();
            exitStatus = p.waitFor();
            char i;
            // read returns -1 at end of stream, and -1 cast to char is 65535, which ends the loop;
            // each byte is appended as one char.
            while ((i = (char) in.read()) != 65535) {
                stringBuilder.append(i);
            }
            in.close();
        } catch (final Exception e) {
            Log.logger.error(prompts[13] + e.getMessage() + "\n" + e.getStackTrace());
        }
        return exitStatus;
    }

    // Decodes a table of length-prefixed, XOR-encoded strings into target, starting at index
    private static int decodeChunks(final String table, final int firstLength, final int key, final String[] target, int index)
    {
        // The caller gives the first entry's length, and each later entry's length is the char
        // just before it in the table.
        int length = firstLength;
        int offset = 0;
        while (true)
        {
            target[index++] = decode(table.substring(offset, offset + length), key);
            offset += length;
            if (offset >= table.length())
            {
                // Returns the next free slot in target, which the static initializer uses to
                // append the second table.
                return index;
            }
            length = table.charAt(offset);
            offset++;
        }
    }

    /**
     * XORs each char with key combined with one of seven fixed values chosen by position modulo 7,
     * then interns the result.
     */
    private static String decode(final String encoded, final int key)
    {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            final int mix;
            switch (i % 7)
            {
                case 0:
                    mix = 78;
                    break;
                case 1:
                    mix = 120;
                    break;
                case 2:
                    mix = 104;
                    break;
                case 3:
                    mix = 43;
                    break;
                case 4:
                    mix = 47;
                    break;
                case 5:
                    mix = 54;
                    break;
                default:
                    mix = 123;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mix));
        }
        return new String(chars).intern();
    }

    /**
     * Changes what every later readLine call sees, across the whole process.
     */
    public static void setForcedAnswer(final String forcedAnswer)
    {
        CommandRunner.forcedAnswer = forcedAnswer;
    }

    public static String getForcedAnswer()
    {
        return forcedAnswer;
    }
}
