/*
 * Each line is appended with a newline, the caret can jump to the end, and the line also goes to
 * Log.logger when set.
 */
package unnamed;

import javax.swing.JTextArea;

public class LogTextArea extends JTextArea {

	private static final long serialVersionUID = 1L;
	public void appendLine(String s) {
		appendLine(s, true);
	}
	public void appendLine(String s, boolean scrollUp){
		this.append(s+"\n");
		if (scrollUp)
			this.setCaretPosition(this.getDocument().getLength());
		if(Log.logger!=null)
		Log.logger.info(s);
	}
}
