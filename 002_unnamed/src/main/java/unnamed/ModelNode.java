package unnamed;

import annotations.Nullable;

import app.image.Guard;
import app.image.ImageSource;
import app.image.ImageKeyFactory;
import app.image.TextureResource;

import geometry.Interval;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import lombok.SneakyThrows;

import org.jogamp.java3d.Texture;

public class ModelNode implements Invoker, ValueInvoker, TreeElement {	
	private static final String label;
	
	/**
	 * Listener registered on the texture resources of the nodes.
	 */
	private static final Guard<Texture> textureCache;
	
	private static final String[] strings;
	
	static {
		String[] decoded = new String[14];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0002';
		int key = 35;
		int offset = -1;
		boolean secondPart = false;
		while(true){
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch(index % 7){
					case 0: mask = 1; break;
					case 1: mask = 78; break;
					case 2: mask = 22; break;
					case 3: mask = 110; break;
					case 4: mask = 121; break;
					case 5: mask = 126; break;
					default: mask = 118; break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
			} while(++index < chars.length);
			decoded[count++] = new String(chars).intern();
			if((offset += chunkLength) < packedLength){
				chunkLength = packed.charAt(offset);
				continue;
			}
			if(secondPart)
				break;
			// the remaining strings are packed separately with another key
			secondPart = true;
			packed = "";
			packedLength = "".length();
			chunkLength = '\u0004';
			key = 37;
			offset = -1;
		}
		strings = decoded;
		label = strings[3];
		textureCache = Guard.create();
	}
	
	/**
	 * Properties attached to this tree node.
	 */
	private PropertyFile properties = new PropertyFile();
	
	/**
	 * @return the properties of this node
	 */
	public PropertyFile getProperties() {
		return properties;
	}

	public Object getProperty(String key) {
		return properties.get(key);
	}

	public String getStringProperty(String key) {
		return properties.getString(key);
	}

	public void setProperty(String key, Object value) {
		properties.put(key, value);
	}

	/**
	 * The state that owns this node.
	 */
	private ImageTree owner;
	
	public ImageTree getOwner() {
		return owner;
	}

	/**
	 * Evaluates the given script against this node and returns the result.
	 */
	public Object evaluate(String js) {
		return Evaluator.evaluate(js, this);
	}
	
	public String getKind(){
		return strings[11];
	}
	
	/**
	 * Path of the file that this node represents.
	 */
	private String sourcePath;
	
	/**
	 * @return the path of the file that this node represents
	 */
	public String getSourcePath() {
		return sourcePath;
	}
	
	/**
	 * Returns the value of the named attribute, or null for an unknown attribute.
	 */
	@Override
	public Object invoke(String string, String... placeHolders){
		if(string.equals(strings[0]))
			return getSourcePath();
		if(string.equals(strings[1]))
			return getName();
		return null;
	}
	
	private String name;

	/**
	 * @return the name of this node
	 */
	public String getName(){
		return name;
	}
	
	/**
	 * @return the parent's path resolved with the parent's name, or an empty path for a root node
	 */
	public Path getPath(){
		return getParent() == null ? Paths.get("") : getParent().getPath().resolve(getParent().getName());
	}
	
	/**
	 * Texture resource created from this node's image.
	 */
	private TextureResource loader; 
	
	@SneakyThrows
	public TextureResource getLoader(){
		if(!loader.isLoaded()){
			loader.addListener(textureCache).load();
		}
		return loader;
	}

	private String displayName;
	/**
	 * Returns the display name of the tree node.
	 * @return the display name
	 */
	public String getDisplayName() {
		return displayName;
	}
	
	public ModelNode getParent() {
		return this.parent;
	}
	
	private List<ModelNode> children = null;
	
	public List<ModelNode> getChildren(){
		return children == null ? Collections.emptyList() : children;
	}
	
	private BufferedImage image;
	
	/**
	 * @return the icon of the tree node.
	 */
	public Icon getIcon() {
		if(image == null)
			return null;
		
		return new ImageIcon(image);
	}
	
	/**
	 * @return the icon, scaled down when the image is higher than the given height
	 */
	public Icon getScaledIcon(int max_height){
		if(image == null)
			return null;
		
		if(image.getHeight() > max_height)
			return new ImageIcon(image.getScaledInstance(max_height, max_height, BufferedImage.SCALE_SMOOTH));
		
		return getIcon();
	}
	
	/**
	 * Relative position of this node.
	 */
	private Interval position;
	
	public Interval getPosition(){
		return position;
	}
	
	public void setSourcePath(String sourcePath) {
		this.sourcePath = sourcePath;
	}
	
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	
	/** the parent node */
	private ModelNode parent;
	
	/**
	 * Sets the parent node; the display name is taken from the parent's source path.
	 */
	public void setParent(ModelNode parent){
		this.parent = parent;
		displayName = parent != null ? parent.sourcePath : "";
	}

	/**
	 * Sets the position, clamping both coordinates to [0, 1].
	 */
	public void setPosition(double x, double y){
		position.x = CollectionUtils.clamp(x, 0.0, 1.0);
		position.y = CollectionUtils.clamp(y, 0.0, 1.0);
	}
	
	private Attr listener = null;
	
	public void setListener(Attr listener){
		this.listener = listener;
	}
	
	public Attr getListener(){
		return listener;
	}
	
	public boolean hasChildren(){
		return CollectionUtils.isNotEmpty(children);
	}
	
	public boolean isSelected(){
		return selected;
	}

	// as a tree table row: a leaf has no children, the check column is the selection, the value is the entry name
	public boolean isLeaf(){
		return !hasChildren();
	}

