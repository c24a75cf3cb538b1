/*
 * Runs in the background to write the items of a document into one point file in the document's
 * output directory, and can then turn that file into a model. doInBackground sets up the progress
 * panel, lets each item write itself through one shared PointWriter, and checks for a cancel
 * request before each item; a cancelled run deletes the partial file. After a successful write, a
 * yes/no dialog decides whether ModelExporter converts the file, with this task passed along to
 * it. The early exits break out of the labelled try instead of returning, so every path reaches
 * the same final progress update and panel completion.
 */
package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Random;

import javax.swing.JOptionPane;

class FileGenerationTask extends BackgroundTask
{
    /**
     * Supplies the owner frame that parents every dialog this task opens.
     */
    final MenuFactory context;
    /**
     * Formatted with no arguments to give the panel's task label.
     */
    private final String messageKey;
    /**
     * Supplies the output directory, the file name, the item count and the items that are written.
     */
    private final Item4 document;
    /**
     * Its text is shown in the dialogs the task opens.
     */
    private final Messages title;
    /**
     * Passed unchanged, together with maxValue and keepAll, to the PointWriter that writes the
     * file.
     */
    private final double minValue;
    private final double maxValue;
    private final boolean keepAll;
    /**
     * Text table filled once by the static initializer and read at fixed indexes in
     * doInBackground.
     */
    private static final String[] strings;

