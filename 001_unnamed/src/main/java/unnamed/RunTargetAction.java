package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RunTargetAction extends AbstractAction {

    private final ActiveTool target;
    final Workspace frame;

    RunTargetAction(Workspace frame1, String string, ActiveTool destination) {
        super(string);
        frame = frame1;
        target = destination;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        target.run();
    }
}
