package unnamed;

import java.awt.Window;
import java.nio.file.Path;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

// the running application as the dialogs and panels see it; UNION and INTERSECTION say how rules combine
public class Context2 {
	public static final Context2 UNION = new Context2();
	public static final Context2 INTERSECTION = new Context2();

	private static int[] flags;
	private static final MainView MAIN_VIEW = new MainView();

	// the windows of the application, laid out again after a change of language or look
	public static final class MainView {
		public void refresh() {
			for (Window w : Window.getWindows()) {
				SwingUtilities.updateComponentTreeUI(w);
				w.repaint();
			}
		}
	}

	public static Context2 createContext() {
		return new Context2();
	}

	public static int[] flags() {
		return flags;
	}

	public JFrame getFrame() {
		return AppContext2.getInstance().getFrame();
	}

	public AppContext2 getAppContext() {
		return AppContext2.getInstance();
	}

	// the settings model of the running application (brush, mouse and view settings)
	public AppContext4 getDocument() {
		return AppContext4.getInstance();
	}

	// the page view the settings panels work on: the active view of the running application
	public ViewHolder getViewHolder() {
		return () -> AppContext4.getInstance().getActiveView();
	}

	public MainView getMainView() {
		return MAIN_VIEW;
	}

	// the folder of the open project, null when none is open
	public Path getCurrent() {
		return AppContext2.getInstance().getCurrentProjectDir(false);
	}
}
