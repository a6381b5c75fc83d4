/*
 * Quartz job base class. Each run stores the TaskInfo found under "taskInfo" in the merged job
 * data map, then calls the subclass's business(). Any exception is printed and swallowed, so
 * Quartz never sees a failed execution.
 */
package com.platform.scheduler.task;

import com.platform.entity.TaskInfo;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public abstract class BaseTask implements Job {
	private TaskInfo taskInfo;
	@Override
	public void execute(JobExecutionContext context)
			throws JobExecutionException {
		taskInfo = (TaskInfo)context.getMergedJobDataMap().get("taskInfo");
		try{
			business();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public abstract void business() throws Exception;
	
	public TaskInfo getTaskInfo(){
		return taskInfo;
	}
}
