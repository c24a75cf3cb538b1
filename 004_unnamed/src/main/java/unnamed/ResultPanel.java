package unnamed;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.table.DefaultTableModel;

public class ResultPanel extends JPanel implements TaskEventListener, MessageListener {
	private DefaultTableModel tableModel = new DefaultTableModel();
	private ResultTable3 table = new ResultTable3();
	private AppContext4 context = null; 
	private String[] columnNames = null;
	private String[] fieldPaths = null;
	private boolean[] required = null;
	private TaskScheduler presenter = null;
	ArrayList<Integer> renderColumns = new ArrayList<>();
	PropertyBag buttons = new PropertyBag();
	private PropertyBag spareMap = new PropertyBag();
	PropertyBag panels = new PropertyBag();

	/**
	 * @return the tableModel
	 */
	public DefaultTableModel getTableModel() {
		return tableModel;
	}

	/**
	 * @return the table
	 */
	public ResultTable3 getTable() {
		return table;
	}

	/**
	 * Create a result panel.
	 * 
	 * This class assists in binding the backgroundtask class attributes and
	 * its corresponding GUI elements when needed.
	 * 
	 * Each mapping definition is split into key/value pairs; a key selects the
	 * column title, the attribute path of the column, or whether the column is
	 * required to be filled before a task is listed.
	 * 
	 * @param context			application active context
	 * @param mapDefinitions	a list of attribute mappings in a delimited format
	 * @param buttonMap			an object containing a propertybag map of button captions and buttons to assist the class in binding events
	 */
	public ResultPanel(AppContext4 context, String[] mapDefinitions, PropertyBag buttonMap) {
		
		// keep the application context
		this.context = context;
		
		// add a column for the icon in the first place
		columnNames = new String[mapDefinitions.length + 1];
		columnNames[0] = labels[14];
		renderColumns = new ArrayList<>();
		
		// prepare an array to hold the control mapping
		fieldPaths = new String[mapDefinitions.length  + 1];
		fieldPaths[0] = "";
		
		// initialize the array with empty strings
		for (int i = 1; i < fieldPaths.length; i++) {
			fieldPaths[i] = "";
		}
		// prepare an array of required flags
		required = new boolean[mapDefinitions.length + 1];
		required[0] = false;
		
		// set the default value to false
		for (int i = 1; i < required.length; i++) {

			// set the default to false
			required[i] = false;
		}

		// extract each mapping
		for (int i = 0; i < mapDefinitions.length; i++) {
			
			// extract the map for this index
			String[] control = mapDefinitions[i].trim().split(""); 
			
			// go through each key/value pair
			for (int k = 0; k < control.length; k++) { 

				// split the pair into key and value
				String[] part = control[k].trim().split("");
				
				// if no control, go to next entry
				if (part.length != 2) continue;
				
				// extract the key as well as the control name
				String key = part[0].trim(); 
				String value = part[1].trim();
				
				// switch the key
				if (key.equals(labels[2])) {
					columnNames[i+1] = value;
				} else if (key.equals(labels[8])) {
					fieldPaths[i+1] = value;
					if (fieldPaths[i+1].equals(labels[13])) {
						renderColumns.add(Integer.valueOf(i + 1));
					}
				} else if (key.equals(labels[0])) {
					// find out whether this control is needed to pass the validation
					if (value.equalsIgnoreCase(labels[10])) {
						required[i + 1] = true;
					}
				}
			}
		}
		
		// set the table
		table.setColumnNames(columnNames);
		
		// create a model on which we refresh our table with...
		tableModel = table.getTableModel();
		
		// setup the column properties of the table
		int[] w = {0};
		table.setModel(tableModel);
		table.hideColumns(w);
		
		// attach a progress renderer to each progress column
		for (Integer column : renderColumns) {

			// create the renderer
			ProgressCellRenderer renderer = new ProgressCellRenderer(this);
			
			// register a progresscell renderer for displaying an active bar
			table.getColumnModel().getColumn(column).setCellRenderer(renderer);
			
		}

		// initialize the button propertybag
		buttons = new PropertyBag();

		// if there's a button map defined
		if (buttonMap != null) {

			// loop through our button Map
			for (int i = 0; i < buttonMap.size(); i++) {
				
				String label = (String)buttonMap.getKey(i);
				JButton button = (JButton)buttonMap.get(label);
				
				// if there's no such button then go to the next one
				if (button == null) continue;
				
				// loop through columns to bind this button to
				for (int k = 0; k < columnNames.length -1; k++) {
					
					// if this is the same column name then...
					if (columnNames[k+1].equals(label)) {

						// attach a button renderer onto this column
						ButtonCellRenderer renderer = new ButtonCellRenderer(this);
						table.getColumnModel().getColumn(k+1).setCellRenderer(renderer);

						// remember the button for this column
						buttons.put(Integer.valueOf(k+1), button);
						break;
					}
				}
			}
		}
			
		// make the table visible
		table.setVisible(true);

		// finally, attach the table
		this.add(table);
		
		// and make the result visible to the UI
		this.setVisible(true);
		
	}

