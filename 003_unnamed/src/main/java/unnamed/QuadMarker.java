/*
 * Point-like 3D marker drawn two ways: a camera-facing textured square in the Java 3D scene, built
 * in createShape, and a 2D dot drawn in paint. Its position is set by unprojecting the mouse point
 * in onPressed and onRelease, from text lines in parseAll, or from a binary stream in readFrom,
 * and updateGeometry rebuilds its translation transforms from that position. Labels, type name and
 * settings keys are all read from the static STRINGS table filled at class load.
 */
package unnamed;

import geom.ComplexCoordinate;
import geom.Element;
import geom.Point32;
import geom.Point33;
import geom.Transform;
import geom.Vector3;
import geom.VectorMath;

import annotations.NotNull;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.QuadArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.TexCoord2f;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

public class QuadMarker extends BaseMarker {

	public static final int TYPE_CODE = 3204;
	private static final int ARITY = 3;
	private static final String DISPLAY_NAME;
	private static final String[] STRINGS;

	/**
	 * With ARITY 3 this yields 4 and getMaxInputs yields 2; the output bounds give the same two
	 * numbers.
	 */
	@Override
	public int getMinInputs() {
		return ARITY + 1;
	}

	@Override
	public int getMaxInputs() {
		return ARITY - 1;
	}

	@Override
	public int getMinOutputs() {
		return ARITY + 1;
	}

	@Override
	public int getMaxOutputs() {
		return ARITY - 1;
	}

	/**
	 * Unlike the context constructor, this one does not call applyDefaults, so timeout, snapping
	 * and the layout update are left untouched.
	 */
	public QuadMarker() {
		// 设置为非选择状态
		setSelectable(false);
		// 设置为可移动
		setMovable(true);
		// 设置显示名称
		this.name = STRINGS[0];
		// 设置为使用本地坐标系
		this.setCoordinateMode(CoordinateMode.LOCAL);
	}

	/**
	 * The name is set from STRINGS[0] before applyDefaults, which ends by updating the layout.
	 */
	public QuadMarker(EventBus w, AppContext4 context) {
		super(w, context);

		this.name = STRINGS[0];

		applyDefaults();
	}

	@Override
	public void initialize(EventBus world, AppContext4 context) {
		super.initialize(world, context);
		applyDefaults();
	}

	/**
	 * Shared by the context constructor and initialize so both paths end in the same flag state;
	 * the layout update runs last, after every flag is set.
	 */
	private void applyDefaults() {
		// 设置为非选择状态
		setSelectable(false);
		// 将标记设置为可移动
		setMovable(true);
		// 使用局部坐标系
		this.setCoordinateMode(CoordinateMode.LOCAL);
		// 不需要延时
		setTimeout(0L, false);
		// 允许锁定相关选中对象
		setSnapEnabled(true);

		// 更新几何对象
		updateLayout(false, false);
	}

	@Override
	public void reset() {
	}

	@Override
	public void load(Object root, Account factory) {
		// 更新外观
		invalidate(true, false, false);
		super.load(root, factory);
	}

	/**
	 * A null or empty name falls back to the default label STRINGS[17]; any other name passes
	 * through unchanged.
	 */
	@Override
	public boolean setLabel(String name, boolean isUndoRedoAction, boolean notifyListeners) {
		String s = STRINGS[17];
		if (name != null && !name.equals(""))
			s = name;
		// 设置标记名称
		return super.setLabel(s, isUndoRedoAction, notifyListeners);
	}

	/**
	 * The setting is unboxed from Object, so a missing entry throws NullPointerException and a
	 * non-Double value throws ClassCastException.
	 */
	@Override
	public double getSize() {
		return (Double)getProperties().getSettings().get(STRINGS[15]);
	}

	/**
	 * 将相关外观应用于标记
	 * @param oloc 可视化标记
	 * @return 总是返回 true
	 */
	@Override
	public boolean applyAppearance(Tool2 oloc) {
		// Each missing link, whether tool, properties or stored shape, ends the call quietly while
		// still returning true.
		if (oloc == null)
			return true;

		Settings2 props = oloc.getProperties();
		if (props == null)
			return true;

		Object lgfld = props.get(STRINGS[9]);
		if(lgfld == null)
			return true;

		Shape3D pshape = (Shape3D)lgfld;
		Appearance app = Appearances.create(STRINGS[4], oloc.options);
		pshape.setAppearance(app);
		return true;
	}

