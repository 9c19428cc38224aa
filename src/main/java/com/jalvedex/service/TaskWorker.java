package com.jalvedex.service;

import com.jalvedex.utils.Logger;

/**
 * The service's worker thread: dispatches the tasks whose time has come, then waits the service's
 * delay, or while the service is paused; it ends when the service stops or has been idle.
 */
class TaskWorker extends Thread
{
  final PapayaService service;

  TaskWorker(PapayaService service)
  {
    super("papaya-task-worker");
    this.service = service;
  }

  public void run()
  {
    try
    {
      while (!this.service.stopping)
      {
        if (!this.service.paused)
        {
          for (Object task : this.service.tasks.toArray())
            if (((PapayaTask)task).takeIfDue(System.currentTimeMillis()))
              this.service.dispatchTask((PapayaTask)task);
          if (this.service.checkIdleShutdown())
            break;
          this.service.updateDelay();
        }
        synchronized (this)
        {
          if (!this.service.stopping)
            wait(this.service.paused ? 0L : this.service.delay);
        }
      }
    }
    catch (InterruptedException e)
    {
      Logger.warn("task worker interrupted");
    }
  }
}
