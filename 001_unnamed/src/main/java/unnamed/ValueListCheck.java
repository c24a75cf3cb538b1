package unnamed;

import java.util.Arrays;
import java.util.EventListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Datenklasse repräsentiert folgende CheckTypen:
 * <ul>
 * <li>CheckKind.FILECHECK_HEADER</li>
 * </ul>
 * 
 */
public class ValueListCheck implements InfoItem {

	/*
	 * Elemente des Checks
	 */
	private CheckKind type = CheckKind.FILECHECK_HEADER;
	private String name;
	private int number;
	private String[] values = null;

	/**
	 * Konstruktor zum Instantiieren der Datenklasse
	 * 
	 * @param name   Schlüssel des Checks
	 * @param number Nummer des Checks
	 * @param values Liste der Test-Ids
	 */
	public ValueListCheck(String name, int number, String[] values) {
		this.name = name;
		this.number = number;
		this.values = values;
	}

	/* (non-Javadoc)
	 * @see unnamed.InfoItem#getCategory()
	 */
	@Override
	public CheckKind getCategory() {
		return type;
	}

	/**
	 * Bewertungslogik des Checks
	 * 
	 * @return true: Check ist unauffällig, false: Anomalie
	 */
	@Override
	public boolean isHidden() {
		
		//Abbruch, wenn die Liste der Tests ungültig ist
		if(!checkValues()) {
			Log.logger.error(messages[1]);
			return false;
		}
		
		for (int ix=0; ix<values.length; ix++){
			try {
				HeaderFlag cf=HeaderFlag.valueOf(values[ix]);
				if (cf==null) return false;
				//Pflichttest steht nicht an seiner Position
				if ((cf.ordinal()!=ix)&&(cf.isMandatory())) return false;
			} 
			catch(Exception ex) {
				Log.logger.error(messages[0],values[ix]);
				return false; // Abbruch bei Test-Id, die nicht existiert
			}
		}
		
		return true;
	}

	
	/**
	 * interne Hilfsroutine zum Prüfen der Gesamtanzahl, der pflichtigen Tests
	 * 
	 * @return true, wenn in Ordnung sonst false
	 */
	private boolean checkValues() {
		
		//Liste leer oder länger als die Anzahl der CheckFlags
		if ( (ArrayHelper.isEmpty(values)) || (values.length>HeaderFlag.values().length) ) {
			Log.logger.error(messages[3]);
			return false;
		}
		
		Set<String> se = new HashSet<String>();
		
		for (HeaderFlag f : HeaderFlag.values()) {
			if (f.isMandatory()) {
				se.add(f.name());
			}
		}
		
		if (values.length < se.size()){
			Log.logger.error(messages[2],values.length,se.size());
			return false;
		}

		//Überprüfen, ob alle Pflichttests in der Liste vorhanden sind
		return new HashSet<String>(Arrays.asList(values)).containsAll(se);
	}
	
	
	// ------------------------------------------------------------------------
	
	
	/* (non-Javadoc)
	 * @see unnamed.InfoItem#getListeners()
	 */
	@Override
	public Map<String, EventListener> getListeners() {
		return new HashMap<String, EventListener>();
	}
	
	

	/* (non-Javadoc)
	 * @see unnamed.InfoItem#getKey()
	 */
	@Override
	public String getKey() {
		return name;
	}

	/* (non-Javadoc)
	 * @see unnamed.InfoItem#getCount()
	 */
	@Override
	public int getCount() {
		return number;
	}
	
	/*
	 * Meldungstexte, beim Laden der Klasse entschlüsselt
	 */
	private static final String[] messages;

	static {
		String[] decoded = new String[4];
		int count = 0;
		// zwei Blöcke aus Teilstücken; vor jedem weiteren Teilstück steht seine Länge als Zeichen
		String[] blocks = { "", "" };
		int[] firstLengths = { ')', 'L' };
		int[] keys = { 61, 65 };
		for (int block = 0; block < blocks.length; block++) {
			String text = blocks[block];
			int pieceLength = firstLengths[block];
			int pos = 0;
			while (true) {
				decoded[count++] = decode(text.substring(pos, pos + pieceLength), keys[block]);
				pos += pieceLength;
				if (pos >= text.length()) {
					break;
				}
				pieceLength = text.charAt(pos);
				pos++;
			}
		}
		messages = decoded;
	}

	private static String decode(String piece, int key) {
		char[] chars = piece.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 101;
				break;
			case 1:
				mask = 97;
				break;
			case 2:
				mask = 48;
				break;
			case 3:
				mask = 90;
				break;
			case 4:
				mask = 67;
				break;
			case 5:
				mask = 71;
				break;
			default:
				mask = 3;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
