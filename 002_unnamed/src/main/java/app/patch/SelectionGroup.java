/*
 * Keeps a group of isolation and transform layers over regions and turns them into one vertex
 * predicate. combineItemsInContext splits the entries into isolated and excluded lists, then
 * combineSetsInContext builds a predicate per entry through predicateFor and predicateForItem.
 * Isolated predicates are joined by the group's set operation, and excluded ones are ANDed on as
 * negations. When a bounding box is given, whole entries can be reduced to matchAll or matchNone.
 * Scope changes such as isolate, exclude and applyScope create, toggle or remove layers and send
 * change notifications, while a static sharedState array switches branches in the combining code.
 */
package app.patch;

import annotations.NonNull;
import annotations.Nullable;

import geometry.Geometry2;
import geometry.Matrix4;
import geometry.Transform;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javafx.util.Pair;

import unnamed.AngleConverter;
import unnamed.Annotation;
import unnamed.AppContext5;
import unnamed.AppContext6;
import unnamed.BaseSolid;
import unnamed.BloomTuning;
import unnamed.BoundingBox;
import unnamed.ChangeEvent5;
import unnamed.ChangeKind;
import unnamed.ChangeType;
import unnamed.CollectionUtils;
import unnamed.Document5;
import unnamed.FileEntry;
import unnamed.Inclusion;
import unnamed.Log;
import unnamed.ModelEvent2;
import unnamed.Owner;
import unnamed.PatchEntry;
import unnamed.PatchGroup;
import unnamed.PatchRegion;
import unnamed.PovWindow;
import unnamed.ScanSample;
import unnamed.SetOperation;
import unnamed.SolidLookup;
import unnamed.Vertex;

/**
 *Группа последовательных булевых операций и фильтров.
 */
public class SelectionGroup extends PatchGroup
{
    public SelectionGroup()
    {
        initialize();
    }

    public SetOperation getOperation()
    {
        return operation;
    }

    public void setOperation(SetOperation value)
    {
        // Every item is reported as modified because the operation changes how all of them
        // combine, not just one.
        this.operation = value;
        notifyChanged(getItems(), ChangeKind.MODIFY);
    }

    /**
     * Returns false only for a null layer; it returns true even when the layer is not in this
     * group, in which case the mode is still set but no notification is sent.
     */
    public boolean updateItemScope(@Nullable IsolationLayer object, @Nullable Isolation mode)
    {
        if (object == null)
            return false;

        // A null mode means clearing the scope, so the layer goes back to NONE rather than keeping
        // a null mode.
        if (mode == null)
            mode = Isolation.NONE;
        object.setIsolation(mode);
        if (containsItem(object))
        {
            notifyChanged(getItems(), ChangeKind.MODIFY);
            notifyItemChanged(object, getItems());
        }

        return true;
    }

    @Override
    protected void onItemsChanged(@NonNull List<? extends PatchEntry> objects, ChangeType type)
    {
        // All entries share one change type, so either every entry is collected and a
        // recalculation follows, or nothing happens at all.
        final List<PatchEntry> changed = new ArrayList<>();
        boolean shapeChanged = false;
        for (PatchEntry e : objects)
        {
            switch (type)
            {
                case RECALCULATE_SHAPE:
                    changed.add(e);
                    shapeChanged = true;
                    break;

                default:
                    continue;
            }
        }

        if (!CollectionUtils.isEmpty(changed))
            notifyChanged(changed, ChangeKind.MODIFY);

        if (shapeChanged)
            recalculate(getItems());
    }

    @Override
    public boolean acceptsItems(List<PatchEntry> patcheEntries)
    {
        // Always refuses, so dropped entries are never accepted into this group.
        return false;
    }

    @Override
    public void handleEvent(ChangeEvent5 evt)
    {
        super.handleEvent(evt);

        // The switch has only a default arm, so event handling is whatever the superclass does.
        switch (evt.getType())
        {
            default:
                return;
        }
    }

