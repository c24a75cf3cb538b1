/*
 * Builds a snapshot archive of a data source next to its file. A line-oriented text header is
 * composed first, then a worker fills a working directory named after the source file and copies
 * the resources it refers to into it. The content is either generated by Detector.buildArchive or
 * written from bytes supplied up front. The directory is then zipped together with the header,
 * deleted, and the zip is moved beside the source file. execute must compose the header before the
 * worker starts, because finalizeFile reads it through getResult. A static table supplies the
 * messages, keys and separators.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import geometry.Transform;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiConsumer;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

/**
 * One task per snapshot; fields are public so callers may fill them directly instead of using the
 * long constructors.
 */
public class SnapshotTask {
	/**
	 * Falls back to AppPaths.getDefault() in composeName when left null, since buildHeader
	 * dereferences it.
	 */
	public AppPaths config;
	public DataSource2 source;
	/**
	 * When null, writeArchive generates it with Detector.buildArchive and stores it here, so a
	 * second run writes the stored bytes instead.
	 */
	private byte[] content;

	@NonNull
	public File sourceFile;

	@Nullable
	public File outputDir;

	@NonNull
	public Log2 reporter;

	public void setReporter( Log2 reporteur ) {

		this.reporter = reporteur;
	}

	public byte[] getContent() {

		return content;
	}

	public void setContent( byte[] contents ) {

		this.content = contents;
	}

	public void addMapping(
				@NonNull Path source,
				Path dest
	) {

		pathMappings.put( source, dest );
	}

	/**
	 * Maps a file to copy to a destination path; writeArchive uses only the destination's parent
	 * as the subdirectory inside the working directory.
	 */
	private Map<Path, Path> pathMappings = new HashMap<>();
	private static final String[] strings;
	public static final Path cacheDir;

	// decodes the string table
	static {

		// Fills the table by reading chunks from a data string. The first chunk length is fixed,
		// and each later length is the character just before its chunk. Each character is XORed
		// with the key combined with one of seven masks picked by index modulo 7. position starts
		// at -1 so the increment before each read skips the length character. When the first
		// string runs out, a second pass runs with its own length and key, and the loop ends when
		// that pass is exhausted.
		String[] decoded = new String[39];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u0010';
		int position = -1;
		int key = 9;
		boolean lastPart = false;

		while ( true ) {

			position++;
			char[] chars = data.substring( position, position + chunkLength ).toCharArray();
			int index = 0;
			do {
				int mask;
				switch ( index % 7 ) {
					case 0:
						mask = 12;
						break;
					case 1:
						mask = 109;
						break;
					case 2:
						mask = 80;
						break;
					case 3:
						mask = 68;
						break;
					case 4:
						mask = 44;
						break;
					case 5:
						mask = 72;
						break;
					default:
						mask = 120;
						break;
				}
				chars[index] = (char)( chars[index] ^ ( key ^ mask ) );
				index++;
			} while ( index < chars.length );

			decoded[count++] = new String( chars ).intern();
			position += chunkLength;
			if ( position < dataLength ) {
				chunkLength = data.charAt( position );
				continue;
			}
			if ( lastPart ) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = '\f';
			position = -1;
			key = 81;
			lastPart = true;
		}

		strings = decoded;
		// Cache location passed to every collectResources call in collectPaths.
		cacheDir = Paths.get( strings[31] );
	}

	public Document5 options;

	/**
	 * Receives a progress value and message; writeArchive installs a listener forwarding to the
	 * reporter when none is set.
	 */
	@Deprecated
	public BiConsumer<Float, String> progressListener;
	public boolean compress;
	@Nullable
	public String title;
	/**
	 * Default session id taken from LicenseCheck; both full constructors overwrite it with their
	 * argument, even a null one.
	 */
	public String sessionId = LicenseCheck.getTertiaryKeyName();
	public String label;
	public String version;
	public Date timestamp;
	public String host;

	private boolean loaded;
	@Nullable
	public Transform meta;
	/**
	 * Header text; composed in ensureResult and zipped with the archive in finalizeFile.
	 */
	private String result;
	/**
	 * Handed to Detector.buildArchive; neither constructor sets it.
	 */
	public boolean force = false;
	/**
	 * Both flags start true in the default constructor and no shown member changes them.
	 */
	private boolean recordPaths;
	private boolean failOnError;

