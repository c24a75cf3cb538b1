/*
 * Panel that shows a ScenePane diagram view under a top bar of four icon buttons, two on the left
 * and two on the right, each reporting to this panel as action listener. Most accessors forward
 * straight to the view, while the ComponentHost given to the constructor is kept apart and used
 * for dispatching, the cursor and help. Titles, icon keys, layout constraints and command names
 * come from the static STRINGS table built at class load. The static flags array decides whether
 * actionPerformed and applyComponent stop after their first step or go on.
 */
package unnamed;

import annotations.NotNull;
import geom.Point32;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.Executors;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Панель с просмотром диаграммы и верхней строкой из четырёх кнопок.
 */
public class ToolPanel extends JPanel implements  ActionListener {

	private static final long serialVersionUID = 1L;
	/** текущий просмотр системы в рамках данной панели*/
	protected final ScenePane view; 
	private ComponentHost site;
	private JPanel wrapper;
	private int iconSize = 32;
	private int scrollLow = 200;
	private int scrollHigh = 2*scrollLow;
	private int scrollOffset = scrollLow ;
	private int scrollStep = 100;
	private int scrollDelta = scrollStep ;
	/** служебный массив; от его наличия зависит ход обработки команд */
	private static Checks[] flags;
	/**
	 * Filled in load order by the static block below; code elsewhere reads it by fixed index, and
	 * slots not reached stay null.
	 */
	private static final String[] STRINGS;

