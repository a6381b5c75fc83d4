/*
 * Wraps a Spring JdbcTemplate, injected by @Autowired so instances must be Spring-managed, for
 * updates, counts, map rows and rows mapped onto bean classes. query loads rows as column maps;
 * getEntityObject then creates each bean with its no-argument constructor and, for each column,
 * looks up a setter by upper-cased property name in a per-class cache built by getEntityMethod.
 * Before each call getConvertTypeData narrows BigDecimal values to the setter's parameter type.
 * The static entityMap cache is shared by every instance.
 */
package com.platform.toolkit;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

public class JdbcUtil {

	@Autowired
	private JdbcTemplate jdbcTemplate;

	/**
	 * Maps each entity Class to its upper-cased property name to setter map. Two threads missing
	 * the cache at once may both build the map; the later put wins with equal content.
	 */
	private static Map<Object, Object> entityMap = new ConcurrentHashMap<Object, Object>();

	/**
	 * 执行SQL语句
	 */
	public void execute(String sql, Object... objects) {
		jdbcTemplate.update(sql, objects);
		return;
	}

	/**
	 * 执行SQL语句
	 */
	public int update(String sql, List<Object> args) {
		// Copies the list into an array for JdbcTemplate's varargs form; an empty list gives an
		// empty array.
		Object[] argArray = new Object[args.size()];
		for (int i = 0; i < args.size(); i++) {
			argArray[i] = args.get(i);
		}
		return jdbcTemplate.update(sql, argArray);
	}

	/**
	 * sql 语句总数量
	 */
	public int count(String sql, Object... objects) {
		// JdbcTemplate expects exactly one row with one column here and throws otherwise; a SQL
		// NULL result becomes 0.
		Integer count = jdbcTemplate.queryForObject(sql, objects, Integer.class);
		if (count != null)
			return count;
		return 0;
	}

	/***
	 * 执行有返回结果的SQL语句
	 */
	public List select(String sql, Object... objects) {
		// Each element is a map from column label to value.
		return jdbcTemplate.queryForList(sql, objects);
	}

	/**
	 * 查询记录，返回第一条记录对象(Map)
	 */
	public Map<String, Object> getMapObject(String sql, Object... objects) {
		// The whole result set is loaded though only the first row is returned; null when there
		// are no rows.
		List<Map<String, Object>> list = jdbcTemplate.queryForList(sql, objects);
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * 查询记录，返回第一条记录对象(Entity)
	 */
	public Object getEntity(Class entity, String sql, Object... objects) {
		List dataList = query(entity, sql, objects);
		if (dataList != null && dataList.size() > 0) {
			return dataList.get(0);
		}
		return null;
	}

	/**
	 * 查询记录( 返回List<Entity> )
	 */
	public List query(Class entity, String sql, Object... objects) {
		List<Map<String, Object>> dataMapList = jdbcTemplate.queryForList(sql, objects);
		// No rows yields null, not an empty list, so getEntity and other callers must check for
		// null.
		if (dataMapList == null || dataMapList.isEmpty())
			return null;
		List result = new ArrayList();
		for (Map<String, Object> dataMap : dataMapList) {
			result.add(getEntityObject(entity, dataMap));
		}
		return result;
	}

	/**
	 * 实例化实体类并赋值
	 */
	private static Object getEntityObject(Class entity, Map<String, Object> dataMap) {
		Object data = null;
		try {
			// Requires an accessible no-argument constructor; on failure the exception is dropped
			// and null is returned, which query adds to its list as a null element.
			data = entity.newInstance();
		} catch (Exception ex) {

		}
		if (data != null) {
			Map<String, Method> methodMap = getEntityMethod(entity);
			Iterator<String> itr = dataMap.keySet().iterator();
			while (itr.hasNext()) {
				String name = itr.next();
				// Matching ignores case but not underscores: a column "USERNAME" or "userName"
				// reaches property userName, while "USER_NAME" finds no setter and is skipped.
				Method setter = methodMap.get(name.toUpperCase());
				if (setter != null) {
					try {
						Object value = dataMap.get(name);
						// Null column values are not set, so the field keeps whatever the
						// constructor left.
						if (value != null) {
							String type = setter.getParameterTypes()[0].getName();
							value = getConvertTypeData(type, value);
							setter.invoke(data, value);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}
		return data;
	}

	/**
	 * 获取反射对象
	 */
	private static Map<String, Method> getEntityMethod(Class entity) {
		Map<String, Method> result = null;
		if (entityMap.containsKey(entity)) {
			return (Map<String, Method>) entityMap.get(entity);
		}
		try {
			BeanInfo beanInfo = Introspector.getBeanInfo(entity);
			PropertyDescriptor[] propertyArray = beanInfo.getPropertyDescriptors();
			result = new HashMap<String, Method>();
			for (PropertyDescriptor property : propertyArray) {
				String name = property.getName().toUpperCase();
				// Read-only properties, such as "class" from getClass, have no write method, so
				// null is stored and getEntityObject skips them.
				Method setter = property.getWriteMethod();
				result.put(name, setter);
			}
			// The map is cached only when introspection succeeds; on failure null is returned.
			entityMap.put(entity, result);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * 根据对象类型，转化数据类型
	 */
	private static Object getConvertTypeData(String type, Object value) {
		// Only BigDecimal values are converted; for example 42 for an int setter becomes 42, and
		// 3.7 becomes 3 because intValue drops the fraction. Any other value or target type is
		// returned unchanged.
		if (value instanceof BigDecimal) {
			BigDecimal bd = (BigDecimal) value;
			if (type.equals("java.lang.Integer") || type.equals("int")) {
				return bd.intValue();
			} else if (type.equals("java.lang.Long") || type.equals("long")) {
				return bd.longValue();
			} else if (type.equals("java.lang.Short") || type.equals("short")) {
				return bd.shortValue();
			} else if (type.equals("java.lang.Float") || type.equals("float")) {
				return bd.floatValue();
			} else if (type.equals("java.lang.Double") || type.equals("double")) {
				return bd.doubleValue();
			} else if (type.equals("java.lang.String")) {
				return bd.toString();
			}
		}
		return value;
	}

	/**
	 * 获取实体字段类型
	 */
	private static Map<String, String> getEntityFieldType(Class entity) {
		// Maps upper-cased names of fields declared directly in the class, not inherited ones, to
		// Class.toString of their type, such as "int" or "class java.lang.String".
		Map<String, String> result = null;
		try {
			Field[] fields = entity.getDeclaredFields();
			result = new HashMap<String, String>();
			for (Field f : fields) {
				String name = f.getName().toUpperCase();
				String type = f.getType().toString();
				result.put(name, type);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
}
