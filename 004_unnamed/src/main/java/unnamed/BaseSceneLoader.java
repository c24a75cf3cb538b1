package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.function.BiConsumer;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.jogamp.java3d.loaders.IncorrectFormatException;
import org.jogamp.java3d.loaders.Loader;
import org.jogamp.java3d.loaders.LoaderBase;
import org.jogamp.java3d.loaders.ParsingErrorException;
import org.jogamp.java3d.loaders.Scene;

import geometry.DoubleMatrix4;
/**
 * Generic Base Scene Loader template from which other loaders can extend and
 * overload functionality.
 *
 * You do not need to be familiar with the whole class, each extension needs to
 * overload only what will change from the basic implementation.
 */
public abstract class BaseSceneLoader extends LoaderBase implements Loader {

    protected static final boolean enabled = true;
    /**
     * Full Loader Name
     */
    protected String name = "";
    /**
     * Short Description of Parser
     */
    protected String description = "";

    /**
     * Creates the parser that can handle the contents of the file.
     * 
     * @return Node3 parser
     */
    public abstract Node3 createParser();

    /**
     *
     * @return name of loader
     */
    public String getName() {
        return name;
    }

    /**
     *
     * @return standart output description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Optional callback.
     */
    protected DoubleMatrix4 callback = null;

    /**
     * Output handler for loader reports; the constructor falls back to the
     * default reporter when given null.
     */
    @NotNull
    protected final PageControl reporter;

    /**
     * Sets the callback.
     *
     * @param callback callback to store
     */
    public void setCallback(DoubleMatrix4 callback) {
        this.callback = callback;
    }

    /**
     *
     * @return the stored callback
     */
    public DoubleMatrix4 getCallback() {
        return callback;
    }

    /**
     * Most loaders should call onLoadStart() at top.
     */
    public void onLoadStart() {
    }

    /**
     *
     * @return process logging output handless
     */
    @NotNull
    public PageControl getReporter() {
        return reporter;
    }

    /**
     * Status that is true when file was read
     */
    public boolean loaded = false;

    /**
     * Directory containing the source file.
     */
    protected File parentDirectory;
    /**
     * The file being loaded.
     */
    protected File sourceFile = null;

    /**
     * Base name of the loaded file.
     */
    protected String baseFileName = null;

    /**
     * Current processing mode.
     */
    protected int mode = 0;

    /**
     * Nesting depth of the current load.
     */
    protected int depth = 0;

    /**
     * Last read line number.
     */
    protected int lineNumber = 0;

    /**
     * Should parser should be stopped before end of file.
     */
    protected boolean cancelled = false;

    /**
     * Additional header from parser.
     */
    @Nullable
    protected Annotation2 header;

    /**
     * Import Settings
     */
    @NotNull
    protected ExportSettings options = new ExportSettings();

    /**
     * Import Settings
     *
     * @param settings Standard settings for exporting scenes
     */
    public void setOptions(@NotNull ExportSettings settings) {
        this.options = new ExportSettings(settings);
    }

    /**
     * Get Import Settings
     * 
     * @return Settings used to filter the input and output of scenes
     */
    public ExportSettings getOptions() {
        return this.options;
    }

    /**
     * Saves track of scene progress, child nodes etc.
     */
    protected PropertyBag state = new PropertyBag();

    /**
     * Return the current state snapshot of the loader.
     *
     * @return property bag with current scene loaded settings
     */
    public PropertyBag getState() {
        return state;
    }

    /**
     * Download monitor.
     */
    protected BiConsumer<Long, Long> progressListener = noopProgress;

    /**
     * Create a new loader with the default output handler.
     */
    public BaseSceneLoader() {
        this(LoggingReporter.INSTANCE);
    }

    /**
     * Create a new loader.
     * 
     * @param reporter output handler for reporting loader output
     */
    public BaseSceneLoader(@Nullable PageControl reporter) {
        this.reporter = reporter == null ? LoggingReporter.INSTANCE : reporter;
    }

