package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public interface CameraRig
{
    Map<Class<?>, Map<Path, Path>> REGISTERED = new ConcurrentHashMap<>();

    String getName();

    Path getPath();

    // in use while its folder is there
    default boolean isActive()
    {
        return getPath() != null && Files.exists(getPath());
    }

    static void register(Path path, Class<?> owner, Path root)
    {
        REGISTERED.computeIfAbsent(owner, k -> new ConcurrentHashMap<>()).put(root, path);
    }
}
