/*
 * Runs the application as a text console: it prints messages, asks questions and reads answers
 * through System.console() when one exists, or else through ConsoleHelper on the standard streams.
 * Once onConnect is called, startThreads launches a reader thread that queues each typed line and
 * a processor thread that polls the queue and dispatches known commands. shutdown clears the
 * running flag and interrupts both threads. Text shown to the user comes from the strings table
 * filled by the static initializer and is looked up by position. Many methods take a different
 * branch when RuntimeState.flags() is null, mostly by forcing one loop pass or by not returning
 * after a console write.
 */
package unnamed;

import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.function.Supplier;

import javax.swing.Icon;

public class ConsoleShell extends AppContext3 {

    /**
     * Shared by the reader and processor threads; startThreads sets it before they start, and
     * shutdown clears it so both loops end.
     */
    private boolean running;

    /**
     * Hands lines from the reader thread to the processor thread. startThreads creates it with
     * capacity 100, so it is null until onConnect.
     */
    private BlockingQueue<String> commandQueue;

    /**
     * Holds the reader thread at index 0 and the processor thread at index 1, which are started
     * together and interrupted together in shutdown.
     */
    private Thread[] workers;

    /**
     * Picks the console shell when any argument matches either of two table entries, ignoring
     * case. It returns a constructor reference so the caller creates the instance, and returns
     * null when no argument matches.
     */
    public static Supplier<ConsoleShell> fromArgs(String[] args) {

        // Without runtime flags the first argument is checked before any bounds check.
        var first = RuntimeState.flags() == null;
        var length = args.length;

        for (var i = 0; first || i < length; i++) {
            first = false;
            var arg = args[i];
            if (strings[20].equalsIgnoreCase(arg))
                return ConsoleShell::new;
            try {
                if (strings[3].equalsIgnoreCase(arg))
                    return ConsoleShell::new;
            } catch (InvalidPathException e) {
                throw passThrough(e);
            }
        }

        return null;
    }

    /**
     * Prints the title, if any, then shows the message through askYesNo, which waits for one
     * character.
     */
    @Override
    public void display(Messages message, Messages title, MessageType messageType, Icon icon) {
        try {
            if (title != null)
                printLine(title.toString());
            askYesNo(message.toString());
        } catch (InvalidPathException e) {
            throw passThrough(e);
        }
    }

    /**
     * Returns true when one character is read before end of input, so any key counts as yes; a
     * read error is logged and gives false. Without a console, the prompt and the read go through
     * ConsoleHelper on the standard streams.
     */
    private boolean askYesNo(String question) {
        var c = System.console();
        if (c != null) {
            printLine(question);
            try {
                return c.reader().read() != -1;
            } catch (IOException e) {
                Log.log.error(Log.stackTrace(e));
                return false;
            }
        }
        return ConsoleHelper.promptCharTo(System.in, question, System.out);
    }

    /**
     * The prompt is printed once here and again in the console branch, so a console user sees it
     * twice.
     */
    private String readLine(String prompt) throws IOException {

        var flags = RuntimeState.flags();
        int read1;
        var c = System.console();

        printLine(prompt);

        if (c != null) {
            printLine(prompt);
            var reader = c.reader();
            var sb = new StringBuilder();
            // With flags set, this loops until a newline, skipping end-of-input results, and
            // returns the collected text trimmed. With flags null it makes one read and, unless
            // that read is a newline, falls through to ConsoleHelper.readLine.
            do {
                if ((read1 = reader.read()) != -1) {
                    char s;
                    if ((s = (char) read1) == '\n')
                        return sb.toString().trim();
                    sb.append(s);
                }
                Thread.yield();
            } while (flags != null);
        }
        return ConsoleHelper.readLine(System.in);
    }

    /**
     * Writes through the console with a table format when a console exists. When flags are set
     * that is the only output; otherwise the line is also printed to System.out.
     */
    final void printLine(String s) {
        var flags = RuntimeState.flags();
        try {
            if (System.console() != null) {
                System.console().printf(strings[11], s);
                if (flags != null)
                    return;
            }
            System.out.println(s);
        } catch (InvalidPathException e) {
            throw passThrough(e);
        }
    }

    /**
     * Routes output the same way as printLine, but uses another table format and System.out.print,
     * which adds no line end.
     */
    private void printText(String s) {
        var flags = RuntimeState.flags();
        try {
            if (System.console() != null) {
                System.console().printf(strings[5], s);
                if (flags != null)
                    return;
            }
            System.out.print(s);
        } catch (InvalidPathException e) {
            throw passThrough(e);
        }
    }