	/**
	 * 创建标记对象
	 * @param options 选项对应对象
	 * @param userData 额外数据
	 */
	@Override
	public Tool2 createShape(AppearanceProvider options, Object userData) {
		// 获取可视化标记对象
		Tool2 tf = super.createShape(options, userData);
		// 分组
		BranchGroup tg = tf.group;

		// 获取对应的外观
		Appearance app = Appearances.create(STRINGS[10], options);
		// tsize is the half-width of the square: corners sit at plus or minus tsize on both plane
		// axes, so tsize 0.5 gives a 1 by 1 quad.
		double tsize = (Double)getProperties().getSettings().get(STRINGS[15]);
		// 获得观察点
		Point32 ep = options.getEyePoint(this.getCamera());

		ViewController view = options.getViewController();
		// Without a view controller the tool is returned with no quad added and no shape stored.
		if (view == null) {
			return tf;
		}

		// 定位对象
		Locator tgt = view.getLocator();
		// 三维向量
		Vector3 v1 = VectorMath.zero();
		// 若定位对象存在
		if (tgt != null) {
			// 获得定位对象的法向量
			v1 = tgt.getNormal();
		}

		// 获得标记对应的三维坐标
		Point33 p0 = this.getPosition();
		// 计算观察点与标记之间的向量
		Vector3 v0 = new Vector3(p0.x - ep.x, p0.y - ep.y, p0.z - ep.z);
		// 将向量进行标准化处理
		v0.normalize();

		// 获得由v0和v1计算出的向量v2
		Vector3 v2 = VectorMath.perpendicular(v0, v1);
		// 平面类
		Plane plane = new Plane();
		// 设置坐标原点
		plane.setOrigin((Tuple3f)p0);
		// 设置平面坐标系的第一个坐标轴向量为v2 第二个坐标轴向量为v1
		plane.setFrame(v2, v1, false, false);

		/*
		 * 创建四边形阵列，顶点数为4
		 * 并指定每个顶点都具有一个坐标x, y, z以及纹理坐标u, v
		 */
		QuadArray qar = new QuadArray(4, QuadArray.COORDINATES |
									 QuadArray.TEXTURE_COORDINATE_2);

		// 在四边形阵列中设置对应顶点的坐标以及相应的纹理坐标
		qar.setCoordinate(0, plane.toPoint(-tsize, -tsize, 0.0));
		// With corner 0 these trace the square counterclockwise in a plane centred on the marker;
		// its second axis v1 is the locator normal, or zero when there is no locator, and its
		// first axis v2 comes from VectorMath.perpendicular of the unit eye-to-marker direction
		// and v1.
		qar.setCoordinate(1, plane.toPoint(tsize, -tsize, 0.0));
		qar.setCoordinate(2, plane.toPoint(tsize, tsize, 0.0));
		qar.setCoordinate(3, plane.toPoint(-tsize, tsize, 0.0));

		// Texture corners map one-to-one onto the vertices in the same order, so the whole image
		// stretches once across the square.
		qar.setTextureCoordinate(0, 0, new TexCoord2f(0.0F, 0.0F));
		qar.setTextureCoordinate(0, 1, new TexCoord2f(1.0F, 0.0F));
		qar.setTextureCoordinate(0, 2, new TexCoord2f(1.0F, 1.0F));
		qar.setTextureCoordinate(0, 3, new TexCoord2f(0.0F, 1.0F));

		// 形状
		Shape3D shape = new Shape3D(qar, app);
		// 允许之后更新外观
		shape.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);

		// The appearance-write capability is set before the shape joins the group, since Java 3D
		// accepts capability changes only before a node is live or compiled.
		tg.addChild(shape);


		// 保存3D外形
		Settings2 tix = new Settings2();
		// A fresh Settings2 holds only the shape under STRINGS[3], and setProperties attaches it
		// to the returned tool.
		tix.put(STRINGS[3], shape);

		tf.setProperties(tix);

