package unnamed;

import annotations.Nullable;
import unnamed.FlowState;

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

public class PluginLoader2 {

    private @Nullable EventBus host;
    public final static PluginLoader2 instance;

    private final WatchKey[] watchKeys;
    private final Map<String, Provider> plugins;

    private static final String[] STRINGS;

    private FilenameFilter pluginFileFilter() {
        if (FeatureFlags.DebugMode.isEnabled())
            return (dir, name) -> {
                if (STRINGS[16].equals(FilenameUtils.getExtension(name)))
                    return true;
                else if (STRINGS[39].equals(FilenameUtils.getExtension(name)))
                    return true;
                else
                    return false;
            };
        else
            return (dir, name) -> STRINGS[40].equals(FilenameUtils.getExtension(name));
    }

    private PluginLoader2() {
        throw new IllegalAccessError(STRINGS[31]);
    }

    public PluginLoader2(final @Nullable EventBus host, File[] plugins, File[] watchDirectories) {
        this.plugins = new HashMap<>();
        this.host = host;

        for (final File directory : plugins) {
            LogUtil.logger.debug(STRINGS[53] + directory);
            scanDirectory(directory);
        }

        WatchKey[] watchKeys1 = new WatchKey[watchDirectories.length];
        try {
            if (watchDirectories.length > 0) {
                final WatchService watchService = FileSystems.getDefault().newWatchService();
                for (int index = 0; index < watchDirectories.length; index++) {
                    File file = watchDirectories[index];
                    LogUtil.logger.debug(STRINGS[11] + file);
                    scanDirectory(file);

                    watchKeys1[index] = file.toPath().register(watchService, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_MODIFY);
                    Retry.schedule(this::pollWatchEvents, 500L);
                }
            }
        } catch (NoSuchFileException noSuchFileException) {
            LogUtil.logger.warn(STRINGS[20]);
        } catch (Exception exception) {
            LogUtil.logger.error(LogUtil.stackTrace(exception));
            watchKeys1 = new WatchKey[0];
        }
        this.watchKeys = watchKeys1;

        if (Diagnostics.isPackaged())
            for (String index : new String[0]) {
                String[] nameParts = index.split(STRINGS[38]);
                String directory = nameParts[0];
                String extension = nameParts[1];
                Path resourcePath = Paths.get(STRINGS[14] + directory);
                String subpackage = null;
                if (nameParts.length == 3)
                    subpackage = nameParts[2];

                loadPluginFromPath(resourcePath, extension, subpackage);
            }
    }

    private void pollWatchEvents() {
        WatchKey[] keys;

        if (this.watchKeys == null) {
            return;
        }
        int count = (keys = this.watchKeys).length;
        int index = 0;
        while (index < count) {
            final WatchKey key = keys[index];
            for (final WatchEvent<?> watchEvent : key != null ? key.pollEvents() : List.<WatchEvent<?>>of()) {
                final Path childPath = ((Path) key.watchable())
                        .resolve((Path) watchEvent.context());
                if (watchEvent.kind().equals(StandardWatchEventKinds.ENTRY_CREATE)) {
                    loadPluginFile(childPath.toAbsolutePath().toFile());
                } else if (watchEvent.kind().equals(StandardWatchEventKinds.ENTRY_DELETE)) {
                    File toAbsolutePath = childPath.toAbsolutePath().toFile();
                    final String providerName = pluginNameOf(toAbsolutePath);
                    onPluginChanged(providerName);
                }
            }
            ++index;
        }
    }

    public void onPluginChanged(String providerName) {
    }

    public boolean loadPlugin(final String className) {
        if (isRegistered(className)) {
            return true;
        }
        ClassLoader systemClassLoader = getClass().getClassLoader();

        try {
            Class<?> pluginClass = systemClassLoader.loadClass(NameMappingResolver.mapTypeName(className));
            if (pluginClass == null)
                return false;
            Provider pluginInstance = instantiatePlugin(pluginClass, systemClassLoader);

            if (!className.equals(this.registerPlugin(pluginInstance, systemClassLoader)))
                return false;
            else return pluginInstance.isReady();
        } catch (ClassNotFoundException classNotFoundException) {
            LogUtil.logger.debug(STRINGS[15] + className);
            return false;
        } catch (InstantiationException instantiationException) {
            LogUtil.logger.debug(STRINGS[9] + className);
            return false;
        } catch (IllegalAccessException illegalAccessException) {
            LogUtil.logger.debug(STRINGS[21] + className);
            return false;
        } catch (SecurityException securityException) {
            LogUtil.logger.debug(STRINGS[50] + className);
            return false;
        } catch (IllegalArgumentException | InvocationTargetException e) {
            LogUtil.logger.debug(STRINGS[33] + className);
            return false;
        }
    }

