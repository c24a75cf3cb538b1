package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// the OK button of a tool panel: confirms and ends the running tool
public class ToolFinishAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    private final ToolPanel2 panel;

    public ToolFinishAction(ToolPanel2 panel, String name) {
        super(name);
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // true is the confirming case, which backs this OK button.
        panel.finishTool(true);
    }
}
