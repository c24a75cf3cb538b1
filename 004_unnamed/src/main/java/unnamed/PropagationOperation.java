/*
 * Builds status text for a propagation step. It works the way DetectionOperation does, from its
 * own string table, but it also gives PROPAG mode a phrase and formats the weight in every mode
 * except TEXTURING. Instances are set up through the inherited setters and setWeight before
 * describe is called.
 */
package unnamed;

public class PropagationOperation extends Operation {



	public PropagationOperation(TraceJob ctx) {
		super(ctx);
	}
	private double weight;

	@Override
	public int getKind() {
		return PROPAGATION;
	}
	
	public void setWeight(double w){
		this.weight=w;
	}

	@Override
	public String describe(boolean cap) {
		String[] flaggedstr=Flags2.n();
		String str= new Messages(PropagationOperation.strings[2]).toString()+PropagationOperation.strings[5];
		// Each mode phrase ends with a space, and any mode not listed here adds nothing.
		switch(this.mode){
		case DETECT: str+=new Messages(PropagationOperation.strings[16]).toString()+" ";break;
		case TEXTURING: str+=new Messages(PropagationOperation.strings[8]).toString()+" ";break;
		case PROPAG: str+=new Messages(PropagationOperation.strings[13]).toString()+" ";break;
		default: break;
		}
		// For any state other than the three handled below, result stays null.
		String result=null;
		switch(this.state){
		case DONE_FAIL:
			result=str+" "+new Messages(PropagationOperation.strings[10]).toString()+"";
			break;
		case DONE_SUCCESS:
			result=str+" "+new Messages(PropagationOperation.strings[7]).toString();
			
			// A finished TEXTURING step reports no weight.
			if(this.mode!=Phase.TEXTURING){
				result+=PropagationOperation.strings[4]+String.format(PropagationOperation.strings[3],this.weight)+PropagationOperation.strings[6];
			}
			break;
		case ONGOING:
			result=str+" "+new Messages(PropagationOperation.strings[12]).toString();
			// Unlike detection, the weight is shown here even when it is zero, so an unset weight
			// prints as the formatted 0.0.
			if(this.mode!=Phase.TEXTURING){
				result+=PropagationOperation.strings[0]+String.format(PropagationOperation.strings[1],this.weight)+PropagationOperation.strings[9];
			}
			// Progress appears only after a positive amount is set, and it is cut to int.
			if(this.amount>0){
				result+=PropagationOperation.strings[11]+(int)amount+PropagationOperation.strings[15];
			}
			break;
		default: break;
		}
		// The label is appended only when the caller asks for it and a label was set.
		if(cap && this.label!=null){
			result+=PropagationOperation.strings[14]+this.label;
		}
		return result;
	}
	/**
	 * describe reads entries by fixed index, so the order in which the table is filled must stay
	 * the same.
	 */
	private static final String[] strings;
	static 
    {
        // Unpacks the two length-prefixed, XOR-encoded string tables
        String[] s = new String[17];
        int cs = 0;
        String l = "";
        int L = l.length();
        int CS = 18;
        int i = -1;
        while (true) {
            i++;
            // After each chunk, the character at the new i gives the next chunk's length, and the
            // following i++ steps past it.
            s[cs++] = decode(l.substring(i, i + CS), 65);
            if ((i += CS) >= L) {
                break;
            }
            CS = l.charAt(i);
        }
        // The second table starts with a chunk length of 2 and its own key, and appends after the
        // first table's entries.
        l = "";
        L = l.length();
        CS = 2;
        i = -1;
        while (true) {
            i++;
            s[cs++] = decode(l.substring(i, i + CS), 19);
            if ((i += CS) >= L) {
                break;
            }
            CS = l.charAt(i);
        }
        strings = s;
    }

	/**
	 * Each character is XORed with the key and a seven-value mask picked by c%7, which differs
	 * from DetectionOperation's mask; part must be non-empty.
	 */
	private static String decode(String part, int key) {
		final char old[] = part.toCharArray();
		int c = 0;
		do {
			old[c] = (char) (old[c] ^ key ^ (c%7==0?16:(c%7==1?64:(c%7==2?96:(c%7==3?66:(c%7==4?49:(c%7==5?9:118)))))));
			c++;
		} while (c < old.length);
		return new String(old).intern();
	}
}
