/*
 * Discovers, loads and registers Plugin implementations from jar files and class names, keeping
 * them in a map keyed by plugin id. The constructor passes each scan and watch path to scanPath,
 * which hands each matching file to installPlugin. installPlugin loads the main class named in the
 * jar manifest through loadJarPlugin in its own URLClassLoader, checks it with isValid and
 * isRegistered, and extracts matching resource entries into the plugin directory. registerPlugin
 * then stores and initialises it. Watch directories are registered with a WatchService whose
 * events pollWatchEvents turns into installs, and collect lets every registered plugin add
 * MenuEntry items for an object.
 */
package unnamed;

import annotations.Nullable;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.FileSystems;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

public class ExtensionScanner {
	
	/**
	 * Registered plugins keyed by the id each plugin reports; registerPlugin overwrites an earlier
	 * entry with the same id, and isRegistered treats a missing or null value as absent.
	 */
	private final Map<String, Plugin> plugins;
	/**
	 * One key per watch directory, at the same index as in the constructor's watchDirs; empty
	 * after an unexpected setup failure, and later slots stay null if registration stopped early.
	 */
	private final WatchKey[] watchKeys;
	/**
	 * Context handed to each plugin's init; null for INSTANCE.
	 */
	private @Nullable AppContext3 owner;
	
	/**
	 * Built in the static block with no owner and no directories, so it starts with no plugins.
	 */
	public static final ExtensionScanner INSTANCE;
	
	/**
	 * Message and configuration strings read by index, filled once by the static block.
	 */
	private static final String[] STRINGS;
	
	// Decodes the string table, then creates the shared instance
	static {
		String[] decoded = new String[57];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 31;
		int mask = 16;
		boolean lastBlock = false;
		int offset = -1;
		// Each pass cuts a chunk of chunkLength characters from data, XORs every character, and
		// interns the result into the next slot of decoded.
		while (true) {
			offset++;
			char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int key;
				switch (pos % 7) {
				case 0:
					key = 70;
					break;
				case 1:
					key = 73;
					break;
				case 2:
					key = 38;
					break;
				case 3:
					key = 47;
					break;
				case 4:
					key = 26;
					break;
				case 5:
					key = 122;
					break;
				default:
					key = 5;
					break;
				}
				// The effective key is mask ^ key; for position 9, 9 % 7 = 2 selects 38, so with
				// mask 16 the character is XORed with 16 ^ 38 = 54.
				chars[pos] = (char) (chars[pos] ^ (mask ^ key));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			// While data continues past this chunk, the next character gives the following chunk's
			// length, and the increment at the top of the loop skips over it.
			if (offset < dataLength) {
				chunkLength = data.charAt(offset);
				continue;
			}
			// After the first block ends, the loop switches once to a second block with its own
			// mask and first length; lastBlock makes the end of that block stop the loop.
			if (lastBlock) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = 3;
			offset = -1;
			mask = 117;
			lastBlock = true;
		}
		STRINGS = decoded;
		// Created only after STRINGS is assigned, because the constructor and its helpers read
		// STRINGS.
		INSTANCE = new ExtensionScanner(null, new File[0], new File[0]);
	}
	
	/**
	 * Accepts files by extension alone, ignoring the directory: either of two extensions in debug
	 * mode, one otherwise.
	 */
	private FilenameFilter createFilter() {
		if (Feature.DebugMode.isEnabled()) {
			return (dir, name) -> {
				
				try {
					if (STRINGS[53].equals(FilenameUtils.getExtension(name))) {
						return true;
					}   
					
					if (STRINGS[44].equals(FilenameUtils.getExtension(name))) {
						return true;
					}
				}
				catch (SecurityException e) {
					throw e;
				}
				
				return false;
			};
		}
		return (dir, name) -> { 
			return STRINGS[39].equals(FilenameUtils.getExtension(name));
		};
	}
	
	/**
	 * Urges to use {@link #ExtensionScanner(AppContext3, File[], File[])} 
	 * constructor
	 */
	@SuppressWarnings("unused")
	private ExtensionScanner() {
		// Always throws, so this constructor yields no instance even when called through
		// reflection.
		throw new IllegalAccessError(STRINGS[0]);
	}
	
