package unnamed;

import annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class LevelSettings {
	
	private static String []strings;
	
	private static final String []texts;
	
	static {
		texts = decodeStrings();
		
	}
	
    private AppContext6 owner;
    
    // Unique name for the level
    private String name;
    
    // Description text of this level
    private String description;
    
    // Version string of this level
    private String version;
    
    // Mode string of this level
    private String mode;
    
    // Limit of this level
    private int limit;
    
    // Path of the archive the level is loaded from
    private Path filePath; 
    
    // Source of the level or catalog
    private SpatialIndexBase source;
    
    // Option file of this level
    private PropertyFile options;
    
    // Bounding box of the scene
    private BoundingBox position;
    
    // Enabled state of this level
    private boolean enabled;
    
    // Listeners of this level
    private LayoutBox listeners;
    
    // Value reported by the source while loading
    private float scale;
    
    // The future task that loads the level in the background
    private final CompletableFuture<Void> loadTask;
    
    /**
     * Get the option file of this level
     */
    public PropertyFile getOptions() {
        return options;
    }
    
    public AppContext6 getOwner() {
    	return owner;
    }
    
    /**
     * Get the source of this level
     */
    public SpatialIndexBase getSource() {
    	return source;
    }
    
    /**
     * Get the scaling factor for this level
     */
    public float getScale()
    {
    	if (this.isLoaded()) {
	    	/*
	    	 * Once loading has finished the full scale applies.
	    	 */
    		return 1f;
    	}
    	return scale;
    }
    
    /**
     * Get the listeners of this level
     */
    public LayoutBox getListeners()
    {
    	return listeners;
    }
    
    /**
     * Get the unique name of this level
     */
    public String getName() {
        return name;
    }
    
    /**
     * Get the bounding box containing the level.
     */
    public BoundingBox getPosition() {
    	return position;
    }
    
    /**
     * Whether the source of this level is ready.
     */
    public boolean isEnabled() {
    	if (getSource() == null) {
    		return false;
    	} else {
    		return getSource().isReady();
    	}
    }
    
    /**
     * Whether the level is locked against edits: it is read from its archive (GUESS).
     */
    public boolean isLocked() {
    	return filePath != null;
    }

    /**
     * The source of this level once it is ready, else null.
     */
    public SpatialIndexBase getActive() {
    	return isEnabled() ? getSource() : null;
    }

    /**
     * Get the zip archive behind this level.
     */
    @Nullable
    public Archive getLevel() {
    	if (getSource() == null) {
    		return null;
    	} else {
    		return getSource().getModelCompat();
    	}
    }
    
    /**
     * Create the level, read its configuration and start loading
     * the archive in the background.
     * @param owner Owner of this level
     * @param configPath Xml configuration file, may be null
     * @param zipPath Archive containing the level
     */
    public LevelSettings(AppContext6 owner, Path configPath, Path zipPath) {
    	
    	this.options = new PropertyFile();
        this.position = new BoundingBox();
        this.enabled = true;
        this.listeners = new LayoutBox();
        this.version = texts[23];
        this.limit = 1;
        this.mode = texts[28];
       
        this.owner = owner;
        if (owner != null)
        	owner.setLevelSettings(this);
        this.filePath = zipPath;
        
        if (this.filePath == null) {
        	Log.logger.warn(texts[21]);
    		Throwable ex = new Throwable(texts[26]);
    		Log.logger.warn(Log.stackTrace(ex));
        }
        
        if (configPath != null) {
	        this.readXml(configPath);
        }
        
        final Consumer<Float> fp;
        final AppContext3 current = AppContext3.getCurrent();
        
        if (current != null) {
        	fp = scale -> {
        		this.scale = scale;
        		
        		/*
        		 * Notify that the 3D view needs an update
        		 */
        		current.fireEvent(EventType.UPDATE_3DVIEW, null);
        	};
        } else {
        	fp = null;
        }
        
        this.createSource();
        
        this.loadTask = CompletableFuture.runAsync(() -> {
        	this.loadSource(fp);
        }).exceptionally(ex -> {
        	Log.logger.error(texts[29]);
        	Log.logger.error(Log.stackTrace(ex));
        	return null;
        });
        
    }
    
    public boolean isLoaded() {
    	return loadTask.isDone();
    }
    public boolean isLoading() {
    	return !loadTask.isDone();
    }
    
    /**
     * Unload this level.
     */
    public void close() 
    {
    	if (this.getSource() == null)
    		return;
    	
    	this.getSource().rebuild();
    }
    
    /**
     * Create the source for the level archive.
     */
    private boolean createSource() {
    	
    	if (Archive.isArchive(this.filePath)) {
        	Log.logger.info(texts[7] + this.filePath + texts[11]);
        	this.source = new PathIndex(owner, this.filePath, this.name, texts[30], false);
    	} else {
    		Log.logger.warn(texts[24] + this.filePath + texts[8]);
    	}
    	
    	if (this.getSource() != null) {
			return true;
    	} else {
    		return false;
    	}
    }
    
    private boolean loadSource(Consumer<Float> fp) {
    	
    	if (this.source == null) {
    		Log.logger.error(texts[13]);
    		return false;
    	} else {
    		this.source.listenProgress(fp);
    	}
    	
    	Log.logger.info(texts[2] + this.filePath + texts[20]);
    	
    	if (this.getSource() != null) {
			return true;
    	} else {
    		return false;
    	}
    }
    
    /**
     * Parse the xml configuration file to load all
     * required settings, if config not yet exists then
     * default settings are used.
     * @param track Config file to read
     */
    public void readXml(Path track) {
    	DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
    	Document doc = null;
    	File track_file = track.toFile();
		try {
			// Do not resolve external entities or DTDs
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbFactory.setExpandEntityReferences(false);
			doc = dbFactory.newDocumentBuilder().parse(track_file);
		} 
    	catch (ParserConfigurationException ex) { Log.logger.error(Log.stackTrace(ex)); } 
		catch (SAXException ex) { Log.logger.error(Log.stackTrace(ex)); } 
    	catch (IOException ex) { Log.logger.error(Log.stackTrace(ex)); }
		
    	if (doc == null) {
    		return;
    	}
    	
        doc.getDocumentElement().normalize();
        Element root = doc.getDocumentElement();
        
        String name = XmlHelper.getText(root, texts[6]);
        if (name != null) this.name = name.trim();
        else this.name = "";
        
        String next = XmlHelper.getText(root, texts[33]);
        if (next!= null) this.description = next.trim();
        else this.description = "";
        
        String version = XmlHelper.getText(root, texts[1]);
        if (version != null) this.version = version.trim();
        else this.version = "";
        
        String limit = XmlHelper.getText(root, texts[4]);
        if (limit != null) this.limit = Integer.parseInt(limit.trim());
        else this.limit = 0;
        
        String mode = XmlHelper.getText(root, texts[16]);
        if (mode != null) this.mode = mode;
        else this.mode = texts[18];
        
        String enabled = XmlHelper.getText(root, texts[25]);
        if (enabled == null) {}
        else if (enabled.equals("")) this.enabled = true;
        else this.enabled = false;
        
        this.position = new BoundingBox();
        
        String minn = XmlHelper.getText(root, texts[17]);
        if (minn != null) {
        	String list[] = minn.trim().split(" ");
        	this.position.addCoords(
        			-Float.parseFloat(list[0].trim()),
        			Float.parseFloat(list[2].trim()),
        			Float.parseFloat(list[1].trim()));
        }
           
        String maxx = XmlHelper.getText(root, texts[32]);
        if (maxx != null) {
        	String list[] = maxx.trim().split(" ");
        	this.position.addCoords(
        			-Float.parseFloat(list[0].trim()),
        			Float.parseFloat(list[2].trim()),
        			Float.parseFloat(list[1].trim()));
        }
           
    }
    
    public void writeXml(String filepath)
    {
        try
        {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.newDocument();
            
            // Root element
            Element level = doc.createElement(texts[27]);
            doc.appendChild(level);
            
            // Title element
            Element title_el = doc.createElement(texts[0]);
            String title = name != null ? name : "";
            title_el.appendChild(doc.createTextNode(title));
            level.appendChild(title_el);
            
            // Description element
            Element desc_el = doc.createElement(texts[31]);
            desc_el.appendChild(doc.createTextNode(String.valueOf(description)));
            level.appendChild(desc_el);
            
            // Version element
            Element version_el = doc.createElement(texts[15]);
            version_el.appendChild(doc.createTextNode(String.valueOf(version)));
            level.appendChild(version_el);
            
            // Limit element
            Element limit_el = doc.createElement(texts[14]);
            limit_el.appendChild(doc.createTextNode(String.valueOf(limit)));
            level.appendChild(limit_el);
            
            // Mode element
            Element mode_el = doc.createElement(texts[9]);
            mode_el.appendChild(doc.createTextNode(String.valueOf(mode)));
            level.appendChild(mode_el);
            
            // Enabled element
            Element enabled_el = doc.createElement(texts[12]);
            enabled_el.appendChild(doc.createTextNode(String.valueOf(enabled ? 1 : 0)));
            level.appendChild(enabled_el);
            
            // Minimum element
            Element min_el = doc.createElement(texts[3]);
            String k = String.valueOf(-position.getMin().x)  + " " +
            		   String.valueOf(position.getMin().z)  + " " +
            		   String.valueOf(position.getMin().y);
            min_el.appendChild(doc.createTextNode(k));
            level.appendChild(min_el);
            
            // Maximum element
            Element max_el = doc.createElement(texts[10]);
            String k2 = String.valueOf(-position.getMax().x) + " " +
            			String.valueOf(position.getMax().z) + " " +
            			String.valueOf(position.getMax().y);
            max_el.appendChild(doc.createTextNode(k2));
            level.appendChild(max_el);
            
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            
            transformer.setOutputProperty(texts[5], texts[22]);
            transformer.setOutputProperty(texts[19], "");
            
            DOMSource source = new DOMSource(doc);
            File file = new File(filepath);
            StreamResult result = new StreamResult(file);
            transformer.transform(source, result);
        } catch (ParserConfigurationException ex) {
			Log.logger.debug(Log.stackTrace(ex));
		} catch (TransformerException ex) {
			Log.logger.debug(Log.stackTrace(ex));
		}
    }
    
    /**
     * Apply the given function to this level once
     * loading has finished.
     * @param fp The function
     */
    public <T> CompletableFuture<T> then(
    		Function<LevelSettings, T> fp) {
    	
    	if (isLoaded()) {
    		return CompletableFuture
    				.supplyAsync(() -> this)
    				.thenApply(fp);
    	} else {
	    	return loadTask
	    			.thenApply(x -> this)
	    			.thenApply(fp);
    	}
    }
    
    public boolean canLoad() {
    	if (this.getSource() instanceof PathIndex ||
    		Archive.isArchive(filePath)) {
    		return true;
    	} else {
    		return false;
    	}
    }
    
    /**
     * Get the loader of the source, if it is a path index.
     */
    public Loader2<Archive> getLevelLoader() {
    	final SpatialIndexBase x;
    	
    	if ((x = this.getSource()) instanceof PathIndex) {
    		return ((PathIndex) x).getLoader();
    	} else {
    		return null;
    	}
		
    }
    
    /**
     * Build a scene node from the level archive.
     * @param merge Merge the groups of the built node
     */
    public TreeNode3 buildScene(boolean merge) {
    	if (this.getLevel() == null) {
    		return null;
    	}
    	
    	final Archive level = this.getLevel();
    	final ItemWrapper2 writer = new ItemWrapper2();
    	writer.setArchive(level);
    	final TreeNode3 mesh = writer.build(false);
    	
    	if (merge) {
    		mesh.mergeGroups();
    	}
    	
    	return mesh;
    }
    
    public static void setStrings(String []as)
    {
    	strings = as;
    }
	
	public static String []getStrings()
	{
		return strings;
	}
	
	private static String []decodeStrings()
	{
    	String [] s = new String [34];
    	int index = 0;
    	
    	String data = "";
    	int dataLength = data.length();
    	char it = 3;
    	
    	setStrings(null);
    	
    	int pos = -1;
    	int key = 119;
    	
    	while (true) {
    		String sub = data.substring(++pos, pos + it);
    		
    		char[] ca = sub.toCharArray();
    		int l = 0;
    		do {
    			ca[l] = (char) (ca[l] ^ (key ^ ((l % 7 == 0) ? 67 : (l % 7 == 1) ? 48 : (l % 7 == 2) ? 57 : (l % 7 == 3) ? 8 : (l % 7 == 4) ? 108 : (l % 7 == 5) ? 92 : 33)));
    			l++;
    		} while (l < ca.length);
    		
    		s[index++] = new String(ca).intern();
    		pos += it;
    		
    		if (pos < dataLength) {
    			it = data.charAt(pos);
    		} else if (key == 119) {
    			// Continue with the second block
    			data = "";
    			dataLength = data.length();
    			it = 5;
    			pos = -1;
    			key = 13;
    		} else {
    			return s;
    		}
    	}
		
	}
	
}
