// The page (shape) factory: a page is made by the class registered for its kind (its no-argument constructor) and read by
// its own readFrom/loadFromLines; the type ids named in the code are registered (the pages' own TYPE_IDs and the
// cuboid's 3431, as MainFrame3 registers it); the 001 twin of 002's ResourceFactory.
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PageFactory {
    private static final Map<Integer, Class<? extends Change>> KINDS = new ConcurrentHashMap<>(Map.of(3431, CuboidShape.class,
            SphereShape.TYPE_ID, SphereShape.class, GroupItem.TYPE_ID, GroupItem.class, CurvedPipe.TYPE_ID, CurvedPipe.class,
            ExtrudedPolygon.TYPE_ID, ExtrudedPolygon.class));

    private PageFactory() {
    }

    public static void register(int kind, Class<? extends Change> type) {
        KINDS.put(kind, type);
    }

    // a page of the registered kind; null for an unknown kind
    public static Change create(int kind) {
        Class<? extends Change> type = KINDS.get(kind);
        if (type == null) {
            Log.logger.error("Unknown page kind " + kind);
            return null;
        }
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            Log.logger.error(Log.stackTrace(e));
            return null;
        }
    }

    // the page's property lines, as its loadFromLines reads them
    public static Change create(List<String> lines, int kind) {
        Change page = create(kind);
        if (page != null) {
            page.loadFromLines(lines, null);
        }
        return page;
    }

    // what the page's writer wrote, read by its readFrom; null where it cannot be read
    public static Change read(DataInputStream input, int kind, String assemblyName, String origin, String shapeName) {
        Change page = create(kind);
        return page != null && page.readFrom(input, assemblyName, origin) ? page : null;
    }

    // a stored page: its kind, then what its writer wrote (GUESS: the kind comes first, as in ResourceFactory.read)
    public static Change create(ByteSource input, BundleBase context, String baseFormat, String intervalName, Path tilesLocation)
            throws IOException {
        return read(input, input.readInt(), baseFormat, intervalName, null);
    }

    // a stored page as an index holds it (IndexBuilder)
    public static Change create(PageRequest request) throws IOException {
        return create(request.reader.getStream(), request.context, request.baseFormat, request.intervalName, request.tilesLocation);
    }
}
