package unnamed;

class MainWindowLauncher implements Runnable {
	@Override
	public void run() {
		final PolygonShape shape = new PolygonShape();
		ItemTableDialog window = new ItemTableDialog(shape, null);
		window.setVisible(true);
	}
}
