package unnamed;

import annotations.MaybeNull;

import java.awt.Component;
import java.util.List;

import javax.swing.AbstractButton;

public class ProgressLogger implements Log2 {
     
	private static final String[] strings;
	static {
		String[] decoded = new String[5];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char partLength = '\u0002';
		int index = -1;
		outer:
		while (true) {
			int key = 70;
			index++;
			String part = data.substring(index, index + partLength);
			int stage = -1;
			while (true) {
				char[] chars = part.toCharArray();
				int pos = 0;
				//At least one character is always decoded
				do {
					int mask;
					switch (pos % 7) {
					case 0:
						mask = 14;
						break;
					case 1:
						mask = 27;
						break;
					case 2:
						mask = 14;
						break;
					case 3:
						mask = 83;
						break;
					case 4:
						mask = 38;
						break;
					case 5:
						mask = 70;
						break;
					default:
						mask = 36;
						break;
					}
					chars[pos] = (char) (chars[pos] ^ (key ^ mask));
					pos++;
				} while (pos < chars.length);
				String value = new String(chars).intern();
				switch (stage) {
				case 0:
					decoded[count++] = value;
					if ((index += partLength) < dataLength) {
						partLength = data.charAt(index);
						break;
					}
					strings = decoded;
					break outer;
				default:
					decoded[count++] = value;
					if ((index += partLength) < dataLength) {
						partLength = data.charAt(index);
						continue outer;
					}
					data = "";
					dataLength = data.length();
					partLength = '\u0011';
					index = -1;
					break;
				}
				key = 3;
				index++;
				part = data.substring(index, index + partLength);
				stage = 0;
			}
		}
	};
	
	/*-------------------------Members------------------------------*/
   
    float progress;
    protected final @MaybeNull StringMultimap log;
    protected StringBuilder buffer = new StringBuilder(); 
    protected long startTime;
	
	/*-------------------------Methods-------------------------*/
	
    /**
     * Construct a logger
     */
    public ProgressLogger() { this(false); }
    
    /**
     * Construct a logger
     * @param saveBuffer  true if log is kept in a buffer
     */
    public ProgressLogger(boolean saveBuffer) { this(saveBuffer, null); }
    
    /**
     * Construct a logger
     * @param saveBuffer  true if log is kept in a buffer
     * @param title       used to describe the task being performed by this 
     *                    progressLogger
     */
    public ProgressLogger(boolean saveBuffer, @MaybeNull String title) {this(saveBuffer, title, null); }
    
    /**
     * Construct a logger
     * @param saveBuffer  true if log is kept in a buffer
     * @param title       used to describe the task being performed by this 
     *                    progressLogger
     * @param errorMessage for not executing the task
     */
    public ProgressLogger(boolean saveBuffer, @MaybeNull String title, @MaybeNull String errorMessage) {
    	
    	boolean init = ComponentFactory2.isInitialized();
        log = (saveBuffer)? new StringMultimap() : null;
		if(title != null) //Log the title if there is one 
		    Log.logger.info(strings[2], title);  
		 
		if (!TextUtil.isBlank(errorMessage))        	       	
			Log.logger.info(errorMessage);     

        //Reset start timer to now
        resetTimer();
                
        if (Settings4.current() != null)
      	  ComponentFactory2.setInitialized(!init);         
    }
	
    //***************************Member Access Methods************************   
	
	@Override
	public Component getComponent(ItemStyle source) { return null; }
	
	@Override
	public ItemFactory getNode() { return null; }
  	
    @Override
    public StatusProgressPanel getSource() {return null;}
   
    @Override
	public void setTitle(String text){}
    
    
    @Override
	public void setColumns(String[] columnNames) {}
       
    @Override
	public void setKeys(String[] columnKeys) {}
     
    @Override
	public void setSubtitle(String text) {}
    
    @Override
	public void setLevel(int level) {}
    
    @Override
	public AbstractButton getButton() {return null;}

	@Override
	public int getCount() {return 0;}

	@Override
	public long getStartTime() { return startTime;	}

	@Override
	public long getElapsed() {  return System.currentTimeMillis() - startTime;}
 
    /**
     * Get the current progress in percent
     * @return current progress in percent
     */
	public float getProgress() { return progress;  } 
    @Override
	public float getProgressFraction() { return progress; }
       
    @Override
	public List<String> getLines() { return null; }

    @Override
	public void clearView() {  }
	
	//**************************Message Methods*****************************
    
    @Override
	public String getText() { return ""; }
    
	@Override
	public void logLine(@MaybeNull String logline) {
    	//Use normal java log if in normal mode
		if(!FeatureFlags2.isEnabled())
			Log.logger.info(logline); 
    }
    
    /**
     * Set log information in the progress logger
     * @param name  description of set
     * @param value  current value of the set
     */
    @Override
	public void logPair(String name, String value) {
    	boolean init = ComponentFactory2.needsInit();
        //Add or update the pair
    	if(isLogging()) {
    		log.addEntry(name, value);
    		if(!init)
    			return;
    	}
    	Log.logger.info(strings[1], name, value);
    }
    
    @Override
 	public void logInfo(String reason) {
    	Log.logger.info(reason);
    }
    
    @Override
	public void printBuffer() {
    	if(isBuffered())
    		System.out.print(strings[3] + getLog().joinAll());
    }
    
    @Override
	public void flushLog() {
    	//Clear the current log
        if(isLogging()) {
        	log.clear();
        }
    }

	//**************************Log Methods*****************************
    
    /**
     * Determines if status updates are kept in a text buffer
     * @return true if log is being kept in a buffer
     */
    private boolean isLogging() {  return (log != null);  }

    private boolean isBuffered() {  return (log != null);  }

    /**
     * Set the percent complete
     * @param progress new progress percentage
     */
    @Override
	public boolean setProgress(Float progress) {

        //Check for valid progress value
        boolean isValid = (progress >= 0f);

        if(isValid) {
            //Update the progress 
            this.progress = Math.min(100.0f,progress); 

            printProgress(this.progress, 100);
        }   	   	

        return isValid;
    }
    
    public static void printProgress(float current, int total) {
		boolean init = ComponentFactory2.isInitialized();
		int barWidth = 50;
        double fractionComplete = (double) current / total;
        int progress = (int) (barWidth * fractionComplete);
        
        StringBuilder bar = new StringBuilder();
        bar.append(strings[4]);
        
        if (!init)
        	Settings4.print("");
        
        for (int i = 0; i < barWidth; i++) {
            if (i < progress) {
                bar.append("");
            	if (!init)
            		bar.append(" ");
            } else {
                bar.append(" ");
            }
        }
        
        bar.append(strings[0]).append((int) (fractionComplete * 100)).append("");
        System.out.print(bar.toString());
        
        if (current == total)
            System.out.println();
    }

	/**
	 * Get the status log from this progress logger
	 * @return result log
	 */
	@Override
	@MaybeNull public StringMultimap getLog() { return log; }
	
	@Override
	public final void resetTimer() { startTime = System.currentTimeMillis(); }
	
	/*-------------------------Helpers-------------------------*/

	@SuppressWarnings("all")
	private static Exception passThrough(Exception e){return e;}
}
