/*
 * Static Swing helpers act on an entry or account shown in the main frame, each fetching the
 * frame's Document4 and then opening a dialog, frame or chooser, or handing the change to the
 * document or track model. Most entry and account actions first check read-only state on the
 * entry, or on the account's owner, and show an information dialog and stop instead of acting.
 * Destructive actions ask a yes/no question and change the document only on a yes. Every title and
 * message comes from the strings table, which the class's static initializer fills before any
 * method can run.
 */
package unnamed;

import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import org.jdesktop.swingx.JXTreeTable;

public class NodeActions {

    /**

     * Displays a tree picker with the tracks of every active task, marking the tracks that contain the entry.

     */

    public static void showPicker(MainFrame7 mainFrame, EntryCallback entry) {

        int[] marker = RuntimeFlags.get();

        Document4 document = mainFrame.getDocument();
        // A read-only entry is refused before any tree is built, so no picker opens.
        if (entry.isReadOnly()) {
            new JOptionPane();
            JOptionPane.showMessageDialog(mainFrame, strings[16], strings[8], JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // The root carries no payload; in the shown calls the third constructor argument is true
        // only for track nodes.
        PickerNode treeRoot = new PickerNode(null, false, false);
        GanttTask currentTrack = null;
        // Only active tasks get a node, and under each one only available tracks. A task with no
        // available tracks still appears, as an empty branch.
        for (int i = 0; i < document.getTasks().size(); i++) {
            TaskBar task = document.getTasks().get(i);
            if (task.isActive()) {
                PickerNode taskNode = new PickerNode(
                        task, false, false);
                for (int j = 0; j < task.getTracks().size(); j++) {
                    GanttTask track = task.getTracks().get(j);
                    if (track.isAvailable()) {
                        // A track node starts enabled exactly when that track already holds the
                        // entry.
                        boolean enabled = track.getEntries()
                                .contains(entry);
                        if (enabled) {
                            // If several tracks hold the entry, the last one in task and track
                            // order wins; if none does, currentTrack stays null for the click
                            // handler.
                            currentTrack = track;
                        }
                        PickerNode trackNode = new PickerNode(
                                track, enabled, true);
                        taskNode.getChildren().add(
                                trackNode);
                    }
                }
                treeRoot.getChildren().add(
                        taskNode);
            }
        }
        String title = strings[13];
        // Without an AppContext instance the picker gets no parent frame.
        JFrame parent = AppContext.getInstance() != null ? AppContext.getInstance().getFrame() : null;
        TreePickerDialog picker = new TreePickerDialog(parent, treeRoot, title);
        JXTreeTable treeTable = picker.getTreeTable();
        // The handler receives the picker as well as the entry, document and matching track, so
        // clicks in the tree can act on all of them.
        treeTable.addMouseListener(new EntryClickHandler(treeTable, entry, document, currentTrack, picker));
        picker.setAlwaysOnTop(true);
        picker.setVisible(true);
    }


    /**

     * Opens the editor frame for the entry.

     */

    public static void showInfo(MainFrame7 mainFrame, EntryCallback entry) {
        Document4 document = mainFrame.getDocument();
        if (entry.isReadOnly()) {
            new JOptionPane();
            JOptionPane.showMessageDialog(mainFrame, strings[15], strings[12], JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        EntryEditorFrame infoFrame = new EntryEditorFrame(document, entry);
    }

    /**

     * Moves the account's element onto the current track.

     */

    public static void removeEntry(MainFrame7 mainFrame, Account account) {

        int[] marker = RuntimeFlags.get();

        Document4 document = mainFrame.getDocument();

        ModelElement element = account.getElement();

        // A Change is detached and then attached to the current track; with no current track the
        // method returns before detaching, so the element keeps its place.
        if (element instanceof Change) {
            Change chart = (Change) element;
            if (document.getTrackModel().getCurrentTrack() == null) {
                return;
            }
            document.getTrackModel().detach(chart);
            document.getTrackModel().attachChange(chart, document.getTrackModel().getCurrentTrack(), null);
            return;
        }

        // AudioContent is attached without a detach first, and nothing happens when there is no
        // current track; elements of any other type are ignored.
        if (element instanceof AudioContent) {
            AudioContent track = (AudioContent) element;
            GanttTask musicTrack = document.getTrackModel()
                    .getCurrentTrack();
            if (musicTrack != null) {
                document.getTrackModel().attachAudio(track, musicTrack, null);
            }
        }

    }

    public static void openEditDialog(MainFrame7 mainFrame, EntryCallback entry) {

        int[] marker = RuntimeFlags.get();

        // Unlike the other checks, the editable case runs first; the panel is registered with the
        // document before it is shown.
        if (!entry.isReadOnly()) {
            CameraEditPanel cameraPanel = new CameraEditPanel(strings[29],
                    mainFrame, entry);
            mainFrame.getDocument().registerPanel(cameraPanel);
            cameraPanel.setVisible(true);
            cameraPanel.pack();
            return;
        }
        new JOptionPane();
        JOptionPane
                .showMessageDialog(mainFrame, strings[23], strings[8],
                        JOptionPane.INFORMATION_MESSAGE);

    }

    public static void openAddDialog(MainFrame7 mainFrame, Account account) {

        int[] marker = RuntimeFlags.get();

        Document4 document = mainFrame.getDocument();

        // The read-only test is on the account's owner, so an owner that is not an EntryCallback
        // throws ClassCastException here.
        if (((EntryCallback) account.getOwner()).isReadOnly()) {
            new JOptionPane();
            JOptionPane
                    .showMessageDialog(mainFrame, strings[18],
                            strings[8],
                            JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        AccountEditDialog accountDialog = new AccountEditDialog(
                strings[10], mainFrame, account);
        mainFrame.getDocument().registerDialog(accountDialog);
        document.registerDialog(accountDialog);
        accountDialog.setVisible(true);
        accountDialog.pack();

    }




    public static void confirmDelete(MainFrame7 mainFrame, Account account) {

        Document4 document = mainFrame.getDocument();


        if (((EntryCallback) account.getOwner()).isReadOnly()) {
            new JOptionPane();
            JOptionPane
                    .showMessageDialog(mainFrame, strings[5],
                            strings[8],
                            JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // Only YES deletes; NO or closing the dialog leaves the account untouched.
        int option = JOptionPane.showConfirmDialog(mainFrame, strings[7],
                strings[28], JOptionPane.YES_NO_OPTION);
        if (option == JOptionPane.YES_OPTION) {
            document.deleteAccount(account);
        }
    }

    public static void confirmRemove(MainFrame7 mainFrame, Account account) {

        Document4 document = mainFrame.getDocument();

        // Unlike confirmDelete, removal has no read-only check on the owner.
        int option = JOptionPane.showConfirmDialog(mainFrame, strings[24], strings[6],
                JOptionPane.YES_NO_OPTION);
        if (option == JOptionPane.YES_OPTION) {
            document.removeAccount(account);
        }
    }

    public static void openRenameDialog(MainFrame7 mainFrame, Account account) {

        EntryCallback entry = (EntryCallback) account.getOwner();

        RenameDialog reformDialog = new RenameDialog(strings[25],
                mainFrame, account);
        reformDialog.setVisible(true);
        reformDialog.pack();

    }

    public static void openPropertiesDialog(MainFrame7 mainFrame, Account account) {

        LedgerFrame itemProperties = new LedgerFrame(strings[19],
                mainFrame, account);
        itemProperties.build();
        itemProperties.setVisible(true);
        itemProperties.pack();

    }

    public static void openViewDialog(MainFrame7 mainFrame, Account account) {

        EntryListPanel javascriptPanel = new EntryListPanel(
                strings[21], mainFrame, account);
        javascriptPanel.setVisible(true);
        javascriptPanel.pack();

    }

    public static void reopenItem(Document4 document, EntryCallback entry) {

        // A copy is opened and selected, not the entry itself; the entry must also be a
        // TimelineElement or the cast throws.
        EntryCallback documentElement =
                (EntryCallback) document.copyElement((TimelineElement) entry);
        document.open(documentElement, false);

        document.select(documentElement);
    }

    public static void exportToFile(MainFrame7 mainFrame, EntryCallback entry) {

        int[] marker = RuntimeFlags.get();

        // The chooser allows files only, drops the accept-all filter so the image filter is the
        // only choice, and preselects a file named after the entry, resolved against the working
        // directory.
        ConfiguredFileChooser fc = new ConfiguredFileChooser();
        fc.setDialogTitle(Messages.get(strings[3]));
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setAcceptAllFileFilterUsed(false);
        fc.addChoosableFileFilter(MainFrame7.imageFilter);
        fc.setFileFilter(MainFrame7.imageFilter);
        fc.setSelectedFile(new File(entry.getName()).getAbsoluteFile());
        if (fc.showDialog(mainFrame, Messages.get(strings[14])) == JFileChooser.APPROVE_OPTION) {
            File selectedFile = fc.getSelectedFile();
            // The suffix from the table is always appended, even if the chosen name already ends
            // with it.
            String path = selectedFile.getAbsolutePath() + strings[11];
            // try-with-resources closes the stream whether writing succeeds or fails; any
            // exception is logged, not rethrown.
            try (FileOutputStream fos = new FileOutputStream(path)) {
                ExportSink wolfWriter = new ExportSink(fos);
                entry.write(wolfWriter, strings[4],
                        strings[1], null, false, null);
                System.out.println(strings[22]);
            } catch (Exception ex) {
                Log.logger.error(strings[9] + Log.describe(ex));
            }
            fc.setVisible(true);
        }

    }

    public static void confirmClearItem(MainFrame7 mainFrame, EntryCallback entry) {

        Document4 document = mainFrame.getDocument();

        if (entry.isReadOnly()) {
            new JOptionPane();
            JOptionPane
                    .showMessageDialog(mainFrame, strings[27],
                            strings[8],
                            JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // Only YES clears the entry; any other answer leaves it as is.
        int option = JOptionPane.showConfirmDialog(mainFrame, strings[17],
                strings[20], JOptionPane.YES_NO_OPTION);
        if (option == JOptionPane.YES_OPTION) {
            document.clearEntry(entry);
        }
    }

    public static void showStatus(MainFrame7 mainFrame, EntryCallback entry, boolean verbose) {

        // The controller is updated with the document's current view start, end and scale, and the
        // frame is repainted before any message, so the view shows the update first.
        String status = mainFrame.getController().update(entry, verbose,
                mainFrame.getDocument().getViewStart(), mainFrame.getDocument().getViewEnd(),
                mainFrame.getDocument().getViewScale());
        mainFrame.repaint();
        // A dialog appears only when the controller returns a non-empty status.
        if (!CollectionUtils.isEmpty(status)) {
            new JOptionPane();
            JOptionPane.showMessageDialog(mainFrame,
                    status,
                    strings[8],
                    JOptionPane.INFORMATION_MESSAGE);
        }
    }

    public static void scrollToNode(MainFrame7 mainFrame, TimelineElement element) {

        NotesTable chart = mainFrame.getNotesTable();
        Calendar calendar = chart.getCalendar();
        FrequencySettings chartSettings = chart.getState();
        TimelineSelection selector = chart
                .getSelector();
        if (element != null) {
            // For example, if the element's top minus gridBottom is 900 and the frame is 600 high,
            // the offset is 900 - 300 = 600, which puts the element at mid-frame.
            // JScrollBar.setValue clamps values outside the bar's range.
            int startY = element.getTop()
                    - TimelineView.gridBottom;
            JScrollBar bar = mainFrame.getScrollPane()
                    .getVerticalScrollBar();
            int screenHalfY = mainFrame.getHeight() / 2;
            int offset = startY - screenHalfY;
            bar.setValue(offset);

            calendar.setTime(element.getStart().getTime());
            long interval = element.getDuration();
            // The display frequency is taken from the largest unit of the element's duration, and
            // the chart is aligned to its start date, shifted back by half the state's interval.
            chartSettings.frequency = Frequency
                    .forUnit(FormUtils.largestUnit(interval));
            chart.alignToDate(calendar, chartSettings.frequency,
                    -chartSettings.interval / 2);

            // Unboxing throws NullPointerException if the tab map has no entry for this key.
            Integer index = mainFrame.getTabIndexes().get(strings[0]);
            mainFrame.getTabs().setSelectedIndex(index.intValue());

            // A null element leaves scroll, chart, tabs and selection unchanged.
            selector.selectedElement = element;
        }
    }

    public static void openPreviewFrame(MainFrame7 mainFrame, EntryCallback entry) {
        Document4 doc = mainFrame.getDocument();
        // The entry is activated in the document before its table is built.
        doc.activate(entry);

        NotesTable table = new NotesTable(mainFrame, entry);

        JScrollPane tableScrollPane = new JScrollPane(table);
        // Rows scroll only vertically; the vertical bar is always shown and steps by the main
        // frame's scroll increment.
        tableScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        tableScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        table.setScrollPane(tableScrollPane);
        int height = table.getContentHeight();
        // Width comes from the main frame and height from the table content; the table and the new
        // frame share this size.
        Dimension dim = new Dimension(mainFrame.getWidth(), height);
        JScrollBar verticalScrollBar = tableScrollPane.getVerticalScrollBar();
        verticalScrollBar.setUnitIncrement(MainFrame7.scrollIncrement);

        table.setPreferredSize(dim);

        String title = entry.getName();
        JFrame frame = new JFrame(strings[26] + title);
        // Closing the preview disposes only this window, not the application.
        frame.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // The table string is the BorderLayout constraint for the default content pane.
        frame.getContentPane().add(tableScrollPane, strings[2]);
        frame.setPreferredSize(dim);
        frame.pack();
        frame.setVisible(true);
    }

	/**
	 * Indexed by the methods above for dialog texts and titles, chooser labels, the export suffix,
	 * export arguments, a tab key and a layout constraint.
	 */
	private static final String[] strings;

	// Decodes the string table.
	static {
		// Room for 30 entries; index counts the entries filled so far.
		String[] decoded = new String[30];
		int index = 0;
		String encoded = "";
		int length = ""
				.length();
		// The first chunk's length is given by this char; each later length is read from the char
		// that follows a chunk.
		char chunkLength = '\u0010';
		int position = -1;
		decode:
		while (true) {
			// There are two passes: this one uses key 13, and the second, set up once the first
			// text runs out, uses key 37 with a starting chunk length of 0x1c.
			int key = 13;
			position++;
			String chunk = encoded.substring(position, position + chunkLength);
			int stage = -1;
			while (true) {
				int currentStage = stage;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int charIndex = 0;
				int limit = charCount;
				char[] buffer = chars;
				int chunkKey = key;
				int checkBounds;
				if (charCount <= 1) {
					checkBounds = 0;
				} else {
					checkBounds = 1;
				}
				while (true) {
					if (checkBounds != 0) {
						if (limit <= charIndex) {
							String value = new String(buffer).intern();
							switch (currentStage) {
								case 0:
									decoded[index++] = value;
									// On the second pass an exhausted text ends the whole loop; on
									// the first pass it falls through to the switch to the second
									// text.
									if ((position += chunkLength) < length) {
										chunkLength = encoded.charAt(position);
										break;
									}
									break decode;
								default:
									decoded[index++] = value;
									if ((position += chunkLength) < length) {
										chunkLength = encoded.charAt(position);
										continue decode;
									}
									encoded = "";
									length = ""
											.length();
									chunkLength = '\u001c';
									position = -1;
									break;
							}
							key = 37;
							position++;
							chunk = encoded.substring(position, position + chunkLength);
							stage = 0;
							break;
						}
						checkBounds = 0;
						continue;
					}
					int xorKey = chunkKey;
					char[] target = buffer;
					int targetIndex = charIndex;
					while (true) {
						char original = target[targetIndex];
						int mask;
						// The mask cycles through seven constants by char position, so one char
						// value decodes differently at different positions.
						switch (charIndex % 7) {
							case 0:
								mask = 50;
								break;
							case 1:
								mask = 47;
								break;
							case 2:
								mask = 96;
								break;
							case 3:
								mask = 20;
								break;
							case 4:
								mask = 15;
								break;
							case 5:
								mask = 2;
								break;
							default:
								mask = 78;
								break;
						}
						// Each char is replaced in place by itself XOR (pass key XOR positional
						// mask); the buffer is then interned as one table entry.
						target[targetIndex] = (char) (original ^ (xorKey ^ mask));
						charIndex++;
						if (chunkKey != 0) {
							checkBounds = 1;
							break;
						}
						xorKey = chunkKey;
						target = buffer;
						targetIndex = chunkKey;
					}
				}
			}
		}
		// Published only after both passes finish, so no method sees a partly filled table.
		strings = decoded;
	}
}
