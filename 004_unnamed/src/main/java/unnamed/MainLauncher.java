package unnamed;

class MainLauncher implements Runnable {
    
    @Override
    public void run() {
        final Segment segment = new Segment();
        new ItemTableDialog(segment, null).setVisible(true);
    }
}
