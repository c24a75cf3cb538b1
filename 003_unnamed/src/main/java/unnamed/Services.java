package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Services {

    private static final Services INSTANCE = new Services();

    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    private Services() {
    }

    public static Services getInstance() {
        return INSTANCE;
    }

    public <T> T get(Class<T> type) {
        Object service = services.get(type);
        if (service == null) {
            for (Object o : services.values()) {
                if (type.isInstance(o)) {
                    return type.cast(o);
                }
            }
        }
        return type.cast(service);
    }

    // the configuration registered with the services, or null while none is
    public Config2 getConfig() {
        return get(Config2.class);
    }

    // the configuration the application works with now: the registered one
    public Config2 getActiveConfig() {
        return getConfig();
    }

    // the configurations registered with the services
    private static List<Config2> getConfigs() {
        List<Config2> configs = new ArrayList<>();
        for (Object o : INSTANCE.services.values()) {
            if (o instanceof Config2 config) {
                configs.add(config);
            }
        }
        return configs;
    }

    public static boolean hasMultipleConfigs() {
        return getConfigs().size() > 1;
    }

    // every service registered so far
    public static List<Object> getAll() {
        return new ArrayList<>(INSTANCE.services.values());
    }

    // the event bus registered with the services, else the application's
    public static EventBus getBus() {
        EventBus bus = INSTANCE.get(EventBus.class);
        return bus != null ? bus : EventBus.getInstance();
    }

    public static EventBus getEventBus() {
        return getBus();
    }

    // the project opened with the services (the InstallInfo openProject registers), null while none is
    public Config2 getProject() {
        return get(InstallInfo.class);
    }

    void put(Object service) {
        services.put(service.getClass(), service);
    }

    // the folder registered for InstallInfo on the command line wins; else the rig's project below the context's projects
    public static InstallInfo openProject(CameraRig rig, AppContext context, ProjectInfo project) {
        Map<Path, Path> registered = CameraRig.REGISTERED.get(InstallInfo.class);
        Path root = registered == null ? null : registered.get(InstallInfo.ROOT_PATH);
        if (root == null) {
            Path projects = context.getProjectPath(false);
            root = rig.getName() == null ? projects : projects.resolveSibling(rig.getName());
        }
        if (!Files.exists(root)) {
            return null;
        }
        InstallInfo info = InstallInfo.of(root, true);
        project.init(context);
        context.set(info);
        INSTANCE.put(info);
        return info;
    }
}
