package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// the third option radio of the model view panel's tool bar: the normals
class EvenRadioAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    final Registry2 owner;

    EvenRadioAction(Registry2 owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ModelViewPanel model = owner.model;
        // This toggles rather than sets, so normals flip on each invocation.
        model.setShowNormals(!model.isShowNormals());
        model.refreshView(true, false);
    }
}
