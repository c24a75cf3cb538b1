package unnamed;

import annotations.NonNull;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.JComponent;

abstract class BaseEditor<T> implements Consumer<T>, Supplier<T> {
	public static final String titleKey;
	public static final String helpKey;
	private static final String[] lookupStrings;
	private JComponent component;
	private AtomicBoolean updating = new AtomicBoolean(false);

	protected boolean isUpdating() {
		return this.updating.get();
	}

	protected void setUpdating(boolean newOne) {
		this.updating.set(newOne);
	}

	protected JComponent view;

	@NonNull
	protected final ComponentContext context;

	public final Component2 getModel() {
		return this.context.getModel();
	}

	protected final ComponentContext getContext() {
		return this.context;
	}

	final Observer observer = this::onChange;

	protected BaseEditor(
			@NonNull ComponentContext context) {
		if(context == null)
			throw new IllegalArgumentException(lookupStrings[3]);

		this.context = context;
	}

	protected final MouseListener mouseHandler = new ComponentMouseHandler(this);

	@Deprecated
	protected void refreshToolTip(ChangeEvent2 event) {
		String tooltip = getDisplayText();

		getComponent().setToolTipText(
			CollectionUtils.isBlank(tooltip) ?
			null : tooltip);

		EnableState newState = getState();
		getComponent().setEnabled(newState== EnableState.ENABLED);
	}

	public JComponent getComponent(){
		if(this.component == null) {
			this.component = createComponent();
			EditorRefreshListener listener = new EditorRefreshListener(this);
			this.component.addAncestorListener(listener);
			this.component.addComponentListener(listener);

			refreshToolTip(null);
		}
		return this.component;
	}

	protected abstract JComponent createComponent();

	String indexedName(int number) {
		return lookupStrings[7] + number;
	}

	protected ChoiceGroupInfo createStateFlags() {
		return new ChoiceGroupInfo();
	}

	protected final ValueType getMode() {
		return this.context.getMode();
	}

	/** 获取当前的属性 */
	protected final PropertyKey getSubject() {
		return this.context.getSubject();
	}

	@NonNull
	protected Messages getValueType() {
		Messages valueText = getContext().getLabel();

		return CollectionUtils.isEmpty(valueText, true) ?
			new Icon2(getSubject().name()) :
			valueText;
	}

	protected String getDisplayText() {
		Messages valueText = getContext().getDescription();

		if(CollectionUtils.isEmpty(valueText, true)) {
			String text = "";

			PropertyKey attribute;
			if((attribute = getSubject()) instanceof ConfigProperty) {
				ConfigProperty p= (ConfigProperty) attribute;

				text = p.getDefaultDisplay().getText();
				if (CollectionUtils.isBlank(text))
				{
					Object dfVal = this.context.getModel().getValue(p);

					if ((dfVal == null) || dfVal.toString().isEmpty())
						return p.getDefaultValue().toString();
					text = this.context.getModel().getValue(p).toString();
				}
			}

			return CollectionUtils.isBlank(text)?
				getSubject().name():
				text;
		}

		return valueText.toString();
	}
	//由子类实现
	protected abstract void applyValue(T value);
	@Override
	public final void accept(T value) {
		setValue(value);
	}
	public final synchronized void setValue(T value) {
		if(isUpdating())
			return;

		try {
			setUpdating(true);
			applyValue(convert(value));
		} finally {
			setUpdating(false);
		}
	}

	@Override
	public final T get() {
		return readValue();
	}

	protected abstract T readValue();
	public abstract T defaultValue();
	protected final Object getRawValue() {
		return getModel().getValue(getSubject());
	}

	T convert(T value) {
		return value;
	}

	Object toStored(T value) {
		return value;
	}

	protected final void refresh() {
		updateModel(defaultValue());
	}

