/*
 * Runs a timing benchmark over a list of PageExporter objects and logs the results. main sets up
 * logging, parses the arguments and passes the parser to runSuite, which returns the process exit
 * code. runSuite picks a thread count from the heap size and processor count, then runs the timer
 * from createTimer on every page, either serially or inside a ForkJoinPool of that size, and logs
 * total, average and saved time. All message text comes from the strings table, which the static
 * block fills when the class loads, before main runs.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.List;
import java.util.LongSummaryStatistics;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ForkJoinPool;
import java.util.function.Function;
import java.util.stream.Collectors;

public class BenchmarkRunner {
    /**
     * Lookup table for message, path and argument text; the numeric indices used below point into
     * this array.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[24];
        // unpack returns the next free slot, so the second call appends its chunks right after
        // those of the first.
        int count = unpack("", ' ', 14, decoded, 0);
        unpack("", 'W', 59, decoded, count);
        strings = decoded;
    }

    // Reads length-prefixed chunks from the blob; the length of the first chunk is given
    private static int unpack(String blob, int firstLength, int key, String[] target, int count) {
        int length = blob.length();
        int chunkLength = firstLength;
        int index = -1;
        while (true) {
            // index starts at -1 so that this increment skips the length character before each
            // chunk; after the chunk, index points at the next length character, read by charAt at
            // the bottom of the loop. For example, firstLength 3 on a 3-character blob reads
            // substring(0, 3), index becomes 3, and the loop returns count + 1.
            index++;
            target[count++] = decode(blob.substring(index, index + chunkLength), key);
            index += chunkLength;
            if (index >= length) {
                return count;
            }
            chunkLength = blob.charAt(index);
        }
    }

    /**
     * Each character is XORed with key ^ mask, where mask cycles through seven constants by
     * position (i % 7). Because XOR undoes itself, applying it twice with the same key gives back
     * the input.
     */
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 48;
                    break;
                case 1:
                    mask = 98;
                    break;
                case 2:
                    mask = 106;
                    break;
                case 3:
                    mask = 85;
                    break;
                case 4:
                    mask = 11;
                    break;
                case 5:
                    mask = 108;
                    break;
                default:
                    mask = 19;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    public static void main(String[] args) throws IOException {
        // The first part of the path comes from an environment variable; if that variable is
        // unset, getenv returns null and Paths.get throws a NullPointerException.
        Path logPath = Paths.get(System.getenv(strings[6]), strings[11], strings[1], strings[10]);
        Log.configure(logPath);

        PrintStream out = System.out;
        InputStream in = System.in;

        // Default arguments are used only when none were given and a debugger is attached.
        if (args.length == 0 && DebugUtil.isDebugging()) {
            args = new String[] { strings[12], strings[15], strings[3] };
        }

        var argsParser = ArgsParser.parse(args, out);
        int exitCode = runSuite(out, in, argsParser);
        // The wait for a key happens before exit whatever the exit code is.
        CommandRunner.waitForKey(in, strings[8]);
        System.exit(exitCode);
    }

    private static int runSuite(PrintStream out, InputStream in, ArgsParser p) {
        int testMode = PageExporter.getTestMode();
        // A null parser ends the run with code 1 before any page is processed.
        if (p == null) {
            out.println(strings[5]);
            return 1;
        }

        // ABORTED exits with 0 and INVALID with 1, both before any timing; OK logs and continues,
        // and any other result continues silently.
        switch (p.execute(out, in)) {
            case ABORTED -> {
                out.println(strings[18]);
                return 0;
            }
            case INVALID -> {
                out.println(strings[2]);
                return 1;
            }
            case OK -> Log.logger.info(strings[4]);
            default -> {}
        }

        long gigabyte = 1073741824L;
        Runtime runtime = Runtime.getRuntime();
        long maxMemory = runtime.maxMemory();
        int numThreads;
        if (p.verbose) {
            // one thread per 2 GiB of memory beyond a 3 GiB reserve, at most one per processor
            long memoryPerThread = 2L * gigabyte;
            long reservedMemory = 3L * gigabyte;
            // Example: a 16 GiB max heap gives (16 − 3) / 2 = 6 after integer division, capped by
            // the processor count. A heap under 5 GiB gives 0 or less; the log shows at least 1,
            // and the parallel check below then chooses serial execution.
            int threadsByMemory = (int) ((maxMemory - reservedMemory) / memoryPerThread);
            numThreads = Math.min(runtime.availableProcessors(), threadsByMemory);
            String message = MessageFormat.format(strings[22], SizeFormatter.format(memoryPerThread),
                    SizeFormatter.format(reservedMemory), Math.max(numThreads, 1));
            Log.logger.info(message);
            // A non-zero test mode forces a single thread even when verbose sizing was computed.
            if (testMode != 0) {
                numThreads = 1;
                Log.logger.info(strings[9]);
            }
        } else {
            numThreads = 1;
            Log.logger.info(strings[9]);
        }

        List<PageExporter> l_pages = p.results;

        // benchmarking
        Function<PageExporter, Long> timer = createTimer(out, p);

        long then = System.currentTimeMillis();
        // Only a count above one is treated as parallel, so a zero or negative memory-based count
        // also runs serially.
        boolean parallel = numThreads > 1;
        List<Long> result;
        if (parallel) {
            // parallel execution
            try {
                // attach to the fork-join pool so that we can specify the
                // number of concurrent tasks based on memory as well as process count
                final var forkJoinPool = new ForkJoinPool(numThreads);
                var future = forkJoinPool.submit(() -> l_pages.parallelStream()
                        .map(timer::apply).collect(Collectors.toList())
                );
                // get blocks until every page has been timed; collecting an ordered stream keeps
                // the results in l_pages order.
                result = future.get();
                forkJoinPool.shutdown();
            }
            catch (InterruptedException e) {
                Log.logger.error(strings[23]);
                Log.logger.error(Log.stackTraceOf(e));
                // Set interrupt flag
                Thread.currentThread().interrupt();
                // On either failure no statistics are logged and the exit code is 1.
                return 1;
            }
            catch (ExecutionException e) {
                Log.logger.error(strings[16]);
                Log.logger.error(Log.stackTraceOf(e));
                return 1;
            }
        } else {
            // serial execution
            result = l_pages.stream().sequential()
                    .map(timer::apply).collect(Collectors.toList());
        }
        long elapsedTime = System.currentTimeMillis() - then;

        // compute summary statistics from the result
        LongSummaryStatistics stats = result.parallelStream().mapToLong(Long::longValue).summaryStatistics();
        Log.logger.info(MessageFormat.format(strings[21], Log.formatDuration(elapsedTime)));
        // The average is truncated to whole milliseconds by the int cast.
        Log.logger.info(MessageFormat.format(strings[14], Log.formatDuration((int) stats.getAverage())));

        // log number of threads and effective duration
        if (parallel) {
            // Sum minus wall time is the time saved by concurrency; for example, three 10 s pages
            // finishing in 12 s log 30 − 12 = 18 s.
            Log.logger.info(MessageFormat.format(
                    strings[17],
                    numThreads, Log.formatDuration(stats.getSum() - elapsedTime)
            ));
        }

        return 0;
    }

    /**
     * Builds the per-page timing function. A task window is used only when includeAll is set and
     * computeMode is non-zero; otherwise it is null, and pages that cannot be exported are
     * skipped.
     */
    private static Function<PageExporter, Long> createTimer(PrintStream out, ArgsParser p) {
        final int mode = PageExporter.computeMode();
        TaskWindow window;
        if (p.includeAll) {
            // The window is built before the mode check, so it is created even when mode 0 then
            // discards it.
            window = new TaskWindow(strings[19]);
            if (mode == 0) {
                window = null;
            }
        }
        else window = null;
        // The lambda below can capture only an effectively final variable, hence this copy.
        final TaskWindow taskWindow = window;

        // Returns elapsed milliseconds for an exported page, -1 for a skipped page, and the time
        // spent so far when it is interrupted or fails.
        return l -> {
            long itime = System.currentTimeMillis();
            Log.logger.info(MessageFormat.format(strings[20], l.getPage().getName()));

            try {
                boolean itestSingleThreaded = l.canExport(p);
                // pages that cannot be exported directly are handed to the task window, one at a time
                if (!itestSingleThreaded && taskWindow != null) {
                    l.setAngle(-Math.PI / 2);
                    // Holding the window's monitor while waiting on get means only one worker
                    // thread at a time submits a page and blocks until its result arrives.
                    synchronized (taskWindow) {
                        itestSingleThreaded = (Boolean) taskWindow.submit(l).get();
                    }
                }

                if (!itestSingleThreaded) {
                    Log.logger.info(MessageFormat.format(strings[0], l.getPage().getName()));
                    return -1L;
                }
                // The measured time includes any wait for the task window as well as the export
                // itself.
                l.export(p);

                long ms = System.currentTimeMillis() - itime;
                Log.logger.info(MessageFormat.format(strings[7], l.getPage().getName(), Log.formatDuration(ms)));
                return ms;
            } catch (InterruptedException e) {
                // Set interrupt flag
                Thread.currentThread().interrupt();
                // An interrupted page still returns a normal duration, so it counts in the
                // statistics like a finished page.
                return System.currentTimeMillis() - itime;
            } catch (ExecutionException | IOException e) {
                // Failed exports are logged, but their duration is still returned and counted.
                long ms = System.currentTimeMillis() - itime;
                Log.logger.error(MessageFormat.format(strings[13], l.getPage().getName(), Log.formatDuration(ms)));
                Log.logger.error(Log.stackTraceOf(e));
                return ms;
            }
        };
    }
}
