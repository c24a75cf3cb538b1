package unnamed;

import annotations2.NonNull;
import annotations2.ParamMemberTargetAlt;
import geometry.Vector3;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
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

public class SceneLoader3 implements PageViewListener
{
	// Shows the current node either as a scene or as an HTML page.
	private boolean active;
	@NonNull

	private AppContext3 model;
	@ParamMemberTargetAlt
	private Campaign node;
	@NonNull
	private HtmlLinkPane htmlPanel;
	@NonNull
	private GizmoView scene;
	@ParamMemberTargetAlt
	private JComponent component;
	@ParamMemberTargetAlt
	private URL url;
	private Observer observer;
	/**
	 * Static, so it is shared by every instance; getDepthFlag reads it.
	 */
	private static int nestingDepth;
	private static final String[] strings;

	public void setActive(boolean active)
	{
		this.active = active;
	}

	public boolean getActive()
	{
		return active;
	}

	@NonNull
	public AppContext3 getModel()
	{
		return model;
	}

	@ParamMemberTargetAlt
	public Campaign getNode()
	{
		return node;
	}

	private void onChanged(Observable observable, Object object)
	{
		scene.display(node, null, null);
	}

	@ParamMemberTargetAlt
	public JComponent getComponent()
	{
		return component;
	}

	@NonNull
	public String getUrlText()
	{
		return url == null ? "" : url.toString();
	}

	protected void setUrl(@ParamMemberTargetAlt URL url)
	{
		this.url = url;
	}

	// Returns if the component is the scene.
	public boolean isSceneComponent()
	{
		return component instanceof GizmoView;
	}

	// Returns if the component is a HTML page.
	public boolean isHtmlComponent()
	{
		return component instanceof HtmlLinkPane;
	}

	@NonNull
	public GizmoView getScene()
	{
		return scene;
	}

	@NonNull
	public HtmlLinkPane getHtmlPanel()
	{
		return htmlPanel;
	}

	// Forces a reload of the current page.
	public void reloadPage()
	{
		loadCurrent(true);
	}

	public SceneLoader3(@ParamMemberTargetAlt URL url, @NonNull AppContext3 model)
	{
		// Nonzero, namely 62, only while the nesting depth is 0. The static block starts the depth
		// at 32.
		int flag = getDepthFlag();
		this.active = false;
		this.htmlPanel = null;
		this.scene = null;
		this.component = null;
		this.url = null;
		// Kept in a field so removeListener gets back the very object addListener was given; a new
		// method reference would not match.
		this.observer = this::onChanged;

		// A null model throws NullPointerException here, before any view is built.
		this.model = Objects.requireNonNull(model,strings[2]);
		this.url = url;

		this.htmlPanel = new HtmlLinkPane(this);
		this.htmlPanel.setDoubleBuffered(true);
		this.scene = new GizmoView(this.model, ViewMode.AUTOMATIC,"");
		this.scene.setViewKey(strings[15]);
		this.scene.setViewLabel(strings[17]);
		// The scene listens to the model for both commands and mode changes.
		this.model.addCommandListener((CommandListener2)this.scene);
		this.model.addModeListener(this.scene);
		this.scene.getCamera().resetView();
		this.scene.setInteractive(true);
		this.scene.setMinimumSize(new Dimension(20, 20));
		if (flag != 0)
		{
			Log2.trace("");
		}
	}

