/*
 * Answer listener whose onAnswer ignores every answer; subclasses may override it.
 */
package unnamed;

public abstract class NoOpAnswerListener implements AnswerListener {

    @Override
    public void onAnswer(TitleAnswer answer) {
        // does nothing
    }
}
