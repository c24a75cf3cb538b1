package unnamed;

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
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JTable;

@SuppressWarnings("all")
public class PageBrowser implements PageListener2 {

	private static final String[] strings;
	static {
		String[] decoded = new String[28];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char partLength = '\u0002';
		setDebug(true);
		int index = -1;
		outer:
		while (true) {
			int key = 39;
			index++;
			String part = data.substring(index, index + partLength);
			int stage = -1;
			while (true) {
				char[] chars = part.toCharArray();
				int pos = 0;
				//At least one character is always decoded
				do {
					int mask;
					switch (pos % 7) {
					case 0:
						mask = 109;
						break;
					case 1:
						mask = 66;
						break;
					case 2:
						mask = 5;
						break;
					case 3:
						mask = 7;
						break;
					case 4:
						mask = 75;
						break;
					case 5:
						mask = 31;
						break;
					default:
						mask = 2;
						break;
					}
					chars[pos] = (char) (chars[pos] ^ (key ^ mask));
					pos++;
				} while (pos < chars.length);
				String value = new String(chars).intern();
				switch (stage) {
				case 0:
					decoded[count++] = value;
					if ((index += partLength) < dataLength) {
						partLength = data.charAt(index);
						break;
					}
					strings = decoded;
					break outer;
				default:
					decoded[count++] = value;
					if ((index += partLength) < dataLength) {
						partLength = data.charAt(index);
						continue outer;
					}
					data = "";
					dataLength = data.length();
					partLength = '\u0005';
					index = -1;
					break;
				}
				key = 20;
				index++;
				part = data.substring(index, index + partLength);
				stage = 0;
			}
		}
	};

	public ArrayList<RotationFileEditor> pages = null;
	public PageManager pageManager = null;
	public TreeHubRenderer treeTable = null;
	public RotationFileEditor currentPage = null;
	public DockContent imageView = null; 
	public String filePath = null;
	public String outputPath = null;
	public DocumentDockable titleView = null;
	private double targetWidth = 10000.0;

	public PageBrowser() {

		boolean release = isRelease();
		pages = new ArrayList<RotationFileEditor>();
		pageManager = new PageManager(this);

		if (Settings4.current() != null)  
			setDebug(!release);
	}

	public void setFile(String filePath, boolean load) {	 	
		this.filePath = filePath;

		//Setup the output file
		String filename = filePath.replace("", "");
		int lastIndex = filename.lastIndexOf("");
		String filedir = filePath.substring(0, lastIndex + 1);
		String name = filePath.substring(lastIndex + 1);
		outputPath = filedir + strings[20] + name; 

		if(load)
			loadFile(filePath, false);
	}

	@SuppressWarnings("all")
	public void loadFile(String filePath, boolean addMeta) {

		boolean debug = isDebug();
		pages = new ArrayList<RotationFileEditor>();
		//Load the rotation file
		try {

			String filedir = "";
			if(addMeta) 
				filedir = new File(filePath).getParent().replace("", "") + "";

			FileReader fileReader = new FileReader(filePath);
			BufferedReader bufferedReader = new BufferedReader(fileReader);

			//Read a line
			String line;
			RotationFileEditor rFile = null;

			while ((line = bufferedReader.readLine()) != null) {
				String[] parts = line.split(strings[25]);
				if(parts.length > 1) {
					String tag = parts[0];
					String nodeName = parts[1].trim();
					if(tag.equals(strings[6])) {

						//Store the last rotation objects we have 
						rFile = new RotationFileEditor();							
						pages.add(rFile);

						//Add the source image
						rFile.comment = nodeName;							

						//Add the size from the image file
						Dimension imgSize = ImageUtil.imageSize(rFile.comment);
						rFile.targetSize = new geometry.Point3(imgSize.width, imgSize.height);

						//Set the file name and page name
						int lastIndex = rFile.comment.lastIndexOf("");
						rFile.name = rFile.comment.substring(lastIndex + 1);
						int pointIndex = rFile.name.lastIndexOf("");
						rFile.name = rFile.name.substring(0, pointIndex);

						//Set the title
						int pageCount = pages.size();
						rFile.title = strings[10] + pageCount;

					} else if(tag.equals(strings[7])) {
						//Convert the end point to x and y floats separated by a space

						String[] pointText = nodeName.split(" ");
						float x = Float.parseFloat(pointText[0].trim());
						float y = Float.parseFloat(pointText[1].trim());

						//Set the end point and display it
						rFile.end = new Camera2(null);
						rFile.end.setPoint(new geometry.Point23(x, y));							

					} else if(tag.equals(strings[23])) {
						if(nodeName.equals(""))
							rFile.reversed = true;
					}
				}
			}

			//Close file readers			
			bufferedReader.close();
			bufferedReader = null;
			fileReader.close();
			fileReader = null;				

		} catch(Exception e){
			Log.logger.debug(Log.describe(e));
		}

		showPages(pages);
	}

