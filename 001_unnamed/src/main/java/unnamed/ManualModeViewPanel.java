package unnamed;

import app.patch.Isolation;

import java.util.List;
import java.util.Set;

class ManualModeViewPanel extends FlyWalkView
{
  
  LayerModel overlay;
  final MainWindow3 controller;

  ManualModeViewPanel(MainWindow3 index, AppContext3 parent, ViewMode context, boolean viewSize, String view)
  {
    super(parent, context, viewSize, view);
    controller = index;
  }

  @Override
  public void updateSelection(Set<?> Compartments, BundleBase parts, boolean firstSearch)
  {
    if (interactionMode != ViewMode.MANUAL) return;

    getSceneView().getLayer(parts).reset();
    
    super.updateSelection(Compartments, parts, firstSearch);

    var focusObj = controller.findSelected();
    if (focusObj != null){
      var bounds = focusObj.getShape();
      if ((bounds != null) && bounds.isValid()){
        var plans = parts.getFilter();
        if (plans == null){
          Log.logger.error(stringTable[1]);
          return;
        }      
        overlay = new LayerModel(plans, null, true, stringTable[0]);
        overlay.setIsolation(bounds, Isolation.ISOLATE);

        getSceneView().getLayer(parts).add(overlay, true);
      }
    }
    requestRepaint();
  }

  @Override
  protected List<ControlType> getToolbarItems()
  {
      return legacyModes;
  }

  private static final String[] stringTable;
  static {
      var strings = new String[2];
      int idx = 0;
      var s = "";
      int n = "".length();
      char partLength = '\u000f';
      int i = -1;
      while(true){
          i++;
          char[] c = s.substring(i, i + partLength).toCharArray();
          int j = 0;
          // each char is xored with a fixed key and a mask cycling over seven values
          do {
              int mask;
              switch (j % 7){
              case 0 : mask = 29; break;
              case 1 : mask = 88; break;
              case 2 : mask = 86; break;
              case 3 : mask = 73; break;
              case 4 : mask = 51; break;
              case 5 : mask = 111; break;
              default : mask = 84; break;
              }
              c[j] = (char)(c[j] ^ (69 ^ mask));
              j++;
          } while (j < c.length);
          strings[idx++] = new String(c).intern();
          if ((i += partLength) >= n) break;
          partLength = s.charAt(i);
      }
      stringTable = strings;
  }

}
