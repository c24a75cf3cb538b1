/*
 * Keeps an image-marking project as a list of pages: it reads pages from a line-based project
 * file, shows one page's image scaled on the canvas with a position marker, and writes the pages
 * back. Load and save go through the shared `pages` list, and each load ends in `refreshTree`,
 * which gives that list to the controller and rebuilds the tree-table model. `showPage` updates
 * `currentPage`, the page's marker and its stored image size, which `savePages` later reads. The
 * static quiet-mode flag is set to true when the class loads, and it changes how `loadPages` and
 * `savePages` step through their data.
 */
package unnamed;

import geometry.Point22;
import geometry2.Size2;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JTable;

/**
* Logic for managing edit projects.
*/
public class ProjectManager implements EventHandler2
{
	/**
	* Collection of pages in the project.
	*/
	public ArrayList<AngleFileUpdater> pages = null;

	public ImageCanvas imagePanel = null;

	public Controller3 controller = null;

	public TreeTableController treeTable = null;
			
	public AngleFileUpdater currentPage = null;

	public String filePath = null;

	public String outputPath = null;

	public MainFrame5 window = null;

	/**
	 * Target width in pixels for every displayed image. `showPage` scales each image so its width
	 * becomes this value and keeps the aspect ratio.
	 */
	private double imageScale = 10000.0;

	/**
	* Construct a new (empty) project.
	*/
	public ProjectManager()
	{
		final boolean cdVerbose = isVerbose();
		pages = new ArrayList<AngleFileUpdater>();	
		// The controller gets this manager, so it can call back into it.
		controller = new Controller3(this);

		if (Settings3.getCurrent() != null)
		{
			setQuietMode(!cdVerbose);
		}
	}

	/**
	* Set the 'current' file path for the project and derive the output path from it.
	*/
	public void setFilePath(String path, boolean updateFlag)
	{
		this.filePath = path;	
	
		// The path is split at this index. Everything up to and including it is the parent, and
		// the rest is the file name.
		int lastSep = this.filePath.replace("", "").lastIndexOf("");
		
		String parent = this.filePath.substring(0, lastSep + 1);
		String child = this.filePath.substring(lastSep + 1);

		// The output path stays in the same parent directory and puts a fixed prefix in front of
		// the file name.
		this.outputPath = parent + strings[3] + child;

		if (updateFlag)
		{
			// Reloading replaces the whole `pages` list and rebuilds the tree.
			this.loadPages(this.filePath, false);
		}
	}

	/**
	* Load the list of pages from a file.
	* 
	* @param inPath Path to the container file.
	* @param checkMarkersFile If true, the parent directory of the file is resolved first.
	*/
	public void loadPages(String inPath, boolean checkMarkersFile)
	{
		final boolean cdVerbose = isQuietMode();

		// Any earlier list is dropped at once, so if the read fails, only the pages read before
		// the failure stay.
		pages = new ArrayList<AngleFileUpdater>();		
		FileReader fileReader = null;
		BufferedReader bufferedReader = null;

		try
		{
			if (checkMarkersFile)
			{
				String wd = (new File(inPath)).getParent();
				wd = wd.replace("", "");
				wd += "";
			}

			fileReader = new FileReader(inPath);
			bufferedReader = new BufferedReader(fileReader);
  
			String line;
			AngleFileUpdater currentPage = null;
 
			String[] keyValueStrings;

			while ((line = bufferedReader.readLine()) != null) 
			{
				// A line counts only if splitting gives at least two fields. The first field picks
				// the section and the second, trimmed, is the value. Lines with any other prefix
				// are skipped.
				keyValueStrings = line.split(strings[17]);

				if (keyValueStrings.length > 1)
				{
					String prefix = keyValueStrings[0];
					String value = keyValueStrings[1].trim();
					int section;

					if (prefix.equals(strings[19]))
					{
						section = 0;
					}
					else if (prefix.equals(strings[11]))
					{
						section = 1;
					}
					else if (prefix.equals(strings[20]))
					{
						section = 2;
					}
					else
					{
						continue;
					}

					// Outside quiet mode a section falls through to the next one
					switch (section)
					{						
						case 0:
						{
							// Each section-0 line starts a new page. Later section-1 and section-2
							// lines apply to this most recent page.
							currentPage = new AngleFileUpdater();
							pages.add(currentPage);

							currentPage.inputPath = value;
							// The stored size here is the original image size. `showPage` later
							// replaces it with the scaled size.
							Dimension imSize = ImageUtil.getImageSize(currentPage.inputPath);							
							currentPage.endPoint = new Size2(imSize.width, imSize.height);
							int lastSep = currentPage.inputPath.lastIndexOf("");
							
							currentPage.name = currentPage.inputPath.substring(lastSep + 1);
							int lastIdx = currentPage.name.lastIndexOf("");
							currentPage.name = currentPage.name.substring(0, lastIdx);
							int numPages = pages.size();
							// The label number is the page's 1-based position in the list: the
							// third page gets the fixed prefix followed by 3.
							currentPage.label = strings[24] + numPages;

							if (cdVerbose)
							{
								continue;
							}
						}
						
						case 1:
						{
							// The value must hold two floats separated by a space, for example
							// "120.5 340". If there are fewer numbers, or no page line came
							// before, an exception ends the whole read.
							String[] endStrings = value.split(" ");
							float posX = Float.parseFloat(endStrings[0].trim());
							float posY = Float.parseFloat(endStrings[1].trim());
							currentPage.end = new PositionMarker(null);
							currentPage.end.setPosition(new Point22(posX, posY));
							
							if (cdVerbose)
							{
								continue;
							}
						}

						case 2:
						{
							boolean isLegacy = value.equals("");

							if (isLegacy)
							{
								currentPage.legacy = true;
							}
						}
					}
				}	
			}

			bufferedReader.close();
			bufferedReader = null;
			fileReader.close();
			fileReader = null;
		}
		
		catch (Exception e)
		{
			// A failure is only logged at debug level. The tree below is still refreshed with
			// whatever pages were read.
			Log.logger.debug(Log.stackTraceOf(e));
		}

		refreshTree(this.pages);
	}

