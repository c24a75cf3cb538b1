/*
 * Shows a value of one to three components (position, displacement, direction, angle or pixel
 * pair) as a row of value editors backed by one Point32, and lets the user pick the value from the
 * 3D scene. The constructor derives the column count from the value type, builds the grid layout
 * and editors, then seeds the point. Every edit goes through setValue, which writes the whole
 * point or one component, fires property observers with the old value and, unless the updating
 * flag is set, sends a copy of the point to each Consumer listener through stateChanged. A pick
 * starts in startSelection, which saves the current vector and registers a pick observer and a
 * click tool. Clicks and hovers then resolve a scene point and write it back; Enter keeps the
 * result and Escape restores the saved vector.
 */
package unnamed;

import geometry.Coordinate;
import geometry.Located;
import geometry.Point32;
import geometry.Transform;

import annotations.Nullable;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.List;
import java.util.Observable;
import java.util.Optional;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Tuple2d;
import org.jogamp.vecmath.Tuple3d;

public class PointEditorPanel extends JPanel
	implements ChangeListener, Component2, KeyHandler, HostListener
{
	private static final long serialVersionUID = 1L;
	/**
	 * Font name comes from the string table; every editor built in addEditors gets this plain
	 * 11-point font.
	 */
	private final Font font = new Font(strings[27], Font.PLAIN, 11);
	protected JPanel panel = null;
	/**
	 * 维数,x,y,z
	 */
	protected final byte dimension;
	/**
	 * 坐标名称和对应单位
	 */
	ValueEditor[] editors = new ValueEditor[3];
	/**
	 * ValueEditor上输入的坐标点值
	 */
	protected final Point32 vector;
	/**
	 * Set only by a top-view click whose target is a Point2d; getPoint prefers it over vector, and
	 * every setValue call resets it to null.
	 */
	protected Point32 overrideVector;
	protected AbstractButton button;
	/**
	 * Non-null exactly while a pick is in progress: the click tool, handleMouseEvent and
	 * hasSavedVector all test it, Escape writes it back and Enter discards it.
	 */
	protected Tuple3d savedVector;

	/**
	 * One Observer instance is kept so that the same reference can be registered in startSelection
	 * and removed again in setSelected.
	 */
	protected final Observer changeObserver = this::onChange;
	/**
	 * Copy-on-write so a listener may add or remove listeners while stateChanged is iterating
	 * without a ConcurrentModificationException.
	 */
	protected final List<Consumer<Point32>> listeners = new CopyOnWriteArrayList<>();
	public boolean interactive = true;
	/**
	 * Starts true so nothing is dispatched before setPointValue first resets it in its finally
	 * block during construction.
	 */
	protected AtomicBoolean updating = new AtomicBoolean(true);
	protected final ObserverRegistry properties = new ObserverRegistry();
	protected ChoiceGroupInfo gridSpec;
	protected EnableState state = EnableState.ENABLED;
	protected final ValueType type;
	protected Messages caption;
	private SelectionEventListener eventSource = null;
	private ToolInput cachedNode = null;
	@Nullable
	private Runnable onShow;
	@Nullable
	private Runnable onHide;


	public PointEditorPanel setPanel(JPanel panel)
	{
		this.panel = panel;
		return this;
	}

	public boolean hasSavedVector()
	{
		return this.savedVector != null;
	}

	public ValueType getType()
	{
		return this.type;
	}

	public ChannelGroup getUnit() {
		return this.type.getUnit();
	}

	public EnableState getState()
	{
		return this.state;
	}

	/**
	 * Always false, so onMouseClick ends the pick after a single click.
	 */
	public boolean isChangeable()
	{
		return false;
	}

	public void setState(EnableState state)
	{
		this.state = state;
	}

	public String getTypeName()
	{
		return strings[5];
	}

	/**
	 * The same state is returned for every property key and value.
	 */
	@Override
	public EnableState getEnableState(PropertyKey as, Object value)
	{
		return this.state;
	}

	/**
	 * vector must exist and dimension must be set before initialize, because buildLayout reads
	 * dimension and setPointValue writes into vector.
	 */
	public PointEditorPanel(Messages title, boolean interactive, ValueType type, EnableState  state, JPanel panel)
	{
		this.interactive = interactive;
		//应该分配内存
		this.vector = new Point32();
		this.state = state;
		this.type = type;
		//计算向量的维数
		byte dimensions;
		
		// Tuple2d is tested before Tuple3d; any type that is neither is treated as one column.
		if (type.isOfType(Tuple2d.class))
		{dimensions = 2;}
		else if (type.isOfType(Tuple3d.class))
			{dimensions = 3;}
		else
		{dimensions = 1;}

		this.dimension = dimensions;
		this.panel = panel;
		this.caption = title;
		this.setTitle(this.caption.toString());
		this.initialize();

	}

	public void initialize()
	{
		this.buildLayout();
		this.setupComponents();
		// Seeds the editors through setPointValue, so listeners get one notification rather than
		// one per component.
		this.setPointValue(new Point32(500480.123, 600879.345, 7000.678));
	}

	protected void buildLayout()
	{

		// Each column gets the integer share 100 / dimension, e.g. 33 for three columns or 50 for
		// two, formatted into the column spec and repeated once per column.
		String rowString = String.format(strings[4], 100 / this.dimension);
		StringBuilder rowFormat = new StringBuilder();

		for (int j = 0; j< this.dimension; j++) {
			rowFormat.append(rowString);
		}

		// The extra column is reserved only when editable, which is also the only case in which
		// addActionButton adds the button.
		if (this.isEditable()) {
			rowFormat.append(strings[28]);
		}
		// 布局参数
		this.gridSpec = new ChoiceGroupInfo(strings[20], rowFormat.toString(), strings[21]);
		
		this.setLayout(gridSpec.createLayout());

	}

	protected ValueEditor createEditor(ValueType type, ChoiceGroupInfo gridSpec, PointComponent component)
	{
		// The caption is built per component, and this panel is handed to the model together with
		// the layout spec.
		ValueEditorModel node = new ValueEditorModel(createCaption(type, component), component, this, gridSpec);
		ValueEditor editor = new ValueEditor(node);
		return editor;
	}

	protected void addEditors(final PointComponent[] components)
	{

		ChoiceGroupInfo partSpec = new ChoiceGroupInfo()
			.withLayout(strings[13])
			.withRows(strings[16])
			.withColumns(strings[14]);

		// Loops over dimension rather than the array length, so a one-column type uses only the
		// first component given.
		for (int index = 0; index< this.dimension; index++)
		{
			this.editors[index] = this.createEditor(this.type, partSpec, components[index]);
			ValueEditor editor = this.editors[index];
			editor.setInteractive(this.interactive);
			editor.setFont2(this.font);
			final JComponent component = editor.getComponent();
			// The cell constraint is built from the column index, placing editor i in column i.
			this.add(component, strings[30] + index + strings[2]);
		}

	}
	/**
	 * Caption text is a fixed lead, then the unit text chosen by the type's ChannelGroup (LENGTH,
	 * ANGLE, NONE, or a fallback), then the property key in lower case.
	 */
	private static Messages createCaption(ValueType type, PropertyKey as)
	{
		//设置单位
		String unit;
		switch (type.getUnit()) {
		case LENGTH:
			unit = strings[24];
			// Literal displacements get an extra suffix appended to the length unit.
			if (type == ValueType.DISPLACEMENT3_LITERAL || type == ValueType.DISPLACEMENT2_LITERAL) {
				unit = unit + strings[18];
			}
			break;
		case ANGLE:
			unit = strings[3];
			break;
		case NONE:
			if (type == ValueType.TUPLE2_INT) {
				unit = strings[1];
			}
			else
			{
				unit = strings[31];
			}
			break;
		default:
			unit = strings[0];
			break;
		}
		//设置标头
		String prefix = "";

		// The five listed 3D displacement and direction types get an extra prefix before the unit.
		if ((type == ValueType.DISPLACEMENT3) || (type == ValueType.DISPLACEMENT3_INVARIANT) ||
				(type == ValueType.DIRECTION3) || (type == ValueType.DIRECTION3_INVARIANT) ||
				(type == ValueType.DISPLACEMENT3_LITERAL)) {
			prefix = strings[19] + unit;
		} else {
			prefix = unit;
		}
		String[] parts = new String[] {strings[23], prefix,  as.toString().toLowerCase()};
		return new Messages(String.join("", parts));
	}

	/**
	 * Any ChannelGroup other than ANGLE, LENGTH or NONE throws IllegalArgumentException. Editors
	 * are added before the button so the button follows the editor cells, and updateEnabled runs
	 * last so it reaches the new components.
	 */
	public void setupComponents()
	{
		PointComponent[] pointComponents = null;
		ChannelGroup unit = this.getUnit();

		if (unit == ChannelGroup.ANGLE) {
			pointComponents = new PointComponent[] {PointComponent.THETA, PointComponent.PHI, PointComponent.PSI};
		} else if (unit == ChannelGroup.LENGTH) {
			pointComponents = new PointComponent[] {PointComponent.X, PointComponent.Y, PointComponent.Z};
		} else if (unit == ChannelGroup.NONE) {
			if (this.getType() == ValueType.TUPLE2_INT) {
				pointComponents = new PointComponent[] {PointComponent.PIXELX, PointComponent.PIXELY};
			}
			else
			{
				pointComponents = new PointComponent[] {PointComponent.DIRX, PointComponent.DIRY, PointComponent.DIRZ};
			}
		}
		else {
			throw new IllegalArgumentException(strings[15] + String.valueOf(unit));
		}

		this.addEditors(pointComponents);
		this.addActionButton();
		this.updateEnabled();
	}

	public void updateEnabled()
	{
		// Anything other than ENABLED, including READ_ONLY, disables the whole panel recursively;
		// the button is handled separately.
		boolean bool = this.state == EnableState.ENABLED;
		UiStyles.setEnabledRecursive(this, bool);
		if (this.button != null) {
			this.button.setEnabled(bool);
		}
	}

	public boolean addListener(Consumer<Point32> listener)
	{
		return this.listeners.add(listener);
	}

	public boolean removeListener(Consumer<Point32> listener)
	{
		return this.listeners.remove(listener);
	}

	@Override
	public void stateChanged(ChangeEvent caught) {
		// Changes made while updating is true are dropped; otherwise every listener receives the
		// same snapshot from getPoint.
		if (!this.updating.get()) {
			Point32 pos = this.getPoint();

			for (Consumer<Point32> listener : this.listeners) {
				listener.accept(pos);
			}
		}

	}

	public boolean isEditable()
	{
		// Editable only when not READ_ONLY and the text renderer supports editing this value type.
		if (this.state == EnableState.READ_ONLY) {
			return false;
		}
		else if (!TextRenderer.supportsEditing(this.type)) {
			return false;
		}
		else
		{
			return true;
		}

	}
	protected void addActionButton()
	{
		if (!this.isEditable())
		{return;}

		String title = strings[32];
		String rolloverIcon = strings[8];
		String icon = strings[22];
		String selectedIcon = strings[17];
		List icons = ButtonFactory.createOptions(rolloverIcon, icon, selectedIcon);
		// The button's action starts a scene pick through startSelection.
		Action action = ButtonFactory.createAction(this::startSelection);
		this.button = ButtonFactory.createButton(icons, title, new Messages(strings[29]), 16, action);
		this.add(this.button);
	}
	//保存当前坐标,绑定change监听器

	public void startSelection()
	{
		// onShow runs before the pick state is set up.
		if (this.onShow != null) {
			this.onShow.run();
		}

		// The copy both allows Escape to restore the old value and marks the pick as active for
		// hasSavedVector.
		this.savedVector = (Tuple3d)this.vector.clone();
		JLabel label = new JLabel(this.caption.toString());
		Color selectColor = Color.ORANGE;
		Border select = BorderFactory.createLineBorder(selectColor, 1);

		//对窗口添加边框
		this.setBorder(new EtchedTitleBorder(label, this, select));
		// If a current controller exists, the panel is attached to it; setSelected later removes
		// it as a host listener.
		Optional.ofNullable(AppContext3.current()).ifPresent(controller ->
				controller.attach(this));
		// 将当前窗口添加到事件监听器中
		SelectionManager pq1 = SelectionManager.getInstance();
		// Every mouse pick event now reaches onChange, which passes PickResult2 events on to
		// handleEvent.
		pq1.addPickObserver(EventType5.MOUSE_ANY, this.changeObserver);
		this.cachedNode = pq1.getSelectedItem();
		this.registerRedraw();
	}

	/**
	 * Only when a campaign is active, a click tool is installed whose check callback does nothing
	 * while no pick is running. Otherwise, if the command collected no items, its pick result is
	 * applied as a click, and the campaign is set back on the event thread after the current event
	 * finishes.
	 */
	public void registerRedraw()
	{
		SelectionManager pq1 = SelectionManager.getInstance();
		Campaign qe1 = pq1.getCampaign();
		if (qe1 != null) {
			MouseClickCommand kz = new MouseClickCommand();
			pq1.activateTool(kz, null, e ->
			{
				if (!this.hasSavedVector()) {
					return ToolCheckResult.SUCCESS;
				} else {
					if (!CollectionUtils.hasElements((Collection) kz.getItems())) {
						PickResult2 kr = kz.getResult();
						if (kr != null) {
							this.handleClick(kr);
						}
					}

					SwingUtilities.invokeLater(() -> {
						pq1.setCampaign(qe1);
					});
					return ToolCheckResult.SUCCESS;
				}
			});
		}
	}

	protected void clearSelection()
	{
		this.setSelected(false);
	}

	/**
	 * Ends a pick whatever the flag says: runs onHide, removes the border, and unregisters the
	 * pick observer and host listener. savedVector is left for the callers to clear.
	 */
	protected void setSelected(boolean status)
	{
		if (this.onHide != null) {
			this.onHide.run();
		}

		this.setBorder(null);

		SelectionManager.getInstance().removePickObserver(EventType5.MOUSE_ANY, this.changeObserver);
		Optional.ofNullable(AppContext3.current()).ifPresent(controller -> {
			controller.removeHostListener(this);
		});
	}



	// the model behind the views changed: the panel is drawn again
	@Override
	public void onChange(ChangeEvent5 event)
	{
		repaint();
	}

	/**
	 * Only PickResult2 events are acted on; every other event is ignored.
	 */
	protected void onChange(Observable object, Object event)
	{
		if (event instanceof PickResult2) {
			PickResult2 kr = (PickResult2)event;
			this.handleEvent(kr);
		}

	}

	protected boolean handleEvent(PickResult2 caught)
	{
		// Clicks and hovers are dispatched separately; a null result or any other mode returns
		// false.
		if (caught == null) {
			return false;
		} else if (caught.mode == InputType.MOUSE_CLICK) {
			return this.handleClick(caught);
		} else if (caught.mode == InputType.MOUSE_HOVER) {
			return this.handleHover(caught);
		} else
		{return false;}

	}

	@Nullable
	public Point32 pickPoint(PickResult2 caught)
	{

		// Only a pixel-select pick on a TUPLE2_INT panel with a Coordinate target yields a point,
		// with z fixed at 0.
		if (!this.isPixelSelect(caught)) {
			return null;
		}

		Object raw = caught.getTarget();
		if (raw instanceof Coordinate) {
			Coordinate pixel = (Coordinate)raw;
			return new Point32(pixel.getXValue(), pixel.getYValue(), 0.0);
		}

		return null;
	}

	public boolean applyPick(PickResult2 caught)
	{

		// Returns true for any pixel-select pick, even when the target is not a Coordinate and
		// nothing is written.
		if (!this.isPixelSelect(caught)) {
			return false;
		}

		Object raw = caught.getTarget();
		if (raw instanceof Coordinate) {
			Coordinate pixel = (Coordinate)raw;
			Point32 pos = new Point32(pixel.getXValue(), pixel.getYValue(), 0.0D);
			this.setValue(PointComponent.POINT3, pos, true);
		}

		return true;
	}

	protected final boolean handleHover(@Nullable PickResult2 caught)
	{
		// A hover wraps the pick in a SceneNode3 and writes the resolved point at once, so the
		// editors follow the cursor.
		SceneNode3 node = new SceneNode3().setView(caught);
		return this.handleMouse(node);
	}

	protected boolean handleMouse(@Nullable SceneNode3 shell)
	{
		if (shell == null) {
			return false;
		} else {
			// The result of setValue is returned, so an unresolvable or rejected point reports
			// false.
			Point32 point = this.resolvePoint(shell);
			if (point == null) {
				return false;
			} else {
				// 在当前窗口中进行数据修改
				return this.setValue(PointComponent.POINT3, point, true);
			}
		}
	}

	protected final boolean handleClick(PickResult2 caught)
	{
		SceneNode3 shell = (new SceneNode3()).setView(caught);
		return this.onMouseClick(shell);
	}

	/**
	 * Writes the point, ends the pick, and fires POINT_PICKED. In top view a Point2d target is
	 * pinned into overrideVector; this must come after handleMouse because setValue resets
	 * overrideVector, and stateChanged then sends the pinned point to listeners.
	 */
	protected boolean onMouseClick(SceneNode3 shell)
	{
		if (shell == null) {
			return false;
		} else {
			this.handleMouse(shell);
			PickResult2 result = shell.getView();
			if (!this.isChangeable()) {
				this.clearSelection();
			}

			this.setProperty(Component2.POINT_PICKED, true);
			if (shell.isTopView(Context3D.TOP_VIEW)) {
				Object originX = result.getTarget();
				if (originX instanceof Point2d) {
					Point2d snap = (Point2d)originX;
					this.overrideVector = new PinnedPoint(new Point32(snap.getX(), snap.getY(), 0.0));
				}

				this.stateChanged(null);
			}

			// The click is also passed on to the selection manager as a click pick.
			SelectionManager.getInstance().setPick(null, result, EventType5.MOUSE_CLICK);
			return true;
		}
	}
	/**
	 * 解析光标点
	 */
	@Nullable
	private Point32 resolvePoint(SceneNode3 shell) {

		// A pixel pick is tried first. Otherwise the group's anchor position is projected, or the
		// raw target is taken when there is no group; a null result gives null, and anything else
		// goes through snapPoint.
		PickResult2 raw = shell.getView();
		Point32 point = this.pickPoint(raw);
		if (point == null) {
			GroupElement context = shell.group;
			Point32 transform;
			if (context != null) {
				Point32 pos1 = context.getAnchor().getPosition();
				transform = context.getProjection().project(pos1, false);
			} else {
				transform = raw.getTarget();
			}

			if (transform == null) {
				return null;
			}

			point = this.snapPoint(transform);
		}

		return point;
	}

	public boolean isPixelSelect(PickResult2 kr)
	{
		// Always false unless the type is TUPLE2_INT.
		return this.type == ValueType.TUPLE2_INT ?
				kr.getContext() == HitKind.PIXEL_SELECT : false;
	}

	public Point32 snapPoint(Point32 pos)
	{
		// Only types outside the isPointType list go through the viewer transform before
		// conversion.
		if (!this.isPointType()) {
			pos = this.transformPoint(pos);
		} else {
			CoordinateConverter.convert(pos);
		}

		return pos;
	}

	public boolean isPointType()
	{
		switch(this.type) {
			case POSITION3_INVARIANT:
			case DISPLACEMENT3_INVARIANT:
			case DIRECTION3_INVARIANT:
			case ANGLE3_INVARIANT:
			case TUPLE2_LITERAL:
			case TUPLE2_INT:
				return true;
			default:
				return false;
		}
	}
	/**
	 * @param pos 坐标点
	 * @return 经过变换矩阵的坐标点
	 */
	private Point32 transformPoint(Point32 pos)
	{
		// The point is transformed in place, and only when the viewer has a transform.
		Transform tf = SelectionManager.getInstance().getViewer().getTransform();
		if (tf != null) {
			tf.transform(pos);
		}

		return CoordinateConverter.convert(pos);
	}

	@Override
	public boolean handleKey(KeyEvent caught)
	{
		switch(caught.getKeyCode()) {
			case KeyEvent.VK_ENTER:
				// savedVector is cleared before the pick ends, so the picked value stays and
				// Escape has nothing left to restore.
				this.savedVector = null;
				this.clearSelection();
				return true;
			case KeyEvent.VK_ESCAPE:
				this.cancelEdit(true);
				return true;
			default:
				return false;
		}
	}

	public boolean handleMouseEvent(MouseEvent2 event)
	{
		// Consumed events are skipped. During a pick a release is swallowed and a click is applied
		// and then consumed, so other handlers never see them.
		if (event.isConsumed()) {
			return false;
		} else if (event.kind == MouseEventKind.MOUSE_RELEASED && this.hasSavedVector()) {
			return event.consume();
		} else if (event.kind == MouseEventKind.MOUSE_CLICKED && this.hasSavedVector()) {
			this.onMouseClick(event.sceneNode);
			return event.consume();
		} else
		{return false;}

	}

	/**
	 * Restores the saved value, ends the pick and refreshes the scene view.
	 */
	protected void cancelEdit(boolean dispatch)
	{
		this.clearPoint();
		this.setSelected(dispatch);

		SelectionManager.getInstance().refreshView(true);
	}

	protected void clearPoint()
	{
		// Writing the saved vector back notifies listeners with the restored value before the
		// saved copy is dropped.
		this.setValue(PointComponent.POINT3, this.savedVector, true);
		this.savedVector = null;
	}

	public void setTitle(String title)
	{
		// An empty title removes the border; revalidate lets the layout take the changed border
		// insets into account.
		if (CollectionUtils.isEmptyText(title)) {
			this.setBorder(null);
		} else {
			this.setBorder(BorderFactory.createTitledBorder(null, title, TitledBorder.LEADING, TitledBorder.TOP, null, null));
		}

		this.revalidate();
	}

	@Override
	public Object getValue(PropertyKey as)
	{
		// Whole-point keys return a copy of vector; component keys read x, y or z and wrap the
		// value through LevelRegistry; an unknown key logs a warning and yields a scalar 0.
		PointComponent component = as.as(PointComponent.class);
		double value;
		switch(component) {
			case POINT3:
			case ANGLE3:
			case DIR3:
				return this.vector.clone();
			case X:
			case THETA:
			case DIRX:
			case PIXELX:
				value = this.vector.x;
				return LevelRegistry.toMeasure(component, value);
			case Y:
			case PHI:
			case DIRY:
			case PIXELY:
				value = this.vector.y;
				return LevelRegistry.toMeasure(component, value);
			case Z:
			case PSI:
			case DIRZ:
				value = this.vector.z;
				return LevelRegistry.toMeasure(component, value);
			default:
				Log.logger.warn(strings[26] + as);
				return new Measure<>(MeasureKind.SCALAR, 0);
		}
	}

	@Override
	public boolean setValue(PropertyKey as, Object value, boolean dispatch)
	{
		PointComponent component = as.as(PointComponent.class);
		if (component == null) {
			Log.logger.error(strings[7] + this.getClass().getSimpleName() + strings[9] + String.valueOf(as) + "");
			return false;
		}
		else
		{
			// Every accepted key clears the pinned top-view point first, so any edit returns
			// getPoint to the live vector.
			this.overrideVector = null;
			switch(component) {
				case POINT3:
				case ANGLE3:
				case DIR3:
					if (value instanceof Located) {
						Located oldValue = (Located)this.getValue(as);
						Located newValue = (Located)value;
						// setPointValue notifies listeners itself in its finally block, and
						// property observers then receive the old whole-point copy.
						this.updating.set(true);
						//根据坐标点渲染页面
						this.setPointValue(newValue);
						this.updating.set(false);
						//设置属性
						this.setProperty(as, oldValue);
					} else {
						Log.logger.warn(MessageFormat.format(strings[10], as.getClass().getSimpleName()));
					}
					break;
				case X:
				case Y:
				case Z:
				case DIRX:
				case DIRY:
				case DIRZ:
				case THETA:
				case PHI:
				case PSI:
					// A NaN result means the input was rejected, so the vector stays unchanged.
					double doubleVal = this.toDouble(value, as);
					if (Double.isNaN(doubleVal)) {
						return false;
					}

					Measure oldVal = (Measure)this.getValue(as);
					// X, DIRX, THETA and PIXELX all map to x; the Y group maps to y; everything
					// else maps to z.
					if (as == PointComponent.X || as == PointComponent.DIRX || as == PointComponent.THETA || as == PointComponent.PIXELX) {
						this.vector.setX(doubleVal);
					} else if (as == PointComponent.Y || as == PointComponent.DIRY || as == PointComponent.PHI || as == PointComponent.PIXELY) {
						this.vector.setY(doubleVal);
					} else {
						this.vector.setZ(doubleVal);
					}

					this.setProperty(as, oldVal);
					// Listeners are notified only outside a batch, so setPointValue's three
					// component writes cause a single notification.
					if (!this.updating.get()) {
						this.stateChanged(null);
					}
					break;
				case PIXELX:
				case PIXELY:
					doubleVal = this.toDouble(value, as);
					if (Double.isNaN(doubleVal)) {
						return false;
					}

					oldVal = (Measure)this.getValue(as);
					if (as == PointComponent.PIXELX) {
						this.vector.setX(doubleVal);
					} else if (as == PointComponent.PIXELY) {
						this.vector.setY(doubleVal);
					} else {
						this.vector.setZ(doubleVal);
					}

					this.setProperty(as, oldVal);
					if (!this.updating.get()) {
						this.stateChanged(null);
					}
					break;
				default:
					Log.logger.warn(MessageFormat.format(strings[11], as));
					return false;
			}

			return true;
		}
	}

	private double toDouble(Object value, PropertyKey as)
	{
		// A Measure compatible with the panel's unit is converted to the base unit, and a plain
		// Number is taken as is, e.g. Integer 5 gives 5.0. Null, incompatible measures and other
		// types log an error and return NaN.
		ChannelGroup unit = this.getUnit();
		if (value == null) {
			Log.logger.error(MessageFormat.format(strings[12], as, unit));
			return Double.NaN;
		}

		if (value instanceof Measure) {
			Measure mq = (Measure)value;
			if (mq.isCompatible(unit)) {
				return mq.valueIn(unit.getBaseUnit()).doubleValue();
			}

			Log.logger.error(MessageFormat.format(strings[25], as, mq.getUnit(), unit));
		}
		else if (value instanceof Number) {
			return ((Number)value).doubleValue();
		}

		Log.logger.error(MessageFormat.format(strings[6], as, value.getClass().getSimpleName(), unit));
		return Double.NaN;
	}

	public synchronized Point32 getPoint()
	{
		// A new object is always returned, so listeners cannot change vector through it.
		return this.overrideVector != null ?
				new PinnedPoint(this.overrideVector) : new Point32(this.vector);
	}

	public void addPropertyObserver(PropertyKey as, Observer observer)
	{
		this.properties.addObserver(as, observer);

	}

	public void removePropertyObserver(PropertyKey as, Observer observer)
	{
		this.properties.removeObserver(as, observer);
	}

	public void setProperty(PropertyKey as, Object value)
	{
		// The value passed on is the old value that callers read before writing.
		this.properties.firePropertyChange(as, value);
	}

	public synchronized void setPointValue(@Nullable Located at)
	{
		try {
			this.updating.set(true);
			// A null input is replaced by the origin.
			if (at == null) {
				at = new Point32(0.0, 0.0, 0.0);
			}
			//获取当前单位
			ChannelGroup unit = this.getUnit();
			// For the NONE unit both the DIR and the PIXEL components are written, so x and y are
			// set twice with the same values. For example (1,2,3) under LENGTH becomes x=1, y=2,
			// z=3 with one notification.
			if (unit == ChannelGroup.LENGTH) {
				this.setValue(PointComponent.X, at.getXValue(), false);
				this.setValue(PointComponent.Y, at.getYValue(), false);
				this.setValue(PointComponent.Z, at.getZValue(), false);
			} else if (unit == ChannelGroup.NONE) {
				this.setValue(PointComponent.DIRX, at.getXValue(), false);
				this.setValue(PointComponent.DIRY, at.getYValue(), false);
				this.setValue(PointComponent.DIRZ, at.getZValue(), false);
				this.setValue(PointComponent.PIXELX, at.getXValue(), false);
				this.setValue(PointComponent.PIXELY, at.getYValue(), false);
			} else {
				this.setValue(PointComponent.THETA, at.getXValue(), false);
				this.setValue(PointComponent.PHI, at.getYValue(), false);
				this.setValue(PointComponent.PSI, at.getZValue(), false);
			}
		} finally {
			// The finally block runs even if a component write throws, so updating never stays
			// true, and listeners are notified exactly once.
			this.updating.set(false);
			this.stateChanged(null);
		}
	}

	@Override
	public Stream<PropertyKey> entries()
	{
		// Lists every PointComponent, whatever the panel's dimension.
		return Stream.of(PointComponent.values());
	}

	public void setOnShow(Runnable callback)
	{
		this.onShow = callback;
	}

	public void setOnHide(Runnable callback)
	{
		this.onHide = callback;
	}

	/**
	 * Text table, indexed throughout the class for the font, layout specs, unit captions, icon
	 * names and log messages, filled once by the static initializer below.
	 */
	private static final String[] strings;

	static  {
		// 解码字符串表
		String[] out = new String[33];
		int count = 0;

		String data = "";
		int length = data.length();
		int partLength = 4;
		int index = -1;
		int key = 66;
		boolean lastBlock = false;
		while (true) {
			index++;
			char[] chars = data.substring(index, index + partLength).toCharArray();
			int k = 0;
			do {
				// Each character in a block is XOR-ed with the pass key and a mask that repeats
				// every seven positions.
				chars[k] ^= key ^ (k%7==0?22:k%7==1?21:k%7==2?41:k%7==3?48:k%7==4?72:k%7==5?53:117);
				k++;
			} while (k < chars.length);
			out[count++] = new String(chars).intern();
			// After each block, the next character gives the next block's length. When the text is
			// used up, one more pass runs with a new key, and then the loop ends.
			if ((index += partLength) < length) {
				partLength = data.charAt(index);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "";
			length = data.length();
			partLength = 3;
			index = -1;
			key = 25;
			lastBlock = true;
		}
		strings = out;
	}
}
