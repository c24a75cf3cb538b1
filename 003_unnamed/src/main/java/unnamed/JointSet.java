package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

import geom.DataBundle;

/**
 * An ordered list of joints, with the item, settings, transform and event they go with.
 */
public class JointSet
{
	private final List<Joint> joints = new ArrayList<>();
	private Item2 item;
	private Settings2 settings;
	private DataBundle transform;
	private Event5 event;

	public int size()
	{
		return joints.size();
	}

	public Joint getJoint(int index)
	{
		// An out-of-range index gives null instead of throwing.
		return index >= 0 && index < joints.size() ? joints.get(index) : null;
	}

	public List<Joint> getJoints()
	{
		return joints;
	}

	public void setJoints(List<Joint> joints)
	{
		// The passed list's joints are copied into this set's own list, so later changes to that
		// list do not reach this set.
		this.joints.clear();
		this.joints.addAll(joints);
	}

	public void addJoint(Joint joint)
	{
		joints.add(joint);
	}

	public void insertJoint(int index, Joint joint)
	{
		// The index is clamped to 0..size. With 3 joints, -2 inserts first and 99 appends.
		joints.add(Math.max(0, Math.min(index, joints.size())), joint);
	}

	public void removeJoint(int index)
	{
		if (index >= 0 && index < joints.size())
		{
			joints.remove(index);
		}
	}

	public Object getValue(int index)
	{
		Joint joint = getJoint(index);
		// Null when the index is out of range or the joint has no offset.
		return joint != null ? joint.getOffset() : null;
	}

	public Item2 getItem()
	{
		return item;
	}

	public void setItem(Item2 item)
	{
		this.item = item;
	}

	public Settings2 getSettings()
	{
		return settings;
	}

	public void setSettings(Settings2 settings)
	{
		this.settings = settings;
	}

	public void setTransform(DataBundle transform)
	{
		this.transform = transform;
	}

	public Event5 getEvent()
	{
		return event;
	}

	public Event5 getSelectedEvent()
	{
		return event;
	}

	// the joints' offsets drawn as points on the view, the selected row's highlighted (as 002 OrientationList.draw)
	public void draw(Graphics2D graphics, ViewType view, ComponentHost<?> host, int selected)
	{
		for (int i = 0; i < joints.size(); i++)
		{
			DataBundle offset = joints.get(i).getOffset();
			// Joints without an offset are skipped, but they still count toward the selected
			// index. The point drawn is the offset's translation column.
			if (offset != null)
				IconLoader2.drawPoint(offset.m03, offset.m13, offset.m23, 10, host.getCanvas(), graphics,
						i == selected ? Color.YELLOW : Color.WHITE, null, true, false, null);
		}
	}
}
