/*
 * Carries one ModelNode on the clipboard. It offers the node itself under
 * ClipboardUtil.pointFlavor, or a text row from CopyPopupMenu.formatRow under the string flavor.
 */
package unnamed;

import geometry.ModelNode;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Arrays;

class PointTransferable implements Transferable {
   private final ModelNode point;

   PointTransferable(ModelNode point) {
      this.point = point;
   }

   @Override
   public DataFlavor[] getTransferDataFlavors() {
      return new DataFlavor[]{ClipboardUtil.pointFlavor, DataFlavor.stringFlavor};
   }

   @Override
   public boolean isDataFlavorSupported(DataFlavor flavor) {
      // Support is derived from the flavor list, so adding a flavor there updates both methods.
      return Arrays.stream(this.getTransferDataFlavors()).anyMatch(flavor::equals);
   }

   @Override
   public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
      if (DataFlavor.stringFlavor.equals(flavor)) {
         return CopyPopupMenu.formatRow(this.point);
      }

      if (ClipboardUtil.pointFlavor.equals(flavor)) {
         return this.point;
      }

      // Any other flavor yields null rather than an UnsupportedFlavorException.
      return null;
   }
}
