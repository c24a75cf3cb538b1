package unnamed;

public interface IntTripleAccessor extends NamedItem {
   int getFirst();

   int getSecond();

   int getThird();

   void setFirst(int value);

   void setSecond(int value);

   void setThird(int value);
}
