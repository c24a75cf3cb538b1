package app;

import annotations.NotNull;
import annotations.Nullable;
import geom.DataBundle;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javafx.util.Pair;

import unnamed.AppContext4;
import unnamed.ShapeNode;
import unnamed.ChangeAction;
import unnamed.ChangeEvent2;
import unnamed.ChangeType;
import unnamed.CollectionUtil;
import unnamed.Config2;
import unnamed.Containment;
import unnamed.Context2;
import unnamed.Context4;
import unnamed.ContainerNode;
import unnamed.ScanPoint;
import unnamed.ItemCollection;
import unnamed.ItemEvent2;
import unnamed.ItemView;
import unnamed.Item3;
import unnamed.Locator;
import unnamed.Log;
import unnamed.MatrixUtil;
import unnamed.PovPanel;
import unnamed.SceneItem;
import unnamed.Services;
import unnamed.Shape;
import unnamed.Transform;

/**
 * Isolation rules of the scene, combined into feature predicates.
 *
 * Each rule isolates (shows only what is inside) or excludes (hides what is inside)
 * its shape; the combine mode decides whether isolating rules are joined by
 * intersection or by union.
 */
public class RuleSet extends ItemCollection {

    public static final Predicate<ScanPoint> MATCH_ALL;
    public static final Predicate<ScanPoint> MATCH_NONE;

    private Context2 combineMode = Context2.UNION;

    public static final float DEFAULT_FACTOR = 0.3F;

    private static final String[] STRINGS;

    static {
        String[] decoded = new String[5];
        int count = decode("", 21, 87, decoded, 0);
        decode("", 19, 101, decoded, count);
        STRINGS = decoded;
        MATCH_ALL = feature -> true;
        MATCH_NONE = feature -> false;
    }

    /**
     * Decodes the length-prefixed segments of {@code data} into {@code target},
     * starting at {@code index}; the first segment has length {@code firstLength}.
     *
     * @return the index after the last decoded string
     */
    private static int decode(String data, int firstLength, int key, String[] target, int index) {
        int length = data.length();
        int segmentLength = firstLength;
        int pos = 0;
        while (true) {
            char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 76;
                        break;
                    case 1:
                        mask = 77;
                        break;
                    case 2:
                        mask = 92;
                        break;
                    case 3:
                        mask = 105;
                        break;
                    case 4:
                        mask = 107;
                        break;
                    case 5:
                        mask = 110;
                        break;
                    default:
                        mask = 37;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            target[index++] = new String(chars).intern();
            pos += segmentLength;
            if (pos >= length) {
                return index;
            }
            segmentLength = data.charAt(pos);
            pos++;
        }
    }

    public RuleSet() {
        init();
    }

    /** @return the combine mode currently in use. */
    public Context2 getCombineMode() {
        return combineMode;
    }

    /**
     * Sets the combine mode and notifies all items as modified.
     *
     * @param combineMode the new combine mode
     */
    public void setCombineMode(Context2 combineMode)
    {
        this.combineMode = combineMode;
        fireItemsChanged(getItems(), ChangeAction.MODIFY);
    }


    /**
     * Sets the isolation mode of an existing rule; a {@code null} mode counts as NONE.
     *
     * @return false when {@code n} is {@code null}
     */
    public boolean setRuleMode(@Nullable IsolatedFilter n, @Nullable IsolationMode mode)
    {
        if (n == null) return false;
        if (mode == null) mode = IsolationMode.NONE;
        n.setMode(mode);
        if (isActive(n))
        {
            fireItemsChanged(getItems(), ChangeAction.MODIFY);
            itemChanged(n, getItems());
        }
        return true;
    }

    @Override
    protected void onItemsChanged(@NotNull List<? extends SceneItem> items, ChangeType kind)
    {
        List<SceneItem> modItems = new ArrayList<>();
        boolean structModified = false;
        for (SceneItem jo : items)
        {
            switch (kind)
            {
                case RECALCULATE_SHAPE:
                    modItems.add(jo);
                    structModified = true;
                    break;
                default: break;
            }
        }

        if (!CollectionUtil.isEmpty(modItems)) {
            fireItemsChanged(modItems, ChangeAction.MODIFY);
        }

        if (structModified) rebuild(getItems());
    }

