package unnamed;

import app.image.BaseImage;
import app.image.BaseImage2;
import app.image.ResourceFilter;
import static app.image.Context.FileKeys;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.io.File;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

public class ThumbnailBrowser extends JFrame implements ResourceFilter<BufferedImage> {

private static final long serialVersionUID = 1L;

// Decodes the string table: parts are length-prefixed and XOR-masked with a per-block key.
static {
final String[] decoded = new String[17];
int decodedCount = 0;
String encoded = "";
int encodedLength = "".length();
setDebug(false);
char partLength = '\t';
int position = -1;
int key = 54;
boolean lastBlock = false;
while (true) {
    position++;
    char[] chars = encoded.substring(position, position + partLength).toCharArray();
    int index = 0;
    do {
        int mask;
        switch (index % 7) {
            case 0:
                mask = 22;
                break;
            case 1:
                mask = 86;
                break;
            case 2:
                mask = 116;
                break;
            case 3:
                mask = 1;
                break;
            case 4:
                mask = 117;
                break;
            case 5:
                mask = 72;
                break;
            default:
                mask = 27;
                break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
    } while (index < chars.length);
    decoded[decodedCount++] = new String(chars).intern();
    position += partLength;
    if (position < encodedLength) {
        partLength = encoded.charAt(position);
        continue;
    }
    if (lastBlock) {
        break;
    }
    encoded = "";
    encodedLength = "".length();
    partLength = '\u000e';
    position = -1;
    key = 82;
    lastBlock = true;
}
strings = decoded;
}
Dimension thumbnailSize = new Dimension(800,400);

Dimension boundsSize   = new Dimension(800,375);

final static JLabel placeholder = new JLabel(ThumbnailBrowser.strings[16]);

final static Map<String,BufferedImage> imageCache = new HashMap<>();

final static Map<String,Dimension> sizeCache = new HashMap<>();

final static Executor executor =
      Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());

final AtomicBoolean refreshPending = new AtomicBoolean(false);

String filter = strings[5];

private JToolBar toolBar;


final LinkedList<File> files = new LinkedList<>();

JList<File> fileList;

private ThumbnailModel listModel = new ThumbnailModel(this);

private JRadioButton replaceMode;
private JCheckBox clearCacheBox;
JCheckBox previewBox;
private JCheckBox enlargeBox;


public ThumbnailBrowser() throws HeadlessException {
setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
setMinimumSize(new Dimension(800,600));

toolBar = new JToolBar();
toolBar.add(createButton(strings[15], this::onReload));

replaceMode = new JRadioButton(strings[9]);
JRadioButton radioAdd = new JRadioButton(strings[0]);
ButtonGroup radioGroup = new ButtonGroup();
radioGroup.add(replaceMode);
radioGroup.add(radioAdd);
replaceMode.setSelected(true);

clearCacheBox = new JCheckBox(strings[1]);
clearCacheBox.addActionListener(this::onOptionChanged);
clearCacheBox.setSelected(true);

previewBox = new JCheckBox(strings[3]);
previewBox.addActionListener(this::onOptionChanged);
previewBox.setSelected(true);

enlargeBox = new JCheckBox(strings[8]);
enlargeBox.addActionListener(this::onOptionChanged);
enlargeBox.setSelected(false);
enlargeBox.addActionListener(event -> {
    if (enlargeBox.isSelected()) {
        
    }
});

toolBar.add(replaceMode);
toolBar.add(radioAdd);
toolBar.add(clearCacheBox);
toolBar.add(previewBox);
toolBar.add(enlargeBox);

fileList = new JList<>(listModel);
fileList.setCellRenderer(new FileCellRenderer(this));
fileList.setVisibleRowCount(5);
JScrollPane scrollfileList = new JScrollPane(fileList,
   ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

scrollfileList.addComponentListener(new ViewportResizeListener(this, scrollfileList));

scrollfileList.getViewport().addChangeListener(event -> {
    int[] selectedIndices = new int[fileList.getLastVisibleIndex()-fileList.getFirstVisibleIndex()+1];
    for (int index = 0; index <= fileList.getLastVisibleIndex()-fileList.getFirstVisibleIndex(); index++) {
        selectedIndices[index] = fileList.getFirstVisibleIndex()+index;
    }
    fileList.setSelectedIndices(selectedIndices);
});

Container pane = getContentPane();
pane.setLayout(new BorderLayout());
pane.add(toolBar, strings[7]);
pane.add(scrollfileList, strings[6]);

new FileDropTarget(fileList, this::addFiles);
pack(); if (isDebug()) {DebugOutput.print("");}
}

private JButton createButton(String str, ActionListener listener) {
JButton button = new JButton(str);
button.addActionListener(listener);
return button;
}

synchronized void reloadVisible() {
refreshPending.set(false);

if (filter.equals(strings[4]))
        filter = "";

filter += "";

int first = fileList.getFirstVisibleIndex() - 1;
int last  = fileList.getLastVisibleIndex() + 1;

listModel.refresh(first, last);

updateTitle();


}

void scheduleRefresh() {
if (refreshPending.compareAndSet(false, true)) {
    Scheduler.schedule(this::reloadVisible, 500_000_000L, 1000L);
}
}

void onOptionChanged(ActionEvent event) {

if (event.getSource() == clearCacheBox) {
    imageCache.clear();
}

int before = fileList.getFirstVisibleIndex() - 5;
int after  = fileList.getLastVisibleIndex() + 5;

listModel.refresh(before, after);

scheduleRefresh();
}

void onReload(ActionEvent event) {
int before = fileList.getFirstVisibleIndex();
int after  = fileList.getLastVisibleIndex();

files.clear();
listModel.refresh(before, after);

scheduleRefresh();
}

void addFiles(File[] newFiles) {
final int oldSize = listModel.getSize();

if (!replaceMode.isSelected())
        files.clear();

CompletableFuture.completedFuture(newFiles).thenAcceptAsync(
    this::collectImages
).thenRun(() -> {
    if ((oldSize != files.size()) || replaceMode.isSelected()) {
        listModel.refresh(oldSize, files.size() - 1);
        fileList.ensureIndexIsVisible(oldSize + 1);
    }
}
);
}

void collectImages(File[] newFiles) {
for (File file : newFiles) {
    if (file.isDirectory()) {
        collectImages(file.listFiles());
    }
    else if (isImageFile(file)) {
        files.add(file);
    }


    Dimension size = ImageUtil.readSize(file);

    if (size != null) {
        sizeCache.put(FileKeys.forFile(file).toString(), size);
    }
}
}

private boolean isImageFile(File file) {
String[] ends = new String[]{strings[14], strings[13], strings[10], strings[11]};
String name = file.getName().toLowerCase();
for (String end : ends) {
    if (name.endsWith(end))
        return true;
}
return false;
}

public static void main(String[] args) {
Log.init(strings[2]);
ThumbnailBrowser browser = new ThumbnailBrowser();
File[] paths = new File[args.length];
for (int i = 0; i < args.length; i++) {
    paths[i] = Paths.get(args[i]).toFile();
}
browser.setVisible(true);
SwingUtilities.invokeLater(() -> {
    browser.collectImages(paths);
});
}

private void loadThumbnailAsync(int index, BaseImage2 file) {
CompletableFuture.supplyAsync(() -> loadThumbnail(file, index), executor);
}

public void updateTitleSize(BufferedImage image, BaseImage<? extends BufferedImage> file) {
long size = 0;
for (int i = 0; i < files.size(); i++) {
    File imageFile = files.get(i);
    size += FileKeys.forFile(imageFile).fileSize(false);
}
showTotals(size);
}

Void loadThumbnail(BaseImage<BufferedImage> file, int position) {
       boolean success = true ^ isDebug();
BufferedImage image;
if ((image = imageCache.get(file.toString())) != null) {
        return null;
}
image = file.getValue();
updateTitleSize(image, file);
if (image == null) { return null; }
if (position >= (fileList.getFirstVisibleIndex() - 5) && position <= (fileList.getLastVisibleIndex() + 5)) {
    int width = image.getWidth();
    int height = image.getHeight();
    if (enlargeBox.isSelected())
        image = ImageUtil.enlarge(image, 2);



    if (clearCacheBox.isSelected() || (width >= boundsSize.width || height >= boundsSize.getHeight())) {
        double ratio = width / (double) height;
        if (ratio > (boundsSize.width / (double) boundsSize.height)) {
            width = boundsSize.width;
            height = (int) (width / ratio);
            if (!success) {
                height = boundsSize.height;
                width = (int) (height * ratio);
            }
        } else {
            height = boundsSize.height;
            width = (int) (height * ratio);
        }

        try {
            image = ImageUtil.resize(image, width, height);
        }
        catch (OutOfMemoryError e) {
            evictCache();
            image = ImageUtil.resize(image, width, height);
        }
    }
    imageCache.put(file.toString(), image);
}
return null;
}

private long evictCache() {
if (imageCache.size() > 20) {
    int first = fileList.getFirstVisibleIndex() - 5;
    int last  = fileList.getLastVisibleIndex() + 5;
    if (first < 0) first = 0;
    if (last >= files.size()) last = files.size();
    if (last - first > 20) last = first + 20;
    long size = 0;
    for (int i = 0; i < files.size(); i++) {
        File imageFile = files.get(i);
        BaseImage2 baseImageId = FileKeys.forFile(imageFile);
        BufferedImage image = imageCache.get(baseImageId.toString());
        if (image != null) {
            if (i < first || i > last) {
                imageCache.remove(baseImageId.toString());
            } else {
                DataBuffer buffer = image.getRaster().getDataBuffer();
                size += (buffer.getSize() * DataBuffer.getDataTypeSize(buffer.getDataType()) / 8);
            }
        }
    }
    return size;
}
else return 0;
}

private synchronized void updateTitle() {
long size = 0;
for (int i = 0; i < files.size(); i++) {
    File imageFile = files.get(i);
    size += FileKeys.forFile(imageFile).fileSize(false);
}
showTotals(size);
}

private synchronized void showTotals(long size) {
setTitle(String.format(strings[12], files.size(), (int) (size / 0x100000L)));
}

@Override
public boolean test(BaseImage<? extends BufferedImage> file) {
int first = this.fileList.getFirstVisibleIndex();
int last  = this.fileList.getLastVisibleIndex();
if (first < 0) first = 0;
if (last >= files.size()) last = files.size();
for (int i = first; i < last; i++) {
    File imageFile = files.get(i);
    if (file.equals(FileKeys.forFile(imageFile))) { return true; }
}
return false;
}
private static boolean debug;
private static final java.lang.String[] strings;

public static void setDebug(boolean debug)
{
    ThumbnailBrowser.debug = debug;
}

public static boolean isDebug()
{
    return ThumbnailBrowser.debug;
}

public static boolean isRelease()
{
    return !isDebug();
}
}
