package unnamed;

import java.io.File;
import java.util.List;

public interface Provider {

    boolean accepts(EventBus host, PluginLoader2 loader);

    boolean accepts(File file);

    void collect(Object source, List<MenuItem> items);

    boolean isReady();

    void setClassLoader(ClassLoader classLoader);

    Version getFirstOptions();

    Version getSecondOptions();

    /**
     * An anonymous class gives an empty name.
     */
    default String getProviderName() {
        return getClass().getSimpleName();
    }

    /**
     * Enabled exactly when ready, unless a provider overrides this.
     */
    default boolean isEnabled() {
        return isReady();
    }
}
