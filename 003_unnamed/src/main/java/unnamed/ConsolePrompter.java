/*
 * Runs the application's prompts and a small command loop on a text console instead of a window.
 * Output goes through printLine and print, which use System.console() when one is attached and
 * System.out otherwise. Input comes from the console reader, or from ConsoleInput over System.in
 * when there is no console. onStart launches two threads that share a bounded queue and the
 * running flag: one reads lines into the queue, and the other polls it and passes each line to
 * handleCommand. stop clears the flag and interrupts both threads. Most prompts and command words
 * come from the strings table, which the static initializer builds when the class loads.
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

public class ConsolePrompter extends AppContext4
{
    /**
     * Loop flag for both worker threads. It is set true just before they start and false in stop,
     * after which each loop exits at its next check.
     */
    private boolean running;
    /**
     * Holds lines from the reader thread until the command thread takes them. startThreads creates
     * it with room for 100 entries, and add throws IllegalStateException once all of them are
     * taken.
     */
    private BlockingQueue<String> inputQueue;
    /**
     * The reader thread and the command thread, in that order. This stays null until onStart runs
     * startThreads, so stop relies on onStart having come first.
     */
    private Thread[] workers;

    /**
     * Returns a constructor reference when any argument matches either of two table entries,
     * ignoring case. The first match wins, and the result is null when nothing matches, including
     * for an empty array.
     */
    public static Supplier<ConsolePrompter> fromArgs(final String[] args){
        for (final String arg : args) {
            if (strings[9].equalsIgnoreCase(arg)) {
                return ConsolePrompter::new;
            }
            try {
                if (strings[6].equalsIgnoreCase(arg)) {
                    return ConsolePrompter::new;
                }
            }
            catch (InvalidPathException e) {
                throw e;
            }
        }
        return null;
    }

    /**
     * Prints the message body when it is present, then waits in confirm with the title as the
     * prompt. The call therefore blocks until one character is read or input ends, and title must
     * not be null.
     */
    @Override
    public void showMessage(Messages title,Messages message,MessageLevel level,Icon icon){
        try {
            if (message != null) {
                printLine(message.toString());
            }
        }
        catch (InvalidPathException e) {
            throw e;
        }
        confirm(title.toString());
    }

    /**
     * Returns true as soon as any single character is read from the console, and false on end of
     * input or on a read error, which is logged. With no console, the decision is left to
     * ConsoleInput.readPrompt over System.in and System.out.
     */
    private boolean confirm(String prompt) {


        Console console = System.console();
        if (console != null) {
            printLine(prompt);
            try {
                int input = console.reader().read();
                if (input != -1) {
                    return true;
                }
            }
            catch (IOException e) {
                Log.LOGGER.error(Log.getStackTrace(e));
            }
            return false;
        }

        return ConsoleInput.readPrompt(System.in,prompt,System.out);
    }

    /**
     * Builds a line one character at a time until a newline, then returns it trimmed, so a
     * trailing carriage return or spaces are dropped. End of input throws EOFException, which is
     * how readInput knows to stop; without a console, ConsoleInput.readLine reads System.in
     * instead.
     */
    private String readLine(String prompt) throws IOException{
        printLine(prompt);

        Console console = System.console();

        if (console != null) {

            printLine(prompt);
            StringBuilder json = new StringBuilder();

            while (true) {
                int input = console.reader().read();
                if (input == -1) {
                    throw new EOFException();
                }
                if (input != -1) {
                    char c = (char)input;

                    if (c == '\n') {
                        return json.toString().trim();
                    }

                    json.append(c);
                }

                Thread.yield();
            }
        }
        return ConsoleInput.readLine(System.in);
    }

    /**
     * Writes text through the console, using a format from the table, when a console exists, and
     * with System.out.println otherwise.
     */
    final void printLine(String text) {
        if (System.console() != null) {

            System.console().printf(strings[14],text);
        }
        else {
            System.out.println(text);
        }
    }

    /**
     * Uses the same routing as printLine, but falls back to System.out.print, which adds no line
     * end.
     */
    private void print(String text) {
        if (System.console() != null) {

            System.console().printf(strings[20],text);
        }
        else {
            System.out.print(text);
        }
    }

    /**
     * Always reports support. Before that it sets a system property from the table, queries the
     * graphics environment, and prints one of two notices depending on whether a console is
     * attached.
     */
    @Override
    public boolean isSupported(){
        System.setProperty(strings[16], strings[10]);
        GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsEnvironment.isHeadless();
        if (System.console() != null) {

            printLine(strings[22]);
        }
        else {
            printLine(strings[28]);
        }
        return true;
    }

    @Override
    public boolean askYesNo(Messages title,Messages message,MessageLevel level){
        try {
            if (message != null) {
                printLine(message.toString());
            }
            Messages prompt = new Messages(strings[15],title);

            String answer = readLine(prompt.toString()).toLowerCase();

            // dispatches on the hash codes of the accepted answers
            switch (answer.hashCode()) {
                // Each case checks again with equals, because different strings can share a hash
                // code. An answer with no matching case returns false, and so does an empty line,
                // whose hash is 0.
                case 111:
                    return answer.equals("");
                case 121:
                    return answer.equals("");
                case 110403:
                    return answer.equals(strings[5]);
                case 119527:
                    return answer.equals(strings[12]);
                default:
                    return false;
            }

        }
        catch (IOException e) {
            printLine(Log.getStackTrace(e));
            return false;
        }
    }

    @Override
    public boolean isGraphical(){
        return false;
    }

    /**
     * Every pane is a ConsolePane bound to this prompter; the context, name and document arguments
     * are ignored.
     */
    @Override
    protected Pane createPane(AppContext context,String name,DocumentInfo document){
        return new ConsolePane(this);
    }

    /**
     * Asks for a path, suggesting the first project file's path, or PathUtils.DEFAULT_PATH when
     * the project has no files. An empty answer lists the files numbered from 1 and asks again: a
     * number picks that entry, any other text is taken as the path, and a blank result falls back
     * to the suggested directory.
     */
    @Override
    protected DocumentInfo chooseFile(AppContext context,ProjectInfo project,DocumentInfo document){
        String file = "";

        try {
            List<FileEntry> files = project.getFiles();
            Path targetDir = PathUtils.DEFAULT_PATH;

            if (!Strings2.isEmpty(files)) {
                targetDir = files.get(0).getPath();
            }
            if (!Strings2.isMissing(targetDir)) {

                String prompt = strings[29];
                file = readLine(new Messages(prompt,targetDir).toString());
            }
            else {
                String prompt = strings[27];
                file = readLine(new Messages(prompt).toString());
            }
            if ("".equalsIgnoreCase(file)) {

                int index = 1;
                for (FileEntry fileEntry : files) {
                    String prompt = String.valueOf(fileEntry.getPath());
                    printLine(index++ + strings[31] + prompt);
                }
                String prompt = strings[1];
                String line = readLine(new Messages(prompt).toString());
                if (NumericStrings.isNumeric(line)) {
                    // Converts the 1-based choice to a list index. With three files, an answer of
                    // 2 gives index 1, while 0 gives -1 and 4 gives 3; both of those fail the
                    // range check, so file stays empty and later falls back to targetDir.
                    int parsed = NumberParser.parseInt(line,1).intValue() - 1;
                    if (parsed >= 0 && parsed < files.size()) {

                        file = files.get(parsed).getPath().toString();
                    }
                }
                else {
                    file = line;
                }
            }
            if (Strings2.isBlank(file)) {
                file = targetDir.toString();
            }
            return DocumentInfo.of(Paths.get(file), true);
        }
        catch (InvalidPathException ex) {
            // An unparsable path prints a notice and restarts the whole prompt by recursion, so
            // each bad answer adds a stack frame.
            printLine(strings[7] + file + strings[17]);
            return chooseFile(context, project, document);
        }
        catch (IOException e) {
            // A read failure, including end of input, ends the choice with null.
            return null;
        }
    }

    @Override
    public boolean isReady() {
        return super.isReady();
    }

    @Override
    public void onStart(Context2 context){
        super.onStart(context);
        // The notice is printed before startThreads runs, so it appears ahead of the reader
        // thread's first prompt.
        printLine(strings[32]);
        startThreads();
    }

    @Override
    public void stop(){
        // Clears running after the base stop and interrupts each worker; each loop ends at its
        // next check of running.
        super.stop();
        running = false;
        for (Thread t : workers) {
            t.interrupt();
        }
    }

    /**
     * Polls without blocking and yields between passes, so this thread keeps spinning while the
     * queue is empty.
     */
    private void processCommands() {
        while (true) {
            if (!running) {
                break;
            }
            String input = inputQueue.poll();
            if (input != null) {
                input = input.trim();
                handleCommand(input);
            }
            Thread.yield();
        }
    }

    /**
     * Matches the input against table entries, ignoring case. One entry prints the application
     * summary, one describes the camera rig, and one confirms when ready or reports an error and
     * exits with status 1. Another prints a fixed text, and anything else is echoed after a
     * prefix.
     */
    private void handleCommand(String input) {
        if (strings[11].equalsIgnoreCase(input)) {
            String summary = AppContext.getInstance().getSummary();
            printLine(strings[23] + summary);
        }
        else if (strings[21].equalsIgnoreCase(input)) {
            CameraRig rig = AppContext5.getInstance().getCameraRig();
            try {
                printLine(strings[24] + rig.getName());
                String path = rig.getPath().toString();
                printLine(strings[3] + path);
                // An inactive rig stops after its name and path, skipping the final line.
                if (!rig.isActive()){
                    return;
                }
                printLine(strings[8]);
            }
            catch (InvalidPathException ex) {
                throw ex;
            }
        }
        else if (strings[18].equalsIgnoreCase(input)){
            if (isReady()){
                confirm(strings[19]);
            }
            else {
                reportMessage(Messages.ERROR_TITLE,new Messages(strings[4]),MessageLevel.ERROR,null);
                System.exit(1);
            }
        }
        else if (strings[25].equalsIgnoreCase(input)){
            printLine(strings[0]);
        }
        else {
            printLine(strings[13] + input);
        }
    }

    /**
     * Prompts for a line and queues it until running is false or input ends. Other read errors are
     * logged, and the loop keeps asking.
     */
    private void readInput(){
        while (true) {
            if (!running) {
                break;
            }
            try {
                String prompt = strings[26];
                String string = readLine(prompt);
                inputQueue.add(string);
            }
            catch (EOFException e) {
                break;
            }
            catch (IOException e) {
                String throwable = Log.getStackTrace(e);
                Log.LOGGER.error((throwable));
            }
            Thread.yield();
        }
    }

    /**
     * Creates the queue and threads before setting running, and sets running before starting them,
     * so neither loop sees false on its first check and quits at once.
     */
    private void startThreads(){
        inputQueue = new ArrayBlockingQueue<>(100);
        workers = new Thread[2];
        workers[0] = new Thread(this::readInput);
        workers[1] = new Thread(this::processCommands);
        workers[0].setName(strings[2]);
        workers[1].setName(strings[30]);
        running = true;
        for (Thread worker : workers) {
            worker.start();
        }
    }
    private static final boolean flag = true;
    private static final String[] strings;

    // decodes the string table
    static {
        // Reads each packed part as chunks. The first chunk length is fixed, and each later length
        // is the character that follows the previous chunk. Every character is XORed with the seed
        // combined with one of seven keys chosen by its position in the chunk, and the decoded
        // strings are interned into the array in order.
        String[] array = new String[33];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 31;
        int offset = -1;
        int seed = 127;
        boolean lastPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 123;
                        break;
                    case 1:
                        key = 42;
                        break;
                    case 2:
                        key = 70;
                        break;
                    case 3:
                        key = 99;
                        break;
                    case 4:
                        key = 16;
                        break;
                    case 5:
                        key = 76;
                        break;
                    default:
                        key = 63;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            array[count++] = new String(chars).intern();
            // Moves past the chunk so that offset lands on the next length character; the
            // increment at the top of the loop then steps over it.
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            // When the second part runs out the table is complete; after the first part, the
            // variables are reset with the second part's seed and first length.
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = 3;
            offset = -1;
            seed = 56;
            lastPart = true;
        }
        strings = array;
    }
}
