/*
 * Holds a task's title, subtitle, detail and source component, and writes them to a stream as one
 * semicolon-separated text line. lookup gives name-based access through Resolver.
 */
package unnamed;

import annotations.Experimental;

import java.io.DataOutputStream;

public class TaskRecord {
	private static final String FIELD_SEPARATOR = ";", LINE_SEPARATOR = "\n";
	
	public Object lookup(String name) {
		return Resolver.resolve(name, this);
	}
	
	@Experimental
	public Object lookupString(String s) {
		Object x = lookup(s);
		return x == null ? new String("") : x.toString();
	}
	
	
	private String title = "";
	
	@Experimental
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	private String subtitle = "";
	
	@Experimental
	public String getSubtitle() {
		return subtitle;
	}
	
	String detail = "";
	
	
	@Experimental
	public String getDetail(){
		return detail;
	}

	/**
	 * source must be non-null for getSourceName, getSourceCode and serialize.
	 */
	ComponentRef source;
	
	@Experimental
	public String getSourceName() {
		return source.getName();
	}
	
	@Experimental
	public String getSourceCode() {
		return source.getCode();
	}
	
	public ComponentRef getSource() {
		return source;
	}
		
	public TaskRecord(String title, String subtitle, String detail, ComponentRef source) {
		super();
		this.title = title;
		this.subtitle = subtitle;
		this.detail = detail;
		this.source = source;
	}
	
	/**
	 * The field order is title, source code, source name, subtitle and detail, each followed by a
	 * separator. A, C, N, S and D give "A;C;N;S;D;" followed by a newline.
	 */
	public String serialize(){
		String line = "";
		line += title;
		line += FIELD_SEPARATOR;
		line += getSourceCode();
		line += FIELD_SEPARATOR;
		line += getSourceName();
		line += FIELD_SEPARATOR;
		line += subtitle;
		line += FIELD_SEPARATOR;
		line += detail;
		line += FIELD_SEPARATOR;
		line += LINE_SEPARATOR;
		return line;
	}
	
	/**
	 * writeBytes keeps only the low byte of each char. Any exception is logged and swallowed, so
	 * the method returns true whether or not the write succeeded.
	 */
	public boolean write(DataOutputStream stream){
		try{
			stream.writeBytes(serialize());
		}catch(Exception ex){
			Log.logger.error(Log.format(ex));
		}
		return true;
	}
	
	private static int version = 0;
	
	static{
		if(computeVersion() == 0){
			setVersion(86);
		}
	}
	
	public static void setVersion(int version) {
		TaskRecord.version = version;
	}
	public static int getVersion() {
		return version;
	}

	/**
	 * Returns 92 while version is 0, and 0 for any other version.
	 */
	public static int computeVersion(){
		return getVersion() == 0 ? 92 : 0;
	}
	
}
