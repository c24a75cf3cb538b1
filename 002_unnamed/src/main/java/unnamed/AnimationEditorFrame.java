/*
 * Builds a floating editor window whose sliders move, rotate and scale the document of one track
 * and pass the same change down through the track's child items. A static block fills the shared
 * label table that every panel, layout constraint and dialog text reads by index. The constructor
 * lays out an info panel, one slider per enabled and visible parameter, and a time slider when the
 * track has a target, then calls resetSliders. resetSliders centres the sliders and calls
 * updateView, which builds a transform, applies it to the track's document and then calls
 * applyToChildren. applyToChildren re-expresses the change in each child's frame and recurses into
 * that child's own children.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import geometry.Matrix4;
import geometry.Point32;
import geometry.Transform;
import geometry.Vector3;

import net.miginfocom.swing.MigLayout;

/**
 * Frame with sliders that move, rotate and scale the document of a track
 * and pass the change on to its children.
 */

//---------------------------------------------------------------------------------------------------------
public class AnimationEditorFrame 
extends JFrame 
{
	static
	{
		// Receives one interned string per decoded segment, and is assigned to labels once the
		// loop ends.
		final String[] content = new String[33];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int partLength = 12;
		int offset = -1;
		int key = 55;
		boolean second = false;
		
		// Each round reads one segment of partLength characters from the current offset. After a
		// segment, the character that follows it gives the length of the next segment. When the
		// data runs out, a second pass starts with its own data, key and first length. The loop
		// ends after the second pass runs out.
		while (true)
		{
			offset++;
			String part = data.substring(offset, offset + partLength);
			char[] buffer = part.toCharArray();
			int index = 0;
			
			// each character is XORed with the key and a seven-step mask
			do
			{
				int mask;
				switch (index % 7)
				{
					case 0:
						mask = 116;
						break;
					case 1:
						mask = 45;
						break;
					case 2:
						mask = 89;
						break;
					case 3:
						mask = 49;
						break;
					case 4:
						mask = 5;
						break;
					case 5:
						mask = 82;
						break;
					default:
						mask = 64;
						break;
				}
				// The key and the mask for this position are combined first, so the mask cycles
				// every seven characters while the key stays fixed for the whole pass.
				buffer[index] = (char) (buffer[index] ^ (key ^ mask));
				index++;
			}
			while (index < buffer.length);
			
			content[count++] = new String(buffer).intern();
			
			// offset moves past the segment and lands on the length character; the offset++ at the
			// top of the loop then skips that character.
			if ((offset += partLength) < dataLength)
			{
				partLength = data.charAt(offset);
				continue;
			}
			
			if (second)
			{
				break;
			}
			
			data = "";
			dataLength = data.length();
			partLength = 30;
			offset = -1;
			key = 60;
			second = true;
		}
		
		labels = content;
	}

	private JPanel 					rootPanel;
	
	private JPanel contentPanel;
	private JPanel infoPanel;
	private JPanel sliderPanel;
	private JPanel timePanel;
	
	Project viewer;
	ChildItem 						track;
	
	Vector3 							origin = new Vector3();

	double valueX = 0;
	double valueY = 0;
	double valueZ = 0;
	
	
	Vector3 center = VectorMath.zero();
	double 							angle = 0;

	double valueRoll = 0;
	double valuePitch = 0;
	double valueScale = 0;
	
	private JSlider 				xSlider;
	
	private JSlider 				ySlider;
	
	private JSlider 				zSlider;
	
	private JSlider 				rollSlider;
	
	private JSlider 				pitchSlider;
	
	private JSlider 				scaleSlider;
	
	private JSlider 				timeSlider;
	
	// Edit values --------------------
	//---------------------------------------------------------------------------------------------------------
	public AnimationEditorFrame(MainWindow2 window, ChildItem track) 
	//---------------------------------------------------------------------------------------------------------
	{
		// A null track leaves the frame with no content pane set up and no sliders.
		if(track == null) {return;}
		
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 700, 300);
		
		
		setPreferredSize(
				new Dimension(
						700, 700));
		
		rootPanel = new JPanel();
		rootPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(rootPanel);
		rootPanel.setLayout(new MigLayout("", labels[4], labels[26]));
		
		setAlwaysOnTop(true);
		
		// retrieve current project
		viewer = window.getController();
		this.track = track;
		
		
		
		
		Document2 document = this.track.getDocument();
		// A track without a document stops here, after the root panel exists but before any
		// sub-panel is added.
		if(document == null) {return;}
		
		// -------------------------------- 
		if (this.track == null) return;
		// -------------------------------- 
		
		
		contentPanel = new JPanel();
		contentPanel.setLayout(new MigLayout("", labels[24], labels[25]));
		rootPanel.add(contentPanel, labels[12]);
		
		
		// Information ----------------
		infoPanel = new JPanel();
		infoPanel.setLayout(new MigLayout("", labels[24], labels[10]));
		infoPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), labels[19], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		contentPanel.add(infoPanel, labels[12]);
		
		
		JLabel lblName = new JLabel(labels[1]);
		infoPanel.add(lblName, labels[32]);
		
		
		JLabel lblMotionTrackName = new JLabel(document.getName());
		infoPanel.add(lblMotionTrackName, labels[8]);
		
		JButton btnReset = new JButton(labels[14]);
		// Reset applies an identity transform with the document's own settings store, then
		// broadcasts the document so other views refresh.
		btnReset.addActionListener(
				event -> 
				{
					Transform t = new Transform();
					t.setIdentity();
					document.applyTransform(
							t, document.getSettingsStore(), true, true, true
							);
					
					MainWindow2.dispatchEvent(document);
				});
		infoPanel.add(btnReset, labels[23]);
		
		JButton btnClear = new JButton(labels[2]);
		// Clear leaves the document's stored transform to updateView, which runs after the sliders
		// are recentred.
		btnClear.addActionListener(
				event -> 
				{
					resetSliders();
				});
		infoPanel.add(btnClear, labels[16]);
		
		


		// add sliders ----------------
		sliderPanel = new JPanel();
		sliderPanel.setLayout(new MigLayout("", labels[24], labels[10]));
		
		sliderPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), labels[11], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		contentPanel.add(sliderPanel, labels[29]);
		
		ParamValue x = this.track.getParams().name;
		ParamValue y = this.track.getParams().enabled;
		ParamValue z = this.track.getParams().visible;

		ParamValue rot_x = this.track.getParams().minimum;
		ParamValue rot_y = this.track.getParams().maximum;
		ParamValue scale = this.track.getParams().tickSpacing;
		
		// A single counter is shared by all six addSlider calls so each shown slider gets its own
		// layout row; hidden parameters do not use up a row.
		ScanProgress v = new ScanProgress(0);
		xSlider = addSlider(x, v);
		ySlider = addSlider(y, v);
		zSlider = addSlider(z, v);
		
		rollSlider = addSlider(rot_x, v);
		pitchSlider = addSlider(rot_y, v);
		scaleSlider = addSlider(scale, v);
		

		// Slider for animation time range
		timePanel = new JPanel();
		timePanel.setLayout(new MigLayout("", labels[24], labels[10]));
		
		timePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), labels[22], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		contentPanel.add(timePanel, labels[5]);
		
		if(this.track.getTarget()!= null) 
		{
			// The track's defaults are applied before the time slider is built, so the slider's
			// range is computed from the track state at that point.
			SettingsStore defaults = this.track.getDefaults();
			
			this.track.applyDefaults(defaults);		
			
			// adds slider
			timeSlider = createTimeSlider();
		}
		
		track.refreshState();
		
		if(this.track.getTarget() != null) { this.track.updateState(); }
		

		// Runs last, so the first transform is pushed only after every slider field that will
		// exist has been assigned.
		resetSliders();
	}
	
	
	@Deprecated
	private void resetSliders() 
	{
		// Clearing origin and angle here means updateView builds its transform from a zero
		// displacement and zero rotation, whatever the sliders' listeners did.
		origin.set(0f, 0f, 0f);

		
		
		angle = 0;
		
		
		// Each slider goes to the integer middle of its range, for example min 0 and max 5 gives
		// 2. setValue notifies the slider's change listeners when the value actually changes.
		if(xSlider != null) xSlider.setValue((xSlider.getMaximum() + xSlider.getMinimum()) / 2);
		if(ySlider != null) ySlider.setValue((ySlider.getMaximum() + ySlider.getMinimum()) / 2);
		if(zSlider != null) zSlider.setValue((zSlider.getMaximum() + zSlider.getMinimum()) / 2);
		if(rollSlider != null) rollSlider.setValue((rollSlider.getMaximum() + rollSlider.getMinimum()) / 2);
		if(pitchSlider != null) pitchSlider.setValue((pitchSlider.getMaximum() + pitchSlider.getMinimum()) / 2);
		if(scaleSlider != null) scaleSlider.setValue((scaleSlider.getMaximum() + scaleSlider.getMinimum()) / 2);
		if(timeSlider != null) timeSlider.setValue(0);
		
		
		// Propagation to children is on, and the track defaults are used instead of the document's
		// own settings store.
		updateView(true, true);
	
        
	}
	
	//---------------------------------------------------------------------------------------------------------
	private JSlider createTimeSlider() 
	//---------------------------------------------------------------------------------------------------------
	{

		JSlider s = null;
		
		
		JLabel l_range = new JLabel(labels[0]);
		timePanel.add(l_range, labels[7]);

		// compute duration in seconds from start to end	 
		long st = track.getStartTime().getTimeInMillis();
		long et = track.getEndTime().getTimeInMillis();
		// Integer division drops the fraction, for example a start of 0 and an end of 65500 ms
		// gives 65 seconds.
		long duration = (et - st) / 1000;
		
		s = new JSlider(JSlider.HORIZONTAL, 0, (int)duration, 0);
		// The listener gets the start time in milliseconds, so it can turn a slider position in
		// seconds back into an absolute time.
		s.addChangeListener(
				new TimeSliderListener(this, st));
		
		// With 65 seconds the spacing is 6; a duration under 10 seconds gives a spacing of 0,
		// which means Swing paints no major ticks.
		s.setMajorTickSpacing((int)duration / 10);
		
		s.setPaintTicks(true);
		
		s.setPaintLabels(true);
		
		
		timePanel.add(s, labels[15]);
		
		return s;
	}
	
	
	/**
	 * Adds a labelled slider for an enabled and visible parameter,
	 * starting at the middle of its range.
	 */
	// ---------------------------------------------------------------------------------------------------------
	@Deprecated
	private JSlider addSlider(ParamValue p, ScanProgress v)
	// ---------------------------------------------------------------------------------------------------------
	{
		Settings4[] ref = RecordEditorFrame.getSettings();
		
		JSlider s = null;
		
		// Returns null for a disabled or hidden parameter, so callers and resetSliders must allow
		// for null slider fields.
		if(!p.enabled) return s;
		if(!p.visible) return s;
		
		
		JLabel l_range = new JLabel(p.name);
		sliderPanel.add(l_range, 
				labels[27] + v.getValue() + labels[18]);
		
		// The cast applies to the sum before the division, for example min -10.5 and max 3 give
		// (int)-7.5 = -7, and -7 / 2 = -3.
		int value = (int)(p.minimum + p.maximum) / 2; 
		
		s = new JSlider(JSlider.HORIZONTAL, (int)p.minimum, (int)p.maximum, value);
		
		
		// Stores the starting value in the field that matches the parameter's name. When the
		// settings from RecordEditorFrame are non-null, the block stops at the first match;
		// otherwise it goes on to test the remaining names.
		assign:
		{
			if(p.name.equals(labels[20])) { valueX = value;
			
				if(ref != null) {
					break assign;
				}
				
			}
			if(p.name.equals(labels[21])) { valueY = value;
			
				if(ref != null) {
					break assign;
				}
			
			}
			if(p.name.equals(labels[13])) { valueZ = value;
			
				if(ref != null) {
					break assign;
				}
				
			}
			if(p.name.equals(labels[28])) { valueRoll = value;
			
				if(ref != null) {
					break assign;
				}
				
			}
			if(p.name.equals(labels[9])) { valuePitch = value;
			
				if(ref != null) {
					break assign;
				}
				
			}
			if(p.name.equals(labels[3])) { valueScale = value;
				
			}
		}
	
		
		
		// The listener receives the starting value together with the parameter, so it can measure
		// how far the slider has moved from its start.
		s.addChangeListener(
				new ParamSliderListener(this, value, p));
		
		s.setMajorTickSpacing((int)p.tickSpacing);
		
		s.setPaintTicks(true);
		
		s.setPaintLabels(true);
		
		
		// The label and the slider share the counter's current value in their constraints, and the
		// counter then advances for the next parameter.
		sliderPanel.add(s, labels[30] + v.getValue() + labels[17]);
		
		
		int i = v.getValue();
		
		i++;
		
		v.setValue(i);
		
		return s;
	}
	
	
	private static final String[] labels;
	
	
	// ---------------------------------------------------------------------------------------------------------
	@Deprecated
	private void updateView(boolean propagate, boolean applyDefaults) 
	// ---------------------------------------------------------------------------------------------------------
	{
		Document5 record = SelectionManager.getLastDocument();
			
			// origin (delta displacement) in world space
			Vector3 o = record.transformPoint(
					origin, 
					true
					);
			
			Vector3 size = record.transformPoint(
					new Vector3(1, 1, 1), 
					true
					);
			
			
			// sizes must be positive
			size.x = Math.abs(size.x);
			size.y = Math.abs(size.y);
			size.z = Math.abs(size.z);
			
			

			// Because ref is an identity matrix, its m03, m13 and m23 translation entries are all
			// zero.
			Matrix4 ref = new Matrix4();
			
			ref.setIdentity();
			
			// new record transform
			Transform t =
					AngleConverter.
					toTransform(
					
					// world position
					o.x, o.y, o.z,
					
					//rotation
					angle, 
					
					center.x, 
					center.y,
					center.z,
					
					ref.m03  ,
					ref.m13  ,
					ref.m23 ,
					
					// Scale
					size.x,
					size.y,
					 size.z);
			
			
		Document2 target = track.getDocument();
		
		if (target == null) return;
		
		SettingsStore settings = null;
		
		// applyDefaults chooses between the track's defaults and the target document's own
		// settings store; the same store is then used to resolve the transform passed to the
		// children.
		if(applyDefaults) 
		{
			
			settings = track.getDefaults();
			
		} else {
			
			settings = target.getSettingsStore();
				
		}
		
		
		target.applyTransform(t, settings, true, propagate,  true);
			 
		
		// retrieve object transforms based on settings
		Transform tp = 
				new Transform(
						ChildItem.resolveTransform(
								settings, target));
		
		// update all children as well
		applyToChildren(track, t, tp, propagate);
		
	}
	
	
	// ---------------------------------------------------------------------------------------------------------
	@Deprecated
	private void applyToChildren(ChildItem v, Transform ts, Transform tp, boolean apply)
	// ---------------------------------------------------------------------------------------------------------
	{
		// A non-null settings array lets a flagged child lying away from the parent's bounds be
		// skipped, before any prompt is shown.
		Settings4[] ref = RecordEditorFrame.getSettings();
		
		
		ArrayList<ChildItem> children = v.getChildren();
		// A null or empty child list ends the recursion.
		if(children == null || children.size() <= 0) return;
		
		Box2 bbox = v.getDocument().getBounds();
		
		// Reusable
		Transform tx = new Transform();

		// apply to objects/actors
		Iterator<ChildItem> it = children.iterator();
		
		while (it.hasNext())
		{
			ChildItem child = it.next();
			
		
			// Reads only the first record of each child, so every child needs at least one record.
			LeaveRecord current = child.getRecords().get(0);
			boolean looped = current.isFlagged();
			
			
			Document2 document = child.getDocument();
			
			
			if(looped)
			{
				Point32 orig;
				
				orig = document.getBounds().getOrigin();
				
				// skip flagged children lying away from the parent's bounds
				if(bbox.distanceTo(orig.x, orig.y, orig.z)  > 0.1 && ref != null) {
					continue;
				}
				
				if(current.isFlagged())
				{
					String message = labels[31];
				
					// A flagged child that is not skipped prompts the user. Answering yes clears
					// the flag, and the transform is applied in either case.
					int option = JOptionPane.showConfirmDialog(
						this, message, labels[6], JOptionPane.YES_NO_OPTION);
				
					if(option == JOptionPane.YES_OPTION) 
					{
						current.setFlagged(false);
					}
				}
			}
			
			// tx is reset for each child, then built from tp, the change ts and the inverse of tp
			// in that order, so the change is expressed in the parent's resolved frame instead of
			// world axes.
			tx.setIdentity();
		
			SettingsStore settings = document.getSettingsStore();
				
			Transform t1 = new Transform(
					ChildItem.resolveTransform(
			settings, document));
			
			
			tx.mul(tp);
			
			tx.mul(ts);
			
			
			Transform inverse = new Transform(tp);
			
			inverse.invert();
			
			if(inverse != null)
				tx.mul(inverse);
			
			
			// Grandchildren get the change before the child's own resolved transform t1 is folded
			// into tx.
			applyToChildren(child, tx, tp, apply);
			
			tx.mul(t1);
			
			// The child's document receives the composed change combined with its own resolved
			// transform, using the child's own settings store.
			document.applyTransform(tx, settings, apply, true);
	
		}
	}
	//------------------------------------------------------------------------------------------------/
	
}
