/*
 * Shows a region report as a three-column JTable inside a vertical box panel. The model from the
 * context is cast to RegionReport, and applyValue ignores the value it is given: it refills the
 * whole table from that report. readValue never returns null, falling back to a fresh ResultValue,
 * while defaultValue is null.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

class ResultTable extends BaseEditor<ResultValue> {
  private JTable table;

  public RegionReport getPanelModel() {
    return (RegionReport) getModel();
  }

  public ResultTable(ComponentContext p) {
    super(p);
  }

  @Override
  protected JComponent createComponent() {
    table = new JTable();
    // Column 0 gets an empty title; the other two titles are built from lookup entries, and
    // columns 1 and 2 are reconfigured further down.
    table.setModel(new ResultTableModel(this, new Object[][] {},
      new String[] { "", Localizer.translate(lookupStrings2[5])+lookupStrings2[4], Localizer.translate(lookupStrings2[3]) }));
        JPanel tablePanel = new JPanel();
        tablePanel.setPreferredSize(new Dimension(FormPanels2.innerPanelSize.width, 50));
        tablePanel.setMaximumSize(new Dimension(tablePanel.getPreferredSize()));
        tablePanel.setVisible(false);
        // This header is replaced later by the second setHeaderValue on column 1, which uses a
        // lookup entry without translation, so that later call decides what is shown.
        table.getColumnModel().getColumn(1).setHeaderValue(Localizer.translate(lookupStrings2[0]) + lookupStrings2[1] + LengthUnit.getCurrent().getSymbol() + "");
        DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();
        centerRenderer.setHorizontalAlignment(SwingConstants.CENTER);
        // The centered renderer applies only to columns whose model class is String; column 2 gets
        // its own right-aligned renderer below.
        table.setDefaultRenderer(String.class, centerRenderer);

        DefaultTableCellRenderer rightRenderer = new DefaultTableCellRenderer();
        rightRenderer.setHorizontalAlignment(SwingConstants.RIGHT);
        table.getColumnModel().getColumn(0).setPreferredWidth(23);
        table.getColumnModel().getColumn(1).setPreferredWidth(195);
        table.getColumnModel().getColumn(2).setPreferredWidth(61);
        table.getColumnModel().getColumn(2).setCellRenderer(rightRenderer);
        BorderLayout bl_tablePanel = new BorderLayout(0, 0);
        tablePanel.setBorder(BorderFactory.createEmptyBorder(FormPanels2.smallGap, FormPanels2.offset, 0, 0));
        tablePanel.setLayout(bl_tablePanel);
        tablePanel.add(new JScrollPane(table));
        table.getColumnModel().getColumn(1).setHeaderValue(lookupStrings2[2]);
        // Min, preferred and max width of zero keep column 2 in the model but give it no visible
        // width.
        table.getColumnModel().getColumn(2).setMinWidth(0);
        table.getColumnModel().getColumn(2).setPreferredWidth(0);
        table.getColumnModel().getColumn(2).setMaxWidth(0);

        JComponent p=new JPanel();
        p.setLayout(new BoxLayout(p,BoxLayout.Y_AXIS));
        // A Swing component has one parent, so adding the table here takes it out of the scroll
        // pane built above; the returned panel holds the table directly.
        p.add(table);

        new TableBinder(table, getPanelModel());
        // Fills the table once at creation; this direct call skips setValue and its updating
        // guard.
        applyValue(new ResultValue());


        return p;
  }

  @Override
  protected void applyValue(ResultValue value) {
    // getPanelModel casts getModel(), so a model that is not a RegionReport throws
    // ClassCastException here.
    FormPanels2.fillTableFromReport(getPanelModel(), table);
    table.revalidate();
  }

  @Override
  protected ResultValue readValue() {
    Object rawValue = getRawValue();

    // A null or foreign raw value yields a new empty ResultValue, so callers of get() never see
    // null.
    return (rawValue instanceof ResultValue)?
            (ResultValue)rawValue:
            new ResultValue();
  }

  @Override
  public ResultValue defaultValue() {
    // refresh() in BaseEditor passes this null to updateModel.
    return null;
  }
  static{
    String[] decoded = new String[6];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char partLength = '\u0012';
    int position = -1;
    nextPart:
    while (true) {
      int key = 9;
      position++;
      String part = data.substring(position, position + partLength);
      boolean secondData = false;
      while (true) {
        char[] chars = part.toCharArray();
        int index = 0;
        // a part of at most one character is decoded before the end check
        boolean checkEnd = chars.length > 1;
        while (true) {
          if (checkEnd && chars.length <= index)
            break;
          int mask;
          switch (index % 7) {
            case 0:
              mask = 101;
              break;
            case 1:
              mask = 59;
              break;
            case 2:
              mask = 90;
              break;
            case 3:
              mask = 6;
              break;
            case 4:
              mask = 115;
              break;
            case 5:
              mask = 74;
              break;
            default:
              mask = 118;
              break;
          }
          chars[index] = (char) (chars[index] ^ (key ^ mask));
          index++;
          checkEnd = true;
        }
        decoded[count++] = new String(chars).intern();
        if (secondData) {
          if ((position += partLength) < dataLength) {
            partLength = data.charAt(position);
          } else {
            break nextPart;
          }
        } else {
          if ((position += partLength) < dataLength) {
            partLength = data.charAt(position);
            continue nextPart;
          }
          data = "";
          dataLength = "".length();
          partLength = '\t';
          position = -1;
        }
        key = 120;
        position++;
        part = data.substring(position, position + partLength);
        secondData = true;
      }
    }
    // createComponent reads these entries for column titles; the static initializer runs when the
    // class loads, before any constructor.
    lookupStrings2=decoded;
  }
  private static final String[] lookupStrings2;
}
