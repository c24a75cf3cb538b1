package unnamed;

import java.awt.EventQueue;
import java.awt.Font;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

import org.jogamp.vecmath.AxisAngle4d;

import geometry.Point32;
import geometry.Vector3;

public class TransformEditorFrame extends JFrame
{
  // @formatter:off [key
	private JPanel contentPanel;

	private JTextField 				  	filePathField;

	private JTextField 				  	secondVectorXField;
	private JTextField 				  	secondVectorYField;
	private JTextField 				  	secondVectorZField;
	private JPanel 					  	thirdVectorPanel;
	private JLabel 					  	secondVectorLabel;
	private JLabel 					  	thirdVectorLabel;
	private JTextField 				  	thirdVectorXField;
	private JTextField 				  	thirdVectorYField;
	private JTextField 				  	thirdVectorZField;
	private JPanel 					  	fourthVectorPanel;
	private JLabel 					  	fourthVectorLabel;
	private JTextField 				  	fourthVectorXField;
	private JTextField 				  	fourthVectorYField;
	private JTextField 				  	fourthVectorZField;
	private JPanel 					  	firstVectorPanel;
	private JLabel 					  	firstVectorLabel;
	private JTextField 				  	firstVectorXField;
	private JTextField 				  	firstVectorYField;
	private JTextField 				  	firstVectorZField;
	private JPanel 					  	vectorsPanel;
	private JButton 				  	browseButton;
	private JPanel 					  	buttonsPanel;
	private JButton 				  	resetButton;
	private JPanel 					  	actionPanel;
	private JButton 				  	computeButton;
	private JButton 				  	copyButton;
	private JPanel 					  	outputPanel;
	private JPanel 					  	axisPanel;
	private JLabel 					  	axisLabel;
	private JTextField 				  	axisXField;
	private JTextField 				  	axisYField;
	private JTextField 				  	axisZField;
	private JPanel 					  	anglePanel;
	private JLabel 					  	angleLabel;
	private JTextField 				  	angleXField;
	private JTextField 				  	angleYField;
	private JTextField 				  	angleZField;
	private JPanel 					  	angleValuePanel;
	private JLabel 					  	angleValueLabel;
	private JTextField 				  	angleValueField;

	private JLabel 					  	statusLabel;
	private JTextField 					statusField;

  // @formatter:on ]key

  private Point32              firstVector;
  private Vector3              secondVector;
  private Vector3              thirdVector;
  private Vector3              fourthVector;
  private Point32              displayVector        = new Point32();
  private Vector3              axisVector           = new Vector3();
  private double               angleValue           = 0.0;

  public static void main(String[] args)
  {
    EventQueue.invokeLater(new Launcher());
  }

  // opens the frame (the role 004's MainLauncher, which opens its item table dialog, stood for here)
  static class Launcher implements Runnable
  {
    @Override
    public void run()
    {
      try
      {
        new TransformEditorFrame().setVisible(true);
      }
      catch (Exception e)
      {
        Log.logger.debug(Log.formatTrace(e));
      }
    }
  }