	public SnapshotTask() {

		this.reporter = ComponentFactory2.create( null, strings[0], -1f );
		recordPaths = true;
		failOnError = true;
	}

	public SnapshotTask(
				DataSource2 source,
				AppPaths config,
				File srcFile,
				File outputDir,
				Document5 options,
				BiConsumer<Float, String> progressListener,
				boolean compress,
				String title,
				String sessionId,
				String label,
				String version,
				Date date,
				String host,
				boolean forceOption,
				Transform meta
	) {

		// Runs the default constructor first so the reporter and both flags are set before the
		// fields are copied.
		this();

		this.source = source;
		this.config = config;
		this.sourceFile = Objects.requireNonNull( srcFile );
		this.outputDir = outputDir;
		this.options = options;
		this.progressListener = progressListener;
		this.compress = compress;
		this.title = title;
		this.sessionId = sessionId;
		this.label = label;
		this.version = version;
		this.timestamp = date;
		this.host = host;
		// The force argument lands in loaded, not in the force field; it reaches buildArchive
		// through isLoaded().
		this.setLoaded( forceOption );
		this.meta = meta;
	}

	public SnapshotTask(
				DataSource2 source,
				byte[] content,
				AppPaths config,
				File srcFile,
				File outputDir,
				Document5 options,
				BiConsumer<Float, String> progressListener,
				boolean compress,
				String title,
				String sessionId,
				String version,
				Date date,
				String host,
				Transform meta
	) {

		// This variant takes ready content, so writeArchive writes these bytes instead of
		// generating them; label stays null and loaded stays false.
		this();

		this.source = source;
		this.content = content;
		this.config = config;
		this.sourceFile = Objects.requireNonNull( srcFile );
		this.outputDir = outputDir;
		this.options = options;
		this.progressListener = progressListener;
		this.compress = compress;
		this.title = title;
		this.sessionId = sessionId;
		this.version = version;
		this.timestamp = date;
		this.host = host;
		this.meta = meta;
	}

	/**
	 * Returns the worker's result, or false when the wait is interrupted or the worker throws; on
	 * interruption the thread's interrupt flag is restored.
	 */
	public boolean execute() {

		Settings4[] states = Archive3.getStates();

		if ( source instanceof Document3 ) {

			((Document3)source).initProgress( new AtomicLong(), 1 );
		}

		// Must precede startAsync: the worker reads getResult while finalizing, so the header has
		// to be complete before the worker starts.
		ensureResult();

		CompletableFuture<Boolean> archivei = startAsync();
		boolean result1 = false;
		try {

			// Blocks until writeArchive finishes; an exception inside it arrives here wrapped in
			// ExecutionException.
			boolean result = archivei.get();
			if ( reporter != null ) {

				if ( result ) {
					reporter.info( strings[32] );
					if ( states == null ) {
						return result;
					}
				}
				// Reached on failure and also on success when states is non-null, so a successful
				// run can log both messages.
				reporter.info( strings[35] );
			}
			return result;
		} catch ( InterruptedException ex ) {
			String trace = Arrays.toString( ex.getStackTrace() );

			if ( reporter != null ) {

				reporter.error( trace );
			}
			Thread
				.currentThread()
				.interrupt();
		} catch ( ExecutionException e ) {

			if ( reporter != null ) {

				String trace = Log.stackTrace( e );
				reporter.error( trace );
			}
		}

		return result1;
	}

	/**
	 * Composes the header only once. On the first call it builds the name block and the transform
	 * lines, and returns early when states is null. Otherwise, including when a result was already
	 * set, the signature line is appended again.
	 */
	private void ensureResult() {

		Settings4[] states = Archive3.getStates();

		if ( result == null ) {

			result = composeName();
			collectHeaders();
			if ( states == null ) {
				return;
			}
		}

		result = appendSignature( result, source );
	}