	// Displays the given node of the command, optionally moving the scene to translate.
	public void showNode(@ParamMemberTargetAlt ActionCommand command, @ParamMemberTargetAlt Campaign topic, @ParamMemberTargetAlt Vector3 translate)
	{
		int flag = getDepthFlag();
		// A null command is logged and ignored; the shown node stays.
		if (command == null)
		{
			Log.logger.warn(strings[8]);
			return;
		}
		// Same node: only a given translate is applied. Nothing reloads, and the listener stays
		// registered.
		if (this.node == topic)
		{
			if (translate != null)	this.getScene().moveTo(translate, (ActionCommand) null, -1.0);
			return;
		}
		if (this.node != null)
		{
			// The listener moves with the node. It is taken off the old node here and put on the
			// new one at the end, so only the current node is observed.
			this.node.removeListener(DocumentKeys.IMAGE_PATH, this.observer);
		}
		// The topic is kept only if it belongs to the command, and only while the flag is 0.
		if (EventBus.isCommandNode(command, topic))
		{
			this.node = topic;
			if (flag != 0)
			{
				this.node = null;
			}
		}
		else
		{
			this.node = null;
		}
		if (this.node == null)
		{
			Campaign root = command.getServices().getCampaign();
			// A campaign with exactly one child is replaced by that child.
			if (root.getChildren().size() == 1)
			{
				root = (Campaign) root.getChildren().get(0);
			}
			this.node = root;
		}
		if (this.node == null)
		{
			Log.logger.error(strings[4]);
		}
		if (this.node != null || flag != 0)
		{
			// A ready node is shown in the scene; any other node gets its page loaded into the
			// HTML panel.
			if (this.node.isReady())
			{
				this.scene.display(this.node, translate, null);
				this.component = this.scene;

				// -1 clears the scene's selection.
				this.getScene().setSelection(-1);
				if (flag != 0)
				{
					this.loadCurrent(false);
				}
			}
			else
			{
				this.loadCurrent(false);
			}
		}
		if (this.node != null) this.node.addListener(DocumentKeys.IMAGE_PATH, this.observer);
	}

	// Loads the current node's page; clears the node if that fails.
	private boolean loadCurrent(boolean b)
	{
		// An empty file name returns false and leaves the node as it is.
		if (TextUtil.isEmpty(this.node.getFileName()))
			return false;

		boolean ok = this.loadFile(this.node.getBaseDir().resolve(this.node.getFileName()), b);
		// A failed load clears the node, so the next showNode call sets one afresh.
		if (!ok) this.node = null;
		return ok;
	}

	// Loads the given file and returns whether the file was loaded.
	private boolean loadFile(Path path, boolean isForceReload)
	{
		// The HTML panel becomes the current component before any check, so a missing file still
		// leaves the panel current.
		this.component = this.getHtmlPanel();

		File file = path.toFile();
		if (!file.exists() || file.isDirectory())
		{
			return false;
		}
		try
		{
			URI astoUri = file.toURI();
			// On a forced reload of the page already shown, a document property is cleared before
			// reading.
			if (isForceReload && astoUri.equals(this.getHtmlPanel().getPage().toURI()))
			{
				((HTMLDocument) this.getHtmlPanel()
					.getDocument())
					.putProperty(strings[10], null);
			}
			try
			{
				// The charset name comes from the table; an unsupported name raises an IOException
				// and gives false.
				try (BufferedReader reader = new BufferedReader(
					new InputStreamReader(
						new FileInputStream(file),
						strings[26]
					)
				))
				{

					this.getHtmlPanel().read(reader, astoUri.toURL());
					// -1 is passed to scrollToLine after each load.
					this.getHtmlPanel().scrollToLine(-1);
					this.getHtmlPanel().revalidate();

					return true;
				}
			}
			catch (IOException e)
			{
				Log.logger.error(Log.describe(e));
				return false;
			}
		}
		catch (Exception e)
		{
			Log.logger.error(Log.describe(e));
			return false;
		}
	}

	// Loads the given path and returns true if the file was loaded.
	public boolean loadPath(Path path)
	{
		// The node is cleared first, so the page is not tied to any node, and the load is always
		// forced.
		this.node = null;
		return this.loadFile(path, true);
	}

	// Queues applying the given node (or the current one) to this view.
	public boolean applyNode(@ParamMemberTargetAlt Campaign target, Vector3 translate, ActionCommand command, boolean offsetZ)
	{
		// A null target falls back to the current command's campaign.
		Campaign node =resolveNode(target);
		if(node==null){
			Log.logger.error(strings[24]);
			return false;
		}

		// Only queued through the model; true means dispatched, not applied.
		ApplyNodeTask lq = new ApplyNodeTask(this, node, node.getSourceNode(), offsetZ, translate, command);
		getModel().dispatch(ActionKey.APPLY_NODE_IN_SITE_LEVEL_VIEW_PANEL, lq);

		return true;
	}

	// If the target is NULL, then use the current selected node from the ActionCommand.
	public static Campaign resolveNode(@ParamMemberTargetAlt Campaign target)
	{
		if(target!=null)
			return target;

		ActionCommand com= EventBus.getInstance().getCurrentCommand();
		if(com==null) {
			Log.logger.info(strings[0]);
			return null;
		}

		AppServices services = com.getServices();
		if(services==null||services.getCampaign()==null){
			Log.logger.error(strings[22]);
			return null;
		}

		Campaign correctNode = services.getCampaign();
		// With touch screen enabled, the campaign's touch variant is used.
		if (Feature.TOUCH_SCREEN.isEnabled())
			return correctNode.getTouchVariant();
		return correctNode;
	}