    /**
     * Sets a system property before the first calls into GraphicsEnvironment, so the graphics
     * setup sees it; both GraphicsEnvironment results are discarded. One of two messages is
     * printed, depending on the console and the flags, and both paths return true.
     */
    @Override
    public boolean configureHeadless() {
        var flags = RuntimeState.flags();
        System.setProperty(strings[29], strings[15]);
        GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsEnvironment.isHeadless();
        try {
            if (System.console() != null) {
                printLine(strings[24]);
                if (flags != null)
                    return true;
            }
            printLine(strings[1]);
            return true;
        } catch (InvalidPathException e) {
            throw passThrough(e);
        }
    }

    /**
     * Reads a line, lowercases it and switches on its hash code. Each case still checks equals, so
     * a different string with the same hash gives false. Unmatched input gives false, and so does
     * an IOException, after its stack trace is printed.
     */
    @Override
    public boolean confirmAnswer(Messages message, Messages title, MessageType messageType) {
        try {
            if (title != null)
                printLine(title.toString());
            String signal;
            switch ((signal = readLine(new Messages(strings[14], message).toString()).toLowerCase()).hashCode()) {
                case 110403:
                    if (signal.equals(strings[32])) {
                        return true;
                    }
                    return false;
                case 111:
                    if (signal.equals("")) {
                        return true;
                    }
                    return false;
                case 119527:
                    if (signal.equals(strings[10])) {
                        return true;
                    }
                    return false;
                case 121:
                    if (signal.equals("")) {
                        return true;
                    }
                    return false;

                default:
                    return false;
            }
        } catch (IOException e) {
            printLine(Log.stackTrace(e));
            return false;
        }
    }

    @Override
    public boolean supportsUi() {
        return false;
    }

    /**
     * Returns a new ConsoleProgressReporter tied to this shell; hook, text and export are ignored.
     */
    @Override
    protected ProgressReporter createHandler(AppContext hook, String text, ExportBase export) {
        return new ConsoleProgressReporter(this);
    }

    /**
     * Chooses a directory. It offers the root of the first sorted workspace as the default, lets
     * an empty answer open a numbered list, and falls back to the default when the result is
     * blank.
     */
    @Override
    protected ExportBase resolveFile(AppContext hook, ProfileStore workspaceSetup, ExportBase export) {
        var flags = RuntimeState.flags();
        String response = "";
        try {
            var workspaces = workspaceSetup.sortedEntries();
            // Stays at FileUtil.DEFAULT_PATH when there are no workspaces.
            var empty = FileUtil.DEFAULT_PATH;
            if (!CollectionUtils.isEmpty((Collection) workspaces))
                empty = workspaces.get(0).getRootPath();
            var prompted = false;
            if (!CollectionUtils.isUnset(empty)) {
                response = readLine(new Messages(strings[28], empty).toString());
                // With flags set, the default prompt counts as the answer prompt; with flags null,
                // the general prompt below is asked as well.
                prompted = flags != null;
            }
            if (!prompted) {
                response = readLine(new Messages(strings[22]).toString());
            }
            if ("".equalsIgnoreCase(response)) {
                // Numbering starts at 1 to match the 1-based choice read next.
                var i = 1;
                var iterator = workspaces.iterator();
                for (var first = flags == null; first || iterator.hasNext(); first = false) {
                    var workspace1 = iterator.next();
                    printLine((i++) + strings[19] + workspace1.getRootPath());
                }
                var choice = readLine(new Messages(strings[12]).toString());
                if (NumericStrings.isNumeric(choice)) {
                    // Converts the 1-based choice to an index. With three workspaces, 2 gives
                    // index 1, the second entry. 7 gives 6, which is out of range, so response
                    // stays empty and the blank check below picks the default.
                    var index = Converter.toInteger(choice, 1) - 1;
                    if (index >= 0 && index < workspaces.size()) {
                        response = workspaces.get(index).getRootPath().toString();
                    }
                } else {
                    response = choice;
                }
            }
            if (CollectionUtils.isBlank(response)) {
                response = empty.toString();
            }
            return ExportBase.of(Paths.get(response), true);
        } catch (InvalidPathException e) {
            // A path the system rejects is reported, and the whole prompt sequence runs again by
            // recursion.
            printLine(strings[17] + response + strings[27]);
            return resolveFile(hook, workspaceSetup, export);
        } catch (IOException e) {
            // A read error gives null instead of a path.
            return null;
        }
    }

    @Override
    public boolean isActive() {
        return super.isActive();
    }

    /**
     * The worker threads start only after the superclass connects and the ready message is
     * printed.
     */
    @Override
    public void onConnect(ExportContext context) {
        super.onConnect(context);
        printLine(strings[16]);
        startThreads();
    }

