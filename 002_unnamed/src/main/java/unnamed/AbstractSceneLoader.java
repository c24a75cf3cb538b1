package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import geometry.Transform;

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

/**
 * Base class for Java3D scene loaders which read a data source either with a
 * stream tokenizer, line by line or as a byte array
 */
public abstract class AbstractSceneLoader extends LoaderBase implements Loader {
    protected static final boolean enabled = true;

    /** The default progress listener, does nothing */
    public static final BiConsumer<Long, Long> defaultProgressListener = (pos, total) -> { };

    public static final String label;

    /** Name of the scene */
    protected String sourceName = "";

    /**
     * Retrieve the name of the scene
     *
     * @return the scene name
     */
    public String getSourceName() {
        return this.sourceName;
    }

    /** Short description of the active input source */
    protected String sourceDescription = "";

    /**
     * Retrieve a description of the scene
     *
     * @return the scene description
     */
    public String getSourceDescription() {
        return sourceDescription;
    }

    /**
     * Creates the parser for this specific loader implementation
     *
     * @return the parser node
     */
    public abstract Node7 createParser();

    /** Reference to the import hierarchy */
    protected Transform context = null;

    /**
     * Sets the reference of the import context.
     *
     * @param transform
     */
    public void setContext(Transform transform) {
        this.context = transform;
    }

    /**
     * Returns the context of this instance, null unless set
     *
     * @return the context
     */
    public Transform getContext() {
        return this.context;
    }

    /** The parent Messages Logger */
    @NonNull
    protected final MessageLog reporter;

    /**
     * Returns the message handler associated with this scene loader
     *
     * @return the message handler
     */
    @NonNull
    public MessageLog getReporter() {
        return reporter;
    }

    /** Does the top/graph represent a fully parsed scene? */
    public boolean loaded = false;

    /** The directory of the loaded file */
    protected File baseDirectory;

    /** Save the source file */
    protected File sourceFile = null;

    /** Short name of the scene, derived from filename */
    protected String baseFileName = null;

    protected int lineCount = 0;

    protected int state = 0;

    /** Number of records or lines processed so far */
    protected int lineNumber = 0;

    /** Stops the tokenized parsing when set */
    protected boolean cancelled = false;

    /** Import options handed to the parsed document */
    @Nullable
    protected ContentInfo options;

    /**
     * Sets the import settings for this scene loader
     *
     * @param value custom settings, copied
     *
     */
    public void setSettings(@NonNull ExportSettings value) {
        this.settings = new ExportSettings(value);
    }

    /**
     * Retrieves the import settings for this scene loader
     *
     * @return custom settings
     */
    public ExportSettings getSettings() {
        return this.settings;
    }

    /** import settings for this scene loader */
    @NonNull
    protected ExportSettings settings = new ExportSettings();

    /**
     * Retrieves a cache for this scene loader
     *
     * @return the cache
     */
    public SettingsStore getCache() {
        return this.cache;
    }

    /** Cache of this scene loader */
    protected SettingsStore cache = new SettingsStore();

    /** Our progress listener reference */
    protected BiConsumer<Long, Long> progressListener = defaultProgressListener;

    /** Creates a loader reporting to the default message handler */
    public AbstractSceneLoader() {
        this(MessageLogs.DEFAULT);
    }

    /**
     * Creates a loader reporting to the given message handler
     *
     * @param reporter message handler, the default one is used if null
     */
    public AbstractSceneLoader(@Nullable MessageLog reporter) {
        this.reporter = reporter == null ? MessageLogs.DEFAULT : reporter;
    }

    /** Creates a loader reporting to the given task log */
    public AbstractSceneLoader(@Nullable Log2 log) {
        this(MessageLog.of(log));
    }

    public void prepare() {}

    /**
     * Loads a file through the tokenizing parser
     *
     * @param file to load
     * @throws IncorrectFormatException
     * @throws ParsingErrorException
     * @throws FileNotFoundException
     */
    private void loadFromFile(File file) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
        URL referenceURL = null;

        // Remember the source file
        sourceFile = file;

        // the base file may be stored elsewhere, else use the same path
        File baseFile;

        if (basePath != null) {
            baseFile = new File(basePath);
        } else baseFile = file;

        // extract the model name only - used for auto-naming later
        baseFileName = FilenameUtils.getBaseName(baseFile.getName());

        // extract directory path for nested scene parts
        baseDirectory = file.getParentFile();

