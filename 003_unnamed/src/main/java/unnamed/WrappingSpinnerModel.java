package unnamed;

import javax.swing.SpinnerNumberModel;

// 래핑 기능을 가진 SpinnerNumberModel
class WrappingSpinnerModel extends SpinnerNumberModel
{
    final DateTimeDialog owner;

    public WrappingSpinnerModel(DateTimeDialog owner, int startVal)
    {
        // 생성자
        super(startVal, 0, 59, 1);
        this.owner = owner;
    }

    @Override
    public Object getNextValue()
    {
        // 다음 값 가져오기
        Object value = super.getNextValue();

        // 경계 처리
        if (value == null)
        {
            // 최소값으로 순환
            value = super.getMinimum();
        }

        return value;
    }

    @Override
    public Object getPreviousValue()
    {
        // 이전 값 가져오기
        Object value = super.getPreviousValue();

        // 경계 처리
        if (value == null)
        {
            // 최대값으로 순환
            value = super.getMaximum();
        }

        return value;
    }
}
