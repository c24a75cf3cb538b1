package unnamed;

import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;

import app.image.ImageSize;
import app.image.ScanType;
import app.image.Context;

import geometry2.DoublePoint3;
import geometry2.DoubleVector3;
import geometry2.Matrix4Buffer;
import geom.Vector2;

import settings.ClDevice;
import app.ImageSession;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

public class ScanImportDialog extends JDialog implements KeyFilter2 {
   private static final long serialVersionUID = 2980663771578329442L;
   private final JPanel contentPanel = new OwnerTrackingPanel(this);
   @ParamMemberTarget
   private final ImageSession project;
   private int dialogHeight = 450;
   private int dialogWidth = 400;
   private int viewWidth = 800;
   private double[] position = new double[]{0.0D, 0.0D, 0.0D};
   double rotation;
   private JButton browseButton;
   private JButton folderButton;
   private JButton submitButton;
   private JButton cancelButton;
   private JComboBox<Path> scanCombo;
   private JPanel filePanel;
   private JPanel notesPanel;
   JPanel rotationPanel;
   private JLabel notesLabel;
   private JLabel outputLabel;
   private JLabel angleLabel;
   JTextField pathField;
   private JTextField folderField;
   private JTextField nameField;
   private JTextField[] coordFields;
   private JTextField outputPathField;
   private JTextArea notesArea;
   private ImageCanvas previewPanel;
   @ParamMemberTarget
   private RenderResult result;
   private File imageFile;
   protected JButton importButton;
   private JButton rescanButton;
   private JCheckBox autoCheckBox;
   private int stage;
   private JComboBox<String> typeCombo;
   private MouseAdapter mouseHandler;
   private boolean previewAdded;
   private File lastDirectory;
   private static final FileNameExtensionFilter imageFilter;
   private JButton virtualButton;
   private Book selectedScan;
   PositionMarker imageMarker;
   private int selectedIndex;
   private final DropTarget dropTarget;
   private final InputVerifier verifier;
   private JCheckBox poiCheckBox;
   private ScanItem scanItem;
   private static final String[] strings;

   @Override
   public boolean accepts(KeyEvent ke) {
      if (!this.isActive()) {
         return false;
      } else {
         if (ke.getKeyCode() == 27) {
            this.submit(false);
         }

         return true;
      }
   }

   public DoublePoint3 getPosition() {
      return new DoublePoint3(this.position);
   }

   public ScanImportDialog(@ParamMemberTargetAlt Frame parent, Matrix4Buffer transform, FileType2 type, @ParamMemberTargetAlt Book book, String name) {
      super(parent, "", false);
      this.project = ImageSession.create(book != null ? book.getProjectRef() : AppContext5.get().getDefaultBook(), transform, type, ScanType._8K, name, false, false);
      this.stage = 0;
      this.rotation = StrictMath.PI;
      this.coordFields = new JTextField[3];
      this.imageFile = null;
      this.mouseHandler = null;
      this.previewAdded = false;
      this.lastDirectory = Paths.get(strings[31]).toFile();
      this.dropTarget = new SingleFileDropTarget(file -> this.loadImagePath(file.toPath()));
      this.verifier = new FieldVerifier(this);
      this.contentPanel.setPreferredSize(new Dimension(this.dialogWidth, this.dialogHeight));
      this.contentPanel.setMinimumSize(new Dimension(this.dialogWidth, this.dialogHeight));
      this.selectedScan = book;
      this.result = RenderResult.ofCode(Context3.UNKNOWN);
      this.setMinimumSize(new Dimension(this.dialogWidth + 10, this.dialogHeight));
      this.updateTitle(type);
      this.getContentPane().setLayout(new BorderLayout());
      this.contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
      this.getContentPane().add(this.contentPanel, strings[29]);
      this.contentPanel.setLayout(new MigLayout("", strings[44], strings[19]));
      this.buildFilePanel();
      this.buildNotesPanel();
      this.buildCoordPanel();
      this.previewPanel = new ImageCanvas(null, "", strings[113], new Color(128, 128, 128));
      this.previewPanel.setPreferredSize(new Dimension(this.viewWidth, this.dialogHeight));
      this.buildRotationPanel();
      this.buildButtons();
      this.updateFields(true);
      this.setDefaultCloseOperation(2);
      this.setLocationRelativeTo(this.getParent());
      this.setVisible(true);
   }

