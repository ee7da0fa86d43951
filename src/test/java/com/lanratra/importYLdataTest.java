/*
 * Builds feeds as XML strings and writes them, together with the two settings files, into a
 * temporary directory. Each test then runs the import one or more times and compares table
 * contents joined into strings. Every test starts from a freshly created database loaded from
 * schema.sql and drops it afterwards, so tests share no rows. Cities come from Y_LFCONFIG rows
 * that a test inserts first. A test swaps a feed's content between runs to drive insert, update
 * and delisting.
 */
package com.lanratra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs the import as a user does, through importYLdata.main with settings files named in args,
 * against a database of its own on the local MariaDB, and reads the tables after.
 */
public class importYLdataTest {

	private static final String DB = "ylimport_test";
	private static final String OPTIONS = "?rewriteBatchedStatements=true&characterEncoding=UTF-8&useUnicode=true&autoReconnect=true&relaxAutocommit=false";
	/**
	 * One year ahead keeps a sale end far outside the three-day delisting window, so only
	 * thunder's own end date can trigger delisting.
	 */
	private static final String FAR = LocalDate.now().plusYears(1) + " 22:00:00";
	/**
	 * Product 1, with two show times and play ids 11, 12 and 13. Like every fixture, it uses the
	 * fixed ids set by product.
	 */
	private static final String TEA = product(1, "茶馆", 1, "大剧院", FAR,
			time("2027-01-01 19:30", "11=280.00", "12=580.00") + time("2027-01-02 19:30", "13=380.00"));
	private static final String FAREWELL = product(3, "霸王别姬", 1, "大剧院", FAR, time("2027-01-01 19:30", "31=300.00"));

	private Connection conn;
	private File dir;

	@Before
	public void setUp() throws Exception {
		// The URL names no database, so the test database can be dropped and created before USE
		// selects it.
		conn = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/" + OPTIONS, "root", "");
		Statement st = conn.createStatement();
		st.execute("DROP DATABASE IF EXISTS " + DB);
		st.execute("CREATE DATABASE " + DB + " CHARACTER SET utf8mb4");
		st.execute("USE " + DB);
		try (InputStream is = getClass().getResourceAsStream("/schema.sql")) {
			String schema = new String(is.readAllBytes(), StandardCharsets.UTF_8);
			// Strips whole-line -- comments, then splits on semicolons, so no statement in
			// schema.sql may contain a semicolon inside it.
			for (String sql : schema.replaceAll("(?m)^--.*$", "").split(";")) {
				if (!sql.isBlank()) {
					st.execute(sql);
				}
			}
		}
		dir = Files.createTempDirectory("feeds").toFile();
		write("jdbc.properties", "url=jdbc:mysql://127.0.0.1:3306/" + DB + OPTIONS + "\nusername=root\npassword=\n");
		// The file URI of the existing temp directory ends with a slash, and feed writes each
		// city's file as citycode.xml in that same directory.
		write("xml.properties", "FilePath=" + dir.toURI() + "\n");
	}

	@After
	public void tearDown() throws Exception {
		conn.createStatement().execute("DROP DATABASE " + DB);
		conn.close();
	}

