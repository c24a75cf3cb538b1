package unnamed;

import geometry.Point22;
import geometry2.Size2;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;
import javax.swing.JTable;

public class PageSession implements EventHandler2 {

    //ui components
    public ImageCanvas leftImagePanel = null;
    public ImageCanvas rightImagePanel = null;
    public Controller3 controller = null;
    public TreeTable2 treeTable = null;

    //interface components
    public MainFrame5 leftTitlePanel = null;
    public MainFrame5 rightTitlePanel = null;

    //data model
    public String filePath = null;
    public String coordinatesPath = null;
    public AngleFileUpdater currentPage = null;
    public ArrayList<AngleFileUpdater> pages = null;

    private static final String[] STRINGS;

    // decodes the string table used throughout this class
    static {
        String[] decoded = new String[48];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u0002';
        int offset = -1;
        outer: while (true) {
            int key = 107;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int chunkKey = key;
                int ready;
                if (charCount <= 1) {
                    ready = 0;
                } else {
                    ready = 1;
                }
                while (true) {
                    if (ready != 0) {
                        if (limit <= index) {
                            String value = new String(buffer).intern();
                            switch (currentStage) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        break;
                                    }
                                    STRINGS = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        continue outer;
                                    }
                                    data = "";
                                    dataLength = ""
                                            .length();
                                    chunkLength = '8';
                                    offset = -1;
                                    break;
                            }
                            key = 56;
                            offset++;
                            chunk = data.substring(offset, offset + chunkLength);
                            stage = 0;
                            break;
                        }
                        ready = 0;
                        continue;
                    }
                    int mixKey = chunkKey;
                    char[] target = buffer;
                    int position = index;
                    while (true) {
                        char current = target[position];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 98;
                                break;
                            case 1:
                                mask = 17;
                                break;
                            case 2:
                                mask = 26;
                                break;
                            case 3:
                                mask = 32;
                                break;
                            case 4:
                                mask = 18;
                                break;
                            case 5:
                                mask = 104;
                                break;
                            default:
                                mask = 31;
                                break;
                        }
                        target[position] = (char) (current ^ (mixKey ^ mask));
                        index++;
                        if (chunkKey != 0) {
                            ready = 1;
                            break;
                        }
                        mixKey = chunkKey;
                        target = buffer;
                        position = chunkKey;
                    }
                }
            }
        }
    }

    public PageSession() {
        pages = new ArrayList<AngleFileUpdater>();
        controller = new Controller3(this);
    }

    public void open(String filePath,boolean newSession,boolean legacyFiles) {
        this.filePath = filePath;
        int unixIndex = this.filePath.replace("", "").lastIndexOf("");
        String folderPath = this.filePath.substring(0, unixIndex + 1);
        String fileName = this.filePath.substring(unixIndex + 1);
        coordinatesPath = folderPath + STRINGS[47] + fileName;
        if(newSession) {
            loadPages(this.filePath, legacyFiles);
        }
    }

    public void loadPages(String pageListFileName, boolean legacyFiles) {
        boolean suppressed = ImageCanvas.isSuppressed();
        pages = new ArrayList<AngleFileUpdater>();
        try {
            //read file
            String projectFolderPath = "";
            if(legacyFiles) {
                File mainFile = new File(pageListFileName);
                String mainFolderPath = mainFile.getParent().replace("", "");
                projectFolderPath = mainFolderPath + "";
            }
            FileReader fileReader = new FileReader(pageListFileName);
            BufferedReader reader = new BufferedReader(fileReader);
            String line;
            currentPage = null;
            while ((line = reader.readLine()) != null) {
                String[] tokens = line.split(STRINGS[36]);
                if (tokens.length > 1) {
                    String header = tokens[0];
                    String value = tokens[1];
                    int section;
                    if (header.equals(STRINGS[11])) {
                        section = 0;
                    } else if (header.equals(STRINGS[20])) {
                        section = 1;
                    } else if (header.equals(STRINGS[39])) {
                        section = 2;
                    } else if (header.equals(STRINGS[35])) {
                        section = 3;
                    } else {
                        continue;
                    }
                    // each section falls through to the following ones unless suppressed is set
                    switch (section) {
                        case 0:
                            if (currentPage != null) {
                                PageFinalizer.finish(currentPage);
                            }
                            currentPage = new AngleFileUpdater();
                            pages.add(currentPage);
                            currentPage.inputPath = value.trim();
                            currentPage.inputPath = projectFolderPath + currentPage.inputPath;
                            File sourceFile = new File(currentPage.inputPath);
                            currentPage.prefix = sourceFile.getParent();
                            if(suppressed) break;
                        case 1:
                            String prefix = currentPage.prefix + "" + value.trim();
                            currentPage.suffix = prefix.replace("", "");
                            if(suppressed) break;
                        case 2:
                            currentPage.outputPath = value.trim();
                            currentPage.outputPath = projectFolderPath + currentPage.outputPath;
                            int dotIndex1 = currentPage.outputPath.lastIndexOf("");
                            currentPage.name = currentPage.outputPath.substring(dotIndex1 + 1);
                            int suffixIndex1 = currentPage.name.lastIndexOf("");
                            currentPage.name = currentPage.name.substring(0, suffixIndex1);
                            currentPage.label = STRINGS[16] + pages.size();
                            File destinationFile = new File(currentPage.outputPath);
                            currentPage.tag = destinationFile.getParent();
                            if(suppressed) break;
                        case 3:
                            currentPage.marker = currentPage.tag + "" + value.trim();
                            new File(currentPage.marker).exists();
                            break;
                    }
                }
            }
            if (currentPage != null) {
                PageFinalizer.finish(currentPage);
            }
            reader.close();
            fileReader.close();
        } catch (Exception err) {
            Log.logger.debug(Log.describe(err));
            String errStr = Log.describe(err);
            JOptionPane.showMessageDialog(null, STRINGS[14] + pageListFileName + STRINGS[32] + errStr, STRINGS[43], JOptionPane.ERROR_MESSAGE);
            return;
        }
        //load coordinates
        loadCoordinates(coordinatesPath);
        //make tree model
        refreshTable(pages);
    }

    public void loadCoordinates(String filePath) {
        boolean quiet = ImageCanvas.isQuiet();
        try {
            File coordinatesFile = new File(filePath);
            if(!coordinatesFile.exists()) {
                Log.logger.debug(STRINGS[45] + filePath);
                return;
            }
            //read file
            FileReader fileReader = new FileReader(filePath);
            BufferedReader reader = new BufferedReader(fileReader);
            String line;
            currentPage = null;
            while ((line = reader.readLine()) != null) {
                String fileName = null;
                Point22 start = null;
                Point22 end = null;
                
                if(line.contains("")) {
                    String[] tokens = line.split("");
                    fileName = tokens[0].trim();
                    
                    String[] coords1 = tokens[1].split(" ");
                    float x1 = Float.parseFloat(coords1[0].trim());
                    float y1 = Float.parseFloat(coords1[1].trim());
                    start = new Point22(x1,y1);
                    String[] coords2 = tokens[2].split(" ");
                    float x2 = Float.parseFloat(coords2[0].trim());
                    float y2 = Float.parseFloat(coords2[1].trim());
                    end = new Point22(x2,y2);
                } else { fileName = line.trim(); }
                if(!fileName.equals("")) {
                    fileName = fileName.replace("", "");
                    fileName = fileName.replace(STRINGS[4], "");
                    int outputPathIndex = fileName.indexOf(STRINGS[1]);
                    if(outputPathIndex > -1) {
                        fileName = fileName.substring(outputPathIndex + 10);
                    }
                    
                    //go through previously loaded files to match the name
                    currentPage = null;
                    boolean checkNext = !quiet;
                    for(Iterator i = pages.iterator(); !checkNext || i.hasNext(); checkNext = true) {
                        AngleFileUpdater file = (AngleFileUpdater)i.next();
                        String fileName2 = file.outputPath.replace("", "");
                        fileName2 = fileName2.replace(STRINGS[0], "");
                        int outputPathIndex2 = fileName2.indexOf(STRINGS[26]);
                        if(outputPathIndex2 > -1) {
                            fileName2 = fileName2.substring(outputPathIndex2 + 10);
                        }
                        if(fileName2.equalsIgnoreCase(fileName)) {
                            currentPage = file;
                            if(!quiet) break;
                        }
                    }
                    if(currentPage != null) {
                        currentPage.legacy = true;
                        if(start != null && end != null) {
                            currentPage.start = new PositionMarker(null);
                            currentPage.start.setPosition(start);
                            currentPage.end = new PositionMarker(null);
                            currentPage.end.setPosition(end);
                        }
                    }
                }
            }
            reader.close();
            fileReader.close();
        } catch (Exception err) {
            Log.logger.debug(Log.describe(err));
        }
    }

    public void saveCoordinates(String filePath) {
        boolean suppressed = ImageCanvas.isSuppressed();
        PrintWriter writer = null;
        try {
            FileWriter fstream = new FileWriter(filePath);
            writer = new PrintWriter(fstream);
        } catch (IOException err2) {
            Log.logger.debug(Log.describe(err2));
        }
        if(writer != null) {
            boolean checkNext = suppressed;
            for(Iterator i = pages.iterator(); !checkNext || i.hasNext(); checkNext = true) {
                AngleFileUpdater page = (AngleFileUpdater)i.next();
                //add the tree line
                if(page.legacy) {
                    String line = page.outputPath;
                    String startStr = null;
                    String endStr = null;
                    if(page.start != null && page.start.getPosition() != null) {
                        Point22 startPt = page.start.getPosition();
                        startStr = "" + startPt.x + " " + startPt.y;
                    }
                    if(page.end != null && page.end.getPosition() != null) {
                        Point22 endPt = page.end.getPosition();
                        endStr = "" + endPt.x + " " + endPt.y;
                    }
                    if(startStr != null && endStr != null) {
                        line += "" + startStr + "" + endStr;
                    }
                    writer.println(line);
                }
            }
            writer.close();
        }
    }

    public void savePageList(String filePath) {
        boolean suppressed = ImageCanvas.isSuppressed();
        PrintWriter writer = null;
        try {
            FileWriter fstream = new FileWriter(filePath);
            writer = new PrintWriter(fstream);
        } catch (IOException err2) {
            Log.logger.debug(Log.describe(err2));
        }
        if(writer != null) {
            boolean checkNext = suppressed;
            for(Iterator i = pages.iterator(); !checkNext || i.hasNext(); checkNext = true) {
                AngleFileUpdater page = (AngleFileUpdater)i.next();
                String pathStr = page.inputPath;
                writer.println(STRINGS[2] + pathStr);
                String pathStr2 = page.suffix;
                writer.println(STRINGS[10] + pathStr2);
                String outputPathStr = page.outputPath;
                writer.println(STRINGS[42] + outputPathStr);
                String markerStr = page.marker;
                writer.println(STRINGS[33] + markerStr);
                if(page.legacy) writer.println(STRINGS[8]);
                writer.println("\n");
            }
            writer.close();
        }
    }

    public void refreshTable(ArrayList<AngleFileUpdater> pages) {
        boolean quiet = ImageCanvas.isQuiet();
        //update data model
        controller.setItems(pages);

        //update table model
        List<String> columnNames1 = Arrays.asList(STRINGS[12], STRINGS[37], STRINGS[30]);
        List<String> columnNames2 = Arrays.asList(STRINGS[31], STRINGS[38], STRINGS[28]);
        DataSource ds = controller.getDataSource();
        FileTreeModel treeTableModel2 = new FileTreeModel(ds,columnNames1, columnNames2);
        treeTableModel2.addTreeModelListener(new TreeListener());

        if(treeTable == null) {
            int depth = 20;
            Settings2 options = new Settings2();
            Settings2 columnOptions = new Settings2();
            options.put(STRINGS[6], columnOptions);
            List hiddenColumns = new ArrayList();
            hiddenColumns.add(STRINGS[21]);
            TreeCellRenderer3 config = new TreeCellRenderer3(null,options,hiddenColumns,STRINGS[34],500);

            treeTable = new TreeTable2(this,treeTableModel2,config,depth);
            treeTable.setSortable(true);
            treeTable.getColumnModel().getColumn(0).setPreferredWidth(80);
            treeTable.getColumnModel().getColumn(1).setPreferredWidth(150);
            treeTable.getColumnModel().getColumn(2).setPreferredWidth(100);
            treeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            controller.register(treeTable);
            if(!quiet) {
                return;
            }
        }
        treeTable.setTreeTableModel(treeTableModel2);
        treeTable.getColumnModel().getColumn(0).setPreferredWidth(80);
        treeTable.getColumnModel().getColumn(2).setPreferredWidth(100);
        treeTable.getColumnModel().getColumn(2).setPreferredWidth(100);
    }

    public void showSelected(SelectableNode tableLeaf, boolean lockOverlay) {
        AngleFileUpdater nextPage = tableLeaf.getPage();
        showPage(nextPage,true);
    }

    public void showPage(AngleFileUpdater page,boolean lockOverlay) {
        boolean quiet = ImageCanvas.isQuiet();
        currentPage = page;
        
        String sourcePath = "";
        try {
            sourcePath = page.suffix;
            //build source image panel label
            int fileNameIndex1 = sourcePath.indexOf(STRINGS[24]);
            if(fileNameIndex1 > -1) {
                String fileInfo1 = sourcePath.substring(fileNameIndex1 + 9);
                int extensionIndex1 = fileInfo1.indexOf(STRINGS[40]);
                String fileName1 = fileInfo1.substring(0,extensionIndex1-1);
                String type1 = fileInfo1.substring(extensionIndex1 + 4);
                String srcInfoStr = STRINGS[7] + fileName1 + STRINGS[29] + type1 + "";
                leftTitlePanel.setTitleText(srcInfoStr);
            }
            BufferedImage sourceImage = ImageIO.read(new File(sourcePath));
            leftImagePanel.setImage(sourceImage);
            if(page.start == null) {
                page.start = new PositionMarker(sourceImage);
                page.start.setPosition(new Point22((sourceImage.getWidth() / 2), (sourceImage.getHeight() / 2)));
            }
            if(sourceImage != null) {
                page.startPoint = new Size2(sourceImage.getWidth(),sourceImage.getHeight());
                if(quiet) {
                    Log.logger.error(STRINGS[27] + sourcePath);
                }
            } else {
                Log.logger.error(STRINGS[27] + sourcePath);
            }
            leftImagePanel.setOverlay(0,page.start,lockOverlay);
        } catch (Exception err2) {
            Log.logger.error(STRINGS[23] + sourcePath);
            //erase img panel
            leftImagePanel.setImage((BufferedImage)null);
            leftTitlePanel.setTitleText(STRINGS[25] + sourcePath + STRINGS[15]);
        }
        String destinationPath = "";
        try {
            destinationPath = page.marker;
            //build target image panel label
            int destFileIndex1 = destinationPath.indexOf(STRINGS[18]);
            if(destFileIndex1 > -1) {
                String fileInfo2 = destinationPath.substring(destFileIndex1 + 9);
                int extensionIndex2 = fileInfo2.indexOf(STRINGS[3]);
                String fileName2 = fileInfo2.substring(0,extensionIndex2-1);
                String type2 = fileInfo2.substring(extensionIndex2 + 4);
                String destInfoStr = STRINGS[44] + fileName2 + STRINGS[13] + type2 + "";
                rightTitlePanel.setTitleText(destInfoStr);
            }
            BufferedImage destImage = ImageIO.read(new File(destinationPath));
            rightImagePanel.setImage(destImage);
            if(page.end == null) {
                page.end = new PositionMarker(destImage);
                if(destImage != null) {
                    page.end.setPosition(new Point22((destImage.getWidth() / 2), (destImage.getHeight() / 2)));
                }
            }
            if(destImage != null) {
                page.endPoint = new Size2(destImage.getWidth(),destImage.getHeight());
            }
            rightImagePanel.setOverlay(0,page.end,lockOverlay);
        } catch (Exception err) {
            Log.logger.error(STRINGS[46] + destinationPath);
            //erase img panel
            rightImagePanel.setImage((BufferedImage)null);
            rightTitlePanel.setTitleText(STRINGS[5] + destinationPath + STRINGS[22]);
        }
    }

    public void reset() {
        boolean suppressed = ImageCanvas.isSuppressed();
        boolean checkNext = suppressed;
        for(Iterator i = pages.iterator(); !checkNext || i.hasNext(); checkNext = true) {
            AngleFileUpdater page = (AngleFileUpdater)i.next();
            if(page != null) {
                showPage(page,false);
                //update angles, and rewrite
                currentPage.rewriteAngles();
                //ready for gc
                currentPage = null;
                if(suppressed) continue;
            }
            Log.logger.error(STRINGS[41]);
        }
        // refresh UI
        currentPage = pages.get(0);
        showPage(currentPage,true);
        Log.logger.info(STRINGS[19]);
    }

    @Override
    public void handleEvent(CanvasEvent event) {
        PropertyMap properties = event.getProperties();
        ImageCanvas source = (ImageCanvas)properties.get((Object) STRINGS[9]);
        Point22 pt = (Point22)properties.get((Object) STRINGS[17]);
    }
}