   public ScanImportDialog(Frame parent, Matrix4Buffer transform, FileType2 type, String name) {
      this(parent, transform, type, null, name);
   }

   public ScanImportDialog(Frame parent, Matrix4Buffer transform, ScanItem scanItem) {
      this(parent, transform, FileType2.POI, null, scanItem.getName());
      this.scanItem = scanItem;
   }

   @ParamMemberTarget
   private AppContext3 getViewerSettings() {
      return AppContext3.getInstance();
   }

   private void updateTitle(FileType2 type) {
      String name;
      switch(type) {
      case VIRTUAL:
         name = strings[16];
         break;
      case POI:
         name = strings[34];
         break;
      default:
         name = strings[93];
      }

      this.setTitle(Messages2.get(name));
   }

   private void buildFilePanel() {
      this.filePanel = new JPanel();
      this.filePanel.setBorder(new TitledBorder(new EtchedBorder(1, null, null), Messages2.get(strings[82]), 4, 2, null, null));
      this.contentPanel.add(this.filePanel, strings[14]);
      this.filePanel.setLayout(new MigLayout("", strings[96], strings[68]));
      String label = this.project.isLocked() ? strings[6] : Messages2.get(strings[39]);
      FileType2 type = this.getImageType();
      if (type != FileType2.POI) {
         JLabel pathLabel = new JLabel(label);
         this.filePanel.add(pathLabel, strings[63]);
         this.pathField = new JTextField();
         this.pathField.setToolTipText(Messages2.get(strings[102]));
         this.pathField.setDropTarget(this.dropTarget);
         this.pathField.setInputVerifier(this.verifier);
         this.pathField.setFont(new Font(strings[72], 0, 11));
         this.pathField.setColumns(10);
         this.pathField.setEditable(false);
         this.filePanel.add(this.pathField, strings[58]);
         this.pathField.getDocument().addDocumentListener(new PathFieldSyncListener(this));
         this.browseButton = this.createFileButton();
         this.filePanel.add(this.browseButton, strings[41]);
      }

      JLabel folderLabel = new JLabel(Messages2.get(strings[1]));
      this.filePanel.add(folderLabel, strings[74]);
      this.folderField = new JTextField(this.project.getOutputDirectory().toString());
      this.folderField.setToolTipText(Messages2.get(strings[81]));
      this.folderField.setEditable(false);
      this.folderField.setFont(new Font(strings[78], 0, 11));
      this.folderField.setColumns(10);
      this.filePanel.add(this.folderField, strings[61]);
      JLabel nameLabel = new JLabel(Messages2.get(strings[4]));
      this.filePanel.add(nameLabel, strings[48]);
      this.nameField = new JTextField("");
      this.filePanel.add(this.nameField, strings[54]);
      this.nameField.setInputVerifier(this.verifier);
      this.nameField.setFont(new Font(strings[78], 0, 11));
      this.nameField.setColumns(10);
      if (type == FileType2.POI) {
         this.poiCheckBox = new JCheckBox(Messages.format(strings[2]));
         this.filePanel.add(this.poiCheckBox, strings[51]);
         this.poiCheckBox.setSelected(true);
         return;
      }

      JLabel typeLabel = new JLabel(strings[21]);
      this.filePanel.add(typeLabel, strings[76]);
      this.typeCombo = new JComboBox<>(ScanType.getLabels());
      this.typeCombo.setToolTipText(Messages2.get(strings[49]));
      this.filePanel.add(this.typeCombo, strings[43]);
   }