    @Override
    public boolean accepts(List<SceneItem> items) {
        return false;
    }

    // a disposed member leaves the set
    public void release(unnamed.RuleMember member)
    {
        getItems().remove(member);
    }

    @Override
    public void onItemEvent(ItemEvent2 ipc)
    {
        super.onItemEvent(ipc);
        switch (ipc.getType()) {
            default: break;
        }
    }

    @Override
    public void onChangeEvent(ChangeEvent2 co)
    {
        super.onChangeEvent(co);
        try {
            switch (co.getKind()) {
                default: break;
            }
        } catch (Exception e) {
            Log.logger.error(STRINGS[0]);
            Log.logger.error(Log.stackTrace(e));
        }
    }

    @Override
    protected boolean handlePanel(PovPanel pp, boolean unLoad) {
        return false;
    }

    @Override
    public String getTypeId() {
        return STRINGS[3];
    }



    public boolean addRule(@NotNull Shape s, @NotNull Config2 p)
    {
        return addItem(new IsolatedFilter(s, p));
    }

    public boolean addRuleWithMode(@NotNull Shape s, @NotNull Config2 p,
                                    IsolationMode mode)
    {
        return addItem(new IsolatedFilter(s, p, mode));
    }

    @Override
    public List<SceneItem> getItems() {

        return items;
    }

    /** Rules with the given mode; {@link ModeFilter} items count for every mode but ISOLATE. */
    public List<SceneItem> getItemsByMode(IsolationMode mode)
    {
        List<SceneItem> all = getItems();
        ArrayList<SceneItem> result = new ArrayList<>(all.size());
        for (SceneItem jo : all)
        {
            if (jo instanceof IsolatedFilter nrs && nrs.mode == mode) result.add(jo);
            else if (jo instanceof ModeFilter
                     && mode != IsolationMode.ISOLATE)
            {
                result.add(jo);
            }
        }
        return result;
    }


    public int countIsolated()
    {
        return getIsolated().size();
    }

    public int countExcluded()
    {
        return getExcluded().size();
    }

    public List<SceneItem> getExcluded()
    {
        return getItemsByMode(IsolationMode.EXCLUDE);
    }

    public List<SceneItem> getIsolated()
    {
        return getItemsByMode(IsolationMode.ISOLATE);
    }

    @Override
    public String getName() {
        return STRINGS[1];
    }

    @Override
    public String getDescription() {
        return STRINGS[2];
    }

    @Override
    public String getCategory() {
        return STRINGS[4];
    }

    @Override
    public boolean addShape(Item3 ijo)
    {
        if (canAdd(ijo) && !containsShape((Shape) ijo))
            return addItem(new IsolatedFilter(ijo), true);
        return false;
    }


    /**
     * Builds the predicate of all rules with the current combine mode.
     *
     * @return the predicate, or {@code null} when there is nothing to filter
     */
    public Predicate<ScanPoint> toPredicate()
    {
        return buildPredicateWithContext(getItems(), getCombineMode(), null, null, null);
    }

    /**
     * Like {@link #toPredicate()}, starting from {@code base} and using the given
     * bounds and context.
     */
    public Predicate<ScanPoint> toPredicate(
            Predicate<ScanPoint> base,
            Transform vd,
            AppContext4 field) {
        return buildPredicateWithContext(getItems(), getCombineMode(), base, vd, field);
    }

    @Override
    public ItemView getView() {
        return null;
    }

    public boolean isExcluded(Shape s)
    {
        SceneItem jo = findItem(s);
        return jo instanceof IsolatedFilter n && !n.isOverlay();
    }

    public boolean isIncluded(Shape s)
    {
        SceneItem jo = findItem(s);
        return jo instanceof IsolatedFilter n && n.isOverlay();
    }

