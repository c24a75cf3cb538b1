package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

// an output suffix typed and confirmed with enter is taken as if its mode had been chosen again
class SuffixKeyListener extends KeyAdapter {
    final ImageBatchFrame owner;

    SuffixKeyListener(ImageBatchFrame owner) {
        this.owner = owner;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        // Only enter triggers the refresh; other keys leave the state as typed.
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            owner.refreshState(0);
        }
    }
}