   private void buildNotesPanel() {
      this.notesPanel = new JPanel();
      this.notesPanel.setBorder(new TitledBorder(new EtchedBorder(1, null, null), Messages2.get(strings[25]), 4, 2, null, null));
      this.contentPanel.add(this.notesPanel, strings[95]);
      this.notesPanel.setLayout(new MigLayout("", strings[12], strings[15]));
      this.notesLabel = new JLabel(Messages2.get(strings[90]));
      this.notesPanel.add(this.notesLabel, strings[30]);
      this.notesArea = new JTextArea();
      this.notesPanel.add(this.notesArea, strings[57]);
      this.outputLabel = new JLabel(Messages2.get(strings[26]));
      this.notesPanel.add(this.outputLabel, strings[85]);
      this.outputPathField = new JTextField();
      this.notesPanel.add(this.outputPathField, strings[86]);
      this.outputPathField.setColumns(10);
      this.folderButton = this.createFolderButton();
      this.notesPanel.add(this.folderButton, strings[10]);
   }

   private void buildCoordPanel() {
      DecimalFormat df = (DecimalFormat)NumberFormat.getNumberInstance(Locale.getDefault());
      DecimalFormatSymbols symbols = new DecimalFormatSymbols();
      symbols.setDecimalSeparator('.');
      df.setDecimalFormatSymbols(symbols);

      for(int i = 0; i < 3; ++i) {
         this.coordFields[i] = new JFormattedTextField(df);
      }

      JPanel importPanel = new JPanel();
      importPanel.setLayout(new MigLayout("", strings[62], strings[8]));
      JLabel xLabel = new JLabel(Messages2.get(strings[67]));
      importPanel.add(xLabel, strings[74]);
      importPanel.add(this.coordFields[0], strings[91]);
      JLabel yLabel = new JLabel(Messages2.get(strings[101]));
      importPanel.add(yLabel, strings[48]);
      importPanel.add(this.coordFields[1], strings[17]);
      JLabel zLabel = new JLabel(Messages2.get(strings[87]));
      importPanel.add(zLabel, strings[76]);
      importPanel.add(this.coordFields[2], strings[27]);
      importPanel.setBorder(new TitledBorder(new EtchedBorder(1, null, null), Messages2.get(strings[35]), 4, 2, null, null));
      this.importButton = new JButton(Messages2.get(strings[106]));
      importPanel.add(this.importButton, strings[22]);
      this.importButton.addActionListener((e) -> {
         this.chooseFiles();
      });
      importPanel.setBorder(new TitledBorder(new EtchedBorder(1, null, null), Messages2.get(strings[38]), 4, 2, null, null));
      this.contentPanel.add(importPanel, strings[71]);
   }

   private void chooseFiles() {
      List<ExtensionFilter> filters = new ArrayList<>();
      filters.add(new ExtensionFilter(strings[3], new String[]{strings[75]}));
      FileSelection result = FileDialogs.choose(ChooserMode.OPEN_MULTIPLE, null, filters);
      if (result == null) {
         return;
      } else if (!result.hasFiles()) {
         return;
      } else {
         Path path = result.getFirstFile().toPath();
         if (PathUtil.isEmpty(path)) {
            return;
         } else {
            Matrix4Buffer worldCoords = Angles.fromPath(path);
            Matrix4Buffer viewport = ActionCommand.resolve(null, AppContext5.getInstance().getCurrentView(), true);
            Matrix4Buffer invView = Angles.invert(viewport);
            Matrix4Buffer matrix = Angles.compose(new Matrix4Buffer[]{viewport, worldCoords, invView});
            this.project.setTransform(matrix);
            this.updateFields(false);
            this.refreshState();
         }
      }
   }

