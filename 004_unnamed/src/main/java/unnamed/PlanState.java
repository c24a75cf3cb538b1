package unnamed;

import java.util.ArrayList;

// what the mouse does over the schedule chart: the event and button, and the task, node, item and groups it picked
public class PlanState {
	/**
	 * All fields are public and start as 0 or null.
	 */
	public int primeSeed;
	public int stepSize;
	public ScheduledTask selectedTask;
	public ScheduledTask selectedNode;
	public ScheduleItem selectedGroup;
	public ArrayList<OverlapGroup> entries;
}
