/*
 * Node listener callbacks: open, close and remove for model change events, plus open, close,
 * remove and update for ChangeEvent3 events.
 */
package app.filters;

import unnamed.ChangeEvent3;
import unnamed.ModelChangeEvent;
import unnamed.NodeListener;

public interface ObjectVisitor extends NodeListener {

    public void visitMtOpen(ModelChangeEvent args);

    public void visitMtClose(ModelChangeEvent args);

    public void visitMtRemove(ModelChangeEvent args);

    public void visitMuOpen(ChangeEvent3 args);

    public void visitMuClose(ChangeEvent3 args);

    public void visitMuRemove(ChangeEvent3 args);

    public void visitMuUpdate(ChangeEvent3 args);
}
