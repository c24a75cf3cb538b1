package unnamed;

import java.util.List;
import java.util.function.Function;
import javax.swing.JToolBar;

public class AsyncAction {
	public Object items;
	public boolean finished;
	public Object selectedIndex;
	public JToolBar jToolBar;
	public int n;
	public List<MenuEntry> list;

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
		this.list = list;
	}

	public AsyncAction() {
	}

	public Object getSelectedIndex() {
		return selectedIndex;
	}

	public boolean isFinished() {
		return finished;
	}

	public int loopEntryFlag() {
		return 0;
	}

	public int loopGuardFlag() {
		return 0;
	}

	public void selectItem(PickEvent pickEvent) {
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

	public Result computeResultFor(Object o) {
		return null;
	}

	public boolean addItem(Item3 item) {
		return false;
	}

	public boolean isMouseListening() {
		return false;
	}

	public void start(Object o, Function<Object, Result> function) {
	}

	public void cleanup() {
	}

	public boolean onClick(PickCandidate pickCandidate) {
		return false;
	}

	public boolean onHover(PickCandidate pickCandidate) {
		return false;
	}
}