  public TransformEditorFrame()
  {
    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

    String saveDataLastDirectory = Downloads.getDirectory();
    setBounds(100, 100, 450, 552);

    contentPanel = new JPanel();
    contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

    setContentPane(contentPanel);
    contentPanel.setLayout(new MigLayout("", strings[39], strings[19]));

    {
      JLabel lblSavedataFolder = new JLabel(strings[11]);
      contentPanel.add(lblSavedataFolder, strings[9]);

      filePathField = new JTextField();
      contentPanel.add(filePathField, strings[4]);
      filePathField.setColumns(10);
      new FileDropHandler(filePathField, true, (files) -> {
        loadDroppedFile(files);
      });
    }
    {
      vectorsPanel = new JPanel();
      contentPanel.add(vectorsPanel, strings[8]);
      vectorsPanel.setLayout(new MigLayout("", strings[47], strings[45]));
    }
    {
      firstVectorPanel = new JPanel();
      vectorsPanel.add(firstVectorPanel, strings[34]);
      firstVectorPanel.setLayout(new MigLayout(strings[26], strings[27], strings[0]));

      firstVectorLabel = new JLabel(strings[18]);
      firstVectorPanel.add(firstVectorLabel, strings[31]);
      firstVectorXField = new JTextField();
      firstVectorXField.setHorizontalAlignment(SwingConstants.TRAILING);
      firstVectorXField.setColumns(10);
      firstVectorPanel.add(firstVectorXField, strings[32]);
      firstVectorYField = new JTextField();
      firstVectorYField.setHorizontalAlignment(SwingConstants.TRAILING);
      firstVectorYField.setColumns(10);
      firstVectorPanel.add(firstVectorYField, strings[33]);
      firstVectorZField = new JTextField();
      firstVectorZField.setHorizontalAlignment(SwingConstants.TRAILING);
      firstVectorZField.setColumns(10);
      firstVectorPanel.add(firstVectorZField, strings[53]);
    }
    {
      JPanel secondVectorPanel = new JPanel();
      vectorsPanel.add(secondVectorPanel, strings[25]);
      secondVectorPanel.setLayout(new MigLayout(strings[50], strings[29], strings[12]));

      secondVectorLabel = new JLabel(strings[16]);
      secondVectorPanel.add(secondVectorLabel, strings[20]);
      secondVectorXField = new JTextField();
      secondVectorXField.setHorizontalAlignment(SwingConstants.TRAILING);
      secondVectorPanel.add(secondVectorXField, strings[32]);
      secondVectorXField.setColumns(10);
      secondVectorYField = new JTextField();
      secondVectorYField.setHorizontalAlignment(SwingConstants.TRAILING);
      secondVectorPanel.add(secondVectorYField, strings[15]);
      secondVectorYField.setColumns(10);
      secondVectorZField = new JTextField();
      secondVectorZField.setHorizontalAlignment(SwingConstants.TRAILING);
      secondVectorPanel.add(secondVectorZField, strings[10]);
      secondVectorZField.setColumns(10);
    }
    {
      thirdVectorPanel = new JPanel();
      vectorsPanel.add(thirdVectorPanel, strings[51]);
      thirdVectorPanel.setLayout(new MigLayout(strings[50], strings[29], strings[12]));

      thirdVectorLabel = new JLabel(strings[30]);
      thirdVectorPanel.add(thirdVectorLabel, strings[1]);

      thirdVectorXField = new JTextField();
      thirdVectorXField.setHorizontalAlignment(SwingConstants.TRAILING);
      thirdVectorXField.setColumns(10);
      thirdVectorPanel.add(thirdVectorXField, strings[32]);
      thirdVectorYField = new JTextField();
      thirdVectorYField.setHorizontalAlignment(SwingConstants.TRAILING);
      thirdVectorYField.setColumns(10);
      thirdVectorPanel.add(thirdVectorYField, strings[15]);
      thirdVectorZField = new JTextField();
      thirdVectorZField.setHorizontalAlignment(SwingConstants.TRAILING);
      thirdVectorZField.setColumns(10);
      thirdVectorPanel.add(thirdVectorZField, strings[10]);
    }
    {
      fourthVectorPanel = new JPanel();
      vectorsPanel.add(fourthVectorPanel, strings[22]);
      fourthVectorPanel.setLayout(new MigLayout(strings[50], strings[29], strings[12]));

      fourthVectorLabel = new JLabel(strings[48]);
      fourthVectorPanel.add(fourthVectorLabel, strings[52]);
      fourthVectorXField = new JTextField();
      fourthVectorXField.setHorizontalAlignment(SwingConstants.TRAILING);
      fourthVectorXField.setColumns(10);
      fourthVectorPanel.add(fourthVectorXField, strings[32]);
      fourthVectorYField = new JTextField();
      fourthVectorYField.setHorizontalAlignment(SwingConstants.TRAILING);
      fourthVectorYField.setColumns(10);
      fourthVectorPanel.add(fourthVectorYField, strings[15]);
      fourthVectorZField = new JTextField();
      fourthVectorZField.setHorizontalAlignment(SwingConstants.TRAILING);
      fourthVectorZField.setColumns(10);
      fourthVectorPanel.add(fourthVectorZField, strings[10]);

    }
    {
      buttonsPanel = new JPanel();
      contentPanel.add(buttonsPanel, strings[43]);
      buttonsPanel.setLayout(new MigLayout("", strings[44], strings[12]));
      browseButton = new JButton("");
      browseButton.setFont(new Font(strings[35], Font.BOLD, 16));
      buttonsPanel.add(browseButton, strings[49]);

      resetButton = new JButton("");
      resetButton.setFont(new Font(strings[23], Font.BOLD, 16));
      buttonsPanel.add(resetButton, strings[32]);
    }
    {
      actionPanel = new JPanel();
      contentPanel.add(actionPanel, strings[7]);
      actionPanel.setLayout(new MigLayout("", strings[2], strings[12]));

      computeButton = new JButton("");
      computeButton.addActionListener((evt) -> updateAxisAngle());
      computeButton.setFont(new Font(strings[23], Font.BOLD, 16));
      actionPanel.add(computeButton, strings[49]);

      copyButton = new JButton("");
      copyButton.setFont(new Font(strings[23], Font.BOLD, 16));
      actionPanel.add(copyButton, strings[32]);
    }
    {
      outputPanel = new JPanel();
      contentPanel.add(outputPanel, strings[5]);
      outputPanel.setLayout(new MigLayout("", strings[40], strings[13]));

      axisPanel = new JPanel();
      outputPanel.add(axisPanel, strings[28]);
      axisPanel.setLayout(new MigLayout("", strings[29], strings[3]));

      axisLabel = new JLabel(strings[17]);
      axisPanel.add(axisLabel, strings[52]);

      axisXField = new JTextField();
      axisXField.setHorizontalAlignment(SwingConstants.TRAILING);
      axisXField.setColumns(10);
      axisPanel.add(axisXField, strings[32]);
      axisYField = new JTextField();
      axisYField.setHorizontalAlignment(SwingConstants.TRAILING);
      axisYField.setColumns(10);
      axisPanel.add(axisYField, strings[15]);
      axisZField = new JTextField();
      axisZField.setHorizontalAlignment(SwingConstants.TRAILING);
      axisZField.setColumns(10);
      axisPanel.add(axisZField, strings[10]);
    }
    {
      anglePanel = new JPanel();
      outputPanel.add(anglePanel, strings[21]);
      anglePanel.setLayout(new MigLayout("", strings[29], strings[12]));

      angleLabel = new JLabel(strings[24]);
      anglePanel.add(angleLabel, strings[52]);

      angleXField = new JTextField();
      angleXField.setHorizontalAlignment(SwingConstants.TRAILING);
      angleXField.setColumns(10);
      anglePanel.add(angleXField, strings[32]);
      angleYField = new JTextField();
      angleYField.setHorizontalAlignment(SwingConstants.TRAILING);
      angleYField.setColumns(10);
      anglePanel.add(angleYField, strings[15]);
      angleZField = new JTextField();
      angleZField.setHorizontalAlignment(SwingConstants.TRAILING);
      angleZField.setColumns(10);
      anglePanel.add(angleZField, strings[10]);
    }
    {
      angleValuePanel = new JPanel();
      outputPanel.add(angleValuePanel, strings[46]);
      angleValuePanel.setLayout(new MigLayout("", strings[14], strings[12]));

      angleValueLabel = new JLabel(strings[36]);
      angleValuePanel.add(angleValueLabel, strings[52]);

      angleValueField = new JTextField();
      angleValueField.setHorizontalAlignment(SwingConstants.TRAILING);
      angleValueField.setColumns(10);
      angleValuePanel.add(angleValueField, strings[32]);
    }
    {
      statusLabel = new JLabel(strings[41]);
      contentPanel.add(statusLabel, strings[37]);
    }
    {
      statusField = new JTextField();
      statusField.setColumns(10);

      contentPanel.add(statusField, strings[6]);
    }

    if (saveDataLastDirectory != null) {
      Settings4.log("");
    }
  }

