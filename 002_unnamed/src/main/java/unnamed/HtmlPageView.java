package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import geometry.Geometry2;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.nio.file.Path;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JComponent;
import javax.swing.text.html.HTMLDocument;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HtmlPageView
		implements PageViewListener
{
	private boolean active = false;
	@NonNull
	private AppContext3 host;
	@Nullable
	private Campaign node;
	@NonNull
	private HtmlPane htmlView = null;
	@NonNull
	private ScenePane sceneView = null;
	@Nullable
	private JComponent displayed = null;
	@Nullable
	private URL pageUrl = null;

	public void setActive(boolean active) {
		this.active = active;

	}

	public boolean getActive() {
		return active;
	}

	@NonNull
	public AppContext3 getHost() {
		return host;
	}

	@Nullable
	public Campaign getNode() {
		return node;
	}

	private Observer observer = this::onModelChanged;

	private void onModelChanged(
			Observable target,
			Object arg)
	{
		sceneView.display(node, null, null);
	}

	@Nullable
	public JComponent getDisplayed() {
		return displayed;
	}

	@NonNull
	public String getPageUrlText() {
		return ((pageUrl == null) ? "" : pageUrl.toString());
	}

	protected void setPageUrl(@Nullable URL pageUrl) {
		this.pageUrl = pageUrl;
	}

	public boolean isShowingScene() {
		return (displayed instanceof ScenePane);
	}

	public boolean isShowingHtml() {
		return (displayed instanceof HtmlPane);
	}

	@NonNull
	public ScenePane getSceneView() {
		return sceneView;
	}

	@NonNull
	public HtmlPane getHtmlView() {
		return this.htmlView;
	}

	public void reload() {
		loadCurrent(true);
	}


	/**
	 Creates a new instance of the <code>HtmlPageView</code> class.
	*/
	public HtmlPageView(
			@Nullable URL pageUrl,
			@NonNull AppContext3 appContext)
	{
		int flag = getInitialFlag();
		this.host = Objects.requireNonNull(appContext, STRINGS[17]);
		this.pageUrl = pageUrl;
		this.htmlView = new HtmlPane(this);
		htmlView.setDoubleBuffered(true);
		this.sceneView = new ScenePane(
				this.host,
				ViewMode.AUTOMATIC,
				"");
		sceneView.setLabel(STRINGS[5]);
		sceneView.setHint(STRINGS[3]);
		this.host.attach((HostListener)sceneView);
		this.host.attach(sceneView);
		this.sceneView.getCamera().reset();
		this.sceneView.setShowing(true);
		sceneView.setMinimumSize(new Dimension(20, 20));

		if (flag != 0) {
			Settings4.note("");
		}
	}

	public void showNode(
			@Nullable Document5 document,
			@Nullable Campaign node,
			@Nullable Geometry2 location)
	{
		int flag = getInitialFlag();
		if (document == null) {
			Log.logger.warn(STRINGS[10]);
			return;
		}

		// The same node is already shown: only move the camera.
		if (this.node == node) {
			if (location != null) {
				this.getSceneView().moveTo(location, (Document5) null, -1.0D);
			}
			return;
		}

		if (this.node != null) {
			this.node.removeListener(DocumentKeys.IMAGE_PATH, observer);
		}
		if (AppContext5.canAttach(document, node)) {
			this.node = node;
			if (flag != 0) this.node = null;
		} else {
			this.node = null;
		}

		if (this.node == null) {
			// Get the root node if none is provided.
			Campaign root = ((AppContext6) document).getServices().getCampaign();
			if (root.getChildren().size() == 1) {
				root = (Campaign) root.getChildren().get(0);
			}
			this.node = root;
		}
		if (this.node == null) {
			Log.logger.error(STRINGS[25]);
			if (flag == 0) return;
		}

		if (this.node.isReady()) {
			sceneView.display(this.node, location, null);
			this.displayed = sceneView;
			this.getSceneView().setSelection(null);
			if (flag != 0) this.loadCurrent(false);
		} else {
			this.loadCurrent(false);
		}
		if (this.node != null) {
			this.node.addListener(DocumentKeys.IMAGE_PATH, observer);
		}
	}

	private boolean loadCurrent(boolean forceReload) {
		if (TextChecks.isEmpty(this.node.getFileName())) {
			return false;
		}
		Path path = node.getAppServices().resolve(node.getFileName());

		// Forget the node when its file cannot be loaded.
		boolean success = loadFromPath(path, forceReload);
		if (!success) {
			this.node = null;
		}
		return success;
	}


	private boolean loadFromPath(
			Path path,
			boolean forceReload)
	{
		displayed = getHtmlView();
		File file = path.toFile();
		URI uri;
		if (!file.exists() || file.isDirectory()) {
			return false;
		}

		try {
			uri = file.toURI();
			if (forceReload) {
				if (uri.equals(getHtmlView().getPage().toURI())) {
					((HTMLDocument)getHtmlView().getDocument()).putProperty(STRINGS[28], null);
				}
			}

			try(BufferedReader in
					= new BufferedReader(new InputStreamReader(new FileInputStream(file), STRINGS[12])))
			{
				getHtmlView().read(in, uri.toURL());
				getHtmlView().setPosition(-1);
				getHtmlView().revalidate();
				return true;
			}
		}
		catch (Exception ex) {
			Log.logger.error(Log.describe(ex));
			return false;
		}
	}

	public boolean openPath(Path path) {
		node = null;
		return loadFromPath(path, true);
	}

	public boolean applyNode(
			@Nullable Campaign node,
			Geometry2 location,
			Document5 document,
			boolean storeCurrent)
	{
		Campaign resolved = resolveNode(node);
		if (resolved == null) {
			Log.logger.error(STRINGS[18]);
			return false;
		}

		ApplyNodeTask task = new ApplyNodeTask(
				this,
				resolved,
				resolved.getSourceNode(),
				storeCurrent,
				location,
				document);
		this.getHost().post(EventType.APPLY_NODE_IN_SITE_LEVEL_VIEW_PANEL, task);
		return true;
	}

	public static Campaign resolveNode(@Nullable Campaign node) {
		if (node != null) {
			return node;
		}
		Document5 document = AppContext5.getContext().getSelectedDocument();
		if (document == null) {
			Log.logger.info(STRINGS[15]);
			return null;
		}
		AppServices services = ((AppContext6) document).getServices();
		if ((services == null) || (services.getCampaign() == null)) {
			Log.logger.error(STRINGS[27]);
			return null;
		}
		Campaign current = services.getCampaign();
		if (Feature.TOUCH_SCREEN.isEnabled()) {
			return current.getTouchVariant();
		}
		return current;
	}

	public void refresh() {
		if (this.getDisplayed() == null) {
			return;
		}
		this.getDisplayed().revalidate();
		this.getDisplayed().repaint();
	}

	private void clearIfCurrent(Campaign node) {
		if (sceneView == null) {
			return;
		}
		if (sceneView.getCurrentNode() == node) {
			sceneView.clearSelection();
		}
	}

	@Override
	public void onNodeAdded(PageEvent event) {
		clearIfCurrent((Campaign) event.getSource());
	}

	@Override
	public void onNodeRemoved(PageEvent event) {
		clearIfCurrent((Campaign) event.getSource());
	}

	@Override
	public void onNodeReplaced(PageEvent event) {
		clearIfCurrent((Campaign) event.getSource());
	}

	@Override
	public void onNodeSelected(PageEvent event) {
		clearIfCurrent((Campaign) event.getSource());
	}

	@Override
	public void onSelectionCleared(PageEvent event) { }

	@Override
	public void onNodeUpdated(PageEvent event) {
		clearIfCurrent((Campaign) event.getSource());
	}

	@Override
	public void onStateChanged(PageEvent event) {

	}

	@Override
	public void onNodeHovered(PageEvent event) {

	}

	@Override
	public void onRenderFinished(PageEvent event) { }

	@Override
	public void onDocumentLoaded(PageEvent event) {

	}

	@Override
	public void onFocusChanged(PageEvent event) {

	}

	@Override
	public void onViewAttached(PageEvent event) {

	}

	@Override
	public void onViewDetached(PageEvent event) {

	}

	@Override
	public void onModeChanged(PageEvent event) {

	}

	@Override
	public void onZoomChanged(PageEvent event) {

	}

	@Override
	public void onCameraMoved(PageEvent event) {

	}

	@Override
	public void onNodeExpanded(PageEvent event) {

	}

	@Override
	public void onNodeCollapsed(PageEvent event) {

	}

	@Override
	public void onLayoutChanged(PageEvent event) {

	}

	@Override
	public void onTransformChanged(PageEvent event) {

	}

	public void applyXmlState(Element element) {
		if (element == null) {
			return;
		}
		String active = XmlHelper.getText(element, STRINGS[0]);

		String enableMarkup = XmlHelper.getText(element, STRINGS[19]);

		SettingsStore store = new SettingsStore();
		store.put(STRINGS[23], this);
		Campaign node;
		node = AppContext5.getContext().findCampaign(element);
		if (node != null) {
			this.applyNode(node, null, null, true);
			if (STRINGS[7].equals(active) && (getSceneView() instanceof ScenePane)) {
				float zoom = Float.parseFloat(XmlHelper.getText(element, STRINGS[16]));
				String[] parts = XmlHelper.getText(element, STRINGS[20]).split(" ");
				double x = Double.parseDouble(parts[0].trim());
				double y = Double.parseDouble(parts[1].trim());
				double z = Double.parseDouble(parts[2].trim());
				this.getSceneView().flyTo(new Geometry2(x, y, z), null, zoom);
			}
		}

		String snippet = XmlHelper.getText(element, STRINGS[24]);
		if (snippet != null) {
			this.host.open(snippet, true);
		}

		setActive(enableMarkup.equals(STRINGS[2]));
	}

	/**
	 Writes this view's configuration to an XML representation.

	 @param doc An instance of the {@link Document} class.
	 @param parent A parent element node.
	*/
	public void writeXml(
			Document doc,
			Element parent)
	{
		int level = getDepth();
		Element view = doc.createElement(STRINGS[26]);
		parent.appendChild(view);
		Campaign source = node;
		AppContext5.getContext().saveNode(view, source);
		String markupEnabled = this.getActive()
				? STRINGS[11]
				: STRINGS[9];
		Element markup = doc.createElement(STRINGS[22]);
		markup.appendChild(doc.createTextNode(markupEnabled));
		view.appendChild(markup);
		String displayMode;
		if (getDisplayed() instanceof ScenePane) {
			displayMode = STRINGS[8];
			if (level == 0) {
				displayMode = STRINGS[14];
			}
		} else {
			displayMode = STRINGS[14];
		}

		Element structureRevision = doc.createElement(STRINGS[4]);
		structureRevision.appendChild(doc.createTextNode(displayMode));
		view.appendChild(structureRevision);
		if (getDisplayed() instanceof ScenePane) {
			ScenePane scene = (ScenePane) getDisplayed();
			float zoom = Math.round(scene.getZoom()*1000.0)/1000.0F;
			Geometry2 location = scene.getCamera().getCameraLocation(null);
			float posX = Math.round(location.x*1000.0)/1000.0F;
			float posY = Math.round(location.y*1000.0)/1000.0F;
			float posZ = Math.round(location.z*1000.0)/1000.0F;

			Element lastModifiedRevision = doc.createElement(STRINGS[1]);
			lastModifiedRevision.appendChild(doc.createTextNode(String.valueOf(zoom)));
			view.appendChild(lastModifiedRevision);

			Element referenceRevision = doc.createElement(STRINGS[6]);
			referenceRevision.appendChild(doc.createTextNode(
					String.valueOf(posX) + " " +
					String.valueOf(posY) + " " +
					String.valueOf(posZ)));
			view.appendChild(referenceRevision);
		}

		String notes = host.getAnnotation();
		if ((notes != null) && !notes.equals("")) {
			Element comments = doc.createElement(STRINGS[13]);
			comments.appendChild(doc.createTextNode(String.valueOf(notes)));
			view.appendChild(comments);
		}

		if (Settings4.getValue() != null) {
			level++;
			setDepth(level);
		}
	}

	@NonNull
	public String describeNode() {
		Campaign source = this.getNode();
		if (source == null) {
			return "";
		}
		String name = source.getTitle();
		if (AppContext5.isOnline()) {
			Document5 document = AppContext5.findDocument((Object) source);
			return String.format(
					STRINGS[21],
					document.getName(),
					name);
		}
		return name;
	}

	private static int depth;


	public static void setDepth(int value) {
		depth = value;
	}

	public static int getDepth() {
		return depth;
	}

	public static int getInitialFlag() {
		return (getDepth() == 0) ? 62 : 0;
	}

	private static final String[] STRINGS;

	static {
		// Decode the string table from two encoded blocks of length-prefixed segments.
		String[] decoded = new String[29];
		int count = 0;
		String encoded = "";
		int encodedLength = ""
				.length();
		setDepth(32);
		char segmentLength = '\u0004';
		int position = -1;
		int key = 107;
		boolean secondBlock = false;
		while (true) {
			position++;
			char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 25;
						break;
					case 1:
						mask = 107;
						break;
					case 2:
						mask = 12;
						break;
					case 3:
						mask = 92;
						break;
					case 4:
						mask = 92;
						break;
					case 5:
						mask = 123;
						break;
					default:
						mask = 25;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += segmentLength;
			if (position < encodedLength) {
				segmentLength = encoded.charAt(position);
				continue;
			}
			if (secondBlock) {
				break;
			}
			secondBlock = true;
			encoded = "";
			encodedLength = ""
					.length();
			segmentLength = '>';
			position = -1;
			key = 20;
		}
		STRINGS = decoded;
	}
}
