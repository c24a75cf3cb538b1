/*
 * Runs the application's prompts and status output on the text console, using the system Console
 * when there is one and standard input and output otherwise. It prints outcomes, asks yes/no
 * questions and asks which output directory to use, offering the first known project path as the
 * default. onStart launches two threads that share a bounded queue and the running flag: one reads
 * lines into the queue, the other polls it and dispatches commands. stopWorkers clears the flag
 * and interrupts both threads, so it expects onStart to have created them first.
 */
package unnamed;

import java.awt.GraphicsEnvironment;
import java.io.Console;
import java.io.EOFException;
import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.function.Supplier;

import javax.swing.Icon;

public class ConsolePrompter extends AppContext4 {
    private static final boolean ENABLED = true;
    /**
     * Loop condition for both worker threads; set true in startWorkers before they start and false
     * in stopWorkers.
     */
    private boolean running;
    /**
     * Carries raw input lines from the reader thread to the command thread; created with capacity
     * 100 in startWorkers.
     */
    private BlockingQueue<String> inputQueue;
    /**
     * Index 0 is the input reader and index 1 the command processor.
     */
    private Thread[] workers;
    /**
     * Filled once by the static initializer and read by fixed index throughout the class.
     */
    private static final String[] messages;

    // unpacks the length-prefixed, xor-encoded message table
    static {
        // Both unpack calls write into this one 33-slot array; the first returns the next free
        // index and the second continues from it.
        String[] table = new String[33];
        int count = unpack("", 28, 90, table, 0);
        unpack("", 31, 91, table, count);
        messages = table;
    }

    /**
     * The first chunk's length is passed in; each later chunk is preceded by one char whose code
     * is that chunk's length. For example, with firstLength 3 and "abc" + (char) 3 + "def", it
     * stores "abc", reads the length 3 at position 3, stores "def" and returns count + 2.
     */
    private static int unpack(String source, int firstLength, int key, String[] table, int count) {
        int chunkLength = firstLength;
        int pos = 0;
        while (true) {
            table[count++] = decode(source.substring(pos, pos + chunkLength), key);
            pos += chunkLength;
            if (pos >= source.length()) {
                return count;
            }
            chunkLength = source.charAt(pos);
            pos++;
        }
    }

