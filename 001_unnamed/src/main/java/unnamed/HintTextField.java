/*
 * Text field that draws its hint in grey italics over the normal painting while it is empty and
 * not focused.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JTextField;

class HintTextField extends JTextField{
	private static final long serialVersionUID = 1L;
	private final String hint;

	  HintTextField( String hint ) {
	    this.hint = hint;
	  }

	  @Override protected void paintComponent( Graphics g ) {
	    super.paintComponent( g );
	    if ( getText().isEmpty() && ! isFocusOwner() ) {
	      // A copy of the graphics keeps the color and font changes from reaching later painting,
	      // and it is disposed afterwards.
	      Graphics2D g2 = (Graphics2D)g.create();
	      g2.setColor( Color.GRAY );
	      g2.setFont( getFont().deriveFont( Font.ITALIC ) );
	      g2.drawString( hint, getInsets().left, g.getFontMetrics().getMaxAscent() + getInsets().top );
	      g2.dispose();
	    }
	  }
}
