package unnamed;

import annotations.Nullable;
import geometry.Geometry2;
import geometry.Matrix4;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.net.URL;
import java.util.Map;

public class PipeFileParser extends AbstractSceneLoader {
public static final boolean enabled4 = true;
protected int sectionIndex = 0;
protected int itemIndex = 0;
protected ShapeNode2 current = null;
public int getSectionIndex() {
return sectionIndex;
}
public int getItemIndex() {
return itemIndex;
}
public ShapeNode2 getRoot() {
return root;
}
protected int depth = 0;
protected boolean inBody = false;
private final Map<String, Keyword> keywords = CollectionUtils.nameMap(Keyword.class);
private final Map<String, ElementKind> elementTypes = CollectionUtils.nameMap(ElementKind.class);
public PipeFileParser(@Nullable Log2 log) {
super(log);
}
public Keyword keywordOf(String key) {
Keyword keyword = keywords.get(key);
return keyword != null ? keyword : Keyword.NULL;
}
public ElementKind elementTypeOf(String key) {
ElementKind elementType = elementTypes.get(key);
return elementType != null ? elementType : ElementKind.NULL;
}
public static final String TYPE_KEYWORD;
public static final String FIELD_KEYWORD;
public static final String GROUP_KEYWORD;
protected String pendingName = null;
protected ShapeNode2 root;
@Override
public int parseRecord(StreamTokenizer tokenizer, URL file) throws IOException {
// progress output every million lines
if(tokenizer.lineno() % 1000000 == 0)
Log.logger.debug(strings[2] + tokenizer.lineno()/1000000);
if(!inBody && tokenizer.lineno() == 1)
return readValue(tokenizer, " ").length();
parseItem(current, tokenizer);
return tokenizer.lineno()*5;
}
protected ShapeNode2 firstComponent = null;
protected int parseItem(ShapeNode2 component, StreamTokenizer tokenizer) throws IOException {
while(tokenizer.ttype != StreamTokenizer.TT_EOF){
final String value = tokenizer.sval;
Keyword keyword = keywordOf(value);
switch (keyword) {
case INPUT:
parseElementType(component, tokenizer);
return 5;
case NEW:
if(parseSubComponent(component, tokenizer))
component = null;
break;
case END:
enterContainer(component, tokenizer);
return 5;
case ONERROR:
return readValue(tokenizer, " ").length();
case LABEL:
break;
case POS:
loadSymbol(component, readValue(tokenizer, " "));
break;
case ORI:
applySymbolValue(component, readValue(tokenizer, " "));
break;
default:
parseEntries(component, tokenizer, value);
}
skipBlankLines(tokenizer);
if(component == null)
component = current;
}
return 5;
}
private void parseEntries(ShapeNode2 component, StreamTokenizer tokenizer, String key) throws IOException {
String attrName = key.endsWith(strings[9])? key.substring(0, key.length()-2): key;
String attrValue = readValue(tokenizer, " ");
String[] vals = attrValue.split(strings[3]);
String v = vals[0].trim();
for(int valIndx=0; valIndx < vals.length; ++valIndx)
{
if(attrName == null)
{
String[] nvs = vals[valIndx].split(strings[6]);
attrName = nvs[0].trim();
v = nvs.length>1?nvs[1].trim():null;
}
addAttribute(component, tokenizer, attrName, v);
attrName = null;
}
}
protected void addAttribute(ShapeNode2 component, StreamTokenizer tokenizer, String attrName, String attrValue) {
if(depth > 0)
if(attrName == null)
getReporter().trace(attrValue + strings[4] + tokenizer.lineno());
else
getReporter().trace(strings[10] + attrName + strings[1] + attrValue + strings[5] + tokenizer.lineno());
if(component == null) {
getReporter().warn(strings[15] + tokenizer.sval + strings[5] + tokenizer.lineno());
return;
}
if(attrValue != null)
component.setAttr(attrName.toUpperCase(), attrValue);
}
public static boolean loadSymbol(ShapeNode2 component, String v) throws IOException {
Geometry2 symbol = ShapeLoader.loadGeometry(v, true);
if(symbol != null)
component.setGeometry(symbol, true);
else
return false;
return true;
}
public static void applySymbolValue(ShapeNode2 component, String v) {
Matrix4 loc = component.getShape();
if(ShapeLoader.loadTransform(v, loc, true))
component.setTransform(loc);
}
protected void enterContainer(Node7 container, StreamTokenizer tokenizer) {
current = (ShapeNode2) container.getParent();
}
public ShapeNode2 startComponent(ShapeNode2 container, String label) throws IOException {
ShapeNode2 component = new ShapeNode2();
if(container == null)
setRoot(component);
else if(root == null)
setRoot(container);
else if(current != null)
container.addChild(component);
current = component;
component.setName(SceneUtils.normalizeName(label));
component.setLabel(label);
return component;
}
private void setRoot(ShapeNode2 root) {
this.root = root;
if(root == null)
getReporter().report(strings[12]);
}
private static void initComponent(ShapeNode2 component) {
component.setName(SceneUtils.normalizeName(component.getAttr(strings[14])));
}
protected boolean isEndKeyword(String value) {
return strings[7].equals(value);
}
protected boolean parseSubComponent(ShapeNode2 container, StreamTokenizer tokenizer) throws IOException {
inBody = true;
String parameterType = readValue(tokenizer, " ");
ShapeNode2 component = startComponent(container, parameterType);
skipBlankLines(tokenizer);
parseItem(component, tokenizer);
return linkComponent(component);
}
private boolean linkComponent(ShapeNode2 component) {
String endValue = component.getLabel();
if(!isEndKeyword(endValue))
return false;
if(firstComponent != null)
{
getReporter().warn(strings[0]);
current = getRoot();
return true;
}
current = this.firstComponent = component;
initComponent(firstComponent);
return false;
}
protected void parseElementType(ShapeNode2 component, StreamTokenizer tokenizer) throws IOException {
tokenizer.nextToken();
if(tokenizer.ttype == StreamTokenizer.TT_WORD) {
ElementKind type = elementTypeOf(tokenizer.sval);
switch (type) {
case NULL:
getReporter().report(strings[16] + tokenizer.sval);
break;
default:
getReporter().report(strings[13] + tokenizer.sval);
}
}
}
public static void skipLine(StreamTokenizer tokenizer) throws IOException {
while(!(tokenizer.ttype == StreamTokenizer.TT_EOL || tokenizer.ttype == StreamTokenizer.TT_EOF))
tokenizer.nextToken();
}
public static void skipBlankLines(StreamTokenizer tokenizer) throws IOException {
skipLine(tokenizer);
while(!(!(tokenizer.ttype == StreamTokenizer.TT_EOL) || tokenizer.ttype == StreamTokenizer.TT_EOF))
tokenizer.nextToken();
}
public static String readValue( StreamTokenizer tokenizer, String sep) throws IOException {
StringBuilder builder = new StringBuilder();
boolean read = false;
while(!(tokenizer.ttype == StreamTokenizer.TT_EOL || tokenizer.ttype == StreamTokenizer.TT_EOF)){
tokenizer.nextToken();
if(tokenizer.ttype != StreamTokenizer.TT_WORD)
continue;
// words after the first are joined by the separator
if(read)
builder.append(sep);
else
read = true;
builder.append(tokenizer.sval);
}
return builder.toString();
}
public void appendText(String entry) {
ShapeNode2 component;
if(SceneUtils.wrapRoot)
{
component = new ShapeNode2();
component.addChild(getRoot());
setRoot(component);
component = getRoot();
}
else
component = getRoot();
component.setName(entry);
}
@Override
public Node7 createParser() {
return getRoot();
}
// decodes the string table
static {
String[] n = new String[17];
int count = 0;
String data = "";
int dataLength = data.length();
char chunkLength = '9';
int offset = -1;
int key = 112;
boolean last = false;
while (true) {
offset++;
char[] chr = data.substring(offset, offset + chunkLength).toCharArray();
int j = 0;
do {
int mask;
switch (j % 7) {
case 0:
mask = 86;
break;
case 1:
mask = 6;
break;
case 2:
mask = 24;
break;
case 3:
mask = 24;
break;
case 4:
mask = 74;
break;
case 5:
mask = 71;
break;
default:
mask = 26;
break;
}
chr[j] = (char) (chr[j] ^ (key ^ mask));
j++;
} while (j < chr.length);
n[count++] = new String(chr).intern();
if ((offset += chunkLength) < dataLength) {
chunkLength = data.charAt(offset);
continue;
}
if (last)
break;
data = "";
dataLength = data.length();
chunkLength = '\u000f';
offset = -1;
key = 55;
last = true;
}
strings = n;
FIELD_KEYWORD = n[8];
TYPE_KEYWORD = n[6];
GROUP_KEYWORD = n[11];
}
private static final String[] strings;
}
