package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

final class FileLineSource implements Job {
    /**
     * The starting line we should start processing this file from.
     */
    private final int startLine;
    private final int endLine;
    final File file;

    @Override
    public long getSize() {
        return endLine - startLine;
    }

    private static final String[] labels;

    static {
        // Decodes two packed blocks of label strings; every chunk after the first of a block is preceded by its length.
        String[] decoded = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u000b';
        int pos = -1;
        int seed = 4;
        boolean secondBlock = false;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 62;
                        break;
                    case 1:
                        key = 59;
                        break;
                    case 2:
                        key = 26;
                        break;
                    case 3:
                        key = 80;
                        break;
                    case 4:
                        key = 106;
                        break;
                    case 5:
                        key = 75;
                        break;
                    default:
                        key = 53;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (seed ^ key));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\n';
            pos = -1;
            seed = 41;
            secondBlock = true;
        }
        labels = decoded;
    }

    FileLineSource(ExportFormat formatType, File file) throws IOException {
        int endLine = LineScanner.findEndLine(file, formatType);
        if (endLine == -1){
            throw new IOException(labels[4] + file);
        }
        int startLine = LineScanner.getStartLine(formatType);
        this.endLine = endLine;
        this.startLine = startLine;
        this.file = file;
    }

    @Override
    public String getName() {
        return labels[0] + file;
    }

    @Override
    public CompletableFuture<Boolean> whenReady() {
        return CompletableFuture.completedFuture(true);
    }

    @Override
    public Stream<ScanPoint> sampleLines(final int interval, final boolean forceReliableSplits) {
        final AtomicInteger iter = new AtomicInteger(0);
        try {
            return new BufferedReader(new FileReader(file)).lines()
                    //Skip the lines before the starting line
                    .skip(startLine)
                    //Take only every <interval>th line
                    .filter(val -> iter.incrementAndGet() % interval == 0)
                    //Map sampled strings to export lines
                    .map(line -> LineScanner.parseLine(line, iter.get() == 1));
        } catch (ArrayIndexOutOfBoundsException | FileNotFoundException e){
            Log.LOGGER.error(labels[6] + file);
            Log.LOGGER.error(labels[1] + iter.get());
            Log.LOGGER.error(Log.formatException(e));
        } catch (Exception e){
            Log.LOGGER.error(Log.formatException(e));
        }
        return Stream.of();
    }

    @Override
    public boolean isCacheable() {
        return true;
    }


    @Override
    public boolean isSeekable() {
        return true;
    }

    @Override
    public Iterator<ScanPoint> getIterator(int interval) {
        BufferedReader fileStream = null;
        AtomicInteger lineIter = new AtomicInteger();
        try {
            fileStream = new BufferedReader(new FileReader(file));
            while (lineIter.getAndIncrement() < startLine){
                //Move the file to the starting line for this object.
                fileStream.readLine();
            }
            IteratorState iterator = new IteratorState();
            return new FeatureIterator(this, iterator, fileStream, lineIter, interval);
        } catch (FileNotFoundException e){
            Log.LOGGER.error(labels[2] + file);
        } catch (IOException e){
            try {fileStream.close();} catch (IOException closeException) {}
            Log.LOGGER.error(labels[3] + startLine + labels[5] + file);
        }
        return new ArrayList<ScanPoint>().iterator();
    }
}
