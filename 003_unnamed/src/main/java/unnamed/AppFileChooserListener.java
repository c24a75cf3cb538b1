package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

// when the chooser closes, the folder it shows becomes the default for the next chooser
public class AppFileChooserListener extends ComponentAdapter {
    private final AppFileChooser owner;

    public AppFileChooserListener(AppFileChooser owner) {
        this.owner = owner;
    }

    @Override
    public void componentHidden(ComponentEvent e) {
        if (owner.getCurrentDirectory() != null) {
            AppFileChooser.setDefaultDirectory(owner.getCurrentDirectory());
        }
    }
}
