package unnamed;

import java.util.ArrayList;
import java.util.List;

class HandlerRegistry {
	protected List<Class<? extends Event3>> handlerClasses;
	protected Messages handler;
	protected String label;
	
	HandlerRegistry( List<Class<? extends Event3>> classes, Messages handler, String label){
		setAll(classes, handler,label) ;
	}
	
	HandlerRegistry( Class<? extends Event3> clazz, Messages handler, String label){
		
		List<Class<? extends Event3>> classes = new ArrayList<>();
		classes.add(clazz);
		
		setAll(classes, handler,label) ;
	}

	HandlerRegistry( List<Class<? extends Event3>> classes, 
			Messages handler){
		setAll(classes, handler, null) ;
	}
	
	public void setAll(List<Class<? extends Event3>> classes, 
			Messages handler, String label) {
		this.handlerClasses = classes;
		this.handler = handler;
		this.label = label;
	}

	public List<Class<? extends Event3>> getHandlerClasses() {
		return handlerClasses;
	}

	public void setHandlerClasses(List<Class<? extends Event3>> handlerClass) {
		this.handlerClasses = handlerClass;
	}

	public Messages getHandler() {
		return handler;
	}

	public void setHandler(Messages handler) {
		this.handler = handler;
	}
	
}
