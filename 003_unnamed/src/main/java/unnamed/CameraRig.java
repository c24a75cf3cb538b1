package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public interface CameraRig
{
    /**
     * Keyed by owner class, then by root; a second registration of the same owner and root
     * replaces the earlier path.
     */
    Map<Class<?>, Map<Path, Path>> REGISTERED = new ConcurrentHashMap<>();
    /**
     * Keyed by the rig itself, so the rig's equals and hashCode decide which rigs share a Factory.
     */
    Map<CameraRig, Factory> FACTORIES = new ConcurrentHashMap<>();

    String getName();

    Path getPath();

    // the placement of the rig's frame in the world's: a rig without one shares the world's frame (GUESS), so the identity
    default geometry.Matrix2 getTransform(boolean inverse)
    {
        return new geometry.Matrix2();
    }

    // the document lists kept for the rig by import kind: one set a rig, made on first use (GUESS)
    default Factory getFactory()
    {
        return FACTORIES.computeIfAbsent(this, rig -> new Factory());
    }

    // in use while its folder is there
    default boolean isActive()
    {
        return getPath() != null && Files.exists(getPath());
    }

    static void register(Path path, Class<?> owner, Path root)
    {
        // The inner map is a ConcurrentHashMap, so registrations from several threads need no
        // outside lock.
        REGISTERED.computeIfAbsent(owner, k -> new ConcurrentHashMap<>()).put(root, path);
    }
}
