package unnamed;

import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.stage.FileChooser;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Modal chooser base; subclasses supply the filters, mode, start file and acceptance hooks.
 */
public abstract class FileChooserDialog3 extends JDialog {

  private static final long serialVersionUID = -5460344758856904363L;
  
  @ParamMemberTarget
  protected AppContext3 owner;
  @ParamMemberTarget
  protected List<File> selectedFiles = new ArrayList<>();
  
  @ParamMemberTarget
  public List<File> getFiles() {
    return selectedFiles;
  }

  protected FileChooserDialog3(Window owner, AppContext3 appContext) {
    super(owner, ModalityType.APPLICATION_MODAL);
    // The application context must not be null.
    this.owner = Objects.requireNonNull(appContext);
  }
  
  @ParamMemberTargetAlt
  public abstract List<FileChooser.ExtensionFilter> getExtensionFilters();
  
  @ParamMemberTarget
  public abstract ChooserMode getMode();
  
  @ParamMemberTargetAlt
  public abstract File getInitialFile();
  
  protected abstract boolean isAcceptedFile(@ParamMemberTargetAlt File file);

  @ParamMemberTargetAlt
  public abstract FileChooser.ExtensionFilter getSelectedFilter();
  
  protected abstract boolean isAcceptedFilter(@ParamMemberTargetAlt FileChooser.ExtensionFilter filter);
  
  protected Messages getDialogTitle() {
    return null;
  }

  protected boolean shouldValidateFilters() {
    return true;
  }
  
  public boolean showChooser() {
    List<FileChooser.ExtensionFilter> filters = getExtensionFilters();
    if( shouldValidateFilters() ) {
      // Sorts the subclass's list in place before it is shown.
      FilterUtils.sortFilters(filters);
    }
    FileSelection selection = FileDialogs.show(getMode(),
        getInitialFile(), "",
        filters,
        getSelectedFilter(),
        getDialogTitle());
    // A cancelled chooser returns false and leaves the collected files as they are.
    if( selection!=null && selection.hasFiles() ) {
      for( File file : selection.getFiles() ) {
        if( Classification.isReadable( file ) ) {
          // Files are appended, never cleared here, so repeated calls accumulate.
          selectedFiles.add( file );
          // Each readable file passes the first collected file's folder and the chosen filter to
          // the hooks; their results are ignored.
          isAcceptedFile( FileUtils2.getParentDirectory( getFiles().get( 0 ) ) );
          isAcceptedFilter( selection.getFilter() );
        } else {
          // Every unreadable file gets its own warning and is left out.
          Messages title = new Messages( strings[0] );
          Messages message = new Messages( strings[1], file.getName() );
          JOptionPane.showMessageDialog( owner.getMainFrame(), message, title.toString(), JOptionPane.WARNING_MESSAGE );
        }
      }
      // True whenever something was chosen, even if every file was unreadable.
      return true;
    }
    return false;
  }

  public static File resolveExistingFile( @ParamMemberTargetAlt File file, @ParamMemberTarget AppContext2 owner,
      @ParamMemberTarget ActionCommand lastFileKey ) {
    // An unset file falls back to the last path stored for the key.
    if( CollectionUtils.isUnset(file) ) {
      file=owner.getLastPath(lastFileKey).toFile();
    }
    if( !file.exists() ) {
      // If that path does not exist either, the default path is used; its existence is not
      // checked.
      file=owner.getDefaultPath(lastFileKey, false).toFile();
    }
    return file;
  }

  private static final String[] strings = new String[2];
  // Decodes the masked string table: one packed block of length-prefixed chunks
  static {
    int stringCount = 0;
    String packed = "";
    int chunkLength = '&';
    int i = -1;
    for( ;; ) {
      i++;
      strings[stringCount++] = decode(packed.substring(i, i + chunkLength));
      i += chunkLength;
      if( i >= packed.length() ) {
        break;
      }
      chunkLength = packed.charAt(i);
    }
  }

  private static String decode(String chunk) {
    char[] chars = chunk.toCharArray();
    int index = 0;
    do {
      int mask;
      switch( index % 7 ) {
      case 0:
        mask = 111;
        break;
      case 1:
        mask = 31;
        break;
      case 2:
        mask = 89;
        break;
      case 3:
        mask = 47;
        break;
      case 4:
        mask = 51;
        break;
      case 5:
        mask = 51;
        break;
      default:
        mask = 35;
        break;
      }
      chars[index] = (char) (chars[index] ^ (44 ^ mask));
      index++;
    } while( index < chars.length );
    return new String(chars).intern();
  }
}
