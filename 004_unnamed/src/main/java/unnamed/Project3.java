/*
 * Models a project whose descriptive fields come from a config file (GuardRegistry) and which can
 * be bound to a license or an install record. Config is loaded lazily from the project directory
 * by getOrLoadConfig, and reloadState then copies its fields into this object; saveTo and
 * installTo write them back through a fresh GuardRegistry. The tempPath field is set only while
 * installTo(task, path) runs, and during that time it redirects saveTo to the install path.
 * License data (load, setSourceSettings) and install data (setInstallInfo) fill the same enabled,
 * locked, scheme, token and login fields that getUrl and the decryption in wrapInput read.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

/**
 * Represents a MYP project, including the methods to deal with secured projects.
 */
public class Project3
		extends Project2 implements OutputSettings, IndexedItem {

	/**
	 * Assigned at the end of the static block from the string table, so the table must be built
	 * first.
	 */
	public static final Path DEFAULT_PATH;

	private Date date = null;
	private String name = "", summary = "", subtitle = "";
	private String origin = null;
	/**
	 * Null until loadConfig runs; getFile, hasFile, replaceTokens and getProperties all treat null
	 * as no config.
	 */
	private GuardRegistry config;
	private final ChangeTracker changeTracker = new ChangeTracker();
	/**
	 * Non-null only after a license is applied; setInstallInfo clears it again.
	 */
	private LicenseManager sourceSettings = null;

	public static final String DEFAULT_FILE_NAME;
	protected boolean enabled = false, locked = false;
	protected String baseUrl = null, scheme = null, token = null;
	protected String loginUrl = null;
	/**
	 * Non-null only during installTo(task, path), which always resets it in its finally block.
	 */
	private Path tempPath = null;

	private InstallInfo installInfo = null;

	private File primaryFile = null;
	private File secondaryFile = null;

	private static final String[] STRINGS;

	// Decodes the obfuscated string table
	static {
		// Builds STRINGS by cutting the data into segments and XOR-ing each char with key ^ mask,
		// where the mask cycles over seven positions. The char just after a segment gives the next
		// segment's length. When the first block runs out, a second block is read with its own key
		// and first length, and then the loop stops.
		String[] decoded = new String[ 34 ];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int segmentLength = 24;
		int offset = -1;
		int key = 103;
		boolean lastBlock = false;
		while( true ) {
			offset++;
			char[] chars = data.substring( offset, offset + segmentLength ).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch( pos % 7 ) {
				case 0:
					mask = 90;
					break;
				case 1:
					mask = 36;
					break;
				case 2:
					mask = 127;
					break;
				case 3:
					mask = 84;
					break;
				case 4:
					mask = 48;
					break;
				case 5:
					mask = 76;
					break;
				default:
					mask = 36;
					break;
				}
				chars[ pos ] = (char) ( chars[ pos ] ^ ( key ^ mask ) );
				pos++;
			} while( pos < chars.length );
			// Interned so that equal table entries share one instance.
			decoded[ count++ ] = new String( chars ).intern();
			offset += segmentLength;
			if( offset < dataLength ) {
				segmentLength = data.charAt( offset );
				continue;
			}
			if( lastBlock ) {
				break;
			}
			data = "";
			dataLength = data.length();
			segmentLength = 15;
			offset = -1;
			key = 112;
			lastBlock = true;
		}
		STRINGS = decoded;
		DEFAULT_FILE_NAME = STRINGS[ 6 ];
		DEFAULT_PATH = Paths.get( STRINGS[ 10 ] );
	}

	public Project3( String inputString ) {
		this( (Path) null );
		try {
			config = null;

			// Keeps the whole input; getRemainingInput hands it back unchanged.
			parseInput( inputString );

			String remainingString = getRemainingInput();
			if( !remainingString.contains( "" ) ) {
				Log.logger.error( STRINGS[ 24 ] + remainingString + "" );
				return;
			}
			if( !remainingString.equals( "" ) ) {
				// The whole remaining text is used as the key first; it is replaced by the second
				// field once the fields are parsed.
				setKey( remainingString );
				String[] projectData = remainingString.split( Pattern.quote( "" ) );
				if( projectData.length > 0 ) {
					setFormat( projectData[ 0 ] );

					// Only one format value continues past this point; for any other, the project
					// keeps just the format and the full-text key.
					if( !getFormat().equals( "" ) ) {
						return;
					}

					setKey( projectData[ 1 ] );
					setTitle( projectData[ 2 ] );
					String dateData = projectData[ 3 ];

					// The date field is split by position. For "ABCDEFGHIJKL" (12 chars) this
					// gives "ABCD", then "EFGHIJ" as the version and "KL" as the revision. An
					// 8-char field yields an empty version and an empty revision.
					String oldFormat = dateData.length() > 3 ? dateData.substring( 0, 4 ) : dateData;
					String longFormat = dateData.length() > 9 ? dateData.substring( 4, 10 ) : "";
					String shortFormat = dateData.length() > 10 ? dateData.substring( 10, dateData.length()
					) : "";

					setVersion( longFormat );
					setRevision( shortFormat );
				} else {
					Log.logger.error( STRINGS[ 23 ]
							+ remainingString + "" );
				}
			}
		} catch( Exception e ) {
			Log.logger.error( STRINGS[ 23 ]
					+ getRemainingInput() + "" );
		}
		return;
	}

	public Project3( String name, Path path ) {
		super( name, path, false );
	}

	public Project3( String name, Path path, boolean present ) {
		super( name, path, present );
	}

	public Project3( Path path ) {
		this( "", path );
	}

	private void setLocked( boolean state ) {
		locked = state;
	}

	public void setEnabled( boolean state ) {
		enabled = state;
	}

	private void setScheme( String newScheme ) {
		scheme = newScheme;
	}

	private void setToken( String newToken ) {
		token = newToken;
	}

	public void setLoginUrl( String url ) {
		loginUrl = url;
	}

	public void setBaseUrl( String url ) {
		baseUrl = url;
	}

	/**
	 * True once a license or install record enabled the project, or when the secured file is
	 * present on disk.
	 */
	public boolean isAvailable() {
		return enabled || isInstalled();
	}

	public boolean isLocked() {
		return locked;
	}

	public String getScheme() {
		return scheme;
	}

	public String getToken() {
		return token;
	}

	public String getLoginUrl() {
		return loginUrl;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	/**
	 * Returns the date of this document.
	 *
	 * @return date
	 */
	public Date getDate() {
		return date;
	}

	/**
	 * Sets the date of this document (but does not save!).
	 *
	 * @param date date, may be {@code null}
	 */
	public void setDate( Date date ) {
		this.date = date;
	}

	/**
	 * Returns the summary of this document.
	 *
	 * @return summary
	 */
	public String getSummary() {
		return summary;
	}

	/**
	 * Sets the summary of this document.
	 *
	 * @param summary new summary
	 */
	public void setSummary( String summary ) {
		this.summary = summary;
	}

	/**
	 * Returns the subtitle of this document.
	 *
	 * @return subtitle
	 */
	public String getSubtitle() {
		return subtitle;
	}

	/**
	 * Sets the subtitle of this document.
	 *
	 * @param subtitle new subtitle
	 */
	public void setSubtitle( String subtitle ) {
		this.subtitle = subtitle;
	}

	/**
	 * Returns the origin of this document
	 *
	 * @return project origin
	 */
	public String getOrigin() {
		return origin;
	}

	/**
	 * Sets the origin of this document.
	 *
	 * @param theOrigin new origin
	 */
	public void setOrigin( String theOrigin ) {
		origin = theOrigin;
	}

	/**
	 * Returns a file handle for the main file attached to this project.
	 *
	 * @return primary file
	 */
	public File getPrimaryFile() {
		return primaryFile;
	}

	/**
	 * Sets the file handle for the main file attached to this project.
	 *
	 * @param newFile new file handle
	 */
	public void setPrimaryFile( File newFile ) {
		primaryFile = newFile;
	}

	/**
	 * Returns a file handle for the other file attached to this project.
	 *
	 * @return other file
	 */
	public File getSecondaryFile() {
		return secondaryFile;
	}

	/**
	 * Sets the file handle for the other file attached to this project.
	 *
	 * @param newFile new file handle
	 */
	public void setSecondaryFile( File newFile ) {
		secondaryFile = newFile;
	}

	@Override
	public boolean isInstalled() {
		// The first answer is cached for the object's lifetime, so files created or deleted later
		// do not change it.
		if( cached == null ) {
			cached = checkInstalled();
		}
		return cached;
	}

	private Boolean cached = null;

	@NotNull
	private Boolean checkInstalled() {
		File major = ItemIndex.getSecuredFile( (IndexedItem) this );
		File minor = ItemIndex.getPlainFile( this, false );
		if( major.exists() ) {
			if( sourceSettings == null )
				Log.logger.warn( STRINGS[ 14 ] + major.toString() + STRINGS[ 33 ] );
			return true;
		} else if( minor.exists() ) {
			return false;
		}
		Log.logger.warn( STRINGS[ 3 ] + minor.toString() + STRINGS[ 27 ] );
		return false;
	}

	@Override
	public InputStream wrapInput( InputStream rawStream )
			throws CryptoException {
		// Decrypts with the URL from getUrl, so the login and base URLs must be set before a
		// secured stream is read; otherwise the raw stream passes through.
		return isInstalled() ? AesStreamCipher.decrypt( getUrl(),
				rawStream ) : rawStream;
	}

	@Override
	public Path getTempPath() {
		return tempPath;
	}

	private void setTempPath( Path newPath ) {
		tempPath = newPath;
	}

	@Override
	public int hashCode() {
		// Built only from the class name and the path.
		return ( getClass().getCanonicalName() + STRINGS[ 31 ] + getPath() ).hashCode();
	}

	@Override
	public boolean equals( Object o ) {
		if( o instanceof Project3 ) {
			String projectName = fileName;
			Project3 sad = (Project3) o;
			// Equal only when this project has a non-blank file name that matches the other's and
			// both paths are equal; a blank name makes the project unequal even to itself.
			return !( CollectionUtils.isBlank( projectName ) || !projectName.equals( sad.getFileName( false ) ) || !getPath().equals
					( sad.getPath() ) );
		} else {
			return false;
		}
	}

	public GuardRegistry getConfig() {
		return config;
	}

	// what the licence check reads of the project, as the project keeps it (none kept: null)
	public Path DEFAULT_PATH() {
		return DEFAULT_PATH;
	}

	public String token() {
		return token;
	}

	// the path of the project's config file as text
	public String config() {
		File file = getFile();
		return file == null ? null : file.getPath();
	}

	public Path workingPath() {
		return getRootPath();
	}

	// whether the config differs from the one last loaded or saved
	public ChangeTracker getChangeTracker() {
		// Points the tracker at the current config on every call, so it compares the config this
		// project holds right now.
		changeTracker.current = config;
		return changeTracker;
	}

	/**
	 * Returns the config of this project, loading it if necessary.
	 *
	 * @return config, may be {@code null} if something went wrong
	 */
	public GuardRegistry getOrLoadConfig() {
		if( config == null ) {
			// Loads from the project directory only once; later calls reuse the same config.
			loadConfig( directory );
		}
		// Runs even when the config was already loaded, so every call clears the changed flag.
		getChangeTracker().setChanged( false );
		return config;
	}

	@Override
	public void execute( boolean firstFlag, boolean secondFlag, boolean thirdFlag, @Nullable BackgroundTask2 action,
	                     int requiredState ) {
		// Makes sure the config is loaded before the inherited execution runs.
		getOrLoadConfig();
		super.execute( firstFlag, secondFlag, thirdFlag, action, requiredState );
	}

	public boolean loadConfig( Path path ) {
		if( CollectionUtils.isMissing( path ) ) {
			return false;
		}
		// The file may not exist yet; in that case nothing is copied in, but true is still
		// returned.
		config = new GuardRegistry( path.toFile(), true, isSiteProject() );
		if( hasFile() ) {
			// false: the freshly built config is read as it is, without a second reload from disk.
			reloadState( false );
			File file = getFile();
			// An outdated config file is rewritten at once in the mode that matches the project
			// kind.
			if( !ReportWriter.INSTANCE.isCurrent( file ) ) {
				Log.logger.info( STRINGS[ 21 ]
				                 + file );
				if( isSiteProject() ) {
					saveTo( directory, ExportMode.SITE_MYP );
				} else {
					saveTo( directory, ExportMode.MYP );
				}
			}
		}

		return true;
	}

	private boolean validateFile( File file ) {
		// Missing gives false and current gives true. An outdated file is deleted, and the method
		// fails only when that delete fails; an absent file counts as success.
		if( CollectionUtils.isMissingFile( file ) ) {
			return false;
		} else if( ReportWriter.INSTANCE.isCurrent( file ) ) {
			return true;
		}
		Log.logger.info( STRINGS[ 26 ]
		                 + file );
		if( file.exists() && !Files2.delete( file ) ) {
			Log.logger.warn( STRINGS[ 16 ]
			                 + file );
			return false;
		}
		return true;
	}

	public File getFile() {
		return config == null ? null : config.getFile();
	}

	public boolean hasFile() {
		return getFile() != null;
	}

	@Override
	public String replaceTokens( String value ) {
		if( config == null ) {
			return value;
		}
		// Metadata is substituted before project data, so project-data keys are also matched in
		// text that metadata inserted; only String-to-String entries are used.
		Iterator<?> metaData = config.getMetaData().entries().iterator();
		while( metaData.hasNext() ) {
			Map.Entry<?, ?> entry = (Map.Entry<?, ?>) metaData.next();
			Object k = entry.getKey();
			Object v = entry.getValue();
			if( k instanceof String && v instanceof String ) {
				value = value.replace( ""
						+ (String) k
						+ "", (String) v );
			}
		}
		Iterator<?> projectData = config.getProjectData().entries().iterator();
		while( projectData.hasNext() ) {
			Map.Entry<?, ?> entry = (Map.Entry<?, ?>) projectData.next();
			Object k = entry.getKey();
			Object v = entry.getValue();
			if( k instanceof String && v instanceof String ) {
				value = value.replace( ""
						+ (String) k
						+ "", (String) v );
			}
		}
		return super.replaceTokens( value );
	}

	@Override
	public String getProperty( String key ) {
		// Switching on hashCode picks a candidate, and the equals check keeps a different key with
		// the same hash from matching. Unmatched keys go to the inherited lookup.
		switch( key.hashCode() ) {
		case -971477137:
			if( !key.equals( STRINGS[ 5 ] ) ) {
				break;
			}
			return getComment();
		case -461689289:
			if( !key.equals( STRINGS[ 2 ] ) ) {
				break;
			}
			return DateUtils.formatDateWith( getCreated(), STRINGS[ 17 ] );
		default:
			break;
		}
		return super.getProperty( key );
	}

	@Override
	public void setProperty( String key, String val ) {
		// Two keys set the comment (via break to the last line) and two set the created date; a
		// hash match whose key differs, and any other key, goes to the inherited setter.
		switch( key.hashCode() ) {
		case -1201678255:
			if( !key.equals( STRINGS[ 19 ] ) ) {
				super.setProperty( key, val );
				return;
			}
			break;
		case -971477137:
			if( !key.equals( STRINGS[ 18 ] ) ) {
				super.setProperty( key, val );
				return;
			}
			break;
		case -461689289:
			if( !key.equals( STRINGS[ 29 ] ) ) {
				super.setProperty( key, val );
				return;
			}
			setCreated( val );
			return;
		case 1911252889:
			if( !key.equals( STRINGS[ 32 ] ) ) {
				super.setProperty( key, val );
				return;
			}
			setCreated( val );
			return;
		default:
			super.setProperty( key, val );
			return;
		}
		setComment( val );
	}

	public boolean isVerified() {
		return ProjectVerifier.verify( this );
	}

	public boolean fileExists() {
		Path path = getPath();
		return !CollectionUtils.isMissing( path ) && path.toFile().exists();
	}

	private void reloadState( boolean useProject ) {
		// Returns without change when there is no config or its file is absent.
		if( config == null ) {
			return;
		} else if( config.getFile() == null || !config.getFile().exists() ) {
			return;
		}
		// true rereads the config and its metadata from disk before copying.
		if( useProject ) {
			config.reload();
			config.reloadMeta();
		}
		// The file name is read before the setters run and is applied last.
		String fileHash = config.getFileName();
		setKey( config.getKey() );
		setTitle( config.getTitle() );
		setAuthor( config.getAuthor() );
		setDescription( config.getDescription() );
		setIcon( config.getIcon() );
		setCategory( config.getCategory() );
		setLanguage( config.getLanguage() );
		setOrigin( config.getOrigin() );
		setSummary( config.getSummary() );
		setVersion( config.getVersion() );
		if( !isSiteProject() ) {
			setCopyright( config.getCopyright() );
		}
		setPublisher( config.getPublisher() );
		setRevision( config.getRevision() );
		setLicense( config.getLicense() );
		setKeywords( config.getKeywords() );
		setHomepage( config.getHomepage() );
		setContact( config.getContact() );
		setNotes( config.getNotes() );
		setLocale( config.getLocale() );
		setEdition( config.getEdition() );
		setTheme( config.getTheme() );
		setSeries( config.getSeries() );
		setGroup( config.getGroup() );
		setModified( DateUtils.toDate( config.getModified() ) );
		setLocked( config.isLocked() );
		setEnabled( config.isEnabled() );
		setDirty( config.isDirty() );
		setFileName( fileHash );
	}

	@Override
	public Access getStatus() {
		// Auto-export defaults to false when the context has no value.
		boolean autoExport = AppContext4.getValue( AppContext4::isAutoExport,
				false );
		return autoExport ? Access.ENABLED : Access.READ_ONLY;
	}

	public boolean saveTo( Path root,
	                       ExportMode mode ) {
		Path templatePath = getTempPath();
		String fileHash = getFileName( true );
		// Redirects to the temp path only when one is set, a file name is known and the root is
		// not already that path. This is how installTo(task, path) sends its saveDefault to the
		// install path.
		if( !CollectionUtils.isMissing( templatePath )
		    && !CollectionUtils.isBlank( fileHash ) && !root.toString().equals( templatePath.toString() ) ) {
			root = templatePath;
			setLocked( getContext().isLockByDefault() );
			setModified( new Date() );
			// Answering No gives the project a new time-based name instead of keeping the current
			// one.
			if( JOptionPane.showConfirmDialog( null, new TextLabel( STRINGS[ 9 ] ), STRINGS[ 0 ],
					JOptionPane.YES_NO_OPTION )
			    == JOptionPane.NO_OPTION ) {
				setFileName( createFileName( KeyKind.MY_SURVEY,
						true ) );
			}
		}
		File targetFile = root.resolve( mode.getFileName() ).toFile();
		GuardRegistry exportConfig = new GuardRegistry( targetFile, false, isSiteProject() );
		// Reapplies the name read at the start, before any rename the dialog caused.
		if( !isNamed() ) {
			Log.logger.info( STRINGS[ 7 ]
                + fileHash );
			setFileName( fileHash );
		}
		// The directory is prepared only after a successful save.
		if( !exportConfig.save( this, targetFile, mode ) ) {
			return false;
		}
		prepareDir( root );
		return true;
	}

	private void prepareDir( Path root ) {
		if( isSiteProject() ) {
			AppContext2.initFolder();
		} else {
			// Only non-site projects check their folder, and the result of that check is not used.
			validateFile( root.resolve( AppContext2.getFolderName() ).toFile() );
		}
	}

	@Override
	public boolean installTo( @NotNull BackgroundTask2 task, Path path ) {
		try {
			setTempPath( path );
			if( !super.installTo( task, path ) ) {
				return false;
			}
			// Captured before saving, because saveTo may rename the project.
			String fileHash = currentFileName();
			setAccess( Access.READ_ONLY );
			saveDefault();
			String hash = currentFileName();
			task.getLog().info( STRINGS[ 1 ] + hash );
			// Sets the blank name back only when there was none before the install.
			if( CollectionUtils.isBlank( fileHash ) ) {
				setFileName( fileHash );
			}
			return true;
		} catch( Exception outer ) {
			task.getLog().error( STRINGS[ 4 ]
			                                             + outer.getMessage() );
			return false;
		} finally {
			setTempPath( (Path) null );
		}
	}

	@Override
	public boolean saveDefault() {
		return saveTo( directory, ExportMode.MYP );
	}

	public String getUrl() {
		// In debug mode, a missing login URL is replaced by a fixed table entry.
		if( DebugFlags.isDebug() && getLoginUrl() == null ) {
			return STRINGS[ 30 ];
		}
		final String scheme = getLoginUrl();
		// The login URL comes first and the base URL, if set, is appended; otherwise nothing is
		// appended.
		return scheme + ( getBaseUrl() != null ? getBaseUrl() : "" );
	}

	public InstallInfo getInstallInfo() {
		return installInfo;
	}

	/**
	 * newInfo must be non-null. Any attached license is dropped and the project is marked dirty.
	 * The base URL is left as it was.
	 */
	public void setInstallInfo( InstallInfo newInfo ) {
		installInfo = newInfo;
		setEnabled( true );
		setSecondaryFile( newInfo.getFile() );
		sourceSettings = null;
		setLocked( newInfo.isLocked() );
		setScheme( newInfo.getScheme() );
		setToken( newInfo.getToken() );
		setLoginUrl( newInfo.getLoginUrl() );
		setDirty( true );
	}

	@Override
	public boolean load( AppSettings settings )
			throws LocalizedException {
		// Only Settings2 is handled; any other settings return false and leave the project
		// unchanged.
		if( (Object) settings instanceof Settings2 ) {
			LicenseValidator2 validator = new LicenseValidator2( null, settings,
					this );
			if( !validator.validate() ) {
				// A failed validation is reported as an exception, not as false.
				throw new LocalizedException( this );
			}
			setSourceSettings( validator.getLicense() );
			return true;
		}
		return false;
	}

	public LicenseManager getSourceSettings() {
		return sourceSettings;
	}

	public void setSourceSettings( LicenseManager newSettings ) {
		sourceSettings = newSettings;
		// Null only clears the reference; the enabled, lock and URL fields keep the values they
		// had.
		if( sourceSettings != null ) {
			setEnabled( true );
			setPrimaryFile( newSettings.getFile() );
			setLocked( newSettings.isLocked() );
			setBaseUrl( newSettings.getBaseUrl() );
			setScheme( newSettings.getScheme() );
			setToken( newSettings.getToken() );
			setLoginUrl( newSettings.getLoginUrl() );
		}
	}

	public static Project3 of( Path key, boolean loadConfiguration ) {
		File file = key.toFile();
		boolean exists = file.exists();
		// An existing plain file is replaced by its folder; a directory or a path that does not
		// exist is used as given. For example, an existing "/a/b/x.myp" gives "/a/b".
		Path dir = !file.isDirectory() && exists ? key.getParent() : key;
		// A folder that qualifies as a project directory gets that subtype, and loadConfiguration
		// is ignored for it.
		if( ProjectDirectory.isProjectDirectory( dir ) ) {
			return new ProjectDirectory( dir );
		}
		Project3 project = new Project3( dir );
		if( loadConfiguration ) {
			project.getOrLoadConfig();
		}
		return project;
	}

	// the descriptive fields the project's config carries (reloadState copies them in)
	private final Map<String, String> metadata = new HashMap<>();
	// GUESS: nothing marks a project as a site project yet
	private boolean siteProject = false;
	private String input = "";

	/**
	 * Each setter overwrites its fixed key in metadata, and null values are stored as they are.
	 */
	public void setAuthor( String value ) { metadata.put( "author", value ); }
	public void setDescription( String value ) { metadata.put( "description", value ); }
	public void setIcon( String value ) { metadata.put( "icon", value ); }
	public void setCategory( String value ) { metadata.put( "category", value ); }
	public void setLanguage( String value ) { metadata.put( "language", value ); }
	public void setCopyright( String value ) { metadata.put( "copyright", value ); }
	public void setPublisher( String value ) { metadata.put( "publisher", value ); }
	public void setLicense( String value ) { metadata.put( "license", value ); }
	public void setKeywords( String value ) { metadata.put( "keywords", value ); }
	public void setHomepage( String value ) { metadata.put( "homepage", value ); }
	public void setContact( String value ) { metadata.put( "contact", value ); }
	public void setNotes( String value ) { metadata.put( "notes", value ); }
	public void setLocale( String value ) { metadata.put( "locale", value ); }
	public void setEdition( String value ) { metadata.put( "edition", value ); }
	public void setTheme( String value ) { metadata.put( "theme", value ); }
	public void setSeries( String value ) { metadata.put( "series", value ); }
	public void setGroup( String value ) { metadata.put( "group", value ); }

	public boolean isSiteProject() {
		return siteProject;
	}

	// GUESS: the input's layout is in the hidden table, so nothing of it is consumed: all of it remains
	private void parseInput( String inputString ) {
		input = inputString == null ? "" : inputString;
	}

	private String getRemainingInput() {
		return input;
	}

	// GUESS: the flag is not read
	public String getFileName( boolean flag ) {
		return fileName;
	}

	public String currentFileName() {
		return fileName;
	}

	// a new file name of the kind; unique adds the time (GUESS)
	public String createFileName( KeyKind kind, boolean unique ) {
		String base = kind.name().toLowerCase();
		return unique ? base + "-" + System.currentTimeMillis() : base;
	}

	public AppContext4 getContext() {
		return AppContext4.getInstance();
	}

	public Path getDataDirectory() {
		return directory;
	}

	// GUESS: a project publishes next to its data first; the default is the projects' default folder
	@Override
	public Path getOutputPath() {
		return getDataDirectory();
	}

	@Override
	public Path getDefaultPath() {
		return DEFAULT_PATH;
	}

	public void setUpdating( boolean state ) {
		updating = state;
	}

	public final boolean isNamed() {
		// Blank names and the table's reserved name both count as unnamed.
		return !CollectionUtils.isBlank( fileName )
		       && !STRINGS[ 22 ].equals( fileName );
	}

	@Override
	protected void updateMetadata( @NotNull Annotation2 sad, @Nullable AnchorLink link ) {
		// Nothing is updated without a link.
		if(link==null)return;
		Settings3 settings = link.getSettings();
		Object stored = settings.getObject( STRINGS[ 28 ] );
		// Options stored in the link's settings take priority over the annotation's own options.
		if( !( stored instanceof Options ) ) {
			stored = sad.getOptions();
		}
		if( stored instanceof Options ) {
			Options options = (Options) stored;
			settings.set( STRINGS[ 13 ], options );
			settings.set( STRINGS[ 20 ], (Object) options.getId()
			                                             .toString() );
			link.setLabel( options.getLabel( false ) );
			link.putMeta( MetaKey.MODIFIED,
					options.getDate(
					false ).getTime(), false );
			link.putMeta( MetaKey.CONTENT,
					(Object) options.getContent(), false );
			// Only this last entry passes true, while the first two pass false.
			link.putMeta( MetaKey.SAVED,
					options.getDate(
					false ).getTime(), true );
			link.markChanged( ChangeType.GROUP_MODIFIED_LIGHT, false, Scope.globally );
			long now = link.getModifiedTime();
			// With exactly one child, that child's modified time is used instead of the link's.
			if( link.getChildCount() == 1 ) {
				now = link.getChild( 0 ).getModifiedTime();
			}
			options.setTimestamp( now );
			options.setStatus( Status.UP_TO_DATE );
			registerListener( options );
			Log.logger.debug( STRINGS[ 11 ] );
			Log.logger.debug( STRINGS[ 12 ] );
			// The progress panel is optional; when present it is set to 100 and shows a feedback
			// entry.
			ProgressPanel panel = (ProgressPanel) settings.getObject( STRINGS[ 25 ] );
			if( panel != null ) {
				panel.setProgress( 100f );
				Toolkit2 toolkit = AppContext4.getInstance().getToolkit();
				InfoEntry feedback = new InfoEntry( toolkit );
				feedback.setText( STRINGS[ 15 ] );
				toolkit.combine( panel, feedback );
				toolkit.detach( feedback );
			}
		}
	}

	private boolean registerListener( @NotNull Options options ) {
		Annotation2 sad = options.getAnnotation();
		if( sad != null ) {
			Path key = sad.getPath();
			// Copies the data of every live listener whose annotation path matches into this
			// annotation; the return value is always false.
			AppContext4.getInstance().getOptionStore().forEach( ( listener ) -> {
				if( listener.isRemoved() ) {
					return;
				}
				Annotation2 newSad = listener.getAnnotation();
				if( key.equals( newSad.getPath() ) ) {
					sad.setData( newSad.getData(), true );
				}
			} );
		}
		return false;
	}

	@Override
	public void onLoad() {
		super.onLoad();
		List<Options> options = getContext().getOptionStore().findOptions( this, false, true );
		// Refreshes the annotation of each option found for this project after the inherited load.
		if( !CollectionUtils.isEmptyCollection( options ) ) {
			for( Options op : options ) {
				Annotation2 sad = op.getAnnotation();
				if( sad != null ) {
					sad.refresh();
				}
			}
		}
	}

	@Override
	public void onSave() {
		super.onSave();
		// The index file is rewritten after every inherited save.
		writeIndex();
	}

	private void writeIndex() {
		String products = ElementTypeOptions.getProducts();
		Path index = getDataDirectory().resolve( STRINGS[ 8 ] );
		File oldFile = new File( index.toString() );
		List<Options> options = getContext().getOptionStore().findOptions( this, false, true );
		List<Annotation2> sads = new ArrayList<>();
		for( Options op : options ) {
			Annotation2 sad = op.getAnnotation();
			// Only annotations that have a source are written to the index.
			if( sad != null && sad.getSource() != null ) {
				sads.add( sad );
			}
		}
		ProjectFile.write( sads, oldFile, products );
	}

	@Override
	public boolean installDefault() {
		return installTo( ExportMode.MYP, getPath() );
	}

	/**
	 * Writes a config marked as a secured launch file straight to the path. Unlike saveTo, there
	 * is no temp-path redirect and no folder preparation.
	 */
	public boolean installTo( ExportMode mode,
	                          Path path ) {
		File targetFile = path.resolve( mode.getFileName() ).toFile();
		GuardRegistry config = new GuardRegistry( targetFile, false, isSiteProject() );
		config.setLaunchType( FileKind.SECUREDLAUNCHFILE.getCode() );
		return config.save( this, targetFile, mode );
	}

	@NotNull
	public Map<String, String> getProperties() {
		// Without a config, a new empty map is returned instead of null.
		if( getConfig() != null ) {
			return getConfig().getProjectData().toMap();
		} else {
			return new HashMap<>();
		}
	}
}
