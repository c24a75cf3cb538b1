/*
 * Static helpers for a Swing parameter form and related output. One pair builds coordinate rows
 * from a matrix's translation column, another builds option rows of checkboxes and min, max and
 * steps fields and copies them to and from a ParamRecord. Other helpers format durations and
 * calendars, parse dates and write single lines to a DataOutputStream, and a pair builds planar
 * arc matrices for curve transforms. The static flag is shared state: label set-up sets it to 50,
 * formatDuration can raise it, and several methods change behaviour only when it is 0. The labels
 * array supplies both display text and layout constraint strings.
 */
package unnamed;

import geom.DataBundle;
import geometry.DoublePoint3;
import geometry.DoubleVector3;

import org.jogamp.vecmath.Matrix4d;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.DataOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class MoneyFormat {
	
	/**
	 * Read by indentWidth, buildArcMatrix and buildCurveTransform, which behave differently only
	 * when it is 0.
	 */
	private static int flag;
	/**
	 * Cuts to three decimals toward zero, not rounding: 1.23456 gives 1234 and then 1.234f, and
	 * -1.2345 gives -1.234f. Values whose product with 1000 leaves the int range are clamped by
	 * the cast.
	 */
	public static float truncate(double x) {
		return (float)(int)(x*1000)/(1000);
	}

	/**
	 * Same as the full overload with delta labels shown.
	 */
	public static DateRangeDialog addMeasureRow(JPanel panel,String description,String unit,Matrix4d bundle, AtomicInteger row){
		return addMeasureRow(panel, description,unit,bundle, row,true);
	}
	/**
	 * Adds x, y and z fields on the current row and, when deltas are shown, one delta label per
	 * axis on the row below. The shared row counter lets callers stack several such rows.
	 */
	public static DateRangeDialog addMeasureRow(JPanel panel,String description,String unit,Matrix4d bundle, AtomicInteger row,boolean showDelta){
		DateRangeDialog dialog = new DateRangeDialog();
		dialog.label = new JLabel(description+"");
		dialog.unit = unit;
		dialog.showDelta = showDelta;
		// Constraint strings are built by joining label fragments with the row index.
		panel.add(dialog.label,labels[28]+row.get()+labels[19]);
		dialog.transform = bundle;
		
		dialog.xField = new JTextField();
		dialog.xField.setColumns(10);
		// The fields start from the matrix translation column (m03, m13, m23), or empty when the
		// matrix is null.
		dialog.xField.setText(bundle!=null?""+truncate(bundle.m03):"");
		panel.add(dialog.xField,labels[29]+row.get()+labels[12]);
		// The null check also keeps Float.parseFloat from being called on the empty text a null
		// matrix leaves.
		if(showDelta && bundle!=null){
			float value = Float.parseFloat(dialog.xField.getText());
			dialog.xDeltaLabel = new JLabel();
			// The delta is the field's truncated value minus the exact entry. For m03 = 1.23456
			// the field holds 1.234, the delta is -0.00056, and truncate turns that into 0.0 with
			// no sign prefix.
			String sign = value-bundle.m03>=0.0F?labels[23]:"";
			dialog.xDeltaLabel.setText(""+unit+labels[13]+sign+truncate(value-bundle.m03)+"");
			panel.add(dialog.xDeltaLabel,labels[8]+(row.get()+1)+labels[14]);
		}
		
		dialog.yField = new JTextField();
		dialog.yField.setColumns(10);
		dialog.yField.setText(bundle!=null?""+truncate(bundle.m13):"");
		panel.add(dialog.yField,labels[1]+row.get()+labels[14]);
		if(showDelta && bundle!=null){
			float value = Float.parseFloat(dialog.yField.getText());
			dialog.yDeltaLabel = new JLabel();
			String sign = value-bundle.m13>=0.0F?labels[22]:"";
			dialog.yDeltaLabel.setText(""+unit+labels[27]+sign+truncate(value-bundle.m13)+"");
			panel.add(dialog.yDeltaLabel,labels[10]+(row.get()+1)+labels[14]);
		}
		
		dialog.zField = new JTextField();
		dialog.zField.setColumns(10);
		dialog.zField.setText(bundle!=null?""+truncate(bundle.m23):"");
		panel.add(dialog.zField,labels[30]+row.get()+labels[14]);
		if(showDelta && bundle!=null){
			float value = Float.parseFloat(dialog.zField.getText());
			dialog.zDeltaLabel = new JLabel();
			String sign = value-bundle.m23>=0.0F?labels[22]:"";
			dialog.zDeltaLabel.setText(""+unit+labels[6]+sign+truncate(value-bundle.m23)+"");
			panel.add(dialog.zDeltaLabel,labels[16]+(row.get()+1)+labels[14]);
		}
		// Advances by two even when no delta row was added, so the next call starts below the
		// reserved delta row.
		row.set(row.get()+2);
		return dialog;
	}
	private static final String EMPTY = "";
	private static final String NEWLINE = "\n";
	
	
	private static final String[] labels = MoneyFormat.makeLabels();
	// The labels are stored XOR-encoded in two packed blocks of length-prefixed chunks.
	private static String[] makeLabels(){
		String array [] = new String[35];
		int incrementer = 0;
		String str = "";
		int len = str.length();
		char cch = '\7';
		// Leaves the shared flag at 50 once the class is initialized, so indentWidth returns 0 and
		// the flag-0 branches stay off until setFlag(0) is called.
		setFlag(50);
		int i = -1;
		int key = 55;
		boolean lastBlock = false;
		while(true){
			i++;
			char[] cs = str.substring(i,i+cch).toCharArray();
			int k = 0;
			do{
				int cm;
				switch(k%7){
				case 0:
					cm = 35;
					break;
				case 1:
					cm = 106;
					break;
				case 2:
					cm = 38;
					break;
				case 3:
					cm = 8;
					break;
				case 4:
					cm = 125;
					break;
				case 5:
					cm = 69;
					break;
				default:
					cm = 26;
					break;
				}
				cs[k] = (char)(cs[k]^(key^cm));
				k++;
			}while(k<cs.length);
			array[incrementer++]=new String(cs).intern();
			if((i=i+cch)<len){
				cch=str.charAt(i);
				continue;
			}
			if(lastBlock){
				return array;
			}
			str="";
			len=str.length();
			cch = 3;
			i=-1;
			key=124;
			lastBlock=true;
		}
	}
	

	
	/**
	 * Short form with empty min, max and steps text and both boxes selected.
	 */
	public static OptionRow addOptionRow(JPanel panel,String name, int row){
		return addOptionRow(panel, name, row, "",  "", "", true, true);
	}
	/**
	 * The active box enables the detail box, and the detail box enables the caption and the three
	 * fields.
	 */
	public static OptionRow addOptionRow(JPanel panel,String name,int row,String minS,String maxS,String steps,boolean backingBool,boolean showDetail){
		final OptionRow or = new OptionRow();
		or.name = name;
		or.activeBox = new JCheckBox(name,false);
		or.activeBox.setSelected(backingBool);
		or.detailBox = new JCheckBox(labels[2],false);
		or.detailBox.setSelected(showDetail);

			
		final JLabel temp = new JLabel(labels[25]);
		temp.setEnabled(false);
		or.minField = new JTextField(minS);
		or.minField.setColumns(10);
		// The fields start disabled whatever showDetail is, until the detail box fires or
		// writeOptionRow runs.
		or.minField.setEnabled(false);
		
		or.maxField = new JTextField(maxS);
		or.maxField.setColumns(10);
		or.maxField.setEnabled(false);
		
		or.stepsField =  new JTextField(steps);
		or.stepsField.setColumns(10);
		or.stepsField.setEnabled(false);
		
		or.detailBox.addActionListener(new ActionListener(  ){


			public void actionPerformed(ActionEvent ae) { JCheckBox cb = (JCheckBox)ae.getSource();
			temp.setEnabled(cb.isSelected());
			or.minField.setEnabled(cb.isSelected());
			or.maxField.setEnabled(cb.isSelected());
			or.stepsField.setEnabled(cb.isSelected());
			}
		}
		);				
		
	
		// Toggling the active box always clears the detail selection. Unchecking it also disables
		// the caption and fields.
		or.activeBox.addActionListener(new ActionListener(  ){


			public void actionPerformed(ActionEvent ae) {
				JCheckBox cb = (JCheckBox)ae.getSource();
				or.detailBox.setEnabled(cb.isSelected());
				or.detailBox.setSelected(false);
				if(cb.isSelected() == false){
					temp.setEnabled(cb.isSelected());
					or.minField.setEnabled(cb.isSelected());
					or.maxField.setEnabled(cb.isSelected());
					or.stepsField.setEnabled(cb.isSelected());
				}
				
			} 		
		}
		);				
		

		panel.add(or.activeBox,labels[9]+row+labels[14]);
		
		// When showDetail is false only the active box is placed, but the other components still
		// exist and can be read.
		if(showDetail){
			panel.add(or.detailBox,labels[8]+row+labels[14]);
			panel.add(temp,labels[10]+row+labels[14]);
			panel.add(or.minField,labels[16]+row+labels[14]);
			panel.add(or.maxField,labels[26]+row+labels[14]);
			panel.add(or.stepsField,labels[18]+row+labels[14]);
		}
		return or;
	}
	/**
	 * Precondition: all three fields must hold parseable floats, or Float.parseFloat throws
	 * NumberFormatException. The empty text of the short overload fails this.
	 */
	public static void readOptionRow(OptionRow or,ParamRecord part){
		if(or ==null ||part==null){return;}
		part.set(or.name,or.activeBox.isSelected(),or.detailBox.isSelected(),Float.parseFloat(or.minField.getText()),Float.parseFloat(or.maxField.getText()),Float.parseFloat(or.stepsField.getText()));
	}
	public static void writeOptionRow(ParamRecord part,OptionRow or){
		or.activeBox.setSelected(part.active);
		or.detailBox.setSelected(part.detail);
		 
		or.minField.setText(part.min+"");
		or.maxField.setText(part.max+"");
		or.stepsField.setText(part.steps+"");
		// Disables everything first, then re-enables by the same rule as the listeners: the detail
		// box only when active, the fields only when both active and detailed.
		or.detailBox.setEnabled(false);
		or.minField.setEnabled(false);
		or.maxField.setEnabled(false);
		or.stepsField.setEnabled(false);
		
		
		if(part.active){
			or.detailBox.setEnabled(true);
			if (part.detail){or.minField.setEnabled(true);or.maxField.setEnabled(true);or.stepsField.setEnabled(true);}
		}
	}
	public static String formatDuration(long d){
		int sf = getFlag();
		String text = "";
			// Splits the value by repeated division and remainder with DurationUnit spans from day
			// down to millisecond. Zero parts are left out, so an input of 0 yields an empty
			// string.
			long days =(long) (d/DurationUnit.span(Integer.valueOf(1), DurationUnit.DAY));
			d = (long) (d%DurationUnit.span(Integer.valueOf(1), DurationUnit.DAY));
			long hours= (long) (d/DurationUnit.span(Integer.valueOf(1),DurationUnit.HOURS));
			d = (long) (d%DurationUnit.span(Integer.valueOf(1), DurationUnit.HOURS));
			long minutes= (long) (d/DurationUnit.span(Integer.valueOf(1),DurationUnit.MINUTES));
			d = (long) (d%DurationUnit.span(Integer.valueOf(1), DurationUnit.MINUTES));
			long seconds= (long) (d/DurationUnit.span(Integer.valueOf(1),DurationUnit.SECONDS));
			d = (long) (d%DurationUnit.span(Integer.valueOf(1), DurationUnit.SECONDS));
			long ms= (long) (d/DurationUnit.span(Integer.valueOf(1),DurationUnit.MILLISECONDS));
			d = (long) (d%DurationUnit.span(Integer.valueOf(1), DurationUnit.MILLISECONDS));
			text+=(days!=0?days+labels[11]:"")+
			(hours!=0?hours+labels[24]:"")+
			(minutes!=0?minutes+labels[20]:"")+
			(seconds!=0?seconds+labels[5]:"")
			+
			(ms!=0?ms+labels[33]:"");
		// A side effect: the shared flag grows by one on each call while Checks is enabled.
		if(Checks.isEnabled()){
			sf = sf+1;
			setFlag(sf);
		}
		return text;
	}
	/**
	 * Returns the first unit, from day downward, whose component is nonzero.
	 */
	public static DurationUnit largestUnit(long d){
		long days =(long) (d/DurationUnit.span(Integer.valueOf(1), DurationUnit.DAY));
		d = (long) (d%DurationUnit.span(Integer.valueOf(1), DurationUnit.DAY));
		if(days!=0) return DurationUnit.DAY;
		long hours= (long) (d/DurationUnit.span(Integer.valueOf(1),DurationUnit.HOURS));
		d = (long) (d%DurationUnit.span(Integer.valueOf(1), DurationUnit.HOURS));
		if(hours!=0) return DurationUnit.HOURS;
		long minutes= (long) (d/DurationUnit.span(Integer.valueOf(1),DurationUnit.MINUTES));
		d = (long) (d%DurationUnit.span(Integer.valueOf(1), DurationUnit.MINUTES));
		if(minutes!=0) return DurationUnit.MINUTES;
		long seconds= (long) (d/DurationUnit.span(Integer.valueOf(1),DurationUnit.SECONDS));
		d = (long) (d%DurationUnit.span(Integer.valueOf(1), DurationUnit.SECONDS));
		if(seconds!=0) 	return DurationUnit.SECONDS;
		long ms= (long) (d/DurationUnit.span(Integer.valueOf(1),DurationUnit.MILLISECONDS));
		d = (long) (d%DurationUnit.span(Integer.valueOf(1), DurationUnit.MILLISECONDS));
		if(ms!=0) return DurationUnit.MILLISECONDS;
		// A zero duration falls through to seconds.
		return DurationUnit.SECONDS;
	}
	/**
	 * Returns 32 only while the shared flag is 0, otherwise 0.
	 */
	public static int indentWidth(){
    	int fi;
		fi = 0;
		if(getFlag()==0){
		return 32;
		}else{
			return fi;
		}
	}
	public static void parseDate(String stringDate,Calendar thisC){
		// Both patterns are tried with the French locale, and the calendar's time is set only from
		// a successful parse.
		SimpleDateFormat dateFormat = new SimpleDateFormat(labels[4], Locale.FRANCE);
		Date d = new Date();
		boolean s=true;
		try{
			d = dateFormat.parse(stringDate);
			}catch(ParseException pe){
				dateFormat = new SimpleDateFormat(labels[17], Locale.FRANCE);
				try{
					d = dateFormat.parse(stringDate);
				}catch(ParseException pe2){
					s=false;
				}
			}
			if(s){
				thisC.setTime(d);
			}else{
				// Fallback precondition: the text must contain a space, and its second token must
				// split into day, month and year, or an array index exception is thrown.
				String [] timeValue = stringDate.split(" ");
				String qtABTime = timeValue[1];
				String [] times = qtABTime.split(labels[7]);
				String year = times[2];
				year= labels[32]+year;
				
				
				// Calendar months are zero-based, hence the minus one. Hour and minute fields keep
				// their previous values.
				thisC.set(Integer.parseInt(year), Integer.parseInt(times[1])-1, Integer.parseInt(times[0]));
				// reading the fields makes the calendar recompute them
				thisC.get(Calendar.MONTH);
				thisC.get(Calendar.HOUR_OF_DAY);
				thisC.get(Calendar.YEAR);
				thisC.get(Calendar.DAY_OF_MONTH);
			}
		}
	public static String formatCalendar(Calendar thisC){
		String text = "";
		int month = thisC.get(Calendar.MONTH);
		// Turns Calendar's zero-based month into 1 to 12.
		month = month+1;
		int day = thisC.get(Calendar.DAY_OF_MONTH);
		int year = thisC.get(Calendar.YEAR);
		
		int hours = thisC.get(Calendar.HOUR_OF_DAY);
		int minutes = thisC.get(Calendar.MINUTE);
		// Hours below 10 get labels[21] as prefix, and other hours get a space.
		text+=""+(day<10?"":"")+ day+""+(month<10?"":"")+ (month)+""+year+ 
			(hours<10?labels[21]:" ")+hours+""+(minutes<10?"":"")+minutes;
		return text;
	}
	/**
	 * Writes the keys of the map on one line, ordered by their Integer values.
	 * @param map String keys with their Integer sort index
	 * @return always true
	 */
	@SuppressWarnings("unchecked")
	public static boolean writeSortedMap(DataOutputStream out, HashMap<String,Integer> map){
		int fi = getFlag();
		
		// Inverts the map so the TreeMap orders keys by their Integer value. Keys sharing a value
		// overwrite each other, and which one survives depends on HashMap iteration order. A null
		// value throws here, before the try block.
		TreeMap<Integer,String> tm = new TreeMap<Integer,String>();
		Set<Map.Entry<String,Integer>> entrySet = map.entrySet();
		for(Iterator<Map.Entry<String,Integer>> it = entrySet.iterator();it.hasNext();){
			Map.Entry<String,Integer> entry = it.next();
			tm.put(entry.getValue(),entry.getKey());
		}
		String s ="";
		try{
			Set<Map.Entry<Integer,String>> entrySet2 = tm.entrySet();
			for(Iterator<Map.Entry<Integer,String>> it = entrySet2.iterator();it.hasNext();){
				Map.Entry<Integer,String> entry = it.next();
				s+=entry.getValue();  
				s+="";
			}
		
			// Keys are joined with no separator. writeBytes keeps only the low byte of each char,
			// and write errors are only logged.
			out.writeBytes(s+NEWLINE);
		}	
		catch(Exception x){
			Log.logger.debug(Log.stackTrace(x));
		}
		return true;
	}
	  
	  /**
	   * Writes one fixed line made of five labels in a set order, logging rather than throwing on
	   * failure.
	   */
	  public static boolean writeSignature(DataOutputStream out){
		  try{
			  String s = "";
			  s+=labels[34];
			  s+="";
			  s+=labels[31];
			  s+="";
			  s+=labels[15];
			  s+="";
			  s+=labels[3];
			  s+="";
			  s+= labels[0];
			  s+="";
			  out.writeBytes(s+NEWLINE);
		  }catch(Exception e){
			  Log.logger.debug(Log.stackTrace(e));
		  }
		  return true;
		  
	  }
	  
	
	/**
	 * Builds a planar rotation about (x1, y1) for the segment from (x0, y0) to (x1, y1).
	 */
	@Deprecated
	public static DataBundle buildArcMatrix(double x0,double y0, 
			double x1,double y1,double d,double offset){
			// Works in float. The fifth argument scales the offset in both offMax and k1.
			float x0f = (float)x0;
			float y0f = (float)y0;
			float x1f = (float)x1;
			float y1f = (float)y1;
			float d1c = (float)d;
			int sf = getFlag();
			float sin,cos;
			float dx = (x1f-x0f);
			float dy = (y1f-y0f);
			float mag = (float)Math.sqrt(dx*dx+dy*dy);
			// With d = 0 this limit is infinite, so the formula branch is always taken.
			float offMax = (mag-dy)/d1c;

			DataBundle temp = new DataBundle();
			temp.setIdentity();
			if((offset<=offMax)){
				float k1 = (float)Math.sqrt(mag*mag-(dy+offset*d1c)*(dy+offset*d1c));
				cos = (dy*(dx-k1)+(float)offset*d1c*dx)/(mag*mag);
				// Divides by dx, so a vertical segment gives an infinite or NaN sine.
				sin = (cos*dy+k1)/dx;
				// With the flag at 0 the offset has no effect, and the plain segment direction is
				// used.
				if(sf==0){
					cos = dx/mag;
					sin = dy/mag;
				}
			}else{
				// A zero-length segment makes mag 0, and both values become NaN.
				cos = dx/mag;
				sin = dy/mag;
			}
		// The 2x2 block is [[sin, -cos], [cos, sin]]. The translation keeps (x1, y1) fixed: sin·x1
		// − cos·y1 + x1(1−sin) + y1·cos = x1, and likewise for y.
		temp.m00 = sin;
		temp.m01 = -cos;
		temp.m10 = cos;
		temp.m11 = sin;
		// Example: (0,0) to (1,0) with a large offset gives cos 1 and sin 0, a quarter turn about
		// (1,0) with translation (1, -1).
		temp.m03 = x1f*(1-sin)+y1f*cos;
		temp.m13 = y1f*(1-sin)-x1f*cos;
		return temp;
		}
	/**
	 * Builds a line transform from two points, using the orientation given by normal and axis.
	 * @param asymm when set, the arc for 1 - arcness is combined with the inverse of the arc for 1
	 * @return matrix to transform line
	 */
	@Deprecated
	public static DataBundle buildCurveTransform(DoublePoint3 startPoint,DoublePoint3 endPoint,
			DoubleVector3 normal,DoubleVector3 axis,
			double offset,double arcness,boolean asymm){
		// The third row is the cross product, so a degenerate normal and axis leave toLocal
		// singular and its inverse undefined.
		DoubleVector3 normal2 = VectorMath.cross(normal,axis);
		//compose an orientation matrix from the two directions and their cross product
		DataBundle toLocal = new DataBundle();
		toLocal.setIdentity();
		toLocal.m00 = normal.x;
		toLocal.m01 = normal.y;
		int sf = getFlag();
		toLocal.m02 = normal.z;
		
		toLocal.m10 = axis.x;
		toLocal.m11 = axis.y;
		toLocal.m12 = axis.z;
		
		toLocal.m20 = normal2.x;
		toLocal.m21 = normal2.y;
		toLocal.m22 = normal2.z;
		
		// toWorld is the inverse of toLocal, used to bring the curved result back.
		DataBundle toWorld = new DataBundle(toLocal);
		toWorld.invert();
		
		
		
		//transform the points to the local form
		double hA = startPoint.x*toLocal.m00+startPoint.y*toLocal.m01+startPoint.z*toLocal.m02;
		// Only the first two rows are applied, giving each point's in-plane coordinates; the third
		// coordinate is dropped.
		double vA = startPoint.x*toLocal.m10+startPoint.y*toLocal.m11+startPoint.z*toLocal.m12;
		
		double hB = endPoint.x*toLocal.m00+endPoint.y*toLocal.m01+endPoint.z*toLocal.m02;
		double vB = endPoint.x*toLocal.m10+endPoint.y*toLocal.m11+endPoint.z*toLocal.m12;
		// Offset goes in as the arc's scale argument, and arcness as its offset.
		DataBundle curveMatrix3 = buildArcMatrix(hA,vA,hB,vB,offset,asymm?1-arcness:arcness);
		// Asymmetric mode multiplies the arc for 1 − arcness by the inverse of the arc for 1.
		if(asymm){
			DataBundle curveMatrix4 = buildArcMatrix(hA,vA,hB,vB,offset,1);
			DataBundle riFact = new DataBundle(curveMatrix4);
			riFact.invert();
			curveMatrix3.mul(riFact);
		}
		// Multiplied in the order toWorld, arc, toLocal onto an identity.
		DataBundle preRot2d = new DataBundle();
		preRot2d.setIdentity();
		preRot2d.mul(toWorld);
	    preRot2d.mul(curveMatrix3);
		preRot2d.mul(toLocal);
		// With the flag at 0, each call flips Checks, which in turn decides whether formatDuration
		// raises the flag.
		if(sf==0){
			Checks.setEnabled(!Checks.isEnabled());
		}
		return preRot2d;
		}
	public static void setFlag(int newValue){
		  flag = newValue;
			return ;
		}
	public static int getFlag(){
			  return flag;
		}
}
