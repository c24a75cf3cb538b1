package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JFileChooser;

// the UHD source button of a location's properties: chooses the UHD source file of the location; only where the
// UHD mode is supported (Feature.UHDMode stays the gate; where it is not supported the button does nothing)
public class UhdSourceListener implements ActionListener {
    private final String title;
    private final Context context;

    public UhdSourceListener(LocationPropertyProvider provider, String title, Context context) {
        this.title = title;
        this.context = context;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Without a context or UHD support the click does nothing, and no dialog opens.
        if (context == null || !Feature.UHDMode.isSupported())
            return;
        // The chooser starts at the current source path, or in the default directory when none is
        // set.
        JFileChooser chooser = new JFileChooser(context.getSourcePath() == null ? null : context.getSourcePath().toFile());
        if (title != null && !title.isEmpty())
            chooser.setDialogTitle(title);
        // A source that is not a component leaves the dialog without a parent.
        Component parent = e.getSource() instanceof Component c ? c : null;
        // Cancelling leaves both the path and the dirty flag unchanged.
        if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION)
            return;
        context.sourcePath = chooser.getSelectedFile().toPath();
        context.setDirty(true);
    }
}
