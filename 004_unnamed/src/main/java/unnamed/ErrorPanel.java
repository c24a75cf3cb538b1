package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class ErrorPanel implements PageControl
{
   public static final int MAX_LENGTH = 65;
   private List<String> items = new ArrayList<>();
   protected long startTime;
   @NotNull
   private Toolkit2 owner;
   @Nullable private ExportProgress detail;
   private JPanel content = new JPanel();
   @NotNull
   private final StatusProgressPanel progressBar;
   private JTextArea textArea;
   private static final EntryKind kind;
   private int index = -1;
   private JButton primaryButton;
   @Nullable private JButton secondaryButton;
   private JLabel titleLabel;
   private static final String[] strings;
   
   // decodes the string table
   static
   {
      String[] decoded = new String[14];
      int count = 0;
      String packed = "";
      int packedLength = ""
            .length();
      char chunkLength = '\n';
      int offset = -1;
      outer: while (true) {
         int key = 77;
         offset++;
         String chunk = packed.substring(offset, offset + chunkLength);
         int stage = -1;
         while (true) {
            int mode = stage;
            char[] chars = chunk.toCharArray();
            int charCount = chars.length;
            int pos = 0;
            boolean checkEnd = charCount > 1;
            while (true) {
               if (checkEnd) {
                  if (charCount <= pos) {
                     String value = new String(chars).intern();
                     switch (mode) {
                        case 0:
                           decoded[count++] = value;
                           if ((offset += chunkLength) < packedLength) {
                              chunkLength = packed.charAt(offset);
                              break;
                           }
                           strings = decoded;
                           kind = EntryKind.PROGRESSBAR;
                           break outer;
                        default:
                           decoded[count++] = value;
                           if ((offset += chunkLength) < packedLength) {
                              chunkLength = packed.charAt(offset);
                              continue outer;
                           }
                           packed = "";
                           packedLength = "".length();
                           chunkLength = '\u0005';
                           offset = -1;
                           break;
                     }
                     key = 27;
                     offset++;
                     chunk = packed.substring(offset, offset + chunkLength);
                     stage = 0;
                     break;
                  }
                  checkEnd = false;
                  continue;
               }
               int mask = key;
               int target = pos;
               while (true) {
                  int salt;
                  switch (pos % 7) {
                     case 0:
                        salt = 108;
                        break;
                     case 1:
                        salt = 105;
                        break;
                     case 2:
                        salt = 67;
                        break;
                     case 3:
                        salt = 31;
                        break;
                     case 4:
                        salt = 80;
                        break;
                     case 5:
                        salt = 102;
                        break;
                     default:
                        salt = 33;
                        break;
                  }
                  chars[target] = (char) (chars[target] ^ (mask ^ salt));
                  pos++;
                  if (key != 0) {
                     checkEnd = true;
                     break;
                  }
                  mask = key;
                  target = key;
               }
            }
         }
      }
   }
   
   public Toolkit2 getOwner()
   {
      return this.owner;
   }
   
   public @Nullable ExportProgress getDetail() {
      return this.detail;
   }
   
   public ErrorPanel(Toolkit2 owner) {
      this.titleLabel = new JLabel(ErrorPanel.strings[11]);
      this.owner = owner;
      this.items.add(ErrorPanel.strings[12]);
      final Box box = Box.createHorizontalBox();
      box.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
      box.add(this.titleLabel);
      this.content.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
      (this.textArea = new JTextArea()).setLineWrap(true);
      this.textArea.setMinimumSize(new Dimension(300, 0));
      this.textArea.setWrapStyleWord(true);
      this.textArea.setText(ErrorPanel.strings[13]);
      this.textArea.setOpaque(false);
      this.progressBar = new StatusProgressPanel();
      this.content.setLayout(new MigLayout("", ErrorPanel.strings[3], ErrorPanel.strings[5]));
      this.content.add(box, ErrorPanel.strings[2]);
      this.primaryButton = new JButton();
      this.content.add(this.primaryButton, ErrorPanel.strings[9]);
      this.primaryButton.addActionListener(owner.createListener(this));
      this.content.add(this.textArea, ErrorPanel.strings[10]);
      this.content.add(this.progressBar, ErrorPanel.strings[7]);
      this.resetTimer();
   }
   
   @Override
   public void setIndex(final int index) {
      this.index = index;
   }
   
   @Override
   public int getIndex() {
      return (this.index < 0) ? -1 : this.index;
   }
   
   @Override
   public String getTitle() {
      return this.titleLabel.getText();
   }
   
   @Override
   public ActionHandler getKind() {
      return ErrorPanel.kind;
   }
   
   @Override
   public void setText3(@Nullable String s) {
      if (s == null) {
         s = "";
      }
      this.textArea.setText(s);
      this.refresh();
   }
   
   @Override
   public void setTitle(String substring) {
      if (substring.length() > ErrorPanel.MAX_LENGTH) {
         substring = substring.substring(0, 64);
      }
      this.titleLabel.setText(substring);
      this.refresh();
   }
   
   @Override
   public boolean setProgress(@Nullable Float progress) {
      final int[] flags = FlowFlags.get();
      if (progress == null) {
         return false;
      }
      boolean visible;
      if (progress < 0.0f) {
         visible = false;
         if (flags != null) {
            this.progressBar.setVisible(visible);
            this.progressBar.setProgress(progress.floatValue());
            this.refresh();
            return true;
         }
      }
      if (progress >= 100.0f) {
         progress = 100.0f;
         visible = false;
         if (flags == null) {
            visible = true;
         }
      }
      else {
         visible = true;
      }
      this.progressBar.setVisible(visible);
      this.progressBar.setProgress(progress.floatValue());
      this.refresh();
      return true;
   }
   
   @Override
   public float getProgress() {
      return this.progressBar.getProgress();
   }
   
   @Override
   public void reset() { PageControl.super.reset();
      this.progressBar.setVisible(false);
      if (this.secondaryButton == null) { return; }
      if (this.getDetail() == null) { return; }
      this.secondaryButton.setVisible(!this.getDetail().isEmpty());
   }
   
   @Override
   public JPanel createView(final ViewMode2 viewMode) {
      final int[] flags = FlowFlags.get();
      switch (viewMode) {
         case HOVER:
            this.getPrimaryButton().setText("");
            this.getPrimaryButton().setIcon(null);
            if (flags != null) {
               break;
            }
            // without flags the list icon is applied as well
         case LIST:
            this.getPrimaryButton().setText("");
            this.getPrimaryButton().setIcon(IconLoader.loadIcon(ErrorPanel.strings[4], ErrorPanel.strings[1], 16));
            break;
         default:
            break;
      }
      this.content.setBorder(new CompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED), BorderFactory.createEmptyBorder(1, 5, 0, 5)));
      this.content.getPreferredSize();
      this.content.setMaximumSize(new Dimension(viewMode.getWidth() - 2, (int)this.content.getPreferredSize().getHeight()));
      this.content.setAlignmentX(0.0f);
      return this.content;
   }
   
   @Override
   public void refresh() {
      this.owner.init();
   }
   
   @Override
   public AbstractButton getPrimaryButton() {
      return this.primaryButton;
   }
   
   @Override
   public List<String> getItems() {
      return this.items;
   }
   
   @Override
   public void addItem(final String e) {
      this.items.add(e);
   }
   
   @Override
   public void addItems(final String[] collection) {
      Collections.addAll(this.items, collection);
   }
   
   @Override
   public void removeItem(final String o) {
      this.items.remove(o);
   }
   
   @Override
   public void removeItems(final String[] array) {
      final int[] flags = FlowFlags.get();
      final int length = array.length;
      int i = 0;
      boolean checkBounds = flags != null;
      while (true) {
         if (checkBounds) {
            if (i >= length) {
               return;
            }
            checkBounds = false;
            continue;
         }
         final String s = array[i];
         this.items.remove(s);
         i++;
         checkBounds = true;
      }
   }
   
   public StatusProgressPanel getProgressBar() {
      return this.progressBar;
   }
   
   public void notifyOwner() {
      this.owner.detach(this);
   }
   
   @Override
   public void addDetail(final String string, final String string2) {
      if (this.detail == null) {
         this.detail = new ExportProgress();
         this.ensureSecondaryButton();
      }
      this.detail.addEntry(string, string2);
      this.ensureSecondaryButton();
   }
   
   protected boolean ensureSecondaryButton() {
      if (this.secondaryButton != null) {
         return false;
      }
      this.secondaryButton = new JButton(strings[0]);
      this.content.add(this.secondaryButton, strings[6]);
      this.secondaryButton.addActionListener(actionEvent -> new CopyableTextDialog(AppContext3.getInstance().getMainFrame(), strings[8], this.titleLabel.getText(), this.detail.toText()).setVisible(true));
      return true;
   }
   
   public void clearDetail() {
      this.detail = null;
      if (this.secondaryButton != null) {
         this.secondaryButton.setVisible(false);
      }
   }
   
   @Override
   public final void resetTimer() {
      this.startTime = System.currentTimeMillis();
   }
   
   @Override
   public long getStartTime() {
      return this.startTime;
   }
   
   @Override
   public long getElapsed() {
      return System.currentTimeMillis() - this.startTime;
   }
 }
