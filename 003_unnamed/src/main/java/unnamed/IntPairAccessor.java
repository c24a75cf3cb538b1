package unnamed;

public interface IntPairAccessor extends NamedItem {
   int getWidth();

   int getHeight();

   boolean isVisible();

   void setWidth(int value);

   void setHeight(int value);

   void setVisible(boolean value);
}
