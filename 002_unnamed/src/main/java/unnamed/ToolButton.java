package unnamed;

import java.awt.Window;
import java.lang.reflect.Method;
import java.net.URL;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

public class ToolButton extends JToggleButton {

	private static final long serialVersionUID = 1L;

	private final Enum<?> tool;

	public ToolButton(String iconPath, Window owner, ButtonGroup group, Enum<?> tool) {
		this.tool = tool;
		// The icon is looked up relative to the owner's class. With no path, or no resource found,
		// the path is shown as text instead.
		URL icon = iconPath == null ? null : owner.getClass().getResource(iconPath);
		if (icon != null) {
			setIcon(new ImageIcon(icon));
		} else {
			setText(iconPath);
		}
		setToolTipText(tool.name());
		addActionListener(e -> {
			// Only selecting is passed on; a button deselected by its group calls nothing.
			if (isSelected()) selectOn(owner);
		});
	}

	private void selectOn(Window owner) {
		try {
			// The owner needs a public selectTool taking the tool's enum type. Otherwise the error
			// is logged and no tool changes.
			Method select = owner.getClass().getMethod("selectTool", tool.getDeclaringClass());
			select.invoke(owner, tool);
		} catch (ReflectiveOperationException e) {
			Log.logger.error("cannot select tool " + tool, e);
		}
	}
}
