/*
 * Builds a Swing window for creating or editing one route (an Entry) of a Document4. The window
 * has a name field, a form that appends waypoints as measurements, a table listing them, and OK,
 * cancel and help buttons. All of this is wired up in the constructor. The add handler writes each
 * new measurement to the route and to the table model at once. The OK handler stores the name,
 * calls update and, for a new route, adds it to the document. Labels, titles, layout constraints
 * and column headers are read from the static table S, filled once when the class loads.
 */
package unnamed;

import geometry2.DoublePoint3;
import geometry2.DoubleVector3;
import geometry2.FloatVector3;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

public class EntryEditor extends JFrame implements KeyFilter2, MouseListener {

	/**
	 * Shared by all instances and read at fixed positions, so the order of decoded entries must
	 * not change.
	 */
	private static final String[] S;
	static {
		// decodes the packed string table; two blocks, each with its own key
		String[] strings = new String[95];
		// sn counts filled slots, s holds the current packed block, sl its length, sk the length
		// of the next entry, si the read position and sc the block's XOR constant.
		int sn = 0;
		String s = "";
		int sl = s.length();
		int sk = 18;
		int si = -1;
		int sc = 12;
		while (true) {
			si++;
			char[] sa = s.substring(si, si + sk).toCharArray();
			int sg = 0;
			do {
				// Each character is XORed with a key value picked by its position modulo 7 and
				// then with the block constant sc, so equal packed characters decode differently
				// at different positions.
				sa[sg] ^= sg%7 == 0 ? 109 : sg%7 == 1 ? 2 : sg%7 == 2 ? 57 :
					sg%7 == 3 ? 107 : sg%7 == 4 ? 1 : sg%7 == 5 ? 60 : 22;
				sa[sg] ^= sc;
				sg++;
			}
			while (sg < sa.length);
			strings[sn++] = new String(sa).intern();
			si += sk;
			if (si < sl) {
				// The character right after an entry gives the length of the following entry; the
				// si++ at the top of the loop then skips over it.
				sk = s.charAt(si);
			} else if (sc == 12) {
				s = "";
				sl = s.length();
				sk = 15;
				si = -1;
				sc = 30;
			} else {
				break;
			}
		}
		S = strings;
	}

	public static void main(String[] args) {
		// The startup runnable is queued on the event dispatch thread instead of being run on the
		// calling thread.
		EventQueue.invokeLater(new IdleRunnable());
	}
	