   private void buildRotationPanel() {
      boolean locked = this.project.isLocked();
      this.rotationPanel = new JPanel();
      this.rotationPanel.setBorder(new TitledBorder(new EtchedBorder(1, null, null), Messages2.get(strings[114]), 4, 2, null, null));
      this.contentPanel.add(this.rotationPanel, strings[103]);
      this.rotationPanel.setLayout(new MigLayout("", strings[45], strings[20]));
      String rotLabelText = locked ? "" : Messages2.get(strings[56]);
      JLabel rotLabel = new JLabel(rotLabelText);
      rotLabel.setEnabled(!locked);
      this.rotationPanel.add(rotLabel, strings[59]);
      this.angleLabel = new JLabel("");
      this.angleLabel.setEnabled(!locked);
      this.rotationPanel.add(this.angleLabel, strings[98]);
      this.updateAngleLabel(VectorMath.toDegrees(this.rotation));
      JLabel scanLabel = new JLabel(Messages2.get(strings[109]));
      this.rotationPanel.add(scanLabel, strings[28]);
      this.autoCheckBox = new JCheckBox(Messages2.get(strings[23]), true);
      this.autoCheckBox.setToolTipText(Messages2.get(strings[89]));
      this.autoCheckBox.setEnabled(locked);
      this.autoCheckBox.addActionListener((e) -> {
         this.refreshState();
      });
      this.autoCheckBox.setSelected(true);
      this.rotationPanel.add(this.autoCheckBox, strings[47]);
      this.virtualButton = new JButton(Messages2.get(strings[99]));
      this.virtualButton.addActionListener((e) -> {
         if (PatchOptionsDialog.openDialog(SwingUtilities.getWindowAncestor(this), ClDevice.VIRTUAL, false)) {
            this.refreshState();
         }

      });
      this.importButton.setEnabled(locked);
      this.virtualButton.setEnabled(locked);
      this.rotationPanel.add(this.virtualButton, strings[97]);
      this.autoCheckBox.addActionListener((e) -> {
         this.refreshState();
      });
      SceneListModel model = new SceneListModel(this, this.project.getScenePaths());
      this.setScanModel(model);
      this.scanCombo.addActionListener((e) -> {
         this.selectedIndex = ((JComboBox)e.getSource()).getSelectedIndex();
         this.validateInput();
      });
      this.rotationPanel.add(this.scanCombo, strings[0]);
   }

   protected void setScanModel(SceneListModel model) {
      this.scanCombo = new JComboBox<>();
      this.scanCombo.setModel(model);
      this.scanCombo.setInputVerifier(this.verifier);
      if (model.getSize() == 0) {
         return;
      }

      if (this.selectedScan == null) {
         this.scanCombo.setSelectedIndex(0);
      }

      this.selectBook(this.selectedScan);
   }

   private void buildButtons() {
      boolean locked = this.project.isLocked();
      JPanel buttonPanel = new JPanel();
      this.contentPanel.add(buttonPanel, strings[55]);
      this.submitButton = new JButton();
      this.submitButton.setIcon(IconLoader.load(strings[36], strings[73], 12));
      this.updateOkButton();
      this.submitButton.addActionListener((e) -> {
         if (locked && this.stage < 2) {
            this.startProcessing(this.getSelectedType(), 2);
            return;
         }

         this.submit(true);
      });
      buttonPanel.add(this.submitButton, strings[37]);
      this.cancelButton = new JButton(Messages.format(strings[53]));
      this.cancelButton.setIcon(IconLoader.load(strings[88], strings[65], 12));
      this.cancelButton.addActionListener((e) -> {
         this.submit(false);
      });
      buttonPanel.add(this.cancelButton, strings[69]);
      this.rescanButton = new JButton(Messages.format(strings[32]));
      this.rescanButton.setToolTipText(Messages.format(strings[11]));
      this.rescanButton.setIcon(IconLoader.load(strings[88], strings[108], 16));
      this.rescanButton.setEnabled(locked);
      this.rescanButton.addActionListener((e) -> {
         this.startProcessing(ScanType._2K, 1);
      });
      buttonPanel.add(this.rescanButton);
   }

