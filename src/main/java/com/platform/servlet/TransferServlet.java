package com.platform.servlet;

import com.platform.external.service.ErpTransferService;
import com.platform.service.TransferService;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 远程调用入口：POST参数corpCode和signData交给初始参数serviceClass所指的实现类，返回其结果(UTF-8文本)
 */
public class TransferServlet extends HttpServlet {
	private static final long serialVersionUID = 4871531398713417526L;

	private Object service;

	@Override
	public void init() throws ServletException {
		try {
			service = Class.forName(getInitParameter("serviceClass")).newInstance();
		} catch (Exception e) {
			throw new ServletException(e);
		}
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		request.setCharacterEncoding("UTF-8");
		String corpCode = request.getParameter("corpCode");
		String signData = request.getParameter("signData");
		String result = service instanceof TransferService
				? ((TransferService) service).transfer(corpCode, signData)
				: ((ErpTransferService) service).transfer(corpCode, signData);
		response.setContentType("text/plain;charset=UTF-8");
		if (result != null) response.getWriter().write(result);
	}
}
