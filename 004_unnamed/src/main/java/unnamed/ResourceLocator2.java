/*
 * Locates classpath resources for the application, mostly by prefixing names with the shared
 * static basePath and asking this class's class loader for them. The icon and help getters pick an
 * entry from the STRINGS table by whether an AppContext4 exists and reports embedded mode. They
 * then pass it through resolveBaseResource and findResource. The deprecated findUrl and
 * findFileUrlChecked fall back from the classpath to file URLs and then to the base index URL,
 * logging along the way. The static initializer fills STRINGS and the name constants, sets
 * basePath and installs an initial stateStack before any lookup.
 */
package unnamed;

import annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ResourceLocator2 {

    /**
     * Prefix added by resolveBaseResource, getBaseUrl and the deprecated lookups. It is set in the
     * static initializer and can be changed with setBasePath, which affects every later lookup.
     */
    private static String basePath;
    private static final String iconFileName;
    private static final String fileNameHelp;
    private static final String themeFolder;
    private static final String docsFolder;
    private static final String logoName;
    private static final String aboutName;
    private static final String changelogName;
    private static final String versionName;
    private static final String indexName;

    /**
     * Shared array whose null-ness steers the fallbacks in findUrl and findFileUrlChecked. The
     * initializer installs a four-element array, and findUrl replaces it with a five-element one
     * whenever StateGuard.getState() is non-null.
     */
    private static StateGuard[] stateStack;

    /**
     * Table of 36 strings filled once in the static initializer; resource names, log prefixes and
     * protocols used here are read from it by index.
     */
    private static final String[] STRINGS;

    public static String getBasePath() {
        return basePath;
    }

    public static void setBasePath(String path) {
        basePath = path;
    }

    /**
     * Chooses among three icon entries: no current context, an embedded context, or any other
     * context.
     */
    public static URL getIconUrl() {
        AppContext4 ac = AppContext4.current();
        if (ac == null) {
            return resolveBaseResource(STRINGS[4]);
        } else if (ac.isEmbedded()) {
            return resolveBaseResource(STRINGS[10]);
        } else {
            return resolveBaseResource(STRINGS[35]);
        }
    }

    public static Icon getIcon() {
        return new ImageIcon(getIconUrl());
    }

    /**
     * Embedded contexts get their own pair of entries, while a null context falls through to the
     * non-embedded pair; active picks which entry of the pair is used.
     */
    public static URL getThemedIconUrl(boolean active) {
        AppContext4 context = AppContext4.current();
        if (context != null && context.isEmbedded()) {
            return active
                    ? resolveBaseResource(STRINGS[28])
                    : resolveBaseResource(STRINGS[31]);
        }
        return active
                ? resolveBaseResource(STRINGS[26])
                : resolveBaseResource(STRINGS[13]);

    }

    public static Icon getThemedIcon(boolean active) {
        return new ImageIcon(getThemedIconUrl(active));
    }

    public static URL getHelpUrl() {
        return resolveBaseResource(STRINGS[20]);
    }

    public static Icon getHelpIcon() {
        return new ImageIcon(getHelpUrl());
    }

    public static final String getIndexFileName() {
        return STRINGS[14];
    }

    public static Class<ResourceLocator2> getHostClass() {
        return ResourceLocator2.class;
    }

    /**
     * Concatenates without a separator, so prefix must end with any needed delimiter.
     */
    public static URL resolveResource(String prefix, String resourceName) {
        return resolveBaseResource(prefix + resourceName);
    }

    @Nullable
    public static URL findResource(String resourceName) {
        if (resourceName == null) {
            return null;
        }

        // In debug mode a name containing the STRINGS[2] fragment is logged as an error but is
        // still looked up.
        if (DebugFlags.isEnabled() && resourceName.contains(STRINGS[2])) {
            Log.logger.error(STRINGS[1] + resourceName);
        }

        if (resourceName.startsWith("")) {
            resourceName = resourceName.substring(1);
        }

        // A resource the class loader cannot find yields null, which callers such as findUrl treat
        // as a miss.
        return getHostClass().getClassLoader().getResource(resourceName);
    }

    @Nullable
    public static URL resolveBaseResource(String name) {
        // The null check comes before concatenation, which would otherwise turn null into part of
        // the name.
        if (name == null) {
            return null;
        }
        return findResource(basePath + name);
    }

    @Nullable
    public static URL resolveResource(Path p) {
        return resolveBaseResource(Files2.toPathString(p));
    }

    @Nullable
    public static URL findResource(Path p) {
        return findResource(Files2.toPathString(p));
    }

    @Deprecated
    public static URL findFileUrl(String resourceName) {
        return findUrl(resourceName, true);
    }

    /**
     * Tries the classpath under basePath first, then treats filename as a local file path, then
     * falls back to getBaseUrl. A classpath hit counts as resolved only while stateStack is
     * non-null; otherwise the file branch runs and overwrites found.
     */
    @Deprecated
    public static URL findUrl(String filename, boolean log) {
        StateGuard[] state = getStateStack();
        URL found = resolveBaseResource(filename);
        boolean resolved = false;
        if (found != null) {
            // Keeps the URL only if its last path element matches the canonical one. On a mismatch
            // or an IOException, the URL becomes the base index resource.
            found = checkCanonicalUrl(basePath, filename, found, log);
            resolved = state != null;
        }
        if (!resolved) {
            File f = null;
            try {
                if (filename != null) {
                    f = new File(filename);
                    found = f.toURI().toURL();
                }
            } catch (MalformedURLException e) {
                // ignore, means that wasn't valid file URL
                Log.logger.debug(Log.stackTrace(e));
            }
            boolean fallback = found == null;
            // Only URLs whose protocol equals STRINGS[23] get the canonical check. With a null
            // stateStack that result is then discarded in favour of the base URL.
            if (found != null && STRINGS[23].equals(found.getProtocol())) {
                found = checkCanonicalUrl(basePath, filename, found, true);
                fallback = state == null;
            }
            // The fallback is taken when no URL was built (null filename) or when the canonical
            // check ran with a null stateStack.
            if (fallback) {
                found = getBaseUrl();
                if (log) {
                    if (filename != null) {
                        Log.logger.error(STRINGS[32] + basePath + filename);
                    }
                    if (filename == null || state == null) {
                        Log.logger.error(STRINGS[30] + basePath);
                    }
                }
                // Logs every frame of the current call stack, through the logger when present and
                // to stderr when there is no logger or no stateStack.
                StackTraceElement[] sfArr = Thread.currentThread().getStackTrace();
                for (StackTraceElement sf : sfArr) {
                    String caller = sf.toString();
                    if (caller.indexOf("") > -1) {
                        caller = caller.substring(caller.indexOf(""), caller.length());
                    }
                    if (Log.logger != null) {
                        Log.logger.log(Log.level, STRINGS[18] + caller);
                    }
                    if (Log.logger == null || state == null) {
                        System.err.println(STRINGS[5] + caller);
                    }
                }
            }
        }
        // Runs on every call whatever the outcome, replacing the shared stateStack.
        if (StateGuard.getState() != null) {
            stateStack = new StateGuard[5];
        }
        return found;
    }

    @Deprecated
    private static URL checkCanonicalUrl(String thePath, String filename, URL url, boolean doLog) {
        try {
            File f = new File(url.getFile());
            File canon = new File(url.getFile()).getCanonicalFile();
            if (f.getName().equals(canon.getName())) {
                return url;
            }
            if (doLog) {
                Log.logger.error(STRINGS[3]
                        + thePath + filename + STRINGS[21] + canon.getName());
            }
            url = getHostClass().getClassLoader().getResource(thePath + STRINGS[14]);
        } catch (IOException e) {
            if (doLog) {
                Log.logger.error(STRINGS[0]
                        + thePath + filename + STRINGS[24] + e.getMessage());
            }
            url = getHostClass().getClassLoader().getResource(thePath + STRINGS[14]);
        }
        return url;
    }

    /**
     * Default URL built from basePath plus STRINGS[14]; it is null if that resource is absent.
     */
    public static URL getBaseUrl() {
        return getHostClass().getClassLoader().getResource(basePath + STRINGS[14]);
    }

    @Deprecated
    public static URL findFileUrlChecked(String resourceName) {
        StateGuard[] state = getStateStack();
        URL found = null;
        File f = null;
        try {
            if (resourceName != null) {
                f = new File(resourceName);
                found = f.toURI().toURL();
            }
        } catch (MalformedURLException e) {
            // ignore, means that wasn't valid file URL
            Log.logger.debug(Log.stackTrace(e));
        }
        if (found != null) {
            if (!STRINGS[6].equals(found.getProtocol())) {
                return found;
            }
            try {
                File file = new File(found.getFile());
                File canon = new File(found.getFile()).getCanonicalFile();
                if (!file.getName().equals(canon.getName())) {
                    Log.logger.error(STRINGS[17]
                            + resourceName + STRINGS[9] + canon.getName());
                    found = resolveBaseResource(basePath + STRINGS[27]);
                }
                return found;
            } catch (IOException e) {
                Log.logger.error(STRINGS[19]
                        + resourceName + STRINGS[25] + e.getMessage());
                found = resolveBaseResource(basePath + STRINGS[14]);
                // With a non-null stateStack the base index is returned at once. Otherwise
                // StateGuard state is set and control continues to the common fallback below.
                if (state != null) {
                    return found;
                }
                StateGuard.setState(new StateGuard[1]);
            }
        }
        // Reached for a null name or a failed URL conversion, and after an IOException with no
        // stateStack. The unresolved name is logged when one was given.
        found = resolveBaseResource(basePath + STRINGS[14]);
        if (resourceName != null) {
            Log.logger.error(STRINGS[34] + basePath + resourceName);
        }

        return found;
    }

    public static void setStateStack(StateGuard[] stateStack) {
        ResourceLocator2.stateStack = stateStack;
    }

    public static StateGuard[] getStateStack() {
        return stateStack;
    }

    static {
        // Fills STRINGS in two blocks, each walked in segments. The first segment is 24 characters
        // long, and each later length is the character just after the previous segment. Every
        // character is XORed with the block seed XOR one of seven keys chosen by its position
        // modulo 7.
        String[] strings = new String[36];
        StateGuard[] state = new StateGuard[4];
        int stringIndex = 0;
        // Installed before any lookup can run, so stateStack starts non-null.
        setStateStack(state);
        char key1 = 28;
        char key2 = 80;
        char key3 = 40;
        char key4 = 8;
        char key5 = 27;
        char key6 = 93;
        char key7 = 77;
        char key;
        // the string table comes in two blocks, each decoded with its own seed
        int seed = 34;
        boolean lastBlock = false;
        String tmpStr = "";
        int strLen = tmpStr.length();
        char x = 24;
        int i = -1;
        while (true) {
            i++;
            String str = tmpStr.substring(i, i + x);
            char[] charArray = str.toCharArray();
            int n = charArray.length;
            int j = 0;
            do {
                key = (char) (j%7==0?key1:j%7==1?key2:j%7==2?key3:j%7==3?key4:j%7==4?key5:j%7==5?key6:key7);
                charArray[j] = (char) (charArray[j] ^ (seed ^ key));
                j++;
            } while (j < n);
            String tmp = new String(charArray);
            tmp = tmp.intern();
            strings[stringIndex++] = tmp;
            i += x;
            if (i < strLen) {
                x = tmpStr.charAt(i);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // After the first block ends, the index, segment length and seed are reset for the
            // second block; the end of the second block stops the loop.
            tmpStr = "";
            strLen = tmpStr.length();
            x = 24;
            i = -1;
            seed = 30;
            lastBlock = true;
        }
        // Named constants and basePath are taken from fixed table positions, so reordering the
        // table changes all of them.
        STRINGS = strings;
        changelogName = STRINGS[29];
        versionName = STRINGS[14];
        docsFolder = STRINGS[11];
        logoName = STRINGS[7];
        themeFolder = STRINGS[12];
        fileNameHelp = STRINGS[33];
        indexName = STRINGS[16];
        aboutName = STRINGS[15];
        iconFileName = STRINGS[8];
        basePath = STRINGS[22];
    }
}
