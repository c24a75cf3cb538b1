package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import geometry.Point23;

/**
 *
 * Listens to user clicks on data panels inside the detail view. No mouse
 * button has an action yet.
 *
 */
class DetailPanelMouseListener implements MouseListener {

  final ResultsFrame2 dialog;

  /**
   *
   * Instantiates the listener for Detail View clicks.
   * @param parent
   *
   */
  DetailPanelMouseListener(ResultsFrame2 parent) {
    this.dialog = parent;
  }

  /**
   * (unused)
   * 
   * @param e
   *
   */
  @Override
  public void mouseClicked(MouseEvent e) {
  }

  /**
   * (unused)
   * 
   * @param e
   *
   */
  @Override
  public void mouseReleased(MouseEvent e) {

  }

  /**
   *
   * Reads the click position and button; every button is ignored.
   * 
   * @param e
   *
   */
  @Override
  public void mousePressed(MouseEvent e) {
    ResultsFrame2.getStringTable();

    new Point23(e.getX(), e.getY());
    int buttonPressed = e.getButton();
    switch (buttonPressed) {
    default:
      return;
    }
  }

  /**
   * (unused)
   * 
   * @param e
   *
   */
  @Override
  public void mouseEntered(MouseEvent e) {

  }

  /**
   * (unused)
   * 
   * @param e
   *
   */
  @Override
  public void mouseExited(MouseEvent e) {

  }

}