		return tf;
	}

	/**
	 * Never reports a hit, whatever tool or pick index is passed.
	 */
	@Override
	public boolean hitsPoint(Tool2 tool, int pick) {
		return false;
	}

	/**
	 * 鼠标按下处理函数
	 */
	@Override
	public void onPressed(ConstraintManager csf, AppearanceProvider options, Point32 p,int btn, Locator tgt, boolean found) {
		// 将坐标转换成标记对应的三维坐标并设置标记坐标
		this.setPosition(ComplexCoordinateHelper.unproject(p, this.getCamera()), false);

		// 刷新视图
		this.refreshView();
	}

	@Override
	public void parseAll(List<String> contents, Account factory) {

		// In legacy mode the first line is read without a hasNext check, every value part is
		// forced empty, and a STRINGS[8] line falls through to set the position; otherwise that
		// line only records whether its trimmed value is empty.
		boolean first = PlaylistEntry.isLegacy();
		String mark;
		String cx;
		boolean selected = false;
		Iterator<String> iterator = contents.iterator();
		boolean checkNext = !first;

		while (true) {
			if (checkNext && !iterator.hasNext())
				break;
			checkNext = true;

			// 将内容转换成标记属性与数据的形式
			String[] tokens = iterator.next().split(STRINGS[13]);
			cx = tokens[0];

			if(tokens.length == 2) {
				mark = tokens[1];
				if(first)
					mark = "";
			} else {
				mark = "";
			}

			// selected persists across lines: once set, every later position is created with a
			// null lookup instead of factory.find(entryKey) until another STRINGS[8] line changes
			// it.
			if (cx.equals(STRINGS[8])) {
				String tex = mark.trim();
				selected = "".equals(tex);
				if(!first)
					continue;
			} else if (!cx.equals(STRINGS[11])) {
				continue;
			}

			// 设置标记坐标
			this.setPosition(ModelWriter.create(mark, selected ? null : factory.find(entryKey)), false);
		}

		// Geometry is rebuilt once and the marker marked dirty after all lines, even when no line
		// set a position.
		this.updateGeometry();
		this.setDirty(true);
	}

	/**
	 * 获得标记实体的描述信息
	 * @return 描述信息列表
	 */
	@Override
	public List<String> getDescriptionLines() {
		// The first line is always STRINGS[18]; a position line follows only when the position is
		// non-null.
		List<String> list = new ArrayList<String>();
		list.add(STRINGS[18]);

		Point33 pos = this.getPosition();
		if(pos != null) {
			String des = ModelWriter.describe(pos);

			list.add(STRINGS[1] + des);
		}

		return list;
	}

	/**
	 * 标记取消选择处理函数
	 */
	@Override
	public void onDeselect() {

	}

	@Override
	public boolean canSelect(ConstraintManager csf, AppearanceProvider op) {
		// A missing manager allows selection; otherwise selection is allowed only while the
		// manager is not blocking.
		return csf == null || !csf.isBlocking();
	}

	/**
	 * 鼠标释放处理函数
	 * @return 是否可选中
	 */
	@Override
	public boolean onRelease(boolean found, AppearanceProvider options, MouseEvent2 e,
			int id, int index, Point32 pos, boolean isSnapMode,
			boolean isSnapDrag) {

		// canSelect is computed before any snap update and returned whether or not snap mode
		// applies.
		ConstraintManager csf = ConstraintManager.getInstance();
		boolean canSelect = this.canSelect(csf, options);

		// Only snap mode moves the marker: it stamps the time, unprojects pos through the camera,
		// refreshes, rebuilds geometry, marks dirty and notifies a structure change.
		if(isSnapMode) {
			// 设置该标记的最后修改时间
			this.setLastModified(new Date());

			// 设置该标记的三维坐标
			this.setPosition(ComplexCoordinateHelper.unproject(pos, this.getCamera()), false);

			// 更新几何对象
			this.refreshView();
			this.updateGeometry();

			// 设置实体属性修改标志
			this.setDirty(true);
			this.notifyChange(ChangeType.STRUCTURE_MODIFIED, true);
		}

		return canSelect;
	}

	@Override
	public void setHovered(boolean hov) {
	}

	@Override
	public ArrayList<Point32> getSnapPoints(Point32 point) {
		return null;
	}

	@Override
	public void writeData(BinaryWriter out, Element xmod) {
	}

	@Override
	public String getTypeName() {
		return STRINGS[16];
	}

	@Override
	public String getDisplayName() {
		return getTypeName();
	}

	/**
	 * 绘制标记
	 * @param options 选项生成器
	 * @param rtg 2D绘图类
	 */
	@Override
	public void paint(AppearanceProvider options, Graphics2D rtg) {

		Color selColor = AppearanceProvider.resolveColor(HandleState.SELECTED_VERTEX, "", this.getHoverColor(), null, options);

		// 获得对应的二维标记坐标
		Point32 p = ComplexCoordinateHelper.project(this.getPosition(), this.getCamera());
		double d = options.getScaleFactor(p, null);
		// 计算标记的实际大小
		double mag = ((Double)getProperties().getSettings().get(STRINGS[6]));
		// 标记半径大小
		int width = this.isActive() ? 12 : (int)(d * mag);
		// An active marker is drawn 12 wide; otherwise width is the view scale times the size
		// setting, truncated, so d 0.4 and mag 2.0 give 0, which is raised to 1 to keep the dot
		// visible.
		if(width == 0) {
			width = 1;
		}

		Composite c = (this.isActive()) ? AppearanceFactory.lightAlpha : AppearanceFactory.mediumAlpha;
		boolean isOver = this.isActive();
		IconLoader2.drawPoint(p.x, p.y, p.z, width, options, rtg, this.getHoverColor(), selColor, true, isOver, c);

		// 视图重绘
		super.paint(options, rtg);
	}


	@Override
	public int getTypeCode() {
		return TYPE_CODE;
	}

	@Override
	public boolean isInside(Layer pts) {
		// The test runs in 2D: the 3D position is projected through the camera and that point
		// checked against the layer.
		return pts.contains(ComplexCoordinateHelper.project(this.getPosition(), this.getCamera()));
	}

	@Override
	public Map<PropertyKey,String> getPropertyLabels()
	{
		Map<PropertyKey,String> labels = super.getPropertyLabels();

		// Adds the three centre-axis labels to the map returned by super, overwriting any entries
		// already held under those keys.
		labels.put(CenterKey.CENTER_X, Messages.format(STRINGS[12], new Object[0]));
		labels.put(CenterKey.CENTER_Y, Messages.format(STRINGS[5], new Object[0]));
		labels.put(CenterKey.CENTER_Z, Messages.format(STRINGS[7], new Object[0]));

		return labels;
	}

	@Override
	public Map<PropertyKey,String> getExtraLabels()
	{
		Map<PropertyKey,String> labels = super.getExtraLabels();

		addExtraLabels(labels);

		return labels;
	}

	@Override
	public EditMode[] getEditModes() {
		return EditModes.DEFAULT;
	}

	@Override
	public void updateGeometry()
	{
		if(!tracked)
			return;

		this.setNode(this.getNode());

		// Both transforms are replaced with new objects on each call: the origin stays at zero and
		// the end is translated to the current position.
		this.originTransform = new Transform();
		this.endTransform = new Transform();

		originTransform.setTranslation(new Vector3d(0.0, 0.0, 0.0));
		endTransform.setTranslation(new Vector3d(this.getPosition()));
	}

	@Override
	public boolean supportsEdit() {
		return false;
	}

	@Override
	public void writeTo(@NotNull StreamWriter outputWriter){

		try {
			// Failures are logged with STRINGS[2] and swallowed, so callers get no sign that the
			// write failed.
			ModelWriter.write(this.getPosition(), null, outputWriter.getStream());
		}
		catch(Exception ex)
		{
			Log.logger.error(Messages.format(STRINGS[2], new Object[0]));
		}

	}

	@Override
	public boolean readFrom(DataInputStream in, String itemName, String comment)
	{
		// Returns true only when the position was read and applied; any exception is logged with
		// STRINGS[14] and yields false.
		try {
			Point33 pos = new Point33();

			ModelWriter.read(in, itemName, null, pos);

			this.setPosition((ComplexCoordinate)pos, false);
			this.setDirty(true);
			return true;
		}
		catch(Exception ex)
		{
			Log.logger.error(Messages.format(STRINGS[14], new Object[0]));
		}

		return false;
	}

	static {
		// Fills the 19-entry STRINGS table at class load in two passes with different keys; each
		// chunk's length is the character after the previous chunk, and each character is XORed
		// with the key combined with a mask cycling every seven positions.
		String[] temp = new String[19];
		int count = 0;

		String source = "";
		int sourceLength = source.length();
		char chunkSize = '\n';
		int pos = -1;
		int key = 54;
		boolean lastPart = false;

		while (true) {
			pos++;
			char[] base = source.substring(pos, pos + chunkSize).toCharArray();

			int i = 0;
			do {
				int mask;
				switch (i % 7) {
				case 0: mask = 39; break;
				case 1: mask = 121; break;
				case 2: mask = 121; break;
				case 3: mask = 17; break;
				case 4: mask = 71; break;
				case 5: mask = 2; break;
				default: mask = 11; break;
				}
				base[i] = (char)(base[i] ^ (key ^ mask));
				i++;
			} while (i < base.length);

			String yrt = new String(base);
			yrt = yrt.intern();
			temp[count++] = yrt;

			if ((pos += chunkSize) < sourceLength) {
				chunkSize = source.charAt(pos);
				continue;
			}

			if (lastPart)
				break;

			// 第二段数据使用另一个密钥
			source = "";
			sourceLength = source.length();
			chunkSize = '\n';
			pos = -1;
			key = 107;
			lastPart = true;
		}

		STRINGS = temp;
		DISPLAY_NAME = STRINGS[0];
	}
}
