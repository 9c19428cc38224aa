package com.jalvedex.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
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
  /**
   * Shared by currentTimestamp and takesPrecedence, so the timestamps that are written and the
   * ones that are compared use the same pattern.
   */
  private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  private int failureCount;
  String packageName;
  private OrderedResultReceiver orderedCallback;
  boolean paused = false;
  private Map receivers;
  private BroadcastReceiver screenOffReceiver;
  boolean stopping = false;
  TaskKeys taskKeys;
  List tasks;
  long delay = 0L;
  private String username;
  private Thread worker = null;

  /** The task whose broadcast action that is, or null. */
  final PapayaTask taskFor(String action)
  {
    return findTask(this.taskKeys.getName(this.taskKeys.getId(action)));
  }

  /**
   * Matches on the name TaskKeys gives each task id. Returns null when no task matches.
   */
  private PapayaTask findTask(String paramString)
  {
    Iterator localIterator = this.tasks.iterator();
    while (localIterator.hasNext())
    {
      PapayaTask localPapayaTask = (PapayaTask)localIterator.next();
      if (paramString.equals(this.taskKeys.getName(localPapayaTask.getId())))
        return localPapayaTask;
    }
    return null;
  }

  /**
   * Checks each task under its own lock and returns at the first active one.
   */
  private boolean hasActiveTask()
  {
    Iterator localIterator = this.tasks.iterator();
    while (localIterator.hasNext())
    {
      PapayaTask localPapayaTask = (PapayaTask)localIterator.next();
      synchronized (localPapayaTask)
      {
        if (localPapayaTask.isActive())
          return true;
      }
    }
    return false;
  }

  /**
   * Registers one TaskReceiver per task for that task's action. Each is keyed by task id so
   * onDestroy can unregister every one.
   */
  private void initReceivers()
  {
    this.orderedCallback = new OrderedResultReceiver(this);
    this.receivers = new HashMap();
    Iterator localIterator = this.tasks.iterator();
    while (localIterator.hasNext())
    {
      PapayaTask localPapayaTask = (PapayaTask)localIterator.next();
      String str = this.taskKeys.getAction(localPapayaTask.getId());
      TaskReceiver localTaskReceiver = new TaskReceiver(this);
      IntentFilter localIntentFilter = new IntentFilter(str);
      registerReceiver(localTaskReceiver, localIntentFilter, null, null);
      this.receivers.put(localPapayaTask.getId(), localTaskReceiver);
    }
  }

  /**
   * Checkin is the only task. The list is rebuilt each time the worker is created.
   */
  private void initTasks()
  {
    this.tasks = new ArrayList();
    CheckinTask localCheckinTask = new CheckinTask(getApplicationContext());
    this.tasks.add(localCheckinTask);
  }

  private void registerScreenOff()
  {
    this.screenOffReceiver = new ScreenOffReceiver(this);
    IntentFilter localIntentFilter = new IntentFilter("android.intent.action.SCREEN_OFF");
    registerReceiver(this.screenOffReceiver, localIntentFilter);
  }

  private void unregisterScreenOff()
  {
    if (this.screenOffReceiver == null)
      return;
    unregisterReceiver(this.screenOffReceiver);
  }

  /**
   * Counts consecutive checks that find no active task, and any active task resets the count to 0.
   * Example: three idle checks leave 3; a fourth gives 4 > 3, stops the service and returns true.
   */
  final boolean checkIdleShutdown()
  {
    boolean bool = false;
    if (hasActiveTask())
      this.failureCount = 0;
    else
      this.failureCount = (1 + this.failureCount);
    if (this.failureCount > 3)
    {
      stopSelf();
      bool = true;
    }
    return bool;
  }

  /**
   * Sends the task's action as an ordered broadcast. The bundle is passed as the initial extras
   * (priority, package, user, timestamp), and the final result comes back to orderedCallback.
   */
  public void dispatchTask(PapayaTask paramPapayaTask)
  {
    String str1 = this.taskKeys.getAction(paramPapayaTask.getId());
    Intent localIntent = new Intent(str1);
    Bundle localBundle = new Bundle();
    TaskKeys localTaskKeys = this.taskKeys;
    int i = localTaskKeys.getPriority(paramPapayaTask.getId());
    localBundle.putInt("PRIORITY", i);
    localBundle.putString("PACKAGENAME", this.packageName);
    localBundle.putString("USERNAME", this.username);
    String str3 = currentTimestamp();
    localBundle.putString("TIMESTAMP", str3);
    Context localContext = getApplicationContext();
    OrderedResultReceiver localOrderedResultReceiver = this.orderedCallback;
    localContext.sendOrderedBroadcast(localIntent, null, localOrderedResultReceiver, null, 0, null, localBundle);
  }

  final String currentTimestamp()
  {
    SimpleDateFormat localSimpleDateFormat = dateFormat;
    return localSimpleDateFormat.format(ActivityHelper.now());
  }

  // A higher priority wins; on equal priority the later timestamp wins.
  static boolean takesPrecedence(int paramInt1, String paramString1, int paramInt2, String paramString2)
    throws ParseException
  {
    boolean bool = true;
    if (paramInt1 <= paramInt2)
    {
      // When priorities are equal, the timestamps decide, and equal timestamps return false. A
      // timestamp that does not fit dateFormat throws ParseException.
      if (paramInt1 < paramInt2)
        bool = false;
      else if (!dateFormat.parse(paramString1).after(dateFormat.parse(paramString2)))
        bool = false;
    }
    return bool;
  }

  protected void markPaused()
  {
    this.paused = true;
  }

  public IBinder onBind(Intent paramIntent)
  {
    return null;
  }

  /**
   * Issues a start request for itself, so the onStart setup runs after creation.
   */
  public void onCreate()
  {
    super.onCreate();
    Intent localIntent = new Intent(getApplicationContext(), getClass());
    startService(localIntent);
  }

  /**
   * Steps run in this order: unregister the receivers, set stopping, wake the worker and drop it.
   * If a task is still active, the service then requests a new start.
   */
  public void onDestroy()
  {
    if (this.receivers != null)
    {
      Iterator localIterator = this.receivers.values().iterator();
      while (localIterator.hasNext())
      {
        TaskReceiver localTaskReceiver = (TaskReceiver)localIterator.next();
        unregisterReceiver(localTaskReceiver);
      }
      this.receivers = null;
      // The screen-off receiver is unregistered only when task receivers existed; onStart
      // registers both together.
      unregisterScreenOff();
    }
    this.stopping = true;
    if (this.worker != null)
      synchronized (this.worker)
      {
        this.worker.notify();
        this.worker = null;
      }
    if (hasActiveTask())
    {
      Intent localIntent = new Intent(getApplicationContext(), PapayaService.class);
      startService(localIntent);
    }
  }

  /**
   * stopping is cleared on every start. The first start builds the tasks, receivers and worker;
   * later starts only resume the worker.
   */
  public void onStart(Intent paramIntent, int paramInt)
  {
    super.onStart(paramIntent, paramInt);
    Dispatcher.init();
    this.stopping = false;
    CheckinScheduler.schedule(Core.getContext());
    if (this.worker == null)
    {
      Analytics.start(Core.getContext());
      TaskKeys localTaskKeys = new TaskKeys();
      this.taskKeys = localTaskKeys;
      initTasks();
      initReceivers();
      String str1 = getPackageName();
      this.packageName = str1;
      this.username = "demouser";
      registerScreenOff();
      TaskWorker localTaskWorker = new TaskWorker(this);
      this.worker = localTaskWorker;
      // 1 is Thread.MIN_PRIORITY, so the background work yields to other threads.
      this.worker.setPriority(1);
      this.worker.start();
    }
    else
    {
      resume();
    }
  }

  /**
   * This needs a worker, so it is only valid after the first onStart.
   */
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
   * Synchronized on the service. The delay is recomputed before the worker is woken.
   */
  final synchronized void resumeTask(PapayaTask paramPapayaTask)
  {
    paramPapayaTask.resume();
    updateDelay();
    synchronized (this.worker)
    {
      this.worker.notify();
      return;
    }
  }

  final synchronized void suspendTask(PapayaTask paramPapayaTask)
  {
    paramPapayaTask.suspend();
    updateDelay();
  }

  /**
   * delay becomes the shortest interval among active tasks, capped at 60000 ms. Example: active
   * intervals 30000 and 90000 give 30000; with no active task it stays 60000.
   */
  public void updateDelay()
  {
    this.delay = 60000L;
    synchronized (this.tasks)
    {
      Iterator localIterator = this.tasks.iterator();
      while (localIterator.hasNext())
      {
        PapayaTask localPapayaTask = (PapayaTask)localIterator.next();
        if ((localPapayaTask.isActive()) && (this.delay > localPapayaTask.getInterval()))
          this.delay = localPapayaTask.getInterval();
      }
    }
  }
}
