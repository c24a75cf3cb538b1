package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups handler classes with their options and an optional label.
 */
class ServiceBinding {

	protected List<Class<? extends Item3>> handlerClasses;

	protected Messages options;

	protected String label;

	ServiceBinding(List<Class<? extends Item3>> handlerClasses, Messages options, String label) {
		configure(handlerClasses, options, label);
	}

	ServiceBinding(Class<? extends Item3> handlerClass, Messages options, String label) {
		List<Class<? extends Item3>> handlerClasses = new ArrayList<Class<? extends Item3>>();
		handlerClasses.add(handlerClass);

		configure(handlerClasses, options, label);
	}

	ServiceBinding(List<Class<? extends Item3>> handlerClasses, Messages options) {
		configure(handlerClasses, options, null);
	}

	public void configure(List<Class<? extends Item3>> handlerClasses, Messages options, String label) {
		this.handlerClasses = handlerClasses;
		this.options = options;
		this.label = label;
	}

	public List<Class<? extends Item3>> getHandlerClasses() {
		return handlerClasses;
	}

	public void setHandlerClasses(List<Class<? extends Item3>> handlerClasses) {
		this.handlerClasses = handlerClasses;
	}

	public Messages getOptions() {
		return options;
	}

	public void setOptions(Messages options) {
		this.options = options;
	}

}