    /**
     * Lazy show logging information debug purposes only.
     */
    static private boolean verboseMode = false;

    /**
     * Sets verbose mode for all loaders.
     *
     * @param callback true to enable verbose mode
     */
    static public void setVerbose(boolean callback) {
        verboseMode = callback;
    }

    /**
     * lazy accessor for all loaders
     * 
     * @return true if verbose mode was enabled.
     */
    static public boolean isVerbose() {
        return verboseMode;
    }

    /**
     * lazy accessor for all loaders
     *
     * @return true if not verbose, false if verbose mode was enabled.
     */
    static public boolean isQuiet() {
        return !verboseMode;
    }

    /**
     * Generic event register to start here
     */
    public void onParseStart() { }

    /**
     * Loads file.
     *
     * @param file Path to local file.
     * @throws java.io.FileNotFoundException Error Reading the file.
     * @throws org.jogamp.java3d.loaders.IncorrectFormatException Error Reading
     * the file.
     * @throws org.jogamp.java3d.loaders.ParsingErrorException Error Reading the
     * file.
     */
    private void parseFile(File file)
            throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
        sourceFile = file;

        // Read Scene from local file system.
        file = (basePath != null)
                ? new File(basePath)
                : file;
        baseFileName = FilenameUtils.getBaseName(file.getName());
        parentDirectory = sourceFile.getParentFile();

        URL url = null;
        try {
            url = file.toURI().toURL();
        } catch (MalformedURLException e) {
            Log.logger.debug(Log.stackTrace(e));
        }

        // Set download monitor size
        loadFile(sourceFile);

