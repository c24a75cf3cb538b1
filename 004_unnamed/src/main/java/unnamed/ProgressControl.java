package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.util.function.BiConsumer;

public class ProgressControl extends ProgressTracker2 {
  @NotNull private final Link parent;
  @NotNull private final Link[] stages;

  public ProgressControl(@NotNull Link parent, @NotNull Link[] stages) {
    this.parent = parent;
    this.stages = stages;
    for( Link stage : stages ) {
      stage.parent = this;
      // The bound is at least 1, even when stage.n is zero or negative.
      stage.tracker = new BoundedTracker(Math.max(1, stage.n));
      // A stage's progress goes through report, which maps it into that stage's span of the
      // parent.
      stage.tracker.setListener((progress, label) -> report(stage, progress, label));
    }
    // When this tracker moves on, the new current stage is reported at its start, 0 percent.
    setListener((progress, label) -> {
      Link stage = getCurrentStage();
      report(stage, 0f, label);
    });
  }

  private void report(@Nullable Link stage, @Nullable Float progress, @Nullable Messages label) {
    float value = 100f;
    if( stage != null ) {
      // This maps 0 to 100 within a stage onto its span f to f2: with f 20, f2 60 and progress 50
      // it gives 40. A null progress counts as 0, and no current stage gives 100.
      value = stage.f + (stage.f2 - stage.f) * (progress == null ? 0f : progress) / 100f;
    }
    ProgressTracker2 parentTracker = parent.getTracker();
    // Without a parent tracker or listener, the update is dropped.
    if( parentTracker == null ) {
      return;
    }
    BiConsumer<Float, Messages> cb = parentTracker.getListener();
    if( cb != null ) {
      cb.accept(value, label);
    }
  }

  @Nullable public Link getCurrentStage() {
    // Past the last stage this gives null, which report turns into 100.
    return getPosition() < stages.length ? stages[getPosition()] : null;
  }

  public boolean setLabel(@Nullable Messages label) {
    return advance(label);
  }

  @Override
  public int getTotal() {
    return stages.length;
  }

  @Override
  public boolean canMoveTo(int newLimit) {
    // Only the number of stages is accepted as a new limit.
    return newLimit == stages.length;
  }

  @Override
  @Nullable public Link getChild() {
    return getCurrentStage();
  }
}
