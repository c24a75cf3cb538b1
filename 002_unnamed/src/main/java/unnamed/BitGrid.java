package unnamed;

/**
 * 2-dimensional array of boolean cells.  Latitude is the number of rows in the object, and half of it the number of columns.  The set cells
 * can be written as a space-separated index string and parsed back from one.
 */
public class BitGrid
{
   private boolean[][] cells = null;

   public int getRowCount()
   {
      return (cells != null) ? cells.length : 0;
   }

   /**
    * Sets the cell value in the bitgrid
    *
    * @param y y-dimension of cell
    * @param x x-dimension of cell
    * @param value new value of the cell
    */
   public void setCell(int y, int x, boolean value)
   {
      if(cells != null)
         cells[y][x] = value;
   }

   public boolean getCell(int y, int x)
   {
      return (cells != null) ? cells[y][x] : false;
   }

   /**
    * The index string of this grid in single quotes.
    */
   public String toQuotedString()
   {
      return "'" + toIndexString() + "'";
   }

   public BitGrid(int latitude)
   {
      cells = new boolean[latitude][(int) (0.5 * latitude)];
      for(int i = 0; i < latitude; i++)
         for(int j = 0; j < (int) (0.5 * latitude); j++)
            cells[i][j] = false;
   }

   public void mergeFrom(BitGrid source)
   {
      if(cells == null)
         return;
      int latitude = cells.length;

      for(int i = 0; i < latitude; i++)
         for(int j = 0; j < (int) (0.5 * latitude); j++)
            if(source.getCell(i, j))
               cells[i][j] = true;
   }

   public static BitGrid parse(String indexString, int latitude)
   {
      BitGrid result = new BitGrid(latitude);
      if(!indexString.contains(" "))
         return result;

      String[] s = indexString.split(" ");
      for(int i = 0; i < s.length; i++)
      {
         int index = Integer.parseInt(s[i].trim());
         int col = (int) ((float) index / latitude);
         int row = index - col * latitude;
         result.setCell(row, col, true);
      }
      return result;
   }

   /**
    * Create the index set for this bit grid; this will be a space-separated string
    */
   public String toIndexString()
   {
      String result = "";
      if(cells == null)
         return "";

      int latitude = cells.length;
      int longitude = cells[0].length;

      for(int row = 0; row < latitude; row++)
         for(int col = 0; col < longitude; col++)
            if(cells[row][col])
               if(result.equals(""))
                  result = Integer.toString(col * latitude + row);
               else
                  result += " " + Integer.toString(col * latitude + row);

      return result;
   }
}
