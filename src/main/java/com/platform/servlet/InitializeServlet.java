/*
 * Runs the platform startup once, when the servlet container initializes this servlet. The order
 * matters: paths are resolved before the configuration is read, because the config file is loaded
 * from the config path. The parsed settings are then used to load enterprise and task data, and
 * the scheduler is started last.
 */
package com.platform.servlet;

import com.platform.entity.TaskInfo;
import com.platform.toolkit.ConfigUtil;
import com.platform.toolkit.PlatformUtil;
import com.platform.toolkit.TaskUtil;

import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

/**
 * 初始配置文件等内容读取的服务，只在初始化服务时开启，其他时间不用循环调用
 */
public class InitializeServlet extends HttpServlet {
	private static final long serialVersionUID = 2319918323632637717L;

	@Override
	public void init() throws ServletException {
		System.out.println("--------------清分平台启动开始--------------");
		
		// 初始化路径
		ConfigUtil.initPath(getServletContext());
		
		// 初始化配置文件相关内容
		ConfigUtil.initConfig();
		
		System.out.println("--------------配置文件读取完毕-------------");
		// 组合相关配置
		PlatformUtil.initConfig();
		System.out.println("--------------配置文件解析完毕-------------");
		// 读取企业信息
		PlatformUtil.initCorpInfo();
		System.out.println("--------------接入机构读取完毕-------------");
		
		// Each task returned by the service is registered after TaskUtil.init and before
		// TaskUtil.start; a null list simply starts the scheduler with no tasks.
		PlatformUtil.initTaskInfo();
		// 启动定时任务(cms_task_info)
		TaskUtil.init();
		List<TaskInfo> taskInfoList = PlatformUtil.getService().getTaskInfo();
		if (taskInfoList != null) for (TaskInfo taskInfo : taskInfoList) TaskUtil.startTask(taskInfo);
		TaskUtil.start();
		
		System.out.println("--------------清分平台启动完毕--------------");
	}
}
