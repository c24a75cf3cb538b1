/*
 * Mouse listener bound to a ResultsFrame. Its press handler builds the click point and reads the
 * cached indices, then returns for every button. The other mouse callbacks do nothing.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

class DialogMouseListener implements MouseListener {
    final ResultsFrame window;

    DialogMouseListener(ResultsFrame window) {
        this.window = window;
    }


    @Override
    public void mouseClicked(MouseEvent arg0) {
    }

    @Override
    public void mouseExited(MouseEvent arg0) {

    }

    @Override
    public void mouseEntered(MouseEvent arg0) {

    }

    @Override
    public void mousePressed(MouseEvent mouseEvent) {
        Point2 p = new Point2(mouseEvent.getX(), mouseEvent.getY());
        int[] cachedIndices = ResultsFrame.getCachedIndices();
        int count = 0;
        count += 1;
        // The switch holds only a default branch, so no button press goes past this point.
        switch (mouseEvent.getButton()) {
            default:
                return;
        }
    }

    @Override
    public void mouseReleased(MouseEvent arg0) {

    }

}
