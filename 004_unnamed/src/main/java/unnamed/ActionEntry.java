package unnamed;

import java.util.List;

public class ActionEntry {
	public Object icon;
	public boolean enabled;
	public Messages messages;
	public Object value;
	public Runnable runnable;
	public String text;
	public boolean flag;
	public String text2;

	public ActionEntry(Messages messages, Object value, Runnable runnable) {
		this.messages = messages;
		this.value = value;
		this.runnable = runnable;
	}

	public ActionEntry(Messages messages, String text, Object value) {
		this.messages = messages;
		this.text = text;
		this.value = value;
	}

	public ActionEntry(Messages messages, boolean flag, String text, Object value) {
		this.messages = messages;
		this.flag = flag;
		this.text = text;
		this.value = value;
	}

	public ActionEntry(String text, String text2, Object value) {
		this.text = text;
		this.text2 = text2;
		this.value = value;
	}

	public Object appendLines(List<String> list, int n) {
		return null;
	}

	public void setEnabled(boolean flag) {
		this.enabled = flag;
	}

	public void setIcon(Object value) {
		this.icon = value;
	}
}
