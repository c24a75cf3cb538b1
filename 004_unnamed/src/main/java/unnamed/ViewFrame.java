/*
 * Provides a frame tied to an application context that tracks its component and focus changes and
 * leaves closing entirely to a window listener. A static helper brings any frame to the front, and
 * a static initializer builds the warning text and an icon loader when the class loads.
 */
package unnamed;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowListener;
import java.net.URL;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

public class ViewFrame extends JFrame implements KeyListener {

  private static final long serialVersionUID = 1L ;

  ApplicationContext viewModel ;

  static CipherUtil iconLoader ;

  ///////////////////////////////
  //
  // Construction
  //
  ///////////////////////////////

  public ViewFrame ( ApplicationContext viewModel, final String frameName ) {

    // Both listeners are handed this frame before its fields are set, so they must not read
    // viewModel while being constructed.
    addComponentListener( new ComponentTracker( this, viewModel ) ) ;

    addWindowFocusListener( new FocusHandler3( this ) ) ;

    setTitle( frameName ) ;

    this.viewModel = viewModel ;

    registerListeners() ;

    Toolkit kit = Toolkit.getDefaultToolkit() ;

    URL url = ResourceLocator.getIconUrl() ;

    Image image = kit.getImage( url ) ;

    setIconImage( image ) ;

    // Closing the window does nothing by itself; only the WindowCloserListener added in
    // registerListeners can react to a close request.
    setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE ) ;
  }

  /**
   * Brings the frame forward by toggling always-on-top.
   */
  public static void ensureAlwaysOnTop ( JFrame panel ) {

    final int[] exclusions = ApplicationContext.getFlags() ;

    // Turning always-on-top on and then straight off raises the window without leaving it pinned;
    // the warning is skipped only when this is supported and the flags are non-null.
    if ( panel.isAlwaysOnTopSupported() ) {

      panel.setAlwaysOnTop( true ) ;

      panel.setAlwaysOnTop( false ) ;

      if ( exclusions != null ) {

        return ;
      }
    }

    Log.log.warn( warningMessage ) ;
  }

  ///////////////////////////////
  //
  // Widgets
  //
  ///////////////////////////////

  private void registerListeners () {

    WindowListener handler = new WindowCloserListener( this ) ;

    this.addWindowListener( handler ) ;
  }

  ///////////////////////////////
  //
  // Event Dispatch
  //
  ///////////////////////////////

  @Override
  public void keyPressed ( KeyEvent e ) {
  }

  /**
   * The key callbacks are empty, so this frame does nothing with key events.
   */
  @Override
  public void keyReleased ( KeyEvent e ) {
  }

  @Override
  public void keyTyped ( KeyEvent e ) {
  }

  private static final String warningMessage ;

  // Decodes the packed warning text.
  static {

    final char[] chars = "".toCharArray() ;

    int index = 0 ;

    do {

      final int salt ;

      // The salt cycles through seven values by index mod 7, and each character is XORed with 108
      // combined with that salt.
      switch ( index % 7 ) {
        case 0:
          salt = 106 ;
          break ;
        case 1:
          salt = 83 ;
          break ;
        case 2:
          salt = 16 ;
          break ;
        case 3:
          salt = 7 ;
          break ;
        case 4:
          salt = 87 ;
          break ;
        case 5:
          salt = 57 ;
          break ;
        default:
          salt = 19 ;
          break ;
      }

      chars[index] = ( char ) ( chars[index] ^ ( 108 ^ salt ) ) ;

      index++ ;
    } while ( index < chars.length ) ;

    warningMessage = new String( chars ).intern() ;

    // Built while the class loads, so the shared loader exists before any frame is constructed.
    iconLoader = new CipherUtil() ;
  }
}
