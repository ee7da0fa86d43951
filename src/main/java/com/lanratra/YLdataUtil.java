/*
 * Gathers the helpers an import run needs: opening the database and a feed, reading settings,
 * splitting a city's product ids, reading one query column, dropping duplicates, closing JDBC
 * objects and turning feed time text into SQL dates. Connection and feed failures surface as
 * unchecked exceptions, while query failures are printed and yield whatever rows were read.
 * getProductIDs ties these together: it parses the feed through YLXMLUtil and compares its ids
 * with the city's rows read through getColumn.
 */
package com.lanratra;

import YLXMLTranslator.Product;
import YLXMLTranslator.YLXMLUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * 导入用到的工具方法：连接、配置、feed 读取、产品分组、去重、日期
 */
public class YLdataUtil {

	static private Logger logger = Logger.getLogger(YLdataUtil.class);

	/**
	 * Loads the driver and opens the connection. A failure ends the run with an unchecked
	 * exception.
	 */
	public static Connection getConnection(String driver, String url,
			String user, String password) {
		try {
			// Loading the class by name lets the driver register with DriverManager before the
			// connection is requested.
			Class.forName(driver);
			return DriverManager.getConnection(url, user, password);
		} catch (ClassNotFoundException | SQLException e) {
			logger.error("get connection exception");
			throw new IllegalStateException("cannot connect to " + url, e);
		}
	}

	/**
	 * Opens the feed at an http: or file: address.
	 */
	public static InputStream getResponse(String address) {
		try {
			// URL.openStream covers both schemes, so a local feed directory can be given as a
			// file: URI.
			return new URL(address).openStream();
		} catch (IOException e) {
			logger.error("get response exception " + address);
			throw new UncheckedIOException(e);
		}
	}

	// 从 classpath 上的配置文件读取
	public static String getProperties(String key, String resource)
			throws IOException {
		InputStream is = YLdataUtil.class.getClassLoader().getResourceAsStream(
				resource);
		if (is == null) {
			throw new IOException(resource + " not found on the class path");
		}
		return load(is).getProperty(key);
	}

	// 从文件系统上的配置文件读取
	public static String getFromProperties(String key, String path)
			throws IOException {
		// load closes this FileInputStream, because closing the reader also closes the stream
		// under it.
		return load(new FileInputStream(path)).getProperty(key);
	}

	private static Properties load(InputStream is) throws IOException {
		Properties properties = new Properties();
		// Reading through a UTF-8 reader lets values hold Chinese text, whereas Properties.load on
		// a bare stream would read ISO-8859-1.
		try (InputStreamReader reader = new InputStreamReader(is,
				StandardCharsets.UTF_8)) {
			properties.load(reader);
		}
		return properties;
	}

	/**
	 * Splits a city's products: "insert" holds the feed's ids not yet in PRODUCT, "update" the
	 * ids in both, and "remove" the city's PRODUCT ids that left the feed.
	 */
	public static Map<String, List<String>> getProductIDs(Connection conn,
			String filePath, String citycode) {

		// insert starts as every feed id in feed order, duplicates included.
		List<String> insert = new ArrayList<String>();
		for (Product product : YLXMLUtil.parseXml(getResponse(filePath))
				.getProducts()) {
			insert.add(String.valueOf(product.getProductId()));
		}

		List<String> remove = getColumn(conn,
				"select PRODUCT_ID from PRODUCT where CITYCODE = ?", citycode);

		// Worked case: feed ids 1,2,3 and city rows 2,4 give update 2, then insert 1,3 and remove
		// 4. removeAll drops every copy of a shared id.
		List<String> update = new ArrayList<String>(remove);
		update.retainAll(insert);
		insert.removeAll(update);
		remove.removeAll(update);

		Map<String, List<String>> productIds = new HashMap<String, List<String>>();
		productIds.put("insert", insert);
		productIds.put("update", update);
		productIds.put("remove", remove);
		return productIds;
	}

	// 所有的 PRODUCT_CATEGORY_ID
	public static List<String> getCategoryIDs(Connection conn) {
		return getColumn(conn, "select PRODUCT_CATEGORY_ID from PRODUCT_CATEGORY");
	}

	/**
	 * The first column of the rows the query reads. After an SQLException, the values read so far
	 * are returned.
	 */
	private static List<String> getColumn(Connection conn, String sql,
			String... params) {
		List<String> values = new ArrayList<String>();
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			// Parameters bind as strings, in order, to placeholders 1, 2 and so on. With none
			// given, the query runs as written.
			pstm = conn.prepareStatement(sql);
			for (int i = 0; i < params.length; i++) {
				pstm.setString(i + 1, params[i]);
			}
			rs = pstm.executeQuery();
			while (rs.next()) {
				values.add(rs.getString(1));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			// The result set is closed before its statement. Each closer prints its own failure,
			// so the other close still runs.
			closers(rs);
			closepstm(pstm);
		}
		return values;
	}

	// 去重，保留第一次出现的顺序
	public static <T> List<T> removeDuplicate(List<T> list) {
		// LinkedHashSet keeps the first of equal elements in encounter order, as decided by equals
		// and hashCode. Two maps count as equal when they hold the same key-value pairs.
		return new ArrayList<T>(new LinkedHashSet<T>(list));
	}

	public static List<Map<String, String>> removeDuplicateMap(
			List<Map<String, String>> list) {
		return removeDuplicate(list);
	}

	public static void closepstm(PreparedStatement pstm) {
		try {
			if (pstm != null) {
				pstm.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static void closers(ResultSet rs) {
		try {
			if (rs != null) {
				rs.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// feed 的时间是 yyyy-MM-dd HH:mm:ss；读不出时为 null
	public static java.sql.Date fromString(String date) {
		java.util.Date parsed = parse(date);
		return parsed == null ? null : new java.sql.Date(parsed.getTime());
	}

	public static Timestamp getTimestampfromString(String date) {
		java.util.Date parsed = parse(date);
		return parsed == null ? null : new Timestamp(parsed.getTime());
	}

	private static java.util.Date parse(String date) {
		if (date == null) {
			return null;
		}
		try {
			// A new SimpleDateFormat on each call avoids sharing a formatter that is not
			// thread-safe. parse reads from the start and ignores trailing text, so 2027-01-01
			// 22:00:00 parses but 2027-01-01 alone gives null.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
		} catch (ParseException e) {
			logger.warn("not a date: " + date);
			return null;
		}
	}

}