	/**
	 * Decides whether the source is, or for a Document3 contains, a TreeItem and writes the
	 * signature line through appendLine. The holder lets the lambda record the finding, since it
	 * cannot assign a local; once set, remaining parts are skipped cheaply.
	 */
	public static String appendSignature(
				@NonNull String result,
				DataSource2 source
	) {

		Settings4[] states = Archive3.getStates();

		BoolHolder rsHolder = new BoolHolder( false );

		if ( source instanceof Document3 ) {

			((Document3)source)
						.forEachPart(
									x -> {

										if ( rsHolder.get() ) return;

										if ( x instanceof TreeItem ) {
											rsHolder.set( true );
										}
									}
						);
			if ( states == null ) {
				return appendLine( result, strings[29], rsHolder.get() ? "" : "" );
			}
		}

		if ( source instanceof TreeItem ) {

			rsHolder.set( true );
		}

		return appendLine( result, strings[29], rsHolder.get() ? "" : "" );
	}

	/**
	 * Each appendResult call goes through setResult, so the signature line is reapplied after
	 * every appended transform line.
	 */
	public void collectHeaders() {

		// Without options no view transform line is written.
		Transform viewPos = options != null
			? options.getTransform( false )
			: null;
		if ( viewPos != null ) {
			String viewPos1 = MatrixFactory.format( viewPos );
			appendResult( strings[30] + viewPos1 + strings[7] );
		}

		if ( meta != null ) {
			String n = MatrixFactory.format( meta );
			appendResult( strings[8] + n + strings[15] );
		}
	}

	@NonNull
	private String composeName() {

		if ( config == null ) config = AppPaths.getDefault();

		String initialRsult = appendSignature( buildHeader(), source );
		return initialRsult;
	}

	/**
	 * Each line is a table prefix, a value and strings[15], the same line ending that findValue
	 * and appendLine split on.
	 */
	protected String buildHeader() {

		Settings4[] states = Archive3.getStates();

		String placeHolder = config.getDisplayName();
		// When anonymized, the display name stands in for the document name, and below for the
		// version; the host becomes hostInfo().
		String docNamePlaceholder = FeatureFlags2.isAnonymized() ? placeHolder : config.getDocumentName();

		// A missing timestamp means the header shows the time of composition.
		Date date = timestamp == null ? new Date() : timestamp;
		String nd = TimeUtils.formatDateWith( date, strings[19] );

		StringBuilder headerStr = new StringBuilder();
		headerStr
			.append( strings[3] )
			.append(
				FeatureFlags2.isAnonymized() ? hostInfo() : host
			)
			.append( strings[24] )
			.append( LicenseCheck.getSecondaryKeyName() )
			.append( strings[15] );

		headerStr
			.append( strings[12] )
			.append( DomainRegistry.getInstance().getName() )
			.append( strings[15] );

		headerStr
			.append( strings[11] )
			.append( placeHolder )
			.append( strings[15] );
		headerStr
			.append( strings[37] )
			.append(
				FeatureFlags2.isAnonymized() ? placeHolder : version
			)
			.append( strings[15] );

		headerStr
			.append( strings[20] )
			.append( docNamePlaceholder )
			.append( strings[15] );

		headerStr
			.append( strings[9] )
			.append( nd )
			.append( strings[15] );

		if ( options != null ) {
			headerStr
				.append( strings[6] )
				.append( options.getSummary() )
				.append( strings[15] );
			headerStr
				.append( strings[23] )
				.append( options.getDetails( true ) )
				.append( strings[15] );
		}

		headerStr
			.append( strings[13] )
			.append( source.getIdentifier() )
			.append( strings[15] );

		headerStr
			.append( strings[27] )
			.append( source.getRevision() )
			.append( strings[15] );

		// One instant is shared, so a source lacking both dates gets equal modified and created
		// values, written as epoch milliseconds.
		Date now = new Date();
		Date edited = source.getModifiedDate();
		if ( edited == null ) {
			edited = now;
		}

		headerStr
			.append( strings[28] )
			.append( edited.getTime() )
			.append( strings[15] );

		Date created = source.getCreatedDate() != null ? source.getCreatedDate() : now;

		headerStr
			.append( strings[34] )
			.append( created.getTime() )
			.append( strings[15] );

		headerStr
			.append( strings[36] )
			.append( (Feature.Sharing2All.isEnabled()) )
			.append( strings[15] );

		headerStr
			.append( strings[1] )
			.append( title != null ? title : strings[18] )
			.append( strings[15] );

		headerStr
			.append( strings[5] )
			.append( this.sessionId )
			.append( strings[15] );

		String rsString = headerStr.toString();

		// Side effect: while a Settings4 is active, Archive3 is given a new one-element states
		// array.
		if ( Settings4.getActive() != null ) {
			Archive3.setStates( new Settings4[1] );
		}

		return rsString;
	}

