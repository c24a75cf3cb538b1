/*
 * Shows the elements returned by AppContext5 in a list dialog with a detail panel and a
 * right-click menu. Selection changes rebuild the detail panel for the chosen element. Activating
 * an element applies a project item's configuration or attaches a folder item to the current
 * project. In both cases the list's current selection is then registered with the application
 * context. display() registers the dialog with AppContext3 only while it is shown, and reload()
 * refreshes the list before its detail panel.
 */
package unnamed;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class ListDialog2 extends JDialog implements KeyFilter2{

	private static final long serialVersionUID = 1L;
	
	/** Liste mit den Elementen */
	JList<CoordinateSystem> list;
	
	/** Detail-Panel zum ausgewählten Element. */
	private JComponent detailPanel;
	/**
	 * Element the current detail panel was built for. It is compared by reference to skip
	 * rebuilding the panel when the selection is unchanged.
	 */
	private CheckFactory selectedDetail;
	
	private static final String[] strings;

	// Entschlüsselt die Texttabelle
	static {
		// Decodes the same way as the other dialog's text table, using its own seven masks, start
		// lengths and keys.
		String[] decoded = new String[10];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char segmentLength = '\u0011';
		int position = -1;
		int key = 2;
		boolean secondPart = false;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 126;
						break;
					case 1:
						mask = 39;
						break;
					case 2:
						mask = 30;
						break;
					case 3:
						mask = 95;
						break;
					case 4:
						mask = 30;
						break;
					case 5:
						mask = 38;
						break;
					default:
						mask = 30;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += segmentLength;
			if (position < packedLength) {
				segmentLength = packed.charAt(position);
			} else if (!secondPart) {
				packed = "";
				packedLength = packed.length();
				segmentLength = '\u0018';
				position = -1;
				key = 104;
				secondPart = true;
			} else {
				break;
			}
		}
		strings = decoded;
	}

public ListDialog2(Frame f, String title, boolean modal){
		super(f, title, modal);
		this.getContentPane().setLayout(new MigLayout("", strings[2], strings[6]));

		this.list = new JList<CoordinateSystem>();
		JScrollPane scroller = new JScrollPane(list);
		this.getContentPane().add(scroller, strings[3]);
		this.list.setCellRenderer(new CoordinateSystemRenderer());

		// Listener
		this.list.addListSelectionListener(new SelectionHandler(this));
		this.list.addMouseListener(new ItemMouseListener(this));

		// Used by pack() in updateDetail(), so the dialog resizes around this preferred size
		// whenever the detail panel changes.
		this.setPreferredSize(new Dimension(600, 600));
		refreshList();
		setLocationRelativeTo(f);
	}
	
	protected final boolean showContextMenu(MouseEvent e) {
		// Kontextmenü auf der Liste anzeigen
		var coordSys = list.getSelectedValue();

		ActionItem open = new ActionItem(new Messages(strings[7]), false, strings[8], () -> activate(coordSys));
		// The select entry registers the element that was selected when the menu opened, even if
		// the selection later changes.
		ActionItem select = new ActionItem(new Messages(strings[5]), true, strings[4], () -> registerSelection(coordSys));

		List items = new ArrayList<>();
		items.add(open);
		items.add(select);

		// Only project items get the third entry, which opens the project through AppContext3.
		if (coordSys instanceof ProjectItem project) {
			items.add(new ActionItem(new Messages(strings[1]), false, strings[9], () -> AppContext3.getInstance().openProject(project)));
		}

		new ClickContext(this.list, Lifecycle.of(items), e.getPoint(), false).show();
		// Always reports the mouse event as handled.
		return true;
	}
	
	protected void activate(final CoordinateSystem element) {
		var app = AppContext5.getApplication();
		ContentProject project = app.getProject();

		if (element instanceof ProjectItem platformItem) {
			AppSettings2.apply(platformItem, project, platformItem.getConfiguration());
			// applySelection() registers the list's current selection, not the element passed in.
			// This gives the same result only while that element is still selected.
			this.applySelection();
			return;
		}

		if (element instanceof FolderItem)
			ProjectItem.attach((FolderItem) element, project);

		this.applySelection();
	}
	
	public void display() {
		AppContext3.getInstance().registerDialog(this);
		this.setVisible(true);
		// For a modal dialog, setVisible blocks until the dialog is hidden, so unregistering
		// happens on close. A non-modal dialog is unregistered at once.
		AppContext3.getInstance().unregisterDialog(this);
	}
	
	/**
	 * Liste mit Elementen abfüllen
     */
	void refreshList() {

		CoordinateSystem selectedElement = null;

		// Gegebenenfalls aktuelle Auswahl merken
		if (!this.list.isSelectionEmpty())
			selectedElement = this.list.getSelectedValue();

		FolderItem activeFolder = AppContext5.getContext().getActiveFolder();
		// The list model is rebuilt from scratch on every call, and the earlier selection is
		// restored by equals().
		CoordinateSystem elements[] = AppContext5.getElements(true);

		DefaultListModel<CoordinateSystem> model = new DefaultListModel<CoordinateSystem>();
		for (CoordinateSystem computer : elements) {
			model.addElement(computer);
		}

		this.list.setModel(model);

		if (selectedElement != null)
			list.setSelectedValue(selectedElement, false);
		else {
			for (int i = 0; i < this.list.getModel().getSize(); i++) {
				// Reached only when nothing was selected before the refresh. activeFolder must
				// then be non-null if the list has any elements, or equals() throws.
				if (activeFolder.equals(this.list.getModel().getElementAt(i))) {
					this.list.setSelectedIndex(i);
					break;
				}
			}
		}
	}

	/**
	 * Tauscht das Detail-Panel aus, wenn sich die Auswahl geändert hat.
     */
	private void updateDetail() {
		CheckFactory selectedObject = this.list.getSelectedValue();
		// Clearing the selection leaves the previous detail panel in place.
		if (selectedDetail != selectedObject && selectedObject != null) {
			Container contentPane = getContentPane();
			if (this.detailPanel != null)
				contentPane.remove(this.detailPanel);
			this.selectedDetail = selectedObject;
			this.detailPanel = DetailPanelFactory.createPanel(this.selectedDetail);
			contentPane.add(this.detailPanel, strings[0]);
			this.pack();
			contentPane.validate();
			contentPane.repaint();
		}
	}

	/** Übernimmt das ausgewählte Element */
	final void applySelection() {
		this.registerSelection(this.list.getSelectedValue());
	}

	private void registerSelection(final CoordinateSystem coordinateSystem) {
		var app = AppContext5.getContext();
		app.select(coordinateSystem);
		// Reinstalls the list's UI delegate, which forces every cell to be rendered again after
		// the context changes.
		this.list.updateUI();
	}

	/**
	 * Aktualisiert das Detail-Panel für das ausgewählte Element.
     */
	final void reloadDetail() {
		this.updateDetail();
	}

	@Override
	public boolean accepts(KeyEvent e) {
		// Rejects every key event.
		return false;
	}
	
	public void reload() {
		// The list is refreshed first, so that the detail update reads the restored selection.
		this.refreshList();
		this.reloadDetail();
	}
}
