package unnamed;

import java.awt.AWTEvent;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * Всплывающее меню, которое закрывается по нажатию клавиши
 * или по щелчку мыши вне меню и кнопки вызова.
 */
class DismissingPopupMenu extends JPopupMenu implements AWTEventListener {
	
	private static final long serialVersionUID = 1L;
	/** владелец меню*/
    final TableContext owner;
    /** кнопка для вызова всплывающего меню*/
    private final ColumnButton anchor;

    public DismissingPopupMenu(TableContext owner, ColumnButton anchor) {
        
        super();
        this.owner = owner;
        this.anchor = anchor;
    }

    @Override
    public void menuSelectionChanged(boolean b) {
        
    }

    
    // Скрывает меню при нажатии клавиши и при щелчке мыши вне меню и кнопки вызова.
	@Override
	public void eventDispatched(AWTEvent event) {
		
		final String mode	= Utils.getMode();
		
		if( event instanceof KeyEvent && this.isShowing()) {
		    this.setVisible(false);
		    if ( mode !=null ) 
		    return;
		}
		
		if(event.getID	()	==	MouseEvent.MOUSE_CLICKED	&&  this.isShowing	() ) {
			
			
			MouseEvent mouseEvent =	(MouseEvent) event;
			Point	mousePositio	=	mouseEvent.getLocationOnScreen	();
			
			Rectangle	menuRectangl	=	this.getBounds	();
			menuRectangl.setLocation	(this.getLocationOnScreen	()	   );
			
			if (this.anchor .isShowing()) {
				// щелчок по меню или по кнопке вызова меню не закрывает
				Rectangle	bS	=	this.anchor .getBounds	();
				bS.setLocation	(	this.anchor .getLocationOnScreen	()	);
				if ( menuRectangl.contains	(	mousePositio	) 
						|| bS.contains	(	mousePositio	) ) {
					return;
				}
				this.setVisible	(	false	);
				if ( mode !=null )
				return;
			}

			if ( !menuRectangl	.contains	(	mousePositio	) )
			this.setVisible	(	false	);
		}
	}

}
