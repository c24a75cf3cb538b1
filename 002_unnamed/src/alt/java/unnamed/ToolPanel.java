/*
 * Provides a point-editor panel for choosing a 3D direction, stored under ValueKey.DIR3, in one of
 * three ways. The user can click two scene points, give a vector through a VectorCommand, or
 * invert the current direction. Toolbar buttons start each mode. startSelection or startAlternate
 * first resets any earlier interaction, then registers a command and a result callback with the
 * shared SelectionManager. Clicks and mouse moves feed the active command and an optional AxisLine
 * preview, and every accepted vector passes through applyDirection. setSelected ends the
 * interaction and clears that shared state.
 */
package unnamed;

import geometry.FloatVector3;
import geometry.Bounded;

import annotations.NonNull;
import annotations.Nullable;

import java.util.List;
import java.util.function.Function;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;

import org.apache.logging.log4j.Logger;

public class ToolPanel extends PointEditorPanel
{
	/**
	 * Each button stays null when its mode is HIDDEN, so updateEnabled checks for null before
	 * using it.
	 */
	private AbstractButton firstButton;
	private AbstractButton secondButton;
	private AbstractButton thirdButton;
	private AbstractButton fourthButton;

	/**
	 * Non-null only while a selection is running. isChangeable reports this, and the mouse
	 * handlers refuse input without it.
	 */
	@Nullable
	protected BaseCommand interaction;

	/**
	 * Passed to SelectionManager.select when point picking starts. setSelected sets it back to
	 * null.
	 */
	protected geometry.Point32 anchor;

	/**
	 * Sets the preview line's colour mode when the first point is clicked.
	 */
	protected CoordinateAxis controller;
	/**
	 * Optional preview line. Every use is guarded against null.
	 */
	protected AxisLine handler;

	private static final String[] STRINGS;

