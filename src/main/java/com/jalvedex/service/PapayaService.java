/*
 * Long-running service that owns a task list (here one CheckinTask), a worker thread and one
 * broadcast receiver per task. The first onStart builds the task keys, tasks and receivers,
 * registers a screen-off receiver and starts a low-priority worker. Later starts only clear the
 * paused flag and wake the worker. dispatchTask announces a task through an ordered broadcast
 * whose extras carry priority, package, user name and timestamp. The worker object doubles as the
 * monitor for every wake-up.
 */
package com.jalvedex.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;

import com.jalvedex.ActivityHelper;
import com.jalvedex.Core;
import com.jalvedex.analytics.Analytics;
import com.jalvedex.checkin.CheckinScheduler;
import com.jalvedex.checkin.CheckinTask;
import com.jalvedex.utils.Dispatcher;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PapayaService extends Service
{
  private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  /**
   * Counts consecutive idle checks that found no active task; it drops back to 0 as soon as any
   * task is active.
   */
  private int failureCount;
  String packageName;
  private OrderedResultReceiver orderedCallback;
  boolean paused = false;
  private Map receivers;
  private BroadcastReceiver screenOffReceiver;
  boolean stopping = false;
  TaskKeys taskKeys;
  List tasks;
  /**
   * Set by updateDelay to the shortest interval among active tasks, capped at 60000.
   */
  long delay = 0L;
  private String username;
  /**
   * Null until the first onStart. Its monitor is what resume, resumeTask and onDestroy notify.
   */
  private Thread worker = null;

  /** The task whose broadcast action that is, or null. */
  final PapayaTask taskFor(String action)
  {
    return findTask(this.taskKeys.getName(this.taskKeys.getId(action)));
  }

  /**
   * Matches by name rather than id, so tasks that map to the same name resolve to the first one in
   * list order.
   */
  private PapayaTask findTask(String name)
  {
    Iterator iterator = this.tasks.iterator();
    while (iterator.hasNext())
    {
      PapayaTask task = (PapayaTask)iterator.next();
      if (name.equals(this.taskKeys.getName(task.getId())))
        return task;
    }
    return null;
  }

  private boolean hasActiveTask()
  {
    Iterator iterator = this.tasks.iterator();
    while (iterator.hasNext())
    {
      PapayaTask task = (PapayaTask)iterator.next();
      // Each task is locked while its active state is read, so a concurrent suspend or resume
      // cannot be seen halfway.
      synchronized (task)
      {
        if (task.isActive())
          return true;
      }
    }
    return false;
  }

  private void initReceivers()
  {
    this.orderedCallback = new OrderedResultReceiver(this);
    this.receivers = new HashMap();
    Iterator iterator = this.tasks.iterator();
    while (iterator.hasNext())
    {
      PapayaTask task = (PapayaTask)iterator.next();
      TaskReceiver receiver = new TaskReceiver(this);
      // Each receiver listens for its task's action string. The id-to-receiver map is what
      // onDestroy walks to unregister them.
      registerReceiver(receiver, new IntentFilter(this.taskKeys.getAction(task.getId())), null, null);
      this.receivers.put(task.getId(), receiver);
    }
  }

  private void initTasks()
  {
    this.tasks = new ArrayList();
    this.tasks.add(new CheckinTask(getApplicationContext()));
  }

  private void registerScreenOff()
  {
    this.screenOffReceiver = new ScreenOffReceiver(this);
    registerReceiver(this.screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
  }

  private void unregisterScreenOff()
  {
    if (this.screenOffReceiver == null)
      return;
    unregisterReceiver(this.screenOffReceiver);
  }

  /**
   * The service stops on the fourth consecutive idle check: counts 1 to 3 keep it running, and 4
   * exceeds 3 and calls stopSelf.
   */
  final boolean checkIdleShutdown()
  {
    boolean stopped = false;
    if (hasActiveTask())
      this.failureCount = 0;
    else
      this.failureCount += 1;
    if (this.failureCount > 3)
    {
      stopSelf();
      stopped = true;
    }
    return stopped;
  }

  public void dispatchTask(PapayaTask task)
  {
    Intent intent = new Intent(this.taskKeys.getAction(task.getId()));
    Bundle extras = new Bundle();
    extras.putInt("PRIORITY", this.taskKeys.getPriority(task.getId()));
    extras.putString("PACKAGENAME", this.packageName);
    extras.putString("USERNAME", this.username);
    extras.putString("TIMESTAMP", currentTimestamp());
    // In an ordered broadcast, receivers run one after another by filter priority, and
    // orderedCallback runs last with the final result. The extras bundle is the starting result
    // data.
    getApplicationContext().sendOrderedBroadcast(intent, null, this.orderedCallback, null, 0, null, extras);
  }

  final String currentTimestamp()
  {
    return dateFormat.format(ActivityHelper.now());
  }

  // A higher priority wins; on equal priority the later timestamp wins.
  static boolean takesPrecedence(int priority, String timestamp, int otherPriority, String otherTimestamp)
    throws ParseException
  {
    boolean result = true;
    // Example: priorities 2 and 1 give true without parsing; 1 and 2 give false. With equal
    // priorities and identical timestamps the result is false, because after is strict.
    if (priority <= otherPriority)
    {
      if (priority < otherPriority)
        result = false;
      else if (!dateFormat.parse(timestamp).after(dateFormat.parse(otherTimestamp)))
        result = false;
    }
    return result;
  }

  protected void markPaused()
  {
    this.paused = true;
  }

  public IBinder onBind(Intent intent)
  {
    return null;
  }

  public void onCreate()
  {
    super.onCreate();
    // Starting itself makes the service a started one even when it was only bound, so onStart runs
    // and builds everything.
    startService(new Intent(getApplicationContext(), getClass()));
  }

  public void onDestroy()
  {
    if (this.receivers != null)
    {
      Iterator iterator = this.receivers.values().iterator();
      while (iterator.hasNext())
      {
        unregisterReceiver((TaskReceiver)iterator.next());
      }
      this.receivers = null;
      unregisterScreenOff();
    }
    // Notifying the worker wakes it if it is waiting on its own monitor. The stopping flag is set
    // before that.
    this.stopping = true;
    if (this.worker != null)
      synchronized (this.worker)
      {
        this.worker.notify();
        this.worker = null;
      }
    // If any task is still active, the service is started again straight after being destroyed.
    if (hasActiveTask())
    {
      startService(new Intent(getApplicationContext(), PapayaService.class));
    }
  }

  public void onStart(Intent intent, int startId)
  {
    super.onStart(intent, startId);
    Dispatcher.init();
    this.stopping = false;
    CheckinScheduler.schedule(Core.getContext());
    // A null worker marks the first start, which builds everything once. Otherwise the existing
    // worker is only resumed.
    if (this.worker == null)
    {
      Analytics.start(Core.getContext());
      this.taskKeys = new TaskKeys();
      initTasks();
      initReceivers();
      this.packageName = getPackageName();
      this.username = "demouser";
      registerScreenOff();
      this.worker = new TaskWorker(this);
      this.worker.setPriority(Thread.MIN_PRIORITY);
      this.worker.start();
    }
    else
    {
      resume();
    }
  }

  protected void resume()
  {
    this.paused = false;
    synchronized (this.worker)
    {
      this.worker.notify();
      return;
    }
  }

  /**
   * Locks the service and then the worker. The worker is woken so it can pick up the new delay
   * straight away.
   */
  final synchronized void resumeTask(PapayaTask task)
  {
    task.resume();
    updateDelay();
    synchronized (this.worker)
    {
      this.worker.notify();
      return;
    }
  }

  final synchronized void suspendTask(PapayaTask task)
  {
    task.suspend();
    updateDelay();
  }

  public void updateDelay()
  {
    // Example: active tasks with intervals 30000 and 90000 give 30000. With no active task the
    // delay stays at 60000.
    this.delay = 60000L;
    synchronized (this.tasks)
    {
      Iterator iterator = this.tasks.iterator();
      while (iterator.hasNext())
      {
        PapayaTask task = (PapayaTask)iterator.next();
        if ((task.isActive()) && (this.delay > task.getInterval()))
          this.delay = task.getInterval();
      }
    }
  }
}
