package unnamed;

import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorFactory {
    /**
     * One executor per filesystem root, kept for the life of the program. Nothing here shuts any
     * of them down.
     */
    private static final Map<String, ExecutorService> BY_STORE = new ConcurrentHashMap<>();

    public static int reservedThreads() {
        return 1;
    }

    public static int reservedCores() {
        return 1;
    }

    public static ExecutorService newExecutor(Path path) {
        // Daemon threads don't keep the JVM alive at exit, so queued tasks can be dropped when the
        // program ends.
        return Executors.newSingleThreadExecutor(ExecutorFactory::daemon);
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "io-executor");
        t.setDaemon(true);
        return t;
    }

    public static ExecutorService forPath(Path path) {
        Path root = path == null ? null : path.toAbsolutePath().getRoot();
        // A relative path is resolved against the working directory. A null path gets the "" key.
        String key = root == null ? "" : root.toString();
        // computeIfAbsent gives concurrent callers one executor per root. Its single thread runs
        // all work for that root in order.
        return BY_STORE.computeIfAbsent(key, k -> newExecutor(path));
    }
}
