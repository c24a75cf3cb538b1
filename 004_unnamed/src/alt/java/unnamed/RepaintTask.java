/*
 * Runnable that repaints its target panel each time it runs.
 */
package unnamed;

class RepaintTask implements Runnable {
  final StructureTreePanel target;

  RepaintTask(StructureTreePanel target) {
    this.target = target;
  }

  @Override
  public void run() {
    this.target.repaint();
  }
}
