package unnamed;

import java.util.EventObject;

// a scene event a layer hands to its renderers: the layer whose scene it is (the failure of a load is not kept: nothing reads it)
public class Visitor extends EventObject {

	public Visitor(Object source, Throwable error) {
		super(source);
	}
}