    /** @return the rule made for {@code s}, or {@code null} when it has none */
    public SceneItem findItem(Object s)
    {
        for (SceneItem jo : getItems())
        {
            if (jo.getKernel() == s) return jo;
        }
        return null;
    }

    public boolean containsShape(Shape s)
    {
        return findItem(s) != null;
    }

    /** Drops the rule of {@code s} and notifies all items as modified; false when it has none. */
    public boolean removeShape(Shape s)
    {
        SceneItem jo = findItem(s);
        if (jo == null) return false;
        getItems().remove(jo);
        fireItemsChanged(getItems(), ChangeAction.MODIFY);
        return true;
    }

    /**
     * Builds a combined Predicate from the ready items of a list,
     * applying {@code context} logic to isolating rules.
     *
     * @param items   the rule collection
     * @param context the combine mode
     * @param base    starting predicate; may be null
     * @return the predicate, or {@code null} when the list is empty
     */
    public static Predicate<ScanPoint> buildPredicate(
            List<SceneItem> items,
            Context2 context,
            Predicate<ScanPoint> base) {
        return buildPredicateWithContext(items, context, base, null, null);
    }

    /**
     * Builds a combined Predicate from the ready items of a list, with optional
     * bounds checking.
     *
     * @param items   the rule collection
     * @param context the combine mode
     * @param base    starting predicate; may be null
     * @param vd      optional bounds; may be null
     * @param field   optional context used to place the items
     * @return the predicate, or {@code null} when the list is empty
     */
    public static Predicate<ScanPoint> buildPredicateWithContext(
            List<SceneItem> items,
            Context2 context,
            Predicate<ScanPoint> base,
            @Nullable Transform vd,
            AppContext4 field) {
        if (CollectionUtil.isEmpty(items)) return null;
        List<SceneItem> include = new ArrayList<>();
        List<SceneItem> exclusive = new ArrayList<>();
        for (SceneItem jo : items)
            if (jo.isReady()) {
                if (jo.isOverlay()) include.add(jo);
                else exclusive.add(jo);
            }
        return combinePredicatesWithContext(include, exclusive, context, base, vd, field);
    }

    /**
     * Returns a predicate for the given value of the item.
     */
    public static Predicate<ScanPoint> valuePredicate(Item3 item, double vmValue) {
        if (item == null) return null;
        return new ValuePredicate(item, vmValue);
    }

    /**
     * Returns a predicate for the range [minVal, maxVal] of the item.
     *
     * @param item   the item to test against
     * @param minVal lower bound
     * @param maxVal upper bound
     */
    public static Predicate<ScanPoint> rangePredicate(Item3 item, double minVal, double maxVal) {
        if (item == null) return null;
        return new RangePredicate(item, minVal, maxVal);
    }

    /**
     * Returns a predicate for values outside the range [minVal, maxVal] of the item.
     */
    public static Predicate<ScanPoint> outsideRangePredicate(Item3 item, double minVal, double maxVal) {
        if (item == null) return null;
        return new OutsideRangePredicate(item, minVal, maxVal);
    }

    /**
     * Returns a predicate for the given selection.
     */
    public static Predicate<ScanPoint> selectionPredicate(Context4 rect) {
        if (rect == null) return null;
        return new SelectionPredicate(rect);
    }

    /**
     * Combines isolating and excluding items according to {@code context}.
     * Isolating items are combined with OR/AND per context; excluding
     * items are always ANDed.  Returns {@code base} as-is when both lists are empty.
     *
     * @param include   isolating items
     * @param exclusive excluding items
     * @param context   UNION (OR among includes) or INTERSECTION (AND among includes)
     * @param base      starting predicate; may be null
     */
    public static Predicate<ScanPoint> combinePredicates(
            List<SceneItem> include,
            List<SceneItem> exclusive,
            Context2 context,
            Predicate<ScanPoint> base) {
        return combinePredicatesWithContext(include, exclusive, context, base, null, null);
    }

