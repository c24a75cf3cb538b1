/*
 * Holds a set of ToolInput classes together with a Messages policy and an optional label. Every
 * constructor funnels into configure, which just stores its arguments.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

class ClassListConfig {
	
	protected List<Class<? extends ToolInput>> inputClasses;
	protected Messages policy;
	protected String label;
	
	ClassListConfig(List<Class<? extends ToolInput>> inputClasses, Messages policy, String label) {
		configure(inputClasses, policy, label);
	}
	
	/**
	 * Wraps the single class in a new one-element ArrayList, so it is held the same way as a list
	 * passed in.
	 */
	ClassListConfig(Class<? extends ToolInput> inputClass, Messages policy, String label) {
		List<Class<? extends ToolInput>> list = new ArrayList<Class<? extends ToolInput>>();
		list.add(inputClass);
		configure(list, policy, label);
	}
	
	/**
	 * The label stays null in this form.
	 */
	ClassListConfig(List<Class<? extends ToolInput>> inputClasses, Messages policy) {
		configure(inputClasses, policy, null);
	}
	
	/**
	 * Keeps the caller's list itself rather than a copy, so later changes to that list show here.
	 */
	public void configure(List<Class<? extends ToolInput>> inputClasses, Messages policy, String label) {
		this.inputClasses = inputClasses;
		this.policy = policy;
		this.label = label;
	}
	
	public List<Class<? extends ToolInput>> getInputClasses() {
		return inputClasses;
	}
	public void setInputClasses(List<Class<? extends ToolInput>> inputClasses) {
		this.inputClasses = inputClasses;
	}
	public Messages getPolicy() {
		return policy;
	}
	public void setPolicy(Messages policy) {
		this.policy = policy;
	}
	
	
}
