package unnamed;

import annotations.NonNull;
import annotations.NotNull;
import model.Matrix2;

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
 * Abstract base class that provides common functionality for loading Java3D scene files.
 * This class implements the {@link Loader} interface and provides a framework for
 * parsing model files.
 *
 */
public abstract class AbstractSceneLoader extends LoaderBase implements Loader {

    protected static final boolean ENABLED = true;
    /** Empty listener that does nothing when progress is reported. */
    public static final BiConsumer<Long, Long> EMPTY_LISTENER;
    public static final String TAG;

    public String getName(){return name;}
    /** Used as a name for this loader. */
    protected String name = "";
    /**
     * Each loader creates its own node type.
     * @return new node for this loader type
     */
    public abstract Element2 createNode();

    public String getDescription(){return description;}
    /** Text description of this loader. */
    protected String description = "";
    public void setOwner(Matrix2 owner){this.owner = owner;}
    public Matrix2 getOwner(){return owner;}
    /** Owner of this loader. */
    protected Matrix2 owner = null;
    public @NotNull Reporter getConfig() {return config;}
    /** Reporter for messages produced while loading. */
    @NotNull protected final Reporter config;

    /** Set when this loader has finished loading. */
    public boolean loaded = false;
    /** Parent directory of the loaded file. */
    protected File baseDir;
    /** File that is being loaded. */
    protected File sourceFile = null;
    /** Name of the loaded file without its extension. */
    protected String baseName = null;
    protected int count = 0;
    protected int total = 0;
    /** Number of records or lines parsed so far. */
    protected int lineNumber = 0;
    /** Stops token parsing when set. */
    protected boolean stopped = false;
    /** Receives the loaded bytes and is attached to the parsed result. */
    @NonNull protected LoadContext context;

    public void setOptions(@NotNull RenderSettings3 options){this.options = new RenderSettings3(options);}
    public RenderSettings3 getOptions(){return options;}
    /** Options of this loader; setOptions stores a copy. */
    protected @NotNull RenderSettings3 options = new RenderSettings3();
    public Settings2 getRegistry(){return registry;}
    /** Registry of this loader. */
    protected Settings2 registry = new Settings2();
    /** Listener for tracking loading progress. */
    protected BiConsumer<Long, Long> progressListener = EMPTY_LISTENER;

    /**
     * Reports loading progress to the configured reporter and progress listener.
     * This method calculates the percentage of data loaded and updates listeners.
     *
     * @param reader The data input stream being read
     * @param percent Index counter tracking the last reported percentage
     * @param progressListener Optional listener for progress updates
     * @param config Reporter for progress messages
     */
    public static void reportProgress(@NotNull CountingDataInputStream reader, IndexCounter percent, BiConsumer<Long, Long> progressListener, Reporter config) {
        int bytesTotal = 0;
        try {
            bytesTotal = reader.available();
        } catch (IOException e) {
            Log.LOGGER.error(messages[29]);
            Log.LOGGER.error(Log.getStackTrace(e));
        }
        if (bytesTotal == 0) return;
        long bytesProcessed = reader.getPosition();
        long length = bytesTotal + bytesProcessed;
        float percentage = (100f * bytesProcessed) / length;
        if(Math.floor(percentage) == percent.get()) return;
        percent.set((int) Math.floor(percentage));
        if(config != null) config.progress(percentage);
        if(progressListener != null) progressListener.accept(bytesProcessed, length);
    }
    /**
     * @param size Sets size of loaded file in bytes for calculating progress.
     */
    protected void setSize(long size){this.size = size;}
    /** Size of the source file in bytes. */
    private long size;
    private static String currentDir;
    /** Sets the size from the given file, or 0 if the file doesn't exist.
     * @param value absolute or relative path of file*/
    public void prepareFile(File value){
        if(value.exists()) setSize(value.length());
        else setSize(0);
    }

    /**
     * Creates a new SceneLoader with the default logger.
     * Uses ConsoleLogger.INSTANCE as the default configuration logger.
     */
    public AbstractSceneLoader(){
        this(ConsoleLogger.INSTANCE);
    }
    /**
     * Creates a new SceneLoader with the specified logger.
     * @param logger Reporter for displaying loading progress and messages.
     *               If null, defaults to ConsoleLogger.INSTANCE.
     */
    public AbstractSceneLoader(@NonNull Reporter logger){
        this.config = null == logger ? ConsoleLogger.INSTANCE : logger;
    }
    public void onReset(){}

