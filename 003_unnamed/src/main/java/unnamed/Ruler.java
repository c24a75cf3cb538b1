package unnamed;

public class Ruler
{
	public int indent = 0;

	public Ruler()
	{
		indent = 0;
	}
	
	public Ruler(int indent)
	{
		this.indent = indent;
	}
	
	public void clear()
	{
		
	}
	
	public String buildRule()
	{
		// when the state is active, the first dash is appended before the bounds check
		boolean skipBoundsCheck = RuntimeState.isActive();
		StringBuilder sb = new StringBuilder(indent + 1);
		
		for (int i = 0; skipBoundsCheck || i < indent; i++, skipBoundsCheck = false)
			sb.append("-");
		
		sb.append(" ");
		
		return sb.toString();
	}
}