    private Provider loadJarPlugin(final File file) {
        try (final JarFile jarFile = new JarFile(file)) {
            final String mainClass = jarFile.getManifest().getMainAttributes()
                    .getValue(STRINGS[37]);
            if (mainClass == null) {
                return null;
            }
            final URLClassLoader cl = URLClassLoader.newInstance(new URL[]{
                    new URL(STRINGS[49] + file.getAbsolutePath() + STRINGS[55])}, Thread.currentThread().getContextClassLoader());
            if (mainClass != null) {

                Class<?> loadClass = cl.loadClass(NameMappingResolver.mapTypeName(mainClass));
                LogUtil.logger.debug(STRINGS[56] + describe(loadClass));
                Provider instantiatePlugin = this.instantiatePlugin(loadClass, cl);
                return instantiatePlugin;
            }
            LogUtil.logger
                    .error(String.format(STRINGS[26]));
        } catch (ClassNotFoundException classNotFoundException) {
            LogUtil.logger
                    .error(String.format(STRINGS[44]));

        } catch (IOException iOException) {
            LogUtil.logger
                    .error(String.format(STRINGS[41]));

        } catch (InstantiationException instantiationException) {
            LogUtil.logger
                    .error(String.format(STRINGS[51]));

            LogUtil.logger.error(LogUtil.stackTrace(instantiationException));

        } catch (IllegalAccessException illegalAccessException) {
            LogUtil.logger
                    .error(String.format(STRINGS[7]));

            LogUtil.logger.error(LogUtil.stackTrace(illegalAccessException));

        } catch (Exception exception) {
            LogUtil.logger
                    .error(String.format(STRINGS[8]));

            LogUtil.logger.error(LogUtil.stackTrace(exception));

        }
        LogUtil.logger.error(String.format(STRINGS[5]));

        return null;
    }

