package unnamed;

import bibliothek.util.Path;

import javax.swing.JPanel;
import javax.swing.JToolBar;

public class ClashPanelBase {
	// the panel's content (the view is its second component)
	public JPanel contentPanel = new JPanel();
	protected JToolBar toolBar;
	protected ClashView view;
	public Object actionOffers;
	public MainWindow3 mainWindow3;
	public Path path;
	public PropertyBag propertyBag;

	public ClashPanelBase(MainWindow3 mainWindow3, Path path, PropertyBag propertyBag) {
		this.mainWindow3 = mainWindow3;
		this.path = path;
		this.propertyBag = propertyBag;
	}

	public ClashPanelBase() {
	}

	public Object createActionSource() {
		return null;
	}

	public ClashView createView(PropertyBag propertyBag) {
		return new ClashView();
	}

	public JPanel getContentPanel() {
		return contentPanel;
	}

	// builds the panel's listing anew: the view laid out again and put back as the content's second component
	public void refresh() {
		// Nothing is laid out before a view is set.
		if (view == null)
			return;
		// The view sits at index 1, and this guard keeps remove(1) from throwing when only the
		// first component is present.
		if (getContentPanel().getComponentCount() > 1)
			getContentPanel().remove(1);
		// The view is rebuilt before it is added back, so any pending content is already laid out.
		view.rebuild();
		// Adding at index 1 needs a component at index 0; on an empty content panel this add
		// throws.
		getContentPanel().add(view.getComponent(), 1);
	}

	public void initComponents() {
	}

	public void initLayout() {
	}

	public void initListeners() {
	}

	public void setActionOffers(Object value) {
		this.actionOffers = value;
	}

	public void showStatus(String text) {
	}

	protected java.nio.file.Path getPath() {
		return null;
	}

	public String getName() {
		return null;
	}

	public String getTitleText() {
		return null;
	}

	// an empty tool bar the panels fill with their buttons
	protected JToolBar createToolBar() {
		return new JToolBar();
	}
}
