package com.jalvedex.service;

/** The name, broadcast action and priority of each task id. */
public class TaskKeys
{
  public static final int CHECKIN = 1;

  public String getName(int id)
  {
    return id == CHECKIN ? "checkin" : "task" + id;
  }

  public String getAction(int id)
  {
    return "com.jalvedex.service.TASK_" + getName(id).toUpperCase();
  }

  /** The task id of a broadcast action, or 0. */
  public int getId(String action)
  {
    return getAction(CHECKIN).equals(action) ? CHECKIN : 0;
  }

  /** Among the apps that carry the SDK, the highest priority runs the task. */
  public int getPriority(int id)
  {
    return id == CHECKIN ? 10 : 0;
  }
}