   private void refreshState() {
      if (this.stage >= 2) {
         this.stage = 1;
      }

      this.updateOkButton();
   }

   private void updateOkButton() {
      if (this.project.isLocked() && this.stage != 2) {
         if (this.stage < 2) {
            this.submitButton.setText(strings[92]);
         }

         this.project.setFlag(this.autoCheckBox.isSelected());
         return;
      }

      this.submitButton.setText(Messages2.get(strings[94]));
      this.project.setFlag(this.autoCheckBox.isSelected());
   }

   private void setBusy(int state) {
      this.setDefaultCloseOperation(state == 0 ? 2 : 0);
      this.submitButton.setEnabled(state == 0);
      if (this.virtualButton != null) {
         this.virtualButton.setEnabled(state == 0);
      }

      if (this.typeCombo != null) {
         this.typeCombo.setEnabled(state == 0);
      }

      this.autoCheckBox.setEnabled(state == 0);
      this.rescanButton.setEnabled(state == 0);
      this.cancelButton.setText(Messages.format(state == 0 ? strings[105] : strings[83]));
   }

   private ScanType getSelectedType() {
      return ScanType.values()[this.typeCombo.getSelectedIndex()];
   }

   private void startProcessing(ScanType type, int stage) {
      this.project.setType(type);
      this.loadResultAsync(type).thenAcceptAsync((result) -> {
         if (this.project.getData() != null) {
            if (result.isSuccess()) {
               this.stage = stage;
            }

            this.updateOkButton();
         }
      });
   }

   private CompletableFuture<RenderResult> loadResultAsync(ScanType scanType) {
      this.setBusy(1);
      return this.project.getRenderFuture().thenApplyAsync(this::applyResult);
   }

   private RenderResult applyResult(RenderResult result) {
      this.setBusy(0);
      this.result = result;
      this.updateFields(false);
      return result;
   }

   private void updateFields(boolean keepList) {
      boolean locked = this.project.isLocked();
      boolean isPOI = this.getImageType() == FileType2.POI;
      String baseName = this.project.getBaseName();
      if (keepList) {
         this.checkName(false, baseName);
         Path outPath = this.project.getOutputDirectory().resolve(baseName + ScanData.FORMAT.getExtension());
         this.nameField.setText(baseName);
         if (this.typeCombo != null) {
            if (locked) {
               this.typeCombo.setSelectedItem(this.project.getDefaultLayer().getLabel());
               this.typeCombo.addActionListener((e) -> {
                  this.refreshState();
               });
            } else {
               this.typeCombo.setSelectedIndex(0);
               this.typeCombo.setEnabled(false);
            }
         }

         if (this.pathField != null) {
            this.pathField.setText(locked ? outPath.toString() : "");
         }
      }

      if (this.browseButton != null) {
         this.browseButton.setEnabled(!locked);
      }

      ScanData scanData = this.project.getData();
      if (scanData != null) {
         DoublePoint3 channel = new DoublePoint3();
         scanData.getTransform().transform(channel);
         DoublePoint3 vcoords = ActionCommand.resolve(channel, (ActionCommand)null, (CoordinateSystem)null);
         this.position[0] = (float)vcoords.x;
         this.position[1] = (float)vcoords.y;
         this.position[2] = (float)vcoords.z;
         BufferedImage previewImage = this.result.isSuccess() ? this.result.irgb() : null;
         if (previewImage != null) {
            this.setImage(previewImage, null, false);
         }

         this.findOrCreateScan(channel);
      }

      for(int i = 0; i < 3; ++i) {
         this.coordFields[i].setText(Double.toString(this.position[i]));
         this.coordFields[i].setInputVerifier(this.verifier);
         this.coordFields[i].setEnabled(!locked && !isPOI);
      }

      this.validateInput();
      this.pack();
   }

