package unnamed;

import geom.ComplexCoordinate;
import geom.Point33;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Collection;
import java.util.List;
import java.util.function.IntFunction;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import org.apache.logging.log4j.Logger;

/** The VertexListTable class presents the vertex list of an item in a table. */
public class VertexListTable extends ItemListTable {

    private static final String[] messages;
    static {
        // Decodes the message table; the texts are stored in two packed runs of length-prefixed parts.
        String[] decoded = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 5;
        int offset = -1;
        int key = 35;
        boolean secondRun = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 44;
                        break;
                    case 1:
                        mask = 11;
                        break;
                    case 2:
                        mask = 22;
                        break;
                    case 3:
                        mask = 77;
                        break;
                    case 4:
                        mask = 24;
                        break;
                    case 5:
                        mask = 39;
                        break;
                    default:
                        mask = 77;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += partLength;
            if (offset < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            if (secondRun) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = 18;
            offset = -1;
            key = 89;
            secondRun = true;
        }
        messages = decoded;
    }

    /** Constructs {@code VertexListTable} objects.
     * 
     * @param vertexList The item whose vertices are listed
     * @throws IllegalArgumentException Non-supported position type
     */
    protected VertexListTable(PositionItem vertexList) {
        super(vertexList);
        if (vertexList.getPositionType() != Position2.VERTEX_LIST) {
            throw new IllegalArgumentException(messages[6]);
        }
    }

    @Override
    protected JTable createTable() {
        JTable table = new JTable();
        String coordinateTitle = Messages2.getText(messages[1]);
        String unitSymbol = LengthUnit.current().getSymbol();
        String coordinateHeader = coordinateTitle + messages[3] + unitSymbol + "";
        String distanceHeader = Messages2.getText(messages[5]);
        String[] columnNames = new String[] {"", coordinateHeader, distanceHeader};
        table.setModel(new VertexTableModel(this, new Object[][] {}, columnNames));
        
        DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();
        centerRenderer.setHorizontalAlignment(SwingConstants.CENTER);
        table.setDefaultRenderer(String.class, centerRenderer);

        DefaultTableCellRenderer rightRenderer = new DefaultTableCellRenderer();
        rightRenderer.setHorizontalAlignment(SwingConstants.RIGHT);
        
        table.getColumnModel().getColumn(0).setPreferredWidth(23);
        table.getColumnModel().getColumn(1).setPreferredWidth(195);
        table.getColumnModel().getColumn(2).setPreferredWidth(61);
        table.getColumnModel().getColumn(2).setCellRenderer(rightRenderer);
        
        IntFunction<Point33> rowFunction = this::rowAt;
        String pivotSymbol = LengthUnit.PIVOT.getSymbol();
        String format = messages[4];
        String text = CollectionUtil.format(format, new Object[] {pivotSymbol});
        FlavorData.attach(table, rowFunction, text);

        table.getSelectionModel().addListSelectionListener(new RowSelectionListener(this, null, messages[0], table));
        
        return table;
    }
	
    /**
     * Returns the vertex shown in the given row.
     *
     * @param row The table row
     * @return The vertex of the row
     */
    private Point33 rowAt(int row) {
        ListOption textLine = getModel();
        return Points.toPoint(textLine.getVertex(row, false));
    }

    /**
     * Returns the listed item.
     *
     * @return The item as ListOption
     */
    private ListOption getModel() {
        return (ListOption) getItem();
    }

    @Override
    protected void fillModel(Selection2 selection) {
        try {
            ListOption vertexList = getModel();
            int editableRow = vertexList.getEditableRow();
            List coordinates = vertexList.getPoints(false);
            EventBus eventBus = vertexList.getEventBus();
            boolean hasSpeeds = vertexList.hasSpeeds();
            Account account = vertexList.getAccount();
            VertexListTable.fillTable(table, scrollPane, panel, eventBus, coordinates, hasSpeeds, editableRow, account);
        } catch (Exception e) {
            Logger logger = Log.logger;
            String trace = Log.describe(e);
            logger.error(messages[2] + trace);
        }
    }
        
