package unnamed;

/**
 * All of its behaviour comes from WrappingSpinnerModel.
 */
class SecondModel extends WrappingSpinnerModel
{
    public SecondModel(DateTimeDialog owner, int startVal)
    {
        super(owner, startVal);
    }
}
