package unnamed;

import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.ModelNode;
import java.util.Observer;
import java.util.function.Consumer;
import javax.swing.JPanel;

/**
 * Most hooks here are empty and return nothing or false, so a subclass overrides only those it
 * needs.
 */
public class BaseToolPanel extends JPanel {
	public int count;
	public ItemLabel itemLabel;
	public JPanel panel;
	public Object state;
	public Object selection;
	public ModelNode target;
	public Consumer<DoublePoint3> changeListener;
	public Object listener;
	public Messages messages;
	public boolean flag;
	public ComponentType componentType;
	public Access access;
	public Object value;
	public boolean flag2;
	private boolean active;
	// the tool's current value: the point or direction it last reported
	protected DoubleVector3 matrix = new DoubleVector3();
	private Runnable onSelect;
	private Runnable onDeselect;

	public BaseToolPanel(Messages messages, boolean flag, ComponentType componentType, Access access, Object value) {
		this.messages = messages;
		this.flag = flag;
		this.componentType = componentType;
		this.access = access;
		this.value = value;
	}

	public BaseToolPanel(Messages messages, boolean flag, boolean flag2, Access access, Object value) {
		this.messages = messages;
		this.flag = flag;
		this.flag2 = flag2;
		this.access = access;
		this.value = value;
	}

	public BaseToolPanel() {
	}

	public void bind(StoreKeys storeKeys, Observer observer) {
	}

	public void cancelInteraction(boolean flag) {
	}

	public void completeInteraction() {
	}

	// keeps the new value and, when asked, hands it to the change listener
	public void fire(ManipulationType manipulationType, DoublePoint3 doublePoint3, boolean flag) {
		// The value is kept even when flag is false; only the listener call depends on the flag.
		matrix = new DoubleVector3(doublePoint3);
		if (flag && changeListener != null) {
			changeListener.accept(doublePoint3);
		}
	}

	public void fire(ManipulationType manipulationType, DoubleVector3 doubleVector3, boolean flag) {
		// A vector is reported through the point overload, so the listener only ever receives
		// points.
		fire(manipulationType, new DoublePoint3(doubleVector3), flag);
	}

	public Object getSelection() {
		return selection;
	}

	public void refresh() {
	}

	public void setChangeListener(Consumer<DoublePoint3> consumer) {
		this.changeListener = consumer;
	}

	public void setListener(Object value) {
		this.listener = value;
	}

	public void setTarget(ModelNode modelNode) {
		this.target = modelNode;
	}

	public boolean isActive() {
		return active;
	}

	protected void initLayout() {
	}

	protected void resetButtons() {
	}

	public void updateButtonStates() {
	}

	public void startSelection() {
	}

	protected void setActive(boolean active) {
		// updateButtonStates runs on every call, but onSelect or onDeselect runs only when the
		// state really flips. It runs after the new state is stored, so the callback sees isActive
		// return the new value.
		boolean changed = this.active != active;
		this.active = active;
		updateButtonStates();
		Runnable action = active ? onSelect : onDeselect;
		if (changed && action != null) {
			action.run();
		}
	}

	// run when the tool becomes active
	public void setOnSelect(Runnable onSelect) {
		this.onSelect = onSelect;
	}

	// run when the tool stops being active
	public void setOnDeselect(Runnable onDeselect) {
		this.onDeselect = onDeselect;
	}

	protected boolean handleMousePress(SceneItem3 item) {
		// False means the base panel does not take the press, and the same goes for the drag
		// below.
		return false;
	}

	protected boolean handleMouseDrag(SceneItem3 item) {
		return false;
	}
}
