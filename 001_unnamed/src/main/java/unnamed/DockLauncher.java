/*
 * Starts the application. main lets the user pick a file, or else a directory whose contents are
 * scanned and written to a list file, then builds a ProjectManager for that path and queues layout
 * building. buildLayout assembles a docking frame with a navigator dock on the left and a canvas
 * dock on the right, both wired to the same ProjectManager. All user-visible text and the list
 * file name come from the messages table filled by the static initializer.
 */
package unnamed;

import bibliothek.extension.gui.dock.theme.FlatTheme;
import bibliothek.gui.DockController;
import bibliothek.gui.DockFrontend;
import bibliothek.gui.Dockable;
import bibliothek.gui.dock.ScreenDockStation;
import bibliothek.gui.dock.SplitDockStation;
import bibliothek.gui.dock.station.split.SplitDockGrid;
import bibliothek.gui.dock.util.PropertyKey;

import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class DockLauncher
{
  /**
   * Indexed table of 25 strings built once in the static initializer; fileName is taken from entry
   * 18.
   */
  private static final String[] messages;
  private static String fileName;

  public static void main(String[] args)
  {
    boolean verbose = ProjectManager.isQuietMode();
    try
    {
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    }
    catch (Exception wtf)
    {
      LogUtil.logger.debug(LogUtil.stackTrace(wtf));
    }
    Bootstrap.initialize(DockLauncher.messages[2]);

    String defaultDirectory = AppPaths.baseDirectory.toAbsolutePath().toString();

    // Starts as null, so the open-file chooser below is always shown first.
    String selectedDirectory = null;

    if( (selectedDirectory == null) || (selectedDirectory.equals("")) )
    {
      final JFileChooser     fc_out = new JFileChooser(defaultDirectory);
      fc_out.setDialogTitle(DockLauncher.messages[20]);
      if(fc_out.showOpenDialog(null) == JFileChooser.APPROVE_OPTION)
      {
        selectedDirectory = fc_out.getSelectedFile().getAbsolutePath();
      }
    }

    // The directory scan is the fallback used only when the first chooser was cancelled.
    if( (selectedDirectory == null) || (selectedDirectory.equals("")) )
    {
      selectedDirectory = chooseExportFile(defaultDirectory);
    }

    // A non-empty path that exists opens the project and returns. A non-empty path that does not
    // exist falls through to the error dialog at the end, while a null or empty one returns
    // silently.
    if( (selectedDirectory != null) && (!selectedDirectory.equals("")) )
    {
      File tg = new File( selectedDirectory);
      if(tg.exists())
      {
        final ProjectManager app = new ProjectManager();
        app.setFilePath(selectedDirectory, true);

        // The layout is built in a later queued task rather than inside main.
        SwingUtilities.invokeLater(new LayoutTask(app));
        return;
      }
    }
    else
    {
      return;
    }

    JOptionPane.showMessageDialog(null, DockLauncher.messages[11] + selectedDirectory + DockLauncher.messages[23], DockLauncher.messages[10], JOptionPane.ERROR_MESSAGE);
  } // end main

  static void buildLayout(ProjectManager app)
  {
    DockController.disableCoreWarning();
        
    final ConfigFrame f = new ConfigFrame( app, DockLauncher.messages[14] );
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    int height = screenSize.height;
    int width  =  screenSize.width;
    // The initial size is 90% of screen height and 80% of width, centered; the setBounds call
    // further down replaces it.
    height = (int) Math.round(height * 0.9);
    width  = (int) Math.round(width * 0.8);
    final int x = ((int)screenSize.getWidth() - width) / 2; 
    final int y = ((int)screenSize.getHeight() - height) / 2 ;        
    f.setBounds(x, y, width, height);
    f.setLocation(x, y);        
    
    final DockFrontend frontend = new DockFrontend(f);
    frontend.getController().setTheme(new FlatTheme());   
    
    frontend.setShowHideAction(true);
        
    // add a screen dockstation
    final ScreenDockStation screenDockStation = new ScreenDockStation(frontend.getOwner());
    frontend.getController().getProperties().set(PropertyKey.DOCK_STATION_TITLE, DockLauncher.messages[17]);

    final NavigatorDockable navigatorDockable = new NavigatorDockable(new bibliothek.util.Path(DockLauncher.messages[22]), null, app);
    navigatorDockable.setTreeTable(app.treeTable);

    frontend.addDockable(DockLauncher.messages[13], navigatorDockable);
    frontend.setHideable(navigatorDockable, false); // not hideable

    final MainFrame5 dockable5 = new MainFrame5( new bibliothek.util.Path(DockLauncher.messages[5]), null);

    frontend.addDockable(DockLauncher.messages[9], dockable5);
    frontend.setHideable(dockable5, false); // not hideable

    final DockActionGuard actionGuard = new DockActionGuard(dockable5, app);
    frontend.getController().addActionGuard(actionGuard);
    app.controller.attachDockable(dockable5);

    final ImageCanvas panel = new ImageCanvas( null, DockLauncher.messages[12], DockLauncher.messages[15]);
    panel.setAppState(app);

    panel.setPreferredSize(new Dimension(800, 400));

    dockable5.setCanvas(panel);
        
    final GraphicsDevice screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
    int screenWidth = screen.getDisplayMode().getWidth();
    int screenHeight = screen.getDisplayMode().getHeight();
        
    // The final bounds are 80% of the display mode in both directions, centered horizontally, with
    // a quarter of the spare height above. For example, 1920x1080 gives w=1536, h=864, x=192,
    // y=54.
    int w = (int) (screenWidth * 0.8);
    int h = (int) (screenHeight * 0.8);

    f.setBounds( (screenWidth - w) / 2, (screenHeight - h) / 4, w, h );
    final SplitDockGrid grid = new SplitDockGrid();
    final SplitDockGrid grid2 = new SplitDockGrid();
    // Each grid holds one dockable filling its whole area; toTree turns the grids into the split
    // layouts dropped into station3 and station2.
    grid.addDockable(0.0D, 0.0D, 1.0D, 3, new Dockable[] { navigatorDockable });
    grid2.addDockable(0.0D, 0.0D, 1.0D, 1, new Dockable[] { dockable5 });
    SplitDockStation station2 = new SplitDockStation();
    frontend.addRoot(DockLauncher.messages[6], station2);
    station2.dropTree(grid2.toTree());
        
    SplitDockStation station3 = new SplitDockStation();
    station3.setSideSnapSize(50);

    station3.dropTree(grid.toTree());
    frontend.addRoot(DockLauncher.messages[1], station3);
    frontend.addRoot(DockLauncher.messages[19], screenDockStation);
    screenDockStation.setShowing(true);
   
    // The navigator station is on the left and the canvas station on the right. Resize weight 0
    // gives all extra width to the right side, and the divider starts 350 pixels from the left.
    JSplitPane mainSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, station3, station2);
    mainSplitPane.setOneTouchExpandable(true);
    mainSplitPane.setContinuousLayout(true);
    mainSplitPane.setResizeWeight(0);
    mainSplitPane.setDividerLocation(350);
    f.getContentPane().add(mainSplitPane, DockLauncher.messages[24]); 
        
    f.setFocusable(true);
    f.setFocusTraversalKeysEnabled(true);
        
    // The canvas and the dockable are stored on app before the first page is shown.
    app.imagePanel = panel;
    app.window = dockable5;
    app.showPage(app.pages.get(0), false);
    // Showing is deferred to a later event-queue task, after the layout above is complete.
    SwingUtilities.invokeLater(new FrameShower(f));
  }
    
  /**
   * Lets the user pick a directory, walks it with a FileCollector and writes one line per
   * collected entry into a list file in that directory, named by messages[18]. Returns that list
   * file's path. It returns an empty string if the chooser was cancelled or the collector produced
   * no file list.
   */
  private static String chooseExportFile(String defaultDirectory) // select Folder and scan to export data
  {
    String fileName = "";
    boolean dataExported = true;
    int returnValue;
    int msgResp;

    boolean verbose = ProjectManager.isVerbose();

    JFileChooser     fc_out = null;
   
    File dir3 = null;

    // Loops until a directory is chosen; cancelling clears dataExported and ends the loop with
    // dir3 still null.
    while ( (dataExported) && (dir3 == null) )
    {
      fc_out = new JFileChooser(defaultDirectory);
      fc_out.setDialogTitle(DockLauncher.messages[4]);
      fc_out.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      // disable the "All files" option.
      fc_out.setAcceptAllFileFilterUsed(false);
      fc_out.setDialogType(JFileChooser.OPEN_DIALOG);

      returnValue = fc_out.showOpenDialog(null);

      if(returnValue == JFileChooser.APPROVE_OPTION)
      {
        dir3 = fc_out.getSelectedFile();
      }
      else
      {
        dataExported = false;
      }
    } // end while

    if(dir3 != null)
    {
      String path = dir3.getAbsolutePath();
      Path theRootPath = Paths.get(path);

      FileCollector fileCollector = new FileCollector( DockLauncher.messages[16]);

      // A walk error is only logged, and finish is still called, so whatever was collected before
      // the error can be written.
      try
      {
        // scan using the fileCollector
        Files.walkFileTree(theRootPath, fileCollector);
      }
      catch(IOException wtf)
      {
        LogUtil.logger.debug(LogUtil.stackTrace(wtf));
      }

      fileCollector.finish();

      if(fileCollector.files != null)
      {
        try
        {
          PrintWriter in = null;
          // msgResp starts at 0, which equals JOptionPane.YES_OPTION and OK_OPTION, so a missing
          // list file is written without asking. If the file exists, OK renames the old one with
          // the messages[3] suffix and writes a new one. Cancel skips writing, but the path is
          // still returned.
          msgResp = 0;
          fileName = dir3 + File.separator + DockLauncher.fileName;
          
          // check if already exists
          File tmp = new File(fileName);
          if(tmp.exists())
          {
            // ask if rewrite/rename
            msgResp = JOptionPane.showConfirmDialog(null, DockLauncher.messages[0], DockLauncher.messages[21], JOptionPane.OK_CANCEL_OPTION);
            if(msgResp == JOptionPane.YES_OPTION)
            {
              tmp.renameTo(new File(fileName + DockLauncher.messages[3]));
            }
          }
          
          if(msgResp == JOptionPane.YES_OPTION)
          {
            FileWriter out = new FileWriter(fileName);
            in = new PrintWriter(out);

            String base = DockLauncher.messages[7];

            // Print out each file.
            boolean verboseCopy = verbose;

            // in verbose mode the first entry is written before checking for more
            for (Iterator<String> i = fileCollector.files.iterator(); verboseCopy || i.hasNext(); verboseCopy = false)
            {
              String entry = i.next();

              // Each line is messages[8], then messages[7], then the collected entry.
              in.println(DockLauncher.messages[8] + base + entry);
            }

            // Close the output stream.

            in.close();
          }
        }
        catch(IOException wtf)
        {
          LogUtil.logger.debug(LogUtil.stackTrace(wtf));
        }
      }
    } // end if
    return fileName;
  } // end chooseExportFile

  /**
   * The first block starts at offset 0 with a chunk length of 156 and seed 95. After each chunk,
   * the character at the next offset gives the next chunk's length. When a block runs out, the
   * second block starts with length 14 and seed 6, and the loop ends once that block is used up.
   * Decoded chunks fill result in order.
   */
  static
  {
    // decode the message table: two encoded blocks, each a sequence of
    // length-prefixed chunks xor-ed with a per-block seed
    String[] result = new String[25];
    int index = 0;

    String fragments = "";

    int length = fragments.length();
    int offset = -1;
    int len = 156;
    int pgn = 95;
    boolean lastBlock = false;

    while(true)
    {
      // ++offset skips the length character before the chunk; for the first chunk it moves offset
      // from -1 to 0, so the substring covers offset to offset+len.
      String param = fragments.substring(++offset, offset + len);
      char[] dod = param.toCharArray();

      for(int i = 0, len2 = dod.length; i < len2; i++)
      {
        int mask;
        switch(i % 7)
        {
          case 0: mask = 37; break;
          case 1: mask = 16; break;
          case 2: mask = 44; break;
          case 3: mask = 99; break;
          case 4: mask = 17; break;
          case 5: mask = 33; break;
          default: mask = 120; break;
        }
        // Each character is XORed with the block seed combined with a mask chosen by its index mod
        // 7.
        dod[i] = (char)(dod[i] ^ (pgn ^ mask));
      }

      result[index++] = new String(dod).intern();
      offset += len;

      if(offset < length)
      {
        len = fragments.charAt(offset);
        continue;
      }

      if(lastBlock) break;

      fragments = "";
      length = fragments.length();
      len = 14;
      offset = -1;
      pgn = 6;
      lastBlock = true;
    } // end while

    // fileName is read from the table here, before the table is assigned to messages.
    DockLauncher.fileName = result[18];
    messages = result;
  } // end DockLauncher (static initialization)
} // end DockLauncher
