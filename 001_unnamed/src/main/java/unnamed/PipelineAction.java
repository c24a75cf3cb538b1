package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/* the tool bar's pipeline button on the active layer. GUESS: the pipeline is the property pass over the grouped and
   special objects that are not hidden (MainWindow3.collectProperties(…, true, true)); the layer is kept, not read */
class PipelineAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    final MainWindow3 owner;
    final CellHolder layer;

    /**
     * name becomes the action's NAME, the text a button shows.
     */
    PipelineAction(MainWindow3 owner, String name, CellHolder layer) {
        super(name);
        this.owner = owner;
        this.layer = layer;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Every press runs the same pass over all elements with both flags true.
        owner.collectProperties(Settings5.allElements(), true, true);
    }
}
