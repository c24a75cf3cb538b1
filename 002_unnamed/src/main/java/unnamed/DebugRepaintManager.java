/*
 * Extends Swing's repaint manager so that each dirty-region request first goes through a thread
 * check, while invalidation requests pass straight to the standard manager. The check lives in
 * checkOffEdt and reads two entries of a string table that the static initializer builds once. The
 * enabled flag decides whether components that are not showing are checked too.
 */
package unnamed;

import javax.swing.JComponent;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

public class DebugRepaintManager extends RepaintManager {
	private boolean enabled = true;

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public synchronized void addInvalidComponent(JComponent component) {
		super.addInvalidComponent(component);
	}

	@Override
	public void addDirtyRegion(JComponent component, int x, int y, int w, int h) {
		checkOffEdt(component);

		super.addDirtyRegion(component, x, y, w, h);
	}

	// Prints the call stack when a repaint is requested outside the event dispatch thread
	private void checkOffEdt(JComponent component) {
		// Calls on the event dispatch thread are never checked; with enabled false, requests for
		// components that are not showing are skipped as well.
		if (!SwingUtilities.isEventDispatchThread() && (enabled || component.isShowing())) {
			// The exception is never thrown; it only captures the current stack so it can be
			// inspected and printed.
			Exception e = new Exception();
			boolean sawPaint = false;
			boolean sawRegonBuff = false;
			// Frames run from the innermost call outward, so sawRegonBuff can only be set by a
			// frame outside a frame whose method name matched strings[1].
			for (StackTraceElement ste : e.getStackTrace()) {
				
				if (sawPaint && ste.getClassName().startsWith(strings[0])) {
					sawRegonBuff = true;
				}
				if (strings[1].equals(ste.getMethodName())) {
					sawPaint = true;
				}
			}
			
			// The stack is printed unless a strings[1] method was seen and no frame outside it had
			// a class name starting with strings[0].
			if (!sawPaint || sawRegonBuff) {
				e.printStackTrace();
			}
		}
	}
	
	
 static private final String[] strings;
  
  
  // Decodes the string table
  static {
    String[] decoded = new String[2];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\f';
    int index = -1;
    
    while (true) {
      index++;
      char[] chars = packed.substring(index, index + chunkLength).toCharArray();
      int pos = 0;
      
      // Each character is XORed with a mask that cycles every seven positions; after each chunk,
      // the character that follows it gives the next chunk's length.
      do {
        int mask;
        switch (pos % 7) {
          case 0:
            mask = 119;
            break;
          case 1:
            mask = 84;
            break;
          case 2:
            mask = 122;
            break;
          case 3:
            mask = 74;
            break;
          case 4:
            mask = 117;
            break;
          case 5:
            mask = 16;
            break;
          default:
            mask = 49;
            break;
        }
        chars[pos] = (char) (chars[pos] ^ (104 ^ mask));
        pos++;
      } while (pos < chars.length);
      
      decoded[count++] = new String(chars).intern();
      
      if ((index += chunkLength) >= packedLength) {
        break;
      }
      chunkLength = packed.charAt(index);
    }
    
    strings = decoded;
  }
}
