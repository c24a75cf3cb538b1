/*
 * A Swing window that loads a dropped file and shows its position, rotation, scale and skew as
 * three formatted numbers each. On refresh it shows the position and an axis and angle computed
 * from rotation, scale and skew. The drop callback passes files to onFilesDropped, and loadFile
 * stores the four converted vectors in fields. updateDerivedFields later reads those same fields,
 * so it does nothing until a load has set position. Every label text, layout constraint, font name
 * and number pattern comes by index from the static labels array, which the static initializer
 * builds by XOR-decoding packed strings before any instance exists.
 */
package unnamed;

import java.awt.EventQueue;
import java.awt.Font;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

import org.jogamp.vecmath.AxisAngle4d;

import geometry2.DoublePoint3;

/**
 * The widgets are created in the constructor, which main queues onto the event dispatch thread;
 * afterwards only the drop and refresh handlers write to them.
 */
public class TransformEditorFrame extends JFrame {

	private javax.swing.JPanel contentPanel;
	private javax.swing.JTextField filePathField;
	private javax.swing.JTextField secondX, secondY, secondZ;

	private javax.swing.JPanel secondPanel;
	private javax.swing.JLabel secondLabel;

	private javax.swing.JLabel thirdLabel;
	private javax.swing.JTextField thirdX;
	private javax.swing.JTextField thirdY;
	private javax.swing.JTextField thirdZ;
	private javax.swing.JPanel fourthPanel;
	private javax.swing.JLabel fourthLabel;
	private javax.swing.JTextField fourthX;
	private javax.swing.JTextField fourthY;
	private javax.swing.JTextField fourthZ;
	private javax.swing.JPanel firstPanel;
	private javax.swing.JLabel firstLabel;
	private javax.swing.JTextField firstX, firstY, firstZ;
	private javax.swing.JPanel vectorsPanel;
	private javax.swing.JButton leftButton;

	private javax.swing.JPanel buttonPanel;
	private javax.swing.JButton rightButton;

	private javax.swing.JPanel actionPanel;
	private javax.swing.JButton refreshButton;
	private javax.swing.JButton clearButton;

	private javax.swing.JPanel resultPanel;
	private javax.swing.JPanel resultFirstPanel;
	private javax.swing.JLabel resultFirstLabel;

	private javax.swing.JTextField resultX, resultY, resultZ;
	private javax.swing.JPanel resultSecondPanel;
	private javax.swing.JLabel resultSecondLabel;

	private javax.swing.JTextField axisX, axisY, axisZ;
	private javax.swing.JPanel resultThirdPanel;
	private javax.swing.JLabel angleLabel;
	private javax.swing.JTextField angleField;

	private javax.swing.JLabel statusLabel;
	private javax.swing.JTextField statusField;

	/**
	 * loadFile sets all four together from one FileEntry, and position also serves as the flag
	 * updateDerivedFields checks before it uses the other three.
	 */
	private geometry2.DoublePoint3 position;
	private geometry2.DoubleVector3 rotation;
	private geometry2.DoubleVector3 scale;
	private geometry2.DoubleVector3 skew;

	/**
	 * After the first refresh this refers to the same object as position, not a copy, so a change
	 * made through either reference is seen by both.
	 */
	private DoublePoint3 displayedPosition = new DoublePoint3();
	/**
	 * Reused on every refresh rather than replaced, so updateDerivedFields zeroes its components
	 * before each computation.
	 */
	private geometry2.DoubleVector3 axisAngleVec = new geometry2.DoubleVector3();