    /**
     * Combines isolating and excluding items according to {@code context},
     * with optional bounds checking.
     *
     * @param include   isolating items
     * @param exclusive excluding items
     * @param context   UNION (OR among includes) or INTERSECTION (AND among includes)
     * @param base      starting predicate; may be null
     * @param vd        optional bounds; may be null
     * @param field     optional context used to place the items
     */
    public static Predicate<ScanPoint> combinePredicatesWithContext(
            List<SceneItem> include,
            List<SceneItem> exclusive,
            Context2 context,
            Predicate<ScanPoint> base,
            @Nullable Transform vd,
            AppContext4 field) {
        Predicate<ScanPoint> result = base;

        if (include != null)
            for (SceneItem jo : include) {
                Predicate<ScanPoint> p = itemPredicate(jo, IsolationMode.ISOLATE, vd, field);
                if (p == null || p == MATCH_ALL) continue;
                if (p == MATCH_NONE) {
                    if (context == Context2.INTERSECTION || include.size() == 1)
                        return MATCH_NONE; // AND with an empty set, or the sole item matches nothing
                    // UNION: the other items decide the result.
                    if (result == null) result = p;
                    continue;
                }
                result = result == null ? p
                        : context == Context2.INTERSECTION
                        ? result.and(p)
                        : result.or(p);
            }

        // Excluding items always AND — they cut away regions regardless of context.
        if (exclusive != null)
            for (SceneItem jo : exclusive) {
                Predicate<ScanPoint> p = itemPredicate(jo, IsolationMode.EXCLUDE, vd, field);
                if (p == null || p == MATCH_ALL) continue;
                if (p == MATCH_NONE)  return MATCH_NONE; // everything is excluded
                result = result == null ? p : result.and(p);
            }

        return result;
    }

    /**
     * Builds the predicate of a single item for the given mode.
     *
     * @param item the item to build a predicate for
     * @param mode the mode to apply
     * @param vd optional bounds; may be null
     * @param parameters settings used to place the item
     */
    private static Predicate<ScanPoint> itemPredicate(
            @NotNull SceneItem item,
            @NotNull IsolationMode mode,
            @Nullable Transform vd,
            Config2 parameters)
    {
        Pair<Item3, DataBundle> stage = ShapeNode.resolveItem(item);
        DataBundle surface = stage != null ? stage.getValue() : null;
        geom.Transform globalTransform = Services.transformBetween(parameters, item.getNode());
        geom.Transform combined = MatrixUtil.combine(surface, globalTransform);
        Item3 filter = stage != null ? stage.getKey() : null;

        // Without a linked object the item's own shape is used.
        if (filter == null)
            return nodePredicate(item.getKernel(), mode, vd, combined);
        return nodePredicate((Shape) filter, mode, vd, combined);
    }

    /**
     * Builds the spatial predicate of a shape for the given mode.
     *
     * <ul>
     *   <li>{@link IsolationMode#ISOLATE} — keeps points inside s.
     *   <li>{@link IsolationMode#EXCLUDE} — drops points inside s.
     *   <li>{@link IsolationMode#NONE} — no filtering ({@link #MATCH_ALL}).
     * </ul>
     *
     * <p>When {@code vd} is not usable the full predicate is applied without a bounds check.
     *
     * @param s the shape
     * @param mode the isolation mode
     * @param vd optional bounds; may be null
     * @param combined optional transform of the shape; may be null
     * @return a Predicate, {@link #MATCH_ALL}, or {@link #MATCH_NONE}
     */
    private static Predicate<ScanPoint> nodePredicate(
            @NotNull Shape s,
            @NotNull IsolationMode mode,
            @Nullable Transform vd,
            @Nullable geom.Transform combined) {

        if (mode == IsolationMode.NONE) return MATCH_ALL;

        // Relation between shape and bounds, if bounds are known
        boolean hasBounds = Transform.isValid(vd);
        boolean strictlyInside = !hasBounds ? false : s.intersects(vd, combined);

        switch (mode) {

            case EXCLUDE: {
                boolean covered = false;
                if (hasBounds && s.isBounded()) {
                    covered = s.classify(vd.project(MatrixUtil.combine(s.getBundle(), combined))) == Containment.INCLUDED;
                }
                // The bounds lie within the shape — everything is excluded.
                if (covered) return MATCH_NONE;
                // Shape and bounds don't meet — nothing to exclude.
                if (hasBounds && !strictlyInside) return MATCH_ALL;
                if (combined == null) {
                    return s.negate();
                }

                return feature -> !s.test(feature, combined);
            }

            case ISOLATE:
                // Shape and bounds don't meet — nothing to show.
                if (hasBounds && !strictlyInside) return MATCH_NONE;
                if (combined == null)
                    return s;
                return feature -> s.contains(feature.getPosition(), combined);

            default:
                return MATCH_ALL;
        }
    }