	/**
	 * build host info
	 */
	private String hostInfo() {

		return strings[33].concat( FeatureFlags2.getHostName() );
	}

	private CompletableFuture<Boolean> startAsync() {

		// Runs without an explicit executor, so the default executor of CompletableFuture runs
		// writeArchive.
		return CompletableFuture.supplyAsync( this::writeArchive );
	}

	private boolean writeArchive() {

		Settings4[] states = Archive3.getStates();

		// A missing source fails before any directory is created.
		if ( source == null ) return false;

		AppContext3 ctx = AppContext3.getInstance();

		if ( progressListener == null ) {

			// Stored in the field, so later runs reuse this forwarding listener.
			progressListener = reporter::accept;
		}
		FileExtension dataExtension = ReportExporter.DATA_FORMAT;

		// For example "scan.dat" gives base name "scan", and the working directory becomes
		// <dir>/scan.
		String baseName = FilenameUtils.getBaseName( sourceFile.getName() );

		String extension = FilenameUtils.getExtension( sourceFile.getName() );
		if ( CollectionUtils.isEmpty( extension ) ) {
			ReportExporter.ARCHIVE_FORMAT.getName();
		}

		File snapDir = sourceFile.getParentFile();
		// The configured directory wins only when set and its absolute path is non-empty;
		// otherwise the source file's folder is used.
		if ( outputDir != null && !outputDir.getAbsolutePath().equals( "" ) ) {
			snapDir = outputDir;
		}
		// Shadows the field: from here on outputDir is the per-run working directory, which
		// finalizeFile later deletes.
		File outputDir = new File( snapDir, baseName );
		FileUtils2.prepareDirectory( outputDir.toPath(), false );

		if ( content == null ) {

			boolean tintedDoc = source instanceof BaseSolid;

			content
				= Detector.buildArchive(
				source,
				true,
				tintedDoc,
				ctx != null ? ctx.getDirectory() : "",
				outputDir.toPath(),
				baseName,
				dataExtension,
				this.sessionId,
				this.label,
				ctx,
				compress,
				progressListener,
				this.force,
				isLoaded(),
				false
			);

			// Without generated content the run stops here and the working directory is left in
			// place.
			if ( content == null ) {

				if ( reporter != null ) {
					reporter.error( strings[38] );
				}

				Log.LOGGER.error( strings[2] );
				return false;
			}
		} else {

			// only content supplied up front is written here
			File file = new File( outputDir, String.valueOf( dataExtension.toFileName( baseName, false ) ) );

			// Write failures are only reported; the run still goes on to resources and zipping.
			try( FileOutputStream stream = new FileOutputStream( file ) ) {

				stream.write( content );// write to file
			} catch ( FileNotFoundException e ) {

				if ( reporter != null ) {
					reporter.error( strings[21] );
				}
				Log.LOGGER.error( Log.stackTrace( e ) );
			} catch ( IOException e ) {

				if ( reporter != null ) {
					reporter.error( strings[26] );
				}
				Log.LOGGER.error( Log.stackTrace( e ) );
			}
		}

		try {

			// With mappings, each listed file is copied into the working directory, and
			// collectPaths runs only when states is non-null. Without mappings, collectPaths
			// always runs.
			if ( recordPaths ) {

				if ( pathMappings.size() > 0 ) {
					for ( Iterator<Map.Entry<Path, Path>> iterator = pathMappings.entrySet().iterator(); iterator.hasNext(); ) {

						Map.Entry<Path, Path> entry = iterator.next();
						Path source = entry.getKey();
						Path dest = entry.getValue().getParent();
						// Example: mapping a/tex.png to img/tex.png copies the file to
						// <work>/img/tex.png.
						copyResource( source, outputDir.toPath(), dest );
					}
					if ( states != null ) {
						collectPaths( source, sourceFile, outputDir, failOnError );
					}
				} else {

					collectPaths( source, sourceFile, outputDir, failOnError );
				}
			}
			Detector.finishExport( source, outputDir );
		} catch ( Exception ex ) {

			if ( reporter != null ) {
				reporter.error( strings[25] );
			}
			Log.LOGGER.error( Log.stackTrace( ex ) );
			// An exception here skips finalizeFile, so the working directory is not zipped or
			// deleted.
			return false;
		}

		final boolean[] success = {
			finalizeFile(
				sourceFile,// original source file
				getResult(),
				outputDir,
				this.reporter
			)
		};

		return success[0];
	}

