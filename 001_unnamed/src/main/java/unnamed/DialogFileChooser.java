/*
 * Provides a JFileChooser whose dialogs show the application icon and which turns ConfigKeys off
 * while an open dialog is showing, back on when it returns. createDialog keeps the dialog it
 * builds so setDialogIcon can later swap its icon.
 */
package unnamed;

import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

/**
 * An extension of JFileChooser that sets the dialog icon.
 */
public class DialogFileChooser extends JFileChooser
{
private static final long serialVersionUID = 1L;
private JDialog dialog;
public DialogFileChooser()
{
this.addComponentListener(new WaitCursorResetListener(this));
}

@Override
protected JDialog createDialog(Component parent) throws HeadlessException
{
JDialog dialog = super.createDialog(parent);
Toolkit tool = Toolkit.getDefaultToolkit();
Image image = tool.getImage(ResourceLocator.getIconUrl());
dialog.setIconImage(image);
this.dialog = dialog;
return dialog;
}

@Override
public int showOpenDialog (Component parent)
{
ConfigKeys.setActive(false);
int result = super.showOpenDialog(parent);
ConfigKeys.setActive(true);
return result;
}

public void setDialogIcon(String path)
{
Toolkit tool = Toolkit.getDefaultToolkit();
Image image = tool.getImage(ResourceLocator.toUrl(path));
// Fails unless createDialog has already built a dialog for this chooser.
dialog.setIconImage(image);
}

static ResourceLocator icons = new ResourceLocator();
}
