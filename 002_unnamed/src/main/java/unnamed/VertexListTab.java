package unnamed;

import geometry.Bounded;
import geometry.Point3f;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.List;
import java.util.function.IntFunction;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

import org.apache.logging.log4j.Logger;

public class VertexListTab extends CampaignTableBase
{
    protected VertexListTab(ComponentContext action)
    {
        super(action);
        if (action.getMode() != ValueType.VERTEX_LIST)
        {
            throw new IllegalArgumentException(messages3[0]);
        }
    }

    @Override
    protected JTable createTable()
    {
        JTable table = new JTable();
        String label = Localizer.get(messages3[3]);
        String unit = LengthUnit.current().getSymbol();
        String column2 = label + messages3[4] + unit + "";
        String column3 = Localizer.get(messages3[6]);
        Object[][] data = {};
        String[] headers = new String[] {
            "",
            column2,
            column3
        };
        table.setModel(new ResultTableModel(this, data, headers));
        DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();
        centerRenderer.setHorizontalAlignment(SwingConstants.CENTER);
        table.setDefaultRenderer(String.class, centerRenderer);
        DefaultTableCellRenderer rightRenderer = new DefaultTableCellRenderer();
        rightRenderer.setHorizontalAlignment(SwingConstants.RIGHT);
        TableColumnModel columnModel = table.getColumnModel();
        columnModel.getColumn(0).setPreferredWidth(23);
        columnModel.getColumn(1).setPreferredWidth(195);
        columnModel.getColumn(2).setPreferredWidth(61);
        columnModel.getColumn(2).setCellRenderer(rightRenderer);
        IntFunction function = this::getPointAt;
        String pivotSymbol = LengthUnit.PIVOT.getSymbol();
        String tooltipText = CollectionUtils.formatMessage(messages3[1], new Object[] { pivotSymbol });
        TableUtil.addTableMenu(table, function, tooltipText);
        ListSelectionModel selectionModel = table.getSelectionModel();
        selectionModel.addListSelectionListener(new RowSelectionListener(this, null, messages3[5], table));
        return table;
    }

    private Point3f getPointAt(int row)
    {
        Rectangle2 model = getModel2();
        float[] coords = model.getPosition(row, false);
        return CoordinateConverter.toPoint(coords);
    }

    private Rectangle2 getModel2()
    {
        return (Rectangle2) getModel();
    }

    @Override
    protected void refresh(DataSet source)
    {
        try
        {
            Rectangle2 model = getModel2();
            int currentIndex = model.getIndex();
            List items = model.getItems(false);
            AppContext3 context = AppContext3.getInstance();
            boolean includeLabel = model.isIncludeLast();
            AppServices services = model.getServices();
            fillTable(table, scrollPane, panel, context, items, includeLabel, currentIndex, services);
        }
        catch (Exception ex)
        {
            Logger logger = Log.logger;
            String trace = Log.stackTraceOf(ex);
            logger.error(messages3[2] + trace);
        }
    }

    public static float fillTable(JTable table, JScrollPane scrollPane, JPanel panel,
        AppContext3 context, List<Point3f> coordinates, boolean includeLast,
        int currentIndex, AppServices services)
    {
        boolean flag = FeatureFlags2.isEnabled();
        DefaultTableModel tableModel = (DefaultTableModel) table.getModel();
        if (CollectionUtils.isEmpty(coordinates))
        {
            return 0.0f;
        }
        else
        {
            int rowHeight = 20;
            int tableHeight = 34;
            String segmentText = CollectionUtils.format(0.0f);
            int coordCount = coordinates.size();
            // When the last point is included, the first segment is measured from it
            Point3f previousPoint = includeLast ? coordinates.get(coordCount - 1) : null;
            float totalLength = 0.0f;
            int lastRow = tableModel.getRowCount() - 1;

            // Without the flag the last row, where there is one, is removed before the row count is checked
            if (!flag && lastRow >= 0)
            {
                tableModel.removeRow(lastRow);
                lastRow--;
            }

            while (lastRow >= coordCount)
            {
                tableModel.removeRow(lastRow);
                lastRow--;
            }

            Camera defaultCamera = SelectionManager.getInstance().getCamera();

            for (int i = 0; i < coordCount; i++)
            {
                Point3f currentPoint = coordinates.get(i);
                if (currentPoint == null && flag)
                {
                    continue;
                }

                GameSettings settings = services.getSettings();
                String formattedValue = IconLoader2.format(currentPoint, settings, defaultCamera);
                String cleanValue = formattedValue.replace(" " + LengthUnit.current().getSymbol(), "");
                String indexText = String.valueOf(i + 1);

                if (previousPoint != null)
                {
                    float distance = (float) VectorMath.distance((Bounded) currentPoint, (Bounded) previousPoint);
                    totalLength += distance;
                    segmentText = CollectionUtils.format(distance, LengthUnit.METRE);
                }

                boolean newRow = tableModel.getRowCount() <= i;
                if (newRow)
                {
                    Object[] rowData = new Object[] { indexText, cleanValue, segmentText };
                    tableModel.addRow(rowData);
                }

                if (!newRow || !flag)
                {
                    tableModel.setValueAt(indexText, i, 0);
                    tableModel.setValueAt(cleanValue, i, 1);
                    tableModel.setValueAt(segmentText, i, 2);
                }

                previousPoint = currentPoint;
            }

            int visibleRows = coordinates.size();
            if (visibleRows > 5)
            {
                visibleRows = 5;
            }

            int newHeight = tableHeight + rowHeight * visibleRows;
            Rectangle bounds = panel.getBounds();
            panel.setPreferredSize(new Dimension(bounds.width, newHeight));
            panel.setBounds(bounds.x, bounds.y, bounds.width, newHeight);
            scrollPane.setBounds(bounds.x, bounds.y, bounds.width, newHeight);

            if (currentIndex >= 0 && currentIndex < coordinates.size())
            {
                table.setRowSelectionInterval(currentIndex, currentIndex);
                Rectangle cellRect = table.getCellRect(currentIndex, 0, true);
                cellRect.setLocation(cellRect.x, cellRect.y);
                table.scrollRectToVisible(cellRect);
            }

            panel.updateUI();
            return totalLength;
        }
    }

    @Override
    protected DataSet readValue()
    {
        Rectangle2 model = getModel2();
        if (model != null)
        {
            float[] values = model.getValues(false);
            return new DataSet(DataMode.FULL_LIST, values);
        }
        else
        {
            return null;
        }
    }

    private static final String[] messages3;

    // Decodes the packed message strings
    static
    {
        String[] decoded = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '/';
        int offset = -1;
        int key = 29;
        boolean lastPart = false;

        while (true)
        {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;

            do
            {
                int mask;
                switch (index % 7)
                {
                    case 0:
                        mask = 48;
                        break;
                    case 1:
                        mask = 7;
                        break;
                    case 2:
                        mask = 124;
                        break;
                    case 3:
                        mask = 17;
                        break;
                    case 4:
                        mask = 50;
                        break;
                    case 5:
                        mask = 61;
                        break;
                    default:
                        mask = 95;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            }
            while (index < chars.length);

            decoded[count++] = new String(chars).intern();
            offset += chunkLength;

            if (offset < packedLength)
            {
                chunkLength = packed.charAt(offset);
                continue;
            }

            if (lastPart)
            {
                break;
            }

            packed = "";
            packedLength = "".length();
            chunkLength = '\u0005';
            offset = -1;
            key = 81;
            lastPart = true;
        }

        messages3 = decoded;
    }
}
