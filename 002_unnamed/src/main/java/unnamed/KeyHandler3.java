package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

// The import can start only with files in the path field: checks it after every key released there.
class KeyHandler3 extends KeyAdapter {
    final ImportFilesDialog owner;

    KeyHandler3(ImportFilesDialog owner) {
        this.owner = owner;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        owner.updateImportEnabled();
    }
}