  private void loadDroppedFile(File[] files)
  {
    if (files.length > 0) {
      File droppedFile = files[0];
      if (droppedFile.exists()) {
        String droppedFilePath = droppedFile.getAbsolutePath();
        filePathField.setText(droppedFilePath);
        loadFile();
      }
    }
  }

  private boolean loadFile()
  {
    String fileVersionName = filePathField.getText();
    File file = new File(fileVersionName);
    if (file.exists()) {
      FileEntry data = new FileEntry(file.toPath(), null);
      if (data != null) {
        firstVector = CoordinateConverter.toPoint(data.getFirstVectorData());
        secondVector = CoordinateConverter.toPoint(data.getSecondVectorData());
        fourthVector = CoordinateConverter.toPoint(data.getFourthVectorData());
        thirdVector = CoordinateConverter.toPoint(data.getThirdVectorData());

        firstVectorXField.setText(String.format(strings[42], firstVector.x));
        firstVectorYField.setText(String.format(strings[42], firstVector.y));
        firstVectorZField.setText(String.format(strings[42], firstVector.z));

        secondVectorXField.setText(String.format(strings[42], secondVector.x));
        secondVectorYField.setText(String.format(strings[42], secondVector.y));
        secondVectorZField.setText(String.format(strings[42], secondVector.z));

        thirdVectorXField.setText(String.format(strings[42], thirdVector.x));
        thirdVectorYField.setText(String.format(strings[42], thirdVector.y));
        thirdVectorZField.setText(String.format(strings[42], thirdVector.z));

        fourthVectorXField.setText(String.format(strings[42], fourthVector.x));
        fourthVectorYField.setText(String.format(strings[42], fourthVector.y));
        fourthVectorZField.setText(String.format(strings[42], fourthVector.z));

      }
    }
    return true;
  }

