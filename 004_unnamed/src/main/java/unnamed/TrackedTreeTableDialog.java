/*
 * Keeps the owner's openDialog field pointing at this dialog while it is shown and null once it is
 * hidden.
 */
package unnamed;

import java.awt.Window;

class TrackedTreeTableDialog extends TreeTableDialog {
   final FileModel owner;

   TrackedTreeTableDialog( FileModel owner, Window parent, ValueTreeNode root, String capture )
   {
      super( parent, root, capture );
      this.owner = owner;
   }

   @Override
   public void setVisible( boolean visible )
   {
      super.setVisible( visible );
      // Reads isVisible after the super call, so the field follows the state that actually
      // results.
      owner.openDialog = isVisible() ? this : null;
   }
}
