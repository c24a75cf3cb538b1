/*
 * Shows an undecorated window with the given title and icon right away, centred on the screen, and
 * keeps a reference to its owner.
 */
package unnamed;

import java.awt.Image;

import javax.swing.JFrame;

class SplashFrame extends JFrame {

  final AppContext5 owner ;

  SplashFrame ( AppContext5 owner, final String title, final Image icon ) {

    super( title ) ;

    this.owner = owner ;
    
    setUndecorated( true ) ;
    
    setVisible( true ) ;
    
    setLocationRelativeTo( null ) ;
    
    setIconImage( icon ) ;
  }
}
