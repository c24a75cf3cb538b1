package unnamed;

// the timeline frame's player controls (its context menus' play, pause and stop): the frame's status model, the
// timeline clock it runs, played, paused and stopped
public class ChartPlayer {

	public void play(MainFrame7 frame) {
		frame.getStatusModel().play();
	}

	public void pause(MainFrame7 frame) {
		frame.getStatusModel().pause();
	}

	public void stop(MainFrame7 frame) {
		frame.getStatusModel().stop();
	}
}