    /**
     * Loads a file, logs I/O errors and marks this loader as loaded.
     * @param file file to load
     * @exception ParsingErrorException If the loader aborts on a parsing error
     */
    private void readFile(File file) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
            sourceFile = file;
            URL tempURL = null;
            File tempFile = basePath != null ? new File(this.basePath) : file;
            baseName = FilenameUtils.getBaseName(tempFile.getName());
            baseDir = file.getParentFile();
            try {
                tempURL = tempFile.toURI().toURL();
            } catch (MalformedURLException ex) {
                Log.LOGGER.debug(Log.getStackTrace(ex));
            }
            prepareFile(file);
            try(InputStream in = openStream(file)) {
                try{parseReader(new InputStreamReader(in, ConfigStrings.defaultLocale), tempURL);}
                catch (UnsupportedEncodingException ex){
                    Log.LOGGER.error(messages[22] + ConfigStrings.defaultLocale + messages[9] + file);
                    Log.LOGGER.error(ex.getMessage());
                    Log.LOGGER.info(messages[6]);
                    readReader(new InputStreamReader(openStream(file)));
                }
            } catch (FileNotFoundException e){
                Log.LOGGER.error(messages[24]);
                Log.LOGGER.error(Log.getStackTrace(e));
            } catch(IOException ex){
                Log.LOGGER.error(messages[5]);
                Log.LOGGER.error(Log.getStackTrace(ex));
            }
            loaded = true;
    }
    /**
     * Opens an input stream for the specified file.
     * Subclasses can override this method to provide custom stream handling.
     *
     * @param file File to open for reading
     * @return Input stream for reading the file
     * @throws FileNotFoundException If the file does not exist
     * @throws IOException If an I/O error occurs while opening
     */
    protected InputStream openStream(File file) throws FileNotFoundException, IOException {
        return new FileInputStream(file);
    }
    /**
     * Loads a scene from the specified file path.
     * This is a convenience method that converts the path to a File object.
     *
     * @param fileName Path to the file to load
     * @return always null
     */
    public Scene load(String fileName) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException{
        return loadFile(new File(fileName));
    }

    /**
     * Loads the specified file unless this loader is already loaded.
     *
     * @param file The file to load
     * @return always null
     */
    public Scene loadFile(File file) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException{
        if (!loaded) readFile(file);
        return null;
    }

    /**
     * Loads from the specified URL unless this loader is already loaded.
     *
     * @param url The URL to load from
     * @return always null
     * @throws FileNotFoundException If the URL cannot be read
     * @throws ParsingErrorException If a parsing error occurs during loading
     */
    public Scene load(URL url) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException{
        if (!loaded) readUrl(url);
        return null;
    }

    /**
     * Loads from the specified reader unless this loader is already loaded.
     *
     * @param reader Reader providing the scene data
     * @return always null
     * @throws ParsingErrorException If a parsing error occurs during loading
     */
    public Scene load(Reader reader) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException{
        if (!loaded) readReader(reader);
        return null;
    }

    /**
     * Internal method to load a scene from a URL.
     * Handles stream management and delegates parsing to parseReader().
     *
     * @param url The URL to load from
     * @throws FileNotFoundException If the URL cannot be read
     * @throws ParsingErrorException If a parsing error occurs during loading
     */
    private void readUrl(URL url) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
            URL tmpBaseUrl = baseUrl != null ? baseUrl : url;
            try(InputStream is = url.openStream()){
                setSize(is.available());
                try{parseReader(new InputStreamReader(is, ConfigStrings.defaultLocale), tmpBaseUrl);}
                catch (UnsupportedEncodingException ex){
                    Log.LOGGER.error(messages[27] + ConfigStrings.defaultLocale + messages[2] + is);
                    Log.LOGGER.error(ex.getMessage());
                    Log.LOGGER.info(messages[21]);
                    readReader(new InputStreamReader(is));
                }
            } catch (IOException ex){
                throw new FileNotFoundException(messages[13] + url);
            }
            loaded = true;
    }
    /** Parses the reader without a base URL and marks this loader as loaded. */
    private void readReader(Reader reader) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException{
        parseReader(reader, null);
        loaded = true;
    }

    /**
     * Parses data from a reader and processes it according to the scene format.
     * Wraps the reader in a BufferedReader if needed and handles errors.
     *
     * @param reader Reader providing the scene data
     * @param baseUrl Base URL for resolving relative references (may be null)
     * @throws FileNotFoundException If the reader cannot provide data
     */
    private void parseReader(Reader reader, URL baseUrl) throws FileNotFoundException {
        if (!(reader instanceof BufferedReader)) reader = new BufferedReader(reader);
        try{
            parseTokens(reader, baseUrl);
        } catch(IOException ie){
            throw new ParsingErrorException(ie.getMessage());
        } catch(Throwable e){
            throw new ParsingErrorException(e.getMessage());
        } finally{
            try{
                reader.close();
            } catch(IOException ex){
                throw new ParsingErrorException(ex.getMessage());
            }
        }
        loaded = true;
    }

    /**
     * Called before parsing begins.
     * Subclasses can override this method to perform any necessary
     * initialization before parsing starts.
     */
    public void onParseStart(){}
    /**
     * Parses the scene data from the input reader using a stream tokenizer.
     * Calls parseRecord() for each word token, skips line ends and rejects other tokens.
     * Reports progress and logs exceptions thrown by parseRecord().
     *
     * @param reader Reader providing the scene data
     * @param baseURL Base URL for resolving relative references (may be null)
     * @throws IOException If an I/O error occurs while reading
     */
    private void parseTokens(Reader reader, URL baseURL) throws IOException {
        onParseStart();
        long current = 0;
        int db = 100;
        if (size > 20000000L) db = 1000;                              // 20 million
        if (size > 200000000L) db = 10000;                 // 200 MB
        if (size > 2000000000L) db = 100000;               // 2 GB
        String baseFileName = baseURL != null ? FilenameUtils.getBaseName(baseURL.toString()) : "";
        StreamTokenizer tokenizer = XmlWriter.createTokenizer(reader);
        nextLine:
        while(tokenizer.nextToken() != StreamTokenizer.TT_EOF && !stopped){
            switch (tokenizer.ttype) {
                case StreamTokenizer.TT_WORD:
                    break;
                case StreamTokenizer.TT_EOL:
                    continue nextLine;
                default:
                    throw new IncorrectFormatException(messages[14] + tokenizer.sval + messages[23] + tokenizer.lineno());
            }
            try{
                current += parseRecord(tokenizer, baseURL);
                if ((lineNumber % db) == 0) notifyProgress(current, size);
            }
            catch(Exception ex){
                Log.LOGGER.error(messages[0] + baseFileName + messages[32] + tokenizer.lineno());
                Log.LOGGER.error(Log.getStackTrace(ex));
            }
            lineNumber++;
        }
    }
    /**
     * Parses a single record of the input stream. The default only logs.
     * @param tokenizer wrapper for tokenized sceneReader
     * @return weight added to the progress
     */
    public int parseRecord(StreamTokenizer tokenizer, URL baseUrl) throws IOException {
        Log.LOGGER.debug(messages[19]);
        return 0;
    }

    /**
     * Reads the next word token as an int.
     */
    public static int readInt(StreamTokenizer tokenizer) throws IOException{
        try{
            if(tokenizer.nextToken() == StreamTokenizer.TT_WORD) return Integer.parseInt(tokenizer.sval);
            throw new IncorrectFormatException(messages[11] + tokenizer.lineno());
        }
        catch (NumberFormatException ex){
            throw new IncorrectFormatException(messages[18] + tokenizer.sval + messages[10] + tokenizer.lineno());
        }
    }
    /**
     * Reads the next word token as a string.
     */
    public static String readString(StreamTokenizer tokenizer) throws IOException {
            if(tokenizer.nextToken() == StreamTokenizer.TT_WORD) return tokenizer.sval;
            throw new IncorrectFormatException(messages[17] + tokenizer.lineno());
    }
    /**
     * Reads the next word token as a float.
     */
    public static float readFloat(StreamTokenizer tokenizer) throws IOException{
        try{
            if (tokenizer.nextToken() == StreamTokenizer.TT_WORD) return Float.parseFloat(tokenizer.sval);
            else throw new IncorrectFormatException(messages[30] + tokenizer.lineno());
        }
        catch (NumberFormatException ex){
            throw new IncorrectFormatException(messages[18] + tokenizer.sval + messages[26] + tokenizer.lineno());
        }
    }
    /**
     * Reads the next word token as a double.
     */
    public static double readDouble(StreamTokenizer tokenizer) throws IOException {
        try{
            if (tokenizer.nextToken() == StreamTokenizer.TT_WORD) return Double.parseDouble(tokenizer.sval);
            else throw new IncorrectFormatException(messages[1] + tokenizer.lineno());
        }
        catch (NumberFormatException ex){
            throw new IncorrectFormatException(messages[8] + tokenizer.sval + messages[20] + tokenizer.lineno());
        }
    }
    /**
     * Loads the file through loadFileContent unless this loader is already loaded.
     * @param file file to load
     */
    public void loadIfUnloaded(File file) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
        if (!loaded) loadFileContent(file);
    }
    /**
     * Loads this loader from a file in the filesystem.
     * @param file a File instance to load from
     */
    private void loadFileContent(File file){
        sourceFile = file;
        File tmpFile = basePath != null ? new File(this.basePath) : file;
        baseName = tmpFile.getName();
        if (baseName.contains(""))
            baseName = baseName.substring(0, baseName.lastIndexOf(""));
        baseDir = file.getParentFile();
        try {
            tmpFile.toURI().toURL();
        }
        catch(Exception ex){
            Log.LOGGER.error(messages[12] + file + messages[28] + ex.getMessage());
        }
        InputStream is = null;
        InputStreamReader reader;
        try{
            is = openStream(file);
            reader = new InputStreamReader(is, ConfigStrings.defaultLocale);
            readReader(reader);
            reader.close();
            is.close();
        }
        catch(Exception ex){
            Log.LOGGER.error(messages[4] + file + messages[7] + ex.getMessage());
        }
        loaded = true;
    }

    public void readLines(InputStreamReader isr) throws Exception {
        onParseStart();
        BufferedReader reader = new BufferedReader(isr);
        String line; lineNumber = 0;
        while((line = reader.readLine()) != null){
            parseLine(line);
            lineNumber++;
        }
        try{reader.close();}
        catch(Exception ex){
            String msg = Log.getStackTrace(ex);
            Log.LOGGER.debug(msg);
        }
    }
    public void parseLine(String line) throws IOException {}

    public byte[] loadFileBytes(File file) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
        if (!loaded) return readBytesFromFile(file);
        return null;
    }


    /** Reads the whole file and parses it from memory; returns the bytes, or null on failure. */
    private byte[] readBytesFromFile(File file){
        sourceFile = file;
        File tmpFile = basePath != null ? new File(this.basePath) : file;
        baseName = FileEntry2.stripExtension(tmpFile.getName());
        baseDir = file.getParentFile();
        try {baseUrl = tmpFile.toURI().toURL();}
        catch(Exception ex){
            String msg = messages[16] + file;
            getConfig().error(msg);
            loaded = true; return null;
        }
        byte[] bytes = null;
        try{
            InputStream is = openStream(file);
            ByteArrayOutputStream baos = new ByteArrayOutputStream(is.available());
            IOUtils.copy(is, baos); is.close();
            bytes = baos.toByteArray();
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            CountingDataInputStream cdis = new CountingDataInputStream(bais);
            onParseStart();
            Item4 scene = parseStream(cdis);
            if (context != null){
                context.data = bytes;
                scene.setContext(context);
            }
            cdis.close();
            if (scene == null) bytes = null;
            loaded = true;
            return bytes;
        }
        catch(Exception ex){
            int procCount = this instanceof BundleLoader ? ((BundleLoader) this).getProcessedCount() : -1;
            String procCountTxt = procCount != -1 ? messages[15] + procCount + messages[25] : "";
            String msg = messages[31] + procCountTxt + file;
            getConfig().error(msg);
            getConfig().exception(ex);
            loaded = true; return null;
        }
    }
    public Item4 parseStream(CountingDataInputStream stream) throws Exception {
        return null;
    }
    public void setProgressListener(BiConsumer<Long, Long> value){
        if(value != null) progressListener = value;
        else progressListener = EMPTY_LISTENER;
    }
    public void notifyProgress(Long current, Long length){
        if(progressListener != null) progressListener.accept(current, length);
    }
    /**
     * Sets verbose mode; does nothing by default.
     * @param active activating verbose mode
     */
    public void setVerbose(boolean active){}
    private static final String[] messages;
    public static void setCurrentDir(String currentDir) {AbstractSceneLoader.currentDir = currentDir;}
    public static String getCurrentDir() {return currentDir;}

    // Decodes the message table.
    static{
        String[] decoded = new String[33];
        int stored = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '\u0014';
        int pos = -1;
        setCurrentDir((String) null);
        int key = 124;
        boolean lastPart = false;
        while (true) {
            String part = data.substring(++pos, pos + partLength);
            char[] chars = part.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: mask = 92; break;
                    case 1: mask = 24; break;
                    case 2: mask = 64; break;
                    case 3: mask = 119; break;
                    case 4: mask = 82; break;
                    case 5: mask = 39; break;
                    default: mask = 26; break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[stored++] = new String(chars).intern();
            if ((pos += partLength) < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            if (lastPart) break;
            data = "";
            dataLength = data.length();
            partLength = '\u001d';
            pos = -1;
            key = 126;
            lastPart = true;
        }
        messages = decoded;
        TAG = messages[3];
        EMPTY_LISTENER = (current, total) -> { };
    }}
