/*
 * Builds an always-on-top window that controls one content node and its children. It has an
 * identity section with a name label, a button that applies an identity transform, and a reset
 * button. It adds one slider for each enabled, visible parameter channel from the target's extras,
 * plus a time slider when the target has a schedule. Slider listeners report values back through
 * setParamValue. reset centres every slider, then calls updateCamera, which composes a matrix and
 * pushes it through applyToNodes to all descendant nodes.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import geometry.DoubleMatrix4;
import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.Matrix2;
import net.miginfocom.swing.MigLayout;

public class ControlPanelFrame
extends JFrame
{
	private JPanel rootPanel;
	private JPanel mainPanel;
	private JPanel identityPanel;
	private JPanel sliderPanel;
	private JPanel timePanel;

	Session sceneView;
	RouteWriter target;

	DoubleVector3 focusPoint =
			new DoubleVector3();
	double paramValueA = 0f;
	double paramValueB = 0f;
	double paramValueC = 0f;
	DoubleVector3 cameraEye =
			VectorMath.defaultVector();
	double rotation = 0;
	double paramValueD = 0f;
	double paramValueE = 0f;
	double paramValueF = 0f;

	private JSlider paramSliderA;
	private JSlider paramSliderB;
	private JSlider paramSliderC;
	private JSlider paramSliderD;
	private JSlider paramSliderE;
	private JSlider paramSliderF;
	private JSlider timeSlider;

	public ControlPanelFrame(MainFrame parentFrame, RouteWriter content)
	{
		// A null content returns before any panel is built, leaving every slider and panel field
		// null.
		if (content == null) return;

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setBounds(100, 100, 700, 300);
		setPreferredSize(new Dimension(700, 700));

		rootPanel = new JPanel();
		rootPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(rootPanel);
		rootPanel.setLayout(new MigLayout("", ControlPanelFrame.strings[20], ControlPanelFrame.strings[8]));

		setAlwaysOnTop(true);

		this.sceneView = parentFrame.getSession();

		this.target = content;

		Document2 doc = target.getContent();
		if (doc == null) return;
		if (target == null) return;

		mainPanel = new JPanel();
		mainPanel.setLayout(new MigLayout("", ControlPanelFrame.strings[27], ControlPanelFrame.strings[29]));
		rootPanel.add(mainPanel, ControlPanelFrame.strings[7]);

		identityPanel = new JPanel();
		identityPanel.setLayout(new MigLayout("",
				ControlPanelFrame.strings[27], ControlPanelFrame.strings[12]));
		identityPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), ControlPanelFrame.strings[16], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		mainPanel.add(identityPanel, ControlPanelFrame.strings[7]);
		JLabel lblItemName = new JLabel(ControlPanelFrame.strings[2]);
		identityPanel.add(lblItemName, ControlPanelFrame.strings[24]);
		String itemName = doc.getDisplayName();

		JLabel lblName = new JLabel(itemName);
		identityPanel.add(lblName, ControlPanelFrame.strings[0]);
		JButton btnSetIdentity = new JButton(ControlPanelFrame.strings[23]);
		// Applies an identity matrix to the document using the document's own property bag, then
		// dispatches the document through MainFrame.
		btnSetIdentity.addActionListener(arg0 -> {
			DoubleMatrix4 mat = new DoubleMatrix4();
			mat.setIdentity();
			doc.applyTransform(mat,
					doc.getPropertyBag(), true, true, true);
			MainFrame.dispatchEntry(doc);
		});

		identityPanel.add(btnSetIdentity, ControlPanelFrame.strings[13]);
		JButton btnReset = new JButton(ControlPanelFrame.strings[21]);
		btnReset.addActionListener(arg0 -> reset());

		identityPanel.add(btnReset, ControlPanelFrame.strings[26]);

		sliderPanel = new JPanel();
		sliderPanel.setLayout(new MigLayout("", ControlPanelFrame.strings[27], ControlPanelFrame.strings[12]));
		sliderPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), ControlPanelFrame.strings[10], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		mainPanel.add(sliderPanel, ControlPanelFrame.strings[22]);

		ParamRecord firstChannel = this.target.getExtras().rotateX;
		ParamRecord secondChannel = this.target.getExtras().rotateY;
		ParamRecord thirdChannel = this.target.getExtras().rotateZ;
		ParamRecord fourthChannel = this.target.getExtras().scale;
		ParamRecord fifthChannel = this.target.getExtras().offset;
		ParamRecord sixthChannel = this.target.getExtras().zoom;

		// One counter is shared by all six calls and is concatenated into each label's and
		// slider's constraint text. It only advances when a slider is actually created, so skipped
		// channels leave no gap in the layout rows.
		Counter counter = new Counter(0);
		paramSliderA = createParamSlider(firstChannel, counter);
		paramSliderB = createParamSlider(secondChannel, counter);
		paramSliderC = createParamSlider(thirdChannel, counter);
		paramSliderD = createParamSlider(fourthChannel, counter);
		paramSliderE = createParamSlider(fifthChannel, counter);
		paramSliderF = createParamSlider(sixthChannel, counter);

		// Create timePanel
		timePanel = new JPanel();
		timePanel.setLayout(new MigLayout("", ControlPanelFrame.strings[27], ControlPanelFrame.strings[12]));
		timePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), ControlPanelFrame.strings[11], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		mainPanel.add(timePanel, ControlPanelFrame.strings[19]);

		// Create time slider
		if(this.target.getSchedule() != null)
		{
			this.target.setParentStateMap(this.target.getStateMap());
			timeSlider = createTimeSlider();
		}

		// The state map is refreshed and the schedule reset before reset() pushes the first
		// transform, so updateCamera reads the refreshed map.
		this.target.refreshStateMap();
		if(this.target.getSchedule() != null)
			this.target.resetSchedule();

		reset();
	}

	@Deprecated
	private void reset()
	{
		// Clears the focus point and rotation, which are the translation and rotation inputs that
		// updateCamera composes.
		focusPoint.set(0f, 0f, 0f);
		rotation = 0f;

		// Each slider goes to the integer midpoint of its range, for example min -180 and max 180
		// give 0, and min 0 and max 5 give 2. A null field means the channel was disabled or
		// hidden.
		if (paramSliderA != null)
			paramSliderA.setValue(
						(paramSliderA.getMaximum() + paramSliderA.getMinimum()) / 2
			);

		if (paramSliderB != null)
			paramSliderB.setValue(
					(paramSliderB.getMaximum() + paramSliderB.getMinimum()) / 2
			);

		if (paramSliderC != null)
			paramSliderC.setValue(
					(paramSliderC.getMaximum() + paramSliderC.getMinimum()) / 2
			);

		if (paramSliderD != null)
			paramSliderD.setValue(
					(paramSliderD.getMaximum() + paramSliderD.getMinimum()) / 2
			);

		if (paramSliderE != null)
			paramSliderE.setValue(
					(paramSliderE.getMaximum() + paramSliderE.getMinimum()) / 2
			);

		if (paramSliderF != null)
			paramSliderF.setValue(
					(paramSliderF.getMaximum() + paramSliderF.getMinimum()) / 2
			);

		if (timeSlider != null)
			timeSlider.setValue(0);

		// Both flags are true, so the transform uses the target's state map and global mode.
		updateCamera(true, true);
	}

	/* Builds time slider */
	private JSlider createTimeSlider() {

		JLabel sliderLabel = new JLabel(ControlPanelFrame.strings[31]);
		timePanel.add(sliderLabel, ControlPanelFrame.strings[1]);
		// Both values are epoch milliseconds. Their difference is divided by 1000 to get the
		// slider's range in whole seconds, and the start value is handed unchanged to the change
		// listener.
		long startTimeSec = this.target.getStartCalendar().getTimeInMillis();
		long endTimeSec = this.target.getEndCalendar().getTimeInMillis();
		long secondDifference = (endTimeSec - startTimeSec) / 1000;

		// With start and end 3,600,000 ms apart, the slider spans 0 to 3600 and major ticks fall
		// every 360. The casts to int truncate the long values.
		JSlider timeSlider = new JSlider(JSlider.HORIZONTAL, 0, (int)secondDifference, 0);
		timeSlider.addChangeListener(new SliderChangeListener(this, startTimeSec));

		// Set visual options
		timeSlider.setMajorTickSpacing((int)secondDifference / 10);
		timeSlider.setPaintTicks(true);
		timeSlider.setPaintLabels(true);
		timePanel.add(timeSlider, ControlPanelFrame.strings[32]);

		return timeSlider;
	}

	/* Builds parameter slider */
	@Deprecated
	private JSlider createParamSlider(ParamRecord prm, Counter count) {

		String[] launchArgs = BookingFrame.getArguments();
		JSlider paramSlider = null;
		// Create at parameter panel
		if (prm.enabled && prm.visible) {
			JLabel sliderLabel = new JLabel(prm.label);
			sliderPanel.add(sliderLabel, ControlPanelFrame.strings[14] +
					count.getValue() + ControlPanelFrame.strings[15]);

			// Create slider
			int def = (int) (prm.min + prm.max) / 2;
			paramSlider = new JSlider(JSlider.HORIZONTAL, (int) prm.min, (int) prm.max, def);
			// Store the default value of the matching parameter
			storeDefault: {
				if (prm.label.equals(ControlPanelFrame.strings[30])) {
					paramValueA = def;
					if (launchArgs == null) break storeDefault;
				}

				if (prm.label.equals(ControlPanelFrame.strings[5])) {
					paramValueB = def;
					if (launchArgs == null) break storeDefault;
				}

				if (prm.label.equals(ControlPanelFrame.strings[3])) {
					paramValueC = def;
					if (launchArgs == null) break storeDefault;
				}

				if (prm.label.equals(ControlPanelFrame.strings[17])) {
					paramValueD = def;
					if (launchArgs == null) break storeDefault;
				}

				if (prm.label.equals(ControlPanelFrame.strings[9])) {
					paramValueE = def;
					if (launchArgs == null) break storeDefault;
				}

				if (prm.label.equals(ControlPanelFrame.strings[6])) {
					paramValueF = def;
				}
			}

			// The listener gets this frame, the default and the record, so moved values can return
			// through setParamValue.
			paramSlider.addChangeListener(new ParamChangeListener(this, def, prm));

			// Set visual options
			paramSlider.setMajorTickSpacing((int) prm.tickSpacing);
			paramSlider.setPaintTicks(true);
			paramSlider.setPaintLabels(true);
			sliderPanel.add(paramSlider, ControlPanelFrame.strings[25] +
					count.getValue() + ControlPanelFrame.strings[18]);

			// The counter advances only after both components are added, keeping label and slider
			// on the same row number.
			count.setValue(count.getValue() + 1);
		}
		return paramSlider;
	}

	// the slider of a parameter moved: its value goes where the parameter's default went (createParamSlider)
	void setParamValue(ParamRecord prm, double value) {
		if (prm.label.equals(ControlPanelFrame.strings[30])) paramValueA = value;
		else if (prm.label.equals(ControlPanelFrame.strings[5])) paramValueB = value;
		else if (prm.label.equals(ControlPanelFrame.strings[3])) paramValueC = value;
		else if (prm.label.equals(ControlPanelFrame.strings[17])) paramValueD = value;
		else if (prm.label.equals(ControlPanelFrame.strings[9])) paramValueE = value;
		else if (prm.label.equals(ControlPanelFrame.strings[6])) paramValueF = value;
	}

	@Deprecated
	private void updateCamera(boolean globalMode, boolean updateChildren) {
		ClashContext c = AppContext3.getInstance().getClashContext();

		// Both the focus point and a unit vector pass through the clash context's transform. The
		// absolute values make every scale component non-negative, even when the context flips an
		// axis.
		DoubleVector3 transformedFocusPoint = c.transform(focusPoint, true);
		DoubleVector3 scaleValue = c.transform(new DoubleVector3(1.0, 1.0, 1.0), true);
		scaleValue.x = Math.abs(scaleValue.x);
		scaleValue.y = Math.abs(scaleValue.y);
		scaleValue.z = Math.abs(scaleValue.z);

		Matrix2 identity = new Matrix2();
		identity.setIdentity();
		DoubleMatrix4 mat = Matrices.compose(transformedFocusPoint.x, transformedFocusPoint.y, transformedFocusPoint.z, rotation, cameraEye.x, cameraEye.y, cameraEye.z, identity.m03, identity.m13, identity.m23, scaleValue.x, scaleValue.y, scaleValue.z);
		Document2 doc = target.getContent();
		if (doc == null) return;
		// updateChildren chooses between the target's state map and the document's own property
		// bag. The same bag is then used to resolve the parent matrix passed to applyToNodes.
		PropertyBag sm = updateChildren ? target.getStateMap() : doc.getPropertyBag();
		doc.applyTransform(mat, sm, true, globalMode, true);
		DoubleMatrix4 parentsMat = new DoubleMatrix4(RouteWriter.resolveTransform(sm, doc));

		applyToNodes(target, mat, parentsMat, globalMode);
	}

	@Deprecated
	private void applyToNodes(RouteWriter node, DoubleMatrix4 mat, DoubleMatrix4 parentMat, boolean globalMode) {

		String[] launchArgs = BookingFrame.getArguments();

		ArrayList<RouteWriter> children = node.getChildren();

		// Nodes with no children, or a null child list, end the recursion here.
		if(children != null && children.size() > 0)
		{
			Body b = node.getContent().getBody();

			DoubleMatrix4 tempMat = new DoubleMatrix4();

			for(RouteWriter child : children)
			{
				// Only the first item of each child decides its clash handling.
				Layer3 v = child.getItems().get(0);
				boolean isClash = v.isClash();
				Document2 childContent = child.getContent();

				if (isClash)
				{
					DoublePoint3 cl = childContent.getBody().getCenter();
					// A clashing child whose body centre is more than 0.1 from the parent's body
					// is skipped entirely, with no prompt and no transform, unless launch
					// arguments are present. Otherwise the user is asked, and answering yes clears
					// the clash flag.
					if (b.distanceTo(cl.x, cl.y, cl.z) > 0.1 && launchArgs == null) continue;
					if (v.isClash()) {
						if (JOptionPane.showConfirmDialog(this, ControlPanelFrame.strings[28], ControlPanelFrame.strings[4], JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
							v.setClash(false);
						}
					}
				}

				// tempMat is reused for each child, so it is reset first. It becomes parent × mat
				// × inverse(parent), which expresses the change in the parent's frame.
				tempMat.setIdentity();
				PropertyBag sm = childContent.getPropertyBag();
				DoubleMatrix4 childMat = new DoubleMatrix4(RouteWriter.resolveTransform(sm, childContent));
				tempMat.mul(parentMat);
				tempMat.mul(mat);
				DoubleMatrix4 invMat = new DoubleMatrix4(parentMat);
				invMat.invert();
				if (invMat != null) tempMat.mul(invMat);
				// The recursion receives the conjugated change before the child's own matrix is
				// multiplied in, so grandchildren get the change without the child's transform.
				// parentMat is passed down unchanged, so every depth uses the same top-level
				// parent matrix.
				applyToNodes(child, tempMat, parentMat, globalMode);
				// Only after the recursive call is the child's resolved matrix appended and the
				// result applied to the child through its own property bag.
				tempMat.mul(childMat);
				childContent.applyChildTransform(tempMat, sm, globalMode, true);
			}
		}
	}

	/**
	 * Holds the texts for labels, borders, dialog messages and MigLayout constraints, looked up by
	 * index throughout the class. The static block below fills its 33 slots once.
	 */
	private static final String[] strings;

	static
	{
		String[] decoded = new String[33];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 14;
		int pos = -1;
		int seed = 78;
		boolean lastSegment = false;

		// Each chunk is preceded by its length and is XOR-ed with the seed and a rotating key
		while (true)
		{
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int key;
				switch (index % 7)
				{
					case 0:
						key = 23;
						break;
					case 1:
						key = 1;
						break;
					case 2:
						key = 57;
						break;
					case 3:
						key = 53;
						break;
					case 4:
						key = 102;
						break;
					case 5:
						key = 119;
						break;
					default:
						key = 100;
						break;
				}
				// Each char is XOR-ed with seed ^ key, where the key comes from the char's
				// position mod 7.
				chars[index] = (char) (chars[index] ^ (seed ^ key));
				index++;
			}
			while (index < chars.length);
			decoded[count++] = new String(chars).intern();

			pos += chunkLength;
			if (pos < dataLength)
			{
				// The char right after a chunk gives the next chunk's length. pos then points at
				// that length char, and the pos++ at the top of the loop steps past it.
				chunkLength = data.charAt(pos);
				continue;
			}
			// After the first data runs out, a second pass with its own seed and chunk length runs
			// exactly once. The lastSegment flag makes the loop stop when that pass also runs out.
			if (lastSegment)
				break;

			data = "";
			dataLength = data.length();
			chunkLength = 12;
			pos = -1;
			seed = 126;
			lastSegment = true;
		}

		strings = decoded;
	}
}