	private double angle = 0;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// invokeLater runs the queued launcher on the event dispatch thread, where Swing
		// components are meant to be built and used.
		EventQueue.invokeLater(new FrameLauncher());
	}

	/**
	 * Create the frame.
	 */
	public TransformEditorFrame() {
		// Read before any widget is built; a non-null value only leads to the Log2.v call at the
		// end of the constructor.
		String launchValue = LaunchInfo.value();
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 450, 552);
		this.contentPanel = new javax.swing.JPanel();
		this.contentPanel.setBorder(new javax.swing.border.EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		// Every constraint, label text and font name below is an entry of labels looked up by a
		// fixed index, so changing the order of the decoded strings changes the layout and text.
		contentPanel.setLayout(new MigLayout("", labels[12], labels[9]));

		final javax.swing.JLabel label = new javax.swing.JLabel(labels[50]);
		contentPanel.add(label, labels[41]);

		filePathField = new javax.swing.JTextField();
		contentPanel.add(filePathField, labels[11]);
		filePathField.setColumns(10);

		// The lambda receives a File array and hands it to onFilesDropped; the binder instance
		// itself is not kept in a field.
		new ComponentBinder(filePathField, true, (file) -> onFilesDropped(file));

		vectorsPanel = new javax.swing.JPanel();
		contentPanel.add(vectorsPanel, labels[18]);
		vectorsPanel.setLayout(new MigLayout("", labels[46], labels[20]));

		firstPanel = new javax.swing.JPanel();
		vectorsPanel.add(firstPanel, labels[15]);
		firstPanel.setLayout(new MigLayout(labels[26], labels[10], labels[3]));

		firstLabel = new javax.swing.JLabel(labels[23]);
		firstPanel.add(firstLabel, labels[52]);

		firstX = new javax.swing.JTextField();
		firstX.setHorizontalAlignment(SwingConstants.TRAILING);
		firstX.setColumns(10);
		firstPanel.add(firstX, labels[45]);

		firstY = new javax.swing.JTextField();
		firstY.setHorizontalAlignment(SwingConstants.TRAILING);
		firstY.setColumns(10);
		firstPanel.add(firstY, labels[53]);

		firstZ = new javax.swing.JTextField();
		firstZ.setHorizontalAlignment(SwingConstants.TRAILING);
		firstZ.setColumns(10);
		firstPanel.add(firstZ, labels[51]);

		// panel_3 holds the second* fields, which loadFile fills from rotation.
		final javax.swing.JPanel panel_3 = new javax.swing.JPanel();
		vectorsPanel.add(panel_3, labels[6]);
		panel_3.setLayout(new MigLayout(labels[13], labels[8], labels[34]));

		secondLabel = new javax.swing.JLabel(labels[42]);
		panel_3.add(secondLabel, labels[22]);

		secondX = new javax.swing.JTextField();
		secondX.setHorizontalAlignment(SwingConstants.TRAILING);
		panel_3.add(secondX, labels[45]);
		secondX.setColumns(10);

		secondY = new javax.swing.JTextField();
		secondY.setHorizontalAlignment(SwingConstants.TRAILING);
		panel_3.add(secondY, labels[25]);
		secondY.setColumns(10);

		secondZ = new javax.swing.JTextField();
		secondZ.setHorizontalAlignment(SwingConstants.TRAILING);
		panel_3.add(secondZ, labels[27]);
		secondZ.setColumns(10);

		// Despite its name, secondPanel holds the third* fields, which loadFile fills from scale;
		// fourthPanel below holds the fields filled from skew.
		secondPanel = new javax.swing.JPanel();
		vectorsPanel.add(secondPanel, labels[4]);
		secondPanel.setLayout(new MigLayout(labels[13], labels[8], labels[34]));

		thirdLabel = new javax.swing.JLabel(labels[28]);
		secondPanel.add(thirdLabel, labels[36]);

		thirdX = new javax.swing.JTextField();
		thirdX.setHorizontalAlignment(SwingConstants.TRAILING);
		thirdX.setColumns(10);
		secondPanel.add(thirdX, labels[45]);

		thirdY = new javax.swing.JTextField();
		thirdY.setHorizontalAlignment(SwingConstants.TRAILING);
		thirdY.setColumns(10);
		secondPanel.add(thirdY, labels[25]);

		thirdZ = new javax.swing.JTextField();
		thirdZ.setHorizontalAlignment(SwingConstants.TRAILING);
		thirdZ.setColumns(10);
		secondPanel.add(thirdZ, labels[27]);

		fourthPanel = new javax.swing.JPanel();
		vectorsPanel.add(fourthPanel, labels[32]);
		fourthPanel.setLayout(new MigLayout(labels[13], labels[8], labels[34]));

		fourthLabel = new javax.swing.JLabel(labels[30]);
		fourthPanel.add(fourthLabel, labels[37]);

		fourthX = new javax.swing.JTextField();
		fourthX.setHorizontalAlignment(SwingConstants.TRAILING);
		fourthX.setColumns(10);
		fourthPanel.add(fourthX, labels[45]);

		fourthY = new javax.swing.JTextField();
		fourthY.setHorizontalAlignment(SwingConstants.TRAILING);
		fourthY.setColumns(10);
		fourthPanel.add(fourthY, labels[25]);

		fourthZ = new javax.swing.JTextField();
		fourthZ.setHorizontalAlignment(SwingConstants.TRAILING);
		fourthZ.setColumns(10);
		fourthPanel.add(fourthZ, labels[27]);

		buttonPanel = new javax.swing.JPanel();
		contentPanel.add(buttonPanel, labels[43]);
		buttonPanel.setLayout(new MigLayout("", labels[16], labels[34]));

		leftButton = new javax.swing.JButton("");
		leftButton.setFont(new Font(labels[21], Font.BOLD, 16));
		buttonPanel.add(leftButton, labels[29]);

		rightButton = new javax.swing.JButton("");
		rightButton.setFont(new Font(labels[31], Font.BOLD, 16));
		buttonPanel.add(rightButton, labels[45]);

		actionPanel = new javax.swing.JPanel();
		contentPanel.add(actionPanel, labels[49]);
		actionPanel.setLayout(new MigLayout("", labels[47], labels[34]));

		refreshButton = new javax.swing.JButton("");
		// Refresh recomputes the result rows from whatever loadFile last stored; loading a file
		// does not update them by itself.
		refreshButton.addActionListener((event) -> {
			updateDerivedFields();
		});
		refreshButton.setFont(new Font(labels[31], Font.BOLD, 16));
		actionPanel.add(refreshButton, labels[29]);

		clearButton = new javax.swing.JButton("");
		clearButton.setFont(new Font(labels[31], Font.BOLD, 16));
		actionPanel.add(clearButton, labels[45]);

		resultPanel = new javax.swing.JPanel();
		contentPanel.add(resultPanel, labels[17]);
		resultPanel.setLayout(new MigLayout("", labels[14], labels[35]));

		// The result rows show position in resultX to resultZ, the rotation axis in axisX to axisZ
		// and the angle in angleField.
		resultFirstPanel = new javax.swing.JPanel();
		resultPanel.add(resultFirstPanel, labels[5]);
		resultFirstPanel.setLayout(new MigLayout("", labels[8], labels[0]));

		resultFirstLabel = new javax.swing.JLabel(labels[44]);
		resultFirstPanel.add(resultFirstLabel, labels[37]);

		resultX = new javax.swing.JTextField();
		resultX.setHorizontalAlignment(SwingConstants.TRAILING);
		resultX.setColumns(10);
		resultFirstPanel.add(resultX, labels[45]);

		resultY = new javax.swing.JTextField();
		resultY.setHorizontalAlignment(SwingConstants.TRAILING);
		resultY.setColumns(10);
		resultFirstPanel.add(resultY, labels[25]);

		resultZ = new javax.swing.JTextField();
		resultZ.setHorizontalAlignment(SwingConstants.TRAILING);
		resultZ.setColumns(10);
		resultFirstPanel.add(resultZ, labels[27]);

		resultSecondPanel = new javax.swing.JPanel();
		resultPanel.add(resultSecondPanel, labels[40]);
		resultSecondPanel.setLayout(new MigLayout("", labels[8], labels[34]));

		resultSecondLabel = new javax.swing.JLabel(labels[48]);
		resultSecondPanel.add(resultSecondLabel, labels[37]);

		axisX = new javax.swing.JTextField();
		axisX.setHorizontalAlignment(SwingConstants.TRAILING);
		axisX.setColumns(10);
		resultSecondPanel.add(axisX, labels[45]);

		axisY = new javax.swing.JTextField();
		axisY.setHorizontalAlignment(SwingConstants.TRAILING);
		axisY.setColumns(10);
		resultSecondPanel.add(axisY, labels[25]);

		axisZ = new javax.swing.JTextField();
		axisZ.setHorizontalAlignment(SwingConstants.TRAILING);
		axisZ.setColumns(10);
		resultSecondPanel.add(axisZ, labels[27]);

		resultThirdPanel = new javax.swing.JPanel();
		resultPanel.add(resultThirdPanel, labels[39]);
		resultThirdPanel.setLayout(new MigLayout("", labels[19], labels[34]));

		angleLabel = new javax.swing.JLabel(labels[24]);
		resultThirdPanel.add(angleLabel, labels[37]);

		angleField = new javax.swing.JTextField();
		angleField.setHorizontalAlignment(SwingConstants.TRAILING);
		angleField.setColumns(10);
		resultThirdPanel.add(angleField, labels[45]);

		statusLabel = new javax.swing.JLabel(labels[33]);
		contentPanel.add(statusLabel, labels[2]);

		statusField = new javax.swing.JTextField();
		statusField.setColumns(10);
		contentPanel.add(statusField, labels[7]);

		if (launchValue != null) {
			Log2.v("");
		}
	}

	/**
	 * Only the first dropped file is used; an empty array or a path that does not exist leaves the
	 * field and the stored values unchanged.
	 */
	private void onFilesDropped(java.io.File[] file) {
		if (file.length > 0) {
			File f = file[0];
			if (f.exists()) {
				// The path is written to the field before loading because loadFile takes no
				// parameter and reads its path back from filePathField.
				String path = f.getAbsolutePath();
				this.filePathField.setText(path);
				loadFile();
			}
		}
	}

	/**
	 * Reads the path from filePathField, builds a FileEntry from it, converts its four vectors and
	 * writes them to the twelve input fields using the labels[38] pattern. It returns true whether
	 * or not the file exists, and a missing file keeps the previous values and text.
	 */
	private boolean loadFile() {
		String path = this.filePathField.getText();
		File f = new File(path);
		if (f.exists()) {
			FileEntry data = new FileEntry(f.toPath(), null);
			if (data != null) {
				// All four vectors are assigned before any field is written, so the stored set
				// already matches the file by the time the text fields change.
				this.position = GeometryConverter.convert(data.getPosition());
				this.rotation = GeometryConverter.convert(data.getRotation());
				this.skew = GeometryConverter.convert(data.getSkew());
				this.scale = GeometryConverter.convert(data.getScale());

				// show values
				this.firstX.setText(String.format(labels[38], this.position.x));
				this.firstY.setText(String.format(labels[38], this.position.y));
				this.firstZ.setText(String.format(labels[38], this.position.z));

				this.secondX.setText(String.format(labels[38], this.rotation.x));
				this.secondY.setText(String.format(labels[38], this.rotation.y));
				this.secondZ.setText(String.format(labels[38], this.rotation.z));

				this.thirdX.setText(String.format(labels[38], this.scale.x));
				this.thirdY.setText(String.format(labels[38], this.scale.y));
				this.thirdZ.setText(String.format(labels[38], this.scale.z));

				this.fourthX.setText(String.format(labels[38], this.skew.x));
				this.fourthY.setText(String.format(labels[38], this.skew.y));
				this.fourthZ.setText(String.format(labels[38], this.skew.z));
			}
		}
		return true;
	}

	/**
	 * Fills the result rows: position is shown unchanged, while rotation, scale and skew go
	 * together through AngleMath.toAxisAngle to give the axis and angle.
	 */
	private void updateDerivedFields() {
		// position stays null until a file has loaded, so pressing refresh first returns without
		// touching any field.
		if (this.position == null) {
			return;
		}
		// Zeroed before the call so that a null result from toAxisAngle shows a zero axis and
		// angle instead of the previous refresh's values.
		this.axisAngleVec.x = 0;
		this.axisAngleVec.y = 0;
		this.axisAngleVec.z = 0;

		this.angle = 0;

		AxisAngle4d d = AngleMath.toAxisAngle(this.rotation, this.scale, this.skew);
		if (d != null) {
			this.axisAngleVec.x = d.x;
			this.axisAngleVec.y = d.y;
			this.axisAngleVec.z = d.z;
			this.angle = d.angle;
		}

		this.displayedPosition = this.position;

		// The X field is formatted with labels[1], while Y, Z, the angle and the axis use
		// labels[38].
		this.resultX.setText(String.format(labels[1], this.displayedPosition.x));
		this.resultY.setText(String.format(labels[38], this.displayedPosition.y));
		this.resultZ.setText(String.format(labels[38], this.displayedPosition.z));

		this.angleField.setText(String.format(labels[38], this.angle));

		this.axisX.setText(String.format(labels[38], this.axisAngleVec.x));
		this.axisY.setText(String.format(labels[38], this.axisAngleVec.y));
		this.axisZ.setText(String.format(labels[38], this.axisAngleVec.z));
	}

	/**
	 * Filled once by the static initializer below; every index the class uses must fall within its
	 * 54 slots.
	 */
	private static final String[] labels;

	static {
		// two packed sources; every chunk after the first is preceded by its length
		String[] decoded = new String[54];
		// count carries over between both loops, so the strings from the second source follow
		// those from the first in the array.
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		// The first chunk's length is set here, 8 for '\b', because only the chunks after it are
		// preceded by a length char.
		char chunkLength = '\b';
		// Starting at -1 makes the increment at the top of each pass land on the first chunk's
		// start; later the same increment skips the length char. With length 8, the first chunk is
		// chars 0 to 7, index becomes 8 where the next length is read, and the next chunk starts
		// at 9.
		int index = -1;
		do {
			index++;
			decoded[count++] = decode(packed.substring(index, index + chunkLength), 86);
			index += chunkLength;
			// A length is read only while index is still inside the string; once it reaches the
			// end, the loop stops.
			if (index < packedLength) {
				chunkLength = packed.charAt(index);
			}
		} while (index < packedLength);

		packed = "";
		packedLength = "".length();
		chunkLength = '\u0018';
		index = -1;
		do {
			index++;
			decoded[count++] = decode(packed.substring(index, index + chunkLength), 63);
			index += chunkLength;
			if (index < packedLength) {
				chunkLength = packed.charAt(index);
			}
		} while (index < packedLength);

		labels = decoded;
	}

	/**
	 * Each char is XORed with key ^ mask, where mask cycles through seven fixed values by
	 * position. For key 86 at index 0 that is 86 ^ 85 = 3, and index 7 reuses the same mask. The
	 * body runs before the length test, so a chunk must hold at least one char.
	 */
	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 85;
					break;
				case 1:
					mask = 97;
					break;
				case 2:
					mask = 86;
					break;
				case 3:
					mask = 112;
					break;
				case 4:
					mask = 96;
					break;
				case 5:
					mask = 126;
					break;
				default:
					mask = 54;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		// intern returns the pooled instance, so equal decoded strings share one object.
		return new String(chars).intern();
	}
}
