package unnamed;

import cadex.Base_Writer;

// a task that writes a model with the writer its subclass makes
public abstract class WriterBase
{
	/**
	 * Subclasses may fail with the reflection exceptions declared here.
	 */
	protected abstract Base_Writer createWriter() throws InstantiationException, IllegalAccessException;
}
