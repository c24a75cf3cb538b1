package unnamed;

import java.awt.Component;
import java.util.Map;
import java.util.function.Supplier;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

class PropertyTableModel extends DefaultTableModel
{

   PropertyTableModel(WaypointEditor owner, Object[][] data, Object[] columnNames)
   {
      this(owner, owner.columnIndexes, () -> owner.route, data, columnNames);
   }

   // the waypoint dialog of part 003 (the editor's twin) keeps its column map and its route as the editor does
   PropertyTableModel(WaypointDialog owner, Object[][] data, Object[] columnNames)
   {
      this(owner, owner.columnIndexes, () -> owner.route, data, columnNames);
   }

   private PropertyTableModel(Component owner, Map<String, Integer> columnIndexes, Supplier<? extends Route> route,
    Object[][] data, Object[] columnNames)
   {
      super(data, columnNames);
      this.owner = owner;
      this.columnIndexes = columnIndexes;
      this.route = route;
   }

   public boolean isCellEditable(int row, int column)
   {
      return column == columnIndexes.get(labels[6]).intValue() ||
       column == columnIndexes.get(labels[1]).intValue() ? false : true;
   }

   public void setValueAt(Object aValue, int row, int column)
   {
      final String[] guard = ResultsFrame2.getStringTable();

      // The waypoint shown in the edited row; edits are copied into it.
      final Measurement wp = route.get().waypoints.get(row);

      // Numeric columns update the waypoint's position or angle.
      if (column == columnIndexes.get(labels[12]).intValue() ||
       column == columnIndexes.get(labels[9]).intValue() ||
       column == columnIndexes.get(labels[0]).intValue() ||
       column == columnIndexes.get(labels[5]).intValue()) {
         if (!Double.isNaN(((Double) aValue).doubleValue())) {
            super.setValueAt(aValue, row, column);
            final float newValue = ((Double) aValue).floatValue();

            if (column == columnIndexes.get(labels[7]).intValue()) {
               wp.getPosition().x = -newValue;
            }

            if (column == columnIndexes.get(labels[14]).intValue()) {
               wp.getPosition().z = newValue;
            }

            if (column == columnIndexes.get(labels[4]).intValue()) {
               wp.getPosition().y = newValue;
            }

            if (column == columnIndexes.get(labels[3]).intValue()) {
               wp.setAngle((double) ((float) ((double) newValue *
                3.141592653589793D / 180.0D)));
            }

         }
         return;
      }

      if (column == columnIndexes.get(labels[8]).intValue()) {
         String newName = (String) aValue;
         if (newName.equals("") ||
          newName.equals("") || newName.equals("")) {
            super.setValueAt(aValue, row, column);
            wp.setName((String) aValue);
            if (guard == null) {
               return;
            }
         }

         new JOptionPane();
         JOptionPane.showMessageDialog(owner, labels[10],
          labels[11], JOptionPane.INFORMATION_MESSAGE);
         return;
      }

      if (column == columnIndexes.get(labels[13]).intValue()) {
         super.setValueAt(aValue, row, column);
         if (guard == null) {
            return;
         }
      }

      if (column == columnIndexes.get(labels[2]).intValue()) {
         super.setValueAt(aValue, row, column);
         wp.setDescription((String) aValue);
         if (guard == null) {
            return;
         }
      }

      super.setValueAt(aValue, row, column);
   }
   final Component owner;
   private final Map<String, Integer> columnIndexes;
   private final Supplier<? extends Route> route;
   private static final String[] labels;

   static {
      String[] decoded = new String[15];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      char segmentLength = '\r';
      int index = -1;
      int seed = 31;
      boolean secondPart = false;
      while (true) {
         index++;
         char[] chars = packed.substring(index, index + segmentLength).toCharArray();
         for (int j = 0, k = chars.length; j < k; j++) {
            int key;
            switch (j % 7) {
               case 0:
                  key = 126;
                  break;
               case 1:
                  key = 15;
                  break;
               case 2:
                  key = 91;
                  break;
               case 3:
                  key = 43;
                  break;
               case 4:
                  key = 53;
                  break;
               case 5:
                  key = 11;
                  break;
               default:
                  key = 56;
                  break;
            }
            chars[j] = (char) (chars[j] ^ (seed ^ key));
         }
         decoded[count++] = String.valueOf(chars).intern();
         // Each following segment is preceded by its length.
         if ((index += segmentLength) < packedLength) {
            segmentLength = packed.charAt(index);
            continue;
         }
         if (secondPart) {
            break;
         }
         // The remaining labels come from a second packed string.
         packed = "";
         packedLength = packed.length();
         segmentLength = '\u0005';
         index = -1;
         seed = 81;
         secondPart = true;
      }
      labels = decoded;
   }
}
