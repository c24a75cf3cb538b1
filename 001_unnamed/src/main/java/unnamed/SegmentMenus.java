package unnamed;

import annotations2.NonNull;

import app.image.TemplateMethod;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import geometry2.DoublePoint3;
import geometry2.DoubleVector3;

import settings.CommandHandler;
import settings.IsolateMode;
import settings.LayerEntry;

public class SegmentMenus 
{

	private static final String[] strings;
	// Decodes the encrypted string table
	static {
		String[] table = new String[23];
		int idx = 0;
		String raw = "";
		int len = raw.length();
		char c = (char) 21;
		int pos = -1;
		int magic = 20;
		int phase = -1;
		String frag = raw.substring(++pos, pos + c);
		while (true) {
			char[] ch = frag.toCharArray();
			int n = ch.length;
			int a = 0;
			do {
				ch[a] ^= (char) (magic ^ ((a % 7 != 0)
					? ((a % 7 != 1)
						? ((a % 7 != 2)
							? ((a % 7 != 3)
								? ((a % 7 != 4) ? ((a % 7 != 5) ? '\\' : '\u000e') : 'U')
								: 'e')
							: '{')
						: '"')
					: '>'));
				a++;
			} while (a < n);
			String dec = new String(ch).intern();
			table[idx++] = dec;
			pos += c;
			if (pos < len) {
				c = raw.charAt(pos);
				if (phase != 0) {
					frag = raw.substring(++pos, pos + c);
					continue;
				}
			} else if (phase == 0) {
				break;
			} else {
				raw = "";
				len = raw.length();
				c = (char) 29;
				pos = -1;
			}
			magic = 112;
			phase = 0;
			frag = raw.substring(++pos, pos + c);
		}
		strings = table;
	}
	/**
	 * Build menu
	 */
	public static void buildContextMenu(@NonNull BundleBase m, ComponentHost host, Point point, List<MenuEntry> menu, JFrame frame)
	{
		if (m.getSelection() == null)
			return;
		Filter2 filter = m.getFilter();
		if (filter == null)
			return;

		BoundingBox field = filter.getField(true);
		if (!BoundingBox.isReady(field))
			return;

		List<MenuEntry> items = new ArrayList<>();

		addUnionIntersectItem(items);
		
		Point target = point != null ? point :  host.getMousePosition();
		PickResult2 r = host.pick(target.x, target.y, TemplateMethod.STANDARD, true, false,  0, true);
		DoublePoint3 p = r != null && r.getTarget() != null ? new DoublePoint3(r.getTarget()) : null;
		if(p != null)
		{
			DoublePoint3 m2 = ActionCommand.resolve(p,m);
			double tol = 0.2;
			Runnable runnable = () -> {
				GroupItem param = InteractionHandler.resolveSegment(m, field, m2, tol);
				if(frame != null && (param == null || !param.isValid()))
				{
					JOptionPane.showMessageDialog(frame, strings[11],strings[12], JOptionPane.INFORMATION_MESSAGE);
				}
			};
			items.add(new ActionItem(new Messages(strings[9]),
					strings[0], runnable));
		}
		
		items.add(new Separator());
		
		if(host instanceof FlyWalkView)
		{
			addCloudItems((FlyWalkView) host, items, EventBus.getInstance().getDirectory());
		}
		
		items.add(new Separator());
		
		addRunItem(items);
		
		if (CollectionUtils.isEmpty(items))
			return;
		
		ActionGroup mt = MenuBuilder3.createTextGroup(new Messages(strings[5]), strings[0]);
		
		mt.setEntries(items);
		menu.add(mt);
		menu.add(new Separator());
	}
	
	public static boolean addSegmentMenuItems(@NonNull Change primitive, List<MenuEntry> menu)
	{
		String[] labels = MenuBuilder.getLabels();
		if (!primitive.isResizable() || !EventBus.getInstance().isAvailable(true))
		{
			return false;
		}

		CommandHandler handler = InteractionHandler.getHandler();
		ExtraItem item = handler.findItem(primitive);
		boolean sub = item instanceof LayerEntry;
		if (!sub && item != null)
		{
			return false;
		}
		LayerEntry se = sub ? (LayerEntry) item : null;
		List<MenuEntry> list = new ArrayList<>();
		addIsolateItem(primitive, list, handler, se);
		addExcludeItem(primitive, list, handler, se);
		if (sub)
			addSwapItem(list, handler);
		if (list.isEmpty()) 
		{
			return false;
		}
		else
		{
			for (MenuEntry e : list) {
				e.setEnabled(true);
			}
		}
		MenuBuilder3.addEntries(menu, list.toArray(new MenuEntry[0]));
		return true;
	}


