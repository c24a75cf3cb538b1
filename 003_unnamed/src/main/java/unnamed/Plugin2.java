package unnamed;

import annotations.Experimental;

import java.io.File;
import java.util.List;

/**
 * A plugin that the application can load.
 */
@Experimental
public interface Plugin2{
	
	Version getFirstOptions();
	
	Version getSecondOptions();
	
	/**
	 * @param 		parent	The event bus
	 * @param 		init	The plugin loader which is requesting a boolean answer
	 * @return		A boolean value indicating whether the plugin is compatible
	 */
	boolean accepts(EventBus parent, PluginLoader2 init);
	
	/**
	 * @param 		s		The file we're attempting to load
	 * @return		A boolean value indicating whether or not this plugin can handle the file
	 */
	boolean accepts(File s);
	
	/**
	 * @return		Whether the plugin is enabled
	 */
	default boolean isEnabled(){
		return true;
	}
	
	/**
	 *@return		A boolean indicating whether the plugin is ready to do 
	 *				what it was designed to do
	 */
	boolean isReady();
	
	/**
	 * 
	 *@param		owner 	The calling object
	 *@param		target 	The list to which menu items should be added.
	 */
	default void collect(Object owner, List<MenuItem> target){
	}
	
	/**
	 * Set the class loader which should be associated with this plugin.
	 *@param 	loader		The loader which will be associated with the Plugin 
	 */
	void setClassLoader(ClassLoader loader);
	
	/**
	 * Get the name of the provider
	 *@return			The name of the class, overwrite as necessary if provider name 
	 *					differs from canonical name
	 */
	default String getProviderName(){
		return this.getClass().getCanonicalName();
	}
}
