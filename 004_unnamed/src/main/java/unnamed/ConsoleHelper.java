package unnamed;

import annotations.Nullable;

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
 * Utility methods for console interaction and external process execution.
 * Provides yes/no prompting, process launching with output capture, and
 * simple command execution helpers.
 */
public class ConsoleHelper {
    private static final int maxAttempts = 3;
    private static String[] strings;
    private static final String[] messages;

    /**
     * Prompt the user with a yes/no question and return a boolean answer.
     * The question is printed, then the user's input is read until a recognized answer
     * is found or max attempts are exhausted.
     * An empty answer follows the provided default version (true = yes, false = no).
     *
     * @param question The question to pose to the user
     * @param defaultAnswer The default answer (true = yes, false = no, null = no default)
     * @param out The output stream for prompting the user
     * @param in The input stream for user input
     * @return true if the user answered yes (or the default was yes), false otherwise
     * @throws IOException If reading from input fails
     */
    public static boolean askYesNo(String question, Boolean defaultAnswer, PrintStream out, InputStream in)
            throws IOException {
        return askYesNo(question, defaultAnswer, out, in, 3);
    }

    /**
     * Prompt the user with a yes/no question and return a boolean answer,
     * with a configurable number of retry attempts.
     * The question is printed, then the user's input is read until a recognized answer
     * is found or max attempts are exhausted.
     * An empty answer follows the provided default version (true = yes, false = no).
     *
     * @param question The question to pose to the user
     * @param defaultAnswer The default answer (true = yes, false = no, null = no default)
     * @param out The output stream for prompting the user
     * @param in The input stream for user input
     * @param attempts The number of attempts left
     * @return true if the user answered yes (or the default was yes), false otherwise
     * @throws IOException If reading from input fails
     */
    private static boolean askYesNo(String question, Boolean defaultAnswer, PrintStream out, InputStream in, int attempts)
            throws IOException {
        String defaultAnswerString = messages[5];
        if (defaultAnswer != null) {
            if (defaultAnswer) {
                defaultAnswerString = messages[0];
            } else {
                defaultAnswerString = messages[6];
            }
        }
        if (attempts <= 0) {
            out.println(messages[7]);
            if (Guard2.getInstances() != null) setStrings(new String[5]);
            return false;
        }
        out.println(question + " " + defaultAnswerString + messages[4]);
        String answer = readLine(in);
        String lower = answer.toLowerCase();
        // answers are matched by hash code first, then by text
        switch (lower.hashCode()) {
            case 0:
                if (lower.equals("") && defaultAnswer != null) {
                    return defaultAnswer;
                }
                break;
            case 110:
                if (lower.equals("")) {
                    return false;
                }
                break;
            case 111:
                if (lower.equals("")) {
                    return true;
                }
                break;
            case 121:
                if (lower.equals("")) {
                    return true;
                }
                break;
            case 3521:
                if (lower.equals(messages[11])) {
                    return false;
                }
                break;
            case 109261:
                if (lower.equals(messages[15])) {
                    return false;
                }
                break;
            case 110403:
                if (lower.equals(messages[8])) {
                    return true;
                }
                break;
            case 119527:
                if (lower.equals(messages[13])) {
                    return true;
                }
                break;
            default:
                break;
        }
        out.println(messages[16] + answer + messages[1]);
        if (defaultAnswer != null) {
            if (defaultAnswer) {
                out.println(messages[10] + messages[9]);
            } else {
                out.println(messages[10] + messages[3]);
            }
        }
        out.println(attempts + messages[14]);
        return askYesNo(question, defaultAnswer, out, in, attempts - 1);
    }

    public static boolean promptChar(final InputStream in, final String prompt) {
        return promptCharTo(in, prompt, System.out);
    }

    public static boolean promptCharTo(final InputStream in,
                                       final String prompt, final PrintStream out) {
        out.printf(prompt);
        try {
            final char c = (char) in.read();
            if (c == '\r') {
                in.read();
            }
            return true;
        } catch (final IOException e) {
            Log.logger.error(Log.stackTrace(e));
        }
        return false;
    }

