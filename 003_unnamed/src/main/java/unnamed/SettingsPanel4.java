/*
 * A MigLayout form that edits the static plane-fit settings held in PlaneFitOptions. Five labeled
 * spinners start from the current option values, with ranges and steps fixed here. The Apply
 * button's listener reads the spinners and writes sample count, distance weight, minimum inlier
 * ratio and tolerance back to the static fields, so nothing changes until Apply is pressed.
 */
package unnamed;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.miginfocom.swing.MigLayout;

public class SettingsPanel4 extends JPanel
{
	private static final long serialVersionUID = 1L;
	
	public SettingsPanel4()
	{
		// Column and row constraints, and each add() call's cell constraint, come from the string
		// table decoded below.
		setLayout(new MigLayout("", strings[11], strings[14])); //$NON-NLS-1$ //$NON-NLS-2$
		
		// Label keys are passed through Localizer.translate before display.
		JLabel sampleLabel = new JLabel(Localizer.translate(strings[9])); //$NON-NLS-1$
		
		// Allows 3 to 10 samples in steps of 1. SpinnerNumberModel rejects a starting value
		// outside its min and max with IllegalArgumentException, so an out-of-range stored option
		// stops the panel from being built.
		SpinnerNumberModel sampleModel = new SpinnerNumberModel(PlaneFitOptions.sampleCount, 3, 10, 1);
		JSpinner sampleSpinner = new JSpinner();
		sampleSpinner.setModel(sampleModel);
		
		this.add(sampleLabel, strings[2]); //$NON-NLS-1$
		this.add(sampleSpinner, strings[16]); //$NON-NLS-1$
		
		JLabel distanceWeightLabel = new JLabel(Localizer.translate(strings[3])); //$NON-NLS-1$
		
		// Because some arguments are double, the double overload is chosen, so the spinner yields
		// Double values; the casts in the Apply listener depend on these overloads.
		SpinnerNumberModel distanceWeightModel = new SpinnerNumberModel(PlaneFitOptions.distanceWeight, 0.05, 1, 0.05);
		JSpinner distanceWeightSpinner = new JSpinner();
		distanceWeightSpinner.setModel(distanceWeightModel);
		
		this.add(distanceWeightLabel, strings[12]); //$NON-NLS-1$
		this.add(distanceWeightSpinner, strings[4]);
		
		JLabel minRatioLabel = new JLabel(Localizer.translate(strings[17]));
		
		JSpinner minRatioSpinner = new JSpinner();
		minRatioSpinner.setModel(new SpinnerNumberModel(PlaneFitOptions.minInlierRatio, 0.1, 1, 0.05));
		
		this.add(minRatioLabel, strings[5]); //$NON-NLS-1$
		this.add(minRatioSpinner, strings[15]); //$NON-NLS-1$
		
		JLabel iterationsLabel = new JLabel(Localizer.translate(strings[8])); //$NON-NLS-1$
		
		JSpinner iterationsSpinner = new JSpinner();
		iterationsSpinner.setModel(new SpinnerNumberModel(PlaneFitOptions.iterations, 1, 50, 1));
		
		this.add(iterationsLabel, strings[6]); //$NON-NLS-1$
		this.add(iterationsSpinner, strings[18]); //$NON-NLS-1$
		
		JLabel toleranceLabel = new JLabel(Localizer.translate(strings[7])); //$NON-NLS-1$
		
		JSpinner toleranceSpinner = new JSpinner();
		// The tolerance is edited in millimeters: for example, 0.002 m shows as 2.0, limited to 0
		// to 10 in 0.5 steps. The listener divides by 1000 to store meters again.
		toleranceSpinner.setModel(new SpinnerNumberModel(PlaneFitOptions.toleranceMeters * 1000.0, 0.0, 10.0, 0.5));
		
		this.add(toleranceLabel, strings[13]); //$NON-NLS-1$
		this.add(toleranceSpinner, strings[1]); //$NON-NLS-1$
		
		
		JButton applyButton = new JButton(Localizer.translate(strings[10])); //$NON-NLS-1$
		applyButton.addActionListener(e -> {
			// Integer and Double casts match the model overloads: int arguments give Integer
			// values, and any double argument gives Double values.
			int sampleValue = (Integer)sampleSpinner.getValue();
			double distanceWeightValue = (Double)distanceWeightSpinner.getValue();
			double minRatioValue = (Double)minRatioSpinner.getValue();
			int iterationsValue = (Integer)iterationsSpinner.getValue();
			double toleranceValue = (Double)toleranceSpinner.getValue();
			
			PlaneFitOptions.sampleCount = sampleValue;
			// The double spinner values are narrowed to float before they are stored in the option
			// fields.
			PlaneFitOptions.distanceWeight = (float)distanceWeightValue;
			PlaneFitOptions.minInlierRatio = (float)minRatioValue;
			PlaneFitOptions.toleranceMeters = (float)(toleranceValue / 1000.0);
		});
		this.add(applyButton, strings[0]); //$NON-NLS-1$
	}
	private static final String[] strings;
	// decodes the XOR-encoded string table, stored in two parts with their own keys
	static {
		String[] buffer = new String[19];
		int index = 0;
		String data = ""; //$NON-NLS-1$
		// The 19-entry table is filled from two parts that share index. The second part restarts
		// position and switches to key 70 with a first length of 32.
		int dataLen = data.length();
		char fragmentSize = 8;
		int position = -1;
		int key = 86;
		boolean lastPart = false;
		
		while (true) {
			position = position + 1;
			char[] decoded = data.substring(position, position + fragmentSize).toCharArray();
			
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
	            case 0:
	                mask = 105;
	                break;
	            case 1:
	                mask = 112;
	                break;
	            case 2:
	                mask = 103;
	                break;
	            case 3:
	                mask = 101;
	                break;
	            case 4:
	                mask = 45;
	                break;
	            case 5:
	                mask = 54;
	                break;
	            default:
	                mask = 8;
	                break;
	            }
					
				// The XOR value is key ^ mask, with the mask chosen by the character's position
				// modulo 7.
				decoded[i] = (char)(decoded[i] ^ (key ^ mask));
				i++;
			} while (i < decoded.length);
			buffer[index++] = new String(decoded).intern();
			if ((position += fragmentSize) < dataLen) {
				fragmentSize = data.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = ""; //$NON-NLS-1$
			dataLen = data.length();
			fragmentSize = 32;
			position = -1;
			key = 70;
			lastPart = true;
		}
		strings = buffer;
	}
}
