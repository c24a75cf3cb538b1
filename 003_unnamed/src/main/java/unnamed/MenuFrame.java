package unnamed;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

class MenuFrame extends JFrame {

  MenuFrame() {
    super("Menu");
    // Closing the window, like Exit, disposes it instead of ending the program.
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    JMenuBar bar = new JMenuBar();
    JMenu menu = new JMenu("File");
    menu.addMenuListener(new MenuPrinter(this));
    JMenuItem exit = new JMenuItem("Exit");
    exit.addActionListener(e -> dispose());
    menu.add(exit);
    bar.add(menu);
    setJMenuBar(bar);
    setSize(400, 300);
    setLocationRelativeTo(null);
  }
}
