package unnamed;

public class BoolGrid {
    private boolean[][] cells = null;

    /**
     *
     * @return The size the grid was created with.
     */
    public int getRows(){
        if (cells != null){
            return cells.length;
        }
        return 0;
    }

    /**
     * Set the state of a single cell.
     */
    public void setCell(int column, int row, boolean val){
        if (cells != null){
            cells[column][row] = val;
        }
    }

    public boolean getCell(int column, int row){
        if (cells != null){
            return cells[column][row];
        }
        return false;
    }

    public String describe(){
        return "'" + toIndexList() + "'";
    }

    /**
     * Create a grid of size by half of size cells, all false.
     */
    public BoolGrid(int size){
        cells = new boolean[size][(int) (size*0.5)];
        for (int r = 0; r < size; r++){
            for (int c = 0; c < (int) (size*0.5); c++){
                cells[r][c] = false;
            }
        }
    }

    /**
    * Add every cell that's true in the other grid to this grid.
    * */
    public void unionWith(BoolGrid other){
        if (cells == null){
            return;
        }
        int size = cells.length;
        for (int r = 0; r < size; r++){
            for (int c = 0; c < (int) (size*0.5); c++){
                if (other.getCell(r, c)){
                    cells[r][c] = true;
                }
            }
        }
    }

    /**
     * From a list of integers in 'sourceString', generate a grid of boolean values.
     * @param index Size of the grid.
     */
    public static BoolGrid parse(String sourceString, int index){
        BoolGrid grid = new BoolGrid(index);
        if (sourceString.contains(" ")){
            //Only process stored values if the list contains a space
            String[] splitIndices = sourceString.split(" ");
            for (int a = 0; a < splitIndices.length; a++){
                int id = Integer.parseInt(splitIndices[a].trim());
                int col = (int) ((float) id / (float) index);
                grid.setCell(id - col * index, col,true);
            }
        }
        return grid;
    }

    /**
     * Creates a space-delimited index list from this grid of boolean values.
     * @return String of space-delimited indices where each cell is true.
     */
    public String toIndexList(){
        String saveString = "";
        if (cells == null){
            return saveString;
        }
        int rows = cells.length;
        int cols = cells[0].length;
        for (int r = 0; r < rows; r++){
            for (int c = 0; c < cols; c++){
                if (cells[r][c]){
                    if (saveString.equals("")){
                        //Exclude the space if this is the first value we are adding to the list.
                        saveString = Integer.toString(r + c * rows);
                    } else {
                        saveString += " " + Integer.toString(r + c * rows);
                    }
                }
            }
        }
        return saveString;
    }
}