   public boolean findOrCreateScan(DoublePoint3 position) {
      Book selectedBook = this.project.getSelectedBook();
      if (selectedBook == null) {
         selectedBook = ProjectLookup.find(position);
      }

      if (this.selectedScan == null && selectedBook != null) {
         this.selectedScan = selectedBook;
         this.scanCombo.setSelectedItem(selectedBook.getLabel(false));
         return true;
      } else {
         return false;
      }
   }

   final void resizeToFit() {
      Dimension newMinimum = this.contentPanel.getLayout().minimumLayoutSize(this.contentPanel);
      newMinimum.width = this.getSize().width;
      newMinimum.height += 35;
      SwingUtilities.invokeLater(() -> {
         this.setSize(newMinimum);
      });
   }

   final void validateInput() {
      boolean ready = true;

      int checkNumber;
      for(checkNumber = 0; checkNumber < this.coordFields.length; ++checkNumber) {
         String input = this.coordFields[checkNumber].getText();
         if (input.isEmpty()) {
            ready = false;
            break;
         }

         Number value = IntParser.parse(input);
         this.position[checkNumber] = value.doubleValue();
      }

      String name = this.nameField.getText();
      Path out = Paths.get(this.pathField != null ? this.pathField.getText() : strings[66]);
      this.project.setName(name);
      checkNumber = this.getImageType() != FileType2.VIRTUAL && this.getImageType() != FileType2.POI ? 0 : 1;
      if (name.isEmpty() || checkNumber == 0 && this.angleLabel.getText().isEmpty() || out.toString().isEmpty() || PathUtil.isEmpty((Path)this.scanCombo.getSelectedItem())) {
         ready = false;
      }

      this.submitButton.setEnabled(ready);
   }

   private JButton createFileButton() {
      JButton button = new JButton(strings[111]);
      button.setToolTipText(Messages2.get(strings[42]));
      button.addActionListener((event) -> {
         this.showFileDialog(event, Messages2.get(strings[24]), this.lastDirectory, strings[5]);
      });
      return button;
   }

   private JButton createFolderButton() {
      JButton button = new JButton(strings[60]);
      button.setToolTipText(Messages2.get(strings[40]));
      button.addActionListener((event) -> {
         this.showFileDialog(event, Messages2.get(strings[46]), this.lastDirectory, strings[112]);
      });
      return button;
   }

   private boolean showFileDialog(ActionEvent evt, String title, File directory, String type) {
      boolean success = true;
      ConfiguredFileChooser fc = new ConfiguredFileChooser(directory);
      fc.setDialogTitle(title);
      fc.setMultiSelectionEnabled(true);
      fc.setFileSelectionMode(0);
      if (type.equals(strings[80])) {
         fc.addChoosableFileFilter(imageFilter);
      }

      fc.setAcceptAllFileFilterUsed(true);
      int returnValue = fc.showDialog(this, Messages2.get(strings[104]));
      if (returnValue == 0) {
         File file = fc.getSelectedFile();
         if (type.equals(strings[5])) {
            if (!this.loadImagePath(file.toPath())) {
               return false;
            }
         } else if (type.equals(strings[64])) {
            String path = file.getAbsolutePath();
            this.outputPathField.setText(path);
         }

         this.lastDirectory = file;
      }

      return success;
   }

   @Override
   public void setVisible(boolean force) {
      AppContext3 settings = this.getViewerSettings();
      if (force) {
         settings.register(this);
      } else {
         settings.unregister(this);
      }

      super.setVisible(force);
   }

