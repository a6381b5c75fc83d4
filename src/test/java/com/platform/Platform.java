package com.platform;

import com.platform.servlet.InitializeServlet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.Properties;

import javax.servlet.ServletContextEvent;
import javax.sql.DataSource;

import org.apache.commons.io.FileUtils;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

import redis.clients.jedis.Jedis;

/**
 * Starts the platform once per test JVM as Tomcat would: a Tomcat home under target/test-home
 * holding conf/ (task threads off, a fresh platform key), Spring's listener, seed.sql, then
 * InitializeServlet.init. Corp C001's certInfo holds the public key of {@link #corp}. The
 * system properties redisPort and jdbc.url point a run at another Redis and database.
 */
public final class Platform {

	public static final String CORP = "C001";
	public static KeyPair platform;
	public static KeyPair corp;
	public static File home;
	public static JdbcTemplate jdbc;
	public static Jedis redis;

	private Platform() {
	}

	public static synchronized void start() throws Exception {
		if (jdbc != null) return;
		home = new File("target/test-home").getAbsoluteFile();
		FileUtils.deleteDirectory(home);
		FileUtils.copyDirectory(new File("conf"), new File(home, "conf"));
		new File(home, "lib/shared").mkdirs();
		new File(home, "upgrade").mkdirs();
		Properties config = new Properties();
		try (FileInputStream in = new FileInputStream("conf/config.xml")) {
			config.loadFromXML(in);
		}
		config.setProperty("redisPort", System.getProperty("redisPort", config.getProperty("redisPort")));
		for (String key : config.stringPropertyNames()) {
			if (key.endsWith("TaskTime")) config.setProperty(key, "0");
		}
		try (FileOutputStream out = new FileOutputStream(new File(home, "conf/config.xml"))) {
			config.storeToXML(out, null);
		}
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		platform = generator.generateKeyPair();
		corp = generator.generateKeyPair();
		String pem = "-----BEGIN PRIVATE KEY-----\n" + Base64.getMimeEncoder().encodeToString(platform.getPrivate().getEncoded()) + "\n-----END PRIVATE KEY-----\n";
		FileUtils.writeStringToFile(new File(home, "conf/platform_private_key_2048.pem"), pem, StandardCharsets.US_ASCII);
		System.setProperty("catalina.home", home.getPath());

		redis = new Jedis("127.0.0.1", Integer.parseInt(config.getProperty("redisPort")));
		redis.auth(config.getProperty("redisPassword"));
		redis.flushDB();

		MockServletContext servletContext = new MockServletContext();
		servletContext.addInitParameter("contextConfigLocation", "classpath:applicationContext.xml");
		new ContextLoaderListener().contextInitialized(new ServletContextEvent(servletContext));
		WebApplicationContext context = WebApplicationContextUtils.getRequiredWebApplicationContext(servletContext);
		DataSource dataSource = context.getBean(DataSource.class);
		new ResourceDatabasePopulator(new ClassPathResource("seed.sql")).execute(dataSource);
		jdbc = new JdbcTemplate(dataSource);
		jdbc.update("update sys_server_cert set certInfo=? where corpCode=?", certInfo(corp), CORP);

		new InitializeServlet().init(new MockServletConfig(servletContext));
	}

	public static String certInfo(KeyPair keyPair) {
		return com.platform.toolkit.CryptoUtil.byteToString(keyPair.getPublic().getEncoded());
	}
}
