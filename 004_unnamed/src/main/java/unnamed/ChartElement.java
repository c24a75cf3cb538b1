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

public interface ChartElement {
	Object name = null;
	double rowY = 0;
	List<Object> children = null;
	Object group = null;
	boolean alwaysVisible = false;
	Object references = null;
	boolean itemsPresent = false;
	Object startTime = null;
	Object endTime = null;
	boolean visible = false;
	boolean active = false;
	double top = 0;
	Object minimumStartTime = null;
	Object maximumStartTime = null;
	Object commDueTime = null;
	Object odsStartTime = null;
	Object odsEndTime = null;
	Object commStartTime = null;
	Object successors = null;
	Object predecessors = null;
	Object priority = null;
	Object resizeHandler = null;
	Object shapePainter = null;
	String label = null;
	boolean altFlag = false;
	boolean enabledFlag = false;
	int position = 0;
	Object durationSeconds = null;
	boolean flagged = false;
	Object tooltipText = null;
	Object summary = null;
	boolean scheduled = false;
	Layout layout = null;
	Object startDate = null;
	Object endDate = null;
	double daysPer = 0;
	ScheduleProject session = null;
	Counters counters = null;
	Object evaluator = null;
	Object start = null;
	Object end = null;
	Object amount = null;
	List<String> notes = null;

	default void applyTo(List<ScheduleItem> list, TreeMap<String,ChartElement> treeMap, boolean flag) {
	}

	default Segment create(DoublePoint3 doublePoint3, FloatVector3 floatVector3, float f, float f2, float f3, String text) {
		return null;
	}

	default Segment create(DoublePoint3 doublePoint3, Scratch scratch, float f, float f2, float f3, String text) {
		return null;
	}

	default Object getAmount() {
		return amount;
	}

	default Object getCorner(int n, boolean flag) {
		return null;
	}

	default Counters getCounters() {
		return counters;
	}

	default double getDaysPer() {
		return daysPer;
	}

	default Object getDiameter(boolean flag) {
		return null;
	}

	default Object getDurationSeconds() {
		return durationSeconds;
	}

	default Object getEnd() {
		return end;
	}

	default Object getEndDate() {
		return endDate;
	}

	default Object getEvaluator() {
		return evaluator;
	}

	default Layout getLayout() {
		return layout;
	}

	default Object getLength(boolean flag) {
		return null;
	}

	default List<String> getNotes() {
		return notes;
	}

	default int getPosition() {
		return position;
	}

	default Object getPredecessors() {
		return predecessors;
	}

	default List<Object> getReferences() {
		return null;
	}

	default ScheduleProject getSession() {
		return session;
	}

	default Object getStart() {
		return start;
	}

	default Object getStartDate() {
		return startDate;
	}

	default Object getStartTime() {
		return startTime;
	}

	default Object getSuccessors() {
		return successors;
	}

	default Object getSummary() {
		return summary;
	}

	default Object getTooltipText() {
		return tooltipText;
	}

	static boolean isAltFlag() {
		return altFlag;
	}

	static boolean isEnabledFlag() {
		return enabledFlag;
	}

	default boolean isFlagged() {
		return flagged;
	}

	default boolean isScheduled() {
		return scheduled;
	}

	default Object serialize() {
		return null;
	}

	default void write(DataOutputStream dataOutputStream) {
	}

	default TimelineRow getChart() {
		return null;
	}

	default String getName() {
		return null;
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

	default boolean paintLabel(boolean draw, PointPair mouse, Graphics2D graphics, Calendar calendar, Context3 context, HoverState hoverState, int width) {
		return false;
	}

	default boolean paint(boolean draw, PointPair mouse, Graphics2D graphics, Calendar calendar, Context3 context, HoverState hoverState, int width) {
		return false;
	}

	default boolean writeTo(DataOutputStream dataOutputStream) {
		return false;
	}

	default String buildDescription() {
		return null;
	}

	default String getTypeName() {
		return null;
	}

	default TreeNode3 buildTree(boolean countNodes) {
		return null;
	}

	default boolean layoutFrom(int top) {
		return false;
	}

	default boolean drawTree(boolean draw, Point2 c, Graphics2D g, Calendar displaying, Options options, HoverState hs, int right) {
		return false;
	}

	default boolean drawBackground(boolean draw, Point2 cursorPosition, Graphics2D g2d, Calendar displayedTime, Options options, HoverState hs, int right) {
		return false;
	}

	default boolean visit(BaseSolid visitor) {
		return false;
	}

	default String describe() {
		return null;
	}

	default String getKind() {
		return null;
	}

	default ScheduleItem getSchedule() {
		return null;
	}

	default String getStatus() {
		return null;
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

	default boolean drawIfVisible(boolean paint, Point2 pnt, Graphics2D g, Calendar time, PaymentPlan timeline, PlanState state, int drawableW) {
		return false;
	}

	default String getType() {
		return null;
	}

	default ExportTree export(boolean setRoot) {
		return null;
	}

	default boolean layout(int top0) {
		return false;
	}

	default boolean paintHighlight(boolean isSelect, Point23 coord, Graphics2D canvas, Calendar currentDate, PaymentPlan days, PlanState context, int simulationDays) {
		return false;
	}

	default boolean accept(CacheEntry m) {
		return false;
	}

	default String Q() {
		return null;
	}
}
