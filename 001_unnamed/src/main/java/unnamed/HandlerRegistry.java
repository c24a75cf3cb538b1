/*
 * Pairs a list of classes with one Messages handler and an optional label; every constructor goes
 * through setAll.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

class HandlerRegistry {
	protected List<Class<?>> handlerClasses;
	protected Messages handler;
	protected String label;
	
	HandlerRegistry( List<Class<?>> classes, Messages handler, String label){
		setAll(classes, handler,label) ;
	}
	
	HandlerRegistry( Class<?> clazz, Messages handler, String label){
		
		// Wraps the single class in a new mutable list, matching the list constructors.
		List<Class<?>> classes = new ArrayList<>();
		classes.add(clazz);
		
		setAll(classes, handler,label) ;
	}

	HandlerRegistry( List<Class<?>> classes, 
			Messages handler){
		// Registries built without a label keep it null.
		setAll(classes, handler, null) ;
	}
	
	public void setAll(List<Class<?>> classes, 
			Messages handler, String label) {
		// Keeps the caller's list itself, so later changes to it show through getHandlerClasses.
		this.handlerClasses = classes;
		this.handler = handler;
		this.label = label;
	}

	public List<Class<?>> getHandlerClasses() {
		return handlerClasses;
	}

	public void setHandlerClasses(List<Class<?>> handlerClass) {
		this.handlerClasses = handlerClass;
	}

	public Messages getHandler() {
		return handler;
	}

	public void setHandler(Messages handler) {
		this.handler = handler;
	}
	
}
