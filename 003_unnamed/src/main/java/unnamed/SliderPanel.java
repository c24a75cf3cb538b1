package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;

public class SliderPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private JSlider __slider;
	private JSpinner __spinner;
	private JLabel __label;
	private boolean __updating_slider;
	private boolean __updating_value;
	private int __value;
	private JComboBox<String> __comboBox;
	private JComponent __editor;
	private final List<ActionListener> __observations = new ArrayList<ActionListener>();

	public SliderPanel(String s, int v1, int v2, int v3) {
		initSlider(s,v1,v2,v3);
		SpinnerNumberModel snm=new SpinnerNumberModel(__value,v1,v2,1);
		__spinner = new JSpinner(snm);
		__spinner.addChangeListener(__ev->{
			int i2 = ((Integer)__spinner.getValue()).intValue();
			if(i2>v2 || i2<v1)return;
			if(!__updating_value){
				__updating_slider = true;
				__slider.setValue(i2);
				__updating_slider = false;
			}					
		});
		__spinner.setAlignmentY(0.5f);
		__comboBox=null;
		add(__spinner,texts[1]);
		__editor=__spinner;
	}
	public SliderPanel(String s, String[] choices, int v) {
		initSlider(s,0,choices.length-1,v);
		__comboBox = new JComboBox<String>(choices);
		__comboBox.setSelectedIndex(v);
		__comboBox.addActionListener(__e->{
			int select = __comboBox.getSelectedIndex();
			if(select>=choices.length || select<0)return;
			if(!__updating_slider){
				__updating_value = true;
				__slider.setValue(select);
				__updating_value = false;
			}
		});
		String mx = "";
		for(String s0:choices){
			if(s0.length()>mx.length())
				mx=s0;
		}
		__comboBox.setPrototypeDisplayValue(mx+texts[3]);
		__spinner=null;
		add(__comboBox,texts[0]);
		__editor=__comboBox;
	}
	private void initSlider(String s, int v1, int v2, int v3) {
		int v = v3;
		if(v>v2)v=v2;
		if(v<v1)v=v1;
		__value = v;
		__slider = new JSlider(v1, v2, v);
		__slider.addChangeListener((ChangeEvent __e)->{
			int v0 = __slider.getValue();
			if(!__updating_slider){
				__updating_slider = true;
				if(__spinner!=null)
					__spinner.setValue(v0);
				if(__comboBox!=null)
					__comboBox.setSelectedIndex(v0);
				__updating_slider = false;
			}
			if(!__updating_value && v0 != __value){
				__value = v0;
				if(__observations.size()>0){
					ActionEvent ae = new ActionEvent(this,0,texts[6],v0);
					for(ActionListener al:__observations)
						al.actionPerformed(ae);
				}
			}
		});
		__label = new JLabel(s);
		setLayout(new GroupInfo(texts[2],texts[7],texts[4]).build());
		add(__label);
		add(__slider,texts[5]);
	}

	@Override
	public void setEnabled(boolean b){
		super.setEnabled(b);
		__editor.setEnabled(b);
		__slider.setEnabled(b);
		__label.setEnabled(b);
	}

	public Integer getMaximum(){
		return __slider.getMaximum();
	}
	public Integer getMinimum(){
		return __slider.getMinimum();
	}
	public Integer getValue(){
		return __value;
	}
	public void setValue(int v){	
		__updating_value = true;
		if(__spinner!=null)__spinner.setValue(v);
		if(__comboBox!=null)__comboBox.setSelectedIndex(v);
		__slider.setValue(v);
		__updating_value = false;
	}
	public void setSliderValue(int v){
		__slider.setValue(v);
	}
	public void setMaximum(int _xx_){
		__slider.setMaximum(_xx_);	
	}
	public void setMinimum(int _xx_){
		__slider.setMinimum(_xx_);		
	}
	public void addListener(ActionListener a){
		if(!__observations.contains(a))
		__observations.add(a);
	}
	public void removeListener(ActionListener a){
		__observations.remove(a);
	}

	private final static String[] texts;

	// Decodes the layout and command texts: two length-prefixed, XOR-masked blocks.
	static {
		String[] decoded = new String[8];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\b';
		int pos = -1;
		int key = 24;
		boolean secondBlock = false;
		while(true){
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int k = 0;
			do{
				int mask;
				switch(k % 7){
				case 0: mask = 71; break;
				case 1: mask = 54; break;
				case 2: mask = 32; break;
				case 3: mask = 86; break;
				case 4: mask = 99; break;
				case 5: mask = 99; break;
				default: mask = 76; break;
				}
				chars[k] = (char)(chars[k] ^ (key ^ mask));
				k++;
			}while(k < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if(pos < dataLength){
				chunkLength = data.charAt(pos);
				continue;
			}
			if(secondBlock)
				break;
			data = "";
			dataLength = "".length();
			chunkLength = '\u000b';
			pos = -1;
			key = 74;
			secondBlock = true;
		}
		texts = decoded;
	}
}