    @Override
    public void handleCommand(ModelEvent2 cmd)
    {
        super.handleCommand(cmd);

        // Only this switch is guarded; an exception from super.handleCommand still propagates,
        // while one from here is logged with its stack trace and swallowed.
        try
        {
            switch (cmd.getType())
            {
                default:
                    break;
            }
        }
        catch (Exception ex)
        {
            Log.logger.error(strings[3]);
            Log.logger.error(Log.stackTraceOf(ex));
        }
    }

    @Override
    protected boolean applyChange(PovWindow context, boolean force)
    {
        return false;
    }

    @Override
    public String getDisplayName()
    {
        return strings[0];
    }

    /**
     * Добавляет слой изоляции.*/
    public boolean addItem(@NonNull PatchRegion locator, @NonNull Document5 parent)
    {
        return add(new IsolationLayer(locator, parent));
    }

    /**
     * Unlike addItem, this passes an explicit mode to the new layer.
     */
    public boolean addItemWithScope(@NonNull PatchRegion locator, @NonNull Document5 parent, Isolation mode)
    {
        return add(new IsolationLayer(locator, parent, mode));
    }

    @Override
    public List<PatchEntry> getItems()
    {
        return this.items;
    }

    /**
     * Transform layers are counted in every scope except ISOLATE. With a layer L1 in EXCLUDE, L2
     * in ISOLATE and one transform layer T, EXCLUDE yields [L1, T], ISOLATE yields [L2] and NONE
     * yields [T].
     */
    public List<PatchEntry> getItemsByScope(Isolation scope)
    {
        final List<PatchEntry> items = getItems();
        final List<PatchEntry> result = new ArrayList<>(items.size());
        for (PatchEntry k : items)
        {
            if (k instanceof IsolationLayer && ((IsolationLayer) k).mode == scope
                    || (k instanceof TransformLayer && scope != Isolation.ISOLATE))
            {
                result.add(k);
            }
        }

        return result;
    }

    // the entry of this group that holds the solid, null where it is in none
    public PatchEntry getLayer(BaseSolid solid)
    {
        for (PatchEntry k : getItems())
        {
            if (k.getSolid() == solid)
            {
                return k;
            }
        }
        return null;
    }

    /**
     * This counts only isolation layers whose mode is ISOLATE, because transform layers are left
     * out of that scope.
     */
    public int countIsolated()
    {
        final List<PatchEntry> items = getItemsByScope(Isolation.ISOLATE);
        return items.size();
    }

    /**
     * Transform layers are included here, so the count can exceed the number of layers actually
     * marked EXCLUDE.
     */
    public int countExcluded()
    {
        final List<PatchEntry> items = getItemsByScope(Isolation.EXCLUDE);
        return items.size();
    }

    public List<PatchEntry> getExcluded()
    {
        return getItemsByScope(Isolation.EXCLUDE);
    }

    public List<PatchEntry> getIsolated()
    {
        return getItemsByScope(Isolation.ISOLATE);
    }

    @Override
    public String getTooltip()
    {
        return strings[4];
    }

    @Override
    public String getHelpText()
    {
        return strings[1];
    }

    @Override
    public String getIconName()
    {
        return strings[2];
    }

    @Override
    public boolean addPredicateItem(BaseSolid value)
    {
        // A solid that is unsupported or already has an entry adds nothing and returns false;
        // otherwise a new layer in the solid's own document is inserted.
        if (isSupported(value) && !hasItemFor(value))
        {
            return insert(new IsolationLayer(value, value.getDocument()), true);
        }

        return false;
    }

    /**
     * This returns null for an empty group, so callers must handle a missing filter.
     */
    public Predicate<Vertex> buildFilter()
    {
        return combineItemsInContext(getItems(), getOperation(), null, null, null);
    }

