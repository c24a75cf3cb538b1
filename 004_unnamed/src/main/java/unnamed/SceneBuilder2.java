package unnamed;

import annotations.NotNull;

import geometry.DoubleMatrix4;
import geometry.DoubleVector3;

import java.awt.Color;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.Group;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;

/**
 * Every node it creates is kept in nodeMap, and attachNodes draws from there rather than by
 * walking the tree.
 */
public class SceneBuilder2 implements SceneNodeTree // the class who build the scene
{
    /**
     * Static and mutable, so a change applies to every builder's picks as their depth limit.
     */
    public static int maxLevels = 10;
    public static double spacing = 10;

    public static int maxNodes = 5000000;

    public static final double scaleFactor = 2;
    public static final int batchSize = 1000;
    public static final double unitScale = 1.0;

    private double scale = 1; // multiplier for item size in scene
    @Override
    public double getScale() {
        return scale;
    }


    private CacheBranch root; // root of the node tree

    private Map<CacheBranch, Integer> nodeMap = new ConcurrentHashMap<CacheBranch, Integer>();

    private Project2 viewer;


    /**
     * When the seed body is invalid, scaleBody gives null and root stays null. findElements and
     * addEdges then need a root set some other way.
     */
    public SceneBuilder2(final Body inSeedBody, final double scaleIn, final Project2 app)
    {
        scale = scaleIn;
        viewer = app;


        // The seed is grown about its centre, e.g. a body 2 wide with scale 1.5 becomes 3 wide.
        Body member = SceneNodeTree.scaleBody(inSeedBody, scale);
        if(member != null) {
            CacheNode rt = createNode(member);
            setRoot(rt);
        }
    }

    public SceneBuilder2(final List<CacheItem> predefined, final double scaleIn, final Project2 app)
    {
        scale = scaleIn;
        viewer = app;

        addItems(predefined, true);
    }

    @Override
    public CacheNode createNode(Body seedBody)
    {
        // The factory must produce a CacheBranch; any other node fails this cast.
        CacheBranch rt = (CacheBranch) nodeFactory.apply(seedBody);
        rt.setOwner(this);

        // Only the keys are read here, so the map acts as a thread-safe set of created nodes.
        nodeMap.put(rt, 0);

        return rt;
    }

    /**
     * Field initialisers run before the constructor body, so this is ready when a constructor
     * calls createNode.
     */
    @NotNull
    private final Function<Body,CacheNode> nodeFactory = CacheBranch.factory();


    public void addEdges(final Collection<CacheEntry> entries)
    {
        synchronized (this) {
            // Runs under the builder's lock so a batch of entries is applied as one update; root
            // must already be set, and it stays null when the seed body scales to null.
            root.prepareUpdate();

            for (CacheEntry e : entries){
                root.add(e);
            }
        }
    }


    // builds the tree around the given items: a root box about all their bounds (grown by the scale), the items
    // added to it; GUESS: the flag (true from the constructor) asks for a new root rather than the present one
    public void addItems(final List<CacheItem> items, final boolean newRoot)
    {
        synchronized (this) {
            // A new root does not remove earlier nodes from nodeMap, so attachNodes still boxes
            // them.
            if (newRoot || root == null) {
                Body all = new Body();
                for (CacheItem item : items) {
                    Body b = item.getBounds();
                    // Invalid item bounds add nothing to the box.
                    if (Body.isValid(b)) {
                        all.include(b.getMin());
                        all.include(b.getMax());
                    }
                }
                Body member = SceneNodeTree.scaleBody(all, scale);
                // With no valid bounds, nothing is added and any earlier root stays in place.
                if (member == null)
                    return;
                setRoot(createNode(member));
            }
            // The same prepare-then-add order as addEdges.
            root.prepareUpdate();
            for (CacheItem item : items)
                root.add(item);
        }
    }


    // picks the elements of the tree near the given screen position
    public List<PickCandidate> findElements(int x, int y, RenderContext rc,
                                            PickQuery lookup, Predicate<CacheItem> tester,
                                            double screenRadius, DoubleMatrix4 invMat, boolean eager)
    {
        // The world-space query returned here replaces the screen one before picking.
        lookup = lookup.toWorld(x, y, viewer, screenRadius);  // trasform the screen coord to 3D coord

        return root.pick(lookup, null, tester, invMat, eager, maxLevels);
    }


    // add the boxes for nodes to Java3D tree
    public void attachNodes(final Group rootNode)
    {
        // This map's iterator is weakly consistent, so nodes created during the loop may or may
        // not get a box, and no ConcurrentModificationException is thrown.
        for(Map.Entry<CacheBranch, Integer> entry : nodeMap.entrySet())
        {
            CacheBranch node = entry.getKey();

            Body body = node.getBody();
            // Only drawable leaf bodies get a box.
            if(!Body.isDrawable(body)) continue;
            if(!node.isLeaf())  continue; // skip nodes with children

            Appearance app = new Appearance();


            //geometry
            Shape3D geoNode = new Shape3D();
            // Every box uses the shared red geometry list.
            GeometryFactory.setGeometry(geoNode, redGeometry);

            geoNode.setAppearance(app);


            // set position and range info in branchHook
            Transform3D trans = new Transform3D();
            trans.setTranslation(new DoubleVector3(body.getCenter()));
            // The unit geometry is stretched per axis to the body size, e.g. a 2 x 4 x 1 body
            // gives a 2 x 4 x 1 box at its centre.
            trans.setScale(new DoubleVector3(body.getSizeX(), body.getSizeY(), body.getSizeZ()));

            TransformGroup trf = new TransformGroup();
            trf.setTransform(trans);
            trf.addChild(geoNode);


            BranchGroup branchHook = new BranchGroup();
            // Lets this box be removed from the live scene later.
            branchHook.setCapability(BranchGroup.ALLOW_DETACH);
            branchHook.addChild(trf);

            // Each call adds a fresh branch per leaf; boxes from an earlier call are not removed
            // here.
            rootNode.addChild(branchHook);
        }
    }
    /**
     * Unit size, so the transform's per-axis scale alone sets each box's size.
     */
    private static final List<Geometry> whiteGeometry = GeometryFactory.createGeometry(unitScale, Color.WHITE);
    private static final List<Geometry> redGeometry = GeometryFactory.createGeometry(unitScale, Color.RED);

    @Override
    public CacheNode getRoot() { return root; }
    @Override
    public CacheNode setRoot(CacheNode node) // return new root
    {
        // Any non-branch node is rejected with null and the current root is kept.
        if(!(node instanceof CacheBranch))
            return null;

        root = (CacheBranch)node;
        // The new root is detached from any parent and reset to mode 0 before use.
        root.setParent(null);
        root.setMode((byte) 0);
        root.initialize();
        return root;
    }
    @Override
    public Project2 getViewer()
    {
        return viewer;
    }
    @Override
    public void setViewer(Project2 app)
    {
        viewer = app;
    }
}
