/*
 * Holds one outline row (name, summary, path and an Owner) and turns it into text for output.
 * toText joins the row's own fields with the owner's path and name and ends with a newline, and
 * writeTo writes that text to a stream, logging any failure instead of throwing. OutlineModel and
 * OutlineNode share a class-wide mode, which the static initializer sets to 3. computeModeCode
 * maps that mode to a nonzero code only when it is 0.
 */
package unnamed;

import annotations.Localized;

import java.io.DataOutputStream;

public class OutlineItem 
{
	private static final String EMPTY = "".intern();
	private static final String NEWLINE = "\n".intern();

	public Object evaluate(String expression)
	{
		Object evallee = this;
		String context = expression;
		Object result = Lookup.evaluate(context, evallee);
		return result;
	}
	@Localized
	
	public Object evaluateAsString(String expression)
	{
		Object evaluated = this.evaluate(expression);
		if (evaluated == null)
			return new String("");
		return evaluated.toString();
	}
	@Localized
	public String getName()
	{
		return this.name;
	}
	private String name = "";
	public void setName(String name)
	{
		this.name = name;
	}
	@Localized
	public String getSummary()
	{
		return this.summary;
	}
	private String summary = "";
	String path = "";
	
	@Localized
	public String getPath()
	{
		return this.path;
	}
	
	@Localized
	public String getParentName() 
	{
		// Needs a non-null owner, because both getParentName and getParentPath dereference it
		// directly, and toText calls both.
		return this.owner.getName();
		
	}
	
	@Localized
	public String getParentPath() 
	{
		return this.owner.getPath();
	}
	
	Owner owner;
	
	public Owner getOwner() {
		return this.owner;
	}
	public OutlineItem(String name, String summary, String path, Owner owner) 
	{
		this.name = name;
		this.summary = summary;
		this.path = path;
		this.owner = owner;
	}
	public String toText()
	{
		String result = "";
		String delim = "";
		boolean modeUnset = getMode() == 0;
		result += this.name; //name
		result += delim;
		result += this.getParentPath();
		result += delim;
		result += this.getParentName();
		result += delim;
		result += this.summary;
		result += delim;
		result += this.path;
		result += delim;
		result += NEWLINE;
		if (modeUnset)
			Settings4.apply("");
		return result;
	}
	public boolean writeTo(DataOutputStream stream)
	{
		
		
		try {
			String chunk = this.toText();
			// DataOutputStream.writeBytes writes only the low byte of each char in the text.
			stream.writeBytes(chunk);
		} catch (Exception e) {
			// Exceptions, including one raised inside toText by a null owner, are logged and never
			// reach the caller.
			Log.logger.error(Log.stackTrace(e));
		}
		return true;
	}
	private static int mode = 0;
	static {
		
		// Runs once when the class loads. Since mode starts at 0, it becomes 3, so getMode returns
		// 3 until setMode is called.
		if (getMode() == 0)
		{
			setMode(3);
		}
		
	}
	public static void setMode(int newMode) {
		mode = newMode;
	}
	public static int getMode() {
		return mode;
	}
	public static int computeModeCode() {
		int result = 0;
		int mode = getMode();
		// For example, mode 0 gives 0x45, and any other mode, such as the default 3, gives 0.
		if (mode == 0)
			result += 0x45;
		return result;
	}
}