   private boolean loadImagePath(Path path) {
      if (PathUtil.isEmpty(path)) {
         return false;
      } else {
         BufferedImage img = Context.FileKeys.load(path).getImage();
         int width = img.getWidth();
         if (width >= ExportOptions3.getDefaultCapacity()) {
            if (!this.getViewerSettings().isAllowed()) {
               JOptionPane.showMessageDialog(this, strings[7], strings[50], 1);
               return false;
            }

            this.project.setImageType(ImageType.UHD);
            return this.setImage(img, path, true);
         }

         this.project.setImageType(ImageType.PANO);
         return this.setImage(img, path, true);
      }
   }

   FileType2 getImageType() {
      return this.project.getType();
   }

   private boolean setImage(@ParamMemberTargetAlt BufferedImage previewImage, @ParamMemberTargetAlt Path imagePath, boolean defaultMarker) {
      if (previewImage == null) {
         return false;
      } else {
         if (imagePath != null) {
            this.imageFile = imagePath.toFile();
         }

         this.result = this.result.withIrgb(previewImage);
         if (!ImageSession.isSupported(previewImage)) {
            JOptionPane.showMessageDialog(this, strings[18], strings[79], 1);
            return false;
         } else {
            if (!this.previewAdded) {
               this.previewPanel.setSize(this.viewWidth, this.getHeight());
               this.setMinimumSize(new Dimension(this.viewWidth + this.dialogWidth, this.dialogHeight));
               this.getContentPane().add(this.previewPanel, strings[70]);
               this.previewAdded = true;
            }

            this.previewPanel.setImage(ImageUtil.copy(previewImage));
            if (defaultMarker) {
               if (this.imageMarker != null) {
                  this.previewPanel.clearOverlays();
               }

               this.imageMarker = new PositionMarker(previewImage);
               this.imageMarker.setPosition(new Vector2(previewImage.getWidth() / 2, previewImage.getHeight() / 2));
               this.previewPanel.setOverlay(0, this.imageMarker, true);
               if (this.mouseHandler != null) {
                  this.previewPanel.removeMouseListener(this.mouseHandler);
               }

               this.mouseHandler = new PreviewMouseHandler(this, previewImage);
            } else {
               this.imageMarker = null;
               this.previewPanel.clearOverlays();
               this.mouseHandler = null;
            }

            this.previewPanel.addMouseListener(this.mouseHandler);
            if (!this.project.isLocked()) {
               String baseName = FilenameUtils.getBaseName(imagePath.getFileName().toString());
               this.nameField.setText(baseName);
               this.typeCombo.setSelectedIndex(ImageSize.fromHeight(this.result.irgb().getHeight()).ordinal() - 1);
               this.pathField.setText(imagePath.toString());
            }

            this.validateInput();
            this.setLocationRelativeTo(this.getParent());
            this.revalidate();
            this.pack();
            return true;
         }
      }
   }

   void updateAngleLabel(double orientation) {
      if (this.getImageType() != FileType2.VIRTUAL && this.getImageType() != FileType2.POI) {
         DecimalFormat df = new DecimalFormat();
         df.setMaximumFractionDigits(2);
         df.setMinimumFractionDigits(2);
         df.setDecimalSeparatorAlwaysShown(true);
         String textValue = df.format(orientation);
         if (this.angleLabel != null) {
            this.angleLabel.setText(textValue + strings[100]);
         }
      }
   }

   private CompletableFuture<Void> submit(boolean forceImport) {
      boolean needsRun = this.project.getState() != 0;
      if (forceImport) {
         ProgressListener2 progressTracker = ComponentFactory2.create(strings[77]);
         Book targetBook = this.getSelectedBook();
         CompletableFuture<Void> future = this.project.submitRender(this.result, this.imageFile, targetBook, forceImport, progressTracker);
         this.setBusy(2);
         this.updatePosition();
         if (future == null) {
            this.onComplete(progressTracker);
            return future;
         }

         future.thenRunAsync(() -> {
            this.onComplete(progressTracker);
         });
         return future;
      } else {
         if (needsRun) {
            this.setBusy(0);
            return CompletableFuture.completedFuture(null);
         }

         if (this.previewPanel != null && this.mouseHandler != null) {
            this.previewPanel.removeMouseListener(this.mouseHandler);
         }

         this.dispose();
         return CompletableFuture.completedFuture(null);
      }
   }

