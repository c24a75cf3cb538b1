/*
 * Drives a batch of benchmark cases: main sets up logging and arguments, execute validates them,
 * chooses sequential or pooled running from memory and processor counts, and logs totals, while
 * timedRunner supplies the per-case function that loads, runs and times one case. All user-facing
 * text comes from the messages array, filled once at class load by unpack and decode, so every
 * index used here must stay below 24. The exit status is whatever execute returns: 0 on success or
 * abort, 1 on missing or invalid arguments or a failed pooled run.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.List;
import java.util.LongSummaryStatistics;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ForkJoinTask;
import java.util.function.Function;
import java.util.stream.Collectors;

public class BenchmarkRunner {

    /**
     * Holds 24 decoded texts; main, execute and timedRunner read it only by fixed index.
     */
    private static final String[] messages;

    static {
        String[] decoded = new String[24];
        // The first blob fills slots from 0 and reports how many it wrote, so the second blob
        // continues right after it; together they must fit the 24 slots or the store throws
        // ArrayIndexOutOfBoundsException.
        int count = unpack("", 8, 63, decoded, 0);
        unpack("", 12, 21, decoded, count);
        messages = decoded;
    }

    /**
     * Splits a masked blob into chunks and decodes each one into the target array.
     * The char after each chunk holds the length of the next chunk.
     */
    private static int unpack(String blob, int firstLength, int key, String[] target, int count) {
        // Each pass decodes length chars from offset, then reads the next length from the single
        // char after them, and returns the next free slot once offset reaches the blob end.
        // Example: firstLength 3 and a length char of 2 decode chars 0-2, read the length at 3,
        // then decode chars 4-5.
        int length = firstLength;
        int offset = 0;
        while (true) {
            target[count++] = decode(blob.substring(offset, offset + length), key);
            offset += length;
            if (offset >= blob.length()) {
                return count;
            }
            // A char is used directly as a number, so a chunk length up to 65535 fits in one
            // position.
            length = blob.charAt(offset);
            offset++;
        }
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            // Each char is XORed with the key and a mask picked by its position; applying the same
            // XOR again gives back the input, so the step is its own inverse.
            chars[index] ^= key ^ mask(index);
            index++;
        } while (index < chars.length);
        // Interning makes equal decoded texts share one String instance.
        return new String(chars).intern();
    }

    /**
     * Gives a 7-entry mask cycle by position, so positions 0, 7 and 14 share a value; position 9
     * falls on 9 % 7 = 2 and gets 54.
     */
    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 118;
            case 1:
                return 90;
            case 2:
                return 54;
            case 3:
                return 40;
            case 4:
                return 125;
            case 5:
                return 118;
            default:
                return 108;
        }
    }

    public static void main(String[] args) throws IOException {

        // The log path is built under the directory named by an environment variable; if that
        // variable is unset, getenv returns null and Paths.get throws before anything else runs.
        Logging.configure(Paths.get(System.getenv(messages[22]), messages[0], messages[15], messages[7]));

        PrintStream println = System.out;
        InputStream is = System.in;

        // Defaults replace args only when none were passed and Launcher allows it; otherwise an
        // empty array goes to the parser unchanged.
        if (args.length == 0) {
            if (Launcher.useDefaultArguments()) {
                // Default arguments when none are given
                args = new String[] {messages[6], messages[14], messages[21]};
            }
        }

        // parse may return null, which execute reports as an error with status 1.
        ArgParser2 conf = ArgParser2.parse(args, println);

        int status = execute(println, is, conf);
        // The pause runs after execute whatever its outcome, before the status reaches
        // System.exit.
        ProcessRunner.pause(is, messages[9]);
        System.exit(status);
    }

    /**
     * Returns the process status; the per-case work is delegated to the function from timedRunner,
     * so this method only decides how many cases run at once and summarises their times.
     */
    private static int execute(PrintStream ps, InputStream is, ArgParser2 argParser) {
        int mode = BenchCase.mode();

        if (argParser == null) {
            ps.println(messages[12]);
            return 1;
        }

        // An aborted validation is a normal exit with 0 and invalid arguments a failure with 1;
        // only OK reaches the work below.
        switch (argParser.validate(ps, is)) {
            case ABORTED:
                ps.println(messages[10]);
                return 0;
            case INVALID:
                ps.println(messages[18]);
                return 1;
            case OK:
                // Continue to do the work
                Logging.logger.info(messages[3]);
                break;
            default:
                break;
        }

        // <editor-fold defaultstate="collapsed" desc="Memory calculation part">
        Runtime runtime = Runtime.getRuntime();
        long maxMem = runtime.maxMemory();
        // One GiB as 1 << 30; the int shift stays below Integer.MAX_VALUE before widening to long.
        long memUnit = 1 << 30;
        int maxConcurrent = 1;

        if (argParser.parallel) {
            // Calculate the actual available memory
            long availMem = maxMem - 3 * memUnit;
            // Three GiB are set aside and each worker is budgeted two. Example: maxMemory of 16
            // GiB gives (16 - 3) / 2 = 6 after integer division, then min with 4 processors leaves
            // 4. Below 5 GiB the count is 0 or less and at 5 GiB it is 1, so the run is
            // sequential, though the log shows at least 1.
            long workerMem = 2 * memUnit;
            maxConcurrent = (int) (availMem / workerMem);

            // Check against number of available processors
            maxConcurrent = Math.min(runtime.availableProcessors(), maxConcurrent);
            Logging.logger.info(MessageFormat.format(messages[11], ByteSize.format(workerMem), ByteSize.format(3 * memUnit), Math.max(maxConcurrent, 1)));

            // Mode 0 overrides the computed count and forces one case at a time.
            if (mode == 0) {
                maxConcurrent = 1;
                Logging.logger.info(messages[23]);
            }
        } else {
            Logging.logger.info(messages[23]);
        }

        // </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="Main parsing process">
        List<BenchCase> benchCases = argParser.benchCases;
        // Built once and shared by all cases, so the optional progress frame is shared as well.
        Function<BenchCase, Long> timedRunner = timedRunner(ps, argParser);

        long timeStart = System.currentTimeMillis();
        // Concurrency needs more than one worker; a count of 1, 0 or less takes the sequential
        // branch.
        boolean concurrent = maxConcurrent > 1;
        List<Long> timeTaken;

        if (concurrent) {

            try {
                // Running the parallel stream from inside this pool makes it use this pool's
                // threads, so its parallelism of maxConcurrent, not the common pool's size, sets
                // how many cases run together.
                ForkJoinPool pool = new ForkJoinPool(maxConcurrent);
                ForkJoinTask<List<Long>> aim = pool.submit(() -> {
                    // Generating the timeTaken array
                    return benchCases.parallelStream()
                        .map(timedRunner)
                        .collect(Collectors.toList());
                });

                // Wait until completed
                timeTaken = aim.get();
                pool.shutdown();
            } catch (InterruptedException e) {
                Logging.logger.error(messages[2]);
                Logging.logger.error(Logging.stackTrace(e));
                // The interrupt flag is restored so callers can still see it, and the run ends
                // with status 1.
                Thread.currentThread().interrupt();
                return 1;
            } catch (ExecutionException e) {
                // ExecutionException wraps whatever the stream threw; this also ends the run with
                // status 1.
                Logging.logger.error(messages[17]);
                Logging.logger.error(Logging.stackTrace(e));
                return 1;
            }
        } else {
            // Generating the timeTaken array
            timeTaken = benchCases.stream()
                .sequential()
                .map(timedRunner)
                .collect(Collectors.toList());
        }

        // </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="Summary and statistical part">
        long timeEnd = System.currentTimeMillis();
        // Cases that failed to load contribute -1 to these statistics, and an empty case list
        // gives an average of 0.
        LongSummaryStatistics stat = timeTaken.parallelStream()
            .mapToLong(Long::longValue)
            .summaryStatistics();

        Logging.logger.info(MessageFormat.format(messages[8], Logging.formatTime(timeEnd - timeStart)));
        // The average is truncated to whole milliseconds as an int before formatting.
        Logging.logger.info(MessageFormat.format(messages[5], Logging.formatTime((int) stat.getAverage())));

        if (concurrent) {
            // Logs the time gained by running concurrently, the sum of per-case times minus wall
            // time. Example: three 10 s cases finishing in 12 s log 30 - 12 = 18 s.
            Logging.logger.info(MessageFormat.format(messages[13], maxConcurrent, Logging.formatTime(stat.getSum() - (timeEnd - timeStart))));
        }

        // </editor-fold>
        return 0;
    }

    /**
     * Builds the function that loads and runs one bench case and returns the time it took,
     * or -1 when the case could not be loaded.
     *
     * @param ps Print stream passed along by the caller.
     * @param outcome The parsed argument list.
     * @return The function used as `timedRunner`
     */
    private static Function<BenchCase, Long> timedRunner(final PrintStream ps, final ArgParser2 outcome) {
        int mode = BenchCase.mode();
        ProgressFrame progressFrame = null;
        // A frame is made only in interactive mode and mode 0 drops it again, so finalFrame may be
        // null and the lambda checks for that.
        if (outcome.interactive) {
            progressFrame = new ProgressFrame(messages[4]);
            if (mode == 0) {
                progressFrame = null;
            }
        }

        final ProgressFrame finalFrame = progressFrame;
        // Each call times one case from before loading to after running, so load time is part of
        // the result.
        return (benchCase) -> {
            long timeStart = System.currentTimeMillis();

            // <editor-fold defaultstate="collapsed" desc="Build up part">
            Logging.logger.info(MessageFormat.format(messages[1], benchCase.source().displayName()));

            boolean readSuccess = false;
            try {
                // When the plain load fails and a frame exists, the case is turned a quarter turn
                // and handed to the frame, whose result becomes the new success flag.
                readSuccess = benchCase.load(outcome);
                if (!readSuccess) {
                    if (finalFrame != null) {
                        benchCase.setRotation(-Math.PI / 2);
                        // Locking on the frame stops concurrent cases from using it at once; get
                        // blocks this worker until the frame finishes.
                        synchronized (finalFrame) {
                            readSuccess = finalFrame.execute(benchCase).get();
                        }
                    }
                }

                // -1 marks a case that neither route could load; it stays in the list and counts
                // in the statistics.
                if (!readSuccess) {
                    Logging.logger.info(MessageFormat.format(messages[16], benchCase.source().displayName()));
                    return -1L;
                }
                // </editor-fold>

                // <editor-fold defaultstate="collapsed" desc="Run parsing command">
                benchCase.run(outcome);

                // </editor-fold>
                // <editor-fold defaultstate="collapsed" desc="Summary and statistics part">
                long timeTaken = System.currentTimeMillis() - timeStart;
                Logging.logger.info(MessageFormat.format(messages[20], benchCase.source().displayName(), Logging.formatTime(timeTaken)));

                // </editor-fold>
                return timeTaken;
            } catch (InterruptedException e) {
                // Reset the status
                Thread.currentThread().interrupt();
                // An interrupt, such as one during the frame wait, restores the flag and still
                // returns the elapsed time rather than -1.
                return System.currentTimeMillis() - timeStart;
            } catch (ExecutionException | IOException e) {
                // I/O or frame failures are logged with elapsed time and stack trace, and that
                // time is returned as a normal result, so the case still counts in the totals.
                long timeTaken = System.currentTimeMillis() - timeStart;

                Logging.logger.error(MessageFormat.format(messages[19], benchCase.source().displayName(), Logging.formatTime(timeTaken)));
                Logging.logger.error(Logging.stackTrace(e));
                return timeTaken;
            }
        };
    }
}
