package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.EventListenerList;

public class ObjectTree3 implements ItemEventListener
{
	private Settings3 settings;

	private final EventListenerList listeners;

	protected ObjectNode root;

	protected AppContext4 context;

	protected Session session;

	public Settings3 getModel()
	{
		return settings;
	}

	public AppContext4 getContext()
	{
		return context;
	}

	public Session getSession()
	{
		return session;
	}

	public ObjectTree3(Session session, AppContext4 context, List<Document2> list)
	{
		String[] flags = getStringPool();
		this.settings = new Settings3();
		this.listeners = new EventListenerList();
		this.root = null;
		this.session = null;
		this.session = session;
		this.context = context;

		buildTree(list);

		if(flags == null)
			FlagStore.setFlags(new FlagStore[5]);
		return;
	}

	public void addListener(ObjectTreeListener listener)
	{
		ObjectTreeListener[] arr = this.listeners.getListeners(ObjectTreeListener.class);

		for(int k = 0; k < arr.length; k++)
		{
			if(arr[k] == listener)
				return;
		}
		this.listeners.add(ObjectTreeListener.class, listener);
		return;
	}

	public void removeListener(ObjectTreeListener listener)
	{
		this.listeners.remove(ObjectTreeListener.class, listener);
		return;
	}

	public ObjectTreeListener[] getListeners()
	{
		return this.listeners.getListeners(ObjectTreeListener.class);
	}

	public TreeNode3 createSnapshot()
	{
		return this.root.buildTreeNode(true);
	}

	public void buildTree(List<Document2> objects)
	{
		this.root = new ObjectNode(this);
		this.root.setUserObject(null);
		if(objects != null)
		{
			Iterator iterator = objects.iterator();
			while(iterator.hasNext())
			{
				Document2 dtd = (Document2)iterator.next();

				ObjectNode child = new ObjectNode(this);
				child.setUserObject(dtd);
				this.root.addChild(child);
			}
		}
		return;
	}

	@Override
	public void onItemCreated(CalendarListener event)
	{
		Session session = (Session)event.getValue(stringKeys[2]);

		ArrayList children = (ArrayList)event.getValue(stringKeys[3]);
		if(children == null)
			return;

		buildTree(children);
		if ((getListeners() != null) && (getListeners().length > 0))
		{
			TreeEvent treeEvent = new TreeEvent();
			treeEvent.setValue(stringKeys[4], this);
			treeEvent.setValue(stringKeys[2], session);

			ObjectTreeListener[] arr = getListeners();
			for (int k = 0; k < arr.length; k++)
			{
				arr[k].onStructureChanged(treeEvent);
			}
		}
		return;
	}

	@Override
	public void onItemDeleted(CalendarListener event)
	{
		Session session = (Session)event.getValue(stringKeys[2]);
	}

	@Override
	public void onItemMoved(CalendarListener event)
	{
		Session session = (Session)event.getValue(stringKeys[2]);
	}

	@Override
	public void onItemResumed(CalendarListener event)
	{
		Session session = (Session)event.getValue(stringKeys[2]);
		if ((getListeners() != null) && (getListeners().length > 0))
		{
			TreeEvent treeEvent = new TreeEvent();
			treeEvent.setValue(stringKeys[4], this);
			treeEvent.setValue(stringKeys[2], session);

			ObjectTreeListener[] arr = getListeners();
			for (int k = 0; k < arr.length; k++)
			{
				arr[k].onStructureChanged(treeEvent);
			}
		}
		return;
	}

	@Override
	public void onItemReset(CalendarListener event)
	{
		Session session = (Session)event.getValue(stringKeys[2]);
		if ((getListeners() != null) && (getListeners().length > 0))
		{
			TreeEvent treeEvent = new TreeEvent();
			treeEvent.setValue(stringKeys[4], this);
			treeEvent.setValue(stringKeys[2], session);

			ObjectTreeListener[] arr = getListeners();
			for (int k = 0; k < arr.length; k++)
			{
				arr[k].onNodeRemovedFromParent(treeEvent);
			}
		}
		return;
	}

	@Override
	public void onItemUpdated(CalendarListener event)
	{
		Session session = (Session)event.getValue(stringKeys[2]);

		ArrayList children = (ArrayList)event.getValue(stringKeys[7]);
		if(children == null)
			return;

		buildTree(children);
		if ((getListeners() != null) && (getListeners().length > 0))
		{
			TreeEvent treeEvent = new TreeEvent();
			treeEvent.setValue(stringKeys[4], this);
			treeEvent.setValue(stringKeys[2], session);

			ObjectTreeListener[] arr = getListeners();
			for (int k = 0; k < arr.length; k++)
			{
				arr[k].onStructureChanged(treeEvent);
			}
		}
		return;
	}

	@Override
	public void onItemCollapsed(CalendarListener event)
	{
	}