    public Predicate<Vertex> buildFilterWith(Predicate<Vertex> predicate, BoundingBox boundingBox, AppContext6 context)
    {
        return combineItemsInContext(getItems(), getOperation(), predicate, boundingBox, context);
    }

    @Override
    public Owner getOwner()
    {
        return null;
    }

    /**
     * This is not the opposite of isLocked: both return false when the region has no isolation
     * layer in this group.
     */
    public boolean isUnlocked(PatchRegion object)
    {
        if (findItem(object) instanceof IsolationLayer l)
        {
            return !l.isIsolated();
        }

        return false;
    }

    public boolean isLocked(PatchRegion object)
    {
        if (findItem(object) instanceof IsolationLayer l)
        {
            return l.isIsolated();
        }

        return false;
    }

    /**
     Объединяет операции фильтрации объектов и делает их совместимыми с сигнатурой {@link Predicate}.*/
    public static Predicate<Vertex> combineItems(List<PatchEntry> items, SetOperation operation, Predicate<Vertex> left)
    {
        return combineItemsInContext(items, operation, left, null, null);
    }

    public static Predicate<Vertex> combineItemsInContext(List<PatchEntry> items, SetOperation operation,
                                                          Predicate<Vertex> left, @Nullable BoundingBox boundingBox, AppContext6 context)
    {
        // The shared state's content is not read here, only whether it is null.
        final int[] b = getSharedState();
        // обработка предикатов
        if (CollectionUtils.isEmpty(items))
            return null;

        final List<PatchEntry> isolated = new ArrayList<>();
        final List<PatchEntry> excluded = new ArrayList<>();

        for (PatchEntry e : items)
        {
            // With shared state present, inactive entries are skipped, and an isolated entry goes
            // only to the isolated list. With it null, every entry lands in the excluded list and
            // isolated ones are also added to the isolated list.
            if (e.isActive() || b == null)
            {
                if (e.isIsolated())
                {
                    isolated.add(e);
                    if (b != null)
                        continue;
                }

                excluded.add(e);
            }
        }

        return combineSetsInContext(isolated, excluded, operation, left, boundingBox, context);
    }

    public static Predicate<Vertex> rangeFilter(BaseSolid p, double radius)
    {
        return p == null ? null : new RangeFilter(p, radius);
    }

    public static Predicate<Vertex> boundedFilter(BaseSolid p, double radius, double planeDistance)
    {
        return p == null ? null : new BoundedRangeFilter(p, radius, planeDistance);
    }

    public static Predicate<Vertex> windowFilter(BaseSolid page, double start, double end)
    {
        return page == null ? null : new WindowFilter(page, start, end);
    }

    public static Predicate<Vertex> ruleFilter(BloomTuning tuning)
    {
        return tuning == null ? null : new PointHitTest(tuning);
    }

    public static Predicate<Vertex> combineSets(List<PatchEntry> isolated, List<PatchEntry> excluded, SetOperation operation, Predicate<Vertex> left)
    {
        return combineSetsInContext(isolated, excluded, operation, left, null, null);
    }

