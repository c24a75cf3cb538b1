/*
 * Builds labelled stripe boxes over a point-cloud scene, one group for each marker node found in
 * it. drawStripes works only with a file backend and the runtime flag on. It first bins feature
 * heights into a histogram, with left and right counts taken from locator positions, and logs a
 * report per bin. It then visits the scene, collecting KEYPLAN nodes sorted by scaled position.
 * For each one it creates a binding with up to three boxes fitted to the features collected inside
 * clipping slabs. STRINGS is filled once by the static initializer and supplies the log text,
 * labels, binding names and side prefixes used throughout; the overlay helpers wrap an item in a
 * PointCloudImport2 on the shared event bus.
 */
package unnamed;

import annotations.NotNull;

import app.IsolatedFilter;
import app.IsolationMode;

import geom.Point32;
import geom.Vector5;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javafx.util.Pair;

import org.jogamp.vecmath.Tuple3d;

/**
 * Utilities responsible for stripe creation.
 */
public class StripeBuilder
{
    /**
     * Side codes are distinct bits; LEFT and RIGHT key the per-bin side arrays built by
     * computeHistogram and are what classifySide returns.
     */
    public static final byte SIDE_LEFT = 0b001;
    public static final byte SIDE_RIGHT = 0b010;
    public static final byte SIDE_NONE = 0;

    public static final double SPACING = 5;

    /**
     * Shared text table read by index from almost every method below, so its 23 slots must be
     * filled before any other member runs, which the static initializer guarantees.
     */
    private static final String[] STRINGS;

