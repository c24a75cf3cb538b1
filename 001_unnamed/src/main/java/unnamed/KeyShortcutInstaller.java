/*
 * Registers a SpaceKeyDispatcher with the current keyboard focus manager as soon as it is
 * constructed. The dispatcher is given this object, so it reaches the app through this object's
 * app field.
 */
package unnamed;

import java.awt.KeyboardFocusManager;

// one key shortcuts
public class KeyShortcutInstaller
{
  ProjectManager app = null;
	
  public KeyShortcutInstaller(ProjectManager app)
  {
    this.app = app;
    installKeyDispatcher();
  }    
    
  private void installKeyDispatcher()
  {
    try
    {
      KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new SpaceKeyDispatcher(this));
    }
    catch(
        Exception ex        
        )
    {
      // A registration failure is only logged at debug level, and construction still completes.
      LogUtil.logger.debug(LogUtil.stackTrace(ex));
    }
  }   
}