	protected final synchronized void updateModel(T value) {
		final boolean really = FeatureFlags2.isActive();
		if(isUpdating())
			return;

		try {
			setUpdating(true);

			if(getMode().accepts(value)) {
				PropertyKey subject = getSubject();
				Component2 s = getModel();
				if (CollectionUtils.isEqual(s.getValue(subject), value))
					return;

				Object stored = toStored(value);
				try {
					s.setValue(getSubject(), stored, true);

					if(!really)
						return;

				} catch(Exception any) {
					throw wrapException(any);
				}
			}

			try {
				if(getMode() != ValueType.HYPERPATH)
					Log.LOGGER.error(lookupStrings[5]+
						""+ context.getSubject() +
						lookupStrings[1] + getMode() +
						lookupStrings[2] + value);

			} catch(Exception any) {
				throw wrapException(any);
			}
		} catch(Exception | Error an) {
			Log.LOGGER.error(Log.describe(an,
				lookupStrings[8]+
					""+this.context.getSubject()+
				lookupStrings[4]));

		} finally {
			setUpdating(false);
		}
	}

	protected EnableState getState() {
		return this.context.getState();
	}

	protected void installListener(Component c) {
		c.removeMouseListener(mouseHandler);
		c.addMouseListener(mouseHandler);
	}

	protected final boolean applyToChildren(Batch group) {
		final boolean really = FeatureFlags2.isActive();
		Log.LOGGER.debug(lookupStrings[11]);

		List<?> toApply = group.getEditors();
		List<Item> items = new ArrayList<>();
		Iterator<?> iterator = toApply.iterator();
		boolean checkNext = !really;
		while(true) {
			if(checkNext && !iterator.hasNext())
				break;

			List<Item> subcomponents = ((BaseEditor<?>) iterator.next()).getSubcomponents();

			if(subcomponents != null)
				items.addAll(subcomponents);

			checkNext = true;
		}

		if(items.isEmpty())
			return false;

		new MenuRequest(ClickHandler.createItems(items), group).show();


		return true;
	}


	public List<Item> getSubcomponents() {
		return new ArrayList<>(0);
	}

	protected void copyValue(int part) {
		Object value = getModel().getValue(getSubject());
		StringSelection data = new StringSelection(String.format(lookupStrings[10], value));
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		clipboard.setContents(data, null);
	}

	protected boolean pasteValue() {
		String strValue = (String)Clipboard2.getClipboardData(DataFlavor.stringFlavor);

		boolean okay = getModel().setValue(getSubject(), strValue, true);

		if(!okay)
			Log.LOGGER.error(lookupStrings[9]);

		return okay;
	}

	private void onChange(Observable observable, Object argument) {
		refreshToolTip(null);
	}

	private static Exception wrapException(Exception exception) {
		return exception;
	}
	static{
		String[] decoded = new String[12];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char partLength = '\u0019';
		int position = -1;
		nextPart:
		while (true) {
			int key = 22;
			position++;
			String part = data.substring(position, position + partLength);
			boolean secondData = false;
			while (true) {
				char[] chars = part.toCharArray();
				int index = 0;
				// a part of at most one character is decoded before the end check
				boolean checkEnd = chars.length > 1;
				while (true) {
					if (checkEnd && chars.length <= index)
						break;
					int mask;
					switch (index % 7) {
						case 0:
							mask = 99;
							break;
						case 1:
							mask = 5;
							break;
						case 2:
							mask = 66;
							break;
						case 3:
							mask = 4;
							break;
						case 4:
							mask = 118;
							break;
						case 5:
							mask = 88;
							break;
						default:
							mask = 12;
							break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
					checkEnd = true;
				}
				decoded[count++] = new String(chars).intern();
				if (secondData) {
					if ((position += partLength) < dataLength) {
						partLength = data.charAt(position);
					} else {
						break nextPart;
					}
				} else {
					if ((position += partLength) < dataLength) {
						partLength = data.charAt(position);
						continue nextPart;
					}
					data = "";
					dataLength = "".length();
					partLength = '\u0002';
					position = -1;
				}
				key = 111;
				position++;
				part = data.substring(position, position + partLength);
				secondData = true;
			}
		}
		lookupStrings = decoded;
		titleKey =lookupStrings[0];helpKey=lookupStrings[6];
	}
}