    // Decodes the packed string table
    static
    {
        // One slot per decoded chunk; count is the next free slot.
        String[] table = new String[23];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        // Length of the first chunk; each later chunk length is read from the character that
        // follows the previous chunk.
        char chunkLength = '\u001d';
        int offset = -1;
        outer: while (true)
        {
            // XOR key for the first pass; the second pass uses 113.
            int key = 29;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            // Mode -1 marks the first pass, which continues into a second source when its chunks
            // run out; mode 0 marks the final pass, which publishes the table.
            int mode = -1;
            while (true)
            {
                int currentMode = mode;
                int unusedMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int pos = 0;
                int limit = charCount;
                char[] buffer = chars;
                int currentKey = key;
                int decoding;
                // The loop below alternates between checking whether pos has reached the chunk end
                // (decoding != 0) and transforming the single character at pos (decoding == 0).
                if (charCount <= 1)
                {
                    decoding = 0;
                }
                else
                {
                    decoding = 1;
                }
                while (true)
                {
                    if (decoding != 0)
                    {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = currentKey;
                        limit = limitCopy;
                        // Every character of the chunk has been transformed, so the buffer is
                        // turned into an interned string and stored.
                        if (limitCopy <= pos)
                        {
                            String decoded = new String(buffer).intern();
                            int limitCopy2 = limit;
                            switch (currentMode)
                            {
                                case 0:
                                    table[count++] = decoded;
                                    // Advance past the chunk; if characters remain, the next
                                    // character gives the next chunk's length.
                                    if ((offset += chunkLength) < packedLength)
                                    {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    // Publishing here is the only exit from the outer loop, which
                                    // is how STRINGS gets its value.
                                    STRINGS = table;
                                    break outer;
                                default:
                                    table[count++] = decoded;
                                    if ((offset += chunkLength) < packedLength)
                                    {
                                        chunkLength = packed.charAt(offset);
                                        continue outer;
                                    }
                                    // First pass finished: the offsets are reset and the code
                                    // below restarts chunking with key 113 in mode 0.
                                    packed = "";
                                    packedLength = ""
                                            .length();
                                    chunkLength = '\u001d';
                                    offset = -1;
                                    break;
                            }
                            key = 113;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            mode = 0;
                            break;
                        }
                        decoding = 0;
                        continue;
                    }
                    int keyCopy = currentKey;
                    char[] bufferCopy = buffer;
                    int index = pos;
                    while (true)
                    {
                        char[] target = bufferCopy;
                        int targetIndex = index;
                        int xorKey = keyCopy;
                        char ch = bufferCopy[index];
                        int salt;
                        // The salt depends on pos modulo 7, so the mask pattern repeats every
                        // seven characters; for example pos 8 uses the same salt as pos 1.
                        switch (pos % 7)
                        {
                            case 0:
                                salt = 69;
                                break;
                            case 1:
                                salt = 2;
                                break;
                            case 2:
                                salt = 17;
                                break;
                            case 3:
                                salt = 47;
                                break;
                            case 4:
                                salt = 20;
                                break;
                            case 5:
                                salt = 2;
                                break;
                            default:
                                salt = 125;
                                break;
                        }
                        // XOR with key ^ salt; since XOR undoes itself, applying the same mask
                        // twice gives back the input.
                        target[targetIndex] = (char) (ch ^ (xorKey ^ salt));
                        pos++;
                        // Both keys used are non-zero, so exactly one character is processed
                        // before control goes back to the end check.
                        if (currentKey != 0)
                        {
                            decoding = 1;
                            break;
                        }
                        keyCopy = currentKey;
                        bufferCopy = buffer;
                        index = currentKey;
                    }
                }
            }
        }
    }

    // **************************
    // Physical stripes
    // **************************
        
    public static PointCloudImport2 buildOverlay(Item3 x, final double binSize)
    {
        // Returns null for a missing item, an invalid transform or a box that cannot be built from
        // it.
        if (x == null) return null;
        Transform tfm = x.getTransform();
        if (!Transform.isValid(tfm))
        {
            return null;
        }
        
        // Widens the item's bounds by binSize before the box is made, so the overlay covers a
        // slightly larger region than the item.
        tfm.grow(binSize);
        
        OrientedBoxShape r = OrientedBoxShape.fromTransform(tfm, x.getContext());
        if (r == null) return null;
        
        // The overlay is updated and refreshed before it is returned, so callers receive it ready
        // to show.
        PointCloudImport2 overlay = new PointCloudImport2(EventBus.instance(), r);
        {
            overlay.update();
            overlay.refresh();
        }
        
        return overlay;
    }
    
    // **************************
    // Main builder
    // **************************    
    
    public static boolean drawStripes(@NotNull AppContext4 context)
    {
        // The flag value is read once here; both the backend branch and the per-bin filters below
        // depend on it.
        boolean version = RuntimeFlags.enabled();
        
        Account account = context.getAccount();
        if (account == null) return false;
        // Only a file backend with the flag on goes on; every other case returns false without
        // changing anything.
        if (context.getBackend(context.getActiveBackendId()) instanceof FileBackend backend
                && version)
        {
            // Get document object
            PointCloudDocument document = backend.getDocument();
            if (document == null) return false;
            
            // Get scene bounds
            final Transform sceneBounds = document.getBounds(true);
            if (!Transform.isValid(sceneBounds))
            {   
                return false;
            }
            // Stripe height is also the histogram bin size; the gap is how far before the next
            // marker the gap box stops.
            final double STRIPE_HEIGHT = 0.10;
            final double STRIPE_GAP = 0.20;
            
            boolean approach = true;
            if (approach)
            {
                // **** Compute histogram of feature positions
                Histogram histogram = computeHistogram(document, STRIPE_HEIGHT);
                if (histogram == null) return false;

                // The filter window is ceil(2 * 0.10 / 0.10) = 2 bins with a 0.60 factor; only the
                // occupancy counts are filtered, while the side counts come from the unfiltered
                // histogram.
                int[] counts = histogram.filter((int) Math.ceil(2 * STRIPE_HEIGHT /
                        STRIPE_HEIGHT), true, 0.60).getBins();
                byte[] sides = new byte[counts.length];
                Map<Byte, int[]> mh = (Map) histogram.getSides();
                
                int[] leftCounts = mh == null ? null : mh.get(SIDE_LEFT);
                int[] rightCounts = mh == null ? null : mh.get(SIDE_RIGHT);
                // A window of 0 sums only the bin itself; a larger window adds neighbours on both
                // sides, clipped to the array bounds.
                int window = 0;
                int[] leftSums = new int[counts.length];
                int[] rightSums = new int[counts.length];
                for (int i = 0; i < counts.length; i++)
                {
                    // Inside this branch version is true, so only bins with a non-zero filtered
                    // count are handled.
                    if (counts[i] > 0 || !version)
                    {
                        // Bin bottom height, for example min 2.0 and i = 3 give 2.3.
                        double posY = histogram.getMin() + i * STRIPE_HEIGHT;
                        if (leftCounts != null && rightCounts != null)
                        {
                            int leftSum = 0, rightSum = 0;
                            
                            // Sum side counts around the bin
                            for (int off = i - window; off <= i + window; off++)
                            {
                                if (off >= 0 && off < counts.length)
                                {
                                    leftSum += leftCounts[off];
                                    rightSum += rightCounts[off];
                                }
                            }
                            
                            sides[i] = classifySide(leftSum, rightSum);
                            // Each index is written once, so these arrays just keep the summed
                            // counts for the report loop.
                            leftSums[i] += leftSum;
                            rightSums[i] += rightSum;
                        }
                        Log.logger.debug(posY);
                    }
                }
                
                Log.logger.debug(STRINGS[14]);
                // Second pass prints a report per occupied bin: height to one decimal, count, left
                // and right sums and the side label.
                for (int i = 0; i < counts.length; i++)
                {
                    if (counts[i] > 0 || !version)
                    {
                        double posY = histogram.getMin() + i * STRIPE_HEIGHT;
                        
                        String side = sideLabel(sides[i]);
                        Log.logger.debug(STRINGS[22] + CollectionUtils.format(posY, 1));
                        Log.logger.debug(STRINGS[21] + counts[i]);
                        Log.logger.debug(STRINGS[18] + leftSums[i]);
                        Log.logger.debug(STRINGS[7] + rightSums[i]);
                        Log.logger.debug(STRINGS[0] + side);
                    }
                }
            }
            
            // Parallel lists: clinePosY holds ascending sort keys and cpartRefs holds the node
            // name at the same index, so inserts must always go to both at the same slot.
            List<Integer> clinePosY = new ArrayList<>();
            List<String> cpartRefs = new ArrayList<>();

            // Once set, the predicate returns false for every later node and the method returns
            // false after the visit.
            final BooleanRef stopFlag = new BooleanRef(false);
            
            Predicate<LargeTextNode> test = node->
            {
                boolean short111 = !RuntimeFlags.enabled();
                    
                if (stopFlag.get())
                {
                    return false;
                }
                
                if (node.getType() == NodeType.KEYPLAN)
                {
                    // Compute sort key
                    int sortKey = (int)( ((double)1000) * node.getPosition());
                    
                    // Duplicate positions abort the traversal
                    if (clinePosY.contains(sortKey))
                    {
                        stopFlag.set(true);
                        return false;
                    }
                    
                    // Insert by sortKey into proper slot
                    int slot = -1;
                    for (int i = 0; i < clinePosY.size(); i++)
                    {
                        if (sortKey < clinePosY.get(i))
                        {
                            slot = i;
                            if (!short111)
                            {
                                break;
                            }
                        }
                    }

                    if (slot != -1)
                    {
                        clinePosY.add(slot, sortKey);
                        cpartRefs.add(slot, node.getName());
                        
                        if (!short111)
                        {
                            return true;
                        }
                    }
                    
                    // No larger key exists, so the new key is the largest and is appended.
                    clinePosY.add(sortKey);
                    cpartRefs.add(node.getName());
                    return true;
                }
                
                return true;
            };
            
            // Visit all scene nodes
            account.getScene().visit(test);   
            // A duplicate position aborts before any binding or box is created.
            if (stopFlag.get())
            {
                return false;
            }
            
            // Get x and z extents of the scene bounds
            Point32 p1 = sceneBounds.getMin();
            Point32 p2 = sceneBounds.getMax();
            // The x and z extents make every clipping slab span the whole scene horizontally; yMax
            // closes the last gap.
            double xMin = p1.x, zMin = p1.z;
            double xMax = p2.x, zMax = p2.z;
            double yMax = p2.y;
            int cpartCount = clinePosY.size();

            // Get or create parent binding
            ItemStore page = context.getPageSession();
            // Reuses an existing parent binding when one is found; otherwise a new one is created
            // under the default item's binding.
            DocumentBinding boundPage = page.findBinding(STRINGS[17], Boolean.valueOf(false));
            if (boundPage == null)
            {
                boundPage = DocumentBinding.create(EventBus.instance(), STRINGS[11],
                        context.getNodeFactory().getDefaultItem().getBinding(), true, true, new Date());
            }
            
            // Iterate through all centerline markers
            for (int i = 0; i < cpartCount; i++)
            {
                // Determine centerline name
                String cpartName = cpartRefs.get(i);

                // Each marker gets its own binding under the parent, and every box found for it is
                // attached there.
                DocumentBinding boundCPart = DocumentBinding.create(EventBus.instance(), cpartName,
                    boundPage, true, true, new Date());
            
                // Compute y range from this marker up to the next one
                double centPosY = clinePosY.get(i);
                // Keys are turned back into heights; for example keys 1200 and 2000 give a start
                // of 1.2 and an end of 2.0, and the last marker has no end.
                double nextCPartPos = (i + 1 < cpartCount) ? clinePosY.get(i + 1) : Double.POSITIVE_INFINITY;
                double startYPos = centPosY / 1000;
                double endYPos = (nextCPartPos != Double.POSITIVE_INFINITY) ? nextCPartPos / 1000 : Double.POSITIVE_INFINITY;

                // **** 1. Stripe at the centerline marker
                {
                    // Clipping slab centred on the marker height and one stripe high, for example
                    // 1.15 to 1.25 for a start of 1.2.
                    OrientedBoxShape clipped = new OrientedBoxShape(null, context);
                    {
                        Transform trans = new Transform();
                        trans.add(new Point32(xMin, startYPos - (0.5 * STRIPE_HEIGHT), zMin));
                        trans.add(new Point32(xMax, startYPos + (0.5 * STRIPE_HEIGHT), zMax));
                        
                        clipped.setTransform(trans);
                        clipped.update();
                    }
                    
                    List<IsolatedFilter> parents = new ArrayList<>();
                    parents.add(new IsolatedFilter(clipped));
                    
                    List<ScanPoint> result = new ArrayList<>();
                    // Fills result with the features that fall inside the slab's isolated filter.
                    backend.collect(parents, null, result, Integer.MAX_VALUE,
                            false,
                            0, null, 0,
                            ItemImpl::new, null, 0, 3);

                    if (!CollectionUtil.isEmpty((Collection) result))
                    {
                        // Accumulates the start and end of every collected feature; the 2D min and
                        // max then give the x and z extent of the found box.
                        Circle2 circle = new Circle2();
                        for (ScanPoint f: result)
                        {
                            circle.extend(f.getStart(), f.getEnd());
                        }
                        // An invalid circle means the features gave no usable extent, so no box is
                        // added for this slab.
                        if (Circle2.isValid(circle))
                        {
                            OrientedBoxShape markerFound = new OrientedBoxShape(null, context);
                            {
                                Transform trans = new Transform();
                                trans.add(new Point32(circle.getMin().x, startYPos - (0.5 * STRIPE_HEIGHT), circle.getMin().y));
                                trans.add(new Point32(circle.getMax().x, startYPos + (0.5 * STRIPE_HEIGHT), circle.getMax().y));

                                markerFound.setTransform(trans);
                                markerFound.update();
                                
                                markerFound.setLabel(STRINGS[1], false);
                            }
                            // The box is wrapped in a container node and attached to the marker's
                            // binding; a null container is skipped without error.
                            ContainerNode marker = ContainerNode.create(markerFound, false,
                                    IsolationMode.NONE);
                            if (marker != null)
                            {
                                marker.attach(boundCPart.getNode(), null,
                                        false, false, false, true);
                            }
                        }
                    }
                }
                
                // **** 2. Gap between centerline markers
                double gapStartPosY = startYPos + STRIPE_HEIGHT;
                // For the last marker the gap extends to the top of the scene bounds.
                double gapEndPosY = (endYPos != Double.POSITIVE_INFINITY) ? (endYPos - STRIPE_GAP) : yMax;
                {
                    OrientedBoxShape clipped = new OrientedBoxShape(null, context);
                    {
                        Transform trans = new Transform();
                        trans.add(new Point32(xMin, gapStartPosY + (0.5 * STRIPE_HEIGHT), zMin));
                        trans.add(new Point32(xMax, gapEndPosY - (0.5 * STRIPE_HEIGHT), zMax));
                        
                        clipped.setTransform(trans);
                        clipped.update();
                    }
                    {
                        List<IsolatedFilter> parents = new ArrayList<>();
                        parents.add(new IsolatedFilter(clipped));
                        
                        List<ScanPoint> result = new ArrayList<>();
                        backend.collect(parents, null, result, Integer.MAX_VALUE,
                                false,
                                0, null, 0,
                                ItemImpl::new, null, 0, 3);

                        if (!CollectionUtil.isEmpty((Collection) result))
                        {
                            Circle2 circle = new Circle2();
                            for (ScanPoint f: result)
                            {
                                circle.extend(f.getStart(), f.getEnd());
                            }
                            if (Circle2.isValid(circle))
                            {
                                OrientedBoxShape markerFound = new OrientedBoxShape(null, context);
                                {
                                    Transform trans = new Transform();
                                    trans.add(new Point32(circle.getMin().x, gapStartPosY + (0.5 * STRIPE_HEIGHT), circle.getMin().y));
                                    trans.add(new Point32(circle.getMax().x, gapEndPosY - (0.5 * STRIPE_HEIGHT), circle.getMax().y));

                                    markerFound.setTransform(trans);
                                    markerFound.update();
                                    
                                    markerFound.setLabel(STRINGS[8], false);
                                }
                                ContainerNode marker = ContainerNode.create(markerFound, false,
                                        IsolationMode.NONE);
                                if (marker != null)
                                {
                                    marker.attach(boundCPart.getNode(), null,
                                            false, false, false, true);
                                }
                            }
                        }
                    }
                }
                
                // **** 3. Stripe at the end of the gap
                {
                    // An end stripe is only built when a next marker exists; it is centred on the
                    // gap end, for example 1.75 to 1.85.
                    if (endYPos != Double.POSITIVE_INFINITY)
                    {
                        OrientedBoxShape clipped = new OrientedBoxShape(null, context);
                        {
                            Transform trans = new Transform();
                            trans.add(new Point32(xMin, gapEndPosY - (0.5 * STRIPE_HEIGHT), zMin));
                            trans.add(new Point32(xMax, gapEndPosY + (0.5 * STRIPE_HEIGHT), zMax));
                            
                            clipped.setTransform(trans);
                            clipped.update();
                        }
                    
                        {
                            List<IsolatedFilter> parents = new ArrayList<>();
                            parents.add(new IsolatedFilter(clipped));
                            
                            List<ScanPoint> result = new ArrayList<>();
                            backend.collect(parents, null, result, Integer.MAX_VALUE,
                                    false,
                                    0, null, 0,
                                    ItemImpl::new, null, 0, 3);

                            if (!CollectionUtil.isEmpty((Collection) result))
                            {
                                Circle2 circle = new Circle2();
                                for (ScanPoint f: result)
                                {
                                    circle.extend(f.getStart(), f.getEnd());
                                }
                                if (Circle2.isValid(circle))
                                {
                                    OrientedBoxShape markerFound = new OrientedBoxShape(null, context);
                                    {
                                        Transform trans = new Transform();
                                        trans.add(new Point32(circle.getMin().x, gapEndPosY - (0.5 * STRIPE_HEIGHT), circle.getMin().y));
                                        trans.add(new Point32(circle.getMax().x, gapEndPosY + (0.5 * STRIPE_HEIGHT), circle.getMax().y));

                                        markerFound.setTransform(trans);
                                        markerFound.update();
                                        
                                        markerFound.setLabel(STRINGS[16], false);
                                    }
                                    ContainerNode marker = ContainerNode.create(markerFound, false,
                                            IsolationMode.NONE);
                                    if (marker != null)
                                    {
                                        marker.attach(boundCPart.getNode(), null,
                                                false, false, false, true);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached after all markers are processed, even if no box was created for any of them.
            return true;
        }
        return false;
    }
    
    
    private static Histogram computeHistogram(@NotNull PointCloudDocument document,
            final double binSize)
    {
        Transform sceneBounds = document.getBounds(true);
        CachedSceneNode root = document.getRoot();
        // A missing root gives null, which makes drawStripes return false.
        if (root == null)
        {
            return null;
        }
        AppContext4 context = document.getContext();
        PageAccount account = context != null ? context.getPageAccount() : null;
        
        // Features are read only from nodes from the root depth to two levels below it, inclusive.
        int centerlineMinDepth = document.getRoot().getDepth();
        int centerlineMaxDepth = centerlineMinDepth + 2;
        
        // Create histogram array
        double yMin = sceneBounds.getMin().y;
        // Bin count covers the full height, for example y from 0 to 1.05 with bins of 0.1 gives 1
        // + 10 = 11 bins and a max of 1.1.
        int size = 1 + (int) ((sceneBounds.getMax().y - yMin)
                / binSize);
        final double min = yMin;
        double max = min + size * binSize;
        
        final int index = 0, total = 1;
        // Mutable array so the lambda can update it: slot 0 holds the largest bin count and slot 1
        // the number of features binned.
        final int[] ints = new int[] {Integer.MIN_VALUE, 0};
        final int[] bins = new int[size];
        final Map<Byte, int[]> sites = new HashMap<>();
        int[] leftSites = new int[size];
        int[] rightSites = new int[size];
        sites.put(StripeBuilder.SIDE_LEFT, leftSites);
        sites.put(StripeBuilder.SIDE_RIGHT, rightSites);
        
        // Fill bins
        Consumer<ScanPoint> accumulator = (ScanPoint f) -> 
        {
            boolean skip = !RuntimeFlags.enabled();
            // Compute bin index
            double y = f.getY();
            // Truncation toward zero puts a point up to one bin below min into bin 0, for example
            // (int)(-0.5) = 0; points further out fail the range check and are ignored.
            final int binIndex = (int) ((y - min) / binSize);
            if (binIndex >= 0 && binIndex < bins.length)
            {
                bins[binIndex]++;
                if (bins[binIndex] > ints[index])
                {
                    ints[index] = bins[binIndex];
                }
                ints[total]++;
                
                Locator locator = account != null ? account.findLocator(f.getSourceId()) : null;
                if (locator != null)
                {
                    // A feature below its locator's height counts as left; when the flag is on the
                    // return keeps that feature out of the right count.
                    if (y < locator.getPosition().y)
                    {
                        leftSites[binIndex]++;
                        if (!skip) return;
                    }
                    rightSites[binIndex]++;
                }
            }
        };
        
        // Build histogram
        root.visit(node ->
        {
            int depth = node.getDepth();
            if (depth >= centerlineMinDepth && depth <= centerlineMaxDepth)
            {
                ((CachedSceneNode) node).forEachFeature(accumulator, true);
            }
            
            if (depth <= centerlineMaxDepth)
            {
                return true;
            }
            return false;
        });
        // Total and peak counts cover only the features that landed inside the bin range.
        Histogram histogram = new Histogram(bins, yMin, max, binSize, ints[total], ints[index]);
        histogram.setSides(sites);
        return histogram;
    }
    
    
    /**
     * Returns the bounds of the features near the given position and their side classification.
     * @param center The center of the band.
     * @param gap The width of the band.
     */
    private static Pair<Transform, Byte> findCenterline(@NotNull PointCloudDocument document,
            PageAccount account, final double center, final double gap)
    {
        CachedSceneNode root = document.getRoot();
        if (root == null)
        {
            return new Pair<>(null, SIDE_NONE);
        }
        
        final IndexCounter leftSites = new IndexCounter(0);
        final IndexCounter rightSites = new IndexCounter(0);
        
        // Fit bounding volume on matching features
        Transform bounds = new Transform();
        
        int centerlineMinDepth = document.getRoot().getDepth();
        int centerlineMaxDepth = centerlineMinDepth + 2;
        
        Consumer<ScanPoint> accumulate = (ScanPoint f) -> 
        {
            boolean one = RuntimeFlags.enabled();
            if (Math.abs(f.getY() - center) < 0.5 * gap)
            {
                bounds.addFeature(f);
                
                Locator locator = account != null
                        ? account.findLocator(f.getSourceId()) : null;
                if (locator != null)
                {
                    if (locator.getPosition().y > f.getY())
                    {
                        // With the flag on, a left feature is not also counted as right.
                        leftSites.increment();
                        if (one) return;
                    }
                    rightSites.increment();
                }
            }
        };
        
        // Visit scene nodes
        root.visit(node ->
        {
            int depth = node.getDepth();
            if (depth >= centerlineMinDepth && depth <= centerlineMaxDepth)
            {
                ((CachedSceneNode) node).forEachFeature(accumulate, true);
            }
            
            if (depth <= centerlineMaxDepth)
            {
                return true;
            }
            return false;
        });
        
        // Transform must be non-zero
        if (!Transform.isValid(bounds))
        {
            return new Pair<>(null, SIDE_NONE);
        }
        
        // The document margin for the deepest counted level pads x and z only; the height range
        // stays as found.
        double depth = document.getMargin(centerlineMaxDepth);
        bounds.expand(depth, 0, depth);
        
        byte side = classifySide(leftSites.get(), rightSites.get());
        return new Pair<>(bounds, side);
    }
    
    /**
     * Any code other than LEFT or RIGHT, SIDE_NONE included, gets the third label.
     */
    public static String sideLabel(byte side)
    {
        return (side == SIDE_LEFT ? STRINGS[10] :
            (side == SIDE_RIGHT ? STRINGS[9] : STRINGS[12]));
    }
    
    /**
     * Prefix match, so a label counts as a side if it starts with that side's text; null or
     * unmatched labels give SIDE_NONE.
     */
    public static byte sideFromLabel(String label)
    {
        if (label == null)
        {
            return SIDE_NONE;
        }
        if (label.startsWith(STRINGS[13]))
        {
           return SIDE_LEFT; 
        }
        else if (label.startsWith(STRINGS[5]))
        {
            return SIDE_RIGHT;
        }
        return SIDE_NONE;
    }
    
    /**
     * A side wins only with more than five times the other side's points: 12 against 2 gives LEFT
     * because 12 > 10, while 10 against 2 gives NONE; 3 against 0 gives that side.
     */
    private static byte classifySide(int leftPoints, int rightPoints)
    {
        // No points on either side
        if (leftPoints == 0 && rightPoints == 0)
        {
            return SIDE_NONE;
        }
        
        // Naive classification
        if (leftPoints > 5.0 * rightPoints)
        {
            return SIDE_LEFT;
        }
        if (rightPoints > 5.0 * leftPoints)
        {
            return SIDE_RIGHT;
        }
        
        return SIDE_NONE;
    }

    
    /**
     * Builds one box for each pair of neighbouring stripes whose centres are at least 1.0 apart,
     * spanning from the top of the lower stripe to the bottom of the upper one; the stripes are
     * expected to be in height order.
     */
    private static List<OrientedBoxShape> buildGapPolygons(@NotNull List<OrientedBoxShape> stripes)
    {
        // The loop below only runs when the flag is enabled.
        boolean version = !RuntimeFlags.enabled();
        
        // Sanity check
        if (CollectionUtil.isEmpty((Collection) stripes))
        {
            // Null for an empty list, for stripes with different contexts, or for a single stripe,
            // since at least one pair is needed.
            return null;
        }
        AppContext4 context = stripes.get(0).getContext();
        for (OrientedBoxShape r: stripes)
        {
            if (r.getContext() != context)
            {
                return null;
            }
        }
        
        final double THRESHOLD = 1.0;
        
        int stripesCount = stripes.size(), last = (stripesCount - 1);
        if (last == 0)
        {
            return null;
        }
        
        List<OrientedBoxShape> array = new ArrayList<>();
        for (int i = 0; !version && i < last; i++)
        {
            OrientedBoxShape first = stripes.get(i);
            OrientedBoxShape next = stripes.get(i + 1);
            
            Transform ft = first.getTransform();
            Transform nt = next.getTransform();
            
            Point32 f1 = ft.getMin();
            Point32 f2 = ft.getMax();
            Point32 n1 = nt.getMin();
            Point32 n2 = nt.getMax();
            
            // Centre height difference; for example centres 2.0 and 3.5 give 1.5, so a gap box is
            // built, while 2.0 and 2.8 do not.
            double misfit = nt.getCenter().y - ft.getCenter().y;
            if (!(misfit < THRESHOLD) || version)
            {   
                // The corners take x and z from both stripes, with the lower stripe's top and the
                // upper stripe's bottom as the height range.
                Transform ext = new Transform();
                ext.addPoint(f1.x, f2.y, f1.z);
                ext.addPoint(f2.x, f2.y, f2.z);
                ext.addPoint(n1.x, n1.y, n1.z);
                ext.addPoint(n2.x, n1.y, n2.z);
                
                String name1 = CollectionUtil.formatLength(f2.y, 1, LengthUnit.METRE);
                String name2 = CollectionUtil.formatLength(n1.y, 1, LengthUnit.METRE);
                // Caption built from the two bounding heights formatted in metres to one decimal.
                String caption = STRINGS[19] + name1 + STRINGS[15] + name2;
                
                Log.logger.debug(STRINGS[2] + caption);
                
                // Create polygon
                Plane plane = new Plane();        
                // The plane sits at the gap centre facing up, and the box is extruded by the
                // half-sizes of the gap extent in each direction.
                plane.setOrigin((Tuple3d) ext.getCenter());
                plane.setFromVector((Vector5) VectorMath.up(), false);

                // Extrude rectangle into a 3D shape
                float maxHeight = 0.50f;
                double extrusionX = 0.5 * ext.getSizeX();
                double extrusionY = 0.5 * ext.getSizeY();
                double extrusionZ = 0.5 * ext.getSizeZ();
                OrientedBoxShape m = OrientedBoxShape.extrude(plane, context,
                        -extrusionY, -extrusionZ, -extrusionX,
                        extrusionY, extrusionZ,  extrusionX,
                        caption, maxHeight,
                        false, false, false, false, false);
                
                array.add(m);
            }
        }

        return array;
    }

    
    private static Item3 prepareNode(@NotNull Item3 parent)
    {
        NodeFactory factory = parent.getDataSource();
        // Attaches a new child item created with the default item's offset, then shows the info
        // dialog for the parent; the parent itself is returned.
        parent.attach(factory.createItem(STRINGS[11], 0, factory.getDefaultItem().getOffset(), null),
                null, false, false, false, true);
        
        InfoDialog.show(parent);
        
        return parent;
    }

    
    public static PointCloudImport2 createOverlayFor(@NotNull Item3 parent)
    {
        NodeFactory factory = parent.getDataSource();

        // The selected item is the attach target; a missing or closed selection falls back to the
        // default item, and null is returned if neither exists.
        Item4 item = factory.getSelectedItem(true);
        if (item == null || item.isClosed()) item = factory.getDefaultItem();
        if (item == null)
        {
            return null;
        }
        
        String parentName = parent.getName();
        // The overlay wraps a renamed duplicate of the parent, so the parent's own node is only
        // changed by its flags.
        Item3 clone = NodeFactory.duplicate(parent,
                parentName + STRINGS[3]);
        clone.setFlags(false, false);
        
        String name = parent.getIdentifier() + STRINGS[4];
        
        PointCloudImport2 overlay = createOverlay(clone, name, item);
        {
            parent.setFlags(false, true);

            // The new overlay is registered with the current session after the parent's flags are
            // set.
            Session2.current().add(overlay);
        }
        
        return overlay;
    }
    
    
    public static PointCloudImport2 createOverlay(@NotNull Item3 x,
            String name, @NotNull Item4 item)
    {
        // Names, updates and refreshes the overlay before attaching it to the item in sync mode,
        // then logs both transforms for comparison.
        PointCloudImport2 overlay = new PointCloudImport2(
                EventBus.instance(), x);
        {
            overlay.setName(name, false);
            overlay.update();
            overlay.refresh();

            boolean from = true, to = false;
            boolean sync = true;
            overlay.attachTo(item, null, from, to, false, sync);
        }    
        
        Log.logger.debug(STRINGS[20] + x.getTransform());
        Log.logger.debug(STRINGS[6] + overlay.getTransform());
        
        return overlay;
    }
}
