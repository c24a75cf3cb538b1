package unnamed;

import javax.swing.JFrame;

class ItemPropertiesPanelLauncher implements Runnable {
	@Override
	public void run() {
		// Any failure while building or showing the window is only logged at debug level and is
		// never rethrown.
		try {
			JFrame frame = new JFrame();
			frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			frame.getContentPane().add(new ItemPropertiesPanel2(null, null));
			frame.pack();
			frame.setVisible(true);
		} catch (Exception e) {
			Log.logger.debug(Log.formatTrace(e));
		}
	}
}
