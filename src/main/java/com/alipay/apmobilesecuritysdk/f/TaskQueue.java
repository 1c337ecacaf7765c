/*
 * Keeps one shared FIFO list of Runnables and a single lazily started worker thread; execute
 * appends a task and starts a TaskRunner only when no worker thread is recorded, so tasks run one
 * at a time in submission order.
 */
package com.alipay.apmobilesecuritysdk.f;

import java.util.LinkedList;

public final class TaskQueue
{
  private static TaskQueue instance = new TaskQueue();
  LinkedList<Runnable> tasks = new LinkedList();
  Thread thread = null;
  
  public static TaskQueue getInstance()
  {
    return instance;
  }
  
  public final synchronized void execute(Runnable paramRunnable)
  {
    this.tasks.add(paramRunnable);
    if (this.thread == null)
    {
      this.thread = new Thread(new TaskRunner(this));
      this.thread.start();
    }
  }
}