    /**
     * Объединяет результаты операций фильтрации объектов.*/
    public static Predicate<Vertex> combineSetsInContext(List<PatchEntry> isolated, List<PatchEntry> excluded, SetOperation operation, Predicate<Vertex> left, @Nullable BoundingBox boundingBox, AppContext6 context)
    {
        final int[] b = getSharedState();
        // The caller's predicate seeds the result, so the first usable isolated predicate is
        // joined to it by and or or rather than replacing it.
        Predicate<Vertex> rt = left;
        Predicate<Vertex> predicate = null;
        if (isolated != null)
        {
            for (PatchEntry g : isolated)
            {
                predicate = predicateFor(g, Isolation.ISOLATE, boundingBox, context);

                // The constants are compared by identity, so only the exact matchAll and matchNone
                // instances trigger these shortcuts. Under shared state, an isolated matchAll is
                // skipped because it cannot narrow a union.
                if (predicate != null && (predicate != matchAll || b == null))
                {
                    if (predicate == matchNone)
                    {
                        // An empty isolated region empties an intersection, and it also empties
                        // the result when it is the only isolated entry. Under a union with other
                        // entries it is ignored once a result exists.
                        if (operation == SetOperation.INTERSECTION || isolated.size() == 1)
                            return matchNone;

                        if (rt != null)
                            continue;

                        rt = predicate;
                        if (b != null)
                            continue;
                    }

                    if (rt == null)
                    {
                        rt = predicate;
                        if (b != null)
                            continue;
                    }

                    // Example with shared state set and a null caller predicate: isolated A then B
                    // under UNION gives A or B; under INTERSECTION it gives A and B.
                    if (operation == SetOperation.INTERSECTION)
                    {
                        rt = rt.and(predicate);
                        if (b != null)
                            continue;
                    }

                    rt = rt.or(predicate);
                }
            }
        }

        if (excluded != null)
        {
            for (PatchEntry g : excluded)
            {
                predicate = predicateFor(g, Isolation.EXCLUDE, boundingBox, context);
                if (predicate != null && (predicate != matchAll || b == null))
                {
                    // An exclusion covering the whole box removes everything, so the whole filter
                    // collapses at once.
                    if (predicate == matchNone)
                        return matchNone;

                    if (rt == null)
                    {
                        rt = predicate;
                        if (b != null)
                            continue;
                    }

                    // Excluded predicates are already negations, so ANDing them keeps only
                    // vertices outside every excluded region. For isolated A and B under UNION
                    // with excluded C, the result is (A or B) and not C.
                    rt = rt.and(predicate);
                }
            }
        }

        return rt;
    }

    private static Predicate<Vertex> predicateFor(@NonNull PatchEntry g, @NonNull Isolation scope, @Nullable BoundingBox boundingBox, AppContext6 context)
    {
        // The resolved pair supplies the actual solid and its placement matrix; without it, the
        // entry's own locator is tested with only the document transform.
        final Pair<BaseSolid, Matrix4> resolved = SolidLookup.resolve(g);
        final Matrix4 copy = resolved != null
                ? resolved.getValue()
                : null;
        final Transform gs = AppContext5.getTransform(g.getDocument(), context);
        // The entry's matrix and the document transform from the context are merged into the
        // single transform that the predicates apply to vertex positions.
        final Transform lt = AngleConverter.combine(copy != null ? new Transform(copy) : null, gs);
        final BaseSolid page = resolved != null
                ? resolved.getKey()
                : null;
        return page == null
                ? predicateForItem(g.getLocator(), scope, boundingBox, lt)
                : predicateForItem(page, scope, boundingBox, lt);
    }

    private static Predicate<Vertex> predicateForItem(@NonNull PatchRegion item, @NonNull Isolation scope, @Nullable BoundingBox boundingBox, @Nullable Transform transform)
    {
        // A layer with no scope neither restricts nor removes anything.
        if (scope == Isolation.NONE)
            return matchAll;

        final boolean drawBox = BoundingBox.isDefined(boundingBox);
        // The hit test runs only when a defined box is given; otherwise hit stays false and the
        // box checks below are skipped.
        final boolean hit = drawBox
                ? intersects(item, boundingBox, transform)
                : false;

        switch (scope)
        {
            case ISOLATE:
                // An isolated region that misses the box can contain no vertex inside it, so it
                // matches nothing.
                if (drawBox && !hit)
                    return matchNone;

                // Without a transform the region itself serves as the predicate.
                if (transform == null)
                    return item;

                return (v) -> item.contains(v.getPosition(), transform);

            case EXCLUDE:
                boolean ret=false;

                // This is tried only for regions with a box of their own that has volume. The
                // query box is moved into the region's own coordinates so classify can test its
                // corners directly.
                if(drawBox && BoundingBox.hasVolume(boundsOf(item)))
                {
                    final BoundingBox transformedBox = boundingBox.transform(AngleConverter.combine(new Transform(item.getMatrix()), transform));
                    ret=classify(item, transformedBox)== Inclusion.INCLUDED;
                }

                // If the query box lies wholly inside an excluded region, every vertex in it is
                // excluded.
                if (ret)
                    return matchNone;

                // An excluded region that misses the box removes nothing inside it.
                if (drawBox && !hit)
                    return matchAll;

                if (transform == null)
                    return item.negate();

                return (v) -> !item.test(v, transform);

            default:
                return matchAll;
        }
    }