	/**
	 * Scans the given directories for plugins and registers
	 * watchers on the watch directories.
	 */
	public ExtensionScanner(@Nullable AppContext3 owner, 
			File[] scanDirs, 
			File[] watchDirs) {
		
		// The map must exist before scanning, because installPlugin registers into it.
		this.plugins = new HashMap<String, Plugin>();
		this.owner = owner;
		
		for (File dir : scanDirs) { 
			Log.LOGGER.debug(STRINGS[22] + (dir));
			scanPath(dir);
		} 
		
		WatchKey[] wk = new WatchKey[watchDirs.length];
		
		try {
			if (watchDirs.length > 0) {
				// A single watch service serves every watch directory.
				WatchService watcher = FileSystems.getDefault().newWatchService();
				
				for (int i = 0; i < watchDirs.length; i++) { 
					File dir = watchDirs[i];
					Log.LOGGER.debug(STRINGS[48] + (dir));
					// Existing contents are installed before the directory is registered, so only
					// later create or modify events reach pollWatchEvents.
					scanPath(dir);
					wk[i] = dir.toPath().register(
						  watcher,
						  StandardWatchEventKinds.ENTRY_CREATE,
						  StandardWatchEventKinds.ENTRY_MODIFY);
					
					Scheduler.schedule(this::pollWatchEvents, 500L);
				} 
			}
		} catch (NoSuchFileException e) {
			// A missing directory ends registration of the remaining ones but keeps the keys made
			// so far; the later slots stay null.
			Log.LOGGER.warn(STRINGS[54]);
		} catch (Exception e) {
			Log.LOGGER.error(Log.format(e));
			// Any other failure drops every key, so pollWatchEvents has nothing to drain.
			wk = new WatchKey[0];
		}
		
		this.watchKeys = wk;
		
		if ((FeatureFlags2.isDevelopment())) {
			for (String key : new String[0]) {
				// parts[0] names the version directory, parts[1] the main class, and an optional
				// parts[2] the extra jar directories.
				String[] parts = key.split(STRINGS[26]);
				String version = parts[0];
				String klass = parts[1];
				Path dir = Paths.get(STRINGS[37] + (version)); 
				String jars = null;
				if (parts.length == 3) {
					jars = parts[2];
				}
				loadPlugin(dir, klass, jars);
			}
			
		}
	}
			
	/**
	 * Drains pending events from each watch key: a created entry is installed as a plugin, and a
	 * delete event loads the file to read its id and passes that id to onEvent.
	 */
	private void pollWatchEvents() {
		Settings4 t = Archive3.settings();  
		
		if (watchKeys == null) {
			return;
		}
		
		for (WatchKey key : watchKeys) {
			if (key == null) {
				continue;
			}
			for (WatchEvent<?> event : key.pollEvents()) {
				// The event context is relative to the watched directory, so it is resolved
				// against the key's watchable path to get a full path.
				Path eventFullPath = ((Path)key.watchable())
						.resolve((Path)event.context());
				
				if (event.kind() == StandardWatchEventKinds.ENTRY_CREATE) {
					installPlugin(eventFullPath.toAbsolutePath().toFile());
				}
				
				if (event.kind() == StandardWatchEventKinds.ENTRY_DELETE) {
					onEvent(loadPluginId(eventFullPath.toAbsolutePath().toFile()));
				}
			}
		} 
	}
	
	/**
	 * Returns true at once for a registered id; otherwise it loads the mapped name through this
	 * class's own loader, instantiates and registers it, and returns true only when the registered
	 * id equals klass and the plugin is enabled. Registration stays in place even when that check
	 * then fails, and each caught exception is logged at debug level and gives false.
	 */
	public boolean isPluginClass(String klass) { 
		if (isRegistered(klass)) {
			return true;
		}
		
		ClassLoader cl = this.getClass().getClassLoader();
		try {
			Class<?> pluginClass = cl.loadClass(DescriptorMapper.map(klass));
			if (pluginClass != null) { 
				Plugin pluginInstance = null;
				pluginInstance = instantiatePlugin(pluginClass, cl);
				if (klass.equals(registerPlugin(pluginInstance, cl))) {
					if (pluginInstance.isEnabled()) { 
						return true;
					}  
				}
			}
		} catch (ClassNotFoundException e) {
			Log.LOGGER.debug(STRINGS[24] + klass);
		} catch (InstantiationException e) {
			Log.LOGGER.debug(STRINGS[14] + klass);
		} catch (IllegalAccessException e) {
			Log.LOGGER.debug(STRINGS[9] + klass);
		} catch (SecurityException e) {
			Log.LOGGER.debug(STRINGS[29] + klass);
		} catch (IllegalArgumentException | InvocationTargetException e) {
			Log.LOGGER.debug(STRINGS[1] + klass);
		}
		
		return false;
	} 
	
