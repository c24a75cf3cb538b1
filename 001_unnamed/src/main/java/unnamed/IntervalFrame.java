package unnamed;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

public class IntervalFrame extends JFrame {
	private static final long serialVersionUID = 1L;

	public interface Controller {
		void close();
	}

	final Controller controller;

	public IntervalFrame(String title, Controller controller) {
		super(title);
		this.controller = controller;
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new CloseWindowListener(this));
	}
}