    /**
     * Applies {@code mode} to the item, adding a rule with mode NONE first
     * when the item has none.
     */
    public boolean setItemMode(@NotNull IsolationMode mode, @NotNull ContainerNode item)
    {
        SceneItem jo = findItem(item);
        IsolatedFilter n;
        if (jo instanceof IsolatedFilter nn)
            n = nn;
        else
        {
            n = new IsolatedFilter(item, IsolationMode.NONE);
            addItem(n);
        }
        IsolationMode current = n.getSelectedMode();
        return applyItemMode(item, mode, current, n);
    }


    /**
     * Changes the mode of the item's existing rule.
     *
     * @return false when the item has no rule or already has {@code mode}
     */
    public boolean updateItemMode(@NotNull IsolationMode mode, @NotNull ContainerNode item)
    {
        SceneItem jo = findItem(item);
        if (jo instanceof IsolatedFilter n)
        {
            if (n.getSelectedMode() == mode)
                return false;
            return setRuleMode(n, mode);
        }
        return false;
    }

    public boolean includeItem(@NotNull ContainerNode item)
    {
        SceneItem jo = findItem(item);
        if (jo instanceof IsolatedFilter)
            return false;
        return addRuleWithMode((Shape) item, item.getContext(), item.getPickMode());
    }

    public boolean isolateItem(ContainerNode item)
    {
        return setItemMode(IsolationMode.ISOLATE, item);
    }

    public boolean excludeItem(ContainerNode item)
    {
        return setItemMode(IsolationMode.EXCLUDE, item);
    }

    public boolean applyItemMode(Item3 item, IsolationMode mode, IsolationMode current, IsolatedFilter n) {
        if (!(item instanceof ContainerNode) && current == IsolationMode.NONE) {
            return addRuleWithMode((Shape) ContainerNode.wrapNode(item, ContainerNode.class), item.getContext(), mode);
        }

        if (!(item instanceof ContainerNode) && current == mode) {
            return removeShape((Shape) item);
        }
        else {
            return setRuleMode(n, current != mode ? mode : IsolationMode.NONE);
        }
    }
    /**
     * Restricts {@code base} to features at {@code level} when {@code useGroup} is set,
     * and to features of {@code locator} when one is given.
     *
     * <p>When neither applies, returns {@code base} unchanged.
     *
     * @param base existing predicate, may be null
     * @param locator item whose features are kept; may be {@code null}
     * @param useGroup whether to restrict by level
     * @param level the level to keep
     * @return updated predicate combining all active constraints
     */
    public static Predicate<ScanPoint> restrictPredicate(
            Predicate<ScanPoint> base,
            Locator locator,
            boolean useGroup,
            int level) {
        Predicate<ScanPoint> result = base;

        if (useGroup) {
            result = result == null
                    ? coord -> coord.isAtLevel(level)
                    : result.and(coord -> coord.isAtLevel(level));
        }

        if (locator != null) {
            final int id = locator.getId();
            result = result == null
                    ? coord -> coord.getLocatorId() == id
                    : result.and(coord -> coord.getLocatorId() == id);
        }

        return result;
    }

}
