/*
 * Holds one queued task: a fixed owner, a changeable request, project and priority, and a
 * completed flag that starts false.
 */
package unnamed;

class PendingTask {
    final Account owner;
    TaskRequest request;
    LargeTextNode project;
    Integer priority;
    boolean completed;


    public PendingTask(Account owner, TaskRequest request, LargeTextNode project, Integer priority) {
        this.owner = owner;
        this.request = request;
        this.project = project;
        this.priority = priority;
        completed = false;
    }
}