        // Open file and initiate parser.
        try (InputStream input = openStream(sourceFile)) {
            try {
                parseReaderFrom(new InputStreamReader(input, ElementTypeOptions.defaultCharset), url);
            } catch (UnsupportedEncodingException e) {
                Log.logger.error(strings[12]
                        + ElementTypeOptions.defaultCharset + strings[24] + sourceFile);
                Log.logger.error(e.getMessage());
                Log.logger.info(strings[7]);
                parseReader(new InputStreamReader(openStream(sourceFile)));
            }
        } catch (FileNotFoundException e) {
            Log.logger.error(strings[11]);
            Log.logger.error(Log.stackTrace(e));
        } catch (IOException e) {
            Log.logger.error(strings[2]);
            Log.logger.error(Log.stackTrace(e));
        }
        loaded = true;
    }

    /**
     * Wraps incoming file input stream
     * 
     * @param sourceFile File that input stream will wrap
     * @return input stream from the file
     * @throws FileNotFoundException when missing or damaged file
     * @throws IOException error opening stream
     */
    protected InputStream openStream(File sourceFile)
            throws FileNotFoundException, IOException {
        return new FileInputStream(sourceFile);
    }

    /**
     * Loads storage object.
     *
     * @param filename Path to local file.
     * @return Null, since scene not loaded with single method call.
     * @throws java.io.FileNotFoundException Error Reading the file.
     * @throws org.jogamp.java3d.loaders.IncorrectFormatException Error Reading
     * the file.
     * @throws org.jogamp.java3d.loaders.ParsingErrorException Error Reading the
     * file.
     */
    @Override
    public Scene load(String filename)
            throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
        return loadScene(new File(filename));
    }

    /**
     * Loads storage object.
     *
     * @param file Object containing absolute path and name of the file.
     * @return Null, since scene not loaded with single method call.
     * @throws java.io.FileNotFoundException Error Reading the file.
     * @throws org.jogamp.java3d.loaders.IncorrectFormatException Error Reading
     * the file.
     * @throws org.jogamp.java3d.loaders.ParsingErrorException Error Reading the
     * file.
     */
    public Scene loadScene(File file)
            throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
        if (!loaded) {
            parseFile(file);
        }
        return null;
    }

    /**
     * Loads storage object.
     *
     * @param url Path to item.
     * @return Null, since scene not loaded with single method call.
     * @throws java.io.FileNotFoundException Error Reading the file.
     * @throws org.jogamp.java3d.loaders.IncorrectFormatException Error Reading
     * the file.
     * @throws org.jogamp.java3d.loaders.ParsingErrorException Error Reading the
     * file.
     */
    @Override
    public Scene load(URL url)
            throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
        if (!loaded) {
            parseUrl(url);
        }
        return null;
    }

    /**
     * Loads storage object.
     * 
     * @param reader input stream to read
     * @return Null, since scene not loaded with single method call.
     * @throws java.io.FileNotFoundException Error Reading the file.
     * @throws org.jogamp.java3d.loaders.IncorrectFormatException Error Reading
     * the file.
     * @throws org.jogamp.java3d.loaders.ParsingErrorException Error Reading the
     * file.
     */
    @Override
    public Scene load(Reader reader)
            throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
        if (!loaded) {
            parseReader(reader);
        }
        return null;
    }

    /**
     * Loads storage object from url.
     *
     * @param url Path to item.
     * @throws FileNotFoundException
     * @throws IncorrectFormatException
     * @throws ParsingErrorException
     */
    private void parseUrl(URL url)
            throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
        URL baseUrl = this.baseUrl;
        baseUrl = (this.baseUrl == null)
                ? url
                : baseUrl;
        try (InputStream stream = url.openStream()) {
            setFileSize(stream.available());
            try {
                parseReaderFrom(new InputStreamReader(stream, ElementTypeOptions.defaultCharset), baseUrl);
            } catch (UnsupportedEncodingException e) {
                Log.logger.error(strings[3]
                        + ElementTypeOptions.defaultCharset + strings[22] + stream);
                Log.logger.error(e.getMessage());
                Log.logger.info(strings[15]);
                parseReader(new InputStreamReader(stream));
            }
        } catch (IOException e) {
            throw new FileNotFoundException(strings[6] + url);
        }
        loaded = true;
    }

    /**
     * Parses from a reader without a base url.
     */
    private void parseReader(Reader reader)
            throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
        parseReaderFrom(reader, null);
        loaded = true;
    }

    /**
     * Parses buffered input stream it until all the data is read.
     *
     * @param reader reader to read
     * @param url base url of the content, may be null
     * @throws java.io.FileNotFoundException Error Reading the file.
     */
    private void parseReaderFrom(Reader reader, URL url) throws FileNotFoundException {
        if (!(reader instanceof BufferedReader)) {
            reader = new BufferedReader(reader);
        }
        try {
            parseTokens(reader, url);
        } catch (IOException e) {
            throw new ParsingErrorException(e.getMessage());
        } catch (Throwable thrown) {
            throw new ParsingErrorException(thrown.getMessage());
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                throw new ParsingErrorException(e.getMessage());
            }
        }
        loaded = true;
    }

    /**
     * Continues to lex through the parser and reads until it reaches the end of
     * the buffered of memory stream.
     *
     * @param r reader to lex
     * @param url base url of the content, may be null
     * @throws IOException Error Reading the file.
     */
    private void parseTokens(Reader r, URL url) throws IOException {
        boolean _verbose = isVerbose();
        // Launch parser
        onParseStart();
        long i = 0;

        int divider = 100;
        if (fileSize > 20000000) {
            divider = 1000;
        }
        if (fileSize > 200000000) {
            divider = 10000;
        }
        if (fileSize > 2000000000) {
            divider = 100000;
        }

        String id = FilenameUtils.getBaseName(url != null ? url.toString() : null);
        StreamTokenizer in = NumberParser.createTokenizer(r);
        // In verbose mode the current token is examined before a new one is read.
        boolean readToken = !_verbose;
        while (true) {
            if (readToken && (in.nextToken() == StreamTokenizer.TT_EOF || cancelled)) {
                return;
            }
            readToken = true;

            switch (in.ttype) {
                case StreamTokenizer.TT_WORD:
                    try {
                        i += parseEntry(in, url);
                        if (lineNumber % divider == 0) {
                            notifyProgress(i, fileSize);
                        }
                    } catch (Exception ex) {
                        Log.logger.error(strings[4] + id + strings[5] + in.lineno());
                        Log.logger.error(Log.stackTrace(ex));
                    }
                    lineNumber++;
                    // fall through
                case StreamTokenizer.TT_EOL:
                    if (!_verbose) {
                        break;
                    }
                    // fall through
                default:
                    String word = in.sval;
                    int lineNo = in.lineno();
                    throw new IncorrectFormatException(strings[20] + word + strings[23] + lineNo);
            }
        }
    }

    /**
     * Should be implemented in the subclass, so each line can be processed.
     * This is the breakdown of the lexer which will get the data from the file.
     * Can be treated as each command with parameters
     *
     * @param in parser
     * @param url url to the file
     * @return amount of progress made by this entry
     * @throws IOException
     */
    public int parseEntry(StreamTokenizer in, URL url) throws IOException {
        Log.logger.debug(strings[32]);
        return 0;
    }

    /**
     * Returns String from Stream Tokenizer, expects a StreamTokenizer.TT_WORD
     * as the next token.
     *
     * Error thrown if type is not a string
     *
     * @param in parser
     * @return String containing the text
     * @throws IOException
     */
    public static String readString(StreamTokenizer in) throws IOException {
        if (in.nextToken() != StreamTokenizer.TT_WORD) {
            int lineNo = in.lineno();
            throw new IncorrectFormatException(strings[27] + lineNo);
        } else {
            return in.sval;
        }
    }

    /**
     * Returns Float from Stream Tokenizer, expects a StreamTokenizer.TT_WORD
     * as next on StreamTokenizer, parsed as float.
     *
     * Error thrown if type is not a float
     *
     * @param in parser
     * @return Float containing parsed number
     * @throws IOException
     */
    public static float readFloat(StreamTokenizer in) throws IOException {
        if (in.nextToken() != StreamTokenizer.TT_WORD) {
            int lineNo = in.lineno();
            throw new IncorrectFormatException(strings[0] + lineNo);
        }
        try {
            return Float.parseFloat(in.sval);
        } catch (NumberFormatException e) {
            int lineNo = in.lineno();
            throw new IncorrectFormatException(strings[28] + in.sval + strings[21] + lineNo);
        }
    }

    /**
     * Returns Double from Stream Tokenizer, expects a StreamTokenizer.TT_WORD as
     * next on StreamTokenizer, parsed as double.
     *
     * Error thrown if type is not a double
     *
     * @param in parser
     * @return Double containing parsed number
     * @throws IOException
     */
    public static double readDouble(StreamTokenizer in) throws IOException {
        if (in.nextToken() != StreamTokenizer.TT_WORD) {
            int lineNo = in.lineno();
            throw new IncorrectFormatException(strings[31] + lineNo);
        }
        try {
            return Double.parseDouble(in.sval);
        } catch (NumberFormatException e) {
            int lineNo = in.lineno();
            throw new IncorrectFormatException(strings[18] + in.sval + strings[25] + lineNo);
        }
    }

    /**
     * Returns Int from Stream Tokenizer, expects a StreamTokenizer.TT_WORD as
     * next on StreamTokenizer, parsed as int.
     *
     * Error thrown if type is not a int
     *
     * @param in parser
     * @return parsed int object from the parser
     * @throws IOException
     */
    public static int readInt(StreamTokenizer in) throws IOException {
        if (in.nextToken() != StreamTokenizer.TT_WORD) {
            int lineNo = in.lineno();
            throw new IncorrectFormatException(strings[29] + lineNo);
        }
        try {
            return Integer.parseInt(in.sval);
        } catch (NumberFormatException e) {
            int lineNo = in.lineno();
            throw new IncorrectFormatException(strings[18] + in.sval + strings[16] + lineNo);
        }
    }

    /**
     * Loads the base file into the loader line by line.
     *
     * @param file input file som 3d model
     * @throws FileNotFoundException if missing file
     * @throws IncorrectFormatException error parsing file
     * @throws ParsingErrorException error parsing content of file
     */
    public void ensureLoaded(File file)
            throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
        if (!loaded) {
            parseFileFallback(file);
        }
    }

    /**
     * Loads file into the loader
     *
     * @param file inout file som 3d model
     */
    private void parseFileFallback(File file) {
        sourceFile = file;

        file = (basePath != null)
                ? new File(basePath)
                : file;
        baseFileName = file.getName();
        if (baseFileName.contains("")) {
            baseFileName = baseFileName.substring(0, baseFileName.lastIndexOf(""));
        }
        parentDirectory = sourceFile.getParentFile();
        try {
            file.toURI().toURL();
        } catch (Exception ex) {
            Log.logger.error(strings[10] + sourceFile + strings[30] + ex.getMessage());
        }

        // Read Scene from Stream
        try {
            InputStream input = openStream(sourceFile);
            InputStreamReader reader = new InputStreamReader(input, ElementTypeOptions.defaultCharset);
            parseStream(reader);
            reader.close();
            input.close();
        } catch (Exception e) {
            Log.logger.error(strings[14] + sourceFile + strings[8] + e.getMessage());
        }
        loaded = true;
    }

    /**
     * Force loader to pass through each line separately
     *
     * @param stream input stream to read file as reader
     * @throws Exception sort out io errors
     */
    public void parseStream(InputStreamReader stream) throws Exception {
        onParseStart();
        BufferedReader br = new BufferedReader(stream);
        String line;

        // Launch parser
        lineNumber = 0;
        while ((line = br.readLine()) != null) {
            parseLine(line);
            lineNumber++;
        }

        try {
            br.close();
        } catch (Exception e) {
            Log.logger.debug(Log.stackTrace(e));
        }
    }

    /**
     * Should be implemented in the subclass, so each line can be processed.
     *
     * @param line from a file
     */
    public void parseLine(String line) throws IOException {
        /* METHOD SHOULD BE OVERIDDEN */
    }

    /**
     * Returns a byte buffer
     *
     * @param file string path to 3d file
     * @return model content from file
     * @throws java.io.FileNotFoundException if missing file
     * @throws org.jogamp.java3d.loaders.IncorrectFormatException if malformed file format contents
     * @throws org.jogamp.java3d.loaders.ParsingErrorException parser failed on streaming contents
     */
    public byte[] readBytes(File file)
            throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
        return (!loaded) ? loadBytes(file) : null;
    }

    /**
     * Returns a byte buffer of the loaded file.
     *
     * @param file reference to file
     * @return byte array from file
     */
    private byte[] loadBytes(File file) {
        sourceFile = file;

        file = (basePath != null)
                ? new File(basePath)
                : file;
        baseFileName = ExtensionLike.baseNameOf(file.getName());
        parentDirectory = sourceFile.getParentFile();
        try {
            baseUrl = file.toURI().toURL();
        } catch (Exception e) {
            getReporter().logError(strings[17] + sourceFile);
            loaded = true;
            return null;
        }

        // Read Scene from Stream
        try {
            InputStream input = openStream(sourceFile);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream(input.available());
            IOUtils.copy(input, buffer);
            input.close();
            byte[] binary = buffer.toByteArray();
            ByteArrayInputStream math = new ByteArrayInputStream(binary);
            CacheReader x = new CacheReader(math);
            onParseStart();
            AnchorLink anchor = parseData(x);
            if (header != null) {
                header.data = binary;
                anchor.attachHeader(header);
            }
            x.close();
            if (anchor != null) {
                loaded = true;
                return binary;
            }
        } catch (Exception ex) {
            int index = (this instanceof BundleImporter)
                ? ((BundleImporter) this).getProcessedCount()
                : -1;
            String status = (index != -1)
                ? strings[1] + index + strings[26]
                : "";
            getReporter().logError(strings[13] + status + sourceFile);
            getReporter().reportError(ex);
            loaded = true;
            return null;
        }
        loaded = true;
        return null;
    }

    /**
     * Read through the byte array to generate needed mesh. Needs to be
     * overridden by multiple loaders
     *
     * @param x Cache Reader containing byte array from file
     * @return Link containing the parsed output
     * @throws java.lang.Exception bubble any errors that can come from
     * CacheReader
     */
    public AnchorLink parseData(CacheReader x) throws Exception {
        return null;
    }

    /**
     * Empty placeholder to allow UI to prematurely link to parser late.
     */
    public static final BiConsumer<Long, Long> noopProgress
        = (Long t, Long u) -> {
    };

    /**
     * Register input reporter to get bytes read and total file size.
     *
     * @param reporter page report sending progress
     */
    public void setProgressListener(BiConsumer<Long, Long> reporter) {
        boolean _quiet = isQuiet();
        if (reporter != null) {
            this.progressListener = reporter;
            if (_quiet) {
                return;
            }
        }
        this.progressListener = noopProgress;
    }

    /**
     * Report processed bytes and total size of file being loaded. If no reporter
     * is setup it will resume execution.
     * 
     * @param t number of bytes read
     * @param u total size of file being opened
     */
    public void notifyProgress(Long t, Long u) {
        if (progressListener != null) {
            progressListener.accept(t, u);
        }
    }

    /**
     * Size of the file being loaded.
     */
    private long fileSize;

    /**
     *
     * @param size number of bytes
     */
    protected void setFileSize(long size) {
        this.fileSize = size;
    }

    /**
     * Records the size of the file if it exists.
     *
     * @param file location to load file
     */
    public void loadFile(File file) {
        boolean _quiet = isQuiet();
        if (file.exists()) {
            setFileSize(file.length());
            if (_quiet) {
                return;
            }
        }
        setFileSize(0);
    }

    /**
     * Empty hook that subclasses may override.
     *
     * @param descriptor flag value
     */
    public void onVerboseSet(boolean descriptor) { }

    /**
     * Wrap downloading process into a bar.
     *
     * @param in bytes input stream read
     * @param progress Used to track if index changed
     * @param listener dispatch to manage download of bytes from stream
     * @param reporter page doing stream download
     */
    public static void reportProgress(@NotNull CacheReader in,
        Counter progress,
        BiConsumer<Long, Long> listener,
        PageControl reporter) {
        int i = 0;
        try {
            i = in.available();
        } catch (IOException ex) {
            Log.logger.error(strings[19]);
            Log.logger.error(Log.stackTrace(ex));
        }

        if (i == 0) {
            return;
        }
        long k = in.getBytesRead();
        long m = i + k;
        float percent = (100f * k) / m;
        if (Math.floor(percent) == progress.getValue()) {
            return;
        }
        progress.setValue((int) Math.floor(percent));
        if (reporter != null) {
            reporter.setProgress(percent);
        }
        if (listener != null) {
            listener.accept(k, m);
        }
    }

    /**
     * Encoded message texts, decoded once when the class is loaded.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[33];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u001a';
        int position = -1;
        setVerbose(false);
        int key = 89;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 127;
                        break;
                    case 1:
                        mask = 112;
                        break;
                    case 2:
                        mask = 38;
                        break;
                    case 3:
                        mask = 28;
                        break;
                    case 4:
                        mask = 37;
                        break;
                    case 5:
                        mask = 33;
                        break;
                    default:
                        mask = 25;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            // Each following chunk is prefixed with its length
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\u001a';
            position = -1;
            key = 53;
            lastPart = true;
        }
        strings = decoded;
    }

    public static final String defaultLabel = strings[9];
}
