package unnamed;

public interface IntPairAccessor extends NamedItem {
   int getWidth();

   int getHeight();

   boolean isVisible();

   void setWidth(int value);

   void setHeight(int value);

   void setVisible(boolean value);

   // the built-in level with the same values, or this one when none matches
   default IntPairAccessor toPreset() {
      for (LevelPreset preset : LevelPreset.values()) {
         if (preset.getWidth() == getWidth() && preset.getHeight() == getHeight() && preset.isVisible() == isVisible())
            return preset;
      }
      return this;
   }
}
