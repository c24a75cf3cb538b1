package unnamed;

import javax.swing.JPopupMenu;

// a component that keeps the pop-up menu it shows; an OwnerPopupMenu takes itself off its owner when it is hidden
public interface MenuOwner {
	JPopupMenu getPopup();

	void setPopup(JPopupMenu popup);
}
