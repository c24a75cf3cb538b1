/*
 * Base for tree nodes that add path, parent and expansion attributes, the ActionType keys, on top
 * of what PropertyNode offers. Each attribute call first checks whether the key maps to
 * ActionType. Keys that don't are passed to the superclass, and keys that do are answered from the
 * parent chain reached through getParent. Account, data store and node factory come from the
 * AppContext4 in context and are null while it is unset. A static mode shared by every instance
 * changes how setAttribute handles SHOWNAME and REMOVE.
 */
package unnamed;

import annotations.NotNull;
import annotations.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

@Deprecated
public abstract class AbstractFileNode extends PropertyNode
{
	public abstract AbstractFileNode getParent();

	public abstract boolean isCompatibleWith(AbstractFileNode other);

	protected @NonNull AppContext4 context;

	protected AbstractFileNode()
	{
	}

	protected AbstractFileNode(@NonNull AppContext4 context)
	{
		this.context = context;
	}

	/**
	 * Copies the superclass state, then shares the same context reference with other.
	 */
	protected void copyFrom(AbstractFileNode other)
	{
		super.copyFrom(other);
		context = other.context;
	}

	public boolean isContainer()
	{
		return false;
	}

	/**
	 * True only when findEnabledAncestor finds a container chain that starts at this node.
	 */
	public boolean hasEnabledAncestor()
	{
		return findEnabledAncestor() != null;
	}

	public Account getSettings()
	{
		return((context != null) ? context.getAccount() : null);
	}

	public ItemStore getDataStore()
	{
		return((context != null) ? context.getPageSession() : null);
	}

	public NodeFactory getModel()
	{
		return((context != null) ? context.getNodeFactory() : null);
	}

	public AppContext4 getContext()
	{
		return context;
	}

	/**
	 * Picks one of two labels from the messages table, depending on isFolder.
	 */
	public String getTypeLabel()
	{
		return(isFolder() ? messages[2] : messages[4]);
	}

	public abstract boolean hasChildren();

	public abstract void setExpanded(boolean flag, boolean forced);

	protected abstract boolean isLoaded();

	/**
	 * Moves this node from its current parent to newParent. The old parent is asked to release the
	 * link first, and a refusal there is only logged. If newParent refuses, the old parent is
	 * asked to take the node back and false is returned. On success the node and its account, if
	 * any, are marked attached. A null newParent returns false before anything changes.
	 */
	public boolean attachTo(AbstractFileNode newParent)
	{
		if ((newParent == null)) {
			return false;
		}
		AbstractFileNode oldParent = getParent();
		if (!(oldParent.acceptParentLink(this))) {
			Log.logger.error(messages[13] + describe() + messages[5] + oldParent.describe());
		}
		if (!(newParent.acceptChildLink(this))) {
			Log.logger.error(messages[7] + describe() + messages[6] + newParent.describe());
			oldParent.acceptChildLink(this);
			return false;
		}
		setAttached(true);
		Account account = getSettings();
		if ((account != null)) {
			account.setAttached(true);
		}
		return true;
	}

	protected abstract boolean acceptParentLink(AbstractFileNode ps);

	protected abstract boolean acceptChildLink(AbstractFileNode ps);

	/**
	 * Builds the list root first by recursing up the parent chain and appending this node's text
	 * last, so for root a, child b and this node c it gives [a, b, c]. A null key is logged and
	 * yields an empty list.
	 */
	public @NotNull List<String> getAttributePath(PropertyKey propertyKey)
	{
		if ((propertyKey == null)) {
			Log.logger.error(messages[8]);
			return new ArrayList<>();
		}
		String value = getAttributeText(propertyKey);
		List<String> list = (getParent() == null) ? new ArrayList<>() : getParent().getAttributePath(propertyKey);
		list.add(value);
		return list;
	}

	/**
	 * Looks up a key for this node in AttributeRegistry by a name from the messages table and
	 * returns its path list, or logs and returns an empty list when none is found.
	 */
	private List<String> getPathAttributes()
	{
		PropertyKey propertyKey = AttributeRegistry.getInstance().find(messages[11], this);
		if ((propertyKey == null)) {
			Log.logger.error(messages[3]);
			return new ArrayList<>();
		}
		return getAttributePath(propertyKey);
	}

	@Override
	public boolean acceptVisitor(PopupModel popup)
	{
		return acceptVisitor(popup, this);
	}

	/**
	 * Log text and labels, read by index; filled in order by the static block below.
	 */
	private static final String[] messages;