	/**
	 * Copies an existing file into a target directory
	 *
	 * @param destDir     file to copy
	 * @param source      base directory of the copy
	 * @param resolvable  sub directory below the base directory, may be {@code null}
	 * @return the relative path of the copy, or {@code null} if the file does not exist
	 */
	public static Path copyResource(
				@NonNull Path destDir,
				@NonNull Path source,
				Path resolvable
	) {

		// Despite the parameter names, destDir is the file copied and source is the base target
		// directory. A copy failure is only logged, and the relative path is still returned.
		Path localName = null;
		File file = destDir.toFile();
		if ( file.exists() ) {
			String filename = file.getName();

			// Relative name inside the target, e.g. resolvable img and file tex.png give
			// img/tex.png.
			localName = resolvable != null
				? resolvable.resolve( filename )
				: Paths.get( filename );

			Path targetHome = resolvable != null ? source.resolve( resolvable ) : source;
			Path targetPath = source.resolve( localName );

			try {
				FileUtils2.createDirectories( targetHome );

				FileUtils.copyFile( file, targetPath.toFile() );
			} catch ( Exception e ) {

				Log.LOGGER.error( strings[4] + destDir + strings[22] + targetPath );
			}
		}

		return localName;
	}

	/**
	 * Gathers resource paths into one map. A BaseSolid fills it itself and returns early when
	 * states is null. A Document3 lets every part add to the same map. The fourth argument is
	 * filled by writeArchive from failOnError.
	 */
	private static Map<Path, Path> collectPaths(
				@NonNull DataSource2 source,
				@NonNull File srcFile,
				@NonNull File outputDir,
				boolean recordPaths
	) {

		Settings4[] states = Archive3.getStates();

		Map<Path, Path> rs = new HashMap<>();

		if ( source instanceof BaseSolid ) {

			BaseSolid document = (BaseSolid)source;
			document
				.collectResources(
					rs, srcFile,
					outputDir.toPath(),
					cacheDir,
					recordPaths
				);

			if ( states == null ) {
				return rs;
			}
		}

		if ( source instanceof Document3 ) {

			((Document3)source)
				.forEachPart(
					x ->
						x.collectResources(
							rs, srcFile,
							outputDir.toPath(),
							cacheDir,
							recordPaths
						)
				);
		}

		return rs;
	}

