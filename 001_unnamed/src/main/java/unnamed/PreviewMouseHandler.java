package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

// after the preview's marker was moved (double click or drag), takes its column as the scan's heading
class PreviewMouseHandler extends MouseAdapter {
   final ScanImportDialog owner;
   final BufferedImage image;

   PreviewMouseHandler(ScanImportDialog owner, BufferedImage image) {
      this.owner = owner;
      this.image = image;
   }

   @Override
   public void mouseClicked(MouseEvent e) {
      update();
   }

   @Override
   public void mouseReleased(MouseEvent e) {
      update();
   }

   private void update() {
      PositionMarker marker = owner.imageMarker;
      // With no marker, no position or zero width, the rotation is left as it was, which also
      // avoids dividing by zero.
      if (marker == null || marker.getPosition() == null || image.getWidth() <= 0) {
         return;
      }
      // The marker's x over the image width maps to a full turn; x 250 in a 1000-pixel image gives
      // π/2, 90°.
      owner.rotation = marker.getPosition().x / image.getWidth() * 2.0 * Math.PI;
      owner.updateAngleLabel(VectorMath.toDegrees(owner.rotation));
   }
}