    // the region's box: a solid's own; a page or a locator has none
    private static BoundingBox boundsOf(PatchRegion item)
    {
        return item instanceof BaseSolid solid ? solid.getBounds() : null;
    }

    // whether the region, placed by the transform, meets the box: by its own box, else by the box's corners
    private static boolean intersects(PatchRegion item, BoundingBox box, Transform transform)
    {
        final BoundingBox bounds = boundsOf(item);
        if (BoundingBox.isValid(bounds))
            return (transform != null ? bounds.transform(transform) : bounds).intersects(box);
        // Regions without a valid box of their own fall back to testing whether any corner of the
        // query box lies inside them.
        for (Geometry2 corner : box.getCorners())
            if (item.contains(corner, transform))
                return true;
        return false;
    }

    // the box, in the region's own coordinates, lies in it when all its corners do, outside when none does
    private static Inclusion classify(PatchRegion item, BoundingBox box)
    {
        // Example: if 3 of the box's corners lie inside the region, the result is PARTIALLY; if
        // all do, it is INCLUDED; if none does, it is EXCLUDED.
        final Geometry2[] corners = box.getCorners();
        int inside = 0;
        for (Geometry2 corner : corners)
            if (item.contains(corner.x, corner.y, corner.z))
                inside++;
        return inside == corners.length ? Inclusion.INCLUDED : inside == 0 ? Inclusion.EXCLUDED : Inclusion.PARTIALLY;
    }

    public boolean applyScope(Isolation mode, @NonNull Annotation child)
    {
        IsolationLayer layer;
        PatchEntry un = findItem(child);

        // A child with no isolation layer gets a fresh one in NONE, so the update below always has
        // a layer to work on.
        if (!(un instanceof IsolationLayer))
            add((un = layer = new IsolationLayer(child, Isolation.NONE)));

        layer = (IsolationLayer) un;

        // Because child is an Annotation, updateScope toggles: calling isolate twice moves the
        // layer from NONE to ISOLATE and then back to NONE.
        return updateScope(child, mode, layer.getIsolationMode(), layer);
    }

    public boolean changeScope(Isolation mode, @NonNull Annotation object)
    {
        final int[] b = getSharedState();
        PatchEntry un = findItem(object);

        // Nothing changes without shared state or an existing isolation layer; unlike applyScope,
        // this never creates one.
        if (un instanceof IsolationLayer layer && b != null)
        {
            Isolation current = layer.getIsolationMode();
            if (current == mode)
                return false;

            return updateItemScope(layer, mode);
        }

        return false;
    }

    public boolean addToGroup(@NonNull Annotation child)
    {
        PatchEntry un = findItem(child);
        if (un instanceof IsolationLayer)
        {
            return false;
        }

        // A new layer takes the child's own draw mode as its scope.
        return addItemWithScope(child, child.getDocument(), child.getDrawMode());
    }

    public boolean isolate(Annotation s)
    {
        return applyScope(Isolation.ISOLATE, s);
    }

    public boolean exclude(Annotation s)
    {
        return applyScope(Isolation.EXCLUDE, s);
    }

