/*
 * Worker loop for TaskQueue: takes tasks from the head of the owner's list in insertion order and
 * runs each non-null one until the list is empty.
 */
package com.alipay.apmobilesecuritysdk.f;

final class TaskRunner
  implements Runnable
{
  final TaskQueue owner;
  
  TaskRunner(TaskQueue paramTaskQueue)
  {
    this.owner = paramTaskQueue;
  }
  
  public final void run()
  {
    try
    {
      android.os.Process.setThreadPriority(0);
      while (!this.owner.tasks.isEmpty())
      {
        Runnable localRunnable = this.owner.tasks.get(0);
        this.owner.tasks.remove(0);
        if (localRunnable != null) {
          localRunnable.run();
        }
      }
      return;
    }
    catch (Exception localException) {}finally
    {
      // Runs after a normal drain and after a task throws, so a later execute call can start a new
      // worker for any tasks still queued.
      this.owner.thread = null;
    }
  }
}