    /**
     * Fills the vertex list table with the vertices from the vertexList.
     * 
     * @param table Vertex table UI component.
     * @param editp Scroll pane around the table.
     * @param surroundingPanel Panel holding the table.
     * @param eventBus Not used when filling the table.
     * @param coordinates Collection of line vertices.
     * @param hasSpeeds If true, the distance to the previous vertex is computed for each row, the first vertex being measured from the last one.
     * @param editableRow The row to select and scroll to; ignored when out of range.
     * @param account Supplies the format of the vertex text.
     * @return Sum of the distances between the vertices
     */
	public static float fillTable(JTable table, JScrollPane editp, JPanel surroundingPanel, EventBus eventBus, List<Point33> coordinates, boolean hasSpeeds, int editableRow, Account account) {
	    DefaultTableModel model = (DefaultTableModel)table.getModel();
        if (CollectionUtil.isEmpty((Collection) coordinates))
            return 0f;
		int basicRowHeight = 20;
        int tableHeaderHeight = 34;
        String speedString = CollectionUtil.formatDecimal(0f);
        
        // Get first vertex for distance calculation
        int count = coordinates.size();
        Point33 previous = hasSpeeds ? coordinates.get(count-1) : null;
        
        float lineLength = 0;

        // Remove surplus rows
        for (int d = model.getRowCount()-1; d >= count; d--)
            model.removeRow(d);

        Config config = AppContext.getInstance().getConfig();
        for (int i = 0 ; i < count ; i++)
        {
            Point33 vertex = coordinates.get(i);
            if (vertex == null)
                continue;
            String coordinateText = Painter.format(vertex, account.getCoordinateFormat(), config).replace(" " + LengthUnit.current().getSymbol(), "");
            String number = String.valueOf(i + 1);
            // Calculate distance to the previous vertex
            if (previous != null)
            {
                float distance = (float) VectorMath.distance((ComplexCoordinate)vertex, (ComplexCoordinate)previous);
                lineLength += distance;
                speedString = CollectionUtil.formatLength(distance, LengthUnit.METRE);
            }
            // Fill new or existing row
            if (model.getRowCount() <= i)
            {
                model.addRow(new Object[] {number, coordinateText, speedString});
            }
            else
            {
                model.setValueAt(number, i, 0);  // Number
                model.setValueAt(coordinateText, i, 1); // Coordinate
                model.setValueAt(speedString, i, 2); // Distance
            }
            previous = vertex;
        }
        
        // Fit display panel to number of lines
        int visibleRows = coordinates.size()>5 ? 5 : coordinates.size();
        int panelHeight = tableHeaderHeight + basicRowHeight*visibleRows;
        Rectangle bounds = surroundingPanel.getBounds();
        surroundingPanel.setPreferredSize(new Dimension(bounds.width, panelHeight));
        surroundingPanel.setBounds(bounds.x, bounds.y, bounds.width, panelHeight);
        editp.setBounds(bounds.x, bounds.y, bounds.width, panelHeight);
        
        if ((editableRow >= 0) && (editableRow < coordinates.size()))
        {
            table.setRowSelectionInterval(editableRow, editableRow);
            Rectangle cellRect = table.getCellRect(editableRow, 0, true);
            cellRect.setLocation(cellRect.x, cellRect.y);
            table.scrollRectToVisible(cellRect);
        }
        surroundingPanel.updateUI();
        return lineLength;
	}

    /**
     * Builds the item collection of full list.
     * 
     * @return The newly created {@code Selection2} object
     */
    @Override
    protected Selection2 buildFullList() {
        ListOption vertexListItem = getModel();
        if (vertexListItem == null)
            return null;
        return new Selection2(SelectionType.FULL_LIST, vertexListItem.getListItems(false));
    }
}