	/**
	 * Reads the main class name from the manifest's main attributes, loads it through a new
	 * URLClassLoader over just this jar, parented by the thread context loader, and instantiates
	 * it without registering. Returns null when the attribute is absent; any caught exception is
	 * logged and also gives null.
	 */
	private Plugin loadJarPlugin(File jarFile) {
		try (JarFile jar = new JarFile(jarFile)){
			String mainClass = jar.getManifest().getMainAttributes()
					.getValue(STRINGS[41]);
			
			if (mainClass != null) {
				URL[] jarUrls = new URL[1];
				jarUrls[0] = new URL(STRINGS[28] + jarFile.getAbsolutePath() + STRINGS[35]);
				
				// The loader is left open because the plugin's classes keep loading through it
				// after this method returns.
				URLClassLoader cl = URLClassLoader.newInstance(jarUrls, Thread.currentThread().getContextClassLoader());
				
				if (mainClass != null) {
					Class<?> clazz = cl.loadClass(DescriptorMapper.map(mainClass));
					
					Log.LOGGER.debug(STRINGS[21] + collectClass(clazz));
					return instantiatePlugin(clazz, cl);
				}else {  
					Log.LOGGER.error(String.format(STRINGS[13]));
				} 
			}else {
				return null;
			} 
		} catch (ClassNotFoundException e) {
			Log.LOGGER.error(String.format(STRINGS[52]));
		}catch (IOException e) {
			Log.LOGGER.error(String.format(STRINGS[11]));
		} catch (InstantiationException e) {
			Log.LOGGER.error(String.format(STRINGS[46]));
			Log.LOGGER.error(Log.format(e));
		} catch (IllegalAccessException e) {
			Log.LOGGER.error(String.format(STRINGS[18]));
			Log.LOGGER.error(Log.format(e));
		} catch (Exception e) {
			Log.LOGGER.error(String.format(STRINGS[23]));
			Log.LOGGER.error(Log.format(e));
		}
		// Reached after any caught exception, since the success path returns earlier.
		Log.LOGGER.error(String.format(STRINGS[15]));
		return null;
	}
	
	/**
	 * Loads a plugin class from a directory, adding the jars
	 * of the given extra directories to its class loader.
	 */
	private Plugin loadPlugin(Path pluginDir, String mainClass, String extraJars) {
		Plugin plugin = null;
		try {
			List<URL> jarUrls = new ArrayList<URL>();
			
			// The directory's own class entry is added first, so among this loader's URLs it is
			// searched before the extra jars.
			jarUrls.add(pluginDir.resolve(STRINGS[17]).toUri().toURL());
			if (extraJars != null) {
				for (String libRelativePath : extraJars.split("")) {
					File extraLibSourceDir = pluginDir.resolve(libRelativePath).toFile();
					File extraLibExtractDir = pluginDir.resolve(STRINGS[55]).toFile();
					
					jarUrls.addAll(collectJarUrls(extraLibSourceDir, extraLibExtractDir));
				}
			}

			URL[] urls = new URL[jarUrls.size()];
			for (int urlIndex = 0; urlIndex < jarUrls.size(); urlIndex++) {
				urls[urlIndex] = jarUrls.get(urlIndex);
			}
			
			URLClassLoader cl = URLClassLoader.newInstance(urls, 
					Thread.currentThread().getContextClassLoader());
			
			// Unlike loadJarPlugin, the class name comes from the caller, and the result is
			// registered here.
			Class<?> pluginClass = cl.loadClass(DescriptorMapper.map(mainClass));
			Plugin pluginInstance = instantiatePlugin(pluginClass, cl);
			registerPlugin(pluginInstance, cl);
			
			plugin = pluginInstance;
			
		} catch (MalformedURLException e) {
			e.printStackTrace(System.err);
		} catch (ClassNotFoundException e) {
			e.printStackTrace(System.err);
		} catch (InstantiationException e) {
			e.printStackTrace(System.err);
		} catch (IllegalAccessException e) {
			e.printStackTrace(System.err);
		} catch (IOException e) {
			e.printStackTrace(System.err);
		} catch (SecurityException e) {
			e.printStackTrace(System.err);
		} catch (IllegalArgumentException e) {
			e.printStackTrace(System.err);
		} catch (InvocationTargetException e) {
			e.printStackTrace(System.err);
		}
		
		return plugin;
	}

