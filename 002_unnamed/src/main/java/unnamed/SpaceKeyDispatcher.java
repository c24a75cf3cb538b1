/*
 * Handles key presses as a KeyEventDispatcher. On Space, it takes the current RotationFileEditor
 * from the installer's view, prints its name, sets its reversed flag and sends one DockEvent for
 * the editor's title source to the view's listeners. The key event is never reported as consumed.
 */
package unnamed;

import java.awt.KeyEventDispatcher;
import java.awt.event.KeyEvent;
import java.io.PrintStream;

// On Space, marks the current editor entry as reversed and notifies the listeners.

class SpaceKeyDispatcher implements KeyEventDispatcher {
    /**
     * Printed before the editor name; decoded once in the static block below with the same cycling
     * seven-mask scheme under key 116.
     */
    private static final String logPrefix;

	final KeyShortcutInstaller owner;
	
    SpaceKeyDispatcher( final KeyShortcutInstaller installer ) {
    	owner  = installer;
    }
    
    @Override
    public boolean dispatchKeyEvent( final KeyEvent e) {
        boolean done = false;
        final int id = e.getID();
        if ( id == KeyEvent.KEY_PRESSED)   {
          final int kc = e.getKeyCode();
          switch (kc) {
            case KeyEvent.VK_SPACE:
            
        		 // With no current editor, Space does nothing.
        		 final RotationFileEditor rfe = owner.view.current;
        		 if ( rfe != null ) {
        			 final PrintStream out = System.out;
        			 out.println( logPrefix + rfe.name );
 
    			 rfe.reversed = true;
              
    			 final DockEventSource vs = owner.view.events.sourceFor( rfe.title );
             
    			 DockEvent de = null;
    			 for (final DockEventListener l : owner.view.events.listeners() ) {
    				 // The event is created only when at least one listener exists, and the same
    				 // instance goes to every listener.
    				 if ( de == null) de = new DockEvent( vs, null );

    				 l.changed( de );
    			 }
    		}
            break;
          default:
            break;
          }
        }
        // Always false, so Space still reaches the focused component after this handling.
        return done;
      }
    
    static {
    	char[] chars = "".toCharArray();
    	int pos = 0;
    	do {
    		int mask;
    		switch (pos % 7) {
    			case 0:
    				mask = 107;
    				break;
    			case 1:
    				mask = 7;
    				break;
    			case 2:
    				mask = 17;
    				break;
    			case 3:
    				mask = 97;
    				break;
    			case 4:
    				mask = 94;
    				break;
    			case 5:
    				mask = 91;
    				break;
    			default:
    				mask = 31;
    				break;
    		}
    		chars[pos] = (char) (chars[pos] ^ (116 ^ mask));
    		pos++;
    	} while (pos < chars.length);
    	logPrefix = new String( chars ).intern();
    }
}