	// Refreshes the view of the scene or the page.
	public void refreshView()
	{
		if (this.getComponent() == null)
			return;
		this.getComponent().revalidate();
		this.getComponent().repaint();
	}

	// Refreshes the scene if it shows the given node.
	private void refreshIfCurrent(Campaign node)
	{
		if (this.scene == null)
			return;
		// Compares identity, not equality.
		if (this.scene.getShownNode() == node)
			this.scene.reloadNode();
	}

	@Override
	public void onNodeRemoved(PageEvent event)
	{
		// The source must be a Campaign, or the cast throws ClassCastException.
		refreshIfCurrent((Campaign)event.getSource());
	}

	@Override
	public void onNodeAdded(PageEvent event)
	{
		refreshIfCurrent((Campaign)event.getSource());
	}

	@Override
	public void onNodeUpdated(PageEvent event)
	{
		refreshIfCurrent((Campaign)event.getSource());
	}

	@Override
	public void onNodeSelected(PageEvent event)
	{
		refreshIfCurrent((Campaign)event.getSource());
	}

	@Override
	public void onNodeReplaced(PageEvent event)
	{
		refreshIfCurrent((Campaign)event.getSource());
	}

	@Override public void onSelectionCleared(PageEvent event){}

	@Override public void onStateChanged(PageEvent event){}

	@Override public void onNodeHovered(PageEvent event){}

	@Override public void onRenderFinished(PageEvent event){}

	@Override public void onDocumentLoaded(PageEvent event){}

	@Override public void onFocusChanged(PageEvent event){}

	@Override public void onViewAttached(PageEvent event){}

	@Override public void onViewDetached(PageEvent event){}

	@Override public void onModeChanged(PageEvent event){}

	@Override public void onZoomChanged(PageEvent event){}

	@Override public void onCameraMoved(PageEvent event){}

	@Override public void onNodeExpanded(PageEvent event){}

	@Override public void onNodeCollapsed(PageEvent event){}

	@Override public void onLayoutChanged(PageEvent event){}

	@Override public void onTransformChanged(PageEvent event){}

	// Restores the pane state from the given XML element.
	public void readXml(Element nodeList)
	{
		if (nodeList == null)
			return;

		String username = XmlUtil.getText(nodeList, strings[25]);
		String type = XmlUtil.getText(nodeList, strings[23]);

		PropertyMap treeXML = new PropertyMap();
		treeXML.put(strings[1], this);

		Campaign currNode = AppContext5.getContext().findCampaign(nodeList);
		if (currNode != null)
		{
			// Queued with offsetZ set, and with no translate or command.
			this.applyNode(currNode, null, null, true);

			if (strings[19].equals(username)
				&& this.getScene() instanceof GizmoView)
			{
				// Zoom and a space-separated "x y z" triple, in the format writeXml writes.
				float value = Float.parseFloat(XmlUtil.getText(nodeList, strings[11]));
				String[] xyz = XmlUtil.getText(nodeList, strings[6]).split(" ");
				double a = Double.parseDouble(xyz[0].trim());
				double b = Double.parseDouble(xyz[1].trim());
				double c = Double.parseDouble(xyz[2].trim());
				this.getScene().zoomTo(new Vector3(a, b, c), null, value);
			}
		}
		String path = XmlUtil.getText(nodeList,strings[13]);
		if(path!=null) this.model.setOverlayPath(path,true);
		this.setActive(type.equals(strings[28]));
	}