	private static void addIsolateItem(Change primitive, List<MenuEntry> items, CommandHandler handler,
			LayerEntry sectionEntry) {

		if (primitive instanceof GroupItem && ((GroupItem) primitive).getMode() == IsolateMode.EXCLUDE)
				return;
		IsolateMode mode = sectionEntry == null ? IsolateMode.NONE : sectionEntry.getMode();
		IsolateMode m = mode != IsolateMode.ISOLATE ? IsolateMode.ISOLATE : IsolateMode.NONE;

		Messages2.translate(strings[10]);
		Messages label = new Messages(mode != IsolateMode.ISOLATE ? strings[15] : strings[1]);
		String cmd = mode != IsolateMode.ISOLATE ? strings[19] : strings[8];
		Runnable runnable = () -> InteractionHandler.applyMode(primitive, m);
		items.add(new ActionItem(label, cmd, runnable));
	}

	private static void addExcludeItem(Change primitive, List<MenuEntry> items, CommandHandler handler,
			LayerEntry sectionEntry) {
		if (primitive instanceof GroupItem && ((GroupItem) primitive).getMode() == IsolateMode.ISOLATE)
				return;
		IsolateMode mode = sectionEntry == null ? IsolateMode.NONE : sectionEntry.getMode();
		IsolateMode m = mode != IsolateMode.EXCLUDE ? IsolateMode.EXCLUDE : IsolateMode.NONE;
		Messages label = new Messages(mode != IsolateMode.EXCLUDE ? strings[14] : strings[4]);
		String cmd = mode != IsolateMode.EXCLUDE ? strings[13] : strings[2];
		Runnable runnable = () -> InteractionHandler.applyMode(primitive, m);
		items.add(new ActionItem(label, cmd, runnable));
	}

	private static void addUnionIntersectItem(List<MenuEntry> items) {

		CommandHandler handler = InteractionHandler.getHandler();

		Consumer<Boolean> send = b -> {
			handler.setOperation(Boolean.TRUE.equals(b) ? SetOperation.UNION : SetOperation.INTERSECTION);
		};
		Supplier<Boolean> get = () -> handler.getOperation() == SetOperation.UNION;
		items.add(OptionItem.create(
				new ShaderRef(Messages.format(strings[20], new Object[0]) + SetOperation.UNION + Messages2.translate(strings[22]) + SetOperation.INTERSECTION),
				new ShaderRef(Messages.format(strings[21], new Object[0]) + SetOperation.INTERSECTION + Messages2.translate(strings[16]) + SetOperation.UNION),
				send, get).setAlignment(Alignment.NONE));
	}

	private static void addSwapItem(List<MenuEntry> items, CommandHandler handler) {

		SetOperation op = handler.getOperation();
		SetOperation c = op == SetOperation.INTERSECTION ? SetOperation.UNION : SetOperation.INTERSECTION;
		String cmd = op + Messages2.translate(strings[6]) + c;
		Runnable runnable = () -> handler.setOperation(c);
		items.add(new ActionItem(new Messages(cmd), "", runnable));
	}

	private static void addCloudItems(FlyWalkView s, List<MenuEntry> menu, ActionCommand dir) {
		menu.add(createCloudItem(s, dir));
	}

	private static void addRunItem(List<MenuEntry> items) {
		Messages label = new Messages(strings[3]);
		Runnable runnable = () -> InteractionHandler.getHandler().showShape();
		items.add(new ActionItem(label, false, strings[0], runnable));
	}

	private static ActionItem createCloudItem(FlyWalkView pc, ActionCommand dir) {
		if (!Feature.CloudSegmentation.isEnabled())
			return null;
		CommandHandler h = InteractionHandler.getHandler();
		Runnable runnable = () -> {
			try {
				DoubleVector3 pickDir = new DoubleVector3();
				DoublePoint3 orig = new DoublePoint3();
				pc.getCanvas().getCamera(pickDir, orig, null, dir);
				DoublePoint3 p2 = new DoublePoint3(VectorMath.offsetPoint(orig, pickDir, 10.0));
				pickDir.negate();
				Plane pl = new Plane(p2, pickDir);

				h.addLayer(new LayerEntry(pl, dir));
			} catch (Exception e) {
				Log.logger.error(Log.stackTrace(e));
				Log.logger.error(strings[7]);
			}
		};
		return new ActionItem(new Messages(strings[18]), strings[17],
				runnable);
	}
}