   private void updatePosition() {
      this.project.setNotes(this.notesArea.getText()).setOutputPath(this.outputPathField.getText());
      if (!this.project.isLocked()) {
         Matrix4Buffer matrix = new Matrix4Buffer();
         matrix.setIdentity();
         matrix.rotZ(VectorMath.toRadians(this.rotation));
         Matrix4Buffer newTransform = Coords.fromMatrix(matrix);
         DoublePoint3 position = this.getPosition();
         DoublePoint3 dest = ActionCommand.resolve(position, (CoordinateSystem)null, (ActionCommand)null);
         newTransform.setTranslation(new DoubleVector3(dest));
         this.project.setTransform(newTransform);
      }
   }

   protected void selectBook(Book book) {
      this.selectedIndex = this.project.getBooks().indexOf(book);
      this.scanCombo.setSelectedIndex(this.selectedIndex);
   }

   protected Book getSelectedBook() {
      List<Book> books = this.project.getBooks();
      return this.selectedIndex < books.size() && this.selectedIndex != -1 ? (Book)books.get(this.selectedIndex) : null;
   }

   private void onComplete(ProgressListener2 progressTracker) {
      boolean success = this.project.getRenderStatus() == Context3.SUCCESS;
      this.setBusy(0);
      progressTracker.setActive(false);
      if (!success) {
         return;
      } else {
         if (this.previewPanel != null && this.mouseHandler != null) {
            this.previewPanel.removeMouseListener(this.mouseHandler);
         }

         this.dispose();
         // The checkbox only exists for point-of-interest dialogs.
         openScan(this.scanItem, this.poiCheckBox != null && this.poiCheckBox.isSelected());
      }
   }

   private static boolean openScan(ScanItem scanItem, boolean defaultButton) {
      if (scanItem == null) {
         return true;
      } else {
         AppContext3 settings = AppContext3.getInstance();
         if (defaultButton && settings != null) {
            settings.setScan(scanItem);
         } else {
            scanItem.release(false, true);
         }

         return true;
      }
   }

   private boolean checkName(boolean isVirtual, String name) {
      if (this.project.validateName(isVirtual, name)) {
         return true;
      }

      JOptionPane.showMessageDialog(null, strings[9]);
      return false;
   }

   static {
      // Decodes the string table: two runs of length-prefixed chunks, each XORed with its own key.
      String[] decoded = new String[115];
      int count = 0;
      String data = "";
      int dataLength = data.length();
      char chunkLength = '\u001d';
      int offset = -1;
      int key = 21;
      boolean lastPart = false;

      while(true) {
         ++offset;
         char[] chunk = data.substring(offset, offset + chunkLength).toCharArray();

         for(int i = 0; i < chunk.length; ++i) {
            int mask;
            switch(i % 7) {
            case 0:
               mask = 125;
               break;
            case 1:
               mask = 42;
               break;
            case 2:
               mask = 17;
               break;
            case 3:
               mask = 79;
               break;
            case 4:
               mask = 17;
               break;
            case 5:
               mask = 32;
               break;
            default:
               mask = 90;
            }

            chunk[i] = (char)(chunk[i] ^ (key ^ mask));
         }

         decoded[count++] = new String(chunk).intern();
         offset += chunkLength;
         if (offset < dataLength) {
            chunkLength = data.charAt(offset);
         } else if (lastPart) {
            break;
         } else {
            lastPart = true;
            data = "";
            dataLength = data.length();
            chunkLength = '\u0005';
            offset = -1;
            key = 9;
         }
      }

      strings = decoded;
      imageFilter = new FileNameExtensionFilter(strings[33], strings[110], strings[84], strings[107], strings[13], strings[52]);
   }
}
