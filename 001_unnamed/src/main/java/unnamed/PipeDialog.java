package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Dialog for specifying pipe properties.
 */
public class PipeDialog extends OptionDialog {
  /** Pipe angle editor. */
  private PickerEditor angleField;

  /** Pipe length editor. */
  private PickerEditor lengthField;

  /** Pipe diameter editor. */
  private PickerEditor diameterField;

  /** Starting pipe diameter (metres). */
  private float initialDiameter;

  /** Available pipe specifications. */
  private PipeSpec pipeSpec;

  /** Pipe type selector combo box. */
  private JComboBox<PipeOption> typeCombo;

  /** Empty selection option. */
  private PipeOption emptyOption = new PipeOption();

  // Decoded strings
  private static final String[] labels;

  static {
    // Decode the packed string table, first part then second part
    String[] decoded = new String[14];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\u000e';
    int index = -1;
    int key = 91;
    boolean secondPart = false;
    while (true) {
      index++;
      char[] chars = packed.substring(index, index + chunkLength).toCharArray();
      int pos = 0;
      do {
        int mask;
        switch (pos % 7) {
          case 0:
            mask = 119;
            break;
          case 1:
            mask = 127;
            break;
          case 2:
            mask = 98;
            break;
          case 3:
            mask = 124;
            break;
          case 4:
            mask = 100;
            break;
          case 5:
            mask = 104;
            break;
          default:
            mask = 86;
            break;
        }
        chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        pos++;
      } while (pos < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((index += chunkLength) < packedLength) {
        chunkLength = packed.charAt(index);
        continue;
      }
      if (secondPart) {
        labels = decoded;
        break;
      }
      packed = "";
      packedLength = "".length();
      chunkLength = '\u000e';
      index = -1;
      key = 122;
      secondPart = true;
    }
  }

  @Override
  public boolean isInputValid() {
    if ((angleField != null && angleField.getComponentValue() != null
        && lengthField != null && lengthField.getComponentValue() != null
        && diameterField != null && diameterField.getComponentValue() != null)
        || (selectedOption() != null && selectedOption().getPart() != null)) {
      return true;
    }
    return false;
  }

  /**
   * Return the selected pipe angle, if it is valid.
   */
  public float angleRadians() {
    return angleField.getComponentValue().to(AngleUnits.RADIAN).floatValue();
  }

  /**
   * Return the selected pipe length, if it is valid.
   */
  public float lengthMetres() {
    return lengthField.getComponentValue().to(LengthUnit.METRE).floatValue();
  }

  /**
   * Return the selected pipe diameter, if it is valid.
   */
  public float diameterMetres() {
    return diameterField.getComponentValue().to(LengthUnit.METRE).floatValue();
  }

  /**
   * Return the selected option, if any.
   */
  public PipeOption selectedOption() {
    if (typeCombo != null) {
      return (PipeOption) typeCombo.getSelectedItem();
    }
    return null;
  }

  @Override
  public String getIdentifier() {
    return labels[11];
  }

  public PipeDialog(JFrame parent, Messages messages, PipeSpec pipeSpec,
                    float diameterMetres) {
    super(parent, messages);
    this.pipeSpec = pipeSpec;
    this.initialDiameter = diameterMetres;
  }

  @Override
  protected void populate(Component parent, JPanel panel) {
    List<PipeOption> options = pipeSpec.getOptions();
    if (options != null) {
      List<PipeOption> opts2 = new LinkedList<>(options);
      opts2.add(0, emptyOption);
      typeCombo = new JComboBox<>(opts2.toArray(new PipeOption[0]));
      typeCombo.addActionListener(this);
    }
    // Pipe diameter
    diameterField = ComponentUtil.createEditor(ItemKind2.PIPE_DIAM,
        DateConfig.PIPE_DIAM.getQuantity(),
        DateConfig.PIPE_DIAM.getQuantity()
                                .convert(initialDiameter, LengthUnit.METRE),
        labels[6],
        new Messages(labels[5]));
    // Pipe angle
    angleField = ComponentUtil.createEditor(ItemKind2.ANGLE,
        DateConfig.ANGLE_GENERIC.getQuantity(),
        DateConfig.ANGLE_GENERIC.getQuantity().convert(45, AngleUnits.DEGREE),
        labels[7],
        new Messages(labels[8]));
    // Pipe length
    lengthField = ComponentUtil.createEditor(ItemKind2.LENGTH,
        DateConfig.LENGTH_GENERIC.getQuantity(),
        DateConfig.LENGTH_GENERIC.getQuantity().convert(1, LengthUnit.METRE),
        labels[9],
        new Messages(labels[2]));
    Dimension dims = parent != null ? parent.getSize() : new Dimension(0, 0);
    // Set size and location of dialog
    if (dims != null) {
      setLocationRelativeTo(parent);
      setBounds(dims.width / 2, dims.height / 2, 400, 200);
    }
    panel.setLayout(new MigLayout(labels[3], labels[13],
        labels[4]));
    // Add components to panel
    JComponent diamComp = diameterField.getComponent();
    JComponent angleComp = angleField.getComponent();
    JComponent lengthComp = lengthField.getComponent();
    if (diameterField instanceof PickerEditor) {
      diameterField.commitEdit();
    }
    if (angleField instanceof PickerEditor) {
      angleField.commitEdit();
    }
    if (lengthField instanceof PickerEditor) {
      lengthField.commitEdit();
    }
    // Option selector
    if (typeCombo != null) {
      panel.add(typeCombo, labels[1]);
    }
    panel.add(diamComp, labels[10]);
    panel.add(angleComp, labels[0]);
    panel.add(lengthComp, labels[12]);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    String override = Environment.getMarker();
    if (e.getSource() == typeCombo) {
      PipeOption option = selectedOption();
      boolean premade = option != null && option.getPart() != null;
      // Hide angle and length fields when the selected option has a part
      angleField.getComponent().setVisible(!premade);
      lengthField.getComponent().setVisible(!premade);
      if (override == null) {
        return;
      }
    }
    super.actionPerformed(e);
  }
}