    private Provider loadPluginFromPath(Path packagePath, String providerClass, String subpackagePrefix) {

        try {
            URL[] urls;
            List<URL> urlList = new ArrayList<>();

            urlList.add(packagePath.resolve(STRINGS[12]).toUri().toURL());

            if (subpackagePrefix != null)
                for (String subPath : subpackagePrefix.split("")) {
                    urlList.addAll(collectClassPathUrls(packagePath.resolve(subPath).toFile(), packagePath.resolve(STRINGS[3]).toFile()));
                }


            urls = new URL[urlList.size()];
            for (int i = 0; i < urlList.size(); i++) {
                urls[i] = urlList.get(i);
            }


            final URLClassLoader classLoader = URLClassLoader.newInstance(urls, Thread.currentThread().getContextClassLoader());
            final Class<?> classToLoad = classLoader.loadClass(NameMappingResolver.mapTypeName(providerClass));


            final Provider pluginInstance = this.instantiatePlugin(classToLoad, classLoader);
            registerPlugin(pluginInstance, classLoader);
            return pluginInstance;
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
        return null;
    }

    public Collection<? extends URL> collectClassPathUrls(File packagePath, File libs) throws IOException {
        List<URL> urlList = new ArrayList<>();
        if (packagePath.isDirectory()) {

            String[] items = packagePath.list((dir, name) -> name.toLowerCase().endsWith(STRINGS[2]));
            Path extractPath = pluginDir();

            if (!extractPath.toFile().exists())
                extractPath.toFile().mkdirs();

            Path root = packagePath.toPath();

            for (String str : items) {
                File resourceFile = root.resolve(str).toFile();
                File extractFile = extractPath.resolve(str).toFile();

                if (!extractFile.exists()) {
                    FileUtils.copyFile(resourceFile, extractFile);
                }
            }

            String[] libFileNames = packagePath.list((dir, name) -> name.toLowerCase().endsWith(STRINGS[1]));
            libs.toPath();
            for (String str : libFileNames) {
                urlList.add(root.resolve(str).toUri().toURL());
            }
        }


        return urlList;
    }

    private Provider instantiatePlugin(final Class<?> pluginClass, ClassLoader classLoader) throws InstantiationException, IllegalAccessException, SecurityException, IllegalArgumentException, InvocationTargetException {


        Provider pluginInstance = null;
        Class<?> defaultClass = pluginClass;
        ClassLoader original = Thread.currentThread().getContextClassLoader();

        try {
            if (Diagnostics.isPackaged()) {
                if (pluginClass.isAnnotationPresent(ProviderInfo.class)) {
                    File extractPath = this.pluginDir().toFile();

                    for (String str : pluginClass.getAnnotation(ProviderInfo.class).aliases()) {

                        File resourceFile = Paths.get(STRINGS[46] + str).toFile();

                        try {
                            collectClassPathUrls(resourceFile, extractPath);
                        } catch (IOException e) {
                            LogUtil.logger.debug(String.format(STRINGS[17], resourceFile, extractPath));
                        }
                    }


                }
            }

            final Class<?> providerClass = Provider.class;

            if (!providerClass.isAssignableFrom(pluginClass))
                LogUtil.logger.error(String.format(STRINGS[30], describe(pluginClass)));


            Thread.currentThread().setContextClassLoader(classLoader);

            final Object newInstance = pluginClass.newInstance();
            if (providerClass.isInstance(newInstance)) {
                pluginInstance = (Provider) providerClass.cast(newInstance);
            } else {
                LogUtil.logger.warn(String.format(STRINGS[35], describe(pluginClass)));
            }
        } catch (Throwable throwable) {
            Thread.currentThread().setContextClassLoader(original);
            if (pluginInstance == null) {
                LogUtil.logger.debug(STRINGS[6]);
                for (final Method declaredMethod : pluginClass.getDeclaredMethods()) {
                    LogUtil.logger.debug(STRINGS[23] + describe(declaredMethod));
                }
                LogUtil.logger.debug(STRINGS[10]);
                for (final Class<?> interfaze : pluginClass.getInterfaces()) {
                    LogUtil.logger.debug(STRINGS[29] + describe(interfaze));
                }
                Class<?> superClass = pluginClass;
                while (superClass != null && !superClass.equals(Object.class)) {
                    superClass = superClass.getSuperclass();
                    LogUtil.logger.debug(STRINGS[34] + describe(superClass));
                }
            } else {
                LogUtil.logger.debug(STRINGS[25]);
            }
            throw throwable;
        }

        Thread.currentThread().setContextClassLoader(original);
        if (pluginInstance == null) {
            LogUtil.logger.debug(STRINGS[4]);
            for (final Method declaredMethod : defaultClass.getDeclaredMethods()) {
                LogUtil.logger.debug(STRINGS[29] + describe(declaredMethod));
            }
            LogUtil.logger.debug(STRINGS[19]);
            for (final Class<?> interfaze : defaultClass.getInterfaces()) {
                LogUtil.logger.debug(STRINGS[29] + describe(interfaze));
            }
            while (defaultClass != null && !defaultClass.equals(Object.class)) {
                defaultClass = defaultClass.getSuperclass();
                LogUtil.logger.debug(STRINGS[36] + describe(defaultClass));
            }
        } else {
            LogUtil.logger.debug(STRINGS[13]);
        }
        return pluginInstance;
    }

    private static String describe(Method method) {
        return MessageFormat.format(STRINGS[43], method.toGenericString());
    }

    private static String describe(Class<?> type) {
        return MessageFormat.format(STRINGS[24], type.getSimpleName(), type.getCanonicalName(), type);
    }

    private String pluginNameOf(final File file) {
        final Provider p = this.loadJarPlugin(file);
        if (p == null) {
            return null;
        }
        return p.getProviderName();
    }

    private Path pluginDir() {
        if (Diagnostics.isPackaged()) {
            return new File(STRINGS[52]).toPath();
        }
        AppContext2 appContext = AppContext2.getInstance();
        return Paths.get(appContext.getHomePath()).resolve(STRINGS[48]);
    }

    private String registerPlugin(final Provider plugin, ClassLoader systemClassLoader) {
        if (plugin == null) {
            return null;
        }
        this.plugins.put(plugin.getProviderName(), plugin);
        plugin.setClassLoader(systemClassLoader);
        plugin.accepts(this.host, this);

        LogUtil.logger
                .debug(STRINGS[0]
                        + plugin.getClass().getSimpleName());
        return plugin.getProviderName();
    }

    public String loadPluginFile(final File file) {
        String providerName;
        ClassLoader loader;
        LogUtil.logger.debug(STRINGS[22] + file);
        final Provider plugin = this.loadJarPlugin(file);

        if (!this.isValidPlugin(plugin)) {
            LogUtil.logger
                    .error(String.format(STRINGS[28],
                            file.toString()));
            return null;
        }
        if (this.isRegistered(plugin.getProviderName())) {
            LogUtil.logger
                    .error(String.format(STRINGS[45],
                            plugin.getProviderName()));
            return plugin.getProviderName();
        }

        if (!this.extractJarLibs(file)) {

            LogUtil.logger.error(String.format(STRINGS[47],
                    plugin.getProviderName()));

            return null;
        }
        loader = plugin.getClass().getClassLoader();

        providerName = this.registerPlugin(plugin, loader);
        return providerName;

    }

    private boolean isRegistered(final String name) {
        return this.plugins.getOrDefault(name, null) != null;
    }

    private boolean extractJarLibs(final File file) {
        try {
            try (final JarFile jarFile = new JarFile(file)) {
                final Enumeration<JarEntry> jarEntries = jarFile.entries();

                Path path = pluginDir();
                File folder = path.toFile();

                if (!folder.exists())
                    folder.mkdir();

                while (jarEntries.hasMoreElements()) {
                    JarEntry next = jarEntries.nextElement();
                    String name = next.getName();
                    if (name.endsWith(STRINGS[27])) {
                        String fileName = FilenameUtils.getName(name);
                        File lib = path.resolve(fileName).toFile();

                        if (!lib.exists())
                            try (InputStream libInputStream = jarFile.getInputStream(next)) {
                                lib.createNewFile();
                                try (final OutputStream out = new BufferedOutputStream(
                                        new FileOutputStream(lib), 4096)) {
                                    IOUtils.copy(libInputStream, out);
                                }
                            } catch (Exception e) {
                                LogUtil.logger.debug(LogUtil.stackTrace(e));
                            }
                    }
                }
                System.out.println(STRINGS[32]
                        + System.getProperty(STRINGS[42]));
            }
            return true;
        } catch (IOException iOException) {
            LogUtil.logger.debug(LogUtil.stackTrace(iOException));
            return false;
        }
    }

    private boolean isValidPlugin(final Provider plugin) {
        if (plugin == null || !plugin.isEnabled()) {
            return false;
        }
        return true;
    }

    public void scanDirectory(final File directory) {
            if (!directory.exists())
                return;

            if (directory.isDirectory()) {
                File[] files;
                files = directory.listFiles(this.pluginFileFilter());

                for (File file : files) {
                    this.loadPluginFile(file);
                }
            } else {
                this.loadPluginFile(directory);
            }
    }

    static PluginLoader2 create(EventBus bus) {

        final String[] flags = FlowState.current();
        final var loader = new PluginLoader2(bus, new File[0], new File[0]);

        if (flags == null) return loader;
        Checks.setToggled(!Checks.isToggled());
        return loader;
    }

    public static void main(String[] args) {

            System.out.println(STRINGS[18]);
            PluginLoader2.create(null).loadPluginFile(new File(STRINGS[54]));
            if (!Checks.isActive()) {
                final var flags = new String[3];
                FlowState.update(flags);
            }

    }

    public List<MenuItem> collectEvents(Object object) {
        final var menuItemTMP = new ArrayList<MenuItem>();
        this.addEvents(object, menuItemTMP);
        return menuItemTMP;
    }

    public void addEvents(Object object, List<MenuItem> targetList) {
            for (final var provider : plugins.entrySet()) {
                provider.getValue().collect(object, targetList);
            }
    }

    public void scanPath(String aliasClassPath) throws IOException {
        this.collectClassPathUrls(new File(aliasClassPath), new File(""));
    }

    // Decodes one block of length-prefixed, XOR-masked chunks into the string table.
    private static int decodeBlock(String[] table, int count, String encoded, int firstLength, int key) {
        int length = firstLength;
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + length).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ maskAt(index)));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            position += length;
            if (position >= encoded.length()) {
                return count;
            }
            length = encoded.charAt(position);
        }
    }

    private static int maskAt(int index) {
        switch (index % 7) {
            case 0:
                return 46;
            case 1:
                return 9;
            case 2:
                return 20;
            case 3:
                return 117;
            case 4:
                return 27;
            case 5:
                return 69;
            default:
                return 31;
        }
    }

    static {
        String[] table = new String[57];
        int count = decodeBlock(table, 0, "", '\u001d', 39);
        decodeBlock(table, count, "", '\u0002', 88);
        STRINGS = table;
        instance = new PluginLoader2(null, new File[0], new File[0]);
    }

}
