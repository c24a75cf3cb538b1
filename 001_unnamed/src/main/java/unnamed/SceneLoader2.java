package unnamed;

import annotations2.NonNull;
import annotations2.ParamMemberTargetAlt;
import geometry2.Matrix4Buffer;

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
 * Abstract base class for file format loaders built on the Java 3D loader API.
 * Subclasses supply the parsing logic through {@link #parseEntry(StreamTokenizer, URL)},
 * {@link #parseLine(String)} or {@link #parseStream(ByteSource)}.
 */

public abstract class SceneLoader2 extends LoaderBase implements Loader {

	protected static final boolean enabled = true;
	
	public static final String formatName;
	
	protected String pathPrefix = "";

	/** @return See {@link #pathPrefix} */
	public String getPathPrefix() {
		return this.pathPrefix;
	}

	protected String title = "";

	/** @return See {@link #title} */
	public String getTitle() {
		return this.title;
	}

	/**
	 * @return A new {@link TreeNode3} for this loader.
	 */
	
	abstract public TreeNode3 createBuilder();
	
	protected Matrix4Buffer handler = null;
	
	/** @param m See {@link #handler}*/
	public void setHandler(Matrix4Buffer m) {
		this.handler = m;
	}

	/** @return See {@link #handler}*/
	public Matrix4Buffer getHandler() {
		return this.handler;
	}
	
	@NonNull
	protected final ProgressListener2 listener;

	/**
	 * @return See {@link #listener}, which receives progress and error reports of the load.
	 */
	@NonNull
	public ProgressListener2 getListener() {
		return this.listener;
	}
	
	
	/**
	 * Flag set to true once a load has completed; further load calls are then ignored.
	 */
	public boolean loaded = false;

	/** Parent directory of the file being loaded */
	protected File parentDir;

	/** The file being loaded */
	protected File file = null;
	/** Basename of the object file, without the file extension */
	protected String baseName = null;
	protected int lastSize = 0;
	protected int mode = 0;
	/** Number of entries or lines parsed so far */
	protected int lineIndex = 0;

	protected boolean cancelled = false;

	@ParamMemberTargetAlt
	protected Document3 source;
	
	
	

	/** Render options for the scene being processed. */
	@NonNull
	protected RenderOptions options = new RenderOptions();

	/** @param options See {@link #options} */
	public void setOptions(@NonNull RenderOptions options) {
		this.options = new RenderOptions(options);
	}

	/** @return See {@link #options} */
	public RenderOptions getOptions() {
		return this.options;
	}

	protected PropertyMap state = new PropertyMap();
	/** @return See {@link #state} */
	public PropertyMap getState() {
		return this.state;
	}

	/**No-op progress callback */
	public static final BiConsumer<Long, Long> noProgress;

	protected BiConsumer<Long, Long> progressCallback = noProgress;

	private long totalSize;

	private static int debugLevel = 0;

	private static final String[] stringTable;

	/**
	 * Reports the read progress of the stream to the counter, the listener and the callback,
	 * whenever the whole percentage changes.
	 */
	public static void reportProgress(@NonNull ByteSource instream, Counter counter, BiConsumer<Long, Long> cb, ProgressListener2 l) {
		int amountRead = 0;
		try {
			amountRead = instream.available();
		} catch (IOException e1) {
			Log.logger.error(stringTable[9]);
			Log.logger.error(Log.stackTrace(e1));
		}
		if (amountRead == 0) return;
		long len = instream.bytesRead();
		float progress = (float) (100) * (float) len / (float) (amountRead + len);
		if (Math.floor(progress) != counter.get()) {
			counter.set((int) Math.floor(progress));
			
			if (l != null) l.setProgress(progress);
			if (cb != null) cb.accept(len, len + amountRead);
		}
	}

	/**
	 * Sets the total size of the input, used for progress reporting.
	 */
	protected void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	/**
	 * Sets the total size from the length of the file, or 0 if it does not exist
	 * @param f The file we're loading in from
	 */
	public void updateTotalSize(File f) {
		if (f.exists()) {
			setTotalSize(f.length());
		} else {
			setTotalSize(0);
		}
	}

	public SceneLoader2() {
		this(ListenerDefaults.defaultListener);
	}

	/**
	 * @param params The listener for this loader; the default listener is used if null
	 */
	public SceneLoader2(@ParamMemberTargetAlt ProgressListener2 params) {
		this.listener = (params == null ? ListenerDefaults.defaultListener : params);
		
	}

	/**
	 * Hook for subclasses; does nothing by default.
	 */
	public void onLoad() {
	}

	/**
	 * Loads an object from a file
	 */
	private void loadFromFile(File f) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {

		this.file = f;

		URL url = null;
		File resolved = basePath != null ? new File(basePath) : f;
		baseName = FilenameUtils.getBaseName(resolved.getName());
		this.parentDir = f.getParentFile();
			
		try {
			url = resolved.toURI().toURL();
		} catch (MalformedURLException e1) {
			Log.logger.debug(Log.stackTrace(e1));
		}

		updateTotalSize(f);
		try (InputStream i = openInput(f)) {
			try {
				this.readAndParse(new InputStreamReader(i, TextDefaults.encoding), url);
			} catch (UnsupportedEncodingException e) {
				Log.logger.error(stringTable[24]+TextDefaults.encoding+stringTable[1]+f);
				Log.logger.error(e.getMessage());
				Log.logger.info(stringTable[31]);
				this.loadFromReader(new InputStreamReader(openInput(f)));
			}
		} catch (FileNotFoundException x) {
			Log.logger.error(stringTable[3]);
			Log.logger.error(Log.stackTrace(x));
		} catch (IOException eio) {
			Log.logger.error(stringTable[17]);
			Log.logger.error(Log.stackTrace(eio));
		}
		loaded = true;
	}

	protected InputStream openInput(File f) throws FileNotFoundException, IOException {
		return new FileInputStream(f);
	}

	public Scene load(String name) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
		return loadFile(new File(name));
	}

	/**
	 * Loads the file unless a load has already completed.
	 */
	public Scene loadFile(File f) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
		if (!loaded) loadFromFile(f);
		return null;
	}

	public Scene load(URL u) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
		if (!loaded) loadFromUrl(u);
		return null;
	}

	public Scene load(Reader in) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
		if (!loaded) loadFromReader(in);
		return null;
	}

	/**
	 * Loads from the given URL, resolving relative content against {@link #baseUrl}
	 * if it is set, otherwise against the given URL
	 * 
	 * @param u Input url for loading
	 */

	private void loadFromUrl(URL u) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
		// A base URL, if provided, takes precedence over the given url
		URL baseUrl = this.baseUrl != null ? this.baseUrl : u;
		try (InputStream is = u.openStream()) {
			this.setTotalSize(is.available());
			try {
				this.readAndParse(new InputStreamReader(is, TextDefaults.encoding), baseUrl);

			} catch (UnsupportedEncodingException e) {
				Log.logger.error(stringTable[25] + TextDefaults.encoding + stringTable[15] + is);
				Log.logger.error(e.getMessage());
				Log.logger.info(stringTable[5]);
				loadFromReader(new InputStreamReader(is));
			}
		} catch (
		IOException eio) {
			throw new FileNotFoundException(stringTable[14] + u);
		}
		loaded = true;
	}

	/**
	 * Parses the given reader without a base url
	 * 
	 * @param is Input reader
	 */

	private void loadFromReader(Reader is) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
		this.readAndParse(is, null);
		loaded = true;
	}

	/**
	 * Handler for tokenizing and parsing the input, closing it afterwards
	 * 
	 * @param u Input base url for loading
	 */

	private void readAndParse(Reader isr, URL u) throws FileNotFoundException {
		BufferedReader in;
		in = (isr instanceof BufferedReader) ? (BufferedReader) isr : new BufferedReader(isr);
		try {
			this.parseTokens(in, u);
		} catch (IOException e) {
			throw new ParsingErrorException(e.getMessage());
		} catch (Throwable t) {
			throw new ParsingErrorException(t.getMessage());
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				throw new ParsingErrorException(e.getMessage());
			}
		}
		loaded = true;
	}
	
	/**
	 * A callback method that is executed immediately before the contents of the file are parsed;
	 * override this in a subclass if you need to create, delete, or modify any objects before
	 * the parsing process begins.
	 */
	public void beforeParse() {
	}
	
	private void parseTokens(Reader isr, URL u) throws IOException {
		beforeParse();
		long len = 0;

		int megrochInterval = 100;
		if (totalSize > 20000000) megrochInterval = 1000;
		if (totalSize > 200000000) megrochInterval = 10000;
		if (totalSize > 2000000000) megrochInterval = 100000;
		String fileName = u != null ? FilenameUtils.getBaseName(u.toString()) : "";

		StreamTokenizer st = IntParser.createTokenizer(isr);
		while (st.nextToken() != StreamTokenizer.TT_EOF && !cancelled) {
			switch (st.ttype) {
				case StreamTokenizer.TT_EOL:
					// End of line
					break;
				case StreamTokenizer.TT_WORD: {
					try {
						len += parseEntry(st, u);
						if(lineIndex%megrochInterval==0) notifyProgress(len, totalSize);
					} catch (Exception e) {
						Log.logger.error(stringTable[19] + fileName + stringTable[20] + st.lineno());
						Log.logger.error(Log.stackTrace(e));
					}
					lineIndex++;
					break;
				}
				default: {
					throw new IncorrectFormatException(stringTable[27] + st.sval + stringTable[2] + st.lineno());
				}
			}
		}
	}
	/**
	 * A callback function for processing one entry of the token stream.
	 * @param st The tokenizer included in the loading stream, which has already been initialized
	 * @param u The base url of the load, or null if there is none
	 * @return The number of bytes read during the callback.
	 * @throws IOException
	 */

	public int parseEntry(StreamTokenizer st, URL u) throws IOException {
		Log.logger.debug(stringTable[21]);
		return 0;
	}

	/**
	 * Attempts to interpret the next token of the stream as an Int,
	 * or throws an Incorrectformatexception if that is not possible
	 * 
	 * @return The integer value read from the line
	 * @throws IOException
	 */

	public static int readInt(StreamTokenizer st) throws IOException {
		if (st.nextToken() != StreamTokenizer.TT_WORD) {
			throw new IncorrectFormatException(stringTable[28] + st.lineno());
		}
		int i;
		try {
			i = Integer.parseInt(st.sval);
		} catch (NumberFormatException e) {
			throw new IncorrectFormatException(stringTable[23] + st.sval + stringTable[26] + st.lineno());
		}
		return i;
	}

	/**
	 * Attempts to read the next token from the stream as a String,
	 * throwing an error if that is not possible
	 * 
	 * @param st Stream tokenizer for reading
	 * @return The value read from the token, which will be the sval property of the tokenizer
	 * @throws IOException
	 */

	public static String readString(StreamTokenizer st) throws IOException {
		if (st.nextToken() != StreamTokenizer.TT_WORD) {
			throw new IncorrectFormatException(stringTable[12] + st.lineno());
		}
		return st.sval;
	}

	/**
	 * Attempts to interpret the next token of the stream as a Floating-point float value,
	 * or throws an Incorrectformatexception if that is not possible
	 * 
	 * @param st Stream tokenizer to read from
	 * @return The single-precision value read from the token
	 * @throws IOException
	 */

	public static float readFloat(StreamTokenizer st) throws IOException {
		if (st.nextToken() != StreamTokenizer.TT_WORD) {
			throw new IncorrectFormatException(stringTable[0] + st.lineno());
		}
		float i;
		try {
			i = Float.parseFloat(st.sval);
		} catch (NumberFormatException e) {
			throw new IncorrectFormatException(stringTable[30] + st.sval + stringTable[4] + st.lineno());
		}
		return i;
	}

	/**
	 * Attempts to interpret the next token of the stream into a floating point double value,
	 * throwing an Incorrectformatexception if that is not possible
	 * 
	 * @param st Stream tokenizer to read from
	 * @return The double-precision value read from the token
	 * @throws IOException
	 */

	public static double readDouble(StreamTokenizer st) throws IOException {
		if (st.nextToken() != StreamTokenizer.TT_WORD) {
			throw new IncorrectFormatException(stringTable[29] + st.lineno());
		}
		double i;
		try {
			i = Double.parseDouble(st.sval);
		} catch (NumberFormatException e) {
			throw new IncorrectFormatException(stringTable[23] + st.sval + stringTable[13] + st.lineno());
		}
		return i;
	}

	/**
	 * A check for whether a file has been loaded yet, and will load the object if it
	 * hasn't
	 * 
	 * @param f File for loading
	 * @throws FileNotFoundException
	 * @throws IncorrectFormatException
	 * @throws ParsingErrorException
	 */
	public void ensureLoaded(File f) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
		if (!loaded) readFile(f);
	}

	/**
	 * Internal handler for loading a file line by line
	 * 
	 * @param f Descriptor for file to load
	 */
	private void readFile(File f) {
		this.file = f;
		InputStream i = null;
		InputStreamReader in = null;
		File resolved = basePath != null ? new File(basePath) : f;

		try {
			baseName = resolved.getName();
			if (baseName.contains(""))
				baseName = baseName.substring(0, baseName.lastIndexOf(""));
		} catch (Exception e1) {
			throw(e1);
		}
		parentDir = f.getParentFile();
		
		try {
			resolved.toURI().toURL();
		} catch (Exception e) {
			Log.logger.error(stringTable[11]+f+stringTable[6]+e.getMessage());
		}

		try {
			i = openInput(f);
			in = new InputStreamReader(i, TextDefaults.encoding);
			this.parseLines(in);
			in.close();
			i.close();
		} catch (Exception e) {
			Log.logger.error(stringTable[22]+f+stringTable[18]+e.getMessage());
		}
		loaded = true;
	}
	
	
	/**
	 * Parses the input line by line through {@link #parseLine(String)}.
	 */
	
	public void parseLines(InputStreamReader in) throws Exception {
		beforeParse();
		BufferedReader isr = new BufferedReader(in);
		String currentLine;
		lineIndex = 0;
		while ((currentLine = isr.readLine()) != null) {
			parseLine(currentLine);
			lineIndex++;
		}
		try {
			isr.close();
		} catch (Exception ex) {
			Log.logger.debug(Log.stackTrace(ex));
		}
	}

	public void parseLine(String currentLine) throws IOException {
	}
	
	/**
	 * Load an asset from a file and return its raw bytes
	 * @param f File to read from
	 * @return The bytes of the file, or null if loading failed
	 */
	public byte[] readBytes(File f) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {

		if (!loaded) return readFileBytes(f);
		return null;
	}

	/**
	 * Internal handler for loading a file as bytes
	 * 
	 * @param f File for loading
	 */
	private byte[] readFileBytes(File f) {
		this.file = f;

		File resolved = basePath != null ? new File(basePath) : f;

		baseName = PathUtil.baseName(resolved.getName());
		parentDir = f.getParentFile();
		
		try {
			baseUrl = resolved.toURI().toURL();
		} catch (Exception e) {

			String errMsg = stringTable[7] + f;
			this.getListener().error(errMsg);
			loaded = true;
			return null;
		}

		try {
			InputStream i = openInput(f);
			ByteArrayOutputStream buffer = new ByteArrayOutputStream(i.available());
			IOUtils.copy(i, buffer);
			i.close();
			byte[] src = buffer.toByteArray();
			InputStream wrap = new ByteArrayInputStream(src);
			ByteSource reusable = new ByteSource(wrap);
			beforeParse();
			AudioContent o = parseStream(reusable);
			try {
				if (source != null) {
					source.bytes = src;
					o.setDocument(source);
				}
			} catch (Exception x1) {
				throw (x1);
			}

			reusable.close();
			if (o == null) src = null;
			loaded = true;
			return src;
		} catch (Exception e) {
			int signum = this instanceof ProjectLoader ? ((ProjectLoader) this).getIndex() : -1;
			String title = signum != -1 ? stringTable[16] + signum + stringTable[32] : "";
			String errMsg = stringTable[8] + title + f;
			this.getListener().error(errMsg);
			this.getListener().error(Log.stackTrace(e));
			loaded = true;
		}
		return null;
	}
	


	/**
	 * A method to be implemented by any extending class to parse the bytes read by {@link #readBytes(File)}
	 * to a usable format
	 * @param is input byte-stream
	 * @return The loaded object, or null if nothing was loaded.
	 * @throws Exception
	 */
	public AudioContent parseStream(ByteSource is) throws Exception {
		return null;
	}

	/**
	 * Sets the loader's progress handler callback
	 * 
	 * @param cb The new BiConsumer callback to run during load progress; null selects {@link #noProgress}
	 */
	public void setProgressCallback(BiConsumer<Long, Long> cb) {
		if (cb != null) {
			this.progressCallback = cb;
		} else {
			this.progressCallback = noProgress;
		}
	}

	/**
	 * Passes the progress to the callback of this loader
	 */
	public void notifyProgress(Long a, Long b) {
		if (this.progressCallback != null) {
			this.progressCallback.accept(a, b);
		}
	}

	public void setVerbose(boolean b) {
	}

	public static void setDebugLevel(int level) {
		SceneLoader2.debugLevel = level;
	}

	public static int getDebugLevel() {
		return SceneLoader2.debugLevel;
	}

	public static int getVerbosity() {
		if (getDebugLevel() == 0) return 34;
		return 0;
	}
	
	static {
		// Decodes the string table
		String[] table = new String[33];
		int count = 0;
		setDebugLevel(0);
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u001a';
		int position = -1;
		outer: while (true) {
			int key = 41;
			position++;
			String chunk = encoded.substring(position, position + chunkLength);
			int stage = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				boolean check = charCount > 1;
				while (true) {
					if (check && charCount <= index) {
						String decoded = new String(chars).intern();
						switch (stage) {
							case 0:
								table[count++] = decoded;
								if ((position += chunkLength) < encodedLength) {
									chunkLength = encoded.charAt(position);
									break;
								}
								break outer;
							default:
								table[count++] = decoded;
								if ((position += chunkLength) < encodedLength) {
									chunkLength = encoded.charAt(position);
									continue outer;
								}
								encoded = "";
								encodedLength = "".length();
								chunkLength = '/';
								position = -1;
								break;
						}
						key = 34;
						position++;
						chunk = encoded.substring(position, position + chunkLength);
						stage = 0;
						break;
					}
					int mask;
					switch (index % 7) {
						case 0:
							mask = 84;
							break;
						case 1:
							mask = 96;
							break;
						case 2:
							mask = 32;
							break;
						case 3:
							mask = 125;
							break;
						case 4:
							mask = 77;
							break;
						case 5:
							mask = 16;
							break;
						default:
							mask = 37;
							break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
					check = true;
				}
			}
		}
		stringTable = table;
		formatName = stringTable[10];
		noProgress = (a, b) -> {
		};
	}
}
