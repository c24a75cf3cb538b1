/*
 * Closing it sets the owner's active flag to false, so a try-with-resources block ends that
 * activity.
 */
package unnamed;

public final class ActivityScope implements AutoCloseable {
        final SceneNode2 owner;

        public ActivityScope(SceneNode2 owner){
            this.owner = owner;
        }

        @Override public void close(){
            owner.active.set(false);
        }
    }
