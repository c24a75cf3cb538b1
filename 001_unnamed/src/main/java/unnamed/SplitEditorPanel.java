/*
 * Shows two image canvases in a split pane above a toolbar that holds a status label and a confirm
 * button, and lends them to a PageExporter through submit. Each submit resets the previous
 * exporter and runs the new one's render on a pool thread. It returns a future that completes once
 * render has returned and the confirm button has been clicked. updateOrientation picks the split
 * direction from the panel's aspect ratio and puts the divider back in the middle.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class SplitEditorPanel extends JPanel implements TaskSubmitter
{
  private PageExporter controller;
  private ImageCanvas leftView, rightView;
  private JButton confirmButton;
  private JSplitPane split;
  private JLabel statusLabel;
  /**
   * Filled once by the static block. The constructor uses its entries as canvas titles, button and
   * label text, and BorderLayout constraints.
   */
  private static final String[] strings;

  // decode the encoded string table
  static
  {
    String[] decoded = new String[6];
    int count = 0;
    String data = "";
    int key = 111;
    int partLength = 5;
    boolean secondPart = false;
    int pos = -1;
    while (true)
    {
      pos++;
      char[] chars = data.substring(pos, pos + partLength).toCharArray();
      int index = 0;
      do
      {
        int mask;
        switch (index % 7)
        {
          case 0:
            mask = 105;
            break;
          case 1:
            mask = 117;
            break;
          case 2:
            mask = 94;
            break;
          case 3:
            mask = 1;
            break;
          case 4:
            mask = 127;
            break;
          case 5:
            mask = 57;
            break;
          default:
            mask = 127;
            break;
        }
        // Each char is XORed with key^mask, where the mask comes from a cycle of seven values
        // chosen by the char's position in the part.
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      }
      while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      pos += partLength;
      if (pos < data.length())
      {
        // The char that follows each part gives the length of the next part.
        partLength = data.charAt(pos);
      }
      else if (!secondPart)
      {
        // The second pass starts over with key 2 and a first part of length 6, and the loop ends
        // when that pass runs out of data.
        data = "";
        key = 2;
        partLength = 6;
        pos = -1;
        secondPart = true;
      }
      else
      {
        break;
      }
    }
    strings = decoded;
  }

  SplitEditorPanel()
  {
    setLayout(new BorderLayout());

    leftView = new ImageCanvas(null, strings[3], "");
    rightView = new ImageCanvas(null, strings[1], "");
    split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftView, rightView);

    confirmButton = new JButton(strings[5]);

    // initialize the status bar (toolbar).
    statusLabel = new JLabel(strings[2]);

    // add toolbar and controls to panel.
    Box toolPanel = Box.createHorizontalBox();
    toolPanel.add(statusLabel);
    toolPanel.add(confirmButton);

    this.add(split, strings[4]);
    this.add(toolPanel, strings[0]);

    // initialize portion sizes.
    this.addComponentListener(new SplitOrientationListener(this));
  }

  @Override
  public Future<Boolean> submit(PageExporter controller)
  {
    // release previous controller.
    if (this.controller != null)
    {
      this.controller.reset(leftView, rightView);
    }

    // disable confirm button until operation confirmed.
    confirmButton.setEnabled(false);

    // future which runs the controller with the user.
    this.controller = controller;
    if (this.controller != null)
    {
      // supplyAsync without an executor runs on the common fork-join pool, so render runs off the
      // Swing event thread, and the wait cursor stays until render returns.
      CompletableFuture<Boolean> userFuture = CompletableFuture.supplyAsync(() ->
      {
        // override mouse cursor...
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // ..and wait for user input.
        this.controller.render(leftView, rightView, this.confirmButton, this.statusLabel);
        this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        // all OK (nonempty)
        return true;
      });

      // future which is completed when the confirm button is clicked.
      CompletableFuture<Boolean> buttonFuture = new CompletableFuture<>();
      // A listener is added on every submit and none is removed, so one click also reaches the
      // listeners of earlier submits. Those see a different controller and complete their own
      // futures with false if they are still pending.
      confirmButton.addActionListener(event ->
      {
        // only the current controller is confirmed.
        if (this.controller == controller)
        {
          this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
          // The confirmed exporter is reset and cleared here, so a later submit does not reset it
          // a second time.
          this.controller.reset(leftView, rightView);
          this.controller = null;
          // complete future.
          buttonFuture.complete(true);
        }

        // if we haven't already, release the future.
        if (!buttonFuture.isDone())
        {
          buttonFuture.complete(false);
        }

      });

      // submit the completed future.
      return userFuture.thenCombineAsync(buttonFuture, (_1, _2) -> _1 && _2);
    }

    // A null controller gives an already completed false, after any previous exporter has been
    // reset and the button disabled.
    return CompletableFuture.completedFuture(false);
  }


  final void updateOrientation()
  {
    Dimension winSize = this.getSize();
    // For example, 1000x400 gives 2.5 and a side-by-side split, while 800x600 gives about 1.33 and
    // a stacked one. A zero height gives infinity, or NaN when the width is also zero, and NaN
    // compares false, so the split stacks.
    double aspect = winSize.width / (double) (winSize.height);
    if (aspect > 2.0)
    {
      split.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
    }
    else
    {
      split.setOrientation(JSplitPane.VERTICAL_SPLIT);
    }

    split.setDividerLocation(0.5);
  }
}
