package unnamed;

import geometry.DoublePoint3;
import geometry.FloatVector3;
import geometry.Point2;
import geometry.Point23;
import geometry.PointPair;
import geometry.Scratch;
import java.awt.Graphics2D;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.List;
import java.util.TreeMap;

// an element of the timeline chart; each kind draws, lays out and describes what it has, the rest keeps these defaults
public interface ChartElement extends MenuProvider2 {
	/**
	 * Interface fields are implicitly static final, so both stay false and isAltFlag and
	 * isEnabledFlag always answer false.
	 */
	boolean altFlag = false;
	boolean enabledFlag = false;

	// a chart row's context menu: the actions on the selection, as for a scheduled task
	@Override
	default List<MenuEntry> getMenuEntries(ClickContext context) {
		return ContextMenuItems.buildSelectionActions(context, AppContext3.getInstance());
	}

	/**
	 * Does nothing by default. Only kinds that keep schedule items override it.
	 */
	default void applyTo(List<ScheduleItem> list, TreeMap<String,ChartElement> treeMap, boolean flag) {
	}

	default void attach(Track item4) {
	}

	/**
	 * Neither create overload makes a segment by default, so callers must handle null.
	 */
	default Segment create(DoublePoint3 doublePoint3, FloatVector3 floatVector3, float f, float f2, float f3, String text) {
		return null;
	}

	default Segment create(DoublePoint3 doublePoint3, Scratch scratch, float f, float f2, float f3, String text) {
		return null;
	}

	default void detach(Track item4) {
	}

	/**
	 * The getters from here on answer null, zero or false unless a kind overrides them. Callers
	 * cannot count on a value.
	 */
	default Object getAmount() {
		return null;
	}

	default Object getCorner(int n, boolean flag) {
		return null;
	}

	default Counters getCounters() {
		return null;
	}

	default double getDaysPer() {
		return 0;
	}

	default Object getDiameter(boolean flag) {
		return null;
	}

	default Object getDurationSeconds() {
		return null;
	}

	default Object getEnd() {
		return null;
	}

	default Object getEndDate() {
		return null;
	}

	default ArrayEvaluator getEvaluator() {
		return null;
	}

	default Layout getLayout() {
		return null;
	}

	default Object getLength(boolean flag) {
		return null;
	}

	default List<String> getNotes() {
		return null;
	}

	default int getPosition() {
		return 0;
	}

	default Object getPredecessors() {
		return null;
	}

	default List<Object> getReferences() {
		return null;
	}

	default Session getSession() {
		return null;
	}

	default Object getStart() {
		return null;
	}

	default Object getStartDate() {
		return null;
	}

	default Calendar getStartTime() {
		return null;
	}

	default Object getSuccessors() {
		return null;
	}

	// the summary entries the summary table lists for the element; none unless the element gives some
	default List<?> getSummary() {
		return List.of();
	}

	default Object getTooltipText() {
		return null;
	}

	static boolean isAltFlag() {
		return altFlag;
	}

	static boolean isEnabledFlag() {
		return enabledFlag;
	}

	default boolean isFlagged() {
		return false;
	}

	default boolean isScheduled() {
		return false;
	}

	default Object serialize() {
		return null;
	}

	default void write(DataOutputStream dataOutputStream) {
	}

	default TimelineRow getChart() {
		return null;
	}

	/**
	 * Falls back to toString, so a kind that overrides neither gets the Object text of class name
	 * and hash.
	 */
	default String getName() {
		return toString();
	}

	default String getStatusLabel() {
		return null;
	}

	default boolean hasChildren() {
		return false;
	}

	default boolean containsItemOfType(BaseSolid base) {
		return false;
	}

	default boolean setTop(int top) {
		return false;
	}

	default boolean paintLabel(boolean draw, PointPair mouse, Graphics2D graphics, Calendar calendar, CalendarOptions context, HoverState hoverState, int width) {
		return false;
	}

	default boolean paint(boolean draw, PointPair mouse, Graphics2D graphics, Calendar calendar, CalendarOptions context, HoverState hoverState, int width) {
		return false;
	}

	default boolean writeTo(DataOutputStream dataOutputStream) {
		return false;
	}

	default String buildDescription() {
		return null;
	}

	/**
	 * Uses the runtime class, so each subclass reports its own simple name without overriding.
	 */
	default String getTypeName() {
		return getClass().getSimpleName();
	}

	default TreeNode3 buildTree(boolean countNodes) {
		return null;
	}

	default boolean layoutFrom(int top) {
		return false;
	}

	default boolean drawTree(boolean draw, PointPair c, Graphics2D g, Calendar displaying, CalendarOptions options, HoverState hs, int right) {
		return false;
	}

	default boolean drawBackground(boolean draw, PointPair cursorPosition, Graphics2D g2d, Calendar displayedTime, CalendarOptions options, HoverState hs, int right) {
		return false;
	}

	default boolean visit(BaseSolid visitor) {
		return false;
	}

	/**
	 * Goes getName, then toString. Overriding either one changes what describe returns.
	 */
	default String describe() {
		return getName();
	}

	default String getKind() {
		return null;
	}

	default ScheduleItem getSchedule() {
		return null;
	}

	/**
	 * Delegates to getStatusLabel, which answers null unless overridden.
	 */
	default String getStatus() {
		return getStatusLabel();
	}

	default boolean hasItems() {
		return false;
	}

	default boolean containsItem(CacheEntry entry) {
		return false;
	}

	default boolean draw(boolean paint, Point2 pnt, Graphics2D g, Calendar time, PaymentPlan timeline, PlanState state, int drawableW) {
		return false;
	}

	/**
	 * Chains to getTypeName, so overriding that method also changes getType.
	 */
	default String getType() {
		return getTypeName();
	}

	default ExportTree export(boolean setRoot) {
		return null;
	}

	/**
	 * Kinds lay themselves out in layoutFrom. layout reaches it only through this default, so
	 * overriding layout alone bypasses it.
	 */
	default boolean layout(int top0) {
		return layoutFrom(top0);
	}

	default boolean paintHighlight(boolean isSelect, Point23 coord, Graphics2D canvas, Calendar currentDate, PaymentPlan days, PlanState context, int simulationDays) {
		return false;
	}

	/**
	 * Delegates to containsItem, which answers false by default.
	 */
	default boolean accept(CacheEntry m) {
		return containsItem(m);
	}
}
