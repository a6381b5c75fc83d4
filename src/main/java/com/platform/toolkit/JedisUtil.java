/*
 * Static Redis access over Jedis, backed by either a JedisSentinelPool or a single-node JedisPool
 * depending on the "redisMod" setting. Each public operation first calls initialize while
 * needInitialize is set, borrows a connection through getResource, runs one command and returns
 * the connection in finally through close. The hash operations set, get, del, getList and exist
 * pass keys, fields and values through Java serialization (toByte and toObject). The queue
 * operations push, pop and depth use plain strings. Most failures are swallowed, and callers get
 * null, false or 0.
 */
package com.platform.toolkit;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.JedisSentinelPool;
import redis.clients.jedis.exceptions.JedisException;

public class JedisUtil implements Serializable {

	private static final long serialVersionUID = 8783876658561063181L;

	/**
	 * Single-node pool; only this or jedisSentinelPool is built, depending on redisMod.
	 */
	private static JedisPool jedisPool = null;
	private static JedisSentinelPool jedisSentinelPool = null;
	/**
	 * Cleared only after a pool is built, so a failed initialization is retried by the next
	 * operation.
	 */
	private static boolean needInitialize = true;
	/**
	 * Also read by getResource on every borrow to pick the pool; the "" default selects
	 * single-node mode.
	 */
	private static String redisMod = null;

	/**
	 * Private constructor: all access is through the static methods.
	 */
	private JedisUtil() {
	}

	/***
	 * 初始化连接池
	 */
	private static synchronized void initialize() {
		// Checked again under the class lock, so concurrent first callers that all saw
		// needInitialize set still build only one pool.
		if (needInitialize) {
			try {
				redisMod = ConfigUtil.getConfigByName("redisMod", "");
				String password = ConfigUtil.getConfigByName("redisPassword");
				JedisPoolConfig jedisPoolConfig = new JedisPoolConfig();
				// 控制一个pool最多有多少个状态为idle(空闲)的jedis实例，默认值是8
				jedisPoolConfig.setMaxIdle(ConfigUtil.getIntegerByName("redisMaxIdle", 10));
				// 可用连接实例的最大数目，默认值为8；
				// 如果赋值为-1，则表示不限制；如果pool已经分配了maxTotal个jedis实例，则此时pool的状态为exhausted(耗尽)。
				jedisPoolConfig.setMaxTotal(ConfigUtil.getIntegerByName("redisMaxTotal", 200));
				// 等待可用连接的最大时间，单位毫秒，默认值为-1，表示永不超时。如果超过等待时间，则直接抛出JedisConnectionException
				jedisPoolConfig.setMaxWaitMillis(ConfigUtil.getIntegerByName("redisMaxWait", 60000));
				// 在borrow一个jedis实例时，是否提前进行validate操作；如果为true，则得到的jedis实例均是可用的
				jedisPoolConfig.setTestOnBorrow(true);
				// Only the exact value "sentinel" selects sentinel mode; any other value,
				// including the default "", uses a single node.
				if ("sentinel".equals(redisMod)) {
					//哨兵模式
					String sentinelAddresss = ConfigUtil.getConfigByName("sentinelAddress", "");
					int dbindex = ConfigUtil.getIntegerByName("dbindex", 1);
					String masterName = ConfigUtil.getConfigByName("masterName", "mymaster");
					Set<String> sentinels = new HashSet<String>();
					String[] sentinelAddresssArray = sentinelAddresss.split(",");
					if (sentinelAddresssArray != null && sentinelAddresssArray.length > 0) {
						// Each comma-separated entry is passed to Jedis as one sentinel address;
						// the set merges duplicates.
						for (String addressInfo : sentinelAddresssArray) {
							sentinels.add(addressInfo);
						}
						if (password == null) {
							jedisSentinelPool = new JedisSentinelPool(masterName, sentinels, jedisPoolConfig);
						} else {
							// With a password, the timeouts are fixed at 2000 ms for connecting
							// and 5000 ms for socket reads, and the database index comes from
							// "dbindex" (default 1), along with a fixed client name.
							jedisSentinelPool = new JedisSentinelPool(masterName, sentinels, jedisPoolConfig, 2000, 5000, password, dbindex,
									"cms");
						}
					} else {
						throw new Exception("sentinelAddresss配置有误！");
					}
				} else {
					//单机模式
					String host = ConfigUtil.getConfigByName("redisHost", "127.0.0.1");
					int port = ConfigUtil.getIntegerByName("redisPort", 6379);
					int timeout = ConfigUtil.getIntegerByName("redisTimeout", 30000);
					if (password == null) {
						// The single-node pool uses redisTimeout (default 30000 ms) and no
						// database index.
						jedisPool = new JedisPool(jedisPoolConfig, host, port, timeout);
					} else {
						jedisPool = new JedisPool(jedisPoolConfig, host, port, timeout, password);
					}
				}
				needInitialize = false;
			} catch (Exception e) {
				// If setup fails, no pool exists; later getResource calls throw, and each caller's
				// catch falls back to its default result.
				e.printStackTrace();
			}
		}
	}

	/***
	 * 存入Jedis
	 */
	public static void set(String key, String field, Object value) {
		set(key, field, value, 0);
	}

