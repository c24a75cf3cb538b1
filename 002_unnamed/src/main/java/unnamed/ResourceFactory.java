package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// the solid factory: solids are made by the class kept for their type id (the ids of this part's solids or their
// twins: 3410 the bend as 004's Elbow, 3414 the cylinder as Capsule; frames may register more) and read
// by their own readFrom/loadProperties.
public final class ResourceFactory {
    private static final Map<Integer, Class<? extends BaseSolid>> TYPES = new ConcurrentHashMap<>(Map.of(
            WireSolid.TYPE_ID, WireSolid.class, Capsule.TYPE_ID, Capsule.class, ExtrudedShape.TYPE_ID, ExtrudedShape.class,
            Geometry3.TYPE_ID, Geometry3.class, Sphere2.TYPE_ID, Sphere2.class));

    private ResourceFactory() {
    }

    public static void register(int typeId, Class<? extends BaseSolid> type) {
        TYPES.put(typeId, type);
    }

    // a solid of the registered type, made with the (AppContext3, AppContext6) constructor the solids share; null for an unknown type
    public static BaseSolid create(int typeId, AppContext6 resources) {
        Class<? extends BaseSolid> type = TYPES.get(typeId);
        if (type == null) {
            Log.logger.error("Unknown solid type " + typeId);
            return null;
        }
        try {
            return type.getConstructor(AppContext3.class, AppContext6.class).newInstance(AppContext3.getInstance(), resources);
        } catch (ReflectiveOperationException e) {
            Log.logger.error(Log.stackTrace(e));
            return null;
        }
    }

    // the stream holds the type id, then what the solid's writeTo wrote
    public static BaseSolid read(DataInputStream input, AppContext6 resources, String version, String path, String shapeName)
            throws IOException {
        BaseSolid solid = create(input.readInt(), resources);
        return solid != null && solid.readFrom(input, path, shapeName) ? solid : null;
    }

    // a solid from a project file's entry: read in full, or (no body asked for) only made from its type id
    public static BaseSolid create(LoadRequest request) throws IOException {
        DataInputStream input = request.getHeader().getStream();
        if (!request.isReadBody()) {
            return create(input.readInt(), request.getResources());
        }
        return read(input, request.getResources(), request.getVersion(), request.getPath(), request.getShapeName());
    }

    // a page of a page-tree file, in PageDocument's record form (source name, description and pages folder are not kept)
    public static PageDocument readPage(CountingInput input, AppContext6 resources, String sourceName, String sourceDescription,
            Path pagesRoot) throws IOException {
        return PageDocument.read(input);
    }

    // the first line ends in the type id (guess: the type line comes first, as the writers add it first); the rest are the solid's properties
    public static BaseSolid parse(List<String> lines, AppContext6 resources) {
        if (lines == null || lines.isEmpty()) {
            return null;
        }
        String first = lines.get(0);
        int start = first.length();
        while (start > 0 && Character.isDigit(first.charAt(start - 1))) {
            start--;
        }
        if (start == first.length()) {
            return null;
        }
        BaseSolid solid = create(Integer.parseInt(first.substring(start)), resources);
        if (solid instanceof ShapeBase) {
            ((ShapeBase) solid).loadProperties(lines.subList(1, lines.size()), new FormatUtil());
        }
        return solid;
    }
}
