package unnamed;

import geometry.DoublePoint3;
import java.util.function.Consumer;
import javax.swing.JPanel;

public class BaseToolPanel {
	public double count;
	public Object itemLabel;
	public Object panel;
	public Object state;
	public Object selection;
	public ModelNode target;
	public Consumer<DoublePoint3> changeListener;
	public Messages messages;
	public boolean flag;
	public ComponentType componentType;
	public Access access;
	public Object value;
	public JPanel jPanel;

	public BaseToolPanel(Messages messages, boolean flag, ComponentType componentType, Access access, Object value) {
		this.messages = messages;
		this.flag = flag;
		this.componentType = componentType;
		this.access = access;
		this.value = value;
	}

	public BaseToolPanel(Messages messages, boolean flag, ComponentType componentType, Access access, JPanel jPanel) {
		this.messages = messages;
		this.flag = flag;
		this.componentType = componentType;
		this.access = access;
		this.jPanel = jPanel;
	}

	public BaseToolPanel() {
	}

	public void cancelInteraction(boolean flag) {
	}

	public void completeInteraction() {
	}

	public Object getSelection() {
		return selection;
	}

	public void refresh() {
	}

	public void setChangeListener(Consumer<DoublePoint3> consumer) {
		this.changeListener = consumer;
	}

	public void setTarget(ModelNode modelNode) {
		this.target = modelNode;
	}

	public boolean isActive() {
		return false;
	}

	public void initLayout() {
	}

	public void resetButtons() {
	}

	public void updateButtonStates() {
	}

	public void startSelection() {
	}

	public void setActive(boolean active) {
	}

	public boolean handleMousePress(SceneItem item) {
		return false;
	}

	public boolean handleMouseDrag(SceneItem item) {
		return false;
	}
}
