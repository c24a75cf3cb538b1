/*
 * A Swing dockable panel that holds one DockContent, is identified by a path and shows a title
 * built from that content's title. startDrag and restartDrag record the root station and property
 * chain, then detach the dockable through its parent station's drag. dropAndFocus later puts it
 * back at the recorded place, falling back to a plain drop, and brings it to the front. As a
 * DockableListener, it rebuilds the title from the editor of each event's source.
 */
package unnamed;

import bibliothek.gui.DockStation;
import bibliothek.gui.dock.DefaultDockable;
import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.layout.DockableProperty;
import bibliothek.gui.dock.util.DockUtilities;
import bibliothek.util.Path;

import java.awt.BorderLayout;

import javax.swing.Icon;

public class DocumentDockable extends DefaultDockable implements DockableListener {
	private Path content;
	
	private DockStation station;
	private DockableProperty property;

	private DockContent dockContent = null;
	private String subtitle;
	
	/**
	 * @return the actual content of this dockable
	 */
	public DockContent getContent(){
		return dockContent;
	}
	
	/**
	 * Actions offered by this dockable carry a location hint that places them at the dockable's
	 * left side.
	 */
	private DefaultDockActionSource actionSource = new DefaultDockActionSource( new LocationHint( LocationHint.DOCKABLE, LocationHint.LEFT ) );
	
	public DocumentDockable(Path name, Icon icon){
		// The title starts empty and is filled in by setContent from the content's own title.
		super("");
		
		setActionOffers(actionSource);
		this.content = name;
		setLayout(new BorderLayout());
		if(icon != null)
			setTitleIcon(icon);
	}
	
	public Path getPath(){
		return content;
	}
	
	public void setContent(DockContent n){
		this.dockContent = n;
		
		// With the BorderLayout set in the constructor, a plain add places the content in the
		// center region.
		add(n);
		setTitleText(n.getTitle());
	}
	
	public void startDrag()
	{
		DockStation station = getDockParent();
		
		if(station != null){
			this.station = DockUtilities.getRoot(this);
			this.property = DockUtilities.getPropertyChain(this);
			
			station.drag(this);
		}
	}
	
	public void dropAndFocus()
	{
		if(getDockParent() == null){
			// Relies on the station and property saved by startDrag or restartDrag; when the drop
			// at the recorded property fails, drop(this) lets the station choose the place. The
			// property is then cleared so that an old chain is not reused.
			if(!this.station.drop(this, this.property))
				this.station.drop(this);
			
			this.property = null;
		}
		
		// Runs whether or not a drop happened, so an already docked dockable is also brought to
		// the front.
		getDockParent().setFrontDockable(this);
	}

	public void restartDrag()
	{
		DockStation station = getDockParent();
		
		if(station != null){
			this.station = DockUtilities.getRoot(this);
			this.property = DockUtilities.getPropertyChain(this);

			station.drag(this);
		}
	}

	/**
	 * Updates the displayed title with text taken from the editor of the event's source.
	 */
	@Override
	public void refreshTitle(DockEvent event) {
		boolean active = DockContent.isActive();
		
		DockEventSource source = (DockEventSource)event.getSource();
		
		if(source == null)
			return;
		
		RotationFileEditor editor = source.getEditor();
		
		if(editor == null)
			return;

		String description = editor.getDescription();
		String comment = editor.getComment();
		String content;
		
		// Content of kind labels[0] shows the description while DockContent is active and the
		// comment otherwise; every other kind always shows the comment.
		if(dockContent.getKind().equals(labels[0]))
			content = active ? description : comment;
		else
			content = comment;
		
		// labels[1] sits between the content title and the chosen text.
		setTitleText(dockContent.getTitle() + labels[1] + content);
	}
	
	/**
	 * Events are ignored here; only refreshTitle reacts to them.
	 */
	@Override
	public void handleEvent(DockEvent event) { }
	
	private static final String[] labels;
	
	static {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\t';
		int offset = -1;
		while(true){
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch(index % 7){
					case 0: mask = 47; break;
					case 1: mask = 74; break;
					case 2: mask = 19; break;
					case 3: mask = 110; break;
					case 4: mask = 27; break;
					case 5: mask = 35; break;
					default: mask = 66; break;
				}
				chars[index] = (char) (chars[index] ^ (92 ^ mask));
			} while(++index < chars.length);
			decoded[count++] = new String(chars).intern();
			if((offset += chunkLength) < packedLength){
				chunkLength = packed.charAt(offset);
				continue;
			}
			labels = decoded;
			break;
		}
	}
}