	private void write(String name, String text) throws Exception {
		Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private void city(String citycode, String name) throws Exception {
		// Inserts a Y_LFCONFIG row of code and name. The rollback log line in the play-id test
		// shows them joined as 上海_021.
		conn.createStatement().execute("INSERT INTO Y_LFCONFIG VALUES ('" + citycode + "','" + name + "')");
	}

	private void feed(String citycode, String... products) throws Exception {
		// Overwrites the city's feed, so the next run sees only these products.
		write(citycode + ".xml", "<products>" + String.join("", products) + "</products>");
	}

	private void run() throws Exception {
		importYLdata.main(new String[] { new File(dir, "jdbc.properties").getPath(),
				new File(dir, "xml.properties").getPath() });
	}

	/**
	 * The fixed ids fconfigId 7, playCityId 21, venue V1, type A A1 and type B B1 reappear in the
	 * assertions as FCI7, PCI21, V1, A1, B1 and UA1.
	 */
	private static String product(int id, String name, int shelf, String venue, String end, String times) {
		return "<product><productId>" + id + "</productId><playName>" + name + "</playName><shelfStatus>"
				+ shelf + "</shelfStatus><status>0</status><fconfigId>7</fconfigId><playCityId>21</playCityId>"
				+ "<playCity>上海</playCity><playAddressId>V1</playAddressId><playAddress>" + venue
				+ "</playAddress><playTypeAId>A1</playTypeAId><playTypeA>话剧</playTypeA><playTypeBId>B1</playTypeBId>"
				+ "<playTypeB>经典</playTypeB><productStartTime>2026-01-01 19:30:00</productStartTime><productEndTime>"
				+ end + "</productEndTime><venueIntroduction>剧院介绍</venueIntroduction><venueMap>map.jpg</venueMap>"
				+ "<venueStall>正厅</venueStall><ticketTimeList>" + times + "</ticketTimeList></product>";
	}

	private static String time(String time, String... sets) {
		StringBuilder xml = new StringBuilder("<ticketTimeInfo><ticketTime>" + time + "</ticketTime><tickSetInfoList>");
		for (String set : sets) {
			// Each set is written as playid=price, so 11=280.00 gives play id 11 at price 280.00.
			String[] playidPrice = set.split("=");
			xml.append("<tickSetInfo><productPlayid>" + playidPrice[0] + "</productPlayid><price>" + playidPrice[1]
					+ "</price><priceInfo>票价</priceInfo><priceStarus>1</priceStarus><priceType>2</priceType>"
					+ "<priceNum>10</priceNum></tickSetInfo>");
		}
		return xml.append("</tickSetInfoList></ticketTimeInfo>").toString();
	}

	/**
	 * Product 2, whose shelf status and sale end vary by test.
	 */
	private static String thunder(int shelf, String end) {
		return product(2, "雷雨", shelf, "大剧院", end, time("2027-01-03 19:30", "21=180.00"));
	}

	/** The first column of every row, in order, joined by commas. */
	private String rows(String sql) throws Exception {
		List<String> values = new ArrayList<String>();
		ResultSet rs = conn.createStatement().executeQuery(sql);
		while (rs.next()) {
			values.add(rs.getString(1));
		}
		return String.join(",", values);
	}

	/**
	 * Gives row counts for every table, so a row added anywhere changes the string.
	 */
	private String counts() throws Exception {
		StringBuilder counts = new StringBuilder();
		for (String table : rows("SHOW TABLES").split(",")) {
			counts.append(table + "=" + rows("SELECT COUNT(*) FROM " + table) + " ");
		}
		return counts.toString();
	}

	@Test
	public void firstImportCreatesStoreCategoriesProductsAndPrices() throws Exception {
		city("021", "上海");
		feed("021", TEA, thunder(0, FAR));
		run();

		assertEquals("10000", rows("SELECT PRODUCT_STORE_ID FROM PRODUCT_STORE"));
		assertEquals("10000,10001", rows("SELECT PROD_CATALOG_ID FROM PROD_CATALOG ORDER BY 1"));
		assertEquals("8", rows("SELECT COUNT(*) FROM PRODUCT_CATEGORY_TYPE"));
		// On a first import ULTIMATE_MARK follows shelfStatus: 1 for product 1, and 0 for the
		// thunder fixture built with shelf status 0.
		assertEquals("1 茶馆 021 1,2 雷雨 021 0", rows("SELECT CONCAT_WS(' ',PRODUCT_ID,PRODUCT_NAME,CITYCODE,ULTIMATE_MARK) FROM PRODUCT ORDER BY 1"));
		// Both products carry the same category ids, so each appears once. P10002, P10003 and
		// Ultimate_TypeA have type CATALOG_CATEGORY.
		assertEquals("A1 typeA,B1 typeB,FCI7 fconFig,P10002 CATALOG_CATEGORY,P10003 CATALOG_CATEGORY,PCI21 playCity,"
				+ "UA1 ultimateCategory,Ultimate_TypeA CATALOG_CATEGORY,V1 playAddress",
				rows("SELECT CONCAT_WS(' ',PRODUCT_CATEGORY_ID,PRODUCT_CATEGORY_TYPE_ID) FROM PRODUCT_CATEGORY ORDER BY 1"));
		assertEquals("V1 venueIntroduction 剧院介绍,V1 venueMap map.jpg,V1 venueStall 正厅",
				rows("SELECT CONCAT_WS(' ',PRODUCT_CATEGORY_ID,ATTR_NAME,ATTR_VALUE) FROM PRODUCT_CATEGORY_ATTRIBUTE ORDER BY ATTR_NAME"));
		// B1 rolls up under A1 and A1 under P10003, while the venue, city and config categories
		// sit under P10002. UA1 and the catalog categories get no rollup row.
		assertEquals("A1<P10003,B1<A1,FCI7<P10002,PCI21<P10002,V1<P10002",
				rows("SELECT CONCAT(PRODUCT_CATEGORY_ID,'<',PARENT_PRODUCT_CATEGORY_ID) FROM PRODUCT_CATEGORY_ROLLUP ORDER BY 1"));
		assertEquals("A1,B1,FCI7,PCI21,UA1,V1", rows("SELECT PRODUCT_CATEGORY_ID FROM PRODUCT_CATEGORY_MEMBER WHERE PRODUCT_ID='2' ORDER BY 1"));
		// 12 is two products with six memberships each, as listed for product 2.
		assertEquals("12", rows("SELECT COUNT(*) FROM PRODUCT_CATEGORY_MEMBER"));
		// Prices come back with three decimals, one row per play id.
		assertEquals("1 11 280.000 2027-01-01 19:30,1 12 580.000 2027-01-01 19:30,1 13 380.000 2027-01-02 19:30,2 21 180.000 2027-01-03 19:30",
				rows("SELECT CONCAT_WS(' ',PRODUCT_ID,PRODUCT_PLAYID,PRICE,TICKET_TIME) FROM PRODUCT_PRICE ORDER BY PRODUCT_PLAYID"));
	}

	@Test
	public void nextImportUpdatesChangedProductsAndDelistsGoneOnes() throws Exception {
		city("021", "上海");
		feed("021", TEA, thunder(1, FAR));
		run();
		// The second feed renames product 1, gives its venue a new name, replaces its prices and
		// leaves product 2 out.
		feed("021", product(1, "茶馆复排", 1, "新剧院", FAR, time("2027-02-01 19:30", "14=300.00")));
		run();

		assertEquals("1 茶馆复排 1,2 雷雨 0", rows("SELECT CONCAT_WS(' ',PRODUCT_ID,PRODUCT_NAME,ULTIMATE_MARK) FROM PRODUCT ORDER BY 1"));
		assertEquals("14 300.000", rows("SELECT CONCAT_WS(' ',PRODUCT_PLAYID,PRICE) FROM PRODUCT_PRICE WHERE PRODUCT_ID='1'"));
		// The venue keeps the id V1, so its category row is renamed rather than added.
		assertEquals("新剧院", rows("SELECT CATEGORY_NAME FROM PRODUCT_CATEGORY WHERE PRODUCT_CATEGORY_ID='V1'"));

		// a run that updates no product still delists the gone ones
		feed("021", FAREWELL);
		run();
		// Products 1 and 2 left the feed and are marked 0, while the new product 3 is inserted
		// with 1.
		assertEquals("1 0,2 0,3 1", rows("SELECT CONCAT_WS(' ',PRODUCT_ID,ULTIMATE_MARK) FROM PRODUCT ORDER BY 1"));
	}

	@Test
	public void aPlayIdInSeveralTicketSetsGetsOnePurposeAndAFailedPriceWriteRollsTheCityBack() throws Exception {
		city("021", "上海");
		feed("021", product(1, "茶馆", 1, "大剧院", FAR, time("2027-01-01 19:30", "11=280.00")),
				product(2, "雷雨", 1, "大剧院", FAR, time("2027-01-03 19:30", "11=180.00")));
		run();
		// Play id 11 serves both products but has a single purpose row.
		assertEquals("11", rows("SELECT PRODUCT_PRICE_PURPOSE_ID FROM PRODUCT_PRICE_PURPOSE"));

		feed("021", product(1, "茶馆", 1, "大剧院", FAR, time("2027-01-01 19:30", "12=300.00")),
				product(2, "雷雨", 1, "大剧院", FAR, time("2027-01-03 19:30", "12=200.00")));
		run();
		assertEquals("11,12", rows("SELECT PRODUCT_PRICE_PURPOSE_ID FROM PRODUCT_PRICE_PURPOSE ORDER BY 1"));
		assertEquals("1 12 300.000,2 12 200.000", rows("SELECT CONCAT_WS(' ',PRODUCT_ID,PRODUCT_PLAYID,PRICE) FROM PRODUCT_PRICE ORDER BY 1"));

		// one product's two ticket sets share a play ID: its price rows collide on the key
		feed("021", product(1, "茶馆复排", 1, "大剧院", FAR, time("2027-01-01 19:30", "13=300.00", "13=500.00")),
				product(2, "雷雨", 1, "大剧院", FAR, time("2027-01-03 19:30", "12=200.00")));
		StringWriter log = new StringWriter();
		WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
		// The appender captures importYLdata's log only for this run.
		Logger.getLogger(importYLdata.class).addAppender(appender);
		run();
		Logger.getLogger(importYLdata.class).removeAppender(appender);
		// After the failure, both products keep the prices and name from the previous run.
		assertEquals("1 12 300.000,2 12 200.000", rows("SELECT CONCAT_WS(' ',PRODUCT_ID,PRODUCT_PLAYID,PRICE) FROM PRODUCT_PRICE ORDER BY 1"));
		assertEquals("1 茶馆", rows("SELECT CONCAT_WS(' ',PRODUCT_ID,PRODUCT_NAME) FROM PRODUCT WHERE PRODUCT_ID='1'"));
		assertTrue(log.toString().contains("ERROR - insert 上海_021 rolled back"));
	}

	@Test
	public void aVenueNewToAnInsertedAndAnUpdatedProductIsWrittenWithTheOtherNewVenues() throws Exception {
		city("021", "上海");
		feed("021", TEA, thunder(1, FAR));
		run();
		// The updated TEA moves to V8, while the updated thunder and the new FAREWELL both move to
		// V9. V9 must therefore be written once for both kinds of product.
		feed("021", TEA.replace(">V1<", ">V8<"), thunder(1, FAR).replace(">V1<", ">V9<"),
				FAREWELL.replace(">V1<", ">V9<"));
		run();

		assertEquals("V1,V8,V9", rows("SELECT PRODUCT_CATEGORY_ID FROM PRODUCT_CATEGORY WHERE PRODUCT_CATEGORY_TYPE_ID='playAddress' ORDER BY 1"));
		assertEquals("V1<P10002,V8<P10002,V9<P10002", rows("SELECT CONCAT(PRODUCT_CATEGORY_ID,'<',PARENT_PRODUCT_CATEGORY_ID) FROM PRODUCT_CATEGORY_ROLLUP WHERE PRODUCT_CATEGORY_ID LIKE 'V%' ORDER BY 1"));
		assertEquals("1 V8,2 V9,3 V9", rows("SELECT CONCAT_WS(' ',PRODUCT_ID,PRODUCT_CATEGORY_ID) FROM PRODUCT_CATEGORY_MEMBER WHERE PRODUCT_CATEGORY_ID LIKE 'V%' ORDER BY 1"));
	}

	@Test
	public void eachCityKeepsItsOwnProducts() throws Exception {
		city("021", "上海");
		city("010", "北京");
		feed("021", TEA);
		feed("010", FAREWELL);
		run();
		// The second run sees each city's products as updates, so neither city delists the other's
		// product.
		run();

		assertEquals("1 021 1,3 010 1", rows("SELECT CONCAT_WS(' ',PRODUCT_ID,CITYCODE,ULTIMATE_MARK) FROM PRODUCT ORDER BY 1"));
	}

	@Test
	public void sameFeedTwiceAddsNoRow() throws Exception {
		city("021", "上海");
		feed("021", TEA, thunder(0, FAR));
		run();
		String first = counts();
		Thread.sleep(1100); // a new FROM_DATE, so that only the existence checks keep rows out
		run();

		assertEquals(first, counts());
	}

	@Test
	public void salesEndingWithinThreeDaysAreDelistedOnUpdate() throws Exception {
		city("021", "上海");
		// Product 2's sale ends tomorrow. The second run, which treats it as an update, marks it 0
		// while product 1 stays at 1.
		feed("021", TEA, thunder(1, LocalDate.now().plusDays(1) + " 22:00:00"));
		run();
		run();

		assertEquals("1 1,2 0", rows("SELECT CONCAT_WS(' ',PRODUCT_ID,ULTIMATE_MARK) FROM PRODUCT ORDER BY 1"));
	}

	@Test
	public void newTypeBOnUpdateIsRolledUpOnceUnderItsTypeA() throws Exception {
		city("021", "上海");
		feed("021", TEA, thunder(1, FAR));
		run();
		// Only product 1 changes its type B, from B1 to B9.
		feed("021", TEA.replace(">B1<", ">B9<"), thunder(1, FAR));
		run();

		// B9 gets exactly one rollup row under A1, and B1 keeps its own.
		assertEquals("B1<A1,B9<A1", rows("SELECT CONCAT(PRODUCT_CATEGORY_ID,'<',PARENT_PRODUCT_CATEGORY_ID) FROM PRODUCT_CATEGORY_ROLLUP WHERE PRODUCT_CATEGORY_ID LIKE 'B%' ORDER BY 1"));
		assertEquals("B9", rows("SELECT PRODUCT_CATEGORY_ID FROM PRODUCT_CATEGORY_MEMBER WHERE PRODUCT_ID='1' AND PRODUCT_CATEGORY_ID LIKE 'B%'"));
	}

}