    /**
     * XORs each char with key ^ mask, where the mask repeats every seven positions, so index 8
     * uses the same mask as index 1.
     */
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 125;
                    break;
                case 1:
                    mask = 61;
                    break;
                case 2:
                    mask = 45;
                    break;
                case 3:
                    mask = 111;
                    break;
                case 4:
                    mask = 123;
                    break;
                case 5:
                    mask = 32;
                    break;
                default:
                    mask = 116;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        // Interning makes equal results share one instance; this class still compares them with
        // equals or equalsIgnoreCase.
        return new String(chars).intern();
    }

    /**
     * Returns a constructor reference as soon as any argument matches entry 11 or 14 ignoring
     * case, and null when none match or args is empty.
     */
    public static Supplier<ConsolePrompter> fromArgs(String[] args) {
        for (String arg : args) {
            if (messages[11].equalsIgnoreCase(arg)) {
                return ConsolePrompter::new;
            }
            if (messages[14].equalsIgnoreCase(arg)) {
                return ConsolePrompter::new;
            }
        }
        return null;
    }

    @Override
    public void printOutcome(Messages title, Messages message, Severity severity, Icon iconToolkit) {
        if (message != null) {
            printLine(message.toString());
        }
        confirm(title.toString());
    }

    /**
     * With a console it prints the prompt and blocks for a single character, giving true unless
     * the stream has ended; an IOException is logged and gives false. Without a console the pause
     * is delegated to ProcessRunner.
     */
    private boolean confirm(String s) {
        Console console = System.console();
        boolean confirm = false;
        if (console != null) {
            printLine(s);
            try {
                confirm = (console.reader().read() != -1);
            } catch (IOException e) {
                Log.logger.error(Log.describe(e));
            }
        } else {
            confirm = ProcessRunner.pause(System.in, s, System.out);
        }
        return confirm;
    }

    /**
     * Reads one char at a time up to '\n' and trims the result, which also drops a trailing '\r'.
     * End of stream before a newline throws EOFException and discards the partial line;
     * readInputLoop relies on that to stop.
     */
    private String promptLine(String messageOut) throws IOException {
        printLine(messageOut);

        Console console = System.console();
        if (console != null) {
            StringBuilder input = new StringBuilder();
            while (true) {
                int n = console.reader().read();
                if (n != -1) {
                    char c = (char) n;
                    if (c == '\n') {
                        return input.toString().trim();
                    }
                    input.append(c);
                } else {
                    throw new EOFException();
                }
                Thread.yield();
            }
        }
        return ProcessRunner.readLine(System.in);
    }

    final void printLine(String s) {
        if (System.console() != null) {
            // The text goes in as a format argument, not as the format, so a '%' in s is printed
            // literally.
            System.console().printf(messages[7], s);
        } else {
            System.out.println(s);
        }
    }

    private void printText(String s) {
        if (System.console() != null) {
            System.console().printf(messages[13], s);
        } else {
            System.out.print(s);
        }
    }

    @Override
    public boolean setupHeadless() {
        System.setProperty(messages[23], messages[5]);
        // The property is set before the graphics environment is first obtained; both call results
        // are discarded.
        GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsEnvironment.isHeadless();
        if (System.console() != null) {
            printLine(messages[27]);
        } else {
            printLine(messages[6]);
        }
        return true;
    }

    @Override
    public boolean checkAnswer(Messages title, Messages message, Severity type) {
        if (message != null) {
            printLine(message.toString());
        }
        String s;
        try {
            Messages m = new Messages(messages[17], title);
            s = promptLine(m.toString()).toLowerCase();
            switch (s.hashCode()) {
                case 111:
                    if (s.equals("")) {
                        return true;
                    }
                    return false;
                case 121:
                    if (s.equals("")) {
                        return true;
                    }
                    return false;
                case 110403:
                    if (s.equals(messages[26])) {
                        return true;
                    }
                    return false;
                case 119527:
                    if (s.equals(messages[3])) {
                        return true;
                    }
                    return false;
                default:
                    return false;
            }
        } catch (IOException e) {
            printLine(Log.describe(e));
            return false;
        }
    }

    @Override
    public boolean isRetryable() {
        return false;
    }

    @Override
    protected PromptHandler createHandler(AppContext2 installedContext, String templateName, ManagedApp owner) {
        return new ConsolePromptHandler(this);
    }

    @Override
    protected ManagedApp chooseOutput(AppContext2 defaultContext, EntryGroup store, ManagedApp passedDestination) {
        String outputText = "";

        try {
            List<ProjectDescriptor> projects = store.getEntries();
            Path preferredDestination = FileUtils2.DEFAULT_DIRECTORY;
            if (!CollectionUtils.isEmpty(projects)) {
                preferredDestination = projects.get(0).getPath();
            }
            if (CollectionUtils.isEmpty(preferredDestination)) {
                outputText = promptLine(new Messages(messages[29]).toString());
            } else {
                outputText = promptLine(new Messages(messages[32], preferredDestination).toString());
            }

            if ("".equalsIgnoreCase(outputText)) {
                int n = 1;
                for (ProjectDescriptor p : projects) {
                    int pn = n++;
                    printLine(pn + messages[20] + String.valueOf(p.getPath()));
                }
                String line = promptLine(new Messages(messages[28]).toString());
                if (TextChecks.isNumeric(line)) {
                    int index = NumberParser.parse(line, Integer.valueOf(1)).intValue() - 1;
                    if (index < projects.size()) {
                        ProjectDescriptor p = projects.get(index);
                        outputText = p.getPath().toString();
                    }
                } else {
                    outputText = line;
                }
            }

            if (CollectionUtils.isBlank(outputText)) {
                outputText = preferredDestination.toString();
            }
            // Malformed path text throws InvalidPathException, handled below.
            Path destination = Paths.get(outputText);
            return ManagedApp.of(destination, true);
        } catch (InvalidPathException ipEx) {
            printLine(messages[2] + outputText + messages[22]);
            // Starts the whole dialog again, so every invalid path adds one level of recursion.
            return chooseOutput(defaultContext, store, passedDestination);
        } catch (IOException e) {
            // A read failure, including end of input, yields null instead of a destination.
            return null;
        }
    }

    @Override
    public boolean canProceed() {
        return super.canProceed();
    }

    @Override
    public void onStart(ReportingWorker worker) {
        // The superclass is started before the banner is printed and the threads are launched.
        super.onStart(worker);
        printLine(messages[1]);
        startWorkers();
    }

    @Override
    public void stopWorkers() {
        super.stopWorkers();
        // The flag is cleared before interrupting, so both loops fail their while check on their
        // next pass.
        running = false;
        for (Thread t : workers) {
            t.interrupt();
        }
    }

    /**
     * poll does not block, so the loop spins with Thread.yield between checks until running is
     * cleared.
     */
    private void processCommands() {
        while (running) {
            String command = inputQueue.poll();
            if (command != null) {
                handleCommand(command.trim());
            }
            Thread.yield();
        }
    }

    /**
     * Commands match table entries ignoring case: one prints the version, one prints the current
     * document's title, location and unsaved state, one checks canProceed, one prints a fixed
     * reply, and anything else is echoed after a prefix.
     */
    private void handleCommand(String command) {
        String title;
        if (messages[18].equalsIgnoreCase(command)) {
            title = BuildInfo.getVersionDescription();
            printLine(messages[19] + title);
        } else if (messages[8].equalsIgnoreCase(command)) {
            Document5 currentDocument = AppContext5.getInstance().getCurrentDocument();
            title = currentDocument.getTitle();
            printLine(messages[4] + title);
            title = currentDocument.getLocation().toString();
            printLine(messages[21] + title);
            if (currentDocument.isDirty()) {
                printLine(messages[16]);
            }
        } else if (messages[30].equalsIgnoreCase(command)) {
            if (!canProceed()) {
                showOutcome(Messages.FAILURE, new ShortMessage(messages[12]), Severity.ERROR, null);
                // Ends the whole JVM with status 1 after reporting the failure.
                System.exit(1);
            } else {
                confirm(messages[15]);
            }
        } else if (messages[9].equalsIgnoreCase(command)) {
            printLine(messages[31]);
        } else {
            printLine(messages[25] + command);
        }
    }

    /**
     * End of input stops this loop for good, while any other IOException is only logged and
     * prompting continues.
     */
    private void readInputLoop() {
        while (running) {
            String input;
            try {
                input = promptLine(messages[10]);
                // add rather than offer, so when 100 lines are waiting it throws
                // IllegalStateException instead of dropping the line.
                inputQueue.add(input);
            } catch (EOFException e) {
                break;
            } catch (IOException e) {
                Log.logger.error(Log.describe(e));
            }
            Thread.yield();
        }
    }

    private void startWorkers() {
        // The queue and flag are set before start() so that both threads see them once running.
        inputQueue = new ArrayBlockingQueue<>(100);
        workers = new Thread[2];
        workers[0] = new Thread(this::readInputLoop);
        workers[1] = new Thread(this::processCommands);
        workers[0].setName(messages[24]);
        workers[1].setName(messages[0]);
        running = true;

        for (Thread w : workers) {
            w.start();
        }
    }
}