	private Document4 document = null;	// contains the set of routes
	/**
	 * The route being edited; the constructor replaces null with a fresh entry from the document.
	 */
	Entry route = null;
	DefaultTableModel tableModel;
	JTable table;
	public Document4 getDocument() { return document; }
	public void setDocument(Document4 document) { this.document = document; }
	public List<Entry> getRoutes() { return document.getEntries(); }
	private JPanel contentPanel;
	private JTextField nameField;
	/**
	 * Maps each column header text to its column position, e.g. the first header to 0 and the
	 * eighth to 7.
	 */
	HashMap<String, Integer> columnIndexes = new HashMap<String, Integer>();
	public EntryEditor(
		final Document4 document,
	    final Entry route
	) {
		super();
	    int[] selectedRowIndices = ResultsFrame.getCachedIndices();
	    			
		this.document = document;
		this.route = route;
		this.setAlwaysOnTop(true);
		// The parameter route keeps its original value; later checks of route == null (titles, the
		// OK handler) use it to tell a new route from an edited one, while this.route is the
		// object actually changed.
		if (this.route == null) {
			this.route = document.createEntry();
		}
		
		String title = route == null ? S[86] : S[34];		    
		setTitle(title + S[94]);
		setBounds(100, 100, 450, 300);
		setPreferredSize(new Dimension(500, 700));
		
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
        // Named reference to the frame, passed to the table model, table, click listener and
        // confirm dialog.
        final EntryEditor thisEditor = this;
        contentPanel.setLayout(new MigLayout("", S[32], S[80]));
		addWindowFocusListener(new WindowFocusForwarder2(this, document));
		
		{
			// The panel for the route information
			JPanel inputPanel = new JPanel();
			inputPanel.setLayout(new MigLayout("", S[66], S[26]));
		    inputPanel.setBorder(new TitledBorder(new EtchedBorder
		    	(EtchedBorder.LOWERED, Color.DARK_GRAY, null)
		    , S[50]
		    , TitledBorder.LEFT, TitledBorder.TOP, null, null));
		    
		    // The panel for the waypoint entries
		    JPanel entryPanel = new JPanel();
		    entryPanel.setLayout(new MigLayout("", S[66], S[36]));
		    entryPanel.setBorder(new TitledBorder(new EtchedBorder
		    	(EtchedBorder.LOWERED, Color.DARK_GRAY, null)
		    , S[16]
		    , TitledBorder.LEFT, TitledBorder.TOP, null, null));
		        
			contentPanel.add(inputPanel, S[75]);
			contentPanel.add(entryPanel, S[21]);
			
			// The entry for the path name
			inputPanel.add(new JLabel(S[73]), S[81]);
			// Only the text is edited here; the name is copied to the route when OK is pressed.
			final JTextField txtRouteID = new JTextField();
			txtRouteID.setText(this.route.getName());
			txtRouteID.setColumns(10);
			inputPanel.add(txtRouteID, S[65]);
			
			{
				// The entries for the waypoint
				entryPanel.add(new JLabel(S[1]), S[81]);
				// the waypoint coordinates
				final JTextField txtCoordsX = new JTextField();
				txtCoordsX.setText("");
				txtCoordsX.setColumns(10);
				entryPanel.add(txtCoordsX, S[39]);
				JTextField txtCoordsY = new JTextField();
				txtCoordsY.setText("");
				txtCoordsY.setColumns(10);
				entryPanel.add(txtCoordsY, S[37]);
				JTextField txtCoordsZ = new JTextField();
				txtCoordsZ.setText("");
				txtCoordsZ.setColumns(10);
				entryPanel.add(txtCoordsZ, S[20]);
				
				entryPanel.add(new JLabel(S[4]), S[83]);
				JTextField txtAngle = new JTextField();
				txtAngle.setText("");
				txtAngle.setColumns(10);
				entryPanel.add(txtAngle, S[70]);
				
				// The combo box for the operation type
				String[] operationTypes = { "", "", "" };
				final JComboBox comboBox = new JComboBox(operationTypes);
				entryPanel.add(comboBox, S[10]);
				
				// control point offset coordinates
				entryPanel.add(new JLabel(S[67]), S[71]);
				final JTextField txtCtOffsetX = new JTextField();
				txtCtOffsetX.setText("");
				txtCtOffsetX.setColumns(10);
				entryPanel.add(txtCtOffsetX, S[62]);
				JTextField txtCtOffsetY = new JTextField();
				txtCtOffsetY.setText("");
				txtCtOffsetY.setColumns(10);
				entryPanel.add(txtCtOffsetY, S[40]);
				JTextField txtCtOffsetZ = new JTextField();
				txtCtOffsetZ.setText("");
				txtCtOffsetZ.setColumns(10);
				entryPanel.add(txtCtOffsetZ, S[13]);

				// Duration text entry and units selector 
				entryPanel.add(new JLabel(S[56]), S[87]);
				final JTextField txtDuration = new JTextField();
				txtDuration.setText("");
				txtDuration.setColumns(10);
				entryPanel.add(txtDuration, S[64]);
				final JComboBox comboUnits = new JComboBox(LengthUnit2.values());
				// Duration is typed as a number plus a unit; the unit returns to SECONDS after
				// each added waypoint.
				comboUnits.setSelectedItem(LengthUnit2.SECONDS);
				entryPanel.add(comboUnits, S[17]);
				
				entryPanel.add(new JLabel(S[7]), S[43]);
				final JTextField txtNote = new JTextField();
				txtNote.setText("");
				txtNote.setColumns(10);
				entryPanel.add(txtNote, S[22]);
				
				JButton btnAddWaypoint = new JButton(S[82]);
				btnAddWaypoint.addActionListener(actionEvent -> {
					// Add a waypoint to the route
					int nextWaypointID = tableModel.getRowCount() + 1;
					// Double.parseDouble throws NumberFormatException on blank or non-numeric
					// text, so a bad field ends the handler before anything is added and leaves
					// the typed values in place.
					double x = Double.parseDouble(txtCoordsX.getText());
					double y = Double.parseDouble(txtCoordsY.getText());
					double z = Double.parseDouble(txtCoordsZ.getText());
					DoublePoint3 coords = Coords.fromDisplay(x, y, z);
					// parse control point offset coords
					String offsetX = txtCtOffsetX.getText();
					String offsetY = txtCtOffsetY.getText();
					String offsetZ = txtCtOffsetZ.getText();
					DoubleVector3 controlPointOffset = Coords.toOffset(Double.parseDouble(offsetX), Double.parseDouble(offsetY), Double.parseDouble(offsetZ));
					// parse bearing angle
					double angle = Double.parseDouble(txtAngle.getText());
					// The bearing is typed in degrees and stored in radians as a float: 90 becomes
					// about 1.5708.
					float radians = (float)(angle * Math.PI / 180.0);
					String operationType = (String)comboBox.getSelectedItem();
					double durValue = Double.parseDouble(txtDuration.getText());
					LengthUnit2 unit = (LengthUnit2)comboUnits.getSelectedItem();
					// The converted duration is cast to long, dropping any fraction.
					long duration = (long)LengthUnit2.convert(Double.valueOf(durValue), unit);
					String note = txtNote.getText();
			    	// The measurement goes onto the route immediately, before OK; cancelling later
			    	// only hides the window and does not remove it.
			    	this.route.addMeasurement(nextWaypointID, new FloatVector3(coords), radians, operationType, duration, note);
					// The row shows the coordinates and angle as typed, not the converted values
					// stored in the route.
					Object[] entryRow = { nextWaypointID, x, y, z, angle, operationType, DurationFormat.formatDuration(duration), note };
					tableModel.addRow(entryRow);
					// clear the text fields
					txtCoordsX.setText("");
					txtCoordsY.setText("");
					txtCoordsZ.setText("");
					txtAngle.setText("");
					comboBox.setSelectedItem("");
					txtDuration.setText("");
					comboUnits.setSelectedItem(LengthUnit2.SECONDS);
					txtNote.setText("");
				});
				entryPanel.add(btnAddWaypoint, S[0]);
				entryPanel.add(new JSeparator(), S[38]);
				entryPanel.add(new JSeparator(), S[57]);
			}

		    // The panel for the waypoint list
		    JPanel listPanel = new JPanel();
		    JScrollPane scrollPane = new JScrollPane();
		    listPanel.setLayout(new MigLayout("", S[66], S[36]));
		    listPanel.setBorder(new TitledBorder(new EtchedBorder
		    	(EtchedBorder.LOWERED, Color.DARK_GRAY, null)
		    , S[76]
		    , TitledBorder.LEFT, TitledBorder.TOP, null, null));
		    listPanel.add(scrollPane, S[9]);
		    contentPanel.add(listPanel, S[61]);

			{
				// Column headers, indexed by name
				Object[] headers = { S[33], S[2], S[19], S[12], S[92], S[47], S[41], S[5] };
				if (selectedRowIndices != null) {
					ErrorUtil.log("");
				}
			    for (int i = 0; i < headers.length; i++) {
				    columnIndexes.put(headers[i].toString(), i);
			    }
			    // The model starts with no rows; the loop below and the add handler fill it.
			    tableModel = new EditableTableModel(thisEditor, null, headers);
			    
			    // Load the waypoints
			    if (this.route.getMeasurements().size() > 0) {
					Iterator entries = this.route.getMeasurements().iterator();
				    while (entries.hasNext()) {
			    		Measurement attrib = (Measurement) entries.next();
			    		// Stored positions go back to display coordinates and radians back to
			    		// degrees, e.g. 1.5708 shows as about 90, matching what the add handler
			    		// shows for a new row.
			    		DoublePoint3 coords = Coords.toDisplay(attrib.getPosition().x, attrib.getPosition().y, attrib.getPosition().z);
			    		String opType = attrib.getType();
			    		double angle = attrib.getAngle();
			    		Object[] entryRow = {
			    			attrib.getId(),
			    			coords.x, coords.y, coords.z,
			    			angle * 180.0 / Math.PI,
			    			opType,
			    			DurationFormat.formatDuration(attrib.getDuration()),
			    			attrib.getNote()
			    		};
						tableModel.addRow(entryRow);
					}
				}
			}
		    // The table is created only after every stored row is in the model.
		    table = new RouteTable(thisEditor, tableModel);
		    scrollPane.setViewportView(table);
		    table.addMouseListener(new TableCellClickListener(thisEditor));

			{
				JPanel buttonPanel = new JPanel();
				contentPanel.add(buttonPanel, S[45]);
				{
					String title1 = route == null ? S[72] : S[49];
					JButton okButton = new JButton(title1);
					okButton.addActionListener(actionEvent -> {
						int[] cachedIndices = ResultsFrame.getCachedIndices();
						// An empty route needs confirmation: No returns and leaves the window
						// open, while Yes or closing the dialog (CLOSED_OPTION, not NO_OPTION)
						// goes on to save.
						if (this.route.getMeasurements().size() == 0) {
							String title2 = route == null ? S[88] : S[84];
				        	if (JOptionPane.showConfirmDialog(thisEditor,
				        		S[91] +
				        		title2 + S[93]
			        		,
			        			(route == null ? S[69] : S[42]) +
				        		S[44],
			        		JOptionPane.YES_NO_OPTION)
				        			== JOptionPane.NO_OPTION
				        	) {
								return;
							}
					    }
						// the ID field could have changed
						this.route.setName(txtRouteID.getText());
						this.route.update();
						// A new route is added only when the document has an entry list, and
						// selected only if cached indices existed when OK was pressed; an edited
						// route is always selected.
						if (route == null) {
							// a new route is added to the document
							if (getRoutes() != null) {
					        	document.addEntry(this.route);
					        	
					        	// and then updated
					        	if (cachedIndices != null) {
						        	this.document.selectEntry(this.route);
					        	}
					        }
						} else {
							this.document.selectEntry(this.route);
						}
						// The frame is hidden, not disposed.
						thisEditor.setVisible(false);
					});
					buttonPanel.setLayout(new MigLayout("", S[90], S[54]));
					buttonPanel.add(okButton, S[77]);
				}
				{
					JButton btn = new JButton(S[55]);
					// Cancel hides the window without storing the name or adding a new route to
					// the document.
					btn.addActionListener(actionEvent -> {
						thisEditor.setVisible(false);
					});
					buttonPanel.add(btn, S[24]);
				}
				String tooltip = null;
				String normalIcon = S[27];
				String selectedIcon = normalIcon;
				String pressedIcon = normalIcon;
				String disabledIcon = normalIcon;
				String rolloverIcon = null;
				String toggleLabel = S[51];
				// The help button carries the text from buildHelpText and no tooltip text.
				Messages msgRoot = new Messages(tooltip, buildHelpText());
				EntryHelpAction changeListener = new EntryHelpAction(this, "");
				JButton btn = ButtonFactory.createButton(null, normalIcon,
					selectedIcon, pressedIcon, disabledIcon,
					toggleLabel, rolloverIcon, changeListener, msgRoot, 32);
				btn.setSelected(false);
				buttonPanel.add(btn, S[58]);
			}
		}
	}

	/**
	 * Concatenates table entries in a fixed order; the S[6] and S[30] pieces wrap the insert and
	 * are added only when the insert is non-null, and S[59] is reused three times.
	 */
	public String buildHelpText() {
		String insert = S[23];
		String header = S[85] + S[29];
		if (insert != null) {
			header += S[6] + insert + S[30];
		}
		String text = header;
		text += S[14];
		text += S[89];
		text += S[3];
		text += S[18];
		text += S[52];
		text += S[28];
		text += S[53];
		text += S[59];
		text += S[60];
		text += S[63];
		text += S[48];
		text += S[68];
		text += S[59];
		text += S[25];
		text += S[8];
		text += S[35];
		text += S[78];
		text += S[74];
		text += S[79];
		text += S[11];
		text += S[46];
		text += S[59];
		text += S[15];
		text += S[31];
		return text;
	}

	@Override
	public boolean accepts(KeyEvent e) {
		// Every key code yields true; the VK_CONTROL case falls into the default.
		switch (e.getKeyCode()) {
		case KeyEvent.VK_CONTROL:
		default:
			return true;
		}
	}

	/**
	 * These MouseListener callbacks do nothing; table clicks go to the TableCellClickListener
	 * added in the constructor.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}
}
