package unnamed;

import modifier.ModifierMask;

public class GroupPanelWidget {
	public boolean errorHighlight;
	public ModifierMask modifierMask;
	public String text;
	public Runnable runnable;

	public GroupPanelWidget(ModifierMask modifierMask, String text, Runnable runnable) {
		this.modifierMask = modifierMask;
		this.text = text;
		this.runnable = runnable;
	}

	public Object applySettings(ModifierMask modifierMask) {
		return null;
	}

	public boolean loadSettings() {
		return false;
	}

	public Object sameStateAs(GroupPanelWidget groupPanelWidget) {
		return null;
	}

	public boolean saveSettings() {
		return false;
	}

	public void setErrorHighlight(boolean flag) {
		this.errorHighlight = flag;
	}
}
