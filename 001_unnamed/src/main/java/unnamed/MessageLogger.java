package unnamed;

import annotations2.ParamMemberTargetAlt;

/**
* Receives progress messages from an algorithm.
*/
public interface MessageLogger extends DispatchEvent
{
	@Override
	public void logMessage(final @ParamMemberTargetAlt String message);
}
