package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloserListener extends WindowAdapter {

  final ViewFrame owner ;

  WindowCloserListener ( ViewFrame owner ) {
    this.owner = owner ;
  }

  @Override
  public void windowClosing ( WindowEvent e ) {
    owner.setVisible( false ) ;
    // Hiding alone keeps the frame's native resources; dispose releases them.
    owner.dispose() ;
  }
}