	// Adds a pane element for the exported XML file with nodeList as parent.
	public void writeXml(Document document, Element nodeList)
	{
		Element treeXML = document.createElement(strings[5]);
		int flag = getDepthFlag();
		// Appended first and filled afterwards, so every child lands inside it.
		nodeList.appendChild(treeXML);

		Campaign node = this.node;
		AppContext5.getContext().saveNode(treeXML, node);

		String currType = this.getActive() ? strings[12] : strings[20];

		Element activeStatus = document.createElement(strings[3]);
		activeStatus.appendChild(document.createTextNode(currType));
		treeXML.appendChild(activeStatus);

		String type = this.getComponent() instanceof GizmoView && flag == 0 ? strings[7] : strings[27];
		Element selectedType = document.createElement(strings[18]);
		selectedType.appendChild(document.createTextNode(type));
		treeXML.appendChild(selectedType);

		if (this.getComponent() instanceof GizmoView)
		{
			GizmoView scene = (GizmoView)this.getComponent();
			// Rounding of float values so they wont have long decimal values.
			float factorT = Math.round(scene.getZoom() * 1000.0) / 1000.0f;
			Vector3 xyz = scene.getCamera().getTranslation(null);
			float a = (float)Math.round(xyz.x * 1000.0) / 1000.0f;
			float b = (float)Math.round(xyz.y * 1000.0) / 1000.0f;
			float c = (float)Math.round(xyz.z * 1000.0) / 1000.0f;

			Element zoomR = document.createElement(strings[14]);
			zoomR.appendChild(document.createTextNode(String.valueOf(factorT)));
			treeXML.appendChild(zoomR);

			Element zoomT = document.createElement(strings[21]);
			zoomT.appendChild(document.createTextNode(String.valueOf(a) + " " + String.valueOf(b) + " " + String.valueOf(c)));
			treeXML.appendChild(zoomT);
		}

		String relPath = this.model.getOverlayPath();
		// The overlay path is written only when it is neither null nor empty.
		if (relPath != null && !relPath.equals(""))
		{
			Element paneElementRef = document.createElement(strings[9]);
			paneElementRef.appendChild(document.createTextNode(String.valueOf(relPath)));
			treeXML.appendChild(paneElementRef);
		}

		if(Log2.getInstance()!=null)
		{
			// The depth becomes 1, or 63 if it was 0. Both are nonzero, so getDepthFlag then
			// returns 0 until the depth is set back to 0.
			flag++;
			setNestingDepth(flag);
		}
	}

	// Returns a proper title for this page.
	@NonNull
	public String getDisplayTitle()
	{
		// Empty with no node; with several commands, the command's name is joined in through the
		// format entry.
		String title="";
		Campaign topic = this.getNode();
		if (topic != null)
		{
			String displayText = topic.getTitle();

			if (EventBus.hasMultipleCommands())
			{
				ActionCommand cmnd = EventBus.findCommand((Object)topic);
				title=String.format(strings[16], cmnd.getName(),displayText);
			}
			else
			{
				title=displayText;
			}
		}
		return title;
	}

	public static void setNestingDepth(int nestingDepth)
	{
		SceneLoader3.nestingDepth =nestingDepth;
	}
	public static int getNestingDepth()
	{
		return SceneLoader3.nestingDepth;
	}

	// Returns 62 while the depth is zero, else 0.
	public static int getDepthFlag()
	{
		if (getNestingDepth() == 0)
			return 62;
		return 0;
	}

	// Decodes the string table.
	static
	{
		// 29 entries, indexes 0 to 28, used by index throughout this class.
		String[] decoded = new String[29];
		int decoder =0;
		String key= "";
		int length=key.length();
		// Set before any instance exists, so getDepthFlag starts out returning 0.
		SceneLoader3.setNestingDepth(32);
		int mask=58;
		int nextChar=27;
		int k = -1;
		int state = -1;
		while (true)
		{
			k++;
			char[] chars = key.substring(k, k + nextChar).toCharArray();
			int idx = 0;
			do
			{
				int secondTypeFilter;
				switch (idx % 7)
				{
					case 0:
						secondTypeFilter = 9;
						break;
					case 1:
						secondTypeFilter = 81;
						break;
					case 2:
						secondTypeFilter = 124;
						break;
					case 3:
						secondTypeFilter = 81;
						break;
					case 4:
						secondTypeFilter = 38;
						break;
					case 5:
						secondTypeFilter = 27;
						break;
					default:
						secondTypeFilter = 121;
						break;
				}
				chars[idx] = (char) (chars[idx] ^ (mask ^ secondTypeFilter));
				idx++;
			} while (idx < chars.length);

			final String input = new String(chars).intern();
			decoded[decoder++ ] = input;
			k+=nextChar;
			if (k<length)
			{
				nextChar = key.charAt(k);
				continue;
			}
			if (state == 0)
				break;

			key= "";
			length=key.length();
			nextChar=20;
			k=-1;
			mask=48;
			state=0;
		}
		strings= decoded;
	}
}
