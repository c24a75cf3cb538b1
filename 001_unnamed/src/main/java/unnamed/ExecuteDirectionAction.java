/*
 * Swing action that runs its GroupItem through the CommandHandler's executeToward method when
 * fired.
 */
package unnamed;

import settings.CommandHandler;
import settings.Direction;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ExecuteDirectionAction extends AbstractAction {

    private final CommandHandler handler;
    private final GroupItem command;
    private static final long serialVersionUID = 1L;
    final Editor owner;

    ExecuteDirectionAction(Editor editor, String string, CommandHandler handler1, GroupItem command1) {
        super(string);
        owner = editor;
        handler = handler1;
        command = command1;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Direction.NONE is passed on every firing, so this action never requests a direction of
        // its own.
        handler.executeToward(Direction.NONE, command);
    }
}