	/**
	 * Make a link between this resultset and a job scheduler presenter
	 * and pass the corresponding objects to the result table
	 * 
	 * @param	presenter		an active job scheduler object
	 */
	public void populate(TaskScheduler presenter) {

		// start listening to taskScheduler events
		this.presenter = presenter;
		this.presenter.addListener(this);
		
		// first, clear the current result table
		for (int i = this.tableModel.getRowCount() - 1; i >= 0; i--) {

			// clear all existing rows
			this.tableModel.removeRow(i);
		}

		// clear all stored components
		this.panels = new PropertyBag();
		
		// grab the list of backgroundtasks in the presenter and populate the table
		for (Iterator iterator = this.presenter.getTasks().iterator(); iterator.hasNext();) {
			
			// cast this onto a task object
			BackgroundTask2 job = (BackgroundTask2)iterator.next();
			
			// initialize the status of this task as passing
			boolean status = true;
			
			// make an object to hold these fields
			Object[] row = new Object[this.fieldPaths.length];
			
			// put a reference to the object into the first column
 			row[0] = job;
			
			// now extract attributes one by one
			for (int i = 1; i < this.fieldPaths.length; i++) {

				// declare an attribute resolver object with the fieldpath
				AttributeResolver map = new AttributeResolver(this.fieldPaths[i], job);
				
				try {
					
					// grab the value from the attribute resolve
					row[i] = map.resolve();
					
					// if the required flag is set for this value
					if (this.required[i]) {
						
						// if the value is null, set status to false
						if (row[i] == null || row[i].toString().equals("")) {
							status = false;
						}
					}
					
				} catch (Exception e) {
					
					// set the status to false
					status = false;
					
					// log this situation
					Log.logger.error(this.fieldPaths[i] + labels[11] + job.getName());
				}
				
			}
			
			// if status is still true, register this object onto the table as a table row
			if (status) {
				
				// now add this row into our current table row
				this.tableModel.addRow(row);
				
				// if there's a component to render, create the panel
				for (Integer column: this.renderColumns) {

					// create a new progress panel
					ProgressPanel proog = new ProgressPanel();

					proog.setOpaque(true);
					proog.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));

					// store the panel into the collection
					this.panels.put(job.getName() + "" + column, proog);
				}
			}
			
