package com.platform.toolkit;

import java.io.Serializable;

import org.springframework.beans.BeanUtils;

/**
 * 克隆对象工具类
 * 
 * @apiNote 支持对象的复制，参看源对象到目标对象的属性进行复制
 */
public class CloneUtil implements Serializable {
	private static final long serialVersionUID = 9130735848662107182L;

	/**
	 * 复制相关实体类的属性，只用于两个变量之间的快速复制
	 * 
	 * @param source 源对象
	 * @param target 目标对象
	 */	
	public static void copy(Object source, Object target) {
		BeanUtils.copyProperties(source, target);
	}
}
