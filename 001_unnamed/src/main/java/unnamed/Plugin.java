package unnamed;

import java.util.List;

public interface Plugin {
    String getId();

    String getName();

    void setClassLoader(ClassLoader classLoader);

    void init(Object host, Object loader);

    void attach(Object host, Object manager);

    boolean isEnabled();

    boolean isActive();

    boolean isValid();

    boolean isLoadable();

    void reload();

    /**
     * Entries are added to the given list; nothing is returned.
     */
    void collect(Object target, List<MenuEntry> entries);
}