    public boolean updateScope(BaseSolid object, Isolation mode, Isolation current, IsolationLayer layer)
    {
        // Annotations always take the toggle path at the end. Other solids are added as a new
        // layer when their current scope is NONE, or removed when asked for the mode they already
        // have.
        final boolean item3D = object instanceof Annotation;
        if (!item3D && current == Isolation.NONE)
        {
            boolean b2 = addItemWithScope(Annotation.adapt(object, Annotation.class), object.getDocument(), mode);
            return b2;
        }
        else if (!item3D && current == mode)
        {
            return remove(object);
        }

        // Asking for the current mode again clears it to NONE; any other mode replaces it.
        return updateItemScope(layer, current != mode ? mode : Isolation.NONE);
    }

    /**
     * The added filters cast vertices to ScanSample, so the resulting predicate may only be used
     * on scan samples. Example with shared state set, p present, z true, lx 2 and an entry with id
     * 5: p and inLayer(2) and fileId == 5.
     */
    public static Predicate<Vertex> applyExtraFilters(Predicate<Vertex> p, FileEntry entry, boolean z, int lx)
    {
        final int[] b = getSharedState();
        Predicate<Vertex> rt = p;
        if (z)
        {
            if (rt != null && b != null)
                rt = rt.and(v -> ((ScanSample) v).isInLayer(lx));
            else
                rt = (v -> ((ScanSample) v).isInLayer(lx));
        }

        if (entry != null)
        {
            int id = entry.getId();

            if (rt != null && b != null)
                rt = rt.and(v -> ((ScanSample) v).getFileId() == id);
            else
                rt = (v -> ((ScanSample) v).getFileId() == id ? true : false);
        }

        return rt;
    }

    public static int[] getSharedState()
    {
        return sharedState;
    }

    public static void setSharedState(int[] value)
    {
        sharedState = value;
    }

    /**
     * Every new group starts as a union of its isolated layers.
     */
    private SetOperation operation = SetOperation.UNION;

    public static final float overlapRatio = 0.3f;
    /**
     * These two instances act as markers that the combining code checks by identity, so they must
     * be returned as they are, never rebuilt as equivalent lambdas.
     */
    public static final Predicate<Vertex> matchAll = v -> true;
    public static final Predicate<Vertex> matchNone = v -> false;

    private final static String[] strings;
    /**
     * The state is shared by every group, and whether it is null changes how the static combining
     * methods join predicates.
     */
    private static int[] sharedState;

    static
    {
        // the strings are stored XOR-encoded in two packed blocks, each with its own key
        final String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0013';
        int offset = -1;
        int key = 7;
        boolean lastBlock = false;
        // Shared state is set before any string is decoded, so it is non-null whenever this class
        // has loaded normally.
        setSharedState(new int[1]);
        while (true)
        {
            offset++;
            // Each chunk runs from the current offset for chunkLength characters, and after it the
            // character at the next offset gives the following chunk's length.
            final char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do
            {
                final int mask;
                switch (index % 7)
                {
                    case 0:
                        mask = 112;
                        break;
                    case 1:
                        mask = 6;
                        break;
                    case 2:
                        mask = 78;
                        break;
                    case 3:
                        mask = 106;
                        break;
                    case 4:
                        mask = 29;
                        break;
                    case 5:
                        mask = 57;
                        break;
                    default:
                        mask = 119;
                        break;
                }
                // The per-character mask repeats with period 7 and is mixed with the block key
                // before it is XORed into the character.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            }
            while (index < chars.length);

            decoded[count++] = new String(chars).intern();

            // When the packed block is used up, the loop either stops after the second block or
            // resets offset, length and key to read the second one.
            if ((offset += chunkLength) < packedLength)
            {
                chunkLength = packed.charAt(offset);
                continue;
            }

            if (lastBlock)
                break;

            packed = "";
            packedLength = "".length();
            chunkLength = '\u0015';
            offset = -1;
            key = 93;
            lastBlock = true;
        }
        // The decoded strings are shared by all instances and indexed by the display, help,
        // tooltip, icon and log methods.
        strings = decoded;
    }
}