	static {
		String[] strings = new String[40];
		int count = 0;
		// Non-null from class load on, so the early-return branches below are taken unless
		// setFlags(null) is called.
		setFlags(new Checks[1]);
		// строки хранятся в двух блоках из частей с префиксом длины, замаскированных XOR
		String data = "";
		// The first block is cut into parts with key 12, starting with a 4-char part; after each
		// part the next char gives the length of the following part.
		int key = 12;
		int partLength = 4;
		int pos = 0;
		while (true) {
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 44;
						break;
					case 1:
						mask = 80;
						break;
					case 2:
						mask = 62;
						break;
					case 3:
						mask = 34;
						break;
					case 4:
						mask = 38;
						break;
					case 5:
						mask = 38;
						break;
					default:
						mask = 37;
						break;
				}
				// Each char is XORed with the block key combined with one of seven masks picked by
				// its index modulo 7, so the mask pattern restarts every seven chars of a part.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			strings[count++] = new String(chars).intern();
			pos += partLength;
			if (pos < data.length()) {
				partLength = data.charAt(pos);
				pos++;
			} else if (key == 12) {
				// First block used up: switch to the second block with key 4 and a first part of
				// 12 chars; using that one up ends the loop.
				data = "";
				key = 4;
				partLength = 12;
				pos = 0;
			} else {
				break;
			}
		}
		STRINGS = strings;
	}

	@NotNull
	public ScenePane getDiagram() {
		
		return view;
	}

	public void refresh() {
		view.refreshScene();
		revalidate();
		repaint();
	}

	/**
	 * Включить режим редактирования 
	 * @param editable - режим включен / выключен
	 */
	public void setEditable(boolean editable) {
		view.setInteractive(editable);
	}

	public void setMovable(boolean movable) {
		view.setLocked(movable);
    }

	/**
	 * Sizes are scaled by the view's current transform scale, e.g. scale 1.5 turns 10 and 20 into
	 * 15 and 30; a null view makes this a no-op.
	 */
	public void drawScaled(Point32 location, Config2 requestedSize, float size1, float size2) {
	    if (view == null) return;
	    float l = (float) view.getTransform().getScale();
	    view.drawScaled(location, requestedSize, size1*l, size2*l);
	}
	
	
	/**
	 * Changes only the view's root; the site field set by the constructor, used by applyComponent,
	 * showWaitCursor and openHelp, keeps its value.
	 */
	public void setSite(ComponentHost site)  {
        this.view.setRoot(site);
	}
	
	public ComponentHost getSite() {
        return this.view.getRoot();
	}
	
	public Candidate getSelection()  {
	    return this.view.getSelection();
	}
	
    public double getZoom()  {
        return this.view.getZoom();
    }
    
    public void setSelection(Candidate selection)  {
        this.view.setSelection(selection);
    }

    public void applyComponent(Candidate item) {
        Checks[] currentFlags = getFlags();
        if(view!=null) {
            // The reply is compared by reference with the cached Boolean false; only that reply
            // triggers an extra dispatch on a newly created single-thread executor.
            Object abstractRef = site.getDispatcher().request(ViewEvent.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, item);
            Settings2 settings = new Settings2();
            settings.put(STRINGS[31], view);
            settings.put(STRINGS[10], item);
            if (abstractRef == Boolean.valueOf(false)) {
                Executors.newSingleThreadExecutor().submit(() -> site.getDispatcher().dispatch(ViewEvent.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, settings));
                // With flags set the asynchronous dispatch is the only one; with flags null the
                // synchronous dispatch below also runs, so the event is sent twice.
                if (currentFlags != null) {
                    return;
                }
            }
            site.getDispatcher().dispatch(ViewEvent.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, settings);
        }
    }
    
	/**
	 * Инициализация графической панели
	 * @param mb - шина, в которой регистрируется просмотр
	 * @param rootPane - узел, открываемый в просмотре
	 * @param comp - источник заголовка и описания (может быть null)
	 */
	public ToolPanel(EventBus mb, Candidate rootPane, ComponentHost comp) {
	    
		this.view = new ScenePane(mb, ViewMode.AUTOMATIC, "");
		try {
			mb.register(new ScenePane(mb, ViewMode.AUTOMATIC, ""));
			view.getModel().reset();
			view.display(rootPane, null, null);

	        // Without a host, fixed fallback texts replace the title and description; each is
	        // prefixed by its own label string.
	        String parentTitle = comp!=null? comp.getTitle() : STRINGS[39];
	        String parentDescription = comp!=null? comp.getDescription() : STRINGS[22];
	        view.setTitle(STRINGS[5] + parentTitle );
	        view.setHint(STRINGS[2] + parentDescription);
	        view.setHeaderVisible(true);

			mb.register(view);
			this.site = comp;
			this.wrapper = this;
			new Font(STRINGS[12], Font.PLAIN, 3);
			this.wrapper.setLayout(new BorderLayout());
			JPanel topPanel = new JPanel();
			topPanel.setLayout(new BorderLayout(0, 0));
			JPanel leftButtons = new JPanel();
			leftButtons.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 2));
			topPanel.add(leftButtons, STRINGS[15]);
			JPanel rightButtons = new JPanel();
			rightButtons.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 2));
			topPanel.add(rightButtons, STRINGS[0]);

			// Each button gets a pair of icons loaded by key from the bus's icon store, its own
			// hover listener and this panel as action listener.
			List leftIcons = ButtonFactory.iconList(mb.getIcons().load((Object) STRINGS[9], STRINGS[18]), mb.getIcons().load((Object) STRINGS[30], STRINGS[32]));
			JButton leftButton = ButtonFactory.createButton(Messages.DEFAULT, leftIcons, "", STRINGS[25], null, new Messages(STRINGS[26]), iconSize);
			leftButton.addMouseListener(new TopPanelHoverListener(this));
			leftButton.addActionListener(this);
			leftButtons.add(leftButton);

			List secondLeftIcons = ButtonFactory.iconList(mb.getIcons().load((Object) STRINGS[8], STRINGS[16]), mb.getIcons().load((Object) STRINGS[34], STRINGS[7]));
			JButton secondLeftButton = ButtonFactory.createButton(Messages.DEFAULT, secondLeftIcons, "", STRINGS[19], null, new Messages(STRINGS[27]), iconSize);
			secondLeftButton.addMouseListener(new SidePanelHoverListener(this));
			secondLeftButton.addActionListener(this);
			leftButtons.add(secondLeftButton);

			List rightIcons = ButtonFactory.iconList(mb.getIcons().load((Object) STRINGS[3], STRINGS[23]), mb.getIcons().load((Object) STRINGS[1], STRINGS[36]));
			JButton rightButton = ButtonFactory.createButton(Messages.DEFAULT, rightIcons, "", STRINGS[35], null, new Messages(STRINGS[20]), iconSize);
			rightButton.addMouseListener(new ToolPanelHoverListener(this));
			rightButton.addActionListener(this);
			rightButtons.add(rightButton);

			List secondRightIcons = ButtonFactory.iconList(mb.getIcons().load((Object) STRINGS[17], STRINGS[37]), mb.getIcons().load((Object) STRINGS[6], STRINGS[11]));
			JButton secondRightButton = ButtonFactory.createButton(Messages.DEFAULT, secondRightIcons, "", STRINGS[28], null, new Messages(STRINGS[24]), iconSize);
			secondRightButton.addMouseListener(new StatusPanelHoverListener(this));
			secondRightButton.addActionListener(this);
			rightButtons.add(secondRightButton);

			this.add(topPanel, STRINGS[21]);
			this.add(view, STRINGS[14]);
		} catch (Exception e) {
			// A failure anywhere in setup is logged and swallowed, so the panel may be left with
			// part of its bar or without the view added.
			Log.LOGGER.error(STRINGS[13]);
			Log.LOGGER.debug(Log.stackTrace(e));
		}
		// Runs even after a failure above; the four-slot array keeps the early returns, since only
		// whether flags is null is ever tested.
		if (Checks.isEnabled()) {
			setFlags(new Checks[4]);
		}
	}

    final void showWaitCursor() {
        // Needs the site given to the constructor to be non-null; sets a hand cursor on its
        // component.
        Cursor myCursor = new Cursor(Cursor.HAND_CURSOR);
        this.site.getComponent().setCursor(myCursor);
    }

    final void openHelp() {
    	site.openTopic(Topic.DEFAULT);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        Checks[] currentFlags = getFlags();
        ComponentHost selectDiag = view.getRoot();
        String command = event.getActionCommand();
        // этап, с которого начинается обработка команды: 0 - центрирование, 1 - прокрутка, 2 - завершение
        int stage;
        // The command picks the starting stage and unknown commands are ignored; STRINGS[33]
        // toggles the view and ends there when flags is set, otherwise it also calls
        // Checks.setState with the negation of Checks.isChecked() and goes on to centring.
        if (command.equals(STRINGS[4])) {
            stage = 0;
        } else if (command.equals(STRINGS[33])) {
            view.toggleView();
            if (currentFlags != null) {
                return;
            }
            Checks.setState(!Checks.isChecked());
            stage = 0;
        } else if (command.equals(STRINGS[38])) {
            stage = 1;
        } else if (command.equals(STRINGS[29])) {
            stage = 2;
        } else {
            return;
        }

        // Centres on the node of the root component's view controller at the current zoom; stops
        // if any link is null or centerOn returns false.
        if (stage == 0) {
            if (selectDiag == null) {
                return;
            }
            ViewController vc1 = selectDiag.getComponent().getViewController();
            if (vc1 == null || vc1.getNode() == null) {
                return;
            }
            boolean done = view.centerOn(vc1.getNode().getX(), vc1.getNode().getY(), view.getZoom());
            if (!done) {
                return;
            }
            revalidate();
            view.refreshScene();
            if (currentFlags != null) {
                return;
            }
        }

        if (stage <= 1) {
            if (selectDiag == null) {
                return;
            }
            // The offset bounces between scrollLow and scrollHigh in scrollStep steps: from 200 it
            // goes to 300 and 400, then the delta turns negative giving 300 and 200, and at 200 it
            // turns positive again.
            if (scrollOffset >= scrollHigh) {
                scrollDelta = -scrollStep;
            }
            if ((scrollOffset < scrollHigh || currentFlags == null) && scrollOffset <= scrollLow) {
                scrollDelta = scrollStep;
            }
            scrollOffset += scrollDelta;
            selectDiag.resize(scrollOffset, scrollOffset);
            revalidate();
            if (currentFlags != null) {
                return;
            }
        }

        // Final stage, reached directly by STRINGS[29] or by falling through when flags is null:
        // logs the command and marks the root dirty.
        Log.LOGGER.debug(command);
        if(selectDiag!=null) selectDiag.setDirty(true);
        revalidate();
    }

    public static void setFlags(Checks[] flags) {
        ToolPanel.flags = flags;
    }

    public static Checks[] getFlags() {
        return flags;
    }
    
}
