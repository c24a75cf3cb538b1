package unnamed;

import annotations.Nullable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class EditorPanel extends JPanel implements ActionListener {
	protected static final String defaultText;
	protected Configurable target;
	protected boolean dirty;
	private boolean suspended;
	protected AppContext4 context;
	protected static Map<Class<? extends Configurable>, ItemSource2> editors;
	private static String[] sharedStrings;
	private static final String[] messages;

	// decodes the class's string table
	static {
		setSharedStrings((String[]) null);
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0007';
		int position = -1;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int length = chars.length;
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 122;
					break;
				case 1:
					key = 115;
					break;
				case 2:
					key = 112;
					break;
				case 3:
					key = 117;
					break;
				case 4:
					key = 126;
					break;
				case 5:
					key = 115;
					break;
				default:
					key = 119;
					break;
				}
				chars[index] = (char) (chars[index] ^ (7 ^ key));
				index++;
			} while (index < length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			break;
		}
		messages = decoded;
		defaultText = messages[0];
		editors = new HashMap<Class<? extends Configurable>, ItemSource2>();
	}

	public AppContext4 getContext() {
		return context;
	}

	public synchronized void setSuspended(boolean suspended) {
		this.suspended = suspended;
	}

	public boolean getSuspended() {
		return suspended;
	}

	public void setTarget(@Nullable Configurable binder) {
		if (binder != null) {
			Configurable previous = target;
			binder = this.prepareTarget(binder);
			if ((previous != null) && (previous == binder)) {
				return;
			}
		}
		target = binder;
		markDirty();
	}

	public void markDirty() {
		dirty = true;
	}

	private Configurable prepareTarget(Configurable binder) {
		ItemParent owner;
		if (binder instanceof ItemParent parent && (owner = parent.getOwner()) instanceof AnchorLink) {
			AnchorLink link = (AnchorLink) owner;
			link.setProperty(ActionType.LIST_ASSEMBLY, null);
			binder = link;
		}
		return binder;
	}

	public boolean replaceTarget(Configurable binder, Configurable replacement) {
		if (target == binder) {
			setTarget(replacement);
			return true;
		}
		return false;
	}

	protected void registerEditor(Class<? extends Configurable> type, ItemSource2 source) {
		editors.put(type, source);
	}

	public EditorPanel(AppContext4 appContext) {
		String[] flags = getSharedStrings();
		this.dirty = false;
		this.suspended = false;
		this.context = null;
		this.context = appContext;
		if (Guard2.getState() != null) {
			EditorPanel.setSharedStrings(new String[4]);
		}
	}

	public static JPanel createLabelPanel() {
		JPanel panel = new JPanel();
		String[] flags = getSharedStrings();
		panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
		panel.setOpaque(true);
		panel.setPreferredSize(new Dimension(300, 100));
		JPanel inner = new JPanel(new GridBagLayout());
		inner.setOpaque(true);
		panel.add(inner);
		inner.setBorder(BorderFactory.createCompoundBorder((BorderFactory.createTitledBorder("")),
				(BorderFactory.createEmptyBorder(5, 5, 5, 5))));
		JLabel label = new JLabel(Messages.get(messages[1], new Object[0]), JLabel.CENTER);
		label.setForeground(Color.red);
		inner.add(label, GridBagHelper.cell(0, 0));
		if (flags != null) {
			Guard2.setState(new Guard2[3]);
		}
		return panel;
	}

	public abstract void refreshView();

	@Override
	public void actionPerformed(ActionEvent event) {
	}

	public void onTargetChanged(Configurable binder) {
		if (!this.getSuspended()) {
			if (binder == this.target) {
				this.refreshView();
			}
		}
	}

	public void onSelectionChanged(ActionContext actionContext) {
		if (!this.getSuspended()) {
			if ((actionContext != null) && (!actionContext.isFlagged()) && (actionContext.getHandler() == this.target)) {
				this.refreshView();
			}
		}
	}

	public void onValueChanged(ChangeEvent2 event) {
		if (!this.getSuspended()) {
			if ((event != null) && (event.getSubject() != null) && (event.getSubject().getConfigurable() == this.target)) {
				this.refreshView();
			}
		}
	}

	public void forceRefresh() {
		this.markDirty();
		this.refreshView();
	}

	public static void setSharedStrings(String[] strings) {
		EditorPanel.sharedStrings = strings;
	}

	public static String[] getSharedStrings() {
		return EditorPanel.sharedStrings;
	}
}
