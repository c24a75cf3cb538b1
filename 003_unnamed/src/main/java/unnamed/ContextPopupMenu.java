package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

public abstract class ContextPopupMenu extends JPopupMenu
{
	protected final int maxLabelLength = 1000;
	private static final int MARGIN = 40;

	@Nullable
	private PopupModel model;
	private AtomicBoolean childrenVisible = new AtomicBoolean();

	private static boolean toggled;

	private static final Icon primaryIcon, secondaryIcon;

	private static final String[] STRINGS;

	static
	{
		String[] decoded = new String[7];
		int count = 0;
		String data = "";
		int length = data.length();
		char chunkLength = '\u0004';
		int pos = -1;
		int key = 59;
		boolean lastSegment = false;
		while (true)
		{
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int mask = switch (index % 7)
				{
					case 0 -> 60;
					case 1 -> 101;
					case 2 -> 93;
					case 3 -> 78;
					case 4 -> 90;
					case 5 -> 104;
					default -> 91;
				};
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			}
			while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < length)
			{
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastSegment)
			{
				break;
			}
			// switch to the second encoded segment
			data = "";
			length = data.length();
			chunkLength = ')';
			pos = -1;
			key = 52;
			lastSegment = true;
		}
		STRINGS = decoded;
		primaryIcon = IconLoader.load(STRINGS[2], STRINGS[3], 18);
		secondaryIcon = IconLoader.load(STRINGS[4], STRINGS[0], 18);
	}

	public boolean getChildrenVisible()
	{
		return childrenVisible.get();
	}

	public boolean setChildrenVisible(boolean childrenVisible)
	{
		return this.childrenVisible.getAndSet(childrenVisible);
	}

	@Nullable
	public PopupModel getModel()
	{
		return model;
	}

	public void clearModel()
	{
		this.model = null;
	}

	public ContextPopupMenu()
	{
		setBorderPainted(false);
	}

	protected void showPopup()
	{
		super.setVisible(true);
	}

	@Override
	public void setVisible(boolean b)
	{
		if (!b)
		{
			model = null;
		}
		super.setVisible(b);
	}

	public final void setModel(@Nullable PopupModel model)
	{
		if (model == this.model) return;
		this.model = model;
		removeAll();
		setDefaultLightWeightPopupEnabled(false);
		buildMenu(model.isExpanded());
		setFont(Fonts.DEFAULT_FONT);
		updateUI();
	}

	private final void buildMenu(boolean childrenVisible)
	{
		if (this.model == null) return;

		if (childrenVisible)
		{
			setChildrenVisible(true);
		}
		List<MenuItem> items = this.model.getItems();
		List<MenuItem> pendingMenuItems = new ArrayList<>();
		ActionSource lastObject = null;
		List<JComponent> cbox = new ArrayList<>();
		for (MenuItem mi : items)
		{
			if (toggled)
			{
				addPendingItems(pendingMenuItems, mi);
			}

			if (!mi.isSeparator())
			{
				if (lastObject != null && lastObject != mi.getGroup())
				{
					this.addSeparator();
				}
				JComponent jc = mi.createComponent(this);
				this.add(jc);
				if (mi.isChecked())
				{
					jc.setVisible(getChildrenVisible());
					cbox.add(jc);
				}
			}
			lastObject = mi.getGroup();
		}
		if (toggled)
		{
			addPendingItems(pendingMenuItems, null);
		}
		if (!cbox.isEmpty())
		{
			addToggleButton(cbox);
		}
		this.pack();
	}

	private void addToggleButton(List<JComponent> toToggle)
	{
		String[] strings = STRINGS;
		Messages lockLabel = new Messages(strings[1]);
		ConditionalEntry toggle = ConditionalEntry.of(new Messages(strings[5]), lockLabel,
													  o -> {
				//toggle
				boolean checked = BoxingUtil.unbox(o);
				this.setChildrenVisible(checked);
				for (JComponent menuItem : toToggle)
				{
					menuItem.setVisible(checked);
				}
				this.pack(); //update this menu after modifying visibility
			}, this::getChildrenVisible);

		toggle.setRenderer(EntryRenderer.iconRenderer(primaryIcon, secondaryIcon));
		this.add(toggle.createComponent(this));
	}

	private void addPendingItems(@NotNull List<MenuItem> pendingMenuItems, @Nullable MenuItem next)
	{
		if (next == null && pendingMenuItems.isEmpty()) return;

		if (!pendingMenuItems.isEmpty() && (next == null || next.getGroup() != pendingMenuItems.get(0).getGroup()))
		{
			this.addSeparator();
			for (MenuItem mi2 : pendingMenuItems)
			{
				this.add(mi2.createComponent(this));
			}
			pendingMenuItems.clear();
		}

		//if starts with separator, add to list
		if (next != null && next.isSeparator())
		{
			pendingMenuItems.add(next);
		}
	}

	public static boolean toggle()
	{
		toggled = !toggled;
		return isToggled();
	}

	public static boolean isToggled()
	{
		return toggled;
	}

	@Override
	public void show(Component invoker, int x, int y)
	{
		if (model == null || isOwnerWindowInactive(invoker))
		{
			return;
		}
		super.show(invoker, x, y);
	}

	private boolean isOwnerWindowInactive(Component invoker)
	{
		if (invoker == null) return false;
		Component parent = invoker;
		while (true)
		{
			if (parent instanceof Window || parent == null) break;
			else parent = parent.getParent();
		}

		if (parent instanceof Window)
		{
			return !((Window) parent).isActive();
		}

		return false;
	}

	public void showAtMousePosition(Component source)
	{
		var pt = source.getMousePosition();
		show(source, pt.x, pt.y);
	}

	private Point computeTextCenter(Graphics g, String s, Rectangle drawRegion)
	{
		FontMetrics fm = g.getFontMetrics();
		char[] chars1 = s.toCharArray();
		int width = fm.charsWidth(chars1, 0, s.length());
		char[] chars = s.toCharArray();
		int height = fm.charsWidth(chars, 0, s.length());
		if (width >= (int) (drawRegion.getWidth()))
		{
			String str = s.substring(0, maxLabelLength) + STRINGS[6];
			char[] carr = str.toCharArray();
			width = fm.charsWidth(carr, 0, str.length());
		}

		return new Point(
				(int) ((drawRegion.getWidth() - width) / 2),
				(int) ((drawRegion.getHeight() - height) / 2)
		);
	}


	public boolean isOutsideBounds(float mx, float my)
	{
		if (!isVisible() || !isShowing())
		{
			return true;
		}
		else
		{
			Rectangle bounds = getBounds();
			Point p = this.getLocationOnScreen();
			bounds.setLocation(p);
			int inflate = (int) (MARGIN * getScreenScale());
			bounds.grow(inflate, inflate);
			return !bounds.contains(mx, my);
		}
	}

	private double getScreenScale()
	{
		GraphicsConfiguration gc = this.getGraphicsConfiguration();
		if (gc == null) return 1;
		AffineTransform scale = gc.getDefaultTransform();
		if (scale == null) return 1;
		return scale.getScaleX();
	}
}
