package unnamed;

import java.awt.EventQueue;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class MainWindow6 extends JFrame {

	private JPanel contentPanel;
	private JTextField textField;
	private JTextField textField_1;
	private JTextField textField_2;
	private JTextField textField_3;
	private JTextField textField_4;
	private JTextField textField_5;
	private static final String[] strings;
	static {
		// Two packed parts, each a run of chunks prefixed by their length and xored with a per-part key
		String[] s = new String[43];
		int s0 = 0;
		String s1 = "";
		int s2 = "".length();
		char s3 = '\u000e';
		int s4 = -1;
		int s7 = 24;
		boolean lastPart = false;
		while (true) {
			s4++;
			final char[] s10s = s1.substring(s4, s4 + s3).toCharArray();
			int s11 = 0;
			do {
				int mask;
				switch (s11 % 7) {
				case 0:
					mask = 13;
					break;
				case 1:
					mask = 68;
					break;
				case 2:
					mask = 105;
					break;
				case 3:
					mask = 69;
					break;
				case 4:
					mask = 110;
					break;
				case 5:
					mask = 29;
					break;
				default:
					mask = 79;
					break;
				}
				s10s[s11] = (char) (s10s[s11] ^ (s7 ^ mask));
				s11++;
			} while (s11 < s10s.length);
			s[s0++] = new String(s10s).intern();
			s4 += s3;
			if (s4 < s2) {
				s3 = s1.charAt(s4);
				continue;
			}
			if (lastPart) {
				break;
			}
			s1 = "";
			s2 = "".length();
			s3 = '\u000e';
			s4 = -1;
			s7 = 94;
			lastPart = true;
		}
		strings = s;
	}

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new LauncherTask());
	}

	/**
	 * Create the frame.
	 */
	public MainWindow6() {
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 450, 300);
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", strings[31], strings[18]));
		
		JPanel panel_113 = new JPanel();
		contentPanel.add(panel_113, strings[42]);
		panel_113.setLayout(new MigLayout("", strings[20], strings[35]));
		
		JPanel panel_122 = new JPanel();
		panel_113.add(panel_122, strings[19]);
		panel_122.setLayout(new MigLayout("", strings[24], strings[30]));
		
		JLabel label_46 = new JLabel(strings[14]);
		String s0 = BaseDialogFrame.getSharedValue();
		
		panel_122.add(label_46, strings[28]);
		
		textField = new JTextField();
		panel_122.add(textField, strings[9]);
		textField.setColumns(5);
		
		ProgressPanel progressPanel_44 = new ProgressPanel();
		JProgressBar progressBar_38 = progressPanel_44.getProgressBar();
		progressBar_38.setValue(80);
		progressBar_38.setOrientation(SwingConstants.VERTICAL);
		
		panel_122.add(progressPanel_44, strings[41]);
		
		JPanel panel_123 = new JPanel();
		panel_113.add(panel_123, strings[16]);
		panel_123.setLayout(new MigLayout("", strings[22], strings[15]));
		
		JLabel label_47 = new JLabel(strings[13]);
		panel_123.add(label_47, strings[32]);
		
		ProgressPanel progressPanel_45 = new ProgressPanel();
		JProgressBar progressBar_39 = progressPanel_45.getProgressBar();
		progressBar_39.setValue(15);
		progressBar_39.setOrientation(SwingConstants.VERTICAL);
		panel_123.add(progressPanel_45, strings[36]);
		
		textField_1 = new JTextField();
		textField_1.setColumns(5);
		panel_123.add(textField_1, strings[23]);
		
		JPanel panel_124 = new JPanel();
		panel_113.add(panel_124, strings[39]);
		panel_124.setLayout(new MigLayout("", strings[2], strings[7]));
		
		JLabel label_48 = new JLabel(strings[6]);
		panel_124.add(label_48, strings[27]);
		
		ProgressPanel progressPanel_46 = new ProgressPanel();
		JProgressBar progressBar_40 = progressPanel_46.getProgressBar();
		progressBar_40.setValue(5);
		progressBar_40.setOrientation(SwingConstants.VERTICAL);
		panel_124.add(progressPanel_46, strings[1]);
		
		textField_2 = new JTextField();
		textField_2.setColumns(5);
		panel_124.add(textField_2, strings[40]);
		
		JPanel panel_114 = new JPanel();
		contentPanel.add(panel_114, strings[0]);
		panel_114.setLayout(new MigLayout("", strings[25], strings[4]));
		
		JLabel label_49 = new JLabel(strings[34]);
		panel_114.add(label_49, strings[10]);
		
		ProgressPanel progressPanel_47 = new ProgressPanel();
		JProgressBar progressBar_41 = progressPanel_47.getProgressBar();
		progressBar_41.setOrientation(SwingConstants.VERTICAL);
		progressBar_41.setValue(50);
		panel_114.add(progressPanel_47, strings[17]);
		
		textField_3 = new JTextField();
		panel_114.add(textField_3, strings[37]);
		textField_3.setColumns(5);
		
		JPanel panel_115 = new JPanel();
		contentPanel.add(panel_115, strings[21]);
		panel_115.setLayout(new MigLayout("", strings[5], strings[12]));
		
		JLabel label_50 = new JLabel(strings[38]);
		panel_115.add(label_50, strings[8]);
		
		textField_4 = new JTextField();
		panel_115.add(textField_4, strings[29]);
		textField_4.setColumns(10);
		
		JLabel label_51 = new JLabel(strings[3]);
		panel_115.add(label_51, strings[33]);
		
		textField_5 = new JTextField();
		panel_115.add(textField_5, strings[11]);
		textField_5.setColumns(10);
		
		JPanel panel_116 = new JPanel();
		contentPanel.add(panel_116, strings[26]);
		
		JScrollBar scrollBar = new JScrollBar();
		
		if (s0 != null) {
			Tools.log("");
		}
	}

}
