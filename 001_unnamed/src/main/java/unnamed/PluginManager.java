/*
 * Loads plugin classes from jar files, plugin directories or the current class loader, and keeps
 * them in a map keyed by plugin id, which later calls query and iterate. Every loading path ends
 * in instantiatePlugin, which creates the object with the plugin's class loader as the thread
 * context loader; registerPlugin then stores it, sets its loader and attaches it to the host. At
 * construction the scan paths and watch paths are installed, and each watch path is also
 * registered with a WatchService whose creation events later install new jars through
 * pollWatchEvents. Resources bundled with a plugin are copied into a plugin directory, and
 * collectResults asks every registered plugin to add its MenuEntry items to one list.
 */
package unnamed;

import annotations2.ParamMemberTargetAlt;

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
import java.util.jar.Manifest;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

/**
 * Loads plugins from jar files, registers them by id and watches directories for new plugin jars.
 */
public class PluginManager {
    /**
     * Registered plugins keyed by getId(); a second plugin with the same id replaces the first in
     * registerPlugin.
     */
    private final Map<String, Plugin> plugins;
    /**
     * Host handed to every plugin in attach; it may be null, as in the shared instance and in
     * main.
     */
    @ParamMemberTargetAlt
    private AppContext3 host;
    /**
     * One slot per watch path, in the same order; a slot stays null when registration did not
     * reach that path, and the array is empty when setup failed with an unexpected exception.
     */
    private final WatchKey[] watchKeys;
    /**
     * Shared manager built in the static block with no host and no paths, so it scans nothing and
     * has no watch keys.
     */
    public static final PluginManager instance;
    private static final String[] STRINGS;

