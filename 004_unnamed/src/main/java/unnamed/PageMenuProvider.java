package unnamed;

import annotations.NotNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.SwingUtilities;

class PageMenuProvider extends BaseMenuProvider implements MenuProvider2 {

	private static final String[] labels;

	// Расшифровка строковых ресурсов
	static {
		String[] decoded = new String[10];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char partLength = '\u001b';
		int mask = 6;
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
						key = 2;
						break;
					case 1:
						key = 25;
						break;
					case 2:
						key = 116;
						break;
					case 3:
						key = 104;
						break;
					case 4:
						key = 10;
						break;
					case 5:
						key = 3;
						break;
					default:
						key = 10;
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
			partLength = ',';
			mask = 114;
			lastPart = true;
			pos = -1;
		}
		labels = decoded;
	}

	public PageMenuProvider(List<Item2> items) {
		super(items);
	}

	@Override
	public List<MenuEntry> getMenuEntries(ClickContext context) {
		var groups = new ArrayList<MenuEntry>();
		ContextMenuBuilder.buildActions(groups, items, context, null);

		if (isGroupable()) {
			var cb = new Messages(labels[7]);
			var template = new ActionEntry(cb, false, labels[2], () -> DockManager.open(this));
			groups.add(template);
			// Только если выбраны одни ссылки
			if (items.stream().allMatch(AnchorLink.class::isInstance)) {
				var item = new Messages(labels[8]);
				var mp = new ActionEntry(item, false, labels[0], () -> {
					var symbolLinks = new ArrayList<>();
					var containers = new ArrayList<>();
					for (AnchorLink s : links) {
						s.forEachLink(child -> containers.add(child));
						s.forEachEntry(t -> symbolLinks.add(t));
					}
					
					DockManager.open(this);
				});
				groups.add(mp);
			}
			
			groups.add(new MenuSeparator());
		}
		
		AnchorLink page = AppContext3.getCurrentLink();
    	if (links.stream().anyMatch(p -> p.getParent() == null) || page.isReadOnly() 
    		|| page.isDeleted() || Folder.isSystem(page))
    		return groups;
    	
		if (!page.hasPermission(4))
			return groups;

		var menuItem = EntryFactory.createSubmenu(new Messages(labels[3]), labels[6]);
		menuItem.setItems(createItems(true));
		groups.add(menuItem);
		
		if (canMerge() && isGroupable()) {
			menuItem = EntryFactory.createSubmenu(new Messages(labels[5]), labels[4]);
			menuItem.setItems(createItems(false));
			groups.add(menuItem);
		}
		return groups;
	}

	/**
	 * @return false, если у какой-либо записи есть группа или если текущая
	 * страница сама входит в выбранные ссылки или вложена в одну из них.
	 */
	private boolean canMerge() {
		for (CacheEntry x : cacheEntries)
			if (((AnchorLink)x.getParent()).getGroup() != null)
				return false;
		
		for (AnchorLink s : links) {
			AnchorLink page = AppContext3.getCurrentLink();
			while (page != null) {
				if (page == s)
					return false;
				page = page.getParent();
			}
		}
		
		return true;
	}

    /**
     * Создаёт пункты подменю.
     * @param direct true — перенос выбора, false — передача выбора менеджеру страницы.
     * @return Список пунктов для добавления в меню.
     */
	private List<MenuEntry> createItems(boolean direct) {
		var entries = new ArrayList<MenuEntry>();
		Runnable r = direct ? this::applyCurrentSelection : () 
			-> SwingUtilities.invokeLater(this::applyDefault);
		
		var link1 = new ActionEntry(new Messages(labels[9]), true, labels[4], r);
		AnchorLink currentPage = AppContext3.getCurrentLink();
		
		entries.add(link1);

		// Пункт для текущей страницы не нужен, если она сама среди выбранных
		for (Item2 k : items)
			if (k instanceof AnchorLink ref && ref == currentPage)
				return entries;

		Runnable r1 = direct ? () -> applyTo(currentPage)
			: () -> tryApply(currentPage);
		
		var link2 = new ActionEntry(new Messages(labels[1], currentPage.getName()), 
			false, labels[4], r1);
		entries.add(link2);
		return entries;
	}

    /**
     * Переносит выбор на страницу из реестра.
     */
	private void applyCurrentSelection() {
		AnchorLink page = PageRegistry.find(Constants2.DEFAULT_KIND, Constants2.DEFAULT_SCOPE);
		applyTo(page);
	}

    /**
     * Вспомогательный метод для применения к указанной странице.
     * @param anchor Страница для применения.
     */
	private void applyTo(AnchorLink anchor) {
		if (items == null || items.size() == 0 || anchor == null)
			return;
		
		links.forEach(link -> link.moveTo(anchor));
		cacheEntries.forEach(l -> l.moveTo(anchor));
	}

    /**
     * Передаёт выбор менеджеру страницы из реестра.
     */
	private void applyDefault() {
		AnchorLink page = PageRegistry.find(Constants2.DEFAULT_KIND, Constants2.DEFAULT_SCOPE);
		if (page == null)
			return;
		
		tryApply(page);
	}

    /**
     * Передаёт выбранные ссылки и записи менеджеру указанной страницы.
     *
     * @param anchor Целевая страница.
     * @return результат менеджера, false для null.
     */
	private boolean tryApply(@NotNull AnchorLink anchor) {
		if (anchor == null)
			return false;
		return anchor.getManager().apply(cacheEntries, links, anchor.getTarget(), true);
	}

    /**
     * @return false, если выбор пуст или содержит неподходящие элементы.
     */
	private boolean isGroupable() {
		if (CollectionUtils.isEmpty(items))
			return false;
		
		for (Item2 k : items) {
			if (k instanceof CacheEntry l && !l.hasFlag((byte) 4)
					|| k instanceof AnchorLink link && !link.isMovable())
				return false;
		}
		
		return true;
	}

}
