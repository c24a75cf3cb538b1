/*
 * Reacts to the space key anywhere in the application. On a key press it marks the currently
 * selected angle file as legacy and prints its name to standard output. It then sends one
 * DispatchEvent for that file's node to every controller listener.
 */
package unnamed;

import java.awt.KeyEventDispatcher;
import java.awt.event.KeyEvent;

class SpaceKeyDispatcher implements KeyEventDispatcher
{
  final KeyShortcutInstaller owner;
  private final static String prefix;

  SpaceKeyDispatcher(KeyShortcutInstaller installer)
  {
    this.owner = installer;
  }

  /**
   * Returning false lets the key event carry on through normal focus dispatch, so the space key
   * still reaches the focused component.
   */
  @Override  public boolean dispatchKeyEvent(KeyEvent e)
  {
    switch(e.getID())
    {
      case KeyEvent.KEY_PRESSED:
      switch(e.getKeyCode()){
        case KeyEvent.VK_SPACE:
          final AngleFileUpdater ofm = this.owner.app.selectedAngleFile;
          if(ofm != null)
          {
            System.out.println(SpaceKeyDispatcher.prefix + ofm.name);
            ofm.legacy = true;
            SelectableNode node = this.owner.app.controller.findNode(ofm.label);
            // The event is created lazily on the first listener, so none is built when there are
            // no listeners, and all listeners share the same instance.
            DispatchEvent ev = null;
                        
            for( EventListener2 klb: this.owner.app.controller.getListeners() )
            {
              if( ev == null )
              {
                ev = new DispatchEvent(node, null);
              }
              klb.handle(ev);
            }
          } // end if(ofm != null)  
        break;
      }
    }

    return false;
  } // end dispatchKeyEvent
 
  static
  {
    String fragment = "";
    char[] messages = fragment.toCharArray();
    
    for(int i = 0, length = messages.length; i < length; i++)
    {
      int mask;
      switch(i % 7)
      {
        case 0: mask = 35; break;
        case 1: mask = 107; break;
        case 2: mask = 103; break;
        case 3: mask = 24; break;
        case 4: mask = 60; break;
        case 5: mask = 68; break;
        default: mask = 26; break;
      }
      // Each character is XORed with 0x20 combined with one of seven masks picked by its index mod
      // 7, so the masks repeat every seven characters.
      messages[i] = (char)(messages[i] ^ (0x20 ^ mask));
    }
    prefix = new String(messages).intern();
  }
}
