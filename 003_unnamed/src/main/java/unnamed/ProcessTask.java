/*
 * Runs one effect over a model in the background while driving a progress panel. doInBackground
 * labels the panel with the text built by the static initializer, attaches a RunProcessAction
 * built with this task, and passes the model, step and value range to EffectUtils.applyEffect with
 * this task as an argument. An exception from the effect is printed, and the run then goes on to
 * set progress to 100 and complete the panel.
 */
package unnamed;

class ProcessTask extends BackgroundTask
{
    private final Item2 model;
    private final float step;
    private final double minValue;
    private final double maxValue;
    private static final String text;

    /**
     * Builds text once at class load: each character is XOR-ed with key 10 and a mask picked by
     * index % 7, one character per pass of the loop, then the array is interned.
     */
    static
    {
        char[] chars = "".toCharArray();
        int charCount = chars.length;
        int index = 0;
        int key = 10;
        int checkEnd;
        if (charCount <= 1)
        {
            checkEnd = 0;
        }
        else
        {
            checkEnd = 1;
        }
        while (true)
        {
            // checkEnd 0 means the character at index is transformed next; 1 means the loop first
            // tests whether index has reached the end.
            if (checkEnd == 0)
            {
                int xorKey = key;
                int at = index;
                while (true)
                {
                    char original = chars[at];
                    int mask;
                    switch (index % 7)
                    {
                        case 0:
                            mask = 13;
                            break;
                        case 1:
                            mask = 72;
                            break;
                        case 2:
                            mask = 99;
                            break;
                        case 3:
                            mask = 57;
                            break;
                        case 4:
                            mask = 57;
                            break;
                        case 5:
                            mask = 72;
                            break;
                        default:
                            mask = 93;
                            break;
                    }
                    chars[at] = (char) (original ^ (xorKey ^ mask));
                    index++;
                    if (key != 0)
                    {
                        break;
                    }
                    xorKey = key;
                    at = key;
                }
                checkEnd = 1;
                continue;
            }
            if (charCount <= index)
            {
                text = new String(chars).intern();
                break;
            }
            checkEnd = 0;
        }
    }

    ProcessTask(ProgressPanel panel, Item2 model, float step, double minValue, double maxValue)
    {
        super(panel);
        this.model = model;
        this.step = step;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public Integer doInBackground()
    {
        super.doInBackground();

        // 진행 표시줄 업데이트
        int progress = 0;
        publish(progress);

        // 진행 표시줄 설정
        if (progressPanel != null)
        {
            // 작업 설정
            progressPanel.configure(true, true, true, Messages.format(text, new Object[0]), 0);

            // 작업 동작 설정
            RunProcessAction handler = new RunProcessAction(this, "");
            progressPanel.setAction(handler);
        }

        // 모델 처리
        try
        {
            // step and the value range are forwarded as given, with this task, 100.0F and true.
            EffectUtils.applyEffect(model, step, minValue, 
                maxValue, this, 100.0F, true);
        }
        catch (Exception ex)
        {
            // 예외 출력
            ex.printStackTrace();
        }

        // 진행 표시줄 업데이트
        progress = 100;
        // Reached both after success and after a caught exception, so the bar ends at 100 in both
        // cases.
        updateProgress(Math.min(progress, 100));
        publish(Math.min(progress, 100));

        // 진행 표시줄 최종 업데이트
        if (progressPanel != null)
        {
            progressPanel.complete(false);
        }

        return null;
    }
}