	public void saveFile(String outputPath) {
		FileWriter fileWriter = null;
		PrintWriter printWriter = null;
		boolean release = isRelease();
		try {
			fileWriter = new FileWriter(outputPath);
			printWriter = new PrintWriter(fileWriter);
		} catch (IOException e) {
			Log.logger.debug(Log.describe(e));
		}

		if(printWriter != null) {
			for(RotationFileEditor rFile: pages) {	  		

				String image = rFile.comment;
				printWriter.println(strings[4] + image);

				//Add the end point to the file
				if(rFile.end != null && rFile.end.getPoint() != null) {
					geometry.Point23 refPoint = rFile.end.getPoint();
					String targetRefPoint = refPoint.x + " " + refPoint.y;
					printWriter.println(strings[11] + targetRefPoint);

					//Generate the normalized skew factor from the x point
					float skew = (float) (refPoint.x / rFile.targetSize.x);
					printWriter.println(strings[22] + skew);
				}

				if( rFile.reversed) {	  			
					printWriter.println(strings[2]);
				}

				printWriter.println("\n");
			}

			//Close the file
			printWriter.close();

			try {
				fileWriter.close();
			} catch (IOException e) {
				Log.logger.debug(Log.describe(e));
			}
		}

	}

	public void showPages(ArrayList<RotationFileEditor> pages) {

		pageManager.setPages(pages);
		boolean debug = isDebug();
		//Names for view
		String pageName =  strings[0];       
		String resultName = strings[9];
		String rotationName = strings[5];
		String tableColumns[] = 
				new String[] {pageName, resultName, rotationName};      

				String nodeFieldNames[] = 
						new String[] {strings[16], strings[14], strings[17]};

						//Create the new table model
						TreeNode3 root = pageManager.getRoot();
						FilteredTreeTableModel treeTableModel = 
								new FilteredTreeTableModel(root, Arrays.asList(tableColumns), Arrays.asList(nodeFieldNames));

						//Register change events for the table
						treeTableModel.addTreeModelListener(new TreeListener());

						if(treeTable == null) {

							int filterVisibleCount = 20;

							//Setup filter for the list
							SettingsStore settings = new SettingsStore();
							SettingsStore filter1 = new SettingsStore();
							settings.put(strings[13], filter1);

							//Table colmns
							List<String> sortColumns = new ArrayList<String>();
							sortColumns.add(strings[15]);

							ColumnConfig columnConfig =
									new ColumnConfig(null, settings, sortColumns, strings[19], 500);

							//Create the tree table view
							treeTable = new TreeHubRenderer(this, treeTableModel, columnConfig, filterVisibleCount);
							treeTable.setSortable(true);
							treeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF); //no auto shrink of colum width to fit
							pageManager.setView(treeTable);
							if(!debug) {
								Settings4.print("");
								treeTable.setTreeTableModel(treeTableModel);
							}	
						} else {
							treeTable.setTreeTableModel(treeTableModel);
						}

						//Set column widths
						treeTable.getColumnModel().getColumn(0).setPreferredWidth(80);
						treeTable.getColumnModel().getColumn(1).setPreferredWidth(150);
						treeTable.getColumnModel().getColumn(2).setPreferredWidth(100);		
	}

	public void showSelection(DockEventSource source, boolean fit) {
		 showPage(source.getEditor(),true);
	}

	public void showPage(RotationFileEditor rFile, boolean fit) {

		currentPage = rFile;
		String rowPath = "";
		BufferedImage resImg = null;

		try {

			rowPath = rFile.comment;
			titleView.setTitleText(strings[21] + rowPath);
			BufferedImage img = ImageIO.read(new File(rowPath));
			double scale = (double)img.getWidth()  / targetWidth;
			resImg = ImageUtil.scale(img, (int)((double)img.getWidth() / scale), (int)((double)img.getHeight() / scale));
			imageView.setImage(resImg);

			//Create end point at center of the image if none is set.
			if(rFile.end == null) {
				rFile.end = new Camera2(resImg);
				if(resImg != null)
					rFile.end.setPoint(new geometry.Point23(resImg.getWidth()/2, resImg.getHeight()/2));
			}	

			if(resImg != null) {
				rFile.targetSize = new geometry.Point3(resImg.getWidth(), resImg.getHeight());
			}

			imageView.setMarker(0, rFile.end, fit);
		} catch (Exception e) {
			System.out.println(strings[18] + rowPath);
			imageView.setImage((BufferedImage) null);	        
			titleView.setTitleText(strings[8] + rowPath + strings[12]);  
		}

	}

	@Override
	public void onPageEvent(PageEvent2 evt) {

		SettingsStore data = evt.getData();

		DockContent view         = (DockContent) 
				data.get((Object) strings[26]);	

		geometry.Point23 position = (geometry.Point23) 
				data.get((Object) strings[24]);

		System.out.println(strings[3] + position);
	}

	public void saveAndExit() {
		try {
			String backupPath = filePath + strings[27];

			try {
				//Backup the original file
				Files.move(Paths.get(filePath), Paths.get(backupPath), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				//Silent fail if there is not orignial file to backup
				Log.logger.debug(strings[1]);	    		    		 
			}

			//Overwrite the original file
			saveFile(filePath);

			//Shutdown the log 
			Log.shutdown();   

		} finally {
			System.exit(0);   
		}
	}

	private static boolean debugFlag;
	public static  void setDebug(boolean debug) {
		debugFlag = debug;
	}

	public static boolean isDebug() {
		return debugFlag;
	}

	public static boolean isRelease() {
		return !isDebug(); 
	}	

	@SuppressWarnings("all")
	private static Exception passThrough(Exception e){return e;}
}