	/***
	 * 存入Jedis
	 */
	public static void set(String key, String field, Object value, int seconds) {
		// Lazy start: the first operation in the process builds the pool.
		if (needInitialize) {
			initialize();
		}
		Jedis jedis = null;
		try {
			jedis = getResource();
			if (jedis != null) {
				// Key, field and value are all Java-serialized, so this hash is not at the same
				// Redis key as a plain-string key: set("q", ...) and push("q", ...) use different
				// keys.
				jedis.hset(toByte(key), toByte(field), toByte(value));
			}
			// The expiry applies to the whole hash, not the single field; seconds of 0 or less
			// leaves any existing expiry as it is.
			if (seconds > 0) {
				jedis.expire(toByte(key), seconds);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(jedis);
		}
	}

	/***
	 * 获取缓存数据
	 * 
	 * @param key
	 * @return
	 */
	public static Object get(String key, String field) {
		if (needInitialize) {
			initialize();
		}
		Jedis jedis = null;
		Object value = null;
		try {
			jedis = getResource();
			if (jedis != null) {
				// A missing field makes hget return null, which toObject passes through as null.
				value = toObject(jedis.hget(toByte(key), toByte(field)));
			}
		} catch (Exception e) {
		} finally {
			close(jedis);
		}
		return value;
	}

	/***
	 * 删除缓存数据
	 * 
	 * @param key
	 */
	public static void del(String key, String field) {
		if (needInitialize) {
			initialize();
		}
		Jedis jedis = null;
		try {
			jedis = getResource();
			if (jedis != null) {
				jedis.hdel(toByte(key), toByte(field));
			}
		} catch (Exception e) {

		} finally {
			close(jedis);
		}
	}

	/***
	 * 获取所有Field的List
	 * 
	 * @param key
	 * @return
	 */
	public static List<String> getList(String key) {
		if (needInitialize) {
			initialize();
		}
		Jedis jedis = null;
		List<String> value = null;
		try {
			jedis = getResource();
			if (jedis != null) {
				value = new ArrayList<String>();
				// Each field name is deserialized and turned into text. A missing hash gives an
				// empty list, and a failed borrow leaves the result null.
				Iterator<byte[]> itr = jedis.hkeys(toByte(key)).iterator();
				while (itr.hasNext()) {
					value.add(String.valueOf(toObject(itr.next())));
				}
			}
		} catch (Exception e) {
		} finally {
			close(jedis);
		}
		return value;
	}

	/***
	 * 判断字段是否存在
	 *
	 * @return
	 */
	public static boolean exist(String key, String field) {
		if (needInitialize) {
			initialize();
		}
		Jedis jedis = null;
		Boolean value = null;
		try {
			jedis = getResource();
			if (jedis != null) {
				value = jedis.hexists(toByte(key), toByte(field));
			}
		} catch (Exception e) {
		} finally {
			close(jedis);
		}
		// A failed lookup reports false, the same as an absent field.
		if (value != null)
			return value;
		return false;
	}

	/***
	 * 入队列
	 */
	public static void push(String key, String value) {
		if (needInitialize) {
			initialize();
		}
		Jedis jedis = null;
		try {
			jedis = getResource();
			if (jedis != null) {
				// Pushes at the left end while pop takes from the right, giving first-in-first-out
				// order: after push "a" then push "b", pop returns "a".
				jedis.lpush(key, value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(jedis);
		}
	}

	/***
	 * 出队列
	 *
	 * @return
	 */
	public static String pop(String key) {
		if (needInitialize) {
			initialize();
		}
		Jedis jedis = null;
		String value = null;
		try {
			jedis = getResource();
			if (jedis != null) {
				// Returns null when the list is empty or missing, or when the call fails.
				value = jedis.rpop(key);
			}
		} catch (Exception e) {
		} finally {
			close(jedis);
		}
		return value;
	}

	/***
	 * 队列长度
	 */
	public static long depth(String key) {
		if (needInitialize) {
			initialize();
		}
		Jedis jedis = null;
		long value = 0;
		try {
			jedis = getResource();
			if (jedis != null) {
				// 0 for a missing key as well as on failure.
				value = jedis.llen(key);
			}
		} catch (Exception e) {
		} finally {
			close(jedis);
		}
		return value;
	}

	/**
	 * 转化对象为byte
	 *
	 * @param obj
	 * @return
	 */
	public static byte[] toByte(Object obj) {
		// Null input gives null bytes. Objects that are not Serializable make writeObject throw;
		// the exception is printed and null is returned.
		byte[] bytes = null;
		if (obj != null) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try {
				ObjectOutputStream oos = new ObjectOutputStream(bos);
				oos.writeObject(obj);
				oos.flush();
				bytes = bos.toByteArray();
				oos.close();
				bos.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return bytes;
	}

	/**
	 * 转化byte为对象
	 *
	 * @param bytes
	 * @return
	 */
	public static Object toObject(byte[] bytes) {
		// Needs the stored object's class on the classpath; on any failure the exception is
		// printed and null is returned.
		Object obj = null;
		if (bytes != null) {
			try {
				ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
				ObjectInputStream ois = new ObjectInputStream(bis);
				obj = ois.readObject();
				ois.close();
				bis.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return obj;
	}
	
	/**
	 * Borrows from whichever pool redisMod selected. On a JedisException any borrowed connection
	 * is closed before the exception is rethrown to the caller's catch.
	 */
	private static Jedis getResource(){
		Jedis jedis = null;
		try {
			if("sentinel".equals(redisMod)) {
				jedis = jedisSentinelPool.getResource();
			}else {
				jedis = jedisPool.getResource();
			}
			return jedis;
		} catch (JedisException e) {
			if (null != jedis) {
				jedis.close();
			}
			throw e;
		}
	}
	
	/**
	 * For a pooled Jedis, close hands the connection back to its pool.
	 */
	private static void close(Jedis jedis) {
		if (null != jedis) {
			jedis.close();
		}
	}

}
