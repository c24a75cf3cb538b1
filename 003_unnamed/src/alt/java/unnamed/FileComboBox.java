/*
 * Shows entries in a combo box through ItemCellRenderer and fills its model from a list of
 * InstallInfo objects. Callers select or read the choice by a lowercase key held at index 2 of
 * each item's String array. A static string table, built when the class loads, supplies the key
 * that selectByKey retries with when nothing matches.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * Combo box for a list of files read from a directory location.
 */
public class FileComboBox extends JComboBox<Object>{
	private static final long serialVersionUID = 1L;
	private List<InstallInfo> files=new ArrayList<InstallInfo>();
	/**
	 * Created when the field is initialized, so it already exists when the constructor installs
	 * it; addFiles casts it to DefaultComboBoxModel.
	 */
	private ComboBoxModel<Object> model = new DefaultComboBoxModel<Object>();
	private static final String[] strings = decodeStrings();
	
	public FileComboBox(){
		super();
		setModel(model);
		setRenderer(new ItemCellRenderer());
		// files is still empty at this point, so the box starts with no items.
		addFiles(files);
	}
	/** Decodes the obfuscated string table from length-prefixed segments. */
	private static String[] decodeStrings(){
		String data="";
		String[] result=new String[2];
		int count=0;
		int index=0;
		int length=2;
		while(true){
			result[count++]=decode(data.substring(index,index+length));
			index+=length;
			if(index>=data.length()) return result;
			// The character that follows each segment gives the next segment's length as its char
			// code.
			length=data.charAt(index);
			index++;
		}
	}
	private static String decode(String data){
		char[] chars=data.toCharArray();
		int[] key={107,73,47,94,50,69,104};
		int i=0;
		do{
			chars[i]=(char)(chars[i]^(57^key[i%7]));
			i++;
		}while(i<chars.length);
		return new String(chars).intern();
	}
	public void addFiles(List<InstallInfo> list){
		for(InstallInfo fi: list){
			((DefaultComboBoxModel<Object>)model).addElement(fi);
		}
	}
	public void selectByKey(String key){
		boolean success=false;
		// Only the caller's key is lowercased, so item keys must already be stored in lowercase to
		// match.
		key=key.toLowerCase();
		for(int x=0,m=getItemCount();x<m;x++){
			String[] item=(String[])getItemAt(x);
			if(key.equals(item[2])){
				setSelectedItem(item);
				success=true;
				break;
			}
		}
		// When no item matches, the lookup repeats with a key from the string table.
		if(!success && key!=strings[1])
			selectByKey(strings[0]);
	}
	/**
	 * Returns the selected item's key.
	 */
	public String getSelectedKey(){
		String[] item=(String[])getSelectedItem();
		return item[2];
	}
	public void loadFiles(String location){
		// Empties the list first, so a new location replaces any earlier contents.
		files.clear();
		File dir = new File(location);
		// Only the entries that ExtensionFilter2 accepts are returned.
		File[] fontFiles = dir.listFiles(new ExtensionFilter2(this));
		
	
		for (File fontFile : fontFiles) 
		{
		
		}
	}
}
