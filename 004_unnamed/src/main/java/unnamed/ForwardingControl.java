/*
 * Wraps another PageControl and forwards nearly every call to it unchanged. Progress and message
 * reports are the exception: they go to a reporter callback, and the wrapped control never sees
 * them. Each report passes one value to the callback and null for the other. Reads such as
 * getProgress and getState still come from the delegate, so they need not match anything sent
 * through the reporter.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Component;
import java.util.List;
import java.util.Objects;
import java.util.function.BiConsumer;

import javax.swing.AbstractButton;

public class ForwardingControl implements PageControl {
        /**
         * Receives every forwarded call; the constructor rejects null, and subclasses can reach or
         * replace it because it is protected.
         */
        @NotNull
        protected PageControl delegate;
        /**
         * Called with (progress, null) for progress reports and (null, message) for messages.
         */
        @NotNull
        protected BiConsumer<Float, String> reporter;

        public ForwardingControl(@NotNull PageControl delegate, @NotNull BiConsumer<Float, String> reporter) {
            // requireNonNull throws NullPointerException here at construction instead of on the
            // first forwarded call.
            this.delegate = Objects.requireNonNull(delegate);
            this.reporter = Objects.requireNonNull(reporter);
        }

        /**
         * A null progress is passed on as is, so the reporter cannot tell it from a message call
         * by the first argument alone. The method returns true whatever the reporter does.
         */
        @Override
        public boolean reportProgress(@Nullable Float progress) {
            reporter.accept(progress, null);
            return true;
        }

        /**
         * Any null or empty message goes to the reporter unchanged; the delegate's own
         * reportMessage is bypassed.
         */
        @Override
        public void reportMessage(String message) {
            reporter.accept(null, message);
        }

        @Override
        public void setValue(int index) {
            delegate.setValue(index);
        }

        @Override
        public int getValue() {
            return delegate.getValue();
        }

        @Override
        public ActionHandler getPage() {
        return delegate.getPage();
    }

        @Override
        public String getTitle() {
            return delegate.getTitle();
        }

        @Override
        public void setTitle(String title) {
            delegate.setTitle(title);
        }

        @Override
        public List<String> getItems() {
            return delegate.getItems();
        }

        @Override
        public void setDescription(String description) {
            delegate.setDescription(description);
        }

        @Override
        public void setOptions(String[] opts) {
            delegate.setOptions(opts);
        }

        @Override
        public void setLabel(String label) {
            delegate.setLabel(label);
        }

        @Override
        public void setChoices(String[] opts) {
            delegate.setChoices(opts);
        }

        @Override
        public Component getComponent(ViewMode2 mode) {
            return delegate.getComponent(mode);
        }

        @Override
        public void reset() {
            delegate.reset();
        }

        @Override
        public AbstractButton getAction() {
            return delegate.getAction();
        }

        @Override
        public void finish() {
            delegate.finish();
        }

        @Nullable
        @Override
        public KeyedTextStore getState() {
            return delegate.getState();
        }

        @Override
        public void setPair(String option, String value) {
            delegate.setPair(option, value);
        }

        @Override
        public void setHint(String hint) {
            delegate.setHint(hint);
        }

        @Override
        public void setHeader(String header) {
            delegate.setHeader(header);
        }

        @Override
        public void setFooter(String footer) {
            delegate.setFooter(footer);
        }

        @Override
        public void setNote(String note) {
            delegate.setNote(note);
        }

        /**
         * Comes from the delegate, not from values given to reportProgress here, so the two can
         * differ.
         */
        @Override
        public float getProgress() {
            return delegate.getProgress();
        }

        @Override
        public void pause() {
            delegate.pause();
        }

        @Override
        public void resume() {
            delegate.resume();
        }

        @Override
        public long getStartTime() {
            return delegate.getStartTime();
        }

        @Override
        public long getElapsed() {
            return delegate.getElapsed();

        }

    /**
     * Forwarded like every other read.
     */
    @Override
    public ProgressPanel getBounds() {
        return delegate.getBounds();
    }
}
