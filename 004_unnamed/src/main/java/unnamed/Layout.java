package unnamed;

import java.io.DataOutputStream;
import java.util.List;

/**
 * Layout metrics together with the pack items already placed and those still to place.
 */
public class Layout {
	public int height;
	public int leftMargin;
	public int iconSize;
	public int barHeight;
	public int spacing;
	public int width;
	public int rowHeight;
	public int labelWidth;
	public int headerHeight;
	public List<PackItem> placed;
	public List<PackItem> remaining;
	public String separator;
	public RuleManager manager;
	public Configurable binder;
	public DataOutputStream stream;
	public Object version;
	public Object options;
	public DataOutputStream output;
	public Object flags;
	public Object context;
	public String label;

	public Layout() {
	}

	/**
	 * Keeps the given lists themselves, not copies, so later changes to them show here.
	 */
	public Layout(List<PackItem> placed, List<PackItem> remaining) {
		this.placed = placed;
		this.remaining = remaining;
	}

	public Object get(String text) {
		return null;
	}

	public Configurable getBinder() {
		return binder;
	}

	/**
	 * Replaces any context attached earlier.
	 */
	public void attach(Object context) {
		this.context = context;
	}

	public Object getContext() {
		return context;
	}

	public Object getFlags() {
		return flags;
	}

	public RuleManager getManager() {
		return manager;
	}

	public Object getOptions() {
		return options;
	}

	public DataOutputStream getOutput() {
		return output;
	}

	public String getSeparator() {
		return separator;
	}

	public DataOutputStream getStream() {
		return stream;
	}

	public Object getVersion() {
		return version;
	}

	public void setLabel(String text) {
		this.label = text;
	}

	public void setOutput(DataOutputStream dataOutputStream) {
		this.output = dataOutputStream;
	}

	/**
	 * Sets the separator on this same layout and returns it, so calls can chain.
	 */
	public Layout withSeparator(String text) {
		this.separator = text;
		return this;
	}
}
