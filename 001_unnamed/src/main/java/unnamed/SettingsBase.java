/*
 * Base for settings panels that follow one target Item and refresh when an event names that
 * target. setTarget maps a path node whose effective parent is a LayerNode to that layer, skips a
 * repeat of the current target, and marks the panel dirty. The three event handlers call the
 * subclass's refresh only when the panel is not busy and the event refers to the current target. A
 * process-wide enabled flag and a static map of panel factories keyed by item class are shared by
 * all subclasses.
 */
package unnamed;

import annotations2.ParamMemberTargetAlt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

abstract public class SettingsBase extends JPanel implements ActionListener 
{
	protected static final String messageKey;
	protected Item target = null;
	/**
	 * Set by setTarget and refreshNow; nothing in this class clears it.
	 */
	protected boolean dirty = false;
	/**
	 * While true, all three event handlers ignore events; written under the instance lock but read
	 * without it.
	 */
	private boolean busy = false;
	protected AppContext3 context = null;
	static protected Map<Class<? extends Item>, SettingsPanelFactory> renderers;
	public AppContext3 getContext() { return context; }

	/**
	 * One value for every panel: set to true by the static initializer, then inverted by each
	 * constructor call while active Settings3 exist.
	 */
	private static boolean enabled;
	
	public static void setGlobalEnabled(boolean flag)
	{
		enabled = flag;
	}
	
	public static boolean isGlobalEnabled()
	{
		return enabled;
	}
	
	
	public static boolean isDisabled()
	{
		return enabled ? false : true;
	}
	


	public synchronized void setBusy(boolean state)
	{
		busy = state;
	}



	public boolean getBusy() { return busy; }



	public void setTarget(@ParamMemberTargetAlt Item item)
	{
		// A null item skips unwrapping and the repeat check, so the target is cleared and the
		// panel still marked dirty.
		if (item != null)
		{
			Item oldTarget = target;
			item = unwrapTarget(item);

			// Compared after unwrapping, so picking another child of the layer that is already the
			// target returns here without marking dirty.
			if ((oldTarget != null) && (oldTarget == item))
			{
				return;
			}
		}

		target = item;
		markDirty();
	}



	public void markDirty()
	{
		dirty = true;
	}

	
	/**
	 * Side effect: clears the layer's LIST_ASSEMBLY property each time, even when setTarget then
	 * finds the layer already is the target.
	 */
	private Item unwrapTarget(Item item)
	{
		if (item instanceof AbstractPathNode)
		{
			AbstractPathNode treeNode = (AbstractPathNode)item;
			AbstractPathNode parent = treeNode.getEffectiveParent();

			if (parent instanceof LayerNode)
			{
				LayerNode layer = (LayerNode)parent;
				layer.setPropertyValue((PropertyKey) ActionKind.LIST_ASSEMBLY, (Object) null);
				item = layer;
			}
		}

		return item;
	}


	public boolean replaceTarget(Item oldItem, Item newItem)
	{
		// Identity comparison; on a match setTarget unwraps newItem, so the stored target may be
		// its layer rather than newItem itself.
		if (target == oldItem)
		{
			setTarget(newItem);
			return true;
		}

		return false;
	}


	protected void registerRenderer(Class<? extends Item> type, SettingsPanelFactory provider)
	{
		// Writes to the static map, so a registration is visible to every SettingsBase instance
		// and replaces any earlier factory for the same class.
		renderers.put(type, provider);
	}



	public abstract void refresh();

	@Override
	public void actionPerformed(ActionEvent evt) { }

	public void onTargetChanged(Item item)
	{
		// Identity check: the item must be the exact current target object, not an equal one.
		if (getBusy() || (item != target))
		{
			return;
		}
		
		refresh();
	}
	
	
	public void onSelectionChanged(ChangeEvent3 evt) 
	{ 
		// An event that is consumed is ignored, as is one whose source is not the exact target
		// object.
		if (getBusy() || (evt == null) || evt.isConsumed() || (evt.getSource() != target))
		{
			return;
		}

		refresh();
	};
	
	
	
	public void onEventChanged(Event4 evt) 
	{ 
		if (getBusy() || (evt == null) || (evt.getPayload() == null) || (evt.getPayload().getItem() != target))
		{
			return;
		}
		
		refresh();
	};
	
	
	/**
	 * Refreshes even when busy, since it bypasses the event handlers' checks.
	 */
	public void refreshNow()
	{
		markDirty();
		refresh();
	};


	private static final String[] strings;
	
	/**
	 * Runs before any instance exists: enables the global flag, fills the string table, takes
	 * entry 1 as messageKey and creates the factory map.
	 */
	static
	{
		setGlobalEnabled(true);

		// decodes the string table
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char segmentLength = '\u001c';
		int pos = -1;

		while (true)
		{
			pos++;
			char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
			int k = 0;

			do
			{
				int mask;

				switch (k % 7)
				{
					case 0: mask = 126; break;
					case 1: mask = 109; break;
					case 2: mask = 93; break;
					case 3: mask = 10; break;
					case 4: mask = 86; break;
					case 5: mask = 64; break;
					default: mask = 29; break;
				}

				chars[k] = (char) (chars[k] ^ (67 ^ mask));
				k++;
			}
			while (k < chars.length);

			decoded[count++] = new String(chars).intern();

			if ((pos += segmentLength) < packedLength)
			{
				segmentLength = packed.charAt(pos);
				continue;
			}

			break;
		}
		
		strings = decoded;
		messageKey = strings[1];
		renderers = new HashMap<>();
	}

	
	public SettingsBase(AppContext3 ctx)
	{
		// Read first, so with active shared settings each construction inverts the flag: true
		// becomes false and the next construction restores true.
		boolean enableFlag = isGlobalEnabled();
		context = ctx;
		Settings3 shared = Settings3.getActiveSettings();

		if (shared != null)
			setGlobalEnabled(!enableFlag);
	}

	
	public static JPanel createControlPanel()
	{
		JPanel panel = new JPanel();
		boolean enableFlag = isGlobalEnabled();
		
		panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
		panel.setOpaque(true);
		panel.setPreferredSize(new Dimension(300, 100));
	
		JPanel controlPanel = new JPanel(new GridBagLayout());
		controlPanel.setOpaque(true);
		panel.add(controlPanel);

		
		controlPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(""),
				BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		
		
		// Entry 0 of the string table supplies the message key for a centered red label in grid
		// cell 0,0.
		JLabel label = new JLabel(Messages.getMessage(strings[0]), JLabel.CENTER);
		label.setForeground(Color.red);
		controlPanel.add(label, ComponentUtil.gridConstraints(0, 0));
		
		if (!enableFlag) Settings4.log("");
		return panel;
	}
}
