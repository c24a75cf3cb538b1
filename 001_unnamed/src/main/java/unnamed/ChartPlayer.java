package unnamed;

// the timeline frame's player controls (its context menus' play, pause and stop): the frame's status model, the
// timeline clock it runs, played, paused and stopped
public class ChartPlayer {

	/**
	 * Each control acts on the frame's status model; the player keeps no state of its own.
	 */
	public void play(MainFrame7 frame) {
		frame.getStatusModel().play();
	}

	public void pause(MainFrame7 frame) {
		frame.getStatusModel().pause();
	}

	public void stop(MainFrame7 frame) {
		frame.getStatusModel().stop();
	}

	// takes the node off the chart: hidden and marked changed (GUESS: the chart keeps hidden nodes)
	public void remove(MainFrame7 frame, ChartNode node) {
		node.visible = false;
		node.setDirty(true);
		// Repaints so that the hidden node disappears at once.
		frame.repaint();
	}

	// marks the node on the chart
	public void select(MainFrame7 frame, ChartNode node) {
		// Other nodes keep their marks; selecting one clears none.
		node.highlighted = true;
		frame.repaint();
	}

	// the task the frame's controller edits next: it is selected (GUESS: editing starts from the selection)
	public void attach(Document4 controller, GanttTask task) {
		task.setSelected(true);
		task.setDirty(true);
	}
}