	/**
	* Write the project to a file.
	*/
	public void savePages(String path)
	{
		final boolean cdVerbose = isQuietMode();
		FileWriter fileWriter = null;
		PrintWriter printWriter = null;

		try 
		{
			fileWriter = new FileWriter(path);
			printWriter = new PrintWriter(fileWriter);
		} 
		
		catch (IOException e) 
		{
			Log.logger.debug(Log.stackTraceOf(e));
		}

		// If the file could not be opened, nothing is written and the method returns quietly.
		if (printWriter != null)
		{
			Iterator<AngleFileUpdater> iterator = pages.iterator();
			// Outside quiet mode the first entry is read without a hasNext() check
			boolean skipCheck = !cdVerbose;

			while (skipCheck || iterator.hasNext())
			{
				skipCheck = false;
				AngleFileUpdater page = iterator.next();
				String pageName = page.inputPath;
				printWriter.println(strings[14] + pageName);
			
				if (page.end != null && page.end.getPosition() != null)
				{
					Point22 endPoint = page.end.getPosition();
					// The position is written as "x y" with one space, the form the section-1
					// parser splits on.
					String endLocation = endPoint.x + " " + endPoint.y;
					printWriter.println(strings[27] + endLocation);
					// This is a ratio, not a value out of 100: x 5000 on a page 10000 wide gives
					// 0.5. The width used is whichever size `endPoint` last held, from loading or
					// from `showPage`.
					float markerPercent = (float) (endPoint.x / page.endPoint.x);
					printWriter.println(strings[1] + markerPercent);
				}
				
				if (page.legacy)
				{
					printWriter.println(strings[25]);
				}

				// `println` of a newline writes blank lines that separate the pages in the file.
				printWriter.println("\n");
			}

			printWriter.close();
			
			try
			{
				fileWriter.close();	
				fileWriter = null;
				printWriter = null;			
			}			
						
			catch (IOException e) 
			{
				Log.logger.debug(Log.stackTraceOf(e));
			}
		}
	}

	/**
	* Refresh the file tree.
	*/
	public void refreshTree(ArrayList<AngleFileUpdater> drawings)
	{
		// The controller gets the list before `getRoot` is called, so the root reflects these
		// pages.
		controller.setPages(drawings);
		final boolean cdVerbose = isVerbose();

		List<String> cols = Arrays.asList(strings[12], strings[23], strings[4]);
		List<String> widths = Arrays.asList(strings[26], strings[13], strings[18]);
		DataSource root = controller.getRoot();
		// The model has three columns, each with its own width entry. The fixed widths set at the
		// end of this method expect at least three.
		FileTreeModel model = new FileTreeModel(root, cols, widths);		
		model.addTreeModelListener(new TreeListener());

		// The table and its renderer are built only on the first call. Later calls just swap in
		// the new model.
		if (treeTable == null)
		{
			int tableWidth = 500;

			Settings2 layout = new Settings2();
			Settings2 emphasise = new Settings2();
			layout.put(strings[21], emphasise);

			List<String> hidden = new ArrayList<String>();
			hidden.add(strings[0]);
			
			TreeCellRenderer3 setup = new TreeCellRenderer3(null, layout, hidden, strings[22], tableWidth);

			int ul = 20;
			treeTable = new TreeTableController (this, model, setup, ul);
			treeTable.setSortable(true);
			treeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			controller.setTreeTable(treeTable);

			if (cdVerbose)
			{
				Settings4.check("");
				treeTable.setTreeTableModel(model);
			}
		}
		
		else
		{
			treeTable.setTreeTableModel(model);
		}

		// Column widths are set again after every rebuild, because a new model can reset them.
		treeTable.getColumnModel().getColumn(0).setPreferredWidth(80);
		treeTable.getColumnModel().getColumn(1).setPreferredWidth(150);
		treeTable.getColumnModel().getColumn(2).setPreferredWidth(100);
	}

