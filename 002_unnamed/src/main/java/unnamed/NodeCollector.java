/*
 * Loads a tree from a path through a FlagHolder built from the shared AppContext3, the given
 * AppContext6 and a new ProgressLogger, then flattens it into LayoutNode wrappers. loadTree gives
 * the loader a transform, loads, then walks every node of the loaded root and wraps each of its
 * pieces. A failed load is logged and yields null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.Transform;

public class NodeCollector {
    private AppContext3 context;

    private int count = 0;
    private int index = 0;

    static {
        char[] cs = "".toCharArray();
        int len = cs.length;
        char key = 19;
        int i = 0;
        do {
            switch (i % 7) {
                case 0:
                    cs[i] ^= key ^ 62;
                    break;
                case 1:
                    cs[i] ^= key ^ 11;
                    break;
                case 2:
                    cs[i] ^= key ^ 91;
                    break;
                case 3:
                    cs[i] ^= key ^ 114;
                    break;
                case 4:
                    cs[i] ^= key ^ 10;
                    break;
                case 5:
                    cs[i] ^= key ^ 23;
                    break;
                default:
                    cs[i] ^= key ^ 66;
            }
            i++;
        } while (len > i);
        loadErrorPrefix = new String(cs).intern();
    }

    /**
     * Set once in the static initializer; loadTree logs it directly before the failing path.
     */
    private static final String loadErrorPrefix;

    public NodeCollector(AppContext3 context) {
        this.context = context;
    }

    public int getCount(){
        return count;
    }

    public int getIndex(){
        return index;
    }

    public List<LayoutNode> loadTree(String path, AppContext6 appCtx) {
        ProgressLogger progressLogger = new ProgressLogger();
        FlagHolder loaderNew = new FlagHolder(this.context, appCtx, false, true, true, progressLogger);
        Transform t = appCtx.getTransform(true);
        // The loader gets its own Transform object built from the context's transform, not the
        // context's instance.
        Transform copy = new Transform(t);
        loaderNew.setTransform(copy);
        try {
            loaderNew.load(path);

        } catch (Exception e) {
            Log.logger.error(loadErrorPrefix + path);
            Log.logger.error(e.getMessage());
            // Callers must tell this null apart from an empty list, which means the load worked
            // but no node had pieces.
            return null;
        }

        List<LayoutNode> nodes = new ArrayList();
        loaderNew.getRoot().forEachNode((x) -> {
            List<BaseSolid> list = x.getPieces();
            // Nodes without a piece list add nothing.
            if (list == null) {
                return;
            }
            for (BaseSolid pri : list) {
                // Each piece is refreshed before it is wrapped and named, so the LayoutNode holds
                // the refreshed piece.
                pri.refresh();
                LayoutNode n = new LayoutNode(null, pri);
                n.setName(pri.getName());
                nodes.add(n);
            }

        });
        return nodes;
    }
}
