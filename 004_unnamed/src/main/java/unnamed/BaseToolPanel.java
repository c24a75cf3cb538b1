package unnamed;

import geometry.DoublePoint3;
import geometry.DoubleVector3;
import java.util.Observer;
import java.util.function.Consumer;
import javax.swing.JPanel;

public class BaseToolPanel {
	public double count;
	public Object itemLabel;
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

	public void fire(ManipulationType manipulationType, DoublePoint3 doublePoint3, boolean flag) {
	}

	public void fire(ManipulationType manipulationType, DoubleVector3 doubleVector3, boolean flag) {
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
		return false;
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
	}

	protected boolean handleMousePress(SceneItem3 item) {
		return false;
	}

	protected boolean handleMouseDrag(SceneItem3 item) {
		return false;
	}
}
