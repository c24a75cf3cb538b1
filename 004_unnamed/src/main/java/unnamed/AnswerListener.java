/*
 * Callback for each TitleAnswer; extending EventListener lets EventListenerList store it.
 */
package unnamed;

import java.util.EventListener;

public interface AnswerListener extends EventListener {
    void onAnswer(TitleAnswer answer);
}