    /**
     * Clearing running ends both worker loops at their next check, and each worker is also
     * interrupted.
     */
    @Override
    public void shutdown() {
        super.shutdown();
        var first = RuntimeState.flags() == null;
        running = false;
        Thread[] threadArray;
        var n2 = (threadArray = workers).length;
        for (var n3 = 0; first || n3 < n2; n3++) {
            first = false;
            threadArray[n3].interrupt();
        }
    }

    /**
     * Polls without blocking and yields between polls, so the thread spins until running goes
     * false. Each line is trimmed before dispatch.
     */
    private void processCommands() {
        String string;
        for (var first = RuntimeState.flags() == null; first || running; first = false) {
            if ((string = commandQueue.poll()) != null) {
                handleCommand(string.trim());
            }
            Thread.yield();
        }
    }

    /**
     * Compares the command with table entries, ignoring case. A matched branch returns only when
     * flags are set; with flags null, control continues into the later checks and the final line
     * that echoes the command.
     */
    private void handleCommand(String command) {
        var flags = RuntimeState.flags();
        try {
            if (strings[6].equalsIgnoreCase(command)) {
                var string = BuildInfo.getVersionString();
                printLine(strings[30] + string);
                if (flags != null) return;
            }
            if (strings[13].equalsIgnoreCase(command)) {
                var math = AppContext4
                        .getInstance()
                        .getStatus();
                printLine(strings[2] + math.getSummary());
                printLine(strings[0] + math.getDetails().toString());
                // The status branch stops here when there are no warnings, whatever the flags.
                if (!math.hasWarnings()) return;
                printLine(strings[21]);
                if (flags != null) return;
            }
            if (strings[18].equalsIgnoreCase(command)) {
                // When the shell is active and flags are set, only the question is asked.
                // Otherwise the error message is shown and the process exits with status 1.
                if (isActive()) {
                    askYesNo(strings[8]);
                    if (flags != null) return;
                }
                display(new Messages(strings[26]), Messages.ERROR, MessageType.ERROR, null);
                System.exit(1);
                if (flags != null) return;
            }
            if (strings[4].equalsIgnoreCase(command)) {
                printLine(strings[9]);
                if (flags != null) return;
            }
            printLine(strings[7] + command);
        } catch (InvalidPathException e) {
            throw passThrough(e);
        }
    }

    /**
     * Blocks in readLine and adds each line to the queue; ArrayBlockingQueue.add throws
     * IllegalStateException when 100 lines are pending. Read errors are logged, and the loop
     * continues while running is true.
     */
    private void readInput() {
        String string;
        for (var first = RuntimeState.flags() == null; first || running; first = false) {
            try {
                string = readLine(strings[25]);
                commandQueue.add(string);
            } catch (IOException e) {
                Log.log.error(Log.stackTrace(e));
            }
            Thread.yield();
        }
    }

    private void startThreads() {
        var flags = RuntimeState.flags();
        // running is set before the threads start, so neither loop sees false on its first check.
        commandQueue = new ArrayBlockingQueue<>(100);
        workers = new Thread[2];
        workers[0] = new Thread(this::readInput);
        workers[1] = new Thread(this::processCommands);
        workers[0].setName(strings[31]);
        workers[1].setName(strings[23]);
        running = true;
        Thread[] threadArray2;
        var n = (threadArray2 = workers).length;
        var first = flags == null;
        for (var n2 = 0; first || n2 < n; n2++) {
            first = false;
            threadArray2[n2].start();
        }
    }

    /**
     * Filled once by the static initializer; the command names and messages of this class are
     * looked up here by index.
     */
    private static final String[] strings;

    // Decodes the string table.
    static {
        // Builds the table in two passes, each with its own key and first chunk length. Each chunk
        // is XORed with the key and a mask that cycles every seven positions, and the char after a
        // chunk gives the next chunk's length.
        var stringArray = new String[33];
        var count = 0;
        var encoded = "";
        var length = encoded.length();
        var chunkLength = '\u0015';
        var position = -1;
        var key = 123;
        var secondPart = false;
        while (true) {
            position++;
            var chars = encoded.substring(position, position + chunkLength).toCharArray();
            var n = 0;
            do {
                var mask = n % 7 == 0 ? 88 : (n % 7 == 1 ? 118 : (n % 7 == 2 ? 52 : (n % 7 == 3 ? 103 : (n % 7 == 4 ? 106 : (n % 7 == 5 ? 122 : 114)))));
                chars[n] = (char) (chars[n] ^ (key ^ mask));
                n++;
            } while (n < chars.length);
            stringArray[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < length) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            encoded = "";
            length = encoded.length();
            chunkLength = '\u0017';
            position = -1;
            key = 16;
        }
        strings = stringArray;
    }

    /**
     * Returns its argument unchanged, so throw passThrough(e) rethrows the same exception.
     */
    private static <T extends Exception> T passThrough(T e) {
        return e;
    }

}