    static {
        // Decodes the class's string table, then creates the shared instance.
        String[] table = new String[57];
        int index = 0;
        String blob = "";
        int blobLength = blob.length();
        int chunkLength = 8;
        int position = -1;
        int seed = 122;
        boolean secondBlob = false;
        // Each pass decodes one chunk. Position starts at -1 so the first chunk begins at 0; after
        // a chunk, position points at the character that holds the next chunk's length, and the
        // next increment skips it. With a first length of 8, a pass reads 0..7, reads the next
        // length at 8 and starts the next chunk at 9.
        while (true) {
            position++;
            char[] chars = blob.substring(position, position + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 51;
                        break;
                    case 1:
                        mask = 15;
                        break;
                    case 2:
                        mask = 3;
                        break;
                    case 3:
                        mask = 84;
                        break;
                    case 4:
                        mask = 75;
                        break;
                    case 5:
                        mask = 3;
                        break;
                    default:
                        mask = 38;
                        break;
                }
                // Each character is XORed with seed ^ mask, where the mask cycles with period 7
                // over the character's index within the chunk.
                chars[i] = (char) (chars[i] ^ (seed ^ mask));
                i++;
            } while (i < chars.length);
            table[index++] = new String(chars).intern();
            position += chunkLength;
            if (position < blobLength) {
                chunkLength = blob.charAt(position);
                continue;
            }
            // When the first blob is used up, decoding restarts on a second blob with its own
            // starting length and seed, and it stops after that second blob.
            if (secondBlob) {
                break;
            }
            secondBlob = true;
            blob = "";
            blobLength = blob.length();
            chunkLength = 6;
            position = -1;
            seed = 54;
        }
        STRINGS = table;
        // The instance is created only after STRINGS is assigned, because the constructor and the
        // helpers it calls read from STRINGS.
        instance = new PluginManager(null, new File[0], new File[0]);
    }

    /**
     * The extension is compared exactly and is the text after the last dot, so "a.b.c" is tested
     * as "c". Outside debug mode only one extension is accepted.
     */
    private FilenameFilter createExtensionFilter() {
        // In debug mode files with either of two extensions are accepted.
        return (Feature.DebugMode.isEnabled()) ? (File dir, String filename) -> {
            String ext = FilenameUtils.getExtension(filename);
            if (STRINGS[53].equals(ext))
                return true;
            if (STRINGS[52].equals(ext))
                return true;
            return false;
        } : (File dir, String s) -> STRINGS[0].equals(FilenameUtils.getExtension(s));
    }

    /**
     * Not to be used; always throws.
     */
    private PluginManager() {
        throw new IllegalAccessError(STRINGS[33]);
    }

    /**
     * Scan paths are installed first, then each watch path is installed and registered for create
     * and modify events. On NoSuchFileException the keys registered so far are kept and the
     * remaining slots stay null; any other exception leaves no keys.
     */
    public PluginManager(@ParamMemberTargetAlt AppContext3 appContext, File[] scanPaths, File[] watchPaths) {
        plugins = new HashMap<>();
        host = appContext;
        for (final File path : scanPaths) {
            Log.logger.debug(STRINGS[49] + path);
            scanPath(path);
        }

        WatchKey[] kayz = new WatchKey[watchPaths.length];
        try {
            if (watchPaths.length > 0) {
                WatchService watchService = FileSystems.getDefault().newWatchService();
                for (int i = 0; i < watchPaths.length; i++) {
                    File path = watchPaths[i];
                    Log.logger.debug(STRINGS[48] + path);
                    scanPath(path);
                    WatchKey key = path.toPath().register(watchService, StandardWatchEventKinds.ENTRY_CREATE,
                            StandardWatchEventKinds.ENTRY_MODIFY);
                    kayz[i] = key;
                    // Scheduling happens once per registered path. watchKeys is assigned only
                    // after this loop, so a poll that runs earlier sees null, which
                    // pollWatchEvents checks for.
                    Scheduler.schedule(this::pollWatchEvents, 500L);
                }
            }
        } catch (NoSuchFileException err) {
            Log.logger.warn(STRINGS[43]);
        } catch (Exception err) {
            Log.logger.error(Log.stackTrace(err));
            kayz = new WatchKey[]{};
        }
        watchKeys = kayz;
        if (DebugUtil.isPackaged()) {
            String[] packagedPluginsList = new String[]{};
            for (String packagedPlugin : packagedPluginsList) {
                // Each packaged entry is split into a directory name, a class name passed on as
                // interfaceVariant, and an optional third part listing resource directories.
                String[] parts = packagedPlugin.split(STRINGS[12]);
                String pluginName = parts[0];
                String version = parts[1];
                Path libPath = Paths.get(STRINGS[55] + pluginName);
                String resourceDirsCSV = parts.length == 3 ? parts[2] : null;
                loadPluginFromDir(libPath, version, resourceDirsCSV);
            }
        }
    }

    /**
     * Event contexts are paths relative to the watched directory, so they are resolved against
     * key.watchable() before use. A created file is passed to installPlugin.
     */
    private void pollWatchEvents() {
        if (watchKeys != null) {
            for (WatchKey key : watchKeys) {
                if (key == null)
                    continue;
                for (WatchEvent<?> event : key.pollEvents()) {
                    final Path watched = (Path) key.watchable();
                    Path source = watched.resolve((Path) event.context());
                    if (event.kind() == StandardWatchEventKinds.ENTRY_CREATE) {
                        installPlugin(source.toAbsolutePath().toFile());
                    } else if (event.kind() == StandardWatchEventKinds.ENTRY_DELETE) {
                        String pluginId = getPluginId(source.toAbsolutePath().toFile());
                        removePlugin(pluginId);
                    }
                }
            }
        }
    }

    /**
     * Returns true at once if the id is already registered. Otherwise it maps the id to a class
     * name and loads it with this class's own loader. The result is true only if registration
     * returns the same id and the plugin is active; a null instance gives a null id, so the equals
     * check fails before isActive is called. Every listed exception is logged and leads to false.
     */
    public boolean loadPlugin(String pluginId) {
        if (!hasPlugin(pluginId)) {
            final ClassLoader currentClassloader = getClass().getClassLoader();
            Class<?> pluginClass;
            try {
                final String className = ReflectionNameMapper.remapDescriptor(pluginId);
                pluginClass = currentClassloader.loadClass(className);
                if (pluginClass != null) {
                    final Plugin plugin = instantiatePlugin(pluginClass, currentClassloader);
                    return pluginId.equals(registerPlugin(plugin, currentClassloader)) && plugin.isActive();
                }
            } catch (ClassNotFoundException err) {
                Log.logger.debug(STRINGS[20] + pluginId);
            } catch (InstantiationException err) {
                Log.logger.debug(STRINGS[54] + pluginId);
            } catch (IllegalAccessException err) {
                Log.logger.debug(STRINGS[46] + pluginId);
            } catch (SecurityException err) {
                Log.logger.debug(STRINGS[35] + pluginId);
            } catch (IllegalArgumentException | InvocationTargetException err) {
                Log.logger.debug(STRINGS[19] + pluginId);
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * The plugin class is named by a manifest main attribute. A jar without that attribute gives
     * null without logging. A jar without a manifest makes getManifest return null, and the
     * resulting NullPointerException is logged by the final catch. Other failures are logged and
     * also end in null.
     */
    private Plugin loadPluginJar(File jar) {
        URLClassLoader loader = null;
        try (JarFile jF = new JarFile(jar)) {
            final Manifest mf = jF.getManifest();
            String className = mf.getMainAttributes().getValue(STRINGS[5]);
            if (className != null) {
                // A fresh class loader per jar, whose parent is the thread's context loader, lets
                // classes in the jar resolve against the application.
                loader = URLClassLoader.newInstance(new URL[]{new URL(STRINGS[41] + jar.getAbsolutePath() + STRINGS[45])},
                        Thread.currentThread().getContextClassLoader());
                if (className != null) {
                    className = ReflectionNameMapper.remapDescriptor(className);
                    Class<?> pluginInterface = loader.loadClass(className);
                    Log.logger.debug(STRINGS[9] + describeClass(pluginInterface));
                    return instantiatePlugin(pluginInterface, loader);
                } else {
                    Log.logger.error(String.format(STRINGS[10]));
                }
            } else {
                return null;
            }
        } catch (ClassNotFoundException err) {
            Log.logger.error(String.format(STRINGS[34]));
        } catch (IOException err) {
            Log.logger.error(String.format(STRINGS[4]));
        } catch (InstantiationException err) {
            Log.logger.error(String.format(STRINGS[13]));
            Log.logger.error(Log.stackTrace(err));
        } catch (IllegalAccessException err) {
            Log.logger.error(String.format(STRINGS[21]));
            Log.logger.error(Log.stackTrace(err));
        } catch (Exception err) {
            Log.logger.error(String.format(STRINGS[25]));
            Log.logger.error(Log.stackTrace(err));
        }
        Log.logger.error(String.format(STRINGS[6]));
        return null;
    }

    /**
     * The class path is the main jar under libPath plus the jars that collectJarUrls finds in each
     * resource directory. The class is loaded through a new loader over those URLs, instantiated
     * and registered. A plugin that instantiates to null is still passed to registerPlugin, which
     * ignores it. Failures print a stack trace and return null.
     */
    private Plugin loadPluginFromDir(Path libPath, String interfaceVariant, String resourceDirsCSV) {
        URLClassLoader loader = null;
        try {
            List<URL> urls = new ArrayList<>();

            Path mainJar = libPath.resolve(STRINGS[23]);
            urls.add(mainJar.toUri().toURL());
            if (resourceDirsCSV != null) {
                for (String resourceDir : resourceDirsCSV.split("")) {
                    Path resourceDirPath = libPath.resolve(resourceDir);
                    urls.addAll(collectJarUrls(resourceDirPath.toFile(), libPath.resolve(STRINGS[7]).toFile()));
                }
            }

            URL[] ks = new URL[urls.size()];
            for (int j = 0; j < urls.size(); j++) {
                ks[j] = urls.get(j);
            }
            loader = URLClassLoader.newInstance(ks, Thread.currentThread().getContextClassLoader());
            Class<?> varDesc = loader.loadClass(ReflectionNameMapper.remapDescriptor(interfaceVariant));
            final Plugin plugin = instantiatePlugin(varDesc, loader);
            registerPlugin(plugin, loader);
            return plugin;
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
        } catch (InvocationTargetException err) {
            err.printStackTrace(System.err);
        }
        return null;
    }

    /**
     * Only a directory is processed; any other path yields an empty list. Matching resource files
     * are copied into the plugin directory and existing copies are never overwritten. The returned
     * URLs are those of the files whose lower-cased names end with the jar suffix.
     */
    public Collection<? extends URL> collectJarUrls(File resourcePath, File jarDir) throws IOException {
        List<URL> urls = new ArrayList<>();

        if (resourcePath.isDirectory()) {
            // copy each resource into the local plugin directory unless it is already there
            String[] resources = resourcePath.list((dir, name) -> name.toLowerCase().endsWith(STRINGS[11]));
            Path localDir = getPluginDir();
            if (!localDir.toFile().exists())
                localDir.toFile().mkdirs();
            for (String resource : resources) {
                Path src= resourcePath.toPath().resolve(resource);
                File dest = localDir.resolve(resource).toFile();
                if (!dest.exists())
                    FileUtils.copyFile(src.toFile(), dest);
            }

            String[] jars = resourcePath.list((File dir, String name) -> name.toLowerCase().endsWith(STRINGS[50]));
            jarDir.toPath();
            for (String jar : jars) {
                Path resolve = resourcePath.toPath().resolve(jar);
                URL url = resolve.toUri().toURL();
                urls.add(url);
            }
        }
        return urls;
    }

    /**
     * Resources declared by a ResourceDirs annotation are copied only when packaged, and a failing
     * directory is logged and skipped. A class that is not a Plugin is logged but still
     * instantiated, then rejected with a null result.
     */
    private Plugin instantiatePlugin(Class<?> pluginClass, ClassLoader classLoader) throws InstantiationException,
            IllegalAccessException, SecurityException, IllegalArgumentException, InvocationTargetException {

        ClassLoader saveClassLoader = Thread.currentThread().getContextClassLoader();
        Plugin p = null;
        try {
            if (DebugUtil.isPackaged()){
                if (pluginClass.isAnnotationPresent(ResourceDirs.class)) {
                    File targetDirectory = getPluginDir().toFile();
                    for (String resourceDir : pluginClass.getAnnotation(ResourceDirs.class).value()) {
                        File source = Paths.get(STRINGS[32] + resourceDir).toFile();
                        try {
                            collectJarUrls(source, targetDirectory);
                        } catch (IOException err){
                            Log.logger.debug(String.format(STRINGS[15], source, targetDirectory));
                        }
                    }
                }
            }
            if (!Plugin.class.isAssignableFrom(pluginClass))
                Log.logger.error(String.format(STRINGS[14], describeClass(pluginClass)));
            // The plugin's loader is the context loader only while the constructor runs, so code
            // in the constructor that uses the context loader sees the plugin's classes. Both exit
            // paths restore the saved loader.
            Thread.currentThread().setContextClassLoader(classLoader);
            Object o = pluginClass.newInstance();
            if (Plugin.class.isInstance(o)) {
                p = Plugin.class.cast(o);
            } else {
                Log.logger.warn(String.format(STRINGS[8], describeClass(pluginClass)));
            }
        } catch (Throwable err) {
            Thread.currentThread().setContextClassLoader(saveClassLoader);
            if (p == null) {
                Log.logger.debug(STRINGS[2]);
                for (Method m : pluginClass.getDeclaredMethods()) {
                    Log.logger.debug(STRINGS[22] + describeMethod(m));
                }
                Log.logger.debug(STRINGS[24]);
                for (Class<?> inherited : pluginClass.getInterfaces()) {
                    Log.logger.debug(STRINGS[47] + describeClass(inherited));
                }
                while (pluginClass != null && !pluginClass.equals(Object.class)) {
                    pluginClass = pluginClass.getSuperclass();
                    Log.logger.debug(STRINGS[42] + describeClass(pluginClass));
                }
            } else {
                Log.logger.debug(STRINGS[17]);
            }
            throw err;
        }
        Thread.currentThread().setContextClassLoader(saveClassLoader);
        // Reached when the constructed object is not a Plugin: diagnostics are logged and null is
        // returned.
        if (p == null) {
            Log.logger.debug(STRINGS[37]);
            for (Method m : pluginClass.getDeclaredMethods()) {
                Log.logger.debug(STRINGS[47] + describeMethod(m));
            }
            Log.logger.debug(STRINGS[44]);
            for (Class<?> inherited : pluginClass.getInterfaces()) {
                Log.logger.debug(STRINGS[47] + describeClass(inherited));
            }
            while (pluginClass != null && !pluginClass.equals(Object.class)) {
                pluginClass = pluginClass.getSuperclass();
                Log.logger.debug(STRINGS[18] + describeClass(pluginClass));
            }
            return p;
        }
        Log.logger.debug(STRINGS[1]);
        return p;
    }

    private static String describeMethod(Method m) {
        return MessageFormat.format(STRINGS[26], m.toGenericString());
    }

    private static String describeClass(Class<?> inherited) {
        // The pattern receives the simple name as {0}, the canonical name as {1} and the Class
        // object as {2}.
        return MessageFormat.format(STRINGS[36], inherited.getSimpleName(), inherited.getCanonicalName(),
                inherited);
    }

    /**
     * The jar is loaded and instantiated again just to read its id, and the instance is not
     * registered. The result is null if loading fails.
     */
    private String getPluginId(File jar) {
        Plugin plugin = loadPluginJar(jar);
        return plugin != null ? plugin.getId() : null;
    }

    /**
     * Packaged builds use a fixed path; otherwise the directory sits under the application's data
     * directory.
     */
    private Path getPluginDir() {
        return DebugUtil.isPackaged() ? new File(STRINGS[30]).toPath() : Paths.get(AppContext.getInstance().getDataDir()).resolve(STRINGS[29]);
    }

    public void removePlugin(String pluginId) {
        // TODO: implement me
    }

    /**
     * The loader is set before attach, so the plugin has it during attach. A null plugin is
     * ignored and returns null.
     */
    private String registerPlugin(Plugin plugin, ClassLoader classLoader) {
        if (plugin != null) {
            plugins.put(plugin.getId(), plugin);
            plugin.setClassLoader(classLoader);
            plugin.attach(host, this);
            Log.logger.debug(STRINGS[39] + plugin.getClass().getSimpleName());
            return plugin.getId();
        }
        return null;
    }

    /**
     * Returns null when the jar yields no valid plugin or its resources cannot be extracted. If
     * the id is already registered, the existing id is returned and the new instance is discarded.
     * Otherwise the plugin is registered with the loader that defined its class.
     */
    public String installPlugin(File srcFile) {
        Log.logger.debug(STRINGS[56] + srcFile);
        Plugin plugin = loadPluginJar(srcFile);
        if (!isValidPlugin(plugin)) {
            Log.logger.error(String.format(STRINGS[40], srcFile.toString()));
            return null;
        }
        if (hasPlugin(plugin.getId())) {
            Log.logger.error(String.format(STRINGS[28], plugin.getId()));
            return plugin.getId();
        }
        if (!extractJarResources(srcFile)) {
            Log.logger.error(String.format(STRINGS[51], plugin.getId()));
            return null;
        }
        return registerPlugin(plugin, plugin.getClass().getClassLoader());
    }

    private boolean hasPlugin(String intf) {
        // A key mapped to null counts as absent; registerPlugin never stores null.
        return plugins.getOrDefault(intf, null) != null;
    }

    /**
     * Matching entries are written flat into the plugin directory by file name only, so entries
     * a/x and b/x share one target and the first one written wins, because existing files are
     * skipped. A single entry that fails is logged and skipped; false is returned only when the
     * jar cannot be opened or read.
     */
    private boolean extractJarResources(File srcFile) {
        try (JarFile jarFile = new JarFile(srcFile)) {
            Enumeration<JarEntry> entries = jarFile.entries();
            Path pluginsDir = getPluginDir();
            File pluginsFolder = pluginsDir.toFile();
            try {
                if (!pluginsFolder.exists()) {
                    // mkdir creates only the last directory level, unlike mkdirs in
                    // collectJarUrls.
                    pluginsFolder.mkdir();
                }
            } catch (Exception err) {
                throw err;
            }
            while (entries.hasMoreElements()) {
                JarEntry jarEntry = entries.nextElement();
                String jarName = jarEntry.getName();
                if (jarName.endsWith(STRINGS[38])) {
                    Path path = pluginsDir.resolve(FilenameUtils.getName(jarName));
                    File resourceFile = path.toFile();
                    if (!resourceFile.exists()) {
                        try (InputStream is = jarFile.getInputStream(jarEntry)) {
                            resourceFile.createNewFile();
                            OutputStream os = new BufferedOutputStream(new FileOutputStream(resourceFile),
                                    4096);
                            IOUtils.copy(is, os);
                            os.close();
                        } catch (Exception err) {
                            Log.logger.debug(Log.stackTrace(err));
                        }
                    }
                }
            }
            System.out.println(STRINGS[16] + System.getProperty(STRINGS[31]));
        } catch (IOException err) {
            Log.logger.debug(Log.stackTrace(err));
            return false;
        }
        return true;
    }

    private boolean isValidPlugin(Plugin plugin) {
        return plugin == null ? false : plugin.isValid();
    }

    /**
     * A missing path is ignored. A directory is scanned one level deep through the extension
     * filter, while a file path is installed whatever its extension.
     */
    public void scanPath(File path) {
        if (!path.exists())
            return;
        if (path.isDirectory()) {
            File[] files = path.listFiles(createExtensionFilter());
            for (File file : files)
                installPlugin(file);
        } else {
            installPlugin(path);
        }
    }

    /**
     * With empty scan and watch arrays, nothing is installed and no WatchService is opened.
     */
    static PluginManager create(AppContext3 appContext){
        File[] watchPaths = new File[]{};
        File[] scanpaths = new File[]{};
        PluginManager pluginManager = new PluginManager(appContext, scanpaths, watchPaths);
        return pluginManager;
    }

    public static void main(String[] args) {
        System.out.println(STRINGS[3]);
        PluginManager plugloader = create(null);
        plugloader.installPlugin(new File(STRINGS[27]));
    }

    /**
     * Items appear in the map's iteration order, which HashMap does not define.
     */
    public List<MenuEntry> collectResults(Object target) {
        final List<MenuEntry> results = new ArrayList<>();
        gatherResults(target, results);
        return results;
    }

    public void gatherResults(Object target, List<MenuEntry> results) {
        for (Map.Entry<?, Plugin> entry : plugins.entrySet()) {
            Plugin p = entry.getValue();
            p.collect(target, results);
        }
    }

    /**
     * Only copies matching resources from the directory into the plugin directory; the jar URLs
     * that are found are discarded and no plugin is registered.
     */
    public void addPluginDirectory(String path) throws IOException {
        collectJarUrls(new File(path), new File(""));
    }
}