    /**
     * Fills strings at class load: each segment of the packed text takes its length from the char
     * just before it, has every character XOR-ed with the current key and a mask picked by index %
     * 7, is interned, and goes into the next slot of decoded.
     */
    static
    {
        // Nine slots, which covers the highest index, 8, read by doInBackground.
        String[] decoded = new String[9];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char partLength = '&';
        int position = -1;
        outer:
        while (true)
        {
            int key = 125;
            position++;
            String part = packed.substring(position, position + partLength);
            int stage = -1;
            while (true)
            {
                int currentStage = stage;
                char[] chars = part.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int currentKey = key;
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
                    if (checkEnd != 0)
                    {
                        if (charCount <= index)
                        {
                            String value = new String(chars).intern();
                            // Stage -1 marks the first packed text; when that text runs out, the
                            // default branch switches to a second packed text with key 16 and
                            // stage 0, and the end of that second text publishes decoded as
                            // strings.
                            switch (currentStage)
                            {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += partLength) < packedLength)
                                    {
                                        partLength = packed.charAt(position);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += partLength) < packedLength)
                                    {
                                        partLength = packed.charAt(position);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = ""
                                            .length();
                                    partLength = '+';
                                    position = -1;
                                    break;
                            }
                            key = 16;
                            position++;
                            part = packed.substring(position, position + partLength);
                            stage = 0;
                            break;
                        }
                        checkEnd = 0;
                        continue;
                    }
                    int xorKey = currentKey;
                    int at = index;
                    while (true)
                    {
                        char original = chars[at];
                        int mask;
                        // The mask repeats every 7 characters and is combined with the key by XOR
                        // before it is applied to the character.
                        switch (index % 7)
                        {
                            case 0:
                                mask = 81;
                                break;
                            case 1:
                                mask = 115;
                                break;
                            case 2:
                                mask = 95;
                                break;
                            case 3:
                                mask = 116;
                                break;
                            case 4:
                                mask = 11;
                                break;
                            case 5:
                                mask = 66;
                                break;
                            default:
                                mask = 74;
                                break;
                        }
                        chars[at] = (char) (original ^ (xorKey ^ mask));
                        index++;
                        if (currentKey != 0)
                        {
                            checkEnd = 1;
                            break;
                        }
                        xorKey = currentKey;
                        at = currentKey;
                    }
                }
            }
        }
    }

    /**
     * The panel goes to the base class; every other argument is kept for doInBackground.
     */
    FileGenerationTask(MenuFactory context, ProgressPanel panel, String messageKey, Item4 document, Messages title, double minValue, double maxValue, boolean keepAll)
    {
        super(panel);
        this.context = context;
        this.messageKey = messageKey;
        this.document = document;
        this.title = title;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.keepAll = keepAll;
    }

    @Override
    public Integer doInBackground()
    {
        super.doInBackground();

        // 진행 표시줄 표시
        int progress = 0;
        // Reports 0 first, so listeners start from an empty bar before any item is written.
        publish(progress);

        // 진행 표시줄 설정
        if (progressPanel != null)
        {
            // 작업 설정
            progressPanel.configure(true, true, true, Messages.format(messageKey, new Object[0]), 0);

            // 작업 동작 설정
            RunFileGenerationAction handler = new RunFileGenerationAction(this, "");
            // The panel's action is built with this task instance.
            progressPanel.setAction(handler);
        }

        // Labelled so the no-items and cancelled cases can break out of the try and still run the
        // final progress update and panel completion below; a return would skip them.
        generation:
        try
        {
            // 출력 디렉터리 설정
            Path output = Paths.get(document.getSettings().getOutputDirectory());

            // 내보내기 형식 가져오기
            ExportFormat format = ExportFormat.XYZ;

            // 파일 이름 생성
            String fileName = CollectionUtil.isBlank(document.getName()) ? strings[8] : document.getName();

            // 대상 파일 설정
            Path target = output.resolve(fileName + format.getType().getExtension());

            // 현재 장면의 항목 개수 가져오기
            int n = document.getItemCount();

            // 항목이 없는 경우
            if (n == 0)
            {
                // 메시지 표시
                JOptionPane.showMessageDialog(context.getOwner().getFrame(), title.toString(), strings[5], JOptionPane.INFORMATION_MESSAGE);

                // 종료
                break generation;
            }

            // 진행 비율 계산(백분율)
            double per = 100 / n;

            // 파일 생성기 가져오기
            PointWriter builder = new PointWriter(target, format, minValue, maxValue, keepAll, new Random());

            // 취소 변수 생성
            BooleanHolder canceled = new BooleanHolder(false);

            // 현재 장면의 입자 생성
            document.forEachItem(item ->
            {
                // Checked before each item, so once a cancel is requested, the remaining items are
                // visited but not written. BooleanHolder carries the flag out of the lambda
                // because a lambda cannot assign an enclosing local variable.
                if (isCancelRequested())
                {
                    // setCancelled marks the task itself, while canceled is the flag the code
                    // after the loop reads to decide whether to delete the partial file.
                    setCancelled(true);
                    canceled.set(true);
                }
                else
                {
                    // 생성 시작
                    item.writeTo(builder, progressPanel, per);
                }
            });

            // 생성 완료
            builder.close();

            // 취소 확인
            if (canceled.get())
            {
                // 메시지 표시
                JOptionPane.showMessageDialog(context.getOwner().getFrame(), strings[3], title.toString(), JOptionPane.INFORMATION_MESSAGE);

                // 파일 삭제
                FileUtils2.delete(target);

                // 종료
                break generation;
            }

            // 완료 메시지 표시
            String targetString = target.toString();
            // The confirmation text is strings[0], then the full target path, then strings[7]; a
            // Yes answer exports a model into output/strings[4]/fileName.
            String message = strings[0] + targetString;
            message += strings[7];
            if (JOptionPane.showConfirmDialog(context.getOwner().getFrame(), message, title.toString(), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
            {
                // 진행 표시줄 업데이트
                updateProgress(Math.min(progress, 0));

                // 대상 파일 설정
                Path destination = output.resolve(strings[4]).resolve(fileName);

                // 모델 생성
                boolean created = ModelExporter.exportModel(output.resolve(strings[2]), 
                    target, destination, this, 100);

                // 완료 메시지 표시
                if (created)
                {
                    // 대상 문자열 가져오기
                    String destinationString = destination.toString();

                    // 성공 메시지 표시
                    JOptionPane.showMessageDialog(context.getOwner().getFrame(), strings[1] + destinationString, title.toString(), JOptionPane.INFORMATION_MESSAGE);
                }
                else
                {
                    // 실패 메시지 표시
                    JOptionPane.showMessageDialog(context.getOwner().getFrame(), strings[6], title.toString(), JOptionPane.INFORMATION_MESSAGE);
                }
            }
        }
        catch (Exception ex)
        {
            // 예외 출력
            ex.printStackTrace();
        }

        // 진행 표시줄 업데이트
        progress = 100;
        // progress is 100 here, so both calls report a full bar whether the run finished, was
        // cancelled, found no items or threw.
        updateProgress(Math.min(progress, 100));
        publish(Math.min(progress, 100));

        // 진행 표시줄 최종 업데이트
        if (progressPanel != null)
        {
            // Runs after every path through the labelled try, including a caught exception.
            progressPanel.complete(false);
        }

        return null;
    }

    /**
     * Left empty because all completion work, including finishing the panel, happens at the end of
     * doInBackground.
     */
    @Override
    public void onCompleted()
    {
    }
}
