package unnamed;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.themes.basic.BasicDockTitle;
import bibliothek.gui.dock.title.DockTitleVersion;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// A dock title that tells the listeners of the factory that made it when it is clicked.
public class QualityResult extends BasicDockTitle {
    public QualityResult(Dockable dockable, DockTitleVersion version, ListenerTitleFactory factory) {
        super(dockable, version);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Each click makes a new answer. The factory's listeners are read at click time,
                // so listeners added after the title was made are told too.
                TitleAnswer answer = new TitleAnswer(QualityResult.this);
                for (AnswerListener listener : factory.getListeners()) {
                    listener.onAnswer(answer);
                }
            }
        });
    }
}
