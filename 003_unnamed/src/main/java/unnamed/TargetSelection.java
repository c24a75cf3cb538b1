/*
 * Decides once, at construction, which document node a selection resolves to. The owner path tries
 * the target's selectable parent, then the target itself when it is a selectable Item4; the target
 * path then tries an Item3 with flag 4 outside read-only session mode and may overwrite the
 * earlier pick. hasSelection and isEditable only read that result afterwards.
 */
package unnamed;

import java.util.Iterator;

/**
 * <b>目标选择</b>:
 * 选择指定的分组或者实体
 */
public class TargetSelection
	{
		private DocumentNode target;

		private DocumentNode selected;

		public DocumentNode getSelected() {
			return selected;
		}

		/**
		 * 该选择是否存在
		 * @return true:存在 false:不存在
		 */
		public boolean hasSelection() {
			if(selected != null)
				return true;

			return false;
		}

		/**
		 * 该选择是否可编辑
		 * @return true:可编辑 false:不可编辑
		 */
		public boolean isEditable() {

			if(selected == null)
				return false;

			// Item3 selections are never editable; otherwise only a node without a parent is.
			if(selected instanceof Item3)
				return false;

			return !selected.hasParent();
		}

		/**
		 * <b>构造函数1</b>：输入文档对象，得到一个文档对象选择器。
		 *
		 * <p> 说明：
		 * 1.若文档对象为空，构造函数无效。
		 *
		 * @param target 文档对象
		 */
		public TargetSelection(DocumentNode target) {
				this.target = target;
				// 目标选择置空
				selected = null;
				// A null target, or a camera that exists but is not ready, leaves selected null,
				// so hasSelection returns false.
				if(this.target == null) {
					return;
				}
				AppContext4 s = target.getCamera();
				if(s != null && !s.isReady())
					return;

				resolveOwner();
				resolveTarget();
		}

		/**
		 * 为当前选择设置目标
		 * @return true:存在选择 false:不存在选择
		 */
		private boolean resolveTarget() {
			// Only an Item3 can be chosen here; an Anchor2 returns at once when the EventBus query
			// over isReadOnly gives false.
			if(target instanceof Item3) {
				Item3 varnd = (Item3)target;
				if(target instanceof Anchor2 && !EventBus.query(EventBus::isReadOnly, Boolean.valueOf(false)))
					return false;

				if(!EventBus.getSession().isReadOnlyMode() && varnd.hasFlag((byte)4)){
						// 将用户实体作为选择目标
						selected = target;
				}

			}
			return hasSelection();
		}

		/**
		 * 设置当前选择的所有者
		 * @return true:存在选择 false:不存在选择
		 */
		private boolean resolveOwner() {

			String[] flags = EventBus.getControlFlags();
			// A selectable parent wins outright and skips the Item4 check below.
			if(resolveFromSelection())
				return true;

			if(target instanceof Item4) {
				Item4 feat = (Item4)target;
				if(hasConflictingOwner(feat)) {
					// When another owner chain in the active config claims this item, the label is
					// replaced, and with no control flags the method returns without selecting the
					// target.
					label = Messages.format(STRINGS[1], new Object[0]);
					if(flags == null)
						return hasSelection();
				}
				if(feat.isSelectable())
					selected = target;
			}

			return hasSelection();
		}

		/**
		 * 设置父节点为当前选择
		 * @return true:存在选择 false:不存在选择
		 */
		private boolean resolveFromSelection() {
			if(target.hasParent()) {
				// 获取父节点作为群组或项目
				Item4 feat = (Item4)target.getParent();

				if(feat.isSelectable())
					selected = feat;
			}
			return hasSelection();
		}

		/**
		 * 是否含有冲突的所有者
		 * @param own 所有者
		 */
		private boolean hasConflictingOwner(Item4 own) {
			String[] flags = EventBus.getControlFlags();

			// 获取当前文档聚焦的分组
			Config active = null;
			if(Session2.getWorkspace() != null)
				active = Session2.getWorkspace().getActiveConfig();
			// With no workspace or no active config there is nothing to compare against, so no
			// conflict is reported.
			if(active == null)
				return false;

			Services.getInstance().getItems(true);

			Iterator iterator = Services.getInstance().getItems(true).iterator();
			boolean skipCheck = flags != null;
			while(skipCheck || iterator.hasNext()) {
				skipCheck = false;
				ListItem g = (ListItem)iterator.next();
				if(g.getGroupId() != active.getId())
					continue;

				if(g instanceof GroupedItem) {
					GroupedItem n = (GroupedItem)g;
					Item4 owner = n.getItem();
					// 沿所有者链向上查找
					boolean skipNull = flags != null;
					// Walks from the grouped item up through getContainer; meeting own returns
					// true when that grouped item lacks flag 4 and false when it has it.
					while(skipNull || owner != null) {
						skipNull = false;
						if(owner == own)
							return !n.hasFlag((byte)4);
						owner = owner.getContainer();
					}
				}
			}

			return false;
		}

		/**
		 * Initialised before the constructor body runs, so resolveOwner may overwrite it.
		 */
		protected String label = Messages.format(STRINGS[0], new Object[0]);
	private static final String[] STRINGS;

	/**
	 * Fills the two-entry STRINGS table at class load, before any label is formatted; each chunk's
	 * length is read from the character after the previous chunk.
	 */
	static
	{
		String[] strings = new String[2];
		int index = 0;

		String source = "";
		int pos = -1;
		int sourceLength = source.length();
		char chunkSize = '\'';

		while(true)
		{
			pos++;
			char[] blob = source.substring(pos, pos + chunkSize).toCharArray();

			int i = 0;
			do
			{
				int keyBlock;

				switch(i % 7)
				{
					case 0: keyBlock = 26; break;
					case 1: keyBlock = 121; break;
					case 2: keyBlock = 40; break;
					case 3: keyBlock = 126; break;
					case 4: keyBlock = 101; break;
					case 5: keyBlock = 89; break;
					default: keyBlock = 20; break;
				}

				blob[i] = (char)(blob[i] ^ (keyBlock ^ 39));
				i++;
			}
			while(i < blob.length);

			String str = new String(blob);
			str = str.intern();
			strings[index++] = str;

			if((pos += chunkSize) >= sourceLength)
				break;

			chunkSize = source.charAt(pos);
		}

		STRINGS = strings;
	}
}
