/*
 * Shows a bordered, opaque label made of a stored base text, a separator from the string table and
 * a number or text value. setStatus colours it by a three-state Boolean and, when asked, rebuilds
 * the tooltip from a job list through updateTooltip.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class LabelCell extends JLabel {
	private static final long serialVersionUID = 1L;
	/**
	 * Kept apart from the shown text so that setNumber rebuilds the text from the base each time.
	 * Calling setNumber(3) and then setNumber(4) shows only the 4.
	 */
	private String text="";
	public LabelCell(String text) {
		super(text);
		this.text=text;
		setHorizontalAlignment(JLabel.LEFT);
		setFont(new Font(TXT[7],Font.PLAIN,10));
		setBorder(new LineBorder(Color.LIGHT_GRAY));
		// The line border becomes the outer part of a compound border with 5 pixels of inner
		// padding on the left and right.
		Border paddingBorder=getBorder();
		EmptyBorder emptyBorder=new EmptyBorder(0,5,0,5);
		setBorder(new CompoundBorder(paddingBorder,emptyBorder));
		setOpaque(true);
		setVisible(true);
	}

	public void setNumber(int i) {
		setText(text+TXT[6]+i);
	}

	public void setLabelAndNumber(String label,int i) {
		text=label;
		setText(label+TXT[6]+i);
	}
	
	public void setLabelAndText(String label,String s) {
		text=label;
		setText(label+TXT[2]+s);
	}

	/**
	 * Builds the tooltip from a prefix, the base text, then each job's title (or its name when the
	 * title is null when a mode is set), each followed by a separator, and a closing entry. A new
	 * CopyMenu is created for this label on every call.
	 */
	public void updateTooltip(List<CopyJob> jobs) {
		String mode=ComponentUtil.getMode();
		String text=TXT[3]+this.text+TXT[0];
		Iterator<CopyJob> it=jobs.iterator();
		// without a mode the first job is taken before hasNext() is checked
		boolean checked=mode!=null;
		while(!checked || it.hasNext())  {
			checked=true;
			CopyJob j=it.next();
			if(j.getTitle()==null) {
				text+=j.getName()+TXT[4];
				if(mode!=null)continue;
			}
			text+=j.getTitle()+TXT[4];
			}
		setToolTipText(text+TXT[1]);
		new CopyMenu(this, TXT[8], "", true);
	}

	/**
	 * A null status gives a black background and a plain font, true gives AppTheme.okColor with
	 * bold text, and false gives yellow text on red. With a mode set, each case stops at its
	 * break. The tooltip is cleared first and rebuilt only when pane is true and jobs is
	 * non-empty.
	 */
	public void setStatus(Boolean t,Boolean pane,List<CopyJob> jobs) {	
		String mode=ComponentUtil.getMode();
		status: {
			if(t==null) {
				setBackground(Color.BLACK);
				setFont(new Font(TXT[5],Font.PLAIN,10));
				if(mode!=null)break status;
			}
					
			if(t) {
				setBackground(AppTheme.okColor);
				setFont(new Font(TXT[7],Font.BOLD,11));
				if(mode!=null)break status;
			}
			setBackground(Color.RED);
			setForeground(Color.YELLOW);
			setFont(new Font(TXT[7],Font.BOLD,11));
		}
		setToolTipText(null);
		if(pane && jobs!=null && !jobs.isEmpty())updateTooltip(jobs);
	}
	/**
	 * Nine strings from the static initializer, read by fixed index as font families, separators
	 * and tooltip parts; the first block starts with length 4 and key 92, the second with length 6
	 * and key 116.
	 */
	private static final String[] TXT;
	static {
		// two encoded blocks of length-prefixed entries, each XOR-decoded with its own key
		String base = "";
		String table[] = new String[9];
		int i = 0, j = base.length();
		char size = 4;
		int key = 92;
		boolean second = false;
		for (int offset2 = 0;;) {
			char[] chars = base.substring(offset2, offset2 + size).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
				case 0: mask = 92; break;
				case 1: mask = 18; break;
				case 2: mask = 99; break;
				case 3: mask = 48; break;
				case 4: mask = 27; break;
				case 5: mask = 7; break;
				default: mask = 48; break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			table[i++] = new String(chars).intern();
			offset2 += size;
			if (offset2 < j) {
				size = base.charAt(offset2);
				offset2++;
				continue;
			}
			if (second) break;
			second = true;
			base = "";
			j = base.length();
			size = 6;
			offset2 = 0;
			key = 116;
		}
		TXT = table;

	}
}
