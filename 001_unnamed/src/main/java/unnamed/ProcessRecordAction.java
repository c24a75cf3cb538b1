/*
 * Swing action that passes its stored PointCloudImport to the owning Manager's process method when
 * fired.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ProcessRecordAction extends AbstractAction {

    private final PointCloudImport importer;
    private static final long serialVersionUID = 1L;
    final Manager owner;

    ProcessRecordAction(Manager manager, String string, PointCloudImport importer1) {
        super(string);
        owner = manager;
        importer = importer1;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Runs synchronously in the event callback.
        owner.process(importer);
    }
}
