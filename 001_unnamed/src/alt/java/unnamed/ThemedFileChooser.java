/*
 * Builds a JFileChooser whose dialogs carry the application icon and whose components come from
 * the system look and feel. createDialog stores each dialog it makes, so setDialogIcon works only
 * after one exists. updateUI switches the global look and feel just for the rebuild.
 */
package unnamed;

import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class ThemedFileChooser extends JFileChooser
{
private static final long serialVersionUID = 1L;

private JDialog dialog;

public ThemedFileChooser()
{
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

public void setDialogIcon(String path)
{
Toolkit tool = Toolkit.getDefaultToolkit();
Image image = tool.getImage(ResourceLocator.toUrl(path));
// Acts on the dialog saved by the most recent createDialog call.
dialog.setIconImage(image);
}

/**
 * Built once at class load and read by updateUI as a UIManager color key.
 */
private static final String colorKey;
static
{
char[] chars = "".toCharArray();
int k0 = chars.length;
int k1 = 0;
int k2 = k0;
char[] k3 = chars;
int key = 125;
boolean condition = k0 > 1;
while(true)
{
if (!condition)
{
int token = key;
char[] array = k3;
int i = k1;
while(true)
{
char[] arr = array;
int idx = i;
int t = token;
arr[idx] = (char) (array[i] ^ (t ^ ((k1 % 7) != 0 ? ((k1 % 7) != 1 ? ((k1 % 7) != 2 ? ((k1 % 7) != 3 ? ((k1 % 7) != 4 ? ((k1 % 7) != 5 ? 22 : 25) : 61) : 56) : 23) : 22) : 123)));
k1++;
if (key != 0)
{
break;
}
array = k3;
i = key;
token = key;
}
condition = true;
continue;
}
if (k2 <= k1)
{
break;
}
condition = false;
}
colorKey = new String(k3).intern();
}
@Override
public void updateUI()
{
LookAndFeel originalLAF = UIManager.getLookAndFeel();
try
{
UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
}
catch (Throwable t)
{
// Null marks that the switch failed, so the rebuild keeps the current look and feel and nothing is
// restored.
originalLAF = null;
}
super.updateUI();
if (originalLAF != null)
{
// Read before restoring, so the color comes from the system look and feel's defaults.
setBackground(UIManager.getColor(colorKey));
setOpaque(true);
try
{
UIManager.setLookAndFeel(originalLAF);
}
catch (final UnsupportedLookAndFeelException e)
{
Log.logger.debug(Log.describe(e));
}
}
}

static ResourceLocator icons = new ResourceLocator();
}