	//
	// Decodes the string table.
	//
	static
	{
		// Reads the encoded text as a series of chunks. The first chunk's length is preset, and
		// the char right after each chunk gives the next chunk's length. Each char of a chunk is
		// XORed with the key and a salt chosen by its index modulo 7, and the interned result goes
		// into the next slot. A first pass uses key 66; when its input ends, a second pass with
		// key 117 runs over fresh input, and the table is published when that pass ends.
		String[] decoded = new String[14];
		int count = 0;
		String encoded = "";
		int encodedLength = ""
				.length();
		char chunkLength = '\n';
		// Mode starts at 0 here, and since the mode field has no initializer, this value stays
		// after the block ends.
		setMode(0);
		int position = -1;
		outer:
		while (true) {
			int key = 66;
			position++;
			String chunk = encoded.substring(position, position + chunkLength);
			int pass = -1;
			while (true) {
				int currentPass = pass;
				int passCopy = pass;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int limit = charCount;
				char[] buffer = chars;
				int keyCopy = key;
				int checkDone;
				if (charCount <= 1) {
					checkDone = 0;
				} else {
					checkDone = 1;
				}
				while (true) {
					if (checkDone != 0) {
						int limitCopy = limit;
						char[] bufferCopy = buffer;
						int keyValue = keyCopy;
						limit = limitCopy;
						if (limitCopy <= index) {
							String value = new String(buffer).intern();
							int limitValue = limit;
							switch (currentPass) {
								case 0 :
									decoded[count++] = value;
									if ((position += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(position);
										break;
									}
									messages = decoded;
									break outer;
								default :
									decoded[count++] = value;
									if ((position += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(position);
										continue outer;
									}
									encoded = "";
									encodedLength = ""
											.length();
									chunkLength = '\n';
									position = -1;
									break;
							}
							key = 117;
							position++;
							chunk = encoded.substring(position, position + chunkLength);
							pass = 0;
							break;
						}
						checkDone = 0;
						continue;
					}
					int mask = keyCopy;
					char[] target = buffer;
					int targetIndex = index;
					while (true) {
						char[] targetChars = target;
						int charIndex = targetIndex;
						int maskValue = mask;
						char original = target[targetIndex];
						int salt;
						// The salt cycles through seven values by position, so equal chars at
						// different positions are changed differently.
						switch (index % 7) {
							case 0 :
								salt = 70;
								break;
							case 1 :
								salt = 1;
								break;
							case 2 :
								salt = 17;
								break;
							case 3 :
								salt = 6;
								break;
							case 4 :
								salt = 91;
								break;
							case 5 :
								salt = 55;
								break;
							default :
								salt = 72;
								break;
						}
						targetChars[charIndex] = (char) (original ^ (maskValue ^ salt));
						index++;
						if (keyCopy != 0) {
							checkDone = 1;
							break;
						}
						mask = keyCopy;
						target = buffer;
						targetIndex = keyCopy;
					}
				}
			}
		}
	}

	/**
	 * Shared by all nodes; while it is 0, setAttribute restores SHOWNAME and REMOVE values after
	 * acting and reports success.
	 */
	private static int mode;

	public static void setMode(int newMode)
	{
		mode = newMode;
	}

	public static int getMode()
	{
		return mode;
	}

	/**
	 * Returns 0x38 while mode is 0, and 0 for any other mode.
	 */
	public static int getModeCode()
	{
		if ((getMode() == 0)) {
			return 0x38;
		}
		return 0x0;
	}

	/**
	 * Adds every ActionType key to the keys the superclass offers.
	 */
	@Override
	public Stream<PropertyKey> getAttributes()
	{
		return Stream.concat(super.getAttributes(), Stream.of(ActionType.values()));
	}

	/**
	 * Path and parent keys are derived from the tree, so writes to them are ignored but reported
	 * as handled, while LOCALIZE and FOLLOW_LINK are refused. SHOWNAME needs a Boolean and expands
	 * or collapses the node, and REMOVE triggers an EventBus refresh. In mode 0 both put the
	 * stored value back and return true. In other modes SHOWNAME returns false and REMOVE falls
	 * through to the error log.
	 */
	@Override
	public boolean setAttribute(final PropertyKey propertyKey, final Object value, final boolean aIgnoreDef)
	{
		int mode = getMode();
		ActionType attribute = propertyKey.attributeOf(ActionType.class);
		if ((attribute == null)) {
			return super.setAttribute(propertyKey, value, aIgnoreDef);
		}
		// Captured before acting so restoreAttribute can put it back in mode 0.
		Object origValue = getAttribute(propertyKey);
		switch (attribute) {
			case PATH_NAME :
			case PATH_TYPE :
			case PARENT :
				return true;
			case LOCALIZE :
			case FOLLOW_LINK :
				return false;
			case SHOWNAME :
				if ((value instanceof Boolean)) {
					setExpanded(((Boolean) value).booleanValue(), aIgnoreDef);
					if ((mode == 0)) {
						restoreAttribute(propertyKey, origValue);
						return true;
					}
				}
				return false;
			case REMOVE :
				EventBus.getInstance().refresh();
				if ((mode != 0)) {
					break;
				}
				restoreAttribute(propertyKey, origValue);
				return true;
			default :
				break;
		}
		Log.logger.error(messages[9] + getClass().getSimpleName() + messages[0] + propertyKey + "");
		return false;
	}

	/**
	 * REMOVE, LOCALIZE and FOLLOW_LINK have no readable value and give null; SHOWNAME reports
	 * hasChildren, not the expanded state.
	 */
	@Override
	public Object getAttribute(final PropertyKey propertyKey)
	{
		Object result = null;
		ActionType attribute = propertyKey.attributeOf(ActionType.class);
		if ((attribute == null)) {
			return super.getAttribute(propertyKey);
		}
		switch (attribute) {
			case PATH_NAME :
				result = getAttributePath(LockAttribute.NAME);
				break;
			case PATH_TYPE :
				result = getPathAttributes();
				break;
			case PARENT :
				result = getParent();
				break;
			case REMOVE :
			case LOCALIZE :
			case FOLLOW_LINK :
				break;
			case SHOWNAME :
				result = hasChildren();
				break;
			default :
				Log.logger.error(messages[12] + getClass().getSimpleName() + messages[1] + propertyKey + "");
		}
		return result;
	}

	/**
	 * Only SHOWNAME has a text form, "true" or "false"; any other ActionType key is logged and
	 * gives null.
	 */
	@Override
	public String getAttributeText(final PropertyKey propertyKey)
	{
		String result = null;
		ActionType attribute = propertyKey.attributeOf(ActionType.class);
		if ((attribute == null)) {
			return super.getAttributeText(propertyKey);
		}
		switch (attribute) {
			case SHOWNAME :
				result = Objects.toString(hasChildren());
				break;
			default :
				Log.logger.error(messages[9] + getClass().getSimpleName() + messages[10] + propertyKey + "");
		}
		return result;
	}

	/**
	 * LOCALIZE, SHOWNAME and FOLLOW_LINK are always enabled; other ActionType keys take the node's
	 * default state.
	 */
	@Override
	public ItemState getAttributeState(final PropertyKey propertyKey, final Object nuValue)
	{
		ItemState result;
		ActionType attribute = propertyKey.attributeOf(ActionType.class);
		if ((attribute == null)) {
			return super.getAttributeState(propertyKey, nuValue);
		}
		switch (attribute) {
			case LOCALIZE :
			case SHOWNAME :
			case FOLLOW_LINK :
				result = ItemState.ENABLED;
				break;
			default :
				result = getDefaultState();
				break;
		}
		return result;
	}

	/**
	 * Climbs while nodes are containers and returns the highest node of that unbroken chain, or
	 * null if this node is not a container. For containers a, b, c from root down to this node it
	 * returns a; if a were not a container it would return b.
	 */
	public AbstractFileNode findEnabledAncestor()
	{
		AbstractFileNode ps = this;
		while (ps != null) {
			if (!ps.isContainer()) {
				return null;
			}
			AbstractFileNode parent = ps.getParent();
			if ((parent == null) || !parent.isContainer()) {
				return ps;
			}
			ps = parent;
		}
		return null;
	}

	/**
	 * Climbs one level at a time and returns the current node once its parent is not a container
	 * or Item4.isTopLevel holds for it. Reaching a node with no parent gives null, including when
	 * this node has none.
	 */
	public AbstractFileNode findTopmost()
	{
		AbstractFileNode child = this;
		while (true) {
			AbstractFileNode ancestor = child.getParent();
			if ((ancestor == null)) {
				return null;
			}
			if (!ancestor.isContainer() || Item4.isTopLevel(child)) {
				return child;
			}
			child = ancestor;
		}
	}
}
