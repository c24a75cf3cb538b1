package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.JToggleButton;

public class GroupToggleButton extends JToggleButton {

  private Option value;

  public GroupToggleButton(String label, AnnotationDialog model, ButtonGroup group, Option mode)
  {

    // super constructor
    super(label);
    this.value = mode;

    // switch modes on click
    this.addActionListener((ActionEvent event) ->
    {

      // currently active mode.
      Option active = model.getMode();

      // remove unneeded overlays
      model.removeInactive();

      // clear current mode if the active one is clicked again.
      if (active == value)
      {
        group.clearSelection();
      }

      // mode changed. reconfigure overlays (if unconfigured).
      else
      {
        model.selectTool(value);
      }

      // reconfigure UI.
      model.refreshControls();
    });

  } // Constructor

} // GroupToggleButton
