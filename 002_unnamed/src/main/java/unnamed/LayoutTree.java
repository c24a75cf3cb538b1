/*
 * Builds a two-level LayoutNode hierarchy from a ContentTree: a root with no solid and one child
 * per enabled element. computeOverlaps then compares every pair of collected nodes and links each
 * overlapping pair in both directions. A static Settings4 array is shared through getGuard and
 * setGuard.
 */
package unnamed;

import java.util.ArrayList;

public class LayoutTree {
    // Member fields
    private LayoutNode root = null;
    private AppContext6 source;
    private boolean overlapFound = false;
    /**
     * Fixed at 1.0 and passed to every LayoutNode.overlaps call.
     */
    private double tolerance = 1.0;
    private ArrayList<LayoutNode> nodes = null;
    private PropertyFile attributes = new PropertyFile();

    public PropertyFile getAttributes() {
        return attributes;
    }

    public ArrayList<LayoutNode> getNodes() {
        return nodes;
    }

    public boolean isOverlapFound() {
        return overlapFound;
    }

    public LayoutNode getRoot() {
        return root;
    }
    public AppContext6 getSource() {
        return source;
    }


    /**
     * Disabled elements are skipped, and all others become direct children of the root, so the
     * tree stays flat.
     */
    public LayoutTree(AppContext6 context, ContentTree tree) {
        Settings4[] guards = getGuard();

        root = new LayoutNode(this, null);
        source = context;

        if(tree != null) {
            tree.forEachElement(node -> {
                if (!node.isEnabled()) return;

                LayoutNode layoutNode = new LayoutNode(null, node);
                layoutNode.setName(node.getName());
                layoutNode.setOwner(this);
                getRoot().addChild(layoutNode);
            });
        }

        // Overlaps are computed only here; callers must call computeOverlaps again after changing
        // the nodes.
        computeOverlaps();

        if (Settings4.current() != null)
            setGuard(new Settings4[1]);
    }

    public boolean isClear() {
        return !overlapFound;
    }

    public void computeOverlaps() {
        Settings4[] guards = getGuard();

        try {
            overlapFound = false;

            // Cached in nodes so that getNodes returns the same list used for the comparisons.
            nodes = root.collectAllChildren();
            if (nodes == null) return;

            for(LayoutNode nd : nodes) {
                if (nd.getElement() != null) overlapFound = true;
                nd.clearOverlaps();
            }

            int numItems = nodes.size();

            // Each unordered pair is tested once (i < j), so n nodes need n(n-1)/2 tests; 4 nodes
            // need 6. A hit is recorded on both nodes.
            for (int i = 0; i < numItems - 1; i++) {
                LayoutNode node1 = nodes.get(i);

                for (int j = i + 1; j < numItems; j++) {
                    LayoutNode node2 = nodes.get(j);
                    if (node1.overlaps(node2, tolerance)) {
                        node1.addOverlap(node2);
                        node2.addOverlap(node1);
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception is logged at debug level and swallowed, which can leave overlap lists
            // only partly filled.
            Log.logger.debug(Log.stackTrace(ex));
        }
    }
    private static Settings4[] guard;

    static {
        // Installs a four-element array when the class loads, unless one has already been set.
        if(getGuard() == null)
            setGuard(new Settings4[4]);
    }

    public static void setGuard(Settings4[] params) {
        guard = params;
    }

    public static Settings4[] getGuard() {
        return guard;
    }
}