	/**
	 * Zips the working directory with the header, always deletes the directory, then moves the zip
	 * beside the source file. A failed zip returns false; a failed move returns false and is
	 * logged.
	 */
	public static boolean finalizeFile(
				@NonNull File srcFile,
				String result,
				@NonNull File outputDir,
				Log2 reporter
	) {

		final boolean[] success = { true };

		DefaultFileExtension finalFormat = new DefaultFileExtension( FilenameUtils.getExtension( srcFile.getName() ) );
		// An unrecognised source extension falls back to the archive format.
		if ( CollectionUtils.isUnknown( finalFormat ) ) {
			finalFormat = ReportExporter.ARCHIVE_FORMAT;
		}
		File parentFile = srcFile.getParentFile();
		Path path = outputDir.toPath().toAbsolutePath();

		DefaultFileExtension outputFormat = finalFormat;
		Boolean archiveDataResult =
			ZipUtils
				.zipWithResolver(
					path, result,
					outputFormat,
					reporter != null
				);

		// Deletion happens before the zip result is checked, so the working directory is gone even
		// when zipping failed.
		if ( outputDir.exists() ) {
			FileUtils2.delete( outputDir.toPath(), true );
		}

		if ( !archiveDataResult ) {

			if ( reporter != null ) {
				reporter.error( strings[16] + outputDir );
			}
			return false;
		}
		// The zip is expected at the working directory's path with the format appended. If no such
		// file exists, nothing is moved and true is returned.
		File dataFile = new File( outputDir.getAbsolutePath() + finalFormat );
		if ( dataFile.exists() ) {
			File outputFile = new File( parentFile, dataFile.getName() );
			try {
				// REPLACE_EXISTING overwrites an earlier snapshot of the same name.
				Files.move( dataFile.toPath(), outputFile.toPath(), StandardCopyOption.REPLACE_EXISTING );
			} catch ( IOException e ) {
				success[0] = false;
				if ( reporter != null ) {

					reporter.error( strings[17] + outputFile.toPath() );
				}
				Log.LOGGER.error( Log.stackTrace( e ) );
			}
		}
		return success[0];
	}

	public boolean isLoaded() {

		return loaded;
	}

	public void setLoaded( boolean loaded ) {

		this.loaded = loaded;
	}

	public String getResult() {

		return result;
	}

	/**
	 * Every assignment reapplies the signature line when a source is known, so appendResult keeps
	 * it present.
	 */
	public void setResult( String result ) {

		this.result = result;
		if ( source != null ) {
			this.result = appendSignature( this.result, source );
		}
	}

	/**
	 * With no prior result the concatenation starts from the text "null", so ensureResult composes
	 * the name before appending.
	 */
	public void appendResult( String result ) {

		this.setResult( getResult() + result );
	}

	/**
	 * Returns the value of the first line whose key matches, or null when either argument is null
	 * or no line matches. Lines split on strings[15] and keys on strings[14]. Extra pieces are
	 * rejoined with strings[24], so "k", "a", "b" yields "a", strings[24], then "b".
	 */
	public static String findValue(
				String content,
				String key
	) {

		Settings4[] states = Archive3.getStates();

		if ( content == null || key == null ) return null;

		String[] lines = content.split( strings[15] );
		if ( CollectionUtils.isEmpty( lines ) ) return null;

		for ( String line : lines ) {

			String[] st = line.split( strings[14] );
			if ( CollectionUtils.isEmpty( st ) ) continue;
			if ( key.equals( st[0].trim() ) ) {

				String value = st[1].trim();
				for ( int i = 2; i < st.length; i++ ) {

					String string = st[i];
					value += strings[24] + string;
				}
				return value;
			}
		}

		return null;
	}

	/**
	 * Append argument at section
	 */
	public static String appendLine(
				String content,
				@NonNull String key,
				@NonNull String arg
	) {

		// The key and argument become one line joined by strings[10]. Empty content yields just
		// that line, returning early when states is null.
		Settings4[] states = Archive3.getStates();

		final String ending = strings[15];

		String newLine = key + strings[10] + arg + ending;

		String result;

		if ( CollectionUtils.isEmpty( content ) ) {
			result = newLine;
			if ( states == null ) {
				return result;
			}
		}

		String[] lines = content.split( ending );
		if ( lines == null || lines.length == 0 ) {
			result = content + newLine;
			if ( states == null ) {
				return result;
			}
		}

		result = "";
		boolean keyFound = true;
		String line;
		// When states is null, lines with other keys are kept as they are and each matching line
		// is replaced by newLine. keyFound is cleared on a replacement, so newLine is appended at
		// the end only when no line matched. A line counts only when splitting it on strings[24]
		// gives exactly two pieces.
		for ( String aReport : lines ) {

			line = aReport;
			String[] st = line.split( strings[24] );
			String currentKey = st != null && st.length == 2 ? st[0].trim() : null;
			if ( !key.equals( currentKey ) ) {
				result += line + ending;
				if ( states == null ) {
					continue;
				}
			}
			result += newLine;
			keyFound = false;
		}

		if ( keyFound ) result += newLine;

		return result;
	}


}