	public void setChecked(boolean checked){
		setSelected(checked);
	}

	public Object getValue(){
		return getName();
	}

	/**
	 * Sets the name and, if requested, notifies the owner's observers.
	 */
	public void setName(String s, boolean notify){
		name = s;
		
		if(notify){
			NodeAdapter na = null;
			
			for(NodeObserver o : owner.getObservers()){
				if(na == null)
					na = new NodeAdapter(this, null);
				o.attach(na);
			}		
		}
	}
	
	/**
	 * Replaces the image and its texture resource and, if requested, notifies the owner's observers.
	 */
	public void setImage(ImageSource is, boolean notify){
		image = is.getImage();
		
		if(loader != null)
			loader.removeListener(textureCache);
		
		loader = ImageKeyFactory.create(is).addListener(textureCache);
		loader.prepare();
		
		if(notify){
			NodeAdapter na = null;
			
			for(NodeObserver o : owner.getObservers()){
				if(na == null)
					na = new NodeAdapter(this, null);
				o.detach(na);
			}		
		}
	}
	
	private static final int SELECTED_CHAR = 9733;
	public void setSelected(boolean selected) {
		this.selected = selected;
		
		if(this.selected)
			setName(((char)SELECTED_CHAR)+" " + this.name,true);
		else{
			this.name = TextUtils.lastSegment(name, (char)SELECTED_CHAR).trim();
			setName(this.name,true);
		}
	}
	
	private boolean selected = false;
	
	/**
	 * Creates a node owned by the given state.
	 */
	public ModelNode(ImageTree owner){
		name = strings[4];
		position = new Interval(0.5, 0.5);
		this.owner = owner;
	}

	/**
	 * Adds the given node as a child of this node.
	 */
	public void addChild(ModelNode child){
		if(children == null)
			children = new ArrayList<ModelNode>();
		
		children.add(child);
		
		child.setParent(this);
	}
	
	/**
	 * Returns true if the file name of the given path equals that of this node's source path, ignoring case.
	 */
	public boolean matches(String path){
		if(CollectionUtils.isEmpty(sourcePath))
			return CollectionUtils.isEmpty(path);
		
		return fileNameOf(sourcePath).compareToIgnoreCase(fileNameOf(path)) == 0;
	}
	
	/**
	 * Returns the normalized file name of the given path, canonicalized when it has a parent.
	 */
	private String fileNameOf(String path){
		File file = new File(path);
		
		if(!CollectionUtils.isEmpty(FileUtils2.getParentPath(file))){
			file = FileUtils2.getCanonicalFile(file);
		}

		return FileUtils2.normalizeName(file.getName()).toString();
	}
	
	/**
	 * Searches the descendants depth-first for a node matching the given path.
	 */
	@Nullable
	public ModelNode findDescendant(String path) {
		if(children == null)
			return null;
		
		if(children.isEmpty())
			return null;
		
		for(ModelNode node : children){
			if(node.matches(path))
				return node;
			
			ModelNode out = node.findDescendant(path);
			
			if(out != null)
				return out;
		}
		
		return null;
	}

	/**
	 * Builds the edit panel from the script, or a default panel with a single name field.
	 */
	static public JPanel createFormPanel(SettingsStore shared, Source script){
		FunctionHook worker = new FunctionHook(strings[5],script);
		
		JPanel page = (JPanel)worker.buildPanel(shared);
		
		if(page != null)
			return page;
		
		JPanel list = new JPanel();
		// use a BoxLayout, so that multiple children can be displayed vertically in sequence
		list.setLayout(new BoxLayout(list, BoxLayout.PAGE_AXIS));
		list.setOpaque(true);
		list.setPreferredSize(new Dimension(300,100));
		
		Object myWidget = null;
		
		page = new JPanel(new GridBagLayout());
		page.setOpaque(true);
		list.add(page);
		
		page.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(strings[8]),
				BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		
		GridBagConstraints labelC = UiStyles.gridConstraints(0, 0);
		JLabel label = new JLabel(strings[7],SwingConstants.LEFT);
		page.add(label, labelC);
		
		GridBagConstraints widgetR = UiStyles.gridConstraints(1, 0);
		JTextField field = new JTextField(15);
		page.add(field, widgetR);
		
		shared.put(strings[1], field);
		
		return list;
	}
	
	/**
	 * Fills the edit panel from this node, through the script if it accepts the input,
	 * otherwise by setting the name field.
	 */
	public void populateForm(SettingsStore shared){
		SettingsStore input = new SettingsStore();
		
		input.put(strings[2], shared);
		
		input.put(strings[9], this);
		
		Source script = (Source) shared.get((Object) strings[10]);
		
		FunctionHook worker = new FunctionHook(strings[13],script);
		
		if(worker.check(script, input) != null)
			worker.buildPanel(input);
		else{
			JTextField label = (JTextField)shared.get((Object) strings[12]);
			
			label.setText(getName());
		}
	}

	/**
	 * Builds the tree node for this node and its children; children that fail are logged and skipped.
	 */
	@Override
	@SneakyThrows
	public TreeNode3 buildTree(boolean wrap){
		TreeNode3 treeNode = new TreeNode3();
		
		treeNode.setContent(new NodeTransferable(this));
		
		if(children != null)
			for (ModelNode child : children) {
				try {
					treeNode.addChild(child.buildTree(false));
				}
				catch (Exception ex) {
					Log.logger.error(strings[6]);
					Log.logger.error(Log.stackTraceOf(ex));
				}
			}
		
		if(wrap)
			treeNode.countNodes();
		
		return treeNode;
	}

	@Override
	public boolean isCompatible(TreeElement b) {
		return b instanceof ModelNode;
	}
}
