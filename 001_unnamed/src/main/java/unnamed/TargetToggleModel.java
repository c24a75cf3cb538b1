/*
 * Toggle button model that holds a fixed ProcessMode target alongside its selection state.
 */
package unnamed;

import javax.swing.JToggleButton;

class TargetToggleModel extends JToggleButton.ToggleButtonModel
{

  final ProcessMode target;

  public TargetToggleModel(ProcessMode target)
  {
    this.target = target;
  }

}
