/*
 * Exposes the appearance provider that an implementing object uses for display.
 */
package unnamed;

public interface DisplayModelSource {
	
	AppearanceProvider getDisplayModel();

}
