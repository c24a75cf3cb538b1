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

@SuppressWarnings ({"unused"})
public class InputDialog {

	//	Window sizes

	public static final Dimension largeSize =
			new Dimension (500, 600);

	public static final Dimension smallSize =
			new Dimension (400, 400);


	// Decoded text resources
	private static final String[] strings;

	static
	{
		String[] table = new String[13];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = ',';
		int offset = -1;
		boolean lastPart = false;
		while ( true ) {
			offset++;
			char[] chars = packed.substring ( offset, offset + chunkLength ).toCharArray();

			// a chunk of at most one character is decoded before the length is checked
			int pos = 0;
			boolean first = chars.length <= 1;
			while ( first || pos < chars.length ) {
				first = false;
				int mask;
				switch ( pos % 7 ) {
					case 0:
						mask = 67;
						break;
					case 1:
						mask = 56;
						break;
					case 2:
						mask = 56;
						break;
					case 3:
						mask = 26;
						break;
					case 4:
						mask = 115;
						break;
					case 5:
						mask = 93;
						break;
					default:
						mask = 39;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (39 ^ mask));
				pos++;
			}
			table[count++] = new String ( chars ).intern();

			// each chunk is followed by the length of the next one
			if ( (offset += chunkLength) < packedLength ) {
				chunkLength = packed.charAt ( offset );
				continue;
			}
			if ( lastPart ) {
				break;
			}
			packed = "";
			packedLength = "".length();
			chunkLength = '\r';
			offset = -1;
			lastPart = true;
		}
		strings = table;
	}


	JPanel panel;           //  Content of the dialog
	private JFrame frame;   //  Owner of the dialog
	private String title;   //  Dialog title


	//  Message label above the sliders
	JLabel messageLabel;


	public                                 //  Constructor
	InputDialog ( String tit,              //  dialog title
	              boolean vertical,        //  not used
	              String text,             //  message, may be null
	              JFrame parent )          //  owner of the dialog
	{
		boolean quiet = Flags.quiet();

		frame        =  parent;
		title        =  tit;

		//  Define the new label
		messageLabel = new JLabel();
		messageLabel.setHorizontalAlignment (  // center the text
				SwingConstants.CENTER);
		messageLabel.setAlignmentX ( .5f);

		panel = new SizedPanel(this);

		panel.setLayout (new                  // vertical layout of panel
				BoxLayout ( panel, BoxLayout.Y_AXIS));

		// Set the label text, line breaks replaced
		if ( text != null ){
			messageLabel.setText
					( strings[8]
							+ text.replace
							( "\n", strings [9])
							+ strings[5] );
			if ( quiet ) {
				messageLabel.setText ( "" );
			}
		} else {
			messageLabel.setText ( "" );      // if null, empty
		}

		panel.add (messageLabel, strings[6]);
	}


	/**
	 *  Create a dialog box with textual
	 *  labels and slider input.
	 *
	 *  @return the slider values, or null if there are no labels
	 *          or the dialog was cancelled
	 */
	public Integer[]
	showValueDialog ( String labels[],              // slider labels
	                  Integer values[],             // initial values
	                  Integer min[],                // minimum values
	                  Integer max[] )               // maximum values
	{
		//  check for labels
		if ( labels == null ) {
			Log.logger.error (strings[0]);
			return null;
		}

		Integer result[] = new Integer [labels.length];

		// Value parameter check
		if ( values == null ){
			values = new Integer[0];
		}
		if ( labels.length !=
				values.length ) {                       // complain but go on
			Log.logger.debug ( strings[2] );
		}

		//  all sliders that are contained in the pane
		SliderPanel sliders[] =
				new SliderPanel [labels.length];

		//  Create the panels
		for ( int i = 0; i<labels.length; i++ )
		{
			int curMin = 0;                             // default minimum
			if ( min != null && i<min.length ){
				curMin = min[i];
			}
			int curVal = curMin;                        // default slider value
			if ( values != null && i<values.length ) {
				curVal = values[i];
			}
			int curMax = 100;                           // default maximum
			if ( max != null && i<max.length ){
				curMax = max[i];
			}

			// Slider object creation
			SliderPanel sp = new SliderPanel
					( labels[i], curMin, curMax, curVal );
			result[i] = curVal;
			sliders[i] = sp;

			// Add the pane to window container
			if ( i > 0 ){
				panel.add(Box.createRigidArea(             // spacing between sliders
						            new Dimension(0,5)));
			}
			panel.add ( sp );
		}

		//  Make the dialog show up
		int response = JOptionPane.showConfirmDialog
				( frame, panel, title,
						JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE );

		if ( response != JOptionPane.OK_OPTION ) {  // if dialog cancelled or closed
			return null;
		}

		//  Obtain the responses
		for ( int i = 0;i < sliders.length; i++ )
		{
			result[i] = sliders[i].getValue();
		}

		return result;
	}

	public static void
	main ( String[] args )
	{

		Log.init (strings[12]);

		Integer[] values =
				{2,25,0};

		//  Show the dialog again until it is cancelled
		while ( values != null ) {
			JFrame ignored = null;
			InputDialog id = new InputDialog
					( strings[4],
							true,
							strings[3],
							ignored );
			values = id.showValueDialog (
					new String[]{
							strings[1],
							strings[10],
							strings[7],
							strings[11]
					}, values, null,
					new Integer[]{                                // maximum values
							200,
							50
					}
			);

			System.out.println (Arrays.toString (values) );
		}
	}
}
