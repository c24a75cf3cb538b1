package unnamed;

/**
* Runs a task with arguments.
*/
@Deprecated
public interface TaskRunner 
{
	@Deprecated	
	public DispatchEvent execute(ActionFactory2 task, Object... arguments);

	@Deprecated
	public boolean canRun(Object... arguments);
}
