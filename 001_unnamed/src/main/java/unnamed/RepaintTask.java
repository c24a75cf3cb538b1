/*
 * A Runnable that repaints the given panel each time it runs.
 */
package unnamed;

class RepaintTask implements Runnable
{
    final DisplayPanel panel;
    
    RepaintTask(final DisplayPanel panel) {
        this.panel = panel;
    }
    
    @Override
    public void run() {
        this.panel.repaint();
    }
}
