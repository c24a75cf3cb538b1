package unnamed;

import java.awt.BorderLayout;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javafx.stage.FileChooser;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

// a path field with a button that opens a file chooser; the chosen path goes to the callback, and is shown when it is taken
public class FileChooser2 extends JPanel {

    private final JTextField pathField = new JTextField(30);
    private final Messages title;
    private final List<FileChooser.ExtensionFilter> filters;
    private final Predicate<Path> callback;
    private Path path;

    public FileChooser2(Path path, Messages title, List<FileChooser.ExtensionFilter> filters, Predicate<Path> callback) {
        super(new BorderLayout());
        this.title = title;
        this.filters = filters;
        this.callback = callback;
        this.path = path;
        // The field is read-only, so the path changes only through the chooser and a callback that
        // accepts the choice.
        pathField.setEditable(false);
        if (path != null) {
            pathField.setText(path.toString());
        }
        JButton browse = new JButton("...");
        browse.addActionListener(e -> choose());
        add(pathField, BorderLayout.CENTER);
        add(browse, BorderLayout.EAST);
    }

    private void choose() {
        // A null directory opens the chooser in the user's default directory.
        JFileChooser chooser = new JFileChooser(path == null ? null : path.toFile());
        // With no title given, the chooser shows none.
        chooser.setDialogTitle(title == null ? null : title.getText());
        for (FileChooser.ExtensionFilter filter : filters) {
            List<String> extensions = new ArrayList<>();
            for (String pattern : filter.getExtensions()) {
                // The text after the last dot is taken, so "*.txt" gives "txt". Both "*" and "*.*"
                // leave "*" and are skipped, since the Swing filter wants bare extensions.
                int dot = pattern.lastIndexOf('.');
                String extension = dot < 0 ? pattern : pattern.substring(dot + 1);
                if (!extension.isEmpty() && !extension.equals("*")) {
                    extensions.add(extension);
                }
            }
            // A filter with no usable extension is not offered at all.
            if (!extensions.isEmpty()) {
                chooser.addChoosableFileFilter(new FileNameExtensionFilter(filter.getDescription(), extensions.toArray(new String[0])));
            }
        }
        if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        Path chosen = chooser.getSelectedFile().toPath();
        // A rejected choice leaves the stored path and the field unchanged.
        if (callback.test(chosen)) {
            path = chosen;
            pathField.setText(chosen.toString());
        }
    }
}
