package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

public class ResultsFrame2 extends JFrame implements KeyHandler, MouseListener
{
	private JPanel contentPanel;

	private JTextField searchField;

	private JTable table;

	private Session session = null;

	private Route route = null;

	private DefaultTableModel tableModel;

	private HashMap<String, Attendee> itemsByKey = new HashMap<String, Attendee>();

	private HashMap<String, Route> groupsByKey = new HashMap<String, Route>();

	/**
	 * Kept apart from labels. The static block sets it to null before decoding.
	 */
	private static String[] stringTable;

	private static final String[] labels;

	/* the labels are stored as two packed, xor-masked blocks; each chunk
	 * is preceded by a char holding the length of the next chunk.
	 */
	static
	{
		// Both blocks fill these 23 slots, so their chunks together may number at most 23.
		String[] decoded = new String[23];

		int count = 0;

		setStringTable(null);

		String packed = "";

		int packedLength = packed.length();

		// The first chunk's length. Each later length is the char just after the previous chunk,
		// which the next pos++ skips.
		int chunkLength = 11;

		int pos = -1;

		for(;;)
		{
			pos ++;
			// Each block decodes with its own seed.
			decoded[count ++] = decodeChunk(packed.substring(pos, pos + chunkLength), 25);
			pos += chunkLength;

			// Stops once pos reaches the block's end, so a block must end right after a chunk.
			if(pos >= packedLength) break;

			chunkLength = packed.charAt(pos);
		}

		packed = "";

		packedLength = packed.length();

		chunkLength = 9;

		pos = -1;

		for(;;)
		{
			pos ++;
			decoded[count ++] = decodeChunk(packed.substring(pos, pos + chunkLength), 6);
			pos += chunkLength;

			if(pos >= packedLength) break;

			chunkLength = packed.charAt(pos);
		}

		labels = decoded;
	}

	/**
	 * XORs each char with seed ^ key, the key cycling every 7 chars. Applying it twice restores
	 * the input.
	 */
	private static String decodeChunk(String chunk, int seed)
	{
		char[] ch = chunk.toCharArray();

		for(int j = 0;j < ch.length;j ++)
		{
			int key;

			switch(j % 7)
			{
				case 0: key = 36; break;
				case 1: key = 90; break;
				case 2: key = 19; break;
				case 3: key = 84; break;
				case 4: key = 51; break;
				case 5: key = 115; break;
				default: key = 75; break;
			}

			ch[j] ^= (seed ^ key);
		}

		return new String(ch).intern();
	}

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Queues the task on the event dispatch thread, as Swing requires.
		EventQueue.invokeLater(new NoOpRunnableTwo());
	}

	/**
	 * Get the current session
	 * @return The session
	 */
	public Session getSession()
	{
		return this.session;
	}

	/**
	 * Sets the session
	 * @param session The session to be set 
	 */
	public void setSession(Session session)
	{
		this.session = session;
	}

	/**
	 * Gets the items by key
	 * @return Hash map of attendees by key
	 */
	public HashMap<String, Attendee> getItemsByKey()
	{
		return this.itemsByKey;
	}

	public HashMap<String, Route> getGroupsByKey()
	{
		return this.groupsByKey;
	}

	/**
	 * Needs a session set first, since session starts null.
	 */
	public List<Route> getItems()
	{
		return this.session.getRoutes();
	}

	/**
	 * Create the frame.
	 */
	public ResultsFrame2(Session session, Route route) {
		// The indices below pick titles, texts and MigLayout constraints from this table.
		final String[] labels = ResultsFrame2.labels;
		setTitle(labels[1]);
		
		setAlwaysOnTop(true);
		
		setBounds(100, 100, 450, 300);
		
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		
		contentPanel.setLayout(new MigLayout("", labels[9], labels[15]));
		
		// Gets the session parameter before this.session is assigned below.
		this.addWindowFocusListener(new DetailWindowFocusListener(this, session));
		
		JPanel panel = new JPanel();
		contentPanel.add(panel, labels[10]);
		panel.setLayout(new MigLayout("", labels[2], labels[20]));
		
		this.session = session;	
		
		this.route = route;
				
		// route must be non-null, and its name heads the panel.
		panel.add(new JLabel(this.route.getName()), labels[16]);
		
		/* the scroll pane that will host the table of route steps. */
		JScrollPane scrollPane = new JScrollPane();
		contentPanel.add(scrollPane, labels[19]);
		
		// Replaces the EmptyBorder set above, so its 5-pixel padding no longer applies.
		contentPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
				"", TitledBorder.CENTER,
				TitledBorder.TOP,
				null, null));
		
		/* set the columns that the table contains. */		
		Object columnNames[] =
			{ 
				labels[22],
				labels[14],
				labels[8],
				labels[4],
				labels[5],
				labels[21],
				labels[7],
				labels[0],
		};
		
		// Column order must match each row built below: id, x, y, z, direction, action, duration,
		// description.
		tableModel = new ReadOnlyRowModel(this, null, columnNames);
			
		table = new PointTable(this, tableModel);
			
		/* iterate over each of the steps of this route. Each of them
		 * will be a row. We will pick the fields which are important to display
		 * and then add the row.
		 */
		Iterator<RouteStep> i = this.route.entries.iterator();
		
		while (i.hasNext())
		{
			RouteStep ri = i.next();
			
			final int id = ri.getId();
			
			final double x = ri.getPosition().x;
			final double y = ri.getPosition().y;
			final double z = ri.getPosition().z;
			
			final double direction = ri.getDirection();			
			
			final String action = ri.getAction();
			
			final long milliseconds = ri.getDuration();
			
			final String description = ri.getDescription();
			
			// direction is in radians and shown in degrees: π/2 gives 90.0.
			Object[] o = { id, x, y, z, (direction*180)/Math.PI, action, DurationFormatter.format(milliseconds), description};
					
			tableModel.addRow(o);					

		}
		
		/* add the table to the scroll pane */
		scrollPane.setViewportView(table);
		
		table.addMouseListener(new DetailPanelMouseListener(this));

		JPanel buttonPane = new JPanel();
		contentPanel.add(buttonPane, labels[6]);
		
		JButton ok = new JButton(labels[12]);
		// OK and Cancel both only hide the frame. Neither disposes it.
		ok.addActionListener( event -> this.setVisible(false) );
				
		buttonPane.setLayout(new MigLayout("", labels[18], labels[3]));	
		buttonPane.add(ok, labels[13]);
		
		JButton cancel = new JButton(labels[17]);
		cancel.addActionListener( event -> this.setVisible(false) );
		
		buttonPane.add(cancel, labels[11]);

		return;

	}

	@Override
	public void mouseClicked(MouseEvent e) {

		
	}

	@Override
	public void mouseEntered(MouseEvent arg0) {
		
	}

	@Override
	public void mouseExited(MouseEvent arg0) {
		
	}

	@Override
	public void mousePressed(MouseEvent arg0) {
		
	}

	@Override
	public void mouseReleased(MouseEvent arg0) {
		
	}

	@Override
	public boolean handleKey(KeyEvent arg0) {
		final int keyCode = arg0.getKeyCode();
		
		// Every key, Control included, is reported as handled.
		if(keyCode == KeyEvent.VK_CONTROL)
		{
			return true;
		}
		
		return true;
	}
	
	public static void setStringTable(String[] strings)
	{
		stringTable = strings;
	}

	public static String[] getStringTable()
	{
		return stringTable;
	}

}
