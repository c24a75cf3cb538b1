package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.net.URL;
import java.util.Iterator;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;

public class HtmlLinkPane extends JEditorPane implements HyperlinkListener, MouseListener, MouseMotionListener
{
private SceneLoader3 host = null;
private HTMLEditorKit editorKit;

public int getSelectedIndex() { return selectedIndex; }
public void setSelectedIndex(int selectedIndex)
{
this.selectedIndex = selectedIndex;
}

private int selectedIndex;

public HTMLEditorKit getHtmlKit()
{
return this.editorKit;
}

public HtmlLinkPane(SceneLoader3 host) 
{
super();
this.editorKit = new HTMLEditorKit();
int state = getState();
int mode = state;
this.selectedIndex = -1;
setEditorKit(editorKit);
this.host = host;
this.selectedIndex = -1;

addHyperlinkListener(this);
addMouseMotionListener(this);
addMouseListener(this);
setEditable(false);
setOpaque(true);
if (mode != 0)
{
Tools.log("");
}
}

@Override
public void repaint(int x, int y, int width, int height)
{
super.repaint(0, 0, getWidth(), getHeight());
}

@Override
public void hyperlinkUpdate(HyperlinkEvent event)
{
handleLink(event);
}

@Override
public void mouseDragged(MouseEvent e)
{
}

@Override
public void mouseMoved(MouseEvent e)
{
}

@Override
public void mouseClicked(MouseEvent e)
{
}

@Override
public void mousePressed(MouseEvent e)
{
}

@Override
public void mouseReleased(MouseEvent e)
{
}

@Override
public void mouseEntered(MouseEvent e)
{
}

@Override
public void mouseExited(MouseEvent e)
{
}

public void resetHighlight()
{
}

// shows the given line of the document at the top of the view; a negative line is the start (as LinkPane)
public void scrollToLine(int line)
{
	javax.swing.text.Element root = getDocument().getDefaultRootElement();
	int offset = line < 0 || root.getElementCount() == 0 ? 0
			: root.getElement(Math.min(line, root.getElementCount() - 1)).getStartOffset();
	setCaretPosition(offset);
	try {
		java.awt.geom.Rectangle2D area = modelToView2D(offset);
		if (area != null)
			scrollRectToVisible(area.getBounds());
	} catch (javax.swing.text.BadLocationException e) {
		Log.logger.debug(e.getMessage());
	}
}

public void handleLink(HyperlinkEvent event)
{
HyperlinkEvent.EventType eventType = event.getEventType();
int flag = flagValue();
URL url = event.getURL();
JEditorPane source = (JEditorPane) event.getSource();
int mode = flag;
String link = url.toString();
String target = url.getFile().replace(MARKERS[2], " ");
if (target.startsWith(""))
{
target = target.substring(1);
}
Campaign book = host.getNode();
do
{
if (eventType == HyperlinkEvent.EventType.ENTERED)
{
if (link.contains(MARKERS[1]) && book != null)
{
setSelectedIndex(-1);
int n = 0;
Iterator i = book.getContexts().iterator();
// with mode 0 the first job, where there is one, is taken before hasNext is asked
boolean _trial = mode == 0 && !book.getContexts().isEmpty();
while (_trial || i.hasNext())
{
_trial = false;
Context task = (Context) i.next();
String jobName = task.getId().toString();
if (jobName.equals(target))
{
setSelectedIndex(n);
repaint();
if (mode != 0) { break; }
}
n++;
}
resetHighlight();
if (mode != 0) { break; }
}
}
if (eventType == HyperlinkEvent.EventType.ACTIVATED)
{
if (link.contains(MARKERS[0]))
{
if (book == null || getSelectedIndex() == -1)
{
break;
}
host.getModel().execute(ActionKey.CREATE_POV_WINDOW, book.getContexts().get(getSelectedIndex()));
repaint();
if (mode != 0) { break; }
}
String currentUrl = "";
String[] parts = target.replace("", "").split("");
int loopCount = 0;

// with mode 0 the first part is taken before the bound is checked and is added twice
boolean _trial2 = mode == 0;
while (_trial2 || loopCount < (parts.length - 1))
{
_trial2 = false;
if (loopCount == 0)
{
currentUrl = parts[loopCount];
if (mode == 0) { currentUrl = currentUrl + "" + parts[loopCount]; }
}
else
{
currentUrl = currentUrl + "" + parts[loopCount];
}
loopCount++;
}

Campaign newTree = AppContext5.getInstance().findNode(currentUrl);
host.applyNode(newTree, null, null, true);
break;
}
if (eventType == HyperlinkEvent.EventType.EXITED)
{
source.setToolTipText(null);
if (getSelectedIndex() != -1)
{
setSelectedIndex(-1);
repaint();
}
}
} while (false);
if (Settings3.getCurrent() != null)
{
mode++;
setState(mode);
}
}

private static int state;
public static void setState(int state)
{
HtmlLinkPane.state = state;
}
public static int getState()
{
return state;
}

private static final String[] MARKERS;
public static int flagValue()
{
if (getState() == 0) { return 3; }
return 0;
}
static
{
String[] values = new String[3];
int index = 0;
String encoded = "";
int encodedLength = encoded.length();
char chunk = '\u0004';
int pos = -1;
setState(0);
decode:
while(true)
{
pos++;
char[] chars = encoded.substring(pos, pos + chunk).toCharArray();
int k0 = chars.length;
int k1 = 0;
int k2 = k0;
char[] k3 = chars;
int key = 93;
boolean condition = k0 > 1;
while(true)
{
if (!condition)
{
int token = key;
char[] array = k3;
int i = k1;
while(true)
{
char[] arr = array;
int idx = i;
int t = token;
arr[idx] = (char) (array[i] ^ (t ^ ((k1 % 7) != 0 ? ((k1 % 7) != 1 ? ((k1 % 7) != 2 ? ((k1 % 7) != 3 ? ((k1 % 7) != 4 ? ((k1 % 7) != 5 ? 111 : 125) : 19) : 114) : 50) : 40) : 98)));
k1++;
if (key != 0)
{
break;
}
array = k3;
i = key;
token = key;
}
condition = true;
continue;
}
if (k2 <= k1)
{
String value = new String(k3).intern();
values[index++] = value;
pos += chunk;
if (pos < encodedLength)
{
chunk = encoded.charAt(pos);
break;
}
break decode;
}
condition = false;
}
}
MARKERS = values;
}
}
