package unnamed;

import annotations2.RuntimeOnly;

import java.util.ArrayList;
import java.util.List;

@RuntimeOnly
public class PageMenuBuilder implements ControlListener, Lifecycle, Evaluator, Searchable, Buildable {

	private Browser host;
	private DesignObject page;

	public Browser getHost() {
		return this.host;
	}

	public DesignObject getPage() {
		return this.page;
	}

	public boolean isVisible() {
		return true;
	}

	/**
	 * Returns null if there is no page.
	 */
	@RuntimeOnly
	public Object getProperty(String property) {
		if (this.page == null) {
			return null;
		}
		return Resolver.lookup(property, this.page);
	}
	
	/**
	 * If no object found just return empty String
	 */
	public Object getPropertyText(String property) {
		Object value = getProperty( property);
		if (value == null) {
			return new String("");
		}
		return value.toString();
	}
	
	/**
	 * If no custom created return null
	 */
	public Object getCyValue(String property) {
		if (this.page == null) {
			return null;
		}
		return this.page.getProperty(property);
	}
	
	/**
	 * If no custom create return empty String
	 */
	public String getCyText(String property) {
		if (this.page == null) {
			return "";
		}
		return this.page.getLabel(property);
	}


	/**
	 * @param host
	 *            Browser
	 * @param page
	 *            DesignObject
	 */
	public PageMenuBuilder(Browser host, DesignObject page) {
		this.host = host;
		this.page = page;
	}

	/**
	 * Build a menu to work with the affiliated page.
	 * 
	 * @param e
	 *            the action context
	 * @return List
	 */
	@Override
    public List<MenuEntry> getItems(final ClickContext e) {
	    SharedState[] instance = Shared.getShared();
        // Check for alteration
        Resolver l = new Resolver(strings[23], this.host.c());
        if (l.resolve(this.host.c()) != null) {
            Object g;
            if ((g = l.getValue()) != null) {
                Resolver l2 = new Resolver(strings[18], g);
                if (l2.resolve(g, e) != null) {
                    return (List<MenuEntry>) l2.apply(e.withProvider(this));
                }
            }
        }

		List<MenuEntry> menu = new ArrayList<>();
		if (this.page == null) {
			return menu;  // Return empty menu if no page specified
		}
		
		final DesignObject master = Settings5.findNeighbour(this.page);
		final AppContext3 appContext = this.page.getContext();
		final FlyWalkView ridingList = appContext.getView();
		
		String text = strings[5];
		String help = strings[29];
		final PropertyMap props = new PropertyMap();
		props.put(strings[0], this.page);
		Runnable code = () -> appContext.openObject(this.page, null, false, GameSettings.debugInfo);
		
		Messages tooltip = new Messages(text);
		ActionItem viewPropertiesItem = new ActionItem(tooltip, help, code);
		menu.add(viewPropertiesItem);
		
		MenuHelper.populate(this.page, false, menu);

		if (appContext.isEditable() && ridingList != null) {
			text = strings[16];
			help = strings[15];
			code = () -> appContext.openWithView(this.page, ridingList, null);
			final ActionItem openInPlaceItem = new ActionItem(new Messages(text), help, code);
			menu.add(openInPlaceItem);

			// Add separator
			menu.add(new Separator());
		}
		
        if (master != null) {
            // Items for the master page
            text = strings[1];
            help = "";
            code = () -> {
                appContext.select(master);
            };
            menu.add(new ActionItem(new Messages(text, master.getLabel()), help, code));

            text = strings[13];
            help = strings[17];
            final PropertyMap masterProps = new PropertyMap();
            masterProps.put(strings[20], master);
            code = () -> appContext.openObject(master, null, false, GameSettings.debugInfo);
            tooltip = new Messages(text, master.getLabel());
            viewPropertiesItem = new ActionItem(tooltip, help, code);
            menu.add(viewPropertiesItem);

            MenuHelper.populate(master, false, menu);

            if (appContext.isEditable() && ridingList != null) {
                text = strings[3];
                help = strings[11];
                code = () -> appContext.openWithView(master, ridingList, null);
                tooltip = new Messages(text, master.getLabel());
                final ActionItem openMasterInPlaceItem = new ActionItem(tooltip, help, code);
                menu.add(openMasterInPlaceItem);
            }

            // Add separator
            menu.add(new Separator());
        }

        if (this.page.isGroup()) {
			text = strings[19];
			help = strings[8];
			code = () -> page.close();
			tooltip = new Messages(text);
			ActionItem viewRefsItem = new ActionItem(tooltip, help, code);
			menu.add(viewRefsItem);

			// Add separator
			menu.add(new Separator());
		}

		// Only if this feature is enabled
		if (!Feature.PLATINE_DETECTION.isEnabled()) {
			addStatusItem(menu);
			return menu;
		}

		// Additional menu items used only when platine detection is enabled
		text = strings[7];
		code = () -> {
            final ItemSource kp = new ItemSource(page);
            kp.m();
            ClassAndByte.a().a(kp, null);
        };
        tooltip = new Messages(text);
        ActionItem findPlatinesItem = new ActionItem(tooltip, null, code);
		menu.add(findPlatinesItem);
		
		List<DesignObject> selectedObjects = new ArrayList<DesignObject>();
		selectedObjects.add(this.page);
		code = () -> host.d().a(selectedObjects);
		findPlatinesItem = new ActionItem(new Messages(strings[30]), strings[2], code);
		findPlatinesItem.setEnabled(this.page.hasFlag((byte)2));
		menu.add(findPlatinesItem);
		
		if (this.page.isGroup()) {
			findPlatinesItem = new ActionItem(new Messages(strings[22]), strings[12], () -> host.d().a(page));
			findPlatinesItem.setEnabled(this.page.hasFlag((byte)2));
			menu.add(findPlatinesItem);
		}
		
		// Add separator
		menu.add(new Separator());		
		
		addBookmarkItems(menu);

		// Add separator
		menu.add(new Separator());
		
		// Menu action for toggling the page's lock
		final boolean detecting = this.page.isLocked();
		if (detecting) {
            text = strings[14];
            tooltip = new Messages(text);
        }
		if (!detecting || instance != null) {
            text = strings[26];
            tooltip = new Messages(text);
        }
		code = () -> page.setLocked(!detecting, true);
		findPlatinesItem = new ActionItem(tooltip, null, code);
		menu.add(findPlatinesItem);

		return menu;
	}
	
