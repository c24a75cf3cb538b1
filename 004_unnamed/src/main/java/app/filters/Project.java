package app.filters;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import annotations.NotNull;

import core.Stage;

import unnamed.AppContext5;
import unnamed.AppState;
import unnamed.Region3;
import unnamed.CacheEntry;
import unnamed.ChangeKind;
import unnamed.ClashContext;
import unnamed.Context;
import unnamed.Criterion;
import unnamed.Entity;
import unnamed.Log;
import unnamed.Project2;
import unnamed.View;

public class Project {

	public static final String DEFAULT_NAME;
	private String name;
	private String description = "";
	private Date date = new Date();
	private Stage mode = Stage.DESIGN;
	private PatchMode patchType = PatchMode.DEMO_PATCH;
	private boolean modified;



	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description == null ? "" : description;
	}

	public boolean isModified() {
		return this.modified;
	}

	public PatchMode getPatchType() {
		return patchType;
	}

	public void setPatchType(PatchMode value) {
		if (patchType == value)
			return;
		markModified();
		patchType = value;
	}

	public void markModified() {
		this.modified = true;
		this.setMode(Stage.DESIGN);
	}

	public void unregister() {
		if (!modified)
			return;
		AppContext5 ctxt = AppContext5.getInstance();
		if (this == ctxt.getCurrentProject())
			ctxt.clearCurrentModified();
		modified = false;
	}

	public void clearModified() {
		modified = false;
	}

	public Stage getMode() {
		return mode;
	}

	public void setMode(Stage mode) {
		this.mode = mode;
	}

	protected AlignMode fitMode = AlignMode.AS_IS;
	private List<Criterion> items = new ArrayList<Criterion>();
	private Path path = null;

	public List<Criterion> getItems() {
		return this.items;
	}

	public List<Criterion> getExportableItems() {
		List<Criterion> lst = new ArrayList<>();
		for (Criterion item : this.items)
			if (item instanceof ModeFilter) {
				ModeFilter elt = (ModeFilter) item;
				if (elt.getMode() != AlignMode.NONE)
					lst.add(item);
			}
		return lst;
	}

	public Project(DataInputStream in, List<CacheEntry> nodes) throws Exception {
		this.readFrom(in, nodes);
	}

	public Project(String name) {
		init(name, "", new Date(), AlignMode.AS_IS, Stage.DESIGN,
				PatchMode.DEMO_PATCH, new ArrayList<Criterion>(), false);
	}

	public Project(Project src) {
		this.copyFrom(src);
	}

	public void copyFrom(Project src) {
		List<Criterion> lst1 = src.getItems();
		List<Criterion> lst2 = new ArrayList<>(lst1.size());
		for (Criterion item : lst1) {
			if (item instanceof ModeFilter) {
				Criterion item2 = new ModeFilter((ModeFilter) item);
				lst2.add(item2);
			}
		}
		init(src.getName(), src.getDescription(),
				(Date) src.getDate().clone(), src.getFitMode(), src.getMode(),
				src.getPatchType(), lst2, true);
	}

	public Project(String name, String description, Date date,
			AlignMode fitMode, Stage mode, PatchMode patchType,
			List<Criterion> items) {
		init(name, description, date, fitMode, mode, patchType, items, false);
	}

	public void init(String name, String description, Date date,
			AlignMode fitMode, Stage mode, PatchMode patchType,
			List<Criterion> items, boolean updateModified) {
		this.setName(name);
		this.setDescription(description);
		this.setDate(date);
		this.items = items;
		// update mode of items
		this.setFitMode(fitMode);
		this.setMode(mode);
		this.setPatchType(patchType);
		if (updateModified)
			unregister();

	}

	boolean writeTo(DataOutputStream out, List<Region3> bodies) throws IOException {
		out.writeUTF(strings[0]);
		out.writeUTF(name);
		out.writeUTF(description);
		out.writeLong(date.getTime());
		out.write((byte) mode.ordinal());
		out.write((byte) patchType.ordinal());
		out.write((byte) this.fitMode.ordinal());

		// save items
		out.writeInt(this.items.size());

		for (Criterion item : this.items) {
			CacheEntry tgt = item.getTarget();
			if (tgt == null || !(item instanceof ModeFilter)) {
				Log.logger.error(strings[4] + tgt + strings[1] + item);
				return false;
			}

			if (bodies == null) {
				int mid = AppState.getInstance().getContextId(tgt.getClashContext());
				// stream mid
				out.writeLong(tgt.getId());
				out.writeInt(mid);
			} else {
				int index = bodies.indexOf(tgt);
				if (index < 0)
					Log.logger.error(strings[8] + tgt);

				out.writeLong(index);
			}
			ModeFilter o1 = (ModeFilter) item;
			o1.writeTo(out);
		}
		return true;
	}

	private void readFrom(DataInputStream in, List<CacheEntry> nodes)
			throws Exception {
		String sg = in.readUTF();
		if (!strings[3].equals(sg))
			throw new IOException(strings[10] + sg);

		this.name = in.readUTF();
		this.description = in.readUTF();
		this.date = new Date(in.readLong());
		this.mode = Stage.values()[in.read()];
		this.patchType = PatchMode.values()[in.read()];
		byte c = in.readByte(); // value written to in.
		if (c >= AlignMode.values().length)
			throw new IOException(strings[7]);
		this.setFitMode(AlignMode.values()[c]);

		int num = in.readInt();
		Project2 doc = AppState.getInstance().getComponent(Project2.class);
		if (!doc.isValid())
			Log.logger.error(strings[9]);

		for (int i = 0; i < num; ++i) {
			CacheEntry tgt = null;
			if (nodes == null) {
				int id = (int) in.readLong();
				int mid = in.readInt();
				ClashContext dc = AppState.getInstance().getContext(mid); // return null if no
														// valid
				// dc
				if (dc != null) {
					Entity mm = dc.getEntity();
					if (mm != null)
						tgt = mm.findEntry(id);
				}
				if (tgt == null)
						Log.logger.error(String.format(strings[2], id, mid));
			} else
				tgt = nodes.get((int) in.readLong());
			if (tgt == null)
				continue;
			ModeFilter o1 = new ModeFilter(tgt, tgt.getClashContext(), in);

			this.items.add(o1);
			if (o1.getMode() == AlignMode.NONE)
				continue;
			if (o1.getMode() != this.getFitMode()) {
				Log.logger.error(
						strings[6] + o1.getMode() + strings[5] + this.getFitMode());
			}
		}
	}

	@Override
	public String toString() {
		return name + "\t" + description + "\t" + date + "\t" + items.size();
	}

	public boolean tryAddItem(Region3 target, ClashContext dc, AlignMode mode, boolean merge) {
		ChangeKind changeKind = this.upsertItem(target, dc, mode);
		AppContext5 ctxt = AppContext5.getInstance();
		if (changeKind == ChangeKind.NONE)
			return false;
		if (merge)
			ctxt.merge();
		if (ctxt.getCurrentProject() != this)
			return false;
		ctxt.itemChanged(findItem(target), changeKind);
		return true;
	}

	public void setFitMode(AlignMode m) {
		this.fitMode = m;
		for (Criterion item : this.items) {
			if (!(item instanceof ModeFilter))
				continue;
			ModeFilter o1 = (ModeFilter) item;
			if (o1.getMode() == m)
				continue;
			if (o1.getMode() == AlignMode.NONE)
				continue;
			o1.setMode(m);
		}
	}

	public AlignMode getFitMode() {
		return this.fitMode;
	}

	/** Adds an item for the target or updates the mode of its existing item. */
	protected ChangeKind upsertItem(Region3 target, ClashContext dc, AlignMode mode) {
		ModeFilter o1 = null;

		for (Criterion elt : this.items) {
			ModeFilter candidate = (ModeFilter) elt;
			if (elt.getBody().equals(target)) {
				o1 = candidate;
				break;
			}
		}

		if (o1 == null) {
			if (mode == AlignMode.NONE)
				return ChangeKind.NONE;

			o1 = new ModeFilter(target, dc, mode);
			this.items.add(o1);
			return ChangeKind.ADD;
		} else {
			if (o1.getMode() == mode)
				return ChangeKind.NONE;
			o1.setMode(mode);
			return ChangeKind.MODIFY;
		}
	}

	public boolean containsTarget(CacheEntry cn) {
		for (Criterion item : this.items) {
			if (item.getTarget() == cn) {
				return true;
			}
		}
		return false;
	}

	public AlignMode getItemMode(ModeFilter test) {
		for (Criterion item : this.items) {
			if (!(item instanceof ModeFilter))
				continue;
			ModeFilter temKey = (ModeFilter) item;
			if (temKey.getTarget() != test.getTarget())
				continue;
			return temKey.getMode();
		}
		return AlignMode.NONE;
	}

	public ModeFilter findItem(Region3 target) {
		for (Criterion item : this.items)
			if (item.getBody().equals(target)) {
				return (ModeFilter) item;
			}
		return null;
	}

	public void setPath(Path path) {
		this.path = path;
	}

	private final Map<Context, View> views = new HashMap<>();
	private static final String[] strings;
	static {
		// two blocks of length-prefixed chunks, each XOR-ed with its own key
		String[] decoded = new String[11];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u0004';
		int index = -1;
		int key = 42;
		boolean secondBlock = false;
		while (true) {
			index++;
			char[] chars = data.substring(index, index + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 93;
					break;
				case 1:
					mask = 63;
					break;
				case 2:
					mask = 65;
					break;
				case 3:
					mask = 114;
					break;
				case 4:
					mask = 83;
					break;
				case 5:
					mask = 34;
					break;
				default:
					mask = 17;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			index += chunkLength;
			if (index < dataLength) {
				chunkLength = data.charAt(index);
				continue;
			}
			if (secondBlock)
				break;
			secondBlock = true;
			data = "";
			dataLength = data.length();
			chunkLength = '>';
			index = -1;
			key = 100;
		}
		strings = decoded;
		DEFAULT_NAME = strings[0];
	}

	public View getViewFor(Context context) {
		return this.views.computeIfAbsent(context, this::createView);
	}

	private View createView(Context context) {
		return new View(context, this);
	}

	public boolean hasPatchType(@NotNull PatchMode patchTypeFilter) {
		if (this.patchType == Objects.requireNonNull(patchTypeFilter))
			return true;
		return false;
	}
}
