package unnamed;

import app.patch.Isolation;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class MainFrame2 
extends JFrame 
implements ProgressEventListener, KeyFilter2, KeyEventHandler, TreeListener2 {

    public static final double DIVIDER_RATIO = 0.5;
    
    private static MainFrame2 instance;
    private static String contextTag = "";
    private static int[] sharedState;

    public static String getContextTag() {
        return contextTag;
    }

    public static int[] getSharedState() {
        return sharedState;
    }
    AppContext3 app = null;
    Change selectedNode;
    private Change selectedParent;
    private FlyWalkView detailPanel;
    public NodeController controller;
    ActionInfo viewState = new ActionInfo();
    private String label = ""; //$NON-NLS-1$
    ProgressPanel listeners = new ProgressPanel();
    boolean arrowKeysConsumed = false;
    long lastTime;
    private PropertyMap options = new PropertyMap();
    private JRadioButton firstRadio = null;
    private JRadioButton secondRadio = null;
    private JRadioButton thirdRadio = null;
    private boolean includeSelf = true;
    private boolean includeDetail = true;
    private boolean includeParent = true;

    public static MainFrame2 getInstance() {
        return instance;
    }

    public Change getSelectedNode() {
        return selectedNode;
    }

    public Change getSelectedItem() {
        return getSelectedNode();
    }

    public void setSelectedItem(Change node) {
        setSelection(node);
    }

    public AppContext3 getApp() {
        return app;
    }

    public String getLabel() {
        return label;
    }

    public boolean getIncludeSelf() {
        return includeSelf;
    }

    public boolean getIncludeDetail() {
        return includeDetail;
    }

    public boolean getIncludeParent() {
        return includeParent;
    }

    public void setIncludeSelf(boolean selected) {
        includeSelf = selected;
    }

    public void setIncludeDetail(boolean selected) {
        includeDetail = selected;
    }

    public void setIncludeParent(boolean selected) {
       includeParent = selected;
    }


    public MainFrame2 (AppContext3 context, PropertyMap settings, String title, PropertyMap options) {
    	
    	   AppSettings2 appSettings = AppSettings2.getInstance();
    	
           Log.logger.info(textTable[12]);
           instance = this;
           setAlwaysOnTop(false);
           this.app = context;
           this.label = title;
           this.options = options;

        addWindowListener(new ActivationListener2(this));
        addWindowFocusListener(new FocusTracker5(this));
        // adding the image to the frame
        java.net.URL u = ResourceLocator.toUrl(textTable[20]);

        Image img = Toolkit.getDefaultToolkit().getImage(u);
        setIconImage(img);

        controller = new NodeController(app, this);
        
        app.register(controller);

        String storedSession = getSessionKey();

        EventBus.getBus().register(controller);

        controller.attach(this);

        controller.applySettings(appSettings);

      DataSource dataSource = controller.getDataSource();

        String[] fields = Settings4.getStrings();
        StringBuilder lines = new StringBuilder();
        if (fields != null) {
            for (String l : fields) {
                lines.append(l).append("\n"); //$NON-NLS-1$
            }
      
        }
        Log.logger.info(MainFrame2.textTable[27] + lines.toString());
        boolean showHierarchy = Settings4.isActive();
        int totalDiffCount = Settings4.getCount();
        PropertyMap objectMap = ConfigParser.parseObjectMap(fields);
        PropertyMap integers = ConfigParser.parseIntegerMap(fields);
        ArrayList path = Settings4.getItems();
        PropertyMap result = Settings4.getConfig();
        FileTreeModel treeModel = new FileTreeModel(dataSource, fields);
        treeModel.addTreeModelListener(new TreeListener ());
        ResultTable2 table = new ResultTable2(controller, treeModel,
                this.options,
                showHierarchy,
                totalDiffCount,
                objectMap,
                integers, path, result);

        controller.setTable(table);
        AppContext5.getInstance().register(table);

        table.applySettings(app.getSettings());
        table.setAutoCreateRowSorter(true);
    	   String[] column = app.getColumnNames();
    	    {
    		   String cols = Settings4.getPath();
    		   if(cols != null) {
    	        column = cols.split(""); 
    	       }
    	    }
    	    
    	    ColumnChooser columnChooser = new ColumnChooser(app, column);
            columnChooser.attach(table);

    	    JPanel left = new JPanel(new BorderLayout());
    	    left.add(columnChooser, MainFrame2.textTable[18]);
    	    left.add(new JScrollPane(table),  MainFrame2.textTable[19]);
    	    JToolBar toolBar = createToolBar();
    	    getContentPane().add(textTable[21], toolBar);
    	    if(Settings4.enabled) {
    	     initDetailPanel( );
    	    
    	     JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, detailPanel);
    	     splitPane.setOneTouchExpandable(true);
    	     splitPane.setDividerLocation(0.6);
    	     splitPane.setResizeWeight(0.25);
    	     this.getContentPane().add(textTable[7], splitPane);
    	    
    	    if(storedSession == null) {
    	    this.getContentPane().add(MainFrame2.textTable[7], left);
    	    }
    	}
    	else {
    		 this.getContentPane().add(MainFrame2.textTable[7], left);
    	     }
        
        setTitle(Messages.format(MainFrame2.textTable[4], new Object[0]));
        setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
        pack();
        setSize(1300, 800);
        setLocationRelativeTo(app.getMainWindow());
        if(Settings3.getCurrent() != null) {
        	setSessionKey("");
        }

    }
    

    
    private void initDetailPanel() {
        detailPanel = new DetailPanelImpl(this, app, ViewMode.MANUAL, true, null);
        detailPanel.setOption(MainFrame2.textTable[11]);
        detailPanel.setSelectable(false);
        detailPanel.setRenderMode(RenderMode.SCAN, false, true);
        detailPanel.setRenderMode(RenderMode.UHD, false, true);
        detailPanel.setRenderMode(RenderMode.SCANUHD, false, true);
        detailPanel.setGridVisible(false);
        detailPanel.setCompassVisible(false);
        detailPanel.setShadowsEnabled(true);
        detailPanel.setToolbarVisible(false);       
        detailPanel.setMinimumSize(new Dimension(20, 20));
        detailPanel.setLabelText(MainFrame2.textTable[9]);
        detailPanel.setHint(MainFrame2.textTable[10]);
        detailPanel.setAlignment(Alignment2.TOP);
        app.register((CommandListener2) detailPanel);
       
        detailPanel.getCanvas().setOrientation(ViewOrientation.ESON);
        app.register(detailPanel.getSceneView());

        app.register(detailPanel);
        PanelSyncer sync = new PanelSyncer(detailPanel);

        AppContext3.getWindowManager().add(sync);
    }

    private void unhighlightNode(Change node) {
        if (detailPanel == null) {
            return;
        }

        if (node != null) {
            SceneLayers.Layer bundleView = detailPanel.getSceneView().getLayer(node.getBundle());
            if (bundleView != null) {
                bundleView.reset();
            }

        }
    }

    private void highlightNode(Change node) {
        if (detailPanel == null) {
            return;
        }

        if (node != null) {
            SceneLayers.Layer bundleView = detailPanel.getSceneView().getLayer(node.getBundle());
            if (bundleView != null) {
                bundleView.reset();
                BoundingBox field = node.getDistanceField();

                boolean valueExists = BoundingBox.isSet(field);

                if (valueExists) {
                    field.scaleBy(0.5);
                    CuboidShape shape = CuboidShape.of(field, node.getBundle());
                    if (shape != null) {
                        if (shape.hasVolume()) {
                            LayerModel h = new LayerModel(node.getBundle().getKey(true),
                                    null,
                                    true,
                                     MainFrame2.textTable[1]);


                            h.setIsolation(shape, Isolation.ISOLATE);
                            bundleView.add(h, true);
                        }
                    }
                }
            }


        }
    }

    public void applyFilter(Filter2 criterion) {
        if (detailPanel != null) {
            detailPanel.applyFilter(criterion);
        }
    }
 
    public void showWindow(boolean b) {
        BundleBase context = AppContext5.getBundle();

        if(b && detailPanel != null) {
        detailPanel.setActive(b);
        detailPanel.setAppearance(context);
        }
        
        setVisible(b);

    }

    /**
     * Returns a toolbar with actions and options.
     */
    private JToolBar createToolBar () {
        JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
        Messages messages = null;
        toolBar.setFloatable(false);

        String icon = textTable[15];
        JRadioButton btn;
        int iconSize = 26;

        JToolBar buttonGroup = new JToolBar();
        buttonGroup.setBorder(
         	      BorderFactory.createCompoundBorder(
         	        new EtchedBorder(),
         	          new EmptyBorder(0, 1, 0, 1)));
        btn = ButtonFactory.createRadio(
                Messages.DEFAULT_GROUP,
                textTable[26],
                textTable[8],
                textTable[8],
                textTable[8],
                icon,
                null,
                new ToggleAction2(this,""), messages, iconSize);

        buttonGroup.add(btn);
        firstRadio = btn;
        firstRadio.setSelected(this.getIncludeSelf());

        btn = ButtonFactory.createRadio(
        		  Messages.DEFAULT_GROUP,
                  textTable[25],
                  textTable[25],
                  textTable[25],
                  textTable[25],
                icon,
                null,
                new ModeDetailAction(this,""), messages, iconSize);

        buttonGroup.add(btn);
        secondRadio = btn;
        secondRadio.setSelected(this.getIncludeDetail());


        btn = ButtonFactory.createRadio(
                Messages.DEFAULT_GROUP,
                textTable[3],
                textTable[17],
                textTable[5],
                textTable[23],
                icon,
                null,
                new InvertOptionAction(this, ""), messages, iconSize);
        buttonGroup.add(btn);
        thirdRadio = btn;
        thirdRadio.setSelected(this.getIncludeParent());
        
        toolBar.add(buttonGroup);
        toolBar.addSeparator();
        
        JToolBar exportCtrl = new JToolBar();
        exportCtrl.setBorder(
      	      BorderFactory.createCompoundBorder(
      	        new EtchedBorder(),
      	          new EmptyBorder(0, 1, 0, 1)));

        ExportReportAction action = new ExportReportAction(this, "" );
        exportCtrl.add(ButtonFactory.createButton(null, ButtonFactory.toLabel(new String[] { textTable[14] }), icon, null, action, messages, iconSize));

        toolBar.add(exportCtrl);
        toolBar.addSeparator();

        toolBar.invalidate();

        
        return toolBar;
    }




    @Override
    public void onProgress(ProgressEvent ev) {

        String sessionKey = getSessionKey();
        PropertyMap map = ev.getProperties();
        TaskSequence task = (TaskSequence)map.get(MainFrame2.textTable[22]);
        int diffWindow = (Integer)map.get(MainFrame2.textTable[13]);
        int errorLevel = (Integer)map.get(MainFrame2.textTable[6]);
        int stopOnError = (Integer)map.get(MainFrame2.textTable[2]);
        double progress = (Double)map.get(MainFrame2.textTable[16]);


        if (listeners != null) {

            if (errorLevel == 3) {
                SwingUtilities.invokeLater(new ExportCompleteTask(this));
                if(sessionKey != null) {
                map.put(MainFrame2.textTable[24], progress);
                return;
                }
            } 
            SwingUtilities.invokeLater(new VisibilityRunnable(this));
            SwingUtilities.invokeLater(new SliderValueSetter(this, (int) (progress * 100)));
        }
        map.put(MainFrame2.textTable[24], progress);
    }


    /**
     * @see java.awt.Window#setVisible(boolean)
     */
    @Override
    public void setVisible (boolean aFlag) {

        String sessionKey = getSessionKey();

        if (aFlag) {
            AppContext3.getWindowManager().add(this);
            if(sessionKey == null) {
            AppContext3.getWindowManager().remove(this);
            }
        }
        else {
            AppContext3.getWindowManager().remove(this);
        }
        super.setVisible(aFlag);
    }


    /**
     * we react on these keystrokes:
     * cursor keys, home and end
     */
    @Override
    public boolean accepts (KeyEvent ke) {
        if (arrowKeysConsumed == false)
            return false;

        int key = ke.getKeyCode();
        switch (key) {
        case KeyEvent.VK_UP:
        case KeyEvent.VK_DOWN:
        case KeyEvent.VK_LEFT:
        case KeyEvent.VK_RIGHT:
        case KeyEvent.VK_HOME:
        case KeyEvent.VK_END:
            return true;
        }
        return false;
    }

    /**
     * Sets the selected diff-node.
     * 
     * @param changeNode
     *        the object to select, may be null
     */
    // the entry's item selected
    public void setSelection (CacheEntry entry) {
        setSelection(entry != null ? entry.getItem() : null);
    }

    public void setSelection (Change changeNode) {
        selectedNode = changeNode != null && changeNode.isSelectable() ? changeNode : null;
        selectedParent = selectedNode != null ? selectedNode.getParentNode() : null;

        // highlight selection in the detail panel
        refreshSelection(true);
    }


    public void refreshSelection(boolean selectPart) {
        if (detailPanel == null) {
            return;
        }

        Set<Change> selectedNodes = new HashSet<Change>();
        if (selectedNode != null) {
            if(includeSelf) {
                selectedNodes.add(selectedNode);
            }
            if(includeParent) {
                if(selectedParent != null) {
                    selectedNodes.add(selectedParent);
                }
            }
        }
        BundleBase context = (selectedNode != null) ? selectedNode.getBundle() : AppContext5.getBundle();
        detailPanel.setSelection(selectedNodes, context, false);
        if (selectPart) {
            detailPanel.getCanvas().refresh();
        }
    }
   

    public void onViewEvent(SelectionEvent ev) {
        SelectionEventType kind = ev.getType();

        switch (kind) {

        case SELECTION_CHANGED:

            CacheEntry node = CollectionUtils.firstItem(ev.getSelection());
            setSelection(node);

            break;
        case VIEW_CHANGED:
        case MULTI_SELECTION:
        case MULTI_SELECTION_LIGHT:
        case UNDEFINED:
        case HOVER_CHANGED:
            break;

        }

    }


    private static String sessionKey;
    public static void setSessionKey(String key) {
        sessionKey = key;

    }

    public static String getSessionKey() {
        return sessionKey;
    }


	@Override
	public void onHide(TreeEvent ev) {
		//  * do nothing 
		
	}

	@Override
	public void onAttach(TreeEvent ev) {
		//  * do nothing 
		
	}

	@Override
	public void onUpdate(TreeEvent ev) {
		//  * do nothing 
		
	}

	@Override
	public void onDetach(TreeEvent ev) {
		//  * do nothing 
	
	}

	@Override
	public void onReset(TreeEvent ev) {
		//  * do nothing 
		
	}
    public static final int DEFAULT_MODE = 0;
    private static final String[] textTable;
    public static final String defaultText;

    static {
        String[] table = new String[28];
        int count = 0;
        setSessionKey("");
        // first packed block: length-prefixed chunks, key 32
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = '\u001a';
        int pos = -1;
        while (true) {
            pos++;
            table[count++] = decode(packed.substring(pos, pos + chunkLength), 32);
            pos += chunkLength;
            if (pos >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        // second packed block, key 72
        packed = "";
        packedLength = packed.length();
        chunkLength = '\u000f';
        pos = -1;
        while (true) {
            pos++;
            table[count++] = decode(packed.substring(pos, pos + chunkLength), 72);
            pos += chunkLength;
            if (pos >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        textTable = table;
        defaultText = textTable[DEFAULT_MODE];
    }

    /**
     * Decodes one chunk of the packed string table.
     */
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
            case 0:
                mask = 113;
                break;
            case 1:
                mask = 24;
                break;
            case 2:
                mask = 117;
                break;
            case 3:
                mask = 104;
                break;
            case 4:
                mask = 73;
                break;
            case 5:
                mask = 31;
                break;
            default:
                mask = 81;
                break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
