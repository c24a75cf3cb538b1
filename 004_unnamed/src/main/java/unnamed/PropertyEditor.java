/*
 * Edits point, angle, direction, displacement and tuple properties through a BaseToolPanel bound
 * to a property store. The constructor rejects kinds outside allowedTypes, and createEditor wires
 * the panel's change listener to applyValue, which writes edits to the store. updateEditor
 * re-registers the panel with the store and reloads the first stored value. convert and toDisplay
 * map values between stored and displayed forms, and the copy and paste menu entries move points
 * through the system clipboard, falling back to parsing clipboard text.
 */
package unnamed;

import geometry.Direction;
import geometry.DoublePoint3;
import geometry.ModelNode;

import annotations.Nullable;

import java.awt.datatransfer.DataFlavor;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.function.Consumer;

import javax.swing.JComponent;

public class PropertyEditor extends AbstractValueEditor
{
	/**
	 * Decoded once in the static block; index 0 is the constructor's rejection message, 1 the
	 * paste-failure log text, and 2 to 5 the copy and paste menu labels.
	 */
	private static final String[] strings;

	static
	{
		String[] decoded = new String[6];
		int count = 0;
		String blob = "";
		int blobLength = blob.length();
		char partLength = '@';
		int offset = -1;
		int key = 28;
		boolean lastBlob = false;

		// Each part is preceded by its length; a second blob follows the first one
		while (true)
		{
			offset++;
			decoded[count++] = decode(blob.substring(offset, offset + partLength), key);
			offset += partLength;

			if (offset < blobLength)
			{
				partLength = blob.charAt(offset);
				continue;
			}

			if (lastBlob)
				break;

			blob = "";
			blobLength = blob.length();
			partLength = '\u001d';
			offset = -1;
			key = 98;
			lastBlob = true;
		}

		strings = decoded;
	}

	protected static final List<ComponentType> allowedTypes = CollectionUtil.asList(new ComponentType[] { ComponentType.ANGLE, ComponentType.POSITION3, ComponentType.ANGLE3, ComponentType.DIRECTION3, ComponentType.POSITION3_INVARIANT, ComponentType.DISPLACEMENT3_INVARIANT, ComponentType.ANGLE3_INVARIANT, ComponentType.DIRECTION3_INVARIANT, ComponentType.DISPLACEMENT3_LITERAL, ComponentType.DISPLACEMENT3, ComponentType.DISPLACEMENT2_LITERAL, ComponentType.TUPLE2_LITERAL, ComponentType.TUPLE2_INT });
	/**
	 * A subset of allowedTypes that callers can test with isSimpleType.
	 */
	protected static final List<ComponentType> simpleTypes = CollectionUtil.asList(new ComponentType[] { ComponentType.POSITION3, ComponentType.TUPLE2_LITERAL, ComponentType.TUPLE2_INT });
	BaseToolPanel component;

	protected PropertyEditor(EditorContext2 context)
	{
		super(context);

		if (!isAllowed(context.getKind()))
			throw new IllegalArgumentException(strings[0]);
	}

	// XOR-decodes one string part with the given key
	private static String decode(String part, int key)
	{
		char[] chars = part.toCharArray();
		int index = 0;

		do
		{
			int mask;

			switch (index % 7)
			{
				case 0:
					mask = 82;
					break;
				case 1:
					mask = 58;
					break;
				case 2:
					mask = 35;
					break;
				case 3:
					mask = 72;
					break;
				case 4:
					mask = 22;
					break;
				case 5:
					mask = 85;
					break;
				default:
					mask = 114;
					break;
			}

			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		}
		while (index < chars.length);

		return new String(chars).intern();
	}

	protected static boolean isAllowed(@Nullable ComponentType type)
	{
		return allowedTypes.contains(type);
	}

	public static boolean isSimpleType(@Nullable ComponentType type)
	{
		return simpleTypes.contains(type);
	}

	@Override
	protected JComponent createEditor()
	{
		component = new BaseToolPanel(getDefaultValue(), true, context.getKind(), getEnableState(), null);

		// Only the center property of a LocationTarget store inverts the shared drag handle while
		// the panel is selected and restores it on deselect.
		if (getStore() instanceof LocationTarget && CenterKey.CENTER.name().equals(getProperty().name()))
		{
			component.setOnSelect(() -> DragHandle.getInstance().setInverted(true));
			component.setOnDeselect(() -> DragHandle.getInstance().setInverted(false));
		}

		component.setTarget((ModelNode) get());
		component.setChangeListener((Consumer<DoublePoint3>) this::applyValue);
		// A CHANGED notification from the panel is forwarded to the store through onStateChanged.
		component.bind(StoreKeys.CHANGED, (Observer) this::onStateChanged);

		return component;
	}

