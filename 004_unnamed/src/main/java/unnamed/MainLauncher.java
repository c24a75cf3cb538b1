/*
 * Each run opens a new ItemTableDialog on a freshly created PipeSegment.
 */
package unnamed;

class MainLauncher implements Runnable {
    
    @Override
    public void run() {
        final PipeSegment segment = new PipeSegment();
        new ItemTableDialog(segment, null).setVisible(true);
    }
}
