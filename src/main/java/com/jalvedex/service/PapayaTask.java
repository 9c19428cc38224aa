package com.jalvedex.service;

/**
 * Background work that PapayaService runs every interval while it is active. Which of the apps
 * that carry the SDK runs it is decided by an ordered broadcast (see TaskReceiver).
 */
public abstract class PapayaTask
{
  private boolean active = true;
  private long nextRun;

  public abstract int getId();

  /** The time between runs, in milliseconds. */
  public abstract long getInterval();

  /** Does the work; runs on a thread of its own. */
  public abstract void execute();

  public synchronized boolean isActive()
  {
    return this.active;
  }

  public synchronized void resume()
  {
    this.active = true;
  }

  public synchronized void suspend()
  {
    this.active = false;
  }

  /** Whether an active task's time has come; if so, the next run is an interval later. */
  synchronized boolean takeIfDue(long now)
  {
    if (!this.active || now < this.nextRun)
      return false;
    this.nextRun = now + getInterval();
    return true;
  }
}
