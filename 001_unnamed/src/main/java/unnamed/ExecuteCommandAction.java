/*
 * Swing action that hands its GroupItem to the CommandHandler's execute method when fired; the
 * Editor owner is kept but not consulted here.
 */
package unnamed;

import settings.CommandHandler;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ExecuteCommandAction extends AbstractAction {

    private final CommandHandler handler;
    private final GroupItem command;
    private static final long serialVersionUID = 1L;
    final Editor owner;

    ExecuteCommandAction(Editor editor, String string, CommandHandler handler1, GroupItem command1) {
        super(string);
        owner = editor;
        handler = handler1;
        command = command1;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The command runs synchronously inside the event callback.
        handler.execute(command);
    }
}
