package unnamed;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.ChangeListener;

import geometry.Matrix4;

public class OffsetPanel {

    private static final String[] strings;

    public JLabel label = null;
	public JTextField fieldX  = null;
	public JTextField fieldY  = null;
	public JTextField fieldZ  = null;
	
	public JLabel deltaLabelX = null,
			      deltaLabelY = null,
			      deltaLabelZ = null;
	
	public Matrix4 offset = new Matrix4(), baseOffset = new Matrix4();
	
	/**
	 * Text put in front of the delta label texts
	 */
	public String prefix = "";
	
	/**
	 * Whether this panel updates its own delta labels when a field changes
	 */
	public boolean showDelta = false;
	
	private OffsetPanel parent = null;
	
	public void setParent( OffsetPanel p )
	{
		parent = p;
	}
	
	public OffsetPanel getParent()
	{
		return parent;
	}
	
	public OffsetPanel()
	{
		offset.setIdentity();
	}
	
	public void bindListeners()
	{
		
        ChangeListener fieldEventWatcherX = e -> {
            float pX = Float.parseFloat(fieldX.getText());

            offset.m03 = pX - baseOffset.m03;
            if (showDelta)
            {
                deltaLabelX.setText(prefix + strings[7] + ( offset.m03 >= 0 ? strings[6] : "") + DurationFormatter.truncate3(offset.m03));

            }

            if (getParent() != null) {
                float pXP = Float.parseFloat(parent.fieldX.getText());

                getParent().deltaLabelX.setText(parent.prefix+ strings[0] + ( pXP - pX >= 0 ? strings[6] : "") + DurationFormatter.truncate3(pXP - pX));
            }
        };

        UiStyles.bindTextChange(fieldX, fieldEventWatcherX);

		
        ChangeListener fieldEventWatcherY = e -> {

            float pY = Float.parseFloat(fieldY.getText());

            offset.m13 = pY - baseOffset.m13;
            if (showDelta)
            {
                deltaLabelY.setText(prefix+strings[5] + ( offset.m13 >= 0 ? strings[4] : "") + DurationFormatter.truncate3(offset.m13));

            }

            if (parent != null) {
                float pYP = Float.parseFloat(parent.fieldY.getText());

                parent.deltaLabelY.setText(parent.prefix+strings[3] + ( pYP - pY >= 0 ? strings[6] : "") + DurationFormatter.truncate3(pYP - pY));
            }
        };

        UiStyles.bindTextChange(fieldY, fieldEventWatcherY);

		
        ChangeListener fieldEventWatcherZ = e -> {

            float pZ = Float.parseFloat(fieldZ.getText());

            offset.m23 = pZ - baseOffset.m23;
            if (showDelta)
            {
                deltaLabelZ.setText(prefix+strings[1] + ( offset.m23 >= 0 ? strings[6] : "") + DurationFormatter.truncate3(offset.m23));

            }

            if (parent != null) {
                float pZP = Float.parseFloat(parent.fieldZ.getText());

                parent.deltaLabelZ.setText(parent.prefix + strings[2] + ( pZP - pZ >= 0 ? strings[6] : "") + DurationFormatter.truncate3(pZP - pZ));
            }
        };

        UiStyles.bindTextChange(fieldZ, fieldEventWatcherZ);

	}
	
	public void setControlsEnabled( boolean b )
	{
		label.setEnabled(b);
		fieldX.setEnabled(b);
		fieldY.setEnabled(b);
		fieldZ.setEnabled(b);
		
		if (deltaLabelX != null)
			deltaLabelX.setEnabled(b);
		
		if (deltaLabelY != null)
			deltaLabelY.setEnabled(b);
		
		if (deltaLabelZ != null)
			deltaLabelZ.setEnabled(b);
	}
	
	public void setControlsVisible( boolean b )
	{
		label.setVisible(b);
		fieldX.setVisible(b);
		fieldY.setVisible(b);
		fieldZ.setVisible(b);
		
		if (deltaLabelX != null)
			deltaLabelX.setVisible(b);
		
		if (deltaLabelY != null)
			deltaLabelY.setVisible(b);
		
		if (deltaLabelZ != null)
			deltaLabelZ.setVisible(b);
	}
	
	public void setOffset( Matrix4 m, String pfx ) {
		fieldX.setText(""+((m != null) ? m.m03 : ""));
        fieldY.setText(""+((m != null) ? m.m13 : ""));
        fieldZ.setText(""+((m != null) ? m.m23 : ""));
        
        baseOffset = m;
	}

    // Decodes the packed string table used for the delta labels
    static {
        String[] table = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0003';
        int position = -1;
        outer: while (true) {
            int seed = 38;
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                int stageSwitch = stage;
                int stageCopy = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int key = seed;
                int phase;
                if (charCount <= 1) {
                    phase = 0;
                } else {
                    phase = 1;
                }
                while (true) {
                    if (phase != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = key;
                        limit = limitCopy;
                        if (limitCopy <= index) {
                            String decoded = new String(buffer).intern();
                            int limitAlias = limit;
                            switch (stageSwitch) {
                                case 0:
                                    table[count++] = decoded;
                                    if ((position += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(position);
                                        break;
                                    }
                                    strings = table;
                                    break outer;
                                default:
                                    table[count++] = decoded;
                                    if ((position += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(position);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = "".length();
                                    chunkLength = '\u0002';
                                    position = -1;
                                    break;
                            }
                            seed = 116;
                            position++;
                            chunk = packed.substring(position, position + chunkLength);
                            stage = 0;
                            break;
                        }
                        phase = 0;
                        continue;
                    }
                    int keyValue = key;
                    char[] target = buffer;
                    int cursor = index;
                    while (true) {
                        char[] targetChars = target;
                        int slot = cursor;
                        int mix = keyValue;
                        char original = target[cursor];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 86;
                                break;
                            case 1:
                                mask = 113;
                                break;
                            case 2:
                                mask = 101;
                                break;
                            case 3:
                                mask = 17;
                                break;
                            case 4:
                                mask = 59;
                                break;
                            case 5:
                                mask = 125;
                                break;
                            default:
                                mask = 40;
                                break;
                        }
                        targetChars[slot] = (char) (original ^ (mix ^ mask));
                        index++;
                        if (key != 0) {
                            phase = 1;
                            break;
                        }
                        keyValue = key;
                        target = buffer;
                        cursor = key;
                    }
                }
            }
        }
    }
}