			// listen for BackgroundTask2 events
			job.addListener(this);
		}
	}
	
	/**
	 * Refresh the contents of this result table for a specific row
	 * 
	 * @param row
	 */
	private void refreshRow(int row) {

		// grab the BackgroundTask2 object of this row
		BackgroundTask2 job = (BackgroundTask2)this.tableModel.getValueAt(row, 0);
		
		// now extract attributes one by one
		for (int i = 1; i < this.fieldPaths.length; i++) {

			// declare an attribute resolver object with the fieldpath
			AttributeResolver map = new AttributeResolver(this.fieldPaths[i], job);
			
			try {
					
				// grab the value from the attribute resolve
				this.tableModel.setValueAt(map.resolve(),row,i);
					
			} catch (Exception e) {
					
				// log this situation
				Log.logger.error(this.fieldPaths[i] + labels[21] + job.getName());
			}
				
		}		
		
	}

	/**
	 * Main program for testing the panel with generated tasks
	 * 
	 * @param args
	 */
	public static void main(String args[]) {


		long testSeed = 553819060L;
		int taskDurationLoc = 10000;
		int taskDurationVar = 1000;
		int taskMaxConcurrent = 4;
		
		// assign random seed
		long seed = testSeed;
		ArrayList<String> pools = new ArrayList<>();
		
		// set the pool definition
		for (int i = 1; i <= groupCount; i++) {
			
			// set the pool definition
			pools.add(labels[5] + i);
		}
		
		// prepare to create job templates
		ArrayList<BackgroundTask2> tasks = new ArrayList<>();
	
		// prepare a random object
		Random rn = new Random(seed);
		
		// add testing tasks to the job list
		for (int x = 0; x < pools.size(); x++) {

			// grab the pool name
			String thread = pools.get(x);
			
			// choose the corresponding pool name
			String nextThread = null;

			// make sure the next Thread is valid
			if (x < pools.size() - 1) {
				
				int index = rn.nextInt(pools.size() - x - 1);
				index = Math.max(1, index);
				nextThread = pools.get(x + index);
				
			}

			// set the default jobs per thread counted
			int taskPerGroup = minPerGroup + rn.nextInt(maxPerGroup - minPerGroup);
			
			// set the number of jobs
			for (int y = 0; y < taskPerGroup; y++) {

				// select the task duration
				int duration = rn.nextInt(100) + 1;
				
				int priority = 10 * (rn.nextInt(maxValue - minValue) + minValue);

				// build the task title
				String title = labels[12] + (y+ 1) + labels[4] + thread + labels[15];

				// create a job template
				BackgroundTask2 j = new BackgroundTask2(null, duration, priority, null, 0);
				
				// update these fields
				if (nextThread != null) {
					title += nextThread + "";
				} else {
					title += labels[18];
				}
				
				// update title
				j.setTitle(title);
				
				// set pool and thread of execution
				j.setPool(thread);
				j.setNextPool(nextThread);
				
				// add to list
				tasks.add(j);
			}
		}
		
		final TaskScheduler presenter = new TaskScheduler(tasks, pools, taskMaxConcurrent);

		// start the UI on the event dispatch thread
		EventQueue.invokeLater(new SchedulerWindow(presenter));
				
	}
	
	/**
	 * When a taskItem is updated
	 */
	@Override
	public void onResume(JobEvent e) {

		// grab the backgroundTask from this event
		BackgroundTask2 task = (BackgroundTask2)e.getProperties().get(labels[3]);
		
		// if there's no task then don't bother with this event
		if (task == null) return;

	    // if there aren't any render columns then also don't waste time
		if (this.renderColumns.size() == 0) return;
	    
	    // find the associated render column
	    int rowIndex = -1;
	    
	    for (int i = 0, count = this.tableModel.getRowCount(); i < count; i++) {
	    	
	    	// extract the basic info
	    	Object extracted = this.tableModel.getValueAt(i, 0);
	    	
	    	if (extracted == task) {
	    		rowIndex = i;
	    		break;
	    	}
	    }
	    
	    // if there's no modelIndex then don't carry on
	    if (rowIndex == -1) return;
	    
	    // for each row of this 
	    for (Iterator<Integer> iterator = this.renderColumns.iterator(); iterator.hasNext();) {
			
	    	// grab the index from this job
			int columnIndex = iterator.next().intValue();
			
			// refresh the value
			this.tableModel.setValueAt(task.getProgressValue(), rowIndex, columnIndex);
		}
	}

	/**
	 * Refresh the row of the task carried by this event
	 */
	@Override
	public void onError(JobEvent e) {
		
		BackgroundTask2 task = (BackgroundTask2)e.getProperties().get(labels[1]);

		// if there's no task then we have an invalid data passing through
		if (task == null) {
			return;
		}
		
	    // find the associated render column
	    int rowIndex = -1;
	    
	    for (int i = 0, count = this.tableModel.getRowCount(); i < count; i++) {
	    	
	    	// extract the basic info
	    	Object extracted = this.tableModel.getValueAt(i, 0);

	    	// if the extraction is correct, then update this object
	    	if (extracted == task) {
	    		
				rowIndex = i;
				break;
	    	}

		}
		
	    // if we can't find a suitable row index, do not proceed
	    if (rowIndex == -1) return;

		// refresh our row
		this.refreshRow(rowIndex);
		
		
	}
	
	/**
	 * Refresh the row of the task carried by this event
	 */
	@Override
	public void onCancel(JobEvent e) {
		
		// grab the backgroundTask Flags for this event
		BackgroundTask2 task = (BackgroundTask2)e.getProperties().get(labels[3]);

		// if there's no task then we have an invalid data passing through
		if (task == null) {
			return;
		}
		
	    // find the associated render column
	    int rowIndex = -1;
	    
	    for (int i = 0, count = this.tableModel.getRowCount(); i < count; i++) {
	    	
	    	// extract the basic info
	    	Object extracted = this.tableModel.getValueAt(i, 0);

	    	// if the extraction is correct, then update this object
	    	if (extracted == task) {
				rowIndex = i;
				break;
	    	}

		}
		
	    // if we can't find a suitable row index, do not proceed
	    if (rowIndex == -1) return;

		// refresh our row
		this.refreshRow(rowIndex);
		
	}
	
	/**
	 * When a task item event is finished
	 */
	@Override
	public void onDone(JobEvent e) {
		
		// grab the BackgroundTask from this job
		BackgroundTask2 task = (BackgroundTask2)e.getProperties().get(labels[3]);

		// if there's no task, then don't bother proceeding
		if (task == null) {
			return;
		}
		
		// if task has not been cancelled
		if (!task.isCancelled()) {

			// this event is finished
			Log.logger.debug(task.getName() + labels[22]);
		}
	}
	
	/**
	 * When a task item starts processing
	 */
	@Override
	public void onStart(JobEvent e) {
		
		// grab the task from this event
		BackgroundTask2 task = (BackgroundTask2)e.getProperties().get(labels[3]);

		// if there's no task then we have an invalid data passing through
		if (task == null) {
			return;
		}
		
		// log this event
		Log.logger.debug(task.getName() + labels[9]);
	}
	
	/**
	 * When a tasKItem gets paused temporarily
	 */
	@Override
	public void onPause(JobEvent e) {

		// grab the backgroundtaskflags
		BackgroundTask2 task = (BackgroundTask2)e.getProperties().get(labels[3]);

		// if there's no task then we have an invalid data passing through
		if (task == null) {
			return;
		}
		
		// log this event
		Log.logger.debug(task.getName() + labels[20]);
	}
	
	/**
	 * When a taskItem gets scheduled for runnding
	 */
	@Override
	public void onInit(JobEvent e) {

		// grab the backgroundtaskflags
		BackgroundTask2 task = (BackgroundTask2)e.getProperties().get(labels[3]);

		// if there's no task then we have an invalid data passing through
		if (task == null) {
			return;
		}
		
		// log this event
		Log.logger.debug(task.getName() + labels[17]);
	}

	/**
	 * On receiving message from the job scheduler
	 * @param	msg		a message object containing information about the message
	 */
	@Override
	public void onMessage(JobMessage msg) {
		
		// log the message
		Log.logger.debug(labels[7] + msg.getText() + labels[6] + TaskScheduler.describe(msg));
		
		if (msg.isFinal()) {
			
			Log.logger.debug(labels[16]);		
		}
		
	}

	private static final String[] labels;
	
	static {
		String[] decoded = new String[23];
		int count = 0;

		// first block of encoded strings
		String data = "";
		int length = data.length();
		int partLength = '\r';
		int position = -1;
		while (true) {
			position++;
			String part = data.substring(position, position + partLength);
			decoded[count++] = decode(part, 32);
			if ((position += partLength) >= length) {
				break;
			}
			partLength = data.charAt(position);
		}

		// second block of encoded strings
		data = "";
		length = data.length();
		partLength = '\u001b';
		position = -1;
		while (true) {
			position++;
			String part = data.substring(position, position + partLength);
			decoded[count++] = decode(part, 98);
			if ((position += partLength) >= length) {
				break;
			}
			partLength = data.charAt(position);
		}

		labels = decoded;
	}
	
	private static int groupCount = 3;
	private static int minPerGroup = 0;
	private static int maxPerGroup = 3;
	private static int minValue = 1;
	private static int maxValue = 2;
	private static final String title = labels[19];
	
	private static final ImageIcon icon = new ImageIcon();
	
	/**
	 * Decode one encoded label with the given key
	 */
	private static String decode(String part, int key) {
		char[] chars = part.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 89;
					break;
				case 1:
					mask = 62;
					break;
				case 2:
					mask = 109;
					break;
				case 3:
					mask = 119;
					break;
				case 4:
					mask = 18;
					break;
				case 5:
					mask = 111;
					break;
				default:
					mask = 67;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

}