	/**
	 * Copies the matching jars of the provided directory into the
	 * plugin directory and returns the urls of the other matching jars.
	 * 
	 * @param pluginDir directory to scan
	 * @param extraDir extraction directory
	 * @throws IOException 
	 */
	public Collection<? extends URL> collectJarUrls(File pluginDir, 
													File extraDir) throws IOException {
		List<URL> jarUrls = new ArrayList<URL>();
		// When pluginDir is not a directory, nothing is copied and the list comes back empty.
		if (pluginDir.isDirectory()) { 
			// Jars matching the first suffix are copied into the plugin directory, skipping names
			// already present there, so an existing copy is never overwritten.
			String[] extraJarFilenames = pluginDir.list(
					(dir, name) -> name.toLowerCase().endsWith(STRINGS[43]));
			Path resourceRoot = getPluginDir();
			if (!resourceRoot.toFile().exists()) {
				resourceRoot.toFile().mkdirs();
			}
			
			for (String extraJarFilename : extraJarFilenames) {
				Path extraJar = pluginDir.toPath().resolve(extraJarFilename);
				File resourceFileDir = resourceRoot.resolve(extraJarFilename).toFile();
				
				if (!resourceFileDir.exists()) {
					FileUtils.copyFile(extraJar.toFile(), resourceFileDir);
				}
			}
			
			extraDir.toPath();
			// URLs are built for files matching the second suffix, straight from the source
			// directory; the copies made above are not part of the result.
			for (String extraJarFilename : pluginDir.list((file, name2) -> { return name2.toLowerCase().endsWith(STRINGS[3]); })) {
				Path extraJar = pluginDir.toPath().resolve(extraJarFilename);
				jarUrls.add(extraJar.toUri().toURL());
			}
		}
		return jarUrls;
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private Plugin instantiatePlugin(Class<?> pluginClass, ClassLoader cl) throws InstantiationException, IllegalAccessException, SecurityException, IllegalArgumentException, InvocationTargetException { 
		Plugin pluginInstance = null;
		ClassLoader temp = Thread.currentThread().getContextClassLoader();
		try {
			// In development mode a ScanDirs annotation names directories whose jars are copied
			// into the plugin directory before instantiation; copy failures are only logged.
			if (FeatureFlags2.isDevelopment() && pluginClass.isAnnotationPresent(ScanDirs.class)) {
				File extrasDir = getPluginDir().toFile();
				
				for (String versionJarDirName : pluginClass.getAnnotation(ScanDirs.class).dirs() ) {
					File versionJarDir = Paths.get(STRINGS[4] + (versionJarDirName)).toFile();
					try {
						collectJarUrls(versionJarDir, extrasDir);
					} catch (IOException e) {
						Log.LOGGER.debug(String.format(STRINGS[40], versionJarDir, extrasDir));
					}
				}
			}
			
			Class<Plugin> pluginInterface = Plugin.class;
			
			if (!pluginInterface.isAssignableFrom(pluginClass)) {
				Log.LOGGER.error(String.format(STRINGS[32], collectClass(pluginClass)));
			}
			
			// Set just before construction so lookups made through the context loader during
			// construction see the plugin's classes.
			Thread.currentThread().setContextClassLoader(cl); 
			
			Object instance = pluginClass.newInstance();
			if (pluginInterface.isInstance(instance)) {
				pluginInstance = pluginInterface.cast(instance);
			}else {
				Log.LOGGER.warn(String.format(STRINGS[19], collectClass(pluginClass)));
			}
			
		} catch (Throwable e) { 
			// Restored here as well, so a throwing constructor doesn't leave the plugin's loader
			// on the thread.
			Thread.currentThread().setContextClassLoader(temp);  
			
			if (pluginInstance == null) {
				Log.LOGGER.debug(STRINGS[51]);
				for (Method method : pluginClass.getDeclaredMethods()) {
					Log.LOGGER.debug(STRINGS[56] + (describeMethod(method)));
				}
				
				Log.LOGGER.debug(STRINGS[10]);
				
				for (Class intf : pluginClass.getInterfaces()) {
					Log.LOGGER.debug(STRINGS[6] + (collectClass(intf)));
				}
				// Walks from the class up toward Object, logging the superclass at each step.
				for (Class klass = pluginClass; klass != null && !klass.equals(Object.class); klass = klass.getSuperclass()) {
					Log.LOGGER.debug(STRINGS[27] + (collectClass(klass.getSuperclass())));
				}
			}else { 
				Log.LOGGER.debug(STRINGS[45]);
			}
			throw e;
		} 
		Thread.currentThread().setContextClassLoader(temp);
		
		if (pluginInstance == null) {
			Log.LOGGER.debug(STRINGS[7]);
			for (Method method : pluginClass.getDeclaredMethods()) {
				Log.LOGGER.debug(STRINGS[6] + (describeMethod(method)));
			}
			
			Log.LOGGER.debug(STRINGS[12]);
			
			for (Class intf : pluginClass.getInterfaces()) {
				Log.LOGGER.debug(STRINGS[6] + (collectClass(intf)));
			}
			for (Class klass = pluginClass; klass != null && !klass.equals(Object.class); klass = klass.getSuperclass()) {
				Log.LOGGER.debug(STRINGS[31] + (collectClass(klass.getSuperclass())));
			}
		}else { 
			Log.LOGGER.debug(STRINGS[20]);
		}
		
		return pluginInstance;
	}

	private static String describeMethod(Method method) {
		return MessageFormat.format(STRINGS[34], method.toGenericString());
	}

	/**
	 * Fills a template with the simple name, canonical name and toString of the class;
	 * getCanonicalName is null for local and anonymous classes.
	 */
	private static String collectClass(Class<?> klass) {
		return MessageFormat.format(STRINGS[5], klass.getSimpleName(), klass.getCanonicalName(), klass);
	}

	/**
	 * Loads the jar again only to read its id, without registering it; null when loading fails.
	 */
	private String loadPluginId(File jarFile) {
		Plugin plugin = loadJarPlugin(jarFile);
		return plugin != null ? plugin.getId() : null;
	}
	
	/**
	 * Development mode uses a fixed relative directory; otherwise a subdirectory of the
	 * application data directory.
	 */
	private Path getPluginDir() {
		if ((FeatureFlags2.isDevelopment())) {
			return (new File(STRINGS[38])).toPath();
		}else {
			return Paths.get(AppPaths.getInstance().getDataDir()).resolve(STRINGS[49]);
		}
	}

	/**
	 * Receives the id, possibly null, that pollWatchEvents finds for a deleted jar.
	 */
	public void onEvent(String pluginId) {
	}

	/**
	 * Registers the instance
	 * @return plugin id, null if no instance was given
	 */
	private String registerPlugin(Plugin pluginInstance, ClassLoader cl) {
		String pluginId = null;
		if (pluginInstance != null) { 
			// The entry is added before init, so during init the plugin is already visible to
			// isRegistered and collectInto.
			plugins.put(pluginInstance.getId(), pluginInstance);
			// The loader is set before init, so init can already reach it.
			pluginInstance.setClassLoader(cl);
			pluginInstance.init(owner, this);
			pluginId = pluginInstance.getId();
			Log.LOGGER.debug(STRINGS[33] + (pluginInstance.getClass().getSimpleName()));
		}
		return pluginId;
	}

	/** 
	 * Tries to install the provided jar file 
	 * as a {@link Plugin}
	 * 
	 * @return plugin id if installed or already registered, null otherwise
	 */
	public String installPlugin(File jarFile) {
		Log.LOGGER.debug(STRINGS[25] + jarFile);
		Plugin plugin = loadJarPlugin(jarFile);
		
		if (!isValid(plugin)) {
			Log.LOGGER.error(String.format(STRINGS[50], jarFile.toString()));
			return null;
		}
		
		// A duplicate id is logged as an error yet still returns that id, and the newly loaded
		// instance is dropped.
		if (isRegistered(plugin.getId())) {
			Log.LOGGER.error(String.format(STRINGS[36], plugin.getId()));
			return plugin.getId();
		}
		
		// Resources are extracted only for a new id and before registration, so a failed
		// extraction leaves nothing registered.
		if (!extractResources(jarFile)) {
			Log.LOGGER.error(String.format(STRINGS[16], plugin.getId()));
			return null;
		} 
		
		// The class's own loader is the URLClassLoader made for this jar in loadJarPlugin.
		return registerPlugin(plugin, plugin.getClass().getClassLoader());
	}

	private boolean isRegistered(String pluginId) {
		// A null id is accepted, since HashMap allows null keys.
		return plugins.getOrDefault(pluginId, null) != null;
	}
	
	/**
	 * Copies each entry whose name ends with the resource suffix into the plugin directory using
	 * only its file name, so same-named entries from different folders share one target and the
	 * first written stays; existing files are left untouched.
	 */
	private boolean extractResources(File jarFile) {
		try (JarFile jar = new JarFile(jarFile)) {
			Enumeration enumeration = jar.entries();
			Path resourceRoot = getPluginDir();
			File resourceFileDir = resourceRoot.toFile();
			
			if (!resourceFileDir.exists()) {
				resourceFileDir.mkdir();
			}
			
			// unzip resources from the jar archive
			while (enumeration.hasMoreElements()) {
				JarEntry entry = (JarEntry) enumeration.nextElement();
				String entryName = entry.getName();
				
				if (entryName.endsWith(STRINGS[8])) {
					File resourceFilePath = 
							resourceRoot.resolve(FilenameUtils.getName(entryName)).toFile();

					if (!resourceFilePath.exists()) {
						try (InputStream res = jar.getInputStream(entry)) {
							resourceFilePath.createNewFile();
							
							OutputStream output =  
									new BufferedOutputStream(
											new FileOutputStream(resourceFilePath), 
											4096);
							IOUtils.copy(res, output);
							output.close();
						} catch (Exception e) {
							Log.LOGGER.debug(Log.format(e));
						}
					} 	
				}
			}
			
						
			System.out.println(STRINGS[42] + System.getProperty(STRINGS[2]));
		} catch (IOException e) {
			// Only failing to open or read the jar itself returns false.
			Log.LOGGER.debug(Log.format(e));
			return false;
		}
		
		return true;
	}

	/**
	 * Valid means non-null and reporting itself loadable.
	 */
	private boolean isValid(Plugin plugin) {
		if (plugin == null) {
			return false;
		}
		 
		
		if (!plugin.isLoadable()) {
			return false;
		}
		return true;
	}

	/**
	 * A missing path is ignored; a directory has each child accepted by createFilter installed,
	 * and any other path is installed directly.
	 */
	public void scanPath(File path) {
		if (!path.exists()) {
			return;
		}
		
		if (path.isDirectory()) {
			for (File pluginDir :  path.listFiles(createFilter())) {
				installPlugin(pluginDir);
			} 
		}else {
			installPlugin(path);
		}
	}

	/**
	 * Both path lists are empty, so the returned scanner starts with no plugins.
	 */
	static ExtensionScanner create(AppContext3 owner) {
		Settings4 t = Archive3.settings();  
		
		ExtensionScanner scanner = new ExtensionScanner(
				owner,
				// 1. scan plugins list 
				new File[]{},
				// 2. watch the plugins 
				new File[]{});
		
		if (t == null) {
			Settings4.mark("");
		}
		
		return scanner;
	}

	/**
	 * Creates an ownerless scanner and installs a single jar from a path held in STRINGS.
	 */
	public static void main(String[] args) { 
		System.out.println(STRINGS[47]);
		Settings4 t = Archive3.settings();   
		ExtensionScanner scanner = create(null);
		
		scanner.installPlugin(new File(STRINGS[30]));
		
		if (Settings4.current() != null) {
			Archive3.setStates(new Settings4[3]);
		}
	}   

	/**
	 * Returns a fresh list, while collectInto appends to the caller's list.
	 */
	public List<MenuEntry> collect(Object object) {
		List<MenuEntry> collecteds = new ArrayList<MenuEntry>();
		collectInto(object, collecteds);
		return collecteds;
	}

	public void collectInto(Object object, List<MenuEntry> collecteds) {
		Settings4 t = Archive3.settings();  
		
		// Plugins are asked in HashMap iteration order, which is unspecified, so entry order
		// across plugins is not fixed.
		for (Map.Entry<String, Plugin> e : plugins.entrySet()) {
			 e.getValue().collect(object, collecteds);
		} 
	}

	/**
	 * Runs collectJarUrls for its copying into the plugin directory and discards the returned
	 * URLs.
	 */
	public void scan(String sharedJarsRoot) throws IOException {
		File sharedJarsRootFile = new File(sharedJarsRoot);
		File scanDirFile = new File("");
		
		collectJarUrls(sharedJarsRootFile, scanDirFile);	
	}   

	
}