	@Override
	public void onItemLocked(CalendarListener event)
	{
	}

	@Override
	public void onItemRenamed(CalendarListener event)
	{
	}

	@Override
	public void onItemSelected(CalendarListener event)
	{
	}

	@Override
	public void onItemDeselected(CalendarListener event)
	{
	}

	@Override
	public void onItemExpanded(CalendarListener event)
	{
	}

	@Override
	public void onItemSaved(CalendarListener event)
	{
	}

	@Override
	public void onItemLoaded(CalendarListener event)
	{
	}

	@Override
	public void onItemClosed(CalendarListener event)
	{
	}

	@Override
	public void onItemUnlocked(CalendarListener event)
	{
	}

	@Override
	public void onItemCopied(CalendarListener event)
	{
	}

	@Override
	public void onItemOpened(CalendarListener event)
	{
		Session session = (Session)event.getValue(stringKeys[2]);
		Document2 newObject = (Document2)event.getValue(stringKeys[5]);
		if (newObject == null)
			return;
		this.root.addUserObject(newObject);
		if ((getListeners() != null) && (getListeners().length > 0))
		{
			TreeEvent treeEvent = new TreeEvent();
			treeEvent.setValue(stringKeys[4], this);
			treeEvent.setValue(stringKeys[2], session);
			treeEvent.setValue(stringKeys[5], event.getValue(stringKeys[5]));

			ObjectTreeListener[] arr = getListeners();
			for (int k = 0; k < arr.length; k++)
			{
				arr[k].onNodeRemoved(treeEvent);
			}
		}
		return;
	}

	@Override
	public void onItemValidated(CalendarListener event)
	{
		Session session = (Session)event.getValue(stringKeys[6]);

		if ((getListeners() != null) && (getListeners().length > 0))
		{
			TreeEvent treeEvent = new TreeEvent();
			treeEvent.setValue(stringKeys[1], this);
			treeEvent.setValue(stringKeys[2], session);

			treeEvent.setValue(stringKeys[0], event.getValue(stringKeys[5]));
			ObjectTreeListener[] arr = getListeners();
			for (int k = 0; k < arr.length; k++)
			{
				arr[k].onNodeInserted(treeEvent);
			}
		}
		return;
	}

	@Override
	public void onItemInvalidated(CalendarListener event)
	{
		Session session = (Session)event.getValue(stringKeys[2]);
		Document2 newObject = (Document2)event.getValue(stringKeys[5]);

		if(newObject == null)
			return;

		this.root.removeUserObject(newObject);

		if((getListeners() != null) && (getListeners().length > 0))
		{
			TreeEvent treeEvent = new TreeEvent();
			treeEvent.setValue(stringKeys[4], this);
			treeEvent.setValue(stringKeys[2], session);
			treeEvent.setValue(stringKeys[5], event.getValue(stringKeys[5]));

			ObjectTreeListener[] arr = getListeners();
			for(int k = 0; k < arr.length; k++)
			{
				arr[k].onNodeChanged(treeEvent);
			}
		}
		return;
	}

	@Override
	public void onItemStarted(CalendarListener event)
	{
	}

	@Override
	public void onItemStopped(CalendarListener event)
	{
	}

	@Override
	public void onItemPaused(CalendarListener event)
	{
	}

	private static String[] stringPool;
	private static final String[] stringKeys;
	public static void setStringPool(String[] strings)
	{
		stringPool = strings;
	}
	public static String[] getStringPool()
	{
		return stringPool;
	}

	static
	{
		String[] keys = new String[8];
		int count = 0;
		setStringPool(new String[4]);
		// Two encoded blobs; each is a run of chunks, the first of a fixed length and every
		// later one preceded by a char holding its length. Each chunk is XOR-decoded with its blob's key.
		String blob = "";
		int blobLength = blob.length();
		int chunkLength = '\u000f';
		int xorKey = 44;
		int pos = -1;
		boolean lastBlob = false;
		while(true)
		{
			pos++;
			char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
			for(int k = 0; k < chars.length; k++)
			{
				int mask;
				switch(k % 7)
				{
					case 0:
						mask = 99;
						break;
					case 1:
						mask = 127;
						break;
					case 2:
						mask = 64;
						break;
					case 3:
						mask = 124;
						break;
					case 4:
						mask = 54;
						break;
					case 5:
						mask = 113;
						break;
					default:
						mask = 125;
						break;
				}
				chars[k] = (char)(chars[k] ^ (xorKey ^ mask));
			}
			keys[count++] = new String(chars).intern();
			pos += chunkLength;
			if(pos < blobLength)
			{
				chunkLength = blob.charAt(pos);
				continue;
			}
			if(lastBlob)
				break;
			// switch to the second blob
			lastBlob = true;
			blob = "";
			blobLength = blob.length();
			chunkLength = '\b';
			xorKey = 48;
			pos = -1;
		}
		stringKeys = keys;
	}
}
