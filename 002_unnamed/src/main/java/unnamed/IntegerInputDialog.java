/*
 * Asks for several integers in one OK/Cancel dialog, one SliderSpinnerPanel row per label, each
 * row with its own range and start value. The constructor builds a FormPanel2 with a centred
 * description label. showIntegerInputs adds the rows, shows the panel through JOptionPane and
 * reads each row's value back only after OK. main repeats the dialog and feeds each result in as
 * the next defaults. A non-null Environment.getFlag() blanks the description.
 */
package unnamed;

import java.awt.Dimension;
import java.util.Arrays;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Dialog that queries several integer values at once, one labelled input
 * row per value.
 */
public class IntegerInputDialog {
	public static final Dimension defaultSize=new Dimension(500, 600), minSize=new Dimension(400, 400);
	JPanel panel;
	private JFrame frame;
	private String title;
	JLabel label;
	public IntegerInputDialog(final String title, final boolean modal, final String description, final JFrame parent){
		frame=parent;
		String flag=Environment.getFlag();
		this.title=title;
		label=new JLabel();
		label.setHorizontalAlignment(SwingConstants.CENTER);
		label.setAlignmentX(0.5f);
		panel=new FormPanel2(this);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		if (description != null) {
			// Show the user what the dialog is for
			label.setText(strings[3] + description.replace("\n",strings[0])+ strings[2]);
			if(flag!=null){
				label.setText("");
			}
		} else {
			label.setText("");
		}
		panel.add(label, strings[6]);
	}
	/**
	 * The result array is as long as labels and keeps its order; null means cancelled or no
	 * labels.
	 */
	public Integer[] showIntegerInputs(final String[] labels, Integer[] defaults, 
			                                                Integer[] minimums, Integer[] maximums){
		String flag=Environment.getFlag();
		if(labels==null){
			Log.logger.error(strings[1]);
			return null;
		}
		Integer[] rt=new Integer[labels.length];
		// An absent defaults array becomes empty, so the length check below cannot fail and every
		// row starts at its minimum.
		if(defaults==null)
			defaults=new Integer[0];
		if(labels.length!=defaults.length)Log.logger.debug(strings[10]);
		SliderSpinnerPanel[] pans=new SliderSpinnerPanel[labels.length];
		// With the flag set, the first entry is read without a bounds check
		for(int counter=0;(flag!=null&&counter==0)||counter<labels.length;counter++){
			// Missing or short arrays fall back, row by row, to a range of 0 to 100 and a start at
			// the minimum. In main, maximums {200, 50} for four labels give rows 2 and 3 a maximum
			// of 100, and the fourth row, past the three defaults, starts at 0.
			final int max=maximums==null||counter>=maximums.length?100:maximums[counter];
			final int min=minimums==null||counter>=minimums.length?0:minimums[counter];
			final int initVal=defaults==null||counter>=defaults.length?min:defaults[counter];
			SliderSpinnerPanel pan = new SliderSpinnerPanel(labels[counter], min, max, initVal);
			rt[counter]=initVal;
			pans[counter]=pan;
			// A 5-pixel gap goes between rows, never above the first.
			if(counter>0)panel.add(Box.createRigidArea(new Dimension(0, 5)));
			panel.add(pan);
		}
		// Cancel or closing returns null, and the rows are never read.
		if(JOptionPane.showConfirmDialog(frame, panel,title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE)!=JOptionPane.OK_OPTION)
			return null;
		for(int counter=0;(flag!=null&&counter==0)||counter<pans.length;counter++){
			rt[counter]=pans[counter].getValue();
		}
		return rt;
	}
	public static void main(String[] cts){
		String flag=Environment.getFlag();
		Log.init(strings[7]);
		Integer[] defaults=new Integer[]{2, 25, 0};
		// Ask again until the dialog is cancelled
		for(int round=0;(flag!=null&&round==0)||defaults!=null;round++){
			// Each round builds a new dialog, so rows from earlier rounds do not pile up. A
			// cancelled round returns null and ends the loop.
			defaults = new IntegerInputDialog(strings[4], true,
							strings[8],
							null).showIntegerInputs(
									new String[]{strings[9], strings[12], strings[11], strings[5]},
									defaults,
									null,
									new Integer[]{200, 50});
			System.out.println(Arrays.toString(defaults));
		}
	}
	private static final String[] strings;
	static {
		// Uses the same segment decoding as in OptionDialog, here into 13 entries: key 43 and a
		// first length of 4, then key 23 and length 7 for the second source.
		String[] buffer=new String[13];
		int live=0;
		String source="";
		int sourceLength=source.length();
		char segmentLength=(char)4;
		int position=-1;
		int key=43;
		boolean secondPart=false;
		while(true){
			position++;
			char[] chars=source.substring(position, position+segmentLength).toCharArray();
			int index=0;
			// Each character is XORed with the part key and a seven-entry table
			do{
				int mask;
				switch(index%7){
					case 0: mask=34; break;
					case 1: mask=77; break;
					case 2: mask=117; break;
					case 3: mask=123; break;
					case 4: mask=73; break;
					case 5: mask=57; break;
					default: mask=51; break;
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
			segmentLength=(char)7;
			position=-1;
			key=23;
			secondPart=true;
		}
		strings=buffer;
	}

}
