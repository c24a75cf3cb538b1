package unnamed;

import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.util.Strings;

/**
 * Datenklasse repräsentiert folgende CheckTypen:
 * <ul>
 * <li>CheckKind.LINECHECK_STATE_DONE_WITH_TWO_EQUIPMENT</li>
 * </ul>
 * 
 */
public class DualEquipmentCheck implements InfoItem {

	/*
	 * Elemente des Checks
	 */
	private CheckKind type = CheckKind.LINECHECK_STATE_DONE_WITH_TWO_EQUIPMENT;
	private String name;
	private int number;
	@SuppressWarnings("unused")
	private int position = -1;
	private String firstEquipment = "";
	private String secondEquipment = "";
	private String thirdEquipment = "";
	
	
	/**
	 * Konstruktor zum Instantiieren der Datenklasse
	 * 
	 * @param name Schlüssel des Checks
	 * @param number Nummer des Checks
	 * @param firstEquipment erstes Equipmentfeld
	 * @param secondEquipment zweites Equipmentfeld
	 * @param thirdEquipment drittes Equipmentfeld
	 */
	public DualEquipmentCheck(String name, int number, String firstEquipment, String secondEquipment, String thirdEquipment) {
				
		this.name = name;
		this.number = number;
		
		if (Strings.isNotEmpty(firstEquipment)) {
			this.firstEquipment = firstEquipment;
		}
		
		if (Strings.isNotEmpty(secondEquipment)) {
			this.secondEquipment = secondEquipment;
		}
		
		if (Strings.isNotEmpty(thirdEquipment)) {
			this.thirdEquipment = thirdEquipment;
		}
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
		
		boolean isBothOuterEquipmentFieldsAreSet=false;
		
		if (firstEquipment.equals(MATCH_VALUE)) {
			isBothOuterEquipmentFieldsAreSet=(Strings.isNotEmpty(secondEquipment) & Strings.isNotEmpty(thirdEquipment));
		}
		
		return ((!Strings.isEmpty(firstEquipment)&isBothOuterEquipmentFieldsAreSet)?false:true);
	}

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
	
	private static final String MATCH_VALUE; // Vergleichswert für das erste Equipmentfeld

	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 14;
				break;
			case 1:
				mask = 8;
				break;
			case 2:
				mask = 24;
				break;
			case 3:
				mask = 97;
				break;
			case 4:
				mask = 43;
				break;
			case 5:
				mask = 125;
				break;
			default:
				mask = 120;
				break;
			}
			chars[i] = (char) (chars[i] ^ (121 ^ mask));
		}
		MATCH_VALUE = new String(chars).intern();
	}
}
