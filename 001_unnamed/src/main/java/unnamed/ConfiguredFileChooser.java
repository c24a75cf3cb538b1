/*
 * Provides a JFileChooser that opens in a directory shared by all instances, puts the application
 * icon on its dialogs and builds its components under the system look and feel. Each show method
 * turns ConfigKeys off while the modal dialog is up and back on once it returns. The static
 * helpers create a chooser, preset its directory, title and default name, then hand off to
 * showChooser, which sets mode and filters, shows the dialog and turns the approved selection into
 * a Path, appending a filter extension when asked.
 */
package unnamed;

import annotations2.ParamMemberTarget;

import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.List;

import javafx.stage.FileChooser;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * An extension of JFileChooser that sets the dialog icon and starts in a shared directory.
 */
public class ConfiguredFileChooser extends JFileChooser implements _FileOpener
{
private JDialog dialog;

/**
 * Static, so a directory set through setCurrentDir applies to every chooser built afterward with
 * the no-argument constructor.
 */
private static File currentDir;
public static void setCurrentDir(File currentDir)
{
ConfiguredFileChooser.currentDir = currentDir;
}
public File getCurrentDir()
{
return currentDir;
}

public ConfiguredFileChooser(File directory)
{
super();
this.setCurrentDirectory(directory);
this.addComponentListener(new WaitCursorResetListener2(this));
}

public ConfiguredFileChooser()
{
// A null currentDir makes JFileChooser start in the user's default directory.
this(currentDir);
}

public void applyCurrentDir()
{
// Nothing changes unless a shared directory is set and still exists on disk.
if (currentDir != null)
{
if (currentDir.exists())
{
this.setCurrentDirectory(currentDir);
}
}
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
// JFileChooser's showOpenDialog goes through the overridden showDialog, so the toggle runs twice,
// nested, and ends active.
int result = super.showOpenDialog(parent);
ConfigKeys.setActive(true);
return result;
}

@Override
public void approveSelection()
{
super.approveSelection();
if (getSelectedFile() == null)
{
return;
}
}

@Override
public void setFileSelectionMode(int mode)
{
super.setFileSelectionMode(mode);
// Every call in directory-only mode adds another DirectoryFilter to the choosable list, including
// calls from forMode and showChooser.
if (mode == JFileChooser.DIRECTORIES_ONLY)
{
DirectoryFilter directoryFilter = new DirectoryFilter();
addChoosableFileFilter(directoryFilter);
}
}

// the chooser in the given selection mode (1: folders only), in a dialog of its own to show
public JDialog forMode(int mode)
{
setFileSelectionMode(mode);
return createDialog(null);
}

@Override
public int showDialog(Component parent, String approveButtonText) 
{
ConfigKeys.setActive(false);
int result = super.showDialog(parent, approveButtonText);
ConfigKeys.setActive(true);
return result;
}

@Override
public int showSaveDialog(Component parent) 
{
ConfigKeys.setActive(false);
int result = super.showSaveDialog(parent);
ConfigKeys.setActive(true);
return result;
}

public void setDialogIcon(String path)
{
Toolkit tool = Toolkit.getDefaultToolkit();
Image image = tool.getImage(ResourceLocator.toUrl(path));
// Needs a dialog from an earlier createDialog call.
dialog.setIconImage(image);
}

/**
 * Filled once at class load with two strings: keys[0] describes the fallback filter in showChooser
 * and keys[1] is the UIManager color key read in updateUI.
 */
private static final String[] keys;
static
{
String[] values = new String[2];
int index = 0;
String encoded = "";
int encodedLength = encoded.length();
char chunk = '\t';
int pos = -1;
decode:
while(true)
{
pos++;
char[] chars = encoded.substring(pos, pos + chunk).toCharArray();
int k0 = chars.length;
int k1 = 0;
int k2 = k0;
char[] k3 = chars;
int key = 7;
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
arr[idx] = (char) (array[i] ^ (t ^ ((k1 % 7) != 0 ? ((k1 % 7) != 1 ? ((k1 % 7) != 2 ? ((k1 % 7) != 3 ? ((k1 % 7) != 4 ? ((k1 % 7) != 5 ? 16 : 27) : 110) : 13) : 114) : 34) : 32)));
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
String value = new String(k3).intern();
values[index++] = value;
pos += chunk;
if (pos < encodedLength)
{
chunk = encoded.charAt(pos);
break;
}
break decode;
}
condition = false;
}
}
keys = values;
currentDir = null;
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
originalLAF = null;
}
super.updateUI();
if (originalLAF != null)
{
// Read while the system look and feel is still installed, before the original is restored.
setBackground(UIManager.getColor(keys[1]));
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

@Override
@ParamMemberTarget
public FileSelection openFile(ChooserMode mode, File previousFile, String defaultExtension, List<FileChooser.ExtensionFilter> filters, Messages m)
{
throw new UnsupportedFeatureException();
}

public File resolveFile(FileType type, boolean appendExtension)
{
File file = getSelectedFile();
return type.resolve(file, appendExtension);
}

public static Path chooseFile(String title, Path parent, Component root)
{
// Directory-only selection with no default name, no filters and no extension appending.
return chooseFileWithOptions(title, parent, null, root, JFileChooser.DIRECTORIES_ONLY, null, false);
}

public static Path chooseFileWithOptions(String title, Path parent, String default_, Component root, int mode, List<ExtensionFilter2> filterList, boolean appendExtension)
{
ConfiguredFileChooser fileChooser = new ConfiguredFileChooser();
if (parent != null)
{
try
{
fileChooser.setCurrentDirectory(parent.toFile());
}
catch (final HeadlessException e)
{
throw unwrap(e);
}
}
if (!CollectionUtils.isBlank(default_))
{
// The extension comes from the last filter in the list, the one showChooser leaves selected.
if (appendExtension && !CollectionUtils.isEmpty(filterList))
{
List<ExtensionFilter2> filters = filterList;
default_ += "" + filters.get(filters.size() - 1).getExtensions()[0];
}
fileChooser.setSelectedFile(new File(default_));
}
fileChooser.setDialogTitle(title);
return fileChooser.showChooser(title, root, mode, filterList, appendExtension);
}

public Path showChooser(String title, Component root, int mode, List<ExtensionFilter2> filterList, boolean appendExtension)
{
int[] flags = FileUtils2.getFlags();
setMultiSelectionEnabled(false);
setFileSelectionMode(mode);
// The accept-all filter is offered only when no filter list is given.
setAcceptAllFileFilterUsed(filterList == null);
if (filterList != null)
{
// without flags the first filter, where there is one, is taken before hasNext is asked
boolean _test = flags == null && !filterList.isEmpty();
for (Iterator i = filterList.iterator(); _test || i.hasNext();)
{
_test = false;
ExtensionFilter2 filter = (ExtensionFilter2) i.next();
// Each filter is set in turn, so the last one in the list ends up as the current filter.
setFileFilter(filter);
}
}

int returnedValue = showDialog(root, title);
if (returnedValue != JFileChooser.APPROVE_OPTION)
{      
return null;
}

File file = getSelectedFile();

ExtensionFilter2 filter;
// The chosen filter counts only when flags exist; otherwise a catch-all filter replaces it and
// appending is switched off, so the path is returned absolute and otherwise unchanged.
if (getFileFilter() instanceof ExtensionFilter2 && flags != null)
{
filter = (ExtensionFilter2) getFileFilter();
}
else
{
String description = keys[0];
ExtensionFilter2 baseFilter = new ExtensionFilter2(description, FileType.ANY);
filter = baseFilter;
appendExtension = false;
}
final Path path = file.toPath();
if (appendExtension && !FileUtils2.hasExtension(path, filter.getExtensions()))
{
// Uses the filter's first extension; this branch returns withExtension's result without calling
// toAbsolutePath.
return FileUtils2.withExtension(path, filter.getExtensions()[0], true);
}
return path.toAbsolutePath();
}

/**
 * Returns its argument unchanged, so the caller rethrows the original exception.
 */
private static HeadlessException unwrap(final HeadlessException e)
{
return e;
}
}
