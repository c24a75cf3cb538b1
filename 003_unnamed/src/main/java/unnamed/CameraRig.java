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

    // the placement of the rig's frame in the world's: a rig without one shares the world's frame (GUESS), so the identity
    default geometry.Matrix2 getTransform(boolean inverse)
    {
        return new geometry.Matrix2();
    }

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
