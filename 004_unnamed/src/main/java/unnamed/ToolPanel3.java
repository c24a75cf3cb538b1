package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.util.Path;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.nio.file.Paths;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ToolPanel3 extends BaseAction {

	@Nullable
	private final SceneTreeTable view;
	
	@Nullable
	public SceneTreeTable getView() {
		return view;
	}

	private static final String[] labels;

	// Расшифровка строковых ресурсов
	static {
		String[] decoded = new String[9];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char partLength = '\u0006';
		int mask = 113;
		boolean lastPart = false;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			int k = 0;
			do {
				int key;
				switch (k % 7) {
					case 0:
						key = 95;
						break;
					case 1:
						key = 83;
						break;
					case 2:
						key = 45;
						break;
					case 3:
						key = 110;
						break;
					case 4:
						key = 93;
						break;
					case 5:
						key = 15;
						break;
					default:
						key = 32;
						break;
				}
				chars[k] = (char) (chars[k] ^ (mask ^ key));
				k++;
			} while (k < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += partLength) < dataLength) {
				partLength = data.charAt(pos);
				continue;
			}
			if (lastPart)
				break;
			data = "";
			dataLength = "".length();
			partLength = '\u0016';
			mask = 87;
			lastPart = true;
			pos = -1;
		}
		labels = decoded;
	}
	
    /**
     * Источник действий, размещаемых слева от всех прочих.
     */
    @Override
    protected final DefaultDockActionSource createActionSource() {
        return new DefaultDockActionSource(new LocationHint(LocationHint.DOCKABLE, 
            LocationHint.LEFT_OF_ALL));
    }

    /**
     * Создаёт панель с таблицей дерева сцены и кнопкой на панели действий.
     */
    public ToolPanel3(@NotNull MainWindow3 frame, @NotNull Path path) {
    	super(frame, path);
        view = getOwner() != null ? getOwner().getSceneTable() : null;
    	
    	var source = createActionSource();
        setActionOffers(source);
        
        initDockable();
        this.setLayout(new BorderLayout());
        layoutContent();
        addButtonAction(source);
    }

    /**
     * Общий метод для размещения наполнения инструмента, в том числе
     * таблица дерева сцены, фильтры.
     */
    private void layoutContent() {
    	if (getOwner() == null || view == null)
        	return;
    		
        var sceneFilter = new FilterPanel2(getOwner(), getOwner().getScene(), 
                SceneTreeTable.DEFAULT_FILTER);
        sceneFilter.addFilterListener(view);
        view.setFilterPanel(sceneFilter);
        
        var panel = new JPanel(new BorderLayout());
        panel.add(sceneFilter, labels[1]);
        
        var sp_scenetree = new JScrollPane(view);
        view.setHorizontalScrollEnabled(true);
        panel.add(sp_scenetree, labels[8]);
        this.add(panel);
        setTitleText(Localizer.get(labels[7]));
    }

	public void addButtonAction(DefaultDockActionSource source) {
        var addAction = new SimpleButtonAction();
        addAction.setText(Localizer.get(labels[4]));
        addAction.setIcon(IconLoader.load(labels[5], labels[2], 18));
        addAction.addActionListener(e -> {
            var frame = AppContext3.getMainFrame();
            var folder = frame.getFolder();

            String nameBase = Localizer.get(labels[3]);
            int count = folder.getSize();
            String uniqueName = nameBase + String.valueOf(count + 1);
                
            AnchorLink newLink = AppContext3.createLink(true);
            newLink.getManager().create(uniqueName, 0, 
            	newLink != null ? newLink.getId() : 0, 
            	null);
        });
        source.add(addAction);
	}
	
	@Override
	public void onShow() {
		super.onShow();
		view.setVisible(true);
	}

	@Override
	public void onHide() {
		super.onHide();
		view.setVisible(false);
	}

	@Override
	protected java.nio.file.Path getStoragePath() {
		return Paths.get(labels[6], labels[0]);
	}
	
	/**
	 * Компонент содержимого дока.
	 */
	@Override
	@Nullable
	public Component getContent() {
		return getView();
	}

}