	private void onStateChanged(Observable observable, Object value)
	{
		getStore().setProperty(StoreKeys.CHANGED, true, true);
	}

	@Override
	public BaseToolPanel getEditor()
	{
		return (BaseToolPanel) super.getEditor();
	}

	protected void applyValue(ModelNode selection)
	{
		// No write happens while getUpdating reports true, so values set on the editor during an
		// update are not written back to the store.
		if (getUpdating())
			return;

		// Direction values are normalized before they are written
		switch (getKind())
		{
			case DIRECTION3:
			case DIRECTION3_INVARIANT:
				// No break follows, so direction kinds fall through to writeValue after
				// normalizing and every kind is written.
				if (selection instanceof Direction)
					((Direction) selection).normalize();
			default:
				writeValue(selection);
		}
	}

	@Override
	protected void updateEditor(UpdateEvent event)
	{
		super.updateEditor(event);

		// The listener is re-registered with the store on each update before refreshing, and the
		// computed value is set only after that.
		component.setListener(getStore().register(getProperty(), this));
		component.refresh();
		setValue(computeValue());
	}

	@Override
	protected ModelNode computeValue()
	{
		// Only the first element of the stored collection is edited; any others are ignored.
		return (ModelNode) CollectionUtil.getFirst((java.util.Collection<?>) readStored());
	}

	public void setModel(ModelNode selection)
	{
		getEditor().setTarget(selection);
	}

	/**
	 * Builds a store-bound coordinate for this property and is used by convert; copyModel, used by
	 * toDisplay, keyed on the editor kind instead.
	 */
	protected ModelNode wrapModel(ModelNode node)
	{
		return CoordinateFactory.create(getProperty(), node, StoreContext.of(getStore()), null);
	}

	protected ModelNode copyModel(ModelNode node)
	{
		if (node instanceof ProxyWrapper)
			return new ProxyWrapper(node.getNode());

		return CoordinateFactory.create(node, StoreContext.of(getStore()), getKind());
	}

	@Override
	public DoublePoint3 readValue()
	{
		return (DoublePoint3) getEditor().getSelection();
	}

	@Override
	public List<MenuEntry> getDependencies()
	{
		List<MenuEntry> menu = super.getDependencies();

		menu.add(new ActionEntry(new Messages(strings[2], getProperty().name()), true, strings[3], () -> copyValue(0)));

		// Paste is skipped when the editor is not enabled, or when the clipboard supports neither
		// the point flavor nor plain text; copy is always offered.
		if (getEnableState() != Access.ENABLED || !ClipboardUtils.isSupported(ClipboardUtils.pointFlavor) && !ClipboardUtils.isSupported(DataFlavor.stringFlavor))
			return menu;

		menu.add(new MenuSeparator());
		menu.add(new ActionEntry(new Messages(strings[4], getProperty().name()), true, strings[5], this::pasteValue));
		return menu;
	}

	@Override
	protected void copyValue(int type)
	{
		// The type argument is ignored; the real point is copied only when the selection is a
		// ModelNode and flags are present, otherwise a default DoublePoint3 is copied.
		int[] flags = RuntimeFlags.get();
		DoublePoint3 location = readValue();

		if (location instanceof ModelNode && flags != null)
			ClipboardUtils.setClipboardPoint((ModelNode) location);
		else
			ClipboardUtils.setClipboardPoint(new DoublePoint3());
	}

	@Override
	protected boolean pasteValue()
	{
		// The point flavor is tried first; plain text is parsed only when no point is found.
		ModelNode copy = (ModelNode) ClipboardUtils.getClipboardContents(ClipboardUtils.pointFlavor);

		if (copy == null)
			copy = PointParser.parse((String) ClipboardUtils.getClipboardContents(DataFlavor.stringFlavor));

		if (copy == null)
		{
			Log.logger.error(strings[1]);
			return false;
		}

		setModel(copy);
		return true;
	}

	@Override
	protected Object convert(Object value)
	{
		return wrapModel((ModelNode) value);
	}

	@Override
	protected Object toDisplay(Object value)
	{
		return copyModel((ModelNode) value);
	}

	@Override
	public void apply(Object value)
	{
		setModel((ModelNode) value);
	}
}
