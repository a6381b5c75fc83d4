/*
 * Wraps one static Quartz scheduler that runs tasks described by TaskInfo records. init must run
 * before any other call, because every method uses the shared scheduler field. Each task's job and
 * trigger share the name "task_" plus its code, in group "group_" plus its group. This shared
 * naming lets startTask tell a new task from a rescheduled one and lets closeTask find the job to
 * delete. Errors are printed and swallowed, not rethrown.
 */
package com.platform.toolkit;

import com.platform.entity.TaskInfo;

import java.io.Serializable;

import org.quartz.CronScheduleBuilder;
import org.quartz.CronTrigger;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerFactory;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;
import org.quartz.impl.StdSchedulerFactory;

public class TaskUtil implements Serializable {

    private static final long serialVersionUID = -2288525336087775807L;

    /**
     * Shared by all methods; it stays null until init succeeds.
     */
    private static Scheduler scheduler;

    public static void init() {
        try {
            SchedulerFactory sf = new StdSchedulerFactory();
            scheduler = sf.getScheduler();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void start() {
        try {
            scheduler.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void shutdown() {
        try {
            // Triggers are paused first, and shutdown(true) then waits for running jobs to finish.
            scheduler.pauseAll();
            scheduler.shutdown(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void closeTask(TaskInfo taskInfo) {
        try {
            TriggerKey triggerKey = getTriggerKey(taskInfo);
            CronTrigger cronTrigger = getCronTrigger(triggerKey);

            // Pauses, unschedules and then deletes the job named by the trigger. This expects the
            // task to be scheduled, since the job key is read from the existing trigger.
            scheduler.pauseTrigger(triggerKey);
            scheduler.unscheduleJob(triggerKey);
            scheduler.deleteJob(cronTrigger.getJobKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startTask(TaskInfo taskInfo) {
        try {
            System.out.println("启动定时任务：" + taskInfo.getTaskName() + " " + taskInfo.getTaskExpression());

            TriggerKey triggerKey = getTriggerKey(taskInfo);
            CronTrigger cronTrigger = getCronTrigger(triggerKey);
            // With no trigger under this key, a new job and trigger are scheduled. Otherwise only
            // the cron expression is replaced, and the existing job detail is kept.
            if (cronTrigger == null) {
                scheduler.scheduleJob(createJobDetail(taskInfo), createCronTrigger(taskInfo));
            } else {
                scheduler.rescheduleJob(triggerKey, updateCronTrigger(taskInfo, triggerKey));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static TriggerKey getTriggerKey(TaskInfo taskInfo) {
        // Every job and trigger key is derived from the task's code and group alone.
        return TriggerKey.triggerKey("task_" + taskInfo.getTaskCode(), "group_" + taskInfo.getTaskGroup());
    }

    private static CronTrigger getCronTrigger(TriggerKey triggerKey) throws Exception {
        return (CronTrigger) scheduler.getTrigger(triggerKey);
    }

    @SuppressWarnings("unchecked")
    private static JobDetail createJobDetail(TaskInfo taskInfo) throws Exception {
        Class targetClass = Class.forName(taskInfo.getTargetClass());
        // The job class is loaded by name from the task's target class. The TaskInfo is stored in
        // the job data map under "taskInfo" for the job to read.
        JobDetail jobDetail = JobBuilder.newJob(targetClass).withIdentity("task_" + taskInfo.getTaskCode(), "group_" + taskInfo.getTaskGroup()).build();
        // 自定义属性参数
        jobDetail.getJobDataMap().put("taskInfo", taskInfo);
        return jobDetail;
    }

    private static CronTrigger createCronTrigger(TaskInfo taskInfo) {
        CronScheduleBuilder scheduleBuilder = CronScheduleBuilder.cronSchedule(taskInfo.getTaskExpression());
        return TriggerBuilder.newTrigger().withIdentity("task_" + taskInfo.getTaskCode(), "group_" + taskInfo.getTaskGroup())
                .withSchedule(scheduleBuilder).build();
    }

    private static CronTrigger updateCronTrigger(TaskInfo taskInfo, TriggerKey triggerKey) {
        CronScheduleBuilder scheduleBuilder = CronScheduleBuilder.cronSchedule(taskInfo.getTaskExpression());
        // Keeps the existing trigger key so rescheduleJob replaces that trigger in place.
        return TriggerBuilder.newTrigger().withIdentity(triggerKey).withSchedule(scheduleBuilder).build();
    }
}
