package unnamed;

import annotations.Nullable;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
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
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

/**
 * The plugin loader will scan directories and JAR files and try to locate and
 * initialize plugin classes.
 */
public class PluginLoader {

    public static final PluginLoader instance;

    @Nullable private AppContext host;
    private final Map<String, Plugin> plugins;
    private final WatchKey[] watchKeys;
    private static final String[] strings;

    static {
        String[] decoded = new String[57];
        int count = decode("", '\u001d', 77, decoded, 0);
        decode("", '#', 94, decoded, count);
        strings = decoded;
        instance = new PluginLoader(null, new File[0], new File[0]);
    }

    /**
     * Decodes the length-prefixed, XOR-masked strings of one blob into
     * {@code out}, starting at index {@code count}.
     *
     * @return the index after the last decoded string
     */
    private static int decode(String blob, int firstLength, int key, String[] out, int count) {
        int[] masks = {116, 43, 86, 20, 12, 60, 108};
        int chunkLength = firstLength;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                chars[j] = (char) (chars[j] ^ (key ^ masks[j % 7]));
                j++;
            } while (j < chars.length);
            out[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos >= blob.length()) {
                return count;
            }
            chunkLength = blob.charAt(pos);
        }
    }

    /**
     * Creates the filename filter used when scanning a directory. In debug
     * mode two extensions are accepted, otherwise one.
     */
    private FilenameFilter createFilter() {
        if (Settings.DebugMode.isEnabled()) {
            return (file, filename) -> {
                if (strings[53].equals(FilenameUtils.getExtension(filename))) {
                    return true;
                } else if (strings[14].equals(FilenameUtils.getExtension(filename))) {
                    return true;
                }
                return false;
            };
        } else {
            return (file, filename) -> strings[51].equals(FilenameUtils.getExtension(filename));
        }
    }

    private PluginLoader() {
        throw new IllegalAccessError(strings[41]);
    }

    /**
     * Construct the plugin loader and load/initialize plugins from the
     * provided directories.
     *
     * @param host the AppContext
     * @param dirs files or directories scanned once
     * @param watchDirs directories scanned and then watched for changes
     */
    public PluginLoader(@Nullable AppContext host, File[] dirs, File[] watchDirs) {
        plugins = new HashMap<>();
        this.host = host;
        for (File dir : dirs) {
            Log.logger.debug(strings[6] + dir);
            this.scan(dir);
        }
        WatchKey[] watchKeys = new WatchKey[watchDirs.length];
        try {
            if (watchDirs.length > 0) {
                WatchService watchService = FileSystems.getDefault().newWatchService();
                for (int i = 0; i < watchDirs.length; i++) {
                    File watchDir = watchDirs[i];
                    Log.logger.debug(strings[35] + watchDir);
                    this.scan(watchDir);
                    WatchKey key = watchDir.toPath().register(watchService,
                            StandardWatchEventKinds.ENTRY_CREATE,
                            StandardWatchEventKinds.ENTRY_MODIFY);
                    watchKeys[i] = key;
                    Scheduler.schedule(() -> {
                        processEvents();
                    }, 500L);
                }
            }
        } catch (NoSuchFileException ex) {
            Log.logger.warn(strings[16]);
        } catch (Exception e) {
            Log.logger.error(Log.stackTrace(e));
            watchKeys = new WatchKey[0];
        }
        this.watchKeys = watchKeys;

        if (DevMode.isEnabled()) {
            // load test plugins
            String[] testPlugins = {
            };
            for (String p : testPlugins) {
                String[] parts = p.split(strings[2]);
                String jar = parts[0];
                String classPath = parts[1];
                Path root = Paths.get(strings[22] + jar);
                String libs = null;
                if (parts.length == 3) {
                    libs = parts[2];
                }
                this.loadFromPath(root, classPath, libs);
            }
        }
    }

    private void processEvents() {
        if (this.watchKeys != null) {
            for (WatchKey key : this.watchKeys) {
                if (key == null) {
                    continue;
                }
                for (WatchEvent<?> event : key.pollEvents()) {
                    Path resolved = ((Path) key.watchable()).resolve((Path) event.context());
                    if (event.kind() == StandardWatchEventKinds.ENTRY_CREATE) {
                        this.install(resolved.toAbsolutePath().toFile());
                    }
                    if (event.kind() == StandardWatchEventKinds.ENTRY_DELETE) {
                        String name = this.loadAndGetName(resolved.toAbsolutePath().toFile());
                        this.ignore(name);
                    }
                }
            }
        }
    }

    /**
     * Checks whether a plugin is registered; otherwise tries to load,
     * instantiate and register it through this loader's class loader.
     *
     * @param pluginClassName the name of the supposed plugin class
     * @return true if the plugin was already registered, or was registered
     * under that name and is enabled
     */
    public boolean isPluginLoaded(String pluginClassName) {
        if (isRegistered(pluginClassName)) {
            return true;
        }
        ClassLoader trueLoader = this.getClass().getClassLoader();
        try {
            Class<?> loadedClass = trueLoader.loadClass(NameResolver.remapDescriptor(pluginClassName));
            if (loadedClass != null) {
                Plugin plugin = instantiatePlugin(loadedClass, trueLoader);
                if (pluginClassName.equals(this.register(plugin, trueLoader))) {
                    if (plugin.isEnabled()) {
                        return true;
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            Log.logger.debug(strings[42] + pluginClassName);
            return false;
        } catch (InstantiationException e) {
            Log.logger.debug(strings[3] + pluginClassName);
            return false;
        } catch (IllegalAccessException e) {
            Log.logger.debug(strings[5] + pluginClassName);
            return false;
        } catch (SecurityException e) {
            Log.logger.debug(strings[17] + pluginClassName);
            return false;
        } catch (IllegalArgumentException | InvocationTargetException e) {
            Log.logger.debug(strings[38] + pluginClassName);
            return false;
        }
        return false;
    }

    /**
     * Checks a jar and loads up a valid plugin.
     *
     * @param file the jar file
     * @return null or a plugin, if a valid plugin is found
     */
    private Plugin loadJarPlugin(File file) {
        try (JarFile jarFile = new JarFile(file)) {
            URLClassLoader cl;

            // obtains the main class from the manifest
            Manifest manifest = jarFile.getManifest();
            Attributes atts = manifest.getMainAttributes();
            String pluginClassName = atts.getValue(strings[12]);

            // checks that the main class field exists
            if (pluginClassName != null) {

                // loading classloader
                URLClassLoader urlcl = URLClassLoader.newInstance(
                        new URL[]{new URL(strings[4] + file.getAbsolutePath() + strings[47])},
                        Thread.currentThread().getContextClassLoader());
                cl = urlcl;
                if (pluginClassName != null) {

                    // finds the plugin class
                    Class<?> pluginClass = cl.loadClass(NameResolver.remapDescriptor(pluginClassName));

                    Log.logger.debug(strings[39] + describeClass(pluginClass));

                    // instantiates the plugin
                    Plugin plugin = this.instantiatePlugin(pluginClass, cl);

                    return plugin;
                } else {
                    Log.logger.error(String.format(strings[7]));
                }

            } else {
                return null;
            }
        } catch (ClassNotFoundException ex) {
            Log.logger.error(String.format(strings[40]));
        } catch (IOException ex) {
            Log.logger.error(String.format(strings[34]));
        } catch (InstantiationException ex) {
            Log.logger.error(String.format(strings[31]));
            Log.logger.error(Log.stackTrace(ex));
        } catch (IllegalAccessException ex) {
            Log.logger.error(String.format(strings[25]));
            Log.logger.error(Log.stackTrace(ex));
        } catch (Exception ex) {
            Log.logger.error(String.format(strings[32]));
            Log.logger.error(Log.stackTrace(ex));
        }
        Log.logger.error(String.format(strings[52]));
        return null;
    }

    private Plugin loadFromPath(Path root, String className, String libs) {
        try {
            List<URL> classMembers = new ArrayList<>();
            classMembers.add(root.resolve(strings[45]).toUri().toURL());
            if (libs != null) {
                for (String s : libs.split("")) {
                    classMembers.addAll(collectUrls(root.resolve(s).toFile(), root.resolve(strings[29]).toFile()));
                }
            }
            URL[] classMembersList = new URL[classMembers.size()];
            for (int i = 0; i < classMembers.size(); i++) {
                classMembersList[i] = classMembers.get(i);
            }
            URLClassLoader urlcl = URLClassLoader.newInstance(classMembersList, Thread.currentThread().getContextClassLoader());
            Class<?> pluginClass = urlcl.loadClass(NameResolver.remapDescriptor(className));
            Plugin plugin = this.instantiatePlugin(pluginClass, urlcl);
            this.register(plugin, urlcl);
            return plugin;
        } catch (MalformedURLException ex) {
            ex.printStackTrace(System.err);
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace(System.err);
        } catch (InstantiationException ex) {
            ex.printStackTrace(System.err);
        } catch (IllegalAccessException ex) {
            ex.printStackTrace(System.err);
        } catch (IOException ex) {
            ex.printStackTrace(System.err);
        } catch (SecurityException ex) {
            ex.printStackTrace(System.err);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace(System.err);
        } catch (InvocationTargetException ex) {
            ex.printStackTrace(System.err);
        }
        return null;
    }

    public Collection<? extends URL> collectUrls(File scanLocation, File extract) throws IOException {
        List<URL> urls = new ArrayList<>();
        if (scanLocation.isDirectory()) {
            String[] classTargets = scanLocation.list((File dir, String name) -> name.toLowerCase().endsWith(strings[21]));
            Path externalDir = this.getPluginDir();
            if (!externalDir.toFile().exists()) {
                externalDir.toFile().mkdirs();
            }
            Path scanDir = scanLocation.toPath();
            for (String classTarget : classTargets) {
                File copyJarFrom = scanDir.resolve(classTarget).toFile();
                File copyJarTest = externalDir.resolve(classTarget).toFile();
                if (!copyJarTest.exists()) {
                    FileUtils.copyFile(copyJarFrom, copyJarTest);
                }
            }
            String[] libTargets = scanLocation.list((File dir, String name) -> name.toLowerCase().endsWith(strings[24]));
            extract.toPath();
            for (String libTarget : libTargets) {
                urls.add(scanDir.resolve(libTarget).toUri().toURL());
            }
        }
        return urls;
    }

    /**
     * Given a class, instantiate a class as a plugin. Returns null if the
     * instance does not implement {@link Plugin}; instantiation failures are
     * rethrown.
     *
     * @param clazz the class
     * @param cl the context class loader used while instantiating
     * @return the plugin
     */
    private Plugin instantiatePlugin(Class<?> clazz, ClassLoader cl) throws InstantiationException, IllegalAccessException, SecurityException, IllegalArgumentException, InvocationTargetException {
        Plugin ret = null;
        ClassLoader last = Thread.currentThread().getContextClassLoader();
        try {
            if (DevMode.isEnabled()) {
                if (clazz.isAnnotationPresent(PluginResources.class)) {
                    File pluginDir = this.getPluginDir().toFile();
                    for (String file : clazz.getAnnotation(PluginResources.class).value()) {
                        File resourceDir = Paths.get(strings[48] + file).toFile();
                        try {
                            this.collectUrls(resourceDir, pluginDir);
                        } catch (IOException ex) {
                            Log.logger.debug(String.format(strings[27], resourceDir, pluginDir));
                        }
                    }
                }
            }
            Class<Plugin> pluginType = Plugin.class;
            if (!pluginType.isAssignableFrom(clazz)) {
                Log.logger.error(String.format(strings[30], describeClass(clazz)));
            }
            Thread.currentThread().setContextClassLoader(cl);
            Object instance = clazz.newInstance();
            if (pluginType.isInstance(instance)) {
                Plugin plugin = pluginType.cast(instance);
                ret = plugin;
            } else {
                Log.logger.warn(String.format(strings[55], describeClass(clazz)));
            }
        } catch (Throwable ex) {
            Thread.currentThread().setContextClassLoader(last);
            if (ret == null) {
                Log.logger.debug(strings[28]);
                for (Method method : clazz.getDeclaredMethods()) {
                    Log.logger.debug(strings[33] + describeMethod(method));
                }
                Log.logger.debug(strings[54]);
                for (Class<?> i : clazz.getInterfaces()) {
                    Log.logger.debug(strings[56] + describeClass(i));
                }
                while (clazz != null && !clazz.equals(Object.class)) {
                    clazz = clazz.getSuperclass();
                    Log.logger.debug(strings[20] + describeClass(clazz));
                }
            } else {
                Log.logger.debug(strings[46]);
            }
            throw ex;
        }
        Thread.currentThread().setContextClassLoader(last);
        if (ret == null) {
            Log.logger.debug(strings[44]);
            for (Method method : clazz.getDeclaredMethods()) {

                Log.logger.debug(strings[56] + describeMethod(method));
            }

            Log.logger.debug(strings[49]);

            for (Class<?> i : clazz.getInterfaces()) {
                Log.logger.debug(strings[56] + describeClass(i));
            }

            while (clazz != null && !clazz.equals(Object.class)) {
                clazz = clazz.getSuperclass();
                Log.logger.debug(strings[50] + describeClass(clazz));
            }
        } else {
            Log.logger.debug(strings[1]);
        }
        return ret;
    }

    private static String describeMethod(Method method) {
        return MessageFormat.format(strings[8], method.toGenericString());
    }

    private static String describeClass(Class<?> clazz) {
        return MessageFormat.format(strings[18], clazz.getSimpleName(), clazz.getCanonicalName(), clazz);
    }

    private String loadAndGetName(File jar) {
        Plugin plugin = loadJarPlugin(jar);
        if (plugin != null) {
            return plugin.getName();
        }
        return null;
    }

    private Path getPluginDir() {
        Path pluginPath;
        if (DevMode.isEnabled()) {
            pluginPath = new File(strings[26]).toPath(); // for testing
        } else {
            AppSettings settings = AppSettings.getInstance();
            Path appDir = Paths.get(settings.getDataPath());
            pluginPath = appDir.resolve(strings[23]);
        }
        return pluginPath;
    }

    public void ignore(String name) {
    }

    /**
     * Registers a plugin and initializes it.
     *
     * @param plugin the plugin
     * @param trueLoader the class loader assigned to the plugin
     * @return null, if no plugin was given, or the name of the plugin that
     * did register
     */
    private String register(Plugin plugin, ClassLoader trueLoader) {

        // register in map
        if (plugin != null) {
            this.plugins.put(plugin.getName(), plugin);

            plugin.setClassLoader(trueLoader);

            // init plugin
            plugin.init(host, this);

            // log the registration
            Log.logger.debug(strings[0] + plugin.getClass().getSimpleName());
            return plugin.getName();
        }

        // no plugin given
        return null;
    }

    /**
     * Install a plugin using .jar.
     *
     * @param file the jar file
     * @return null, if a failure occurs, or the name of the plugin
     */
    public String install(File file) {
        Log.logger.debug(strings[9] + file);
        Plugin plugin = this.loadJarPlugin(file);

        // first check whether plugin can be marked as valid, else do not proceed
        if (!this.isValidPlugin(plugin)) {
            Log.logger.error(String.format(strings[43], file.toString()));
            return null;
        }

        // check whether a file is already registered, else do not proceed
        if (this.isRegistered(plugin.getName())) {
            Log.logger.error(String.format(strings[10], plugin.getName()));
            return plugin.getName(); // true but denied registration
        }

        // check whether resources can be extracted, else do not proceed
        if (!this.extractResources(file)) {
            Log.logger.error(String.format(strings[13], plugin.getName()));
            return null;
        }

        return this.register(plugin, plugin.getClass().getClassLoader());

    }

    /**
     * Checks whether a plugin with the given name is registered.
     *
     * @param name the plugin name
     * @return true if a plugin with that name is registered
     */
    private boolean isRegistered(String name) {
        Object previous = this.plugins.getOrDefault(name, null);
        if (previous != null) {
            return true;
        }
        return false;
    }

    /**
     * Extract resources from a jar file.
     *
     * @param file the file that might contain resources
     * @return success
     */
    private boolean extractResources(File file) {
        try (JarFile jar = new JarFile(file)) {
            /*
             * EXTRACT present resources in jar file
             */
            Enumeration<JarEntry> enumEntries = jar.entries();
            Path copyTo = this.getPluginDir();
            if (!copyTo.toFile().exists()) {
                copyTo.toFile().mkdir();
            }
            while (enumEntries.hasMoreElements()) {
                JarEntry entry = enumEntries.nextElement();
                String fileName = entry.getName();
                String extension = strings[15];
                if (fileName.endsWith(extension)) {
                    File checkIfExists = copyTo.resolve(FilenameUtils.getName(fileName)).toFile();
                    if (!checkIfExists.exists()) {
                        try {
                            InputStream is = jar.getInputStream(entry);
                            try (
                                    FileOutputStream fos = new FileOutputStream(checkIfExists); // write contents of 'is' to 'fos'
                                    BufferedOutputStream bos = new BufferedOutputStream(fos, 4096)) {

                                checkIfExists.createNewFile(); // ensures a file exists

                                IOUtils.copy(is, bos);
                                bos.close();
                            } finally {
                                if (is != null) {
                                    is.close();
                                }
                            }
                        } catch (Exception ex) {
                            Log.logger.debug(Log.stackTrace(ex));
                        }
                    }
                }
            }
            System.out.println(strings[19] + System.getProperty(strings[11]));
            return true;
        } catch (IOException ex) {
            Log.logger.debug(Log.stackTrace(ex));
        }
        return false;
    }

    /**
     * Verify that the given object is a valid plugin.
     *
     * @param plugin the plugin to check
     * @return whether the plugin is non-null and valid
     */
    private boolean isValidPlugin(Plugin plugin) {
        if (plugin != null) {
            if (plugin.isValid()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scan a directory for plugins. May scan .jar files which contain plugins.
     *
     * @param file the file or directory to scan
     */
    public void scan(File file) {
        if (!file.exists()) { // nothing to install
            return;
        }
        if (file.isDirectory()) {
            for (File sub : file.listFiles(this.createFilter())) {
                this.install(sub);
            }
        } else {
            this.install(file);
        }
    }

    /**
     * Creates a plugin loader without scan or watch directories.
     *
     * @param host the {@link AppContext} pointer
     * @return the new loader
     */
    static PluginLoader create(AppContext host) {
        return new PluginLoader(host, new File[]{}, new File[]{});
    }

    public static void main(String[] args) {
        System.out.println(strings[36]);
        PluginLoader loader = create(null);
        String extern = strings[37];
        loader.install(new File(extern));
    }

    public List<MenuEntry> collect(Object con) {
        List<MenuEntry> entries = new ArrayList<>();
        collect(con, entries);

        return entries;
    }

    public void collect(Object con, List<MenuEntry> entries) {
        for (Map.Entry<String, Plugin> e : plugins.entrySet()) {
            Plugin plugin = e.getValue();
            plugin.collect(con, entries);
        }
    }

    public void load(String name) throws IOException {
        collectUrls(new File(name), new File(""));
    }

}
