/*
 * Fixed-size window where the user picks an input path and an output file, then runs a conversion.
 * Both paths live in text fields, filled either from a command-line argument or from two
 * FileChooser dialogs, and the convert button stays disabled until an input path is set. A convert
 * click calls InputLoader.load, Initializer.init and Converter.convert in that order, then opens a
 * ConvertDialog on the output file. Cancel hides the window and exits the process. Labels, titles
 * and file names come from a static string table built in the class initializer.
 */
package unnamed;

import java.io.File;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

public class FileConvertFrame extends JFrame
{

	private JTextField inputPath;
	private JTextField outputPath;
	private JButton convertButton;
	private FileChooser inputChooser;
	private FileChooser outputChooser;
	
	/**
	 * The first argument, if given, pre-fills the input path. With no arguments, the empty string
	 * makes the constructor skip the pre-fill. Any exception thrown during construction is
	 * printed, not rethrown.
	 */
	public static void main(String args[])
	{
		try
		{
			String filePath = new String();
			if(args.length > 0)
			{
				filePath = args[0];
			}
			new FileConvertFrame(filePath).setVisible(true);
		}
		catch(Exception exp)
		{
			exp.printStackTrace();
		}
	}
	
	public FileConvertFrame(String filePath)
	{
		this.setResizable(false);
		this.setTitle(strings[16]);
		// 3 is JFrame.EXIT_ON_CLOSE, so closing the window ends the process.
		this.setDefaultCloseOperation(3);
		this.setBounds(100, 100, 450, 190);
		JPanel contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		
		//Создание компонентов
		this.inputPath = new JTextField();
		this.inputPath.setColumns(10);
		JButton chooseInputButton = new JButton(strings[4]);
		JLabel inputLabel = new JLabel(strings[7]);
		JLabel outputLabel = new JLabel(strings[8]);
		this.outputPath = new JTextField();
		this.outputPath.setColumns(10);
		// A relative table path is made absolute against the working directory, so the output
		// field is non-empty from the start.
		this.outputPath.setText(new File(strings[6]).getAbsolutePath());
		JButton chooseOutHtmlButton = new JButton(strings[11]);
		this.convertButton = new JButton(strings[15]);
		// Enabled only after an input path is set, either from the argument or through
		// chooseInput.
		this.convertButton.setEnabled(false);
		JButton cancelButton = new JButton(strings[2]);
		
		//Инициализация объектов 
		this.inputChooser = new FileChooser();
		// Mode 1 is JFileChooser.DIRECTORIES_ONLY, and the output chooser below uses 0, which is
		// FILES_ONLY.
		this.inputChooser.setFileSelectionMode(1);
		this.inputChooser.setDialogTitle(strings[17]);
		this.outputChooser = new FileChooser();
		this.outputChooser.setFileSelectionMode(0);
		// The settings are loaded here but only checked at the end of the constructor, where a
		// null result triggers Settings4.init.
		Settings4[] settings = PathUtils.loadSettings();
		this.outputChooser.setDialogTitle(strings[10]);
		// The filter accepts a single extension taken from the table.
		FileNameExtensionFilter filter = new FileNameExtensionFilter(strings[9], new String[] { strings[13] });
		this.outputChooser.setFileFilter(filter);
		this.outputChooser.setSelectedFile(new File(strings[5]));
		
		GroupLayout groupLayout = new GroupLayout(contentPane);
		// Horizontally, the two text fields share a column (-1 is GroupLayout.DEFAULT_SIZE, 325 is
		// preferred, and the 32767 maximum lets them stretch), followed by an 18-pixel gap and the
		// two chooser buttons. Convert and cancel split the row below, at a preferred 206 each,
		// and each label sits on its own row after a container gap.
		groupLayout.setHorizontalGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
		
			.addGroup(groupLayout.createSequentialGroup()
				.addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(groupLayout.createSequentialGroup()
						.addGap(2)
						.addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addGroup(GroupLayout.Alignment.TRAILING, groupLayout.createSequentialGroup()
								.addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
									.addComponent(this.inputPath, -1, 325, 32767)
									.addComponent(this.outputPath, -1, 325, 32767)
							)
								.addGap(18)
								.addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
									.addComponent(chooseOutHtmlButton)
									.addComponent(chooseInputButton)
						)
					)
						.addGroup(groupLayout.createSequentialGroup()
							.addComponent(this.convertButton, -1, 206, 32767)
							.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
							.addComponent(cancelButton, -1, 206, 32767)
				)
			)
		)
			.addGroup(groupLayout.createSequentialGroup()
				.addContainerGap()
				.addComponent(inputLabel)
		)
		.addGroup(groupLayout.createSequentialGroup()
				.addContainerGap()
				.addComponent(outputLabel)
		)
	)
	.addContainerGap()
	)
		);
		// Vertically the order is the input label, then the input field and its button on one
		// baseline, with the field fixed at 22 pixels (-2 is PREFERRED_SIZE). Next come the output
		// label and its row, a 7-pixel gap, the button row, and a trailing gap of 32 that can
		// grow.
		groupLayout.setVerticalGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
		.addGroup(groupLayout.createSequentialGroup()
				.addComponent(inputLabel)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(this.inputPath, -2, 22, -2)
						.addComponent(chooseInputButton)
		)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(outputLabel)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(this.outputPath, -2, -1, -2)
						.addComponent(chooseOutHtmlButton)
		)
				.addGap(7)
				.addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(cancelButton)
						.addComponent(this.convertButton)
						
		)
				.addContainerGap(32, 32767)
	   )
		);
		contentPane.setLayout(groupLayout);
		
		//Registration event listeners
		chooseInputButton.addActionListener(e -> chooseInput());
		
		chooseOutHtmlButton.addActionListener( e -> chooseOutput());
		
		this.convertButton.addActionListener( e -> {
			// These three static calls run in this order inside the Swing event handler, so the
			// window stays unresponsive until conversion returns. The converter gets the
			// PathUtils-resolved path, while the dialog gets the raw field text as a File.
			InputLoader.load(this.inputPath.getText());
			Initializer.init();
			Converter.convert(PathUtils.resolve(this.outputPath.getText()));
			new ConvertDialog(new File(this.outputPath.getText()), this).setVisible(true);
				
		});
		
		cancelButton.addActionListener( e -> {
		this.setVisible(false);
		// The process exits with status 2 whenever cancel is pressed.
		System.exit(2);
		});
		
		if(!filePath.equals(""))
		{
			this.inputPath.setText(filePath);
			Log.LOGGER.info(strings[1] + this.inputPath.getText());
			// The output path becomes the input up to its last backslash plus a table suffix, so
			// the argument must contain a backslash. For C:\data\book, the kept prefix is C:\data.
			this.outputPath.setText(this.inputPath.getText().substring(0, this.inputPath.getText().lastIndexOf('\\')) + strings[14]);
			Log.LOGGER.info(strings[12] + this.outputPath.getText());
			// Both fields now hold text, so conversion can start straight away.
			this.convertButton.setEnabled(true);
		}
		
		if(settings == null)
		{
			// Runs only when loadSettings returned null, after the rest of the window is built.
			Settings4.init("");
		}
	}
	
	private void chooseInput()
	{
		// The frame takes focus back after the dialog closes, whatever the user chose. Only an
		// approved, non-null selection changes any field.
		int returnValue = this.inputChooser.showOpenDialog(this);
		this.requestFocus();
		switch(returnValue)
		{
		case JFileChooser.APPROVE_OPTION:
			if(this.inputChooser.getSelectedFile() != null)
			{
				this.inputPath.setText(this.inputChooser.getSelectedFile().getAbsolutePath());
				// This is the only place the button is enabled, and nothing disables it again, so
				// clearing a field later leaves it on.
				if(!(this.inputPath.getText().equals("") || this.outputPath.getText().equals("")))
				{
					this.convertButton.setEnabled(true);
				}
			}
			break;
		default:
			break;
		}
	}
	
	private void chooseOutput()
	{
		int returnValue = this.outputChooser.showOpenDialog(this);
		this.requestFocus();
		switch(returnValue)
		{
		case JFileChooser.APPROVE_OPTION:
			if(this.outputChooser.getSelectedFile() != null)
			{
				this.outputPath.setText(this.outputChooser.getSelectedFile().getAbsolutePath());
				// The suffix test and the appended text come from different table entries, 3 and
				// 0.
				if( !this.outputPath.getText().endsWith(strings[3]))
				{
					this.outputPath.setText(this.outputPath.getText() + strings[0]);
				}
				if(!(this.inputPath.getText().equals("") || this.outputPath.getText().equals("")))
				{
					this.convertButton.setEnabled(true);
				}
			}
			break;
		default:
			break;
		}
	}
	
	private static final String[] strings;
	
	//Decodes the string table
	static
	{
		// Same scheme as in BaseDialog: each chunk is XORed with key ^ masks[index % 7], and the
		// character after each chunk gives the next length. Once the first data string runs out, a
		// second is read with key 30 and first length 23. The 18 slots fill in order.
		String[] table = new String[18];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 4;
		int position = -1;
		int key = 22;
		boolean secondPart = false;
		int[] masks = { 59, 57, 34, 88, 126, 43, 98 };
		// The pre-increment sets position to 0 before the end index is taken, so the first chunk
		// spans 0 to 4.
		String chunk = data.substring(++position, position + chunkLength);
		while(true)
		{
			char[] chars = chunk.toCharArray();
			int index = 0;
			do
			{
				chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
				index++;
			}
			while(index < chars.length);
			table[count++] = new String(chars).intern();
			position += chunkLength;
			if(position < dataLength)
			{
				// The character's numeric value becomes the length of the next chunk.
				chunkLength = data.charAt(position);
			}
			else
			{
				if(secondPart)
				{
					break;
				}
				data = "";
				dataLength = data.length();
				chunkLength = 23;
				position = -1;
				key = 30;
				secondPart = true;
			}
			chunk = data.substring(++position, position + chunkLength);
		}
		strings = table;
	}
	
}