	/**
	* Show the currently selected item in the tree table.
	*/
	public void showSelected(final SelectableNode item, boolean isLeaf)
	{
		AngleFileUpdater page = item.getPage();
		this.showPage(page, true);
	}

	/**
	* Show the currently selected page.
	*/
	public void showPage(AngleFileUpdater page, boolean initialise)
	{
		// `currentPage` is set before any loading, so it points to this page even if the image
		// fails to load.
		this.currentPage = page;
		BufferedImage image = null;
		
		String path = "";

		try 
		{
			path = page.inputPath;
			this.window.setTitleText(strings[6] + path);			
			image = ImageIO.read(new File(path));

			// The division is in floating point: an image 2500×2000 gives a factor of 0.25 and a
			// target size of 10000×8000.
			double scaleFactor = image.getWidth() / this.imageScale;
			int targetWidth = (int)(image.getWidth() / scaleFactor);
			int targetHeight = (int)(image.getHeight() / scaleFactor);
			image = ImageUtil.resize(image, targetWidth, targetHeight);
			this.imagePanel.setImage(image);

			// Create a centred marker if the page has none yet
			if (page.end == null)
			{
				// A new marker starts at the centre of the scaled image, for example (5000, 4000)
				// for the size above.
				page.end = new PositionMarker(image);
				
				if (image !=  null)
				{
					int imageCenterX = image.getWidth() / 2;
					int imageCenterY = image.getHeight() / 2;
					page.end.setPosition(new Point22(imageCenterX, imageCenterY));
				}				
			}

			if (image != null)
			{
				// The page size is replaced with the scaled size, so the marker and the ratio in
				// `savePages` use the same units.
				page.endPoint = new Size2(image.getWidth(), image.getHeight());
			}

			// The marker goes on canvas overlay 0. `initialise` is passed through unchanged.
			this.imagePanel.setOverlay(0, page.end, initialise); 
		}

		catch(Exception e)
		{
			// On any failure the canvas is cleared and the title shows the path with fixed text
			// around it.
			System.out.println(strings[2] + path);
			this.imagePanel.setImage((BufferedImage) null);	
			this.window.setTitleText(strings[7] + path + strings[8]);	
		}
	}	
	
	@Override
	public void handleEvent(CanvasEvent event)
	{
		final PropertyMap eventProperties = event.getProperties();
		// The event's property map carries both the source canvas and the mouse position under
		// fixed keys. Only the position is printed.
		final ImageCanvas imagePanel = (ImageCanvas)eventProperties.get((Object) strings[5]);
		final Point22 mousePosition = (Point22)eventProperties.get((Object) strings[9]);
		System.out.println(strings[10] + mousePosition);	
	}

	/**
	* Commit changes to the project file back to disk and exit application.
	*/
	public void saveAndExit()
	{
		try
		{
			String backupFile = this.filePath + strings[16];
			
			try
			{
				// The current project file is moved to the backup name first, replacing any older
				// backup. A failed move is only logged, and saving goes ahead anyway.
				Files.move(
					Paths.get(this.filePath), 
					Paths.get(backupFile), 
					StandardCopyOption.REPLACE_EXISTING				
				);
			}
			
			catch (IOException e)
			{
				Log.logger.debug(strings[15]);
			}

			this.savePages(this.filePath);
			Log.close();
		}

		finally
		{
			// The process exits with status 0 in every case, even if saving throws.
			System.exit(0);
		}		
	}	
	
	/**
	* Quiet mode flag.
	*/
	private static boolean quietMode;

	public static void setQuietMode(boolean quiet)
	{
		// This one static flag is shared by every instance and by the loader and saver.
		ProjectManager.quietMode = quiet;
	}

	public static boolean isQuietMode()
	{
		return ProjectManager.quietMode;
	}

	/**
	* True when quiet mode is off.
	*/
	public static boolean isVerbose()
	{	
		return !isQuietMode();
	}

	private static final String[] strings;
	static {
		String[] decoded = new String[28];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char chunkLength = 2;
		// Quiet mode is switched on when the class loads, before any instance exists.
		setQuietMode(true);
		int seed = 104;
		boolean lastBlock = false;
		int pos = -1;

		// Decode the string table
		while (true) {
			pos++;
			char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;

			do {
				int key;
				switch (j % 7) {
					case 0:
						key = 66;
						break;
					case 1:
						key = 47;
						break;
					case 2:
						key = 23;
						break;
					case 3:
						key = 38;
						break;
					case 4:
						key = 100;
						break;
					case 5:
						key = 103;
						break;
					default:
						key = 93;
						break;
				}

				chars[j] = (char) (chars[j] ^ (seed ^ key));
				j++;
			} while (j < chars.length);

			decoded[count++] = new String(chars).intern();

			if ((pos += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(pos);
				continue;
			}

			if (lastBlock) {
				break;
			}

			encoded = "";
			encodedLength = encoded.length();
			chunkLength = 15;
			pos = -1;
			seed = 40;
			lastBlock = true;
		}

		strings = decoded;
	}

}