  private void updateAxisAngle()
  {
    if (firstVector == null) {
      return;
    }
    axisVector.x = 0.0;
    axisVector.y = 0.0;
    axisVector.z = 0.0;
    angleValue = 0.0;

    AxisAngle4d axisAngle = AngleConverter.toAxisAngle(secondVector, thirdVector, fourthVector);
    if (axisAngle != null) {
      axisVector.x = axisAngle.x;
      axisVector.y = axisAngle.y;
      axisVector.z = axisAngle.z;
      angleValue = axisAngle.angle;
    }
    displayVector = firstVector;

    axisXField.setText(String.format(strings[38], displayVector.x));
    axisYField.setText(String.format(strings[42], displayVector.y));
    axisZField.setText(String.format(strings[42], displayVector.z));

    angleValueField.setText(String.format(strings[42], angleValue));

    angleXField.setText(String.format(strings[42], axisVector.x));
    angleYField.setText(String.format(strings[42], axisVector.y));
    angleZField.setText(String.format(strings[42], axisVector.z));
  }

  private static final String[] strings;

  // decodes the string table
  static {
    String[] decoded = new String[54];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    char chunkLength = '\u0002';
    int position = -1;
    outer: while (true) {
      int key = 4;
      position++;
      String chunk = data.substring(position, position + chunkLength);
      int stage = -1;
      while (true) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        // chunks of at most one character are decoded before their length is checked
        boolean checkLength = chars.length > 1;
        while (true) {
          if (checkLength) {
            if (chars.length <= index) {
              String value = new String(chars).intern();
              switch (stage) {
                case 0:
                  decoded[count++] = value;
                  if ((position += chunkLength) < dataLength) {
                    chunkLength = data.charAt(position);
                    break;
                  }
                  break outer;
                default:
                  decoded[count++] = value;
                  if ((position += chunkLength) < dataLength) {
                    chunkLength = data.charAt(position);
                    continue outer;
                  }
                  data = "";
                  dataLength = data.length();
                  chunkLength = '\u0014';
                  position = -1;
                  break;
              }
              key = 113;
              position++;
              chunk = data.substring(position, position + chunkLength);
              stage = 0;
              break;
            }
            checkLength = false;
            continue;
          }
          int target = index;
          while (true) {
            int mask;
            switch (index % 7) {
              case 0:
                mask = 47;
                break;
              case 1:
                mask = 81;
                break;
              case 2:
                mask = 91;
                break;
              case 3:
                mask = 68;
                break;
              case 4:
                mask = 25;
                break;
              case 5:
                mask = 58;
                break;
              default:
                mask = 95;
                break;
            }
            chars[target] = (char) (chars[target] ^ (key ^ mask));
            index++;
            if (key != 0) {
              checkLength = true;
              break;
            }
            target = key;
          }
        }
      }
    }
    strings = decoded;
  }
}
