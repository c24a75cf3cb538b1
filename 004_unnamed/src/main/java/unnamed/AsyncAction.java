package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import javax.swing.JToolBar;

public class AsyncAction {
	// the items picked so far, in the order picked
	public List<PickItem> items = new ArrayList<>();
	public boolean finished;
	public int selectedIndex;
	public JToolBar jToolBar;
	public int n;
	public List<MenuEntry> list;
	public List<ButtonFactory> factories;

	/**
	 * Each constructor sets n and just one of the tool bar, entry list or factories; the other two
	 * stay null.
	 */
	public AsyncAction(JToolBar jToolBar, int n) {
		this.jToolBar = jToolBar;
		this.n = n;
	}

	public AsyncAction(List<MenuEntry> list, int n) {
		this.list = list;
		this.n = n;
	}

	public AsyncAction(int n, List<ButtonFactory> list) {
		this.n = n;
		this.factories = list;
	}

	public AsyncAction() {
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public boolean isFinished() {
		return finished;
	}

	public static int loopEntryFlag() {
		return 0;
	}

	public int loopGuardFlag() {
		return 0;
	}

	public void selectItem(PickEvent pickEvent) {
		// Events that are not PickItem are ignored, and so is any pick after finished is set.
		if (!(pickEvent instanceof PickItem item) || finished)
			return;
		items.add(item);
		// Holds the count of picks, one past the last pick's index. For example, after three picks
		// it is 3.
		selectedIndex = items.size();
	}

	public List<ServiceBinding> loadCandidates() {
		return null;
	}

	public Messages getIcon() {
		return null;
	}

	public String getLabel() {
		return null;
	}

	public boolean canAccept(Object o) {
		return false;
	}

	public Object produceValue() {
		return null;
	}

	protected Result computeResultFor(Object o) {
		return null;
	}

	protected boolean addItem(PickItem item) {
		return false;
	}

	protected boolean isMouseListening() {
		return false;
	}

	public void start(Object o, Function<Object, Result> function) {
	}

	protected void cleanup() {
	}

	protected boolean onClick(PickCandidate pickCandidate) {
		return false;
	}

	protected boolean onHover(PickCandidate pickCandidate) {
		return false;
	}
}
