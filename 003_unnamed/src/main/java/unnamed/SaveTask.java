/*
 * Prepares the target measurement in the background and, when a model can be built from it, stores
 * that model's text as a property on the target. The static initializer fills a two-entry text
 * table that supplies the panel label and the property key. Progress is set to 0 before the work
 * and to 100 after it, and the panel, when present, is completed whether or not prepare and build
 * succeed.
 */
package unnamed;

import geom.Point32;

class SaveTask extends BackgroundTask
{
    final LinearMeasurement source;
    /**
     * bounds goes only to prepare, while keepExisting and limit go to both prepare and build.
     */
    private final LinearMeasurement target;
    private final Point32 bounds;
    private final boolean keepExisting;
    private final int limit;
    private static final String[] strings;

    /**
     * Decodes two entries: each length-prefixed segment of packed is XOR-ed character by character
     * with key 42 and a mask picked by index % 7, then interned and appended to decoded until the
     * packed text is used up.
     */
    static
    {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0017';
        int position = -1;
        outer:
        while (true)
        {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int charCount = chars.length;
            int index = 0;
            int key = 42;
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
                                mask = 117;
                                break;
                            case 1:
                                mask = 17;
                                break;
                            case 2:
                                mask = 49;
                                break;
                            case 3:
                                mask = 48;
                                break;
                            case 4:
                                mask = 23;
                                break;
                            case 5:
                                mask = 121;
                                break;
                            default:
                                mask = 16;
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
                    String value = new String(chars).intern();
                    decoded[count++] = value;
                    if ((position += partLength) < packedLength)
                    {
                        partLength = packed.charAt(position);
                        break;
                    }
                    strings = decoded;
                    break outer;
                }
                checkEnd = 0;
            }
        }
    }

    SaveTask(LinearMeasurement source, LinearMeasurement target, Point32 bounds, boolean keepExisting, int limit)
    {
        // No panel is passed to the base class, and doInBackground guards each use of
        // progressPanel with a null check.
        super();
        this.source = source;
        this.target = target;
        this.bounds = bounds;
        this.keepExisting = keepExisting;
        this.limit = limit;
    }

    @Override
    public Integer doInBackground()
    {
        super.doInBackground();

        // 진행 표시줄 업데이트
        int progress = 0;
        setProgress(progress);
        if (progressPanel != null)
        {
            // strings[0] is used directly as the label, without going through Messages.format.
            progressPanel.configure(true, false, true, strings[0], 0);
        }

        // 대상 준비
        if (target.prepare(bounds, keepExisting, limit))
        {
            // 결과 생성
            AbstractModel model = target.build(Services.getInstance(), null, keepExisting, limit);
            // build may return null; in that case no property is written and the run still
            // finishes with full progress.
            if (model != null)
            {
                // The property key is looked up by the name strings[1] on target, and the model is
                // stored as its toString text.
                target.setProperty(PropertyKey.find(strings[1], target), (Object) model.toString(), false);
            }
        }

        // 진행 표시줄 업데이트
        progress = 100;
        // progress is 100, so the bar ends full whether or not prepare or build succeeded.
        setProgress(Math.min(progress, 100));

        // 진행 표시줄 최종 업데이트
        if (progressPanel != null)
        {
            progressPanel.complete(false);
        }

        return null;
    }
}