    /**
     * Read a single line of text from an input stream, handling line breaks.
     * Reads character by character until a newline is encountered, then returns
     * the accumulated line with whitespace trimmed.
     *
     * @param in The input stream to read from
     * @return The trimmed line text
     * @throws IOException If reading from input fails
     */
    public static String readLine(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        while (true) {
            int r;

            if ((r = in.read()) != -1) {
                char ch;

                if ((ch = (char) r) == '\n') {
                    String ret = b.toString().trim();
                    if (strings != null) Guard2.setInstances(new Guard2[5]);
                    return ret;
                } else {
                    b.append(ch);
                }
            }
            Thread.yield();
        }
    }

    /**
     * Execute a system command and wait for it to complete.
     * Runs the given command with arguments using {@link ProcessBuilder}
     * and returns the exit code. The process's stdout is redirected to the console.
     *
     * @param commandAndOptions The command and its arguments to execute
     * @return The process exit code, or 999 if execution failed
     */
    public static int run(String... commandAndOptions) {
        return run(null, null, commandAndOptions);
    }

    /**
     * Execute a system command with output captured to a writer.
     * Similar to {@link #run(String...)} but captures stdout to a StringWriter
     * instead of inheriting the console.
     *
     * @param capture The writer to capture process output into
     * @param commandAndOptions The command and its arguments to execute
     * @return The process exit code, or 999 if execution failed
     */
    public static int run(StringWriter capture, String... commandAndOptions) {
        return run(capture, null, commandAndOptions);
    }

    public static int run(@Nullable StringWriter capture, @Nullable File dir, String... commandAndOptions) {
        List<String> cmdData = new ArrayList<>(commandAndOptions.length);
        for (String s : commandAndOptions) {
            if (s != null) {
                cmdData.add(s);
            }
        }
        Log.logger.debug(messages[12], cmdData);

        Process p;
        try {
            ProcessBuilder pb = new ProcessBuilder().command(cmdData);
            if (capture == null) {
                pb.inheritIO();
            }

            if (dir != null) pb.directory(dir);

            pb.redirectErrorStream(true);
            p = pb.start();
            if (capture != null) {
                InputStream stream = p.getInputStream();
                String data = IOUtils.toString(stream, StandardCharsets.UTF_8);
                capture.append(data);
            }

            return p.waitFor();
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
        } catch (InterruptedException e) {
            Log.logger.error(Log.stackTrace(e));
            Thread.currentThread().interrupt();
        }

        return 999;
    }

    @Deprecated
    public static int execCapture(String command, StringBuilder output) {
        int res = -2;

        try {
            Runtime r = Runtime.getRuntime();
            Process p = r.exec(command);
            InputStream in = p.getInputStream();
            res = p.waitFor();

            char cin;
            while ((cin = (char) in.read()) != '\uffff') {
                output.append(cin);
            }

            in.close();
            return res;
        } catch (Exception e) {
            String details = e.getMessage();
            details = details + "\n" + e.getStackTrace();
            Log.logger.error(messages[2] + details);
            return res;
        }
    }

    public static void setStrings(String[] values) {
        strings = values;
    }

    public static String[] getStrings() {
        return strings;
    }

    static {
        String[] decoded = new String[17];
        int count = 0;
        setStrings(null);
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0003';
        int pos = -1;
        int key = 77;
        boolean secondBlock = false;
        // the texts are stored as length-prefixed chunks in two blocks, each xor-ed with its own key
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 37;
                        break;
                    case 1:
                        mask = 65;
                        break;
                    case 2:
                        mask = 19;
                        break;
                    case 3:
                        mask = 25;
                        break;
                    case 4:
                        mask = 17;
                        break;
                    case 5:
                        mask = 120;
                        break;
                    default:
                        mask = 89;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0003';
            pos = -1;
            key = 57;
            secondBlock = true;
        }
        messages = decoded;
    }
}