	// Decodes the string table used by this class
	static
	{
		// Builds the 19-entry table in two passes, each with its own data, key and first chunk
		// length. Each chunk is read after skipping one char, which holds the chunk's length for
		// every chunk except the first. Each char is XORed with key ^ mask, where mask cycles
		// through seven values by the char's position in the chunk. The result is interned. The
		// first pass ends when pos reaches the data length. The second pass, flagged by lastPart,
		// ends the loop.
		String[] decoded = new String[19];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = '"';
		int pos = -1;
		int key = 1;
		boolean lastPart = false;
		while (true)
		{
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do
			{
				int mask;
				switch (j % 7)
				{
					case 0:
						mask = 49;
						break;
					case 1:
						mask = 70;
						break;
					case 2:
						mask = 111;
						break;
					case 3:
						mask = 77;
						break;
					case 4:
						mask = 7;
						break;
					case 5:
						mask = 4;
						break;
					default:
						mask = 62;
						break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			}
			while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < dataLength)
			{
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastPart)
			{
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = '\u0019';
			pos = -1;
			key = 71;
			lastPart = true;
		}
		STRINGS = decoded;
	}

	public void setHandler(AxisLine axis)
	{
		handler = axis;
	}

	@Override
	public boolean isChangeable()
	{
		return interaction != null;
	}

	/**
	 * The superclass's boolean argument is true only when m is ENABLED.
	 */
	public ToolPanel(@NonNull Messages title, boolean allowEdit, boolean allowScreenshot, ValueType type, EnableState m, JPanel panel)
	{
		super(title, m == EnableState.ENABLED, type, m, panel);
	}

	@Override
	protected void buildLayout()
	{
		String s = UiStyles.getCurrentKey();

		// Each row gets an equal integer percentage, for example 100 / 3 = 33. dimension must not
		// be zero.
		String row = String.format(STRINGS[1], 100 / dimension);

		StringBuilder sb = new StringBuilder();
		int i = 0;
		// Without a current style key, one extra row is added. With dimension 3, that gives 4 rows
		// instead of 3.
		if (s == null)
		{
			sb.append(row);
			i++;
		}
		while (i < dimension)
		{
			sb.append(row);
			i++;
		}

		layoutSpec = new ChoiceGroupInfo(STRINGS[3], sb.toString(), STRINGS[18]);
		setLayout(layoutSpec.createLayout());
	}

	@Override
	protected void addActionButton()
	{
		super.addActionButton();
		// All four buttons are requested, so none is hidden here.
		addButtons(panel, EnableState.ENABLED, EnableState.ENABLED, EnableState.ENABLED, EnableState.ENABLED);
	}

	@Override
	public void updateEnabled()
	{
		super.updateEnabled();

		// A button is enabled only when the panel state is ENABLED, whatever its own mode was.
		boolean forceEnabled = state == EnableState.ENABLED;

		if (firstButton != null)
		{
			firstButton.setEnabled(forceEnabled);
		}
		if (secondButton != null)
		{
			secondButton.setEnabled(forceEnabled);
		}
		if (thirdButton != null)
		{
			thirdButton.setEnabled(forceEnabled);
		}
		if (fourthButton != null)
		{
			fourthButton.setEnabled(forceEnabled);
		}
	}

	private void addButtons(JPanel parent, EnableState mode1, EnableState mode2, EnableState mode3, EnableState mode4)
	{
		// A null parent puts the buttons on this panel itself.
		if (parent == null)
		{
			parent = this;
		}

		String button_icon_style = STRINGS[16];
		int i = 16;
		boolean b = true;
		if (mode1 != EnableState.HIDDEN)
		{
			List<String> s = ButtonFactory.iconPaths(STRINGS[14], STRINGS[6], STRINGS[4]);

			// Four slots, in order: a ToolPanelAction, then point-pair picking, vector input and
			// inversion. All share the same style, the size argument 16 and the flag true.
			Action defaultAction = new ToolPanelAction(this, "");
			Messages tooltip = new Messages(STRINGS[15]);
			ButtonFactory fi = new ButtonFactory(Messages.DEFAULT, tooltip, s, i, mode1, b, JButton.class);

			firstButton = ((ButtonFactory) fi.withStyle(button_icon_style).withAction(defaultAction)).build();
			parent.add(firstButton);
		}
		if (mode2 != EnableState.HIDDEN)
		{
			List<String> icon_path_obj = ButtonFactory.iconPaths(STRINGS[10]);

			Action defaultAction = ButtonFactory.toAction(this::startSelection);
			Messages tooltip = new Messages(STRINGS[12]);
			ButtonFactory fi = new ButtonFactory(Messages.DEFAULT, tooltip, icon_path_obj, i, mode2, b, JButton.class);

			secondButton = ((ButtonFactory) fi.withStyle(button_icon_style).withAction(defaultAction)).build();
			parent.add(secondButton);
		}

		if (mode3 != EnableState.HIDDEN)
		{
			List<String> icon_path_obj = ButtonFactory.iconPaths(STRINGS[8]);

			Action defaultAction = ButtonFactory.toAction(this::startAlternate);
			Messages tooltip = new Messages(STRINGS[7]);
			ButtonFactory fi = new ButtonFactory(Messages.DEFAULT, tooltip, icon_path_obj, i, mode3, b, JButton.class);

			thirdButton = ((ButtonFactory) fi.withStyle(button_icon_style).withAction(defaultAction)).build();
			parent.add(thirdButton);
		}

		if (mode4 != EnableState.HIDDEN)
		{
			List<String> icon_path_obj = ButtonFactory.iconPaths(STRINGS[2]);

			Action defaultAction = ButtonFactory.toAction(this::invertDirection);
			Messages tooltip = new Messages(STRINGS[13]);
			ButtonFactory fi = new ButtonFactory(Messages.DEFAULT, tooltip, icon_path_obj, i, mode4, b, JButton.class);

			fourthButton = ((ButtonFactory) fi.withStyle(button_icon_style).withAction(defaultAction)).build();
			parent.add(fourthButton);
		}
	}

	protected void reset(boolean removeSource)
	{
		String s = UiStyles.getCurrentKey();

		SelectionManager sr = SelectionManager.getInstance();

		// An active interaction is cancelled, passing removeSource on, before its selection ends.
		// When a style key exists, the method stops there.
		if (interaction != null)
		{
			cancelEdit(removeSource);
			sr.endSelection(true);
			if (s != null)
			{
				return;
			}
		}
		// Otherwise any selection still open in the manager is also ended, even one this panel did
		// not start.
		boolean hasExistingSelection = sr.getActiveSelection() != null;
		if (hasExistingSelection)
		{
			sr.endSelection(true);
		}
	}

	@Override
	public void startSelection()
	{
		// Reset comes first, so a previous command or selection cannot receive the new picks.
		reset(false);

		super.startSelection();

		// Pick 2 points, input a direction for the line passing through them
		interaction = new PointPairCommand();

		// A Vector3 result sets the direction, and with a style key the method reports SUCCESS and
		// stops the selection. Any value that reaches the logging step is reported by its simple
		// class name, or by STRINGS[9] for null. It then returns FAILED and the selection is
		// cleared.
		Function<Object, SelectionResult> obj = val ->
		{
			String s = UiStyles.getCurrentKey();

			SelectionResult res;
			if (val instanceof geometry.Vector3)
			{
				applyDirection((geometry.Vector3) val);
				res = SelectionResult.SUCCESS;
				if (s != null)
				{
					// Stop selection
					this.clearSelection();
					return res;
				}
			}

			Logger l = Log.LOGGER;
			String name = val == null ? STRINGS[9] : val.getClass().getSimpleName();

			l.error(STRINGS[0] + name);
			res = SelectionResult.FAILED;

			this.clearSelection();

			return res;
		};

		SelectionManager.getInstance().select(interaction, anchor, obj);
	}

	@Override
	protected synchronized void setSelected(boolean autoRemoveAfterAnnotation)
	{
		super.setSelected(autoRemoveAfterAnnotation);
		anchor = null;
		SelectionManager.getInstance().endSelection(autoRemoveAfterAnnotation);
		interaction = null;

		if (handler != null)
		{
			handler.clear();
		}
	}

	protected void invertDirection()
	{
		// Flips the stored direction, for example (0, 0, 1) becomes (0, 0, -1), and saves it under
		// DIR3.
		geometry.Point32 negated = new geometry.Point32(vector);
		negated.negate();
		setValue(ValueKey.DIR3, negated, true);
	}

	protected void applyDirection(geometry.Vector3 vector)
	{
		// Ignore 0 length vectors as the direction is undetermined
		if (vector.lengthSquared() == 0.0)
		{
			return;
		}

		// The caller's vector is wrapped in a new Vector3 before it is converted and normalized,
		// so every stored direction has unit length.
		geometry.Vector3 av = new geometry.Vector3(vector);
		CoordinateConverter.convert(av);

		// Normalize vector
		av.normalize();
		setValue(ValueKey.DIR3, av, true);
	}

	@Override
	protected synchronized boolean onMouseClick(@Nullable SceneNode annotatorNode)
	{
		String s = UiStyles.getCurrentKey();

		// Without an interaction, the error is logged. The click is rejected only when a style key
		// exists.
		if (interaction == null)
		{
			Log.LOGGER.error(STRINGS[5]);
			if (s != null)
			{
				return false;
			}
		}

		if (annotatorNode == null || annotatorNode.getView() == null)
		{
			return false;
		}

		geometry.Point32 noonTime = annotatorNode.getView().getPosition();

		// The picked position is sent to the command as a click input. A complete command ends the
		// selection.
		PickResult2 pickInput = new PickResult2(noonTime, EventType5.MOUSE_CLICK);
		interaction.addInput(pickInput);

		if (interaction.isComplete())
		{
			// End interaction by unsetting selecting
			clearSelection();
			if (s != null)
			{
				return true;
			}
		}

		// The first click starts the preview line at the picked point. handleMouse then moves its
		// end.
		if (interaction.getInputCount() == 1 && handler != null)
		{
			handler.setColorMode(controller);
			handler.setStart(noonTime);
		}

		return true;
	}

	@Override
	protected boolean handleMouse(@Nullable SceneNode annotatorNode)
	{
		if (interaction == null)
		{
			Log.LOGGER.error(STRINGS[17]);
			return false;
		}

		// After first selection, link all mouse events to moving the second selection point
		if (interaction.getInputCount() == 1)
		{
			if (annotatorNode == null || annotatorNode.getView() == null)
			{
				return false;
			}

			PointPairCommand kilnInteraction = (PointPairCommand) interaction;

			geometry.Point32 point1 = kilnInteraction.getPoint(0);
			geometry.Point32 point2 = annotatorNode.getView().getPosition();

			if (handler != null)
			{
				handler.setEnd(point2);
			}

			geometry.Vector3 ab = VectorMath.difference((Bounded) point1, (Bounded) point2);
			applyDirection(ab);

			// Wait for next click to confirm selection
			return true;
		}

		// With no input yet or two inputs, the event is left to other handlers.
		return false;
	}

	protected void startAlternate()
	{
		reset(false);

		// No anchor is passed here, unlike point picking.
		interaction = new VectorCommand();

		// A FloatVector3 result is wrapped as a Vector3 and applied. With a style key, the method
		// returns SUCCESS and ends the selection. Values reaching the logging step are reported by
		// class name, and the method returns FAILED.
		Function<Object, SelectionResult> setValueMethod = val ->
		{
			String s = UiStyles.getCurrentKey();

			SelectionResult res;
			if (val instanceof FloatVector3)
			{
				FloatVector3 flavour = (FloatVector3) val;

				// No need to do transformations on the vector; applyDirection already handles that
				geometry.Vector3 xz = new geometry.Vector3(flavour);
				applyDirection(xz);
				res = SelectionResult.SUCCESS;
				if (s != null)
				{
					// End interaction by unsetting selecting
					this.clearSelection();
					return res;
				}
			}

			Logger l = Log.LOGGER;
			String clsName = val.getClass().getSimpleName();

			l.error(STRINGS[11] + clsName);
			res = SelectionResult.FAILED;

			this.clearSelection();
			return res;
		};

		SelectionManager.getInstance().select(interaction, null, setValueMethod);
	}

	public CoordinateAxis getController()
	{
		return controller;
	}

	public void setController(CoordinateAxis controller)
	{
		this.controller = controller;
	}
}
