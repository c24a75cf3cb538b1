/*
 * A mutable holder that ties an HtmlNodeView owner to a Candidate model, with a style, a
 * visibility flag, an optional label and an optional icon.
 */
package unnamed;

import annotations.Nullable;
import geometry.DoublePoint3;

public class ProjectEntry {

	public HtmlNodeView owner; 
	public Candidate model;
	public ClashContext style;
	@Nullable
	public geometry.DoublePoint3 label;
	@Nullable
	public ClashContext icon;

	/**
	 * The constructor never sets path, so it stays null until assigned.
	 */
	public java.nio.file.Path path;
	
	public boolean visible;
	
	public ProjectEntry(HtmlNodeView owner, 
		Candidate model, 
		ClashContext custStyle, 
		boolean visible, 
		@Nullable DoublePoint3 label, 
		@Nullable ClashContext icon) 
	{
		this.owner = owner;
		this.model = model;
		this.style = custStyle;
		this.visible = visible;
		this.label = label;
		this.icon = icon;
	}
}