	/**
	 * Adds an item showing the page's current status, if it has one.
	 * @param menu
	 *            List
	 */
	private void addStatusItem(final List<MenuEntry> menu) {
		if (this.page == null) {
			return;
		}
		String x;
		if (CollectionUtils.e(this.page.getTitle())) {
			return;
		}
		x = this.page.getTitle().trim();
		Messages text = new Messages(strings[9] + x);
		ActionItem statusItem = new ActionItem(text, true, strings[27], null);
		menu.add(statusItem);
	}
	/**
	 * Add menu items for the bookmarks.
	 * 
	 * @param menu
	 *            List
	 */
	private void addBookmarkItems(final List<MenuEntry> menu) {
        SharedState[] shared = Shared.getShared();
		final String[] entries = DesignObject.tags;
		if (entries != null) {
			for (String menuItem : entries) {
				if (menuItem.equals("") && shared == null) {
					continue;
				}
				menuItem = menuItem.trim();
				String text = strings[4] + menuItem;
				final Messages tooltip = new Messages(text);
				String help = strings[31];
				boolean enabled = false;
				if (tooltip.toString().equals(this.page.getTitle())) {
					// Current value of status matches a bookmark
					Log.v.debug(strings[21], this.page.getTitle());
					if (!menuItem.equals("")) {
						// And it's not the blank bookmark
						enabled = true;
						help = strings[28];
					}
				}
				Runnable code = () -> page.setTag(tooltip.toString());
				ActionItem recentItem = new ActionItem(tooltip, enabled, help, code);
				recentItem.setEnabled(this.page.hasFlag((byte)2));
				menu.add(recentItem);
			}
		}
	}

    @Override
    public void onOpen(ControlEvent event) {
        BackgroundTask task = (BackgroundTask)event.getGroup().get(strings[6]);
        if (task == null) {
            return;
        }
        Settings2 map = task.getSettings();
        if (map == null) {
            return;
        }
        DesignObject target = (DesignObject)map.get(strings[25]);
        if (target != page) {
            return;
        }
        host.select(page);
    }

    @Override
    public void onClose(ControlEvent event) {
        BackgroundTask task = (BackgroundTask)event.getGroup().get(strings[10]);
        if (task == null) {
            return;
        }
        Settings2 map = task.getSettings();
        if (map == null) {
            return;	
        }
        DesignObject target = (DesignObject)map.get(strings[24]);
        if (target != page) {
            return;
        }
        host.select(page);
    }

	@Override
	public void onSave(ControlEvent event) {
		BackgroundTask task = (BackgroundTask)event.getGroup().get(strings[10]);
		if (task == null) {
			return;
		}
        Settings2 map = task.getSettings();
        if (map == null) {
            return;
        }
        DesignObject target = (DesignObject)map.get(strings[24]);
        if (target != page) {
			return;
		}
		host.select(page);
	}

	@Override
	public void onStart(ControlEvent e) { }
	@Override
	public void onStop(ControlEvent e) { }
	@Override
	public void onReset(ControlEvent e) { }
	@Override
	public void onFinish(ControlEvent e) { }

	@Override
	public Object evaluate(String name, String... args) {
		if (this.page == null) {
			return "";
		}
		return this.page.lookup(name, args);
	}
	
	@Override
	public boolean equals(Object object) {
		if (object instanceof DesignObject) {
			if (this.page == (DesignObject)object) {
				return true;
			}
			return false;
		}
		return super.equals(object);
	}

	private static final String EMPTY = "";
	private static final String[] strings;

	// Decodes the string table: length-prefixed chunks, each XOR-ed with a salt and a 7-value key
	static {
		String[] decoded = new String[32];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0004';
		int index = -1;
		int salt = 75;
		boolean secondPart = false;
		while (true) {
			index++;
			char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
			int position = 0;
			do {
				int mask;
				switch (position % 7) {
					case 0:
						mask = 1;
						break;
					case 1:
						mask = 120;
						break;
					case 2:
						mask = 108;
						break;
					case 3:
						mask = 26;
						break;
					case 4:
						mask = 80;
						break;
					case 5:
						mask = 112;
						break;
					default:
						mask = 96;
						break;
				}
				chars[position] = (char) (chars[position] ^ (salt ^ mask));
				position++;
			} while (position < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((index += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(index);
				continue;
			}
			if (secondPart) {
				break;
			}
			secondPart = true;
			encoded = "";
			encodedLength = "".length();
			chunkLength = '%';
			index = -1;
			salt = 77;
		}
		strings = decoded;
	}
}
