/*
 * Runs a file search on a SwingWorker background thread and reports progress and outcome through
 * fields and methods of the owning search panel. doInBackground publishes one message, sets the
 * owner's searching flag and calls searchFiles with onProgress as its callback. The published
 * message makes process show and start the progress bar on the event thread. done runs on the
 * event thread after the search ends: it hides the bar, shows any results, sets the status label's
 * text, font and colour, and clears the searching flag.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.util.List;

import javax.swing.SwingWorker;

public class FileLoadWorker extends SwingWorker<Object, String> {
	private File root;
	/**
	 * Stays null until doInBackground returns, so if searchFiles throws, done sees null and takes
	 * the failure path.
	 */
	private List<File> results = null;
	private String query = "";
	final FileSearchPanel owner;
	
	
	public FileLoadWorker(FileSearchPanel owner, List theValues, File root, String query) {
		super();
		this.owner = owner;
		this.root = root;
		this.query = query;
	}
	

	@Override
	protected Object doInBackground() throws Exception {
		this.publish(strings[6]);
		owner.searching = true;
		results = owner.searchFiles(root, null, query, this::onProgress);
		return results;
	}


	@Override
	protected void process(List<String> chunks) {
		System.out.println(strings[0]);
		owner.progressBar.setVisible(true);
		owner.progressBar.setRunning(true);
	}

	/**
	 * Takes a progress value and a count from searchFiles; the count is shown with a fixed suffix
	 * from the string table.
	 */
	private void onProgress(Float progress, Integer total) {
		owner.setProgress(owner.progressBar, progress);
		
		owner.statusLabel.setText(total + strings[1]);
	}
	
	@Override
	protected void done() {
		int[] array = ScanImportFrame.getDecodeKeys();
		owner.progressBar.setVisible(false);
		// A null or empty result list goes straight to the red failure status below.
		if (results != null && results.size() > 0) {
			owner.showResults(results);
			
			if(results.size() <= 0) {
				owner.searching = false;
				return;
			}
			
			owner.statusLabel.setText(results.size() + strings[5]);
			owner.statusLabel.setFont(new Font(strings[2], Font.BOLD, 12));
			owner.statusLabel.setForeground(Palette2.successColor);
			owner.searching = false;
			
			if(array != null) {
				return;
			}
		}
				
		owner.statusLabel.setText(strings[4]);
		owner.statusLabel.setFont(new Font(strings[3], Font.BOLD, 12));
		owner.statusLabel.setForeground(Color.RED);
		owner.searching = false;
		
	}
	
	
	
	 static private final String[] strings;
	  
	  
	  // Decodes the string table, which is stored in two packed parts
	  static {
	    String[] decoded = new String[7];
	    int count = 0;
	    String packed = "";
	    int packedLength = "".length();
	    char chunkLength = '\u0018';
	    int index = -1;
	    int base = 11;
	    boolean secondPart = false;
	    
	    while (true) {
	      index++;
	      char[] chars = packed.substring(index, index + chunkLength).toCharArray();
	      int pos = 0;
	      
	      do {
	        int mask;
	        switch (pos % 7) {
	          case 0:
	            mask = 7;
	            break;
	          case 1:
	            mask = 38;
	            break;
	          case 2:
	            mask = 88;
	            break;
	          case 3:
	            mask = 82;
	            break;
	          case 4:
	            mask = 33;
	            break;
	          case 5:
	            mask = 110;
	            break;
	          default:
	            mask = 57;
	            break;
	        }
	        chars[pos] = (char) (chars[pos] ^ (base ^ mask));
	        pos++;
	      } while (pos < chars.length);
	      
	      decoded[count++] = new String(chars).intern();
	      
	      if ((index += chunkLength) < packedLength) {
	        chunkLength = packed.charAt(index);
	        continue;
	      }
	      
	      // After the first packed part is used up, the loop resets index, chunk length and XOR
	      // base once and decodes the second part into the next slots of the same array.
	      if (secondPart) {
	        break;
	      }
	      
	      packed = "";
	      packedLength = "".length();
	      chunkLength = '\u0013';
	      index = -1;
	      base = 113;
	      secondPart = true;
	    }
	    
	    strings = decoded;
	  }
}
