/*
 * Builds status text for a detection step. describe starts from a common prefix, adds a phrase for
 * the mode, then a state-specific part with the weight or progress amount, and optionally the
 * label, taking each text piece from a static string table filled once at class load. The static
 * factories create a finished DETECT operation and submit it to JobQueue wrapped in a
 * ContextHolder.
 */
package unnamed;

public class DetectionOperation extends Operation {

	public DetectionOperation(TraceJob ctx) {
		super(ctx);
	}	
	/**
	 * The weight associated with the detection 
	 */
	private double weight;
	
	@Override
	public int getKind(){
		return DETECTION;
	}

	public void setWeight(double w) {
		this.weight=w;
	}
	@Override
	public String describe(boolean cap){
		final String[] flaggedstr=Flags2.n();
		final String str = new Messages(DetectionOperation.strings[3]).toString()+"";
		String op = str;
		// Only DETECT and TEXTURING add a mode phrase; any other mode leaves op as the bare
		// prefix.
		switch(this.mode){			
			case DETECT: op+=new Messages(strings[7]).toString();break;
			case TEXTURING: op+=new Messages(strings[6]).toString();break;
			default: break;
		}
		// For any state other than the three handled below, result stays null.
		String result=null;
		switch(this.state){
		case DONE_FAIL:
			result=op+new Messages(DetectionOperation.strings[1]).toString()+"";
			break;
		case DONE_SUCCESS:
		 op+=new Messages(strings[5]).toString()+strings[8];
		 result=op+strings[16]+String.format(DetectionOperation.strings[0],this.weight)+DetectionOperation.strings[15];
			break;
		case ONGOING:
			 op+=new Messages(strings[2]).toString();
			 // The weight field defaults to 0.0, so an ongoing detection shows a weight only after
			 // a nonzero setWeight call.
			 if(this.weight!=0){
				 op+=strings[11];
					op=op+strings[10]+String.format(DetectionOperation.strings[4],this.weight)+strings[12];
				}
			 // amount starts at -1.0 in Operation, so progress appears only once a positive value
			 // is set; it is cut to int, so 42.9 prints as 42.
			 if(this.amount>0){
				op+=strings[13]+((int)this.amount)+strings[14];
			 }
			result=op;
			break;
		default: break;
		}
		// The label is appended only when the caller asks for it and a label was set.
		if(cap && this.label!=null){
			result+=strings[9]+this.label;
		}
		return result;
	}
	/**
	 * No weight is set here, and the DONE_FAIL branch of describe does not format one.
	 */
	public static void scheduleFailure(TraceJob ctx) {
		DetectionOperation operation=new DetectionOperation(ctx);
		operation.setMode(Phase.DETECT);
		operation.setState(Status.DONE_FAIL);
		JobQueue.submit(new ContextHolder(operation));
	} 
	/**
	 * The weight given here is what the DONE_SUCCESS branch of describe formats.
	 */
	public static void scheduleSuccess(TraceJob ctx,double weight) {
		DetectionOperation operation=new DetectionOperation(ctx);
		operation.setMode(Phase.DETECT);
		operation.setState(Status.DONE_SUCCESS);
		operation.setWeight(weight);
		JobQueue.submit(new ContextHolder(operation));
	} 
	/**
	 * describe reads entries by fixed index, so the order in which the static block fills this
	 * table must stay the same.
	 */
	private static final String[] strings;
	static 
    {
        // Unpacks the two length-prefixed, XOR-encoded string tables
        String[] s = new String[17];
        int cs = 0;
        String l = "";
        int L = l.length();
        int CS = 4;
        int i = -1;
        while (true) {
            i++;
            // Each chunk after the first takes its length from the character just past the
            // previous chunk: with CS 4, chunk 0..3 is read, i becomes 4, charAt(4) is the next
            // length, and the following i++ skips that length character.
            s[cs++] = decode(l.substring(i, i + CS), 32);
            if ((i += CS) >= L) {
                break;
            }
            CS = l.charAt(i);
        }
        // The second table uses its own first chunk length and key and keeps filling s from where
        // cs stopped.
        l = "";
        L = l.length();
        CS = 3;
        i = -1;
        while (true) {
            i++;
            s[cs++] = decode(l.substring(i, i + CS), 49);
            if ((i += CS) >= L) {
                break;
            }
            CS = l.charAt(i);
        }
        strings = s;
    }

	/**
	 * Each character is XORed with the key and a seven-value mask picked by c%7, and the result is
	 * interned; because of the do-while, part must be non-empty.
	 */
	private static String decode(String part, int key) {
		final char old[] = part.toCharArray();
		int c = 0;
		do {
			old[c] = (char) (old[c] ^ key ^ (c%7==0?104:(c%7==1?66:(c%7==2?2:(c%7==3?58:(c%7==4?54:(c%7==5?66:95)))))));
			c++;
		} while (c < old.length);
		return new String(old).intern();
	}
}
