/*
 * Offers three fixed groups, each a String array of three entries with its key at index 2, and
 * lets callers select or read the choice by key. All texts come from a static table of ten strings
 * that is built from two blocks with different seeds when the class loads. The constructor
 * arranges the strings into groups, installs a DefaultComboBoxModel with GroupRenderer, and adds
 * the groups in order.
 */
package unnamed;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class KeyedComboBox extends JComboBox<Object>{
	/*
		Each item (in JComboBox itself) is a String array with 3 entries;
		the key is at [2].
	*/
	private static final long serialVersionUID = 1L;
	private static final String[] strings = decodeStrings();
	String[][] groups;
	private ComboBoxModel<Object> model;
	public KeyedComboBox(){
		super();
		// Index 4 of the table appears in no group; selectByKey uses it as its fallback key.
		groups = new String[][]{{strings[9],strings[6],strings[7]},{strings[8],strings[3],strings[5]},{strings[2],strings[1],strings[0]}};
		
		model = new DefaultComboBoxModel<Object>();
		setModel(model);
		setRenderer(new GroupRenderer());
		addGroups(groups);
	}

	/** Decodes the obfuscated string table. */
	private static String[] decodeStrings(){
		String[] result=new String[10];
		// The first block starts with a 2-char segment and the second with a 7-char one. The
		// returned count lets the second block fill the slots after the first.
		int count=decodeBlock("",2,50,result,0);
		decodeBlock("",7,120,result,count);
		return result;
	}
	/** Decodes length-prefixed segments of data into result, starting at count; returns the new count. */
	private static int decodeBlock(String data,int length,int seed,String[] result,int count){
		int index=0;
		while(true){
			result[count++]=decode(data.substring(index,index+length),seed);
			index+=length;
			if(index>=data.length()) return count;
			length=data.charAt(index);
			index++;
		}
	}
	private static String decode(String data,int seed){
		char[] chars=data.toCharArray();
		int[] key={31,59,103,9,90,119,92};
		int i=0;
		do{
			// Each char is XORed with the seed combined with the key entry at its position modulo
			// 7, so the same data gives different text for each seed.
			chars[i]=(char)(chars[i]^(seed^key[i%7]));
			i++;
		}while(i<chars.length);
		return new String(chars).intern();
	}

	public void addGroups(String[][] groups2) {
		// The group arrays themselves become the items, so setSelectedItem in selectByKey passes
		// these same instances.
		for(String[] group:groups2) ((DefaultComboBoxModel<Object>)model).addElement(group);
	}
	public void selectByKey(String key){
		boolean success=false;
		key=key.toLowerCase();
		for(int x=0,m=getItemCount();x<m;x++){
			String[] item=(String[])getItemAt(x);
			if(key.equals(item[2])){
				setSelectedItem(item);
				success=true;
				break;
			}
		}
		// If no group's key matches, the search runs again with the key at table index 4.
		if(!success && key!=strings[4])
			selectByKey(strings[4]);
	}
	/**
	 * Returns the selected item's key.
	 */
	public String getSelectedKey(){
		String[] item=(String[])getSelectedItem();
		// Requires a selected item, because getSelectedItem returns null when there is none.
		return item[2];
	}
}
