package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Random;

import javax.swing.JOptionPane;

class ExportTask4 extends BackgroundTask {
    
    final MenuBuilder parent;
    private final String fileName;
    private final AudioContent project;
    private final Messages title;
    private final double lowerBound;
    private final double upperBound;
    private final boolean flatten;
    private static final String[] strings;

    // decodes the string table
    static {
        String[] decoded = new String[9];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0004';
        int position = -1;
        int seed = 8;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 35;
                        break;
                    case 1:
                        key = 14;
                        break;
                    case 2:
                        key = 47;
                        break;
                    case 3:
                        key = 60;
                        break;
                    case 4:
                        key = 28;
                        break;
                    case 5:
                        key = 80;
                        break;
                    default:
                        key = 105;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\u000e';
            position = -1;
            seed = 56;
            lastBlock = true;
        }
        strings = decoded;
    }

    ExportTask4(MenuBuilder parent, ProgressPanel progressPanel, String fileName, AudioContent project, Messages title, double lowerBound, double upperBound, boolean flatten) {
        super(progressPanel);
        this.parent = parent;
        this.fileName = fileName;
        this.project = project;
        this.title = title;
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
        this.flatten = flatten;
    }

    @Override
    public Integer doInBackground() {
        String[] names = MenuBuilder.loadNames();
        super.doInBackground();
        publish(new Integer[] { 0 });
        if (this.progressPanel != null) {
            this.progressPanel.updateStatus(true, true, true, Messages.format(this.fileName, new Object[0]), 0);
            ResetAction3 stopAction = new ResetAction3(this, "");
            this.progressPanel.setButtonAction(stopAction);
        } 
        try {
            Path sourcePath = Paths.get(this.project.getDirectory().getPath());
            ExportFormat format = ExportFormat.XYZ;
            String baseName = CollectionUtils.isBlank(this.project.getBaseName()) ? strings[8] : this.project.getBaseName();
            String baseName2 = baseName;
            Path targetPath = sourcePath.resolve(baseName + format.getSpec().getSuffix());
            int totalSteps = this.project.getStepCount();
            if (totalSteps == 0) {
                JOptionPane.showMessageDialog(this.parent.getWindow().getBaseFrame(), this.title.toString(), strings[2], 1);
            } else {
                double stepPercent = 100.0 / totalSteps;
                Exporter exporter = new Exporter(targetPath, format, this.lowerBound, this.upperBound, this.flatten, new Random());
                Toggle cancelFlag = new Toggle(false);
                this.project.forEachChange(change -> {
                    if (isCancelRequested()) {
                        setCancelled(true);
                        cancelFlag.setEnabled(true);
                    } else {
                        change.apply(exporter, this.progressPanel, stepPercent);
                    }
                });
                exporter.finish();
                if (cancelFlag.getEnabled()) {
                    JOptionPane.showMessageDialog(this.parent.getWindow().getBaseFrame(), strings[1], this.title.toString(), 1);
                    FileUtils2.delete(targetPath);
                } else {
                    String targetPathString = targetPath.toString();
                    String messageText = (new StringBuilder()).append(strings[4]).append(targetPathString).toString();
                    messageText = (new StringBuilder()).append(messageText).append(strings[3]).toString();
                    int result = JOptionPane.showConfirmDialog(this.parent.getWindow().getBaseFrame(), messageText, this.title.toString(), 0);
                    if (result == 0) {
                        super.updateProgress(Math.min(0, 0));
                        Path stageDir = sourcePath.resolve(strings[0]);
                        Path destPath = stageDir.resolve(baseName2);
                        boolean moved = FileMover.move(sourcePath.resolve(strings[5]), targetPath, destPath, this, 100);
                        if (moved) {
                            BaseFrame baseFrame = this.parent.getWindow().getBaseFrame();
                            String destPathString = destPath.toString();
                            JOptionPane.showMessageDialog(baseFrame, (new StringBuilder()).append(strings[7]).append(destPathString).toString(), this.title.toString(), 1);
                        } else {
                            JOptionPane.showMessageDialog(this.parent.getWindow().getBaseFrame(), strings[6], this.title.toString(), 1);
                        } 
                    } 
                } 
            } 
        } catch (Exception ex) {
            ex.printStackTrace();
        } 
        super.updateProgress(Math.min(100, 100));
        publish(new Integer[] { Math.min(100, 100) });
        if (this.progressPanel != null) {
            this.progressPanel.setComponentsVisible(false);
        }
        return null;
    }

    @Override
    public void onFinished() {}
}
