/*
 * Builds an OK/Cancel Swing dialog of checkbox items, optionally grouped under bold italic
 * headings, and returns which items are checked. The constructor puts a description label on a
 * vertical panel. showOptions then adds the items to that panel, records clicks in an array shared
 * with its listeners, and shows the panel through JOptionPane. When Environment.getFlag() is
 * non-null, the description is blanked and defaults are ignored.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class OptionDialog {
	public static final Dimension defaultSize=new Dimension(500, 600), minSize=new Dimension(400, 400);
	private JPanel panel;
	private JFrame frame;
	private String title;
	public OptionDialog(String title, final boolean modal, String description, JFrame parent){
		String flag=Environment.getFlag();
		frame=parent;
		this.title=title;
		panel=new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		JLabel comment=new JLabel();
		if(description!=null){
			comment.setText(strings[5]+description+strings[7]);
			if(flag!=null)comment.setText("");
		}
		else{
			comment.setText("");
		}
		panel.add(comment, strings[1]);
	}
	/**
	 * Returns one entry per option, or null when the dialog is not confirmed with OK. Headings and
	 * options past the end of defaults get false.
	 */
	public Boolean[] showOptions(String[] options, Boolean[] defaults){
		String flag=Environment.getFlag();
		Boolean[] rt=new Boolean[options.length];
		if(options.length!=defaults.length)Log.logger.debug(strings[4]);
		JPanel currentPanel=panel;
		// With the flag set, the first option is read without a bounds check
		for(int counter=0;(flag!=null&&counter==0)||counter<options.length;counter++){
			final String option=options[counter];
			// A heading opens a new etched, titled sub-panel on the main panel, and later
			// checkboxes go into it until the next heading.
			if(option.startsWith(strings[6])){
				// Heading
				rt[counter]=false;
				// indexOf of an empty string is 0, so this drops the first character: a heading
				// "Xtools" shows as "tools".
				String truncated=option.substring(option.indexOf("")+1);
				JLabel label=new JLabel(truncated);
				label.setOpaque(true);
				label.setFont(label.getFont().deriveFont(Font.BOLD|Font.ITALIC));
				JPanel sub=new JPanel();
				sub.setLayout(new BoxLayout(sub, BoxLayout.Y_AXIS));
				sub.setBorder(new EtchedTitleBorder(label, sub, BorderFactory.createEtchedBorder()));
				panel.add(sub);
				currentPanel=sub;
				// Without the flag, a heading gets no checkbox of its own.
				if(flag==null)continue;
			}
			final JCheckBoxMenuItem box=new JCheckBoxMenuItem(options[counter]);
			final int counter_fin=counter;
			if(counter<defaults.length){
				rt[counter]=defaults[counter];
				if(flag!=null){
					rt[counter]=false;
				}
			}
			else rt[counter]=false;
			box.setSelected(rt[counter]);
			// The listener writes into rt, so the returned array holds each box's state at the
			// moment OK is pressed.
			box.addActionListener(e->rt[counter_fin]=box.isSelected());
			currentPanel.add(box);
		}
		if(JOptionPane.showConfirmDialog(frame, panel, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE)!=JOptionPane.OK_OPTION){
			return null;
		}
		return rt;
	}
	public static void main(String[] unused){
		Log.init(strings[3]);
		Boolean[] defaults=new Boolean[]{true, false, true},ret=new OptionDialog(strings[0], true, strings[2], null).showOptions(new String[]{"", "", ""}, defaults);
		System.out.println(Arrays.toString(ret));
	}
	private static final String[] strings;
	static{
		// Each segment is read just after position, and the character right after it gives the
		// next segment's length. With a first length of 4, characters 0 to 3 form entry 0 and
		// character 4 holds the next length. When one source runs out, the second starts with its
		// own key and length.
		String[] buffer=new String[8];
		int live=0;
		String source="";
		int sourceLength=source.length();
		char segmentLength=(char)4;
		int position=-1;
		int key=65;
		boolean secondPart=false;
		while(true){
			position++;
			char[] chars=source.substring(position, position+segmentLength).toCharArray();
			int index=0;
			// Each character is XORed with the part key and a seven-entry table
			do{
				int mask;
				switch(index%7){
					case 0: mask=113; break;
					case 1: mask=75; break;
					case 2: mask=76; break;
					case 3: mask=73; break;
					case 4: mask=63; break;
					case 5: mask=21; break;
					default: mask=78; break;
				}
				chars[index]=(char)(chars[index]^(key^mask));
				index++;
			}while(index<chars.length);
			buffer[live++]=new String(chars).intern();
			position+=segmentLength;
			if(position<sourceLength){
				segmentLength=source.charAt(position);
				continue;
			}
			if(secondPart)break;
			// Continue with the second encoded part
			source="";
			sourceLength=source.length();
			segmentLength=(char)5;
			position=-1;
			key=27;
			secondPart=true;
		}
		strings=buffer;
	}
}
