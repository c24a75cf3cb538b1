/*
 * Paints a label that can draw its own frame in fillColor, with an optional inner highlight
 * square, and otherwise paints as a normal JLabel depending on ModeFlags. The setters only change
 * fields and do not repaint.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

class IconCell extends JLabel {
		
		private Color fillColor = Color.GRAY;
		private int width = 14;
		private int height = 14;
		private int x = 0;
		private int y = 0;
		private boolean framed = false;
		private boolean shadowed = false;
		private boolean highlighted = false;
	final GridOwner outer;
		public IconCell(GridOwner t, ImageIcon i) {
			super(i);
			outer=t;
			}
		@Override
		public void paint(Graphics g) {
			boolean flag=ModeFlags.isEnabled();
			// With framing on, the icon and text are drawn only when the cell is highlighted and
			// the mode flag is set. Without framing they are always drawn.
			if (framed) {
				border: {
					if (shadowed) {
						g.setColor(Color.BLACK);
						g.fillRect(x, y, width + x + 1, height + 1);
						g.setColor(fillColor);
						g.fillRect(x + 2, y + 2, width + x - 3, height - 3);
						
						// With the flag off, a shadowed frame skips the light-gray pass.
						if(!flag)break border;
					} 
					g.setColor(Color.LIGHT_GRAY);
					g.fillRect(x + 1, y, width + x - 1, height);
					g.setColor(fillColor);
					g.fillRect(x + 2, y + 1, width + x - 3, height - 2);
				}
				if (!highlighted) {
					return;
					}
				// With the default size of 14, fx = 14 / 4 + 1 = 4, so the white square is inset 4
				// pixels from the frame's edges.
				int fx = width / 4 + 1;
				int fy = height / 4 + 1;
				g.setColor(Color.LIGHT_GRAY);
				g.fillRect(x + fx, y + fy, width + x - 2 * fx, height - 2 * fy);
				g.setColor(Color.WHITE);
				g.fillRect(x + fx + 1, y + fy + 1, width + x - (2 * fx + 1), height - (2 * fy + 1));
				if(!flag)return;
			}
			super.paint(g);
		}
		public void setShadowed(boolean f) {
			shadowed = f;
		}
		public void setFramed(boolean f) {
			framed = f;
		}
		public void setFillColor(Color c) {
			fillColor = c;
		}
		public void setHighlighted(boolean selected) {
			highlighted = selected;
		}
	}
