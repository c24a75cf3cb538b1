/*
 * Forwards progress values and status messages from a document load to the progress panel and to
 * the status text.
 */
package unnamed;

import annotations.Nullable;

class ProgressUpdateTask extends BackgroundTask
{
    final DocumentLoader2 source;

    // 생성자
    ProgressUpdateTask(DocumentLoader2 source, ProgressPanel panel)
    {
        super(panel);
        this.source = source;
    }

    @Override
    public void accept(@Nullable Float progress, @Nullable String message)
    {
        // 진행 표시줄 업데이트
        super.accept(progress, message);
        // A null progress or a missing panel leaves the bar untouched, and the message is still
        // handled on its own.
        if (progress != null && progressPanel != null)
        {
            progressPanel.setValue(progress.floatValue());
        }

        // 메시지 업데이트
        if (message != null)
        {
            // 텍스트 상태 업데이트
            Settings4.setStatus(message);
        }
    }
}
