/*
 * Swing action, labelled with the text passed in, that cancels its BatchOperationTask when fired.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ForwardingAction extends AbstractAction
{
 final
 BatchOperationTask target;

 ForwardingAction(BatchOperationTask target, String cancel)
 {
  super(cancel);
  this.target = target;
 }

 @Override
 public
 void actionPerformed(ActionEvent e)
 {
  target.cancel();
 }
}
