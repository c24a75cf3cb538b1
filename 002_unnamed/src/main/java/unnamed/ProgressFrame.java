package unnamed;

import java.awt.Dimension;
import java.util.concurrent.Future;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * Frame showing a {@link MainPanel3} that runs the given cases.
 */
public class ProgressFrame extends JFrame implements TaskRunner2 {

    private final MainPanel3 mainPanel;

    private static final String titlePrefix;

    // Decodes the title prefix from its XOR-encoded form.
    static {
        final char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 74;
                    break;
                case 1:
                    mask = 24;
                    break;
                case 2:
                    mask = 18;
                    break;
                case 3:
                    mask = 96;
                    break;
                case 4:
                    mask = 58;
                    break;
                case 5:
                    mask = 30;
                    break;
                default:
                    mask = 98;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (116 ^ mask));
            index++;
        } while (index < chars.length);
        titlePrefix = new String(chars).intern();
    }

    /**
     * Constructs the frame with a {@link MainPanel3} as its content.
     *
     * @param title - title of the frame
     */
    ProgressFrame(String title) {
        super(title);
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        mainPanel = new MainPanel3();
        setContentPane(mainPanel);
        setMinimumSize(new Dimension(800, 600));
        pack();
    }

    /**
     * Hands the case to the panel and shows the frame unless the result is already done.
     *
     * @param benchCase - represents computation to be run
     */
    @Override
    public Future<Boolean> execute(BenchCase benchCase) {
        final Future<Boolean> future = mainPanel.execute(benchCase);
        if (future.isDone()) {
            return future;
        }

        final String className = benchCase.getDescriptor().getName();
        final String title = ProgressFrame.titlePrefix + className;
        setTitle(title);
        setVisible(true);

        return future;
    }

}
