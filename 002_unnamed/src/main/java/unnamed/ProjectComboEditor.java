package unnamed;

import javax.swing.plaf.basic.BasicComboBoxEditor;

// the editable text of the project combo is a folder path: a chosen project shows as its root folder
public class ProjectComboEditor extends BasicComboBoxEditor {

    @Override
    public void setItem(Object item) {
        // A ProjectDescriptor shows as its root path; any other item, null included, passes
        // through unchanged.
        super.setItem(item instanceof ProjectDescriptor descriptor ? descriptor.getRootPath() : item);
    }
}