        try {
            // the base URL may be stored elsewhere, else use the real path
            referenceURL = baseFile.toURI().toURL(); // Convert the path to a URL
        } catch (MalformedURLException ex) {
            Log.logger.debug(Log.stackTraceOf(ex));
        }

        // Calculate input size
        updateFileSize(file);

        try (InputStream stream = openStream(file)) {
            try {
                parseFromReader(new InputStreamReader(stream, LicenseCheck.defaultName), referenceURL);
            } catch(UnsupportedEncodingException use) {
                Log.logger.error(messages[10] + LicenseCheck.defaultName + messages[2] + file);
                Log.logger.error(use.getMessage());
                Log.logger.info(messages[13]);
                loadFromReader(new InputStreamReader(openStream(file)));
            }
        } catch (FileNotFoundException ex) {
            Log.logger.error(messages[11]);
            Log.logger.error(Log.stackTraceOf(ex));
        } catch (IOException ex) {
            Log.logger.error(messages[12]);
            Log.logger.error(Log.stackTraceOf(ex));
        }
        // loading done
        loaded = true;
    }

    /**
     * Open a stream for file, overrideable by specific implementations
     *
     * @param file
     * @return InputStream for reading
     * @throws FileNotFoundException
     * @throws IOException
     */
    protected InputStream openStream(File file) throws FileNotFoundException, IOException {
        return new FileInputStream(file);
    }

    /**
     * Loads a file from the datatype
     *
     * @param filename the given file to load
     * @return null
     * @throws FileNotFoundException
     * @throws IncorrectFormatException
     * @throws ParsingErrorException
     */
    public Scene load(String filename) throws FileNotFoundException,
        IncorrectFormatException, ParsingErrorException {
        return loadFile(new File(filename));
    }

    /**
     * Loads a file from the datatype
     *
     * @param file
     * @return null
     * @throws FileNotFoundException
     * @throws IncorrectFormatException
     * @throws ParsingErrorException
     */
    public Scene loadFile(File file) throws FileNotFoundException, IncorrectFormatException,
        ParsingErrorException {
        if (!loaded) loadFromFile(file);
        return null;
    }

    /**
     * Loads an URL from Java, this is we can place in a Jar File
     * @param url
     * @return null
     * @throws FileNotFoundException
     * @throws IncorrectFormatException
     * @throws ParsingErrorException
     */
    public Scene load(URL url) throws FileNotFoundException,
        IncorrectFormatException, ParsingErrorException {
        if (!loaded) loadFromUrl(url);
        return null;
    }

    /**
     * Loads the data from a reader
     *
     * @param reader
     * @return null
     * @throws FileNotFoundException
     * @throws IncorrectFormatException
     * @throws ParsingErrorException
     */
    public Scene load(Reader reader) throws FileNotFoundException,
        IncorrectFormatException, ParsingErrorException {
        if (!loaded) loadFromReader(reader);
        return null;
    }

    /**
     * Opens the URL and parses its content
     *
     * @param url
     * @throws FileNotFoundException
     * @throws IncorrectFormatException
     * @throws ParsingErrorException
     */
    private void loadFromUrl(URL url)
        throws FileNotFoundException, IncorrectFormatException,
        ParsingErrorException {
        try {
            // This is if the file is specified somewhere else
            URL referenceURL;
            if (baseUrl == null) referenceURL = url;
            else referenceURL = baseUrl;

            try (InputStream stream = url.openStream()) {
                setFileSize(stream.available());
                try {
                    parseFromReader(new InputStreamReader(stream, LicenseCheck.defaultName), referenceURL);
                } catch (UnsupportedEncodingException use) {
                    Log.logger.error(messages[25] + LicenseCheck.defaultName + messages[0] + stream);
                    Log.logger.error(use.getMessage());
                    Log.logger.info(messages[28]);
                    loadFromReader(new InputStreamReader(stream));
                }
            }
        } catch (IOException ex) {
            throw new FileNotFoundException(messages[8] + url);
        }
        loaded = true;
    }

    /**
     * Loads from reader rather than file
     *
     * @param reader
     * @throws FileNotFoundException
     * @throws IncorrectFormatException
     * @throws ParsingErrorException
     */
    private void loadFromReader(Reader reader)
        throws FileNotFoundException, IncorrectFormatException,
        ParsingErrorException {
        parseFromReader(reader, null);
        loaded = true;
    }

    /**
     * Parse blocks and then load them, method common to all loaders
     *
     * @param reader
     * @param baseURL
     * @throws FileNotFoundException
     */
    private void parseFromReader(Reader reader, URL baseURL)
        throws FileNotFoundException {
        // If the passed reader is unbuffered, make it buffered before loading it
        Reader buf_reader = reader;
        if (!(reader instanceof BufferedReader)) {
            buf_reader = new BufferedReader(reader);
        }
        try {
            parseTokens(buf_reader, baseURL);
        } catch (IOException ioe) {
            throw new ParsingErrorException(ioe.getMessage());
        } catch (Throwable t) {
            throw new ParsingErrorException(t.getMessage());
        } finally {
            try {
                buf_reader.close();
            } catch (IOException e) {
                throw new ParsingErrorException(e.getMessage());
            }
        }
        loaded = true;
    }

    /**
     * Called when parsing starts, for subclasses to override
     */
    public void onParseStart() { }

    private void parseTokens(Reader reader, URL baseURL) throws IOException {
        // create progress reporting
        onParseStart();
        long count = 0;
        int mod = 100;
        if (fileSize  > 20000000) mod = 1000;  // 20mb
        if (fileSize  > 200000000) mod = 10000; // 200mb
        if (fileSize  > 2000000000) mod = 100000; // 2000mb

        // display in logger
        String cleanName = baseURL != null ? FilenameUtils.getBaseName(baseURL.toString()) : "";

        // Create our tokenizer
        StreamTokenizer st = NumberParser.createTokenizer(reader);
        while (true) {
            if ((st.nextToken() == StreamTokenizer.TT_EOF) || cancelled) break;

            // a word starts a record, line ends are skipped, anything else is an error
            switch (st.ttype) {
                case StreamTokenizer.TT_WORD:
                    try {
                        count += parseRecord(st, baseURL);
                        if (lineNumber % mod == 0) {
                            notifyProgress(count, fileSize);
                        }
                    } catch(Exception e) {
                        Log.logger.error(messages[9] + cleanName +
                            messages[16] + st.lineno());
                        Log.logger.error(Log.stackTraceOf(e));
                    }
                    lineNumber++;
                    break;
                case StreamTokenizer.TT_EOL:
                    break;
                default:
                    String errVal = st.sval;

                    throw new IncorrectFormatException(messages[18] + errVal + messages[32] + st.lineno());
            }
        }
    }

    /**
     * Parses one record starting at the current word token, overridden by subclasses.
     *
     * @param st
     * @param baseURL
     * @return the amount added to the progress count
     * @throws IOException
     */
    public int parseRecord(StreamTokenizer st, URL baseURL) throws IOException {
        Log.logger.debug(messages[7]);
        return 0;
    }

    /**
     * Read a 32 bit int from the stream tokenizer which generally points to a buffered reader.
     * This save on all that cumbersome  try catches inside code.
     *
     * @param st
     * @return the value read
     * @throws IncorrectFormatException
     */
    public static int readInt(StreamTokenizer st) throws IOException {
        int type = st.nextToken();
        if (type != StreamTokenizer.TT_WORD)
            throw new IncorrectFormatException(messages[29] + st.lineno());

        try {
            return Integer.parseInt(st.sval);
        } catch (NumberFormatException e) {
            throw new IncorrectFormatException(messages[24] + st.sval +
                messages[30] + st.lineno());
        }
    }

    /**
     * Read a String from the stream tokenizer
     *
     * @param st
     * @return the value read
     * @throws IncorrectFormatException
     */
    public static String readString(StreamTokenizer st) throws IOException {
        int type = st.nextToken();
        if (type != StreamTokenizer.TT_WORD)
            throw new IncorrectFormatException(messages[19] + st.lineno());

        return st.sval;
    }

    /**
     * Read a 32 bit float from the stream tokenizer
     *
     * @param st
     * @return the value read
     * @throws IncorrectFormatException
     */
    public static float readFloat(StreamTokenizer st) throws IOException {
        int type = st.nextToken();
        if (type != StreamTokenizer.TT_WORD)
            throw new IncorrectFormatException(messages[26] + st.lineno());

        try {
            return Float.parseFloat(st.sval);
        } catch (NumberFormatException e) {
            throw new IncorrectFormatException(messages[24] + st.sval +
                messages[14] + st.lineno());
        }
    }

    /**
     * Read a 64 bit double from the stream tokenizer
     *
     * @param st
     * @return the value read
     * @throws IncorrectFormatException
     */
    public static double readDouble(StreamTokenizer st) throws IOException {
        int type = st.nextToken();
        if (type != StreamTokenizer.TT_WORD)
            throw new IncorrectFormatException(messages[6] + st.lineno());

        try {
            return Double.parseDouble(st.sval);
        } catch (NumberFormatException e) {
            throw new IncorrectFormatException(messages[4] + st.sval +
                messages[17] + st.lineno());
        }
    }

    /**
     * Loads a file line by line if not yet loaded
     *
     * @param datafile the data file to load
     */
    public void ensureLoaded(File datafile)
        throws FileNotFoundException, IncorrectFormatException,
        ParsingErrorException {
        if (!loaded) loadByReader(datafile);
    }

    /** Loads a file line by line */
    private void loadByReader(File file) {
        // Remember the source file
        sourceFile = file;

        // the base file may be stored elsewhere, else use the same path
        File baseFile = null;
        if (basePath != null) {
            baseFile = new File(basePath);
        } else baseFile = file;

        // extract the model name
        baseFileName = baseFile.getName();
        if (baseFileName.contains("")) {
            baseFileName = baseFileName.substring(0, baseFileName.lastIndexOf(""));
        }

        // extract directory path for nested scene parts
        baseDirectory = file.getParentFile();

        try {
            // this is if the file specified somewhere else
            baseFile.toURI().toURL(); // Convert the path to a URL
        } catch (Exception e1) {
            Log.logger.error(messages[22] + file + messages[27] +  e1.getMessage());
        }

        try {
            InputStream stream = openStream(file);
            InputStreamReader inputReader = new InputStreamReader(stream , LicenseCheck.defaultName);
            parseStream(inputReader);
            inputReader.close();
            stream.close();
        } catch (Exception e1) {
            Log.logger.error(messages[31] + file + messages[23] +  e1.getMessage());
        }

        // loading done
        loaded = true;
    }

    /**
     * Processes a stream defined by a reader line by line
     *
     * @param reader
     */
    public void parseStream(InputStreamReader reader) throws Exception {
        onParseStart();
        BufferedReader buf_reader = new BufferedReader(reader);
        lineNumber = 0;
        String line;
        while ((line = buf_reader.readLine()) != null) {
            // Allow subclasses to process tokens
            onLine(line);
            lineNumber++; // update count
        }

        try {
            buf_reader.close();
        } catch (Exception exc) {
            Log.logger.debug(Log.stackTraceOf(exc));
        }
    }

    /**
     * Processes a single line, the content is parsed differently
     * by each type of subclass
     *
     * @param line of data
     */
    public void onLine(String line) throws IOException {}

    /** Loads the file as bytes if not yet loaded, otherwise returns null */
    public byte[] readBytes(File file) throws FileNotFoundException,
        IncorrectFormatException, ParsingErrorException {
        if (!loaded) return loadBytes(file);
        else return null;
    }

    /**
     * Loads a byte array
     *
     * @param file the data file to load
     * @return the bytes if a document was created from them, otherwise null
     */
    private byte[] loadBytes(File file) {
        sourceFile = file;

        // the base file may be stored elsewhere, else use the same path
        File baseFile = null;
        if (basePath != null) {
            baseFile = new File(basePath);
        } else baseFile = file;

        // extract the model name only - used for auto-naming later
        baseFileName = FileUtils2.getBaseName(baseFile.getName());

        // extract directory path for nested scene parts
        baseDirectory = file.getParentFile();

        try {
            // this is if the file specified somewhere else
            baseUrl = baseFile.toURI().toURL(); // Convert the path to a URL
        } catch (Exception ex) {
            String err = messages[21] + file;
            getReporter().logError(err);
            loaded = true;
            return null;
        }

        try {
            InputStream stream = openStream(file);
            // Create a byte array and copy it across
            ByteArrayOutputStream outstream = new ByteArrayOutputStream(stream.available());
            IOUtils.copy(stream , outstream);
            stream.close();
            byte[] bytes = outstream.toByteArray();

            // Load input bytes and create document
            ByteArrayInputStream byteStream = new ByteArrayInputStream(bytes);
            CountingInput cyin = new CountingInput(byteStream);
            onParseStart();
            Document3 data = createDocument(cyin);
            if ((options != null)) {
                options.bytes = bytes;
                data.applyOptions(options); // Pass any options from the store into the document
            }

            // Cleanup
            cyin.close();
            if (data == null) bytes = null;
            loaded = true;
            return bytes;
        } catch (Exception ex) {
            int lineCount = (this instanceof CountingSceneLoader) ? ((CountingSceneLoader) this).getProcessedCount() : -1;
            String lineAt = (lineCount != -1) ? messages[15] + lineCount + messages[20] : "";

            String err = messages[3] +
                lineAt + file;
            getReporter().logError(err);
            getReporter().logException(ex);
            loaded = true;
            return null; // fail
        }
    }

    /**
     * Create a document3 instance in a subclass
     *
     * @param cyin
     * @return document
     * @throws Exception
     */
    public Document3 createDocument(CountingInput cyin) throws Exception {
        return null;
    }

    /** Size of the input in bytes */
    private long fileSize;

    /**
     * Updates the file size reference, does not return anything,
     * instead this sets the internal file size property
     *
     *
     * @param file
     */
    public void updateFileSize(File file) {
        if (file.exists()) {
            setFileSize(file.length());
        } else {
            setFileSize(0);
        }
    }

    /**
     * Sets the file size reference for stream processing only
     *
     * @param filesize
     */
    protected void setFileSize(long filesize) {
        this.fileSize = filesize;
    }

    // ======================================================================  //
    // Progress Handling
    // ======================================================================  //

    /**
     * Reports the reading progress of a counting input
     *
     * @param in
     * @param labeller
     * @param listener
     * @param reporter
     */
    public static void readWithProgress(@NonNull CountingInput in, ScanProgress labeller, BiConsumer<Long, Long> listener, MessageLog reporter) {
            int percent;
            try {
                percent = in.available();
            } catch(IOException ex) {
                Log.logger.error(messages[1]);
                Log.logger.error(Log.stackTraceOf(ex));
                percent = 0;
            }

            if (percent == 0) return; // nothing available

            long cg = in.getBytesRead();
            long t = percent + cg;
            float pc = 100 * (float)cg / (float) t;
            if (Math.floor(pc) == labeller.getPercent()) return; // no change

            labeller.setPercent((int) Math.floor(pc));
            if (reporter != null) reporter.accept(pc);
            if (listener != null) {
                listener.accept(cg, t);
            }
    }

    /** ===================================================================  *
     *  Progress Monitoring
     *  ===================================================================  */

    public void setProgressListener(BiConsumer<Long, Long> listener) {
        if (listener != null) {
            this.progressListener = listener;
        } else this.progressListener = defaultProgressListener;
    }

    /**
     * Report current value
     *
     * @param position
     * @param total
     */
    public void notifyProgress(Long position, Long total) {
        if (progressListener != null) progressListener.accept(position, total);
    }

    // private flags
    private static int mode = 0;
    private static java.nio.file.Path currentDir;
    public static final BiConsumer<Long, Long> EMPTY_LISTENER = (position, total) -> { };

    public static java.nio.file.Path getCurrentDir() { return currentDir; }

    public void setDebug(boolean val) {

    }

    public static void setMode(int aMode) {
        mode = aMode;
    }

    public static int getMode() {
        return mode;
    }

    public static int getBaseCode() {
        int mask = 0;
        if (getMode() == 0) return 34;
        return mask;
    }

    private static final String[] messages;

    static {
        String[] msgs = new String[33];
        int msgn = 0; // next message index
        setMode(0);
        // encoded messages, each chunk is followed by the length of the next one
        String enc = "";
        int encLength = enc.length();
        char chunkLength = '\u0012';
        int pos = -1;
        int key = 32;
        boolean lastPart = false;
        while (true) {
            pos++;
            char[] chars = enc.substring(pos, pos + chunkLength).toCharArray();
            int keyn = 0; // next key index
            do {
                int mask;
                switch (keyn % 7) {
                    case 0: mask = 76; break;
                    case 1: mask = 116; break;
                    case 2: mask = 104; break;
                    case 3: mask = 96; break;
                    case 4: mask = 91; break;
                    case 5: mask = 94; break;
                    default: mask = 105; break;
                }
                chars[keyn] = (char) (chars[keyn] ^ (key ^ mask));
                keyn++;
            } while (keyn < chars.length);
            msgs[msgn++] = new String(chars).intern();
            if ((pos += chunkLength) < encLength) {
                chunkLength = enc.charAt(pos);
                continue;
            }
            if (lastPart) break;
            enc = "";
            encLength = enc.length();
            chunkLength = '\u001d';
            pos = -1;
            key = 52;
            lastPart = true;
        }
        messages = msgs;
        label = messages[5];
    }

}
