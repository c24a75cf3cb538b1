package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * {@code ListenerBase} is a listener with empty implementations that holds
 * the instance variables {@code target}, {@code name}, and {@code component}.
 */
public class ListenerBase implements ActionListener, ChangeListener {
	/**Static flag checked whenever a listener is created.
	 */
	private static boolean initialized=false;
	protected Object target=null; // The object associated with this listener.
	protected String name; // The name associated with this listener.
	protected Component component; // The component associated with this listener.
	/**
	 * Creates a new {@code ListenerBase} that is associated with the given 
	 * target object, name and component.
	 * 
	 * @param target the associated object
	 * 
	 * @param name the associated name
	 * 
	 * @param component the associated component
	 * 
	 */
	public ListenerBase(final Object target, final String name, final Component component){
		this.target=target;
		boolean checkedInitialized=isInitialized();
		this.name=name;
		this.component=component;
		if (checkedInitialized){
			Settings4.report("");
		}
	}
	@Override
	public void actionPerformed(ActionEvent e) {
	}
	@Override
	public void stateChanged(ChangeEvent e) {
	}
	public static void setInitialized(boolean val){
		initialized=val;
	}
	public static boolean isInitialized(){
		return initialized;
	}
	public static boolean getFlag(){
		return isInitialized();
	}
	public static boolean isNotInitialized(){
		if(!isInitialized())return true;
		return false;
	}
	static {
		if(!isNotInitialized())setInitialized(true);
	}
}
