/*
 * Imports product data for each city listed in Y_LFCONFIG, one city per transaction. main reads
 * the JDBC url, username and password from the properties file named by the first argument or from
 * Jdbc.properties, opens one connection and hands it, with each city name and code, to importData.
 * importData gets from YLdataUtil the product IDs to insert, update or remove, parses the city's
 * XML, gathers the category values of the products to insert, then runs the DBImport insert steps
 * and the DBUpdate steps before a single commit. The connection serves all cities and is closed
 * when the loop ends or throws.
 */
package com.lanratra;

import YLXMLTranslator.Product;
import YLXMLTranslator.Products;
import YLXMLTranslator.YLXMLUtil;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * 导入各城市的数据
 *
 */
public class importYLdata {

	/**
	 * Driver class passed to YLdataUtil.getConnection with the settings main reads.
	 */
	private static final String name = "com.mysql.jdbc.Driver";

	static private Logger logger = Logger.getLogger(importYLdata.class);

	/**
	 * 写入一个城市的数据
	 * 
	 * @throws Exception
	 */
	public static void importData(String cityname, String citycode,
			Connection conn, String Filename) throws Exception {

		logger.info("insert " + cityname + "_" + citycode + " begin");
		// Filename, main's second argument, names the file given to getFromProperties; when it is
		// null, getProperties reads XMLFile.properties.
		String filePath = null;
		try {
			// The path is the FilePath value followed by the city code and ".xml", so citycode
			// "021" gives a name ending in "021.xml". If the properties cannot be read, the error
			// ends the run.
			if (Filename != null) {
				filePath = YLdataUtil.getFromProperties("FilePath", Filename)
						+ citycode + ".xml";
			} else {
				filePath = YLdataUtil.getProperties("FilePath",
						"XMLFile.properties")
						+ citycode + ".xml";
			}

		} catch (IOException e) {
			logger.error("cannot read FilePath", e);
			throw e;
		}

		// 获取该城市需要插入、更新、删除的product集合
		Map<String, List<String>> productIds = YLdataUtil.getProductIDs(conn,
				filePath, citycode);

		// 获取应该插入的数据，更新的数据
		List<String> insert = productIds.get("insert");

		// update feeds the four DBUpdate steps; remove goes only to DBUpdate.updateproduct.
		List<String> update = productIds.get("update");

		List<String> remove = productIds.get("remove");

		// Read before any insert below; the insert steps get this list.
		List<String> categoryIDs = YLdataUtil.getCategoryIDs(conn);

		// 查出的数据
		List<String> fconfigIds = new ArrayList<String>();
		// One map per inserted product, with "Id" and "value" keys; address maps also carry the
		// venue fields. Products sharing a city or type add equal maps, which pass through
		// removeDuplicateMap after the loop.
		List<Map<String, String>> playCityIds = new ArrayList<Map<String, String>>();
		List<Map<String, String>> playAddressIds = new ArrayList<Map<String, String>>();
		List<Map<String, String>> playTypeAIds = new ArrayList<Map<String, String>>();
		List<Map<String, String>> playTypeBIds = new ArrayList<Map<String, String>>();

		InputStream is = YLdataUtil.getResponse(filePath);

		Products products = YLXMLUtil.parseXml(is);

		// 获得xml data
		List<Product> productlist = products.getProducts();

		// productlist keeps every product in the file, including ones to update or remove; this
		// loop gathers values only for products in insert, while the whole list goes to the DB
		// steps along with the ID lists.
		for (Product product : productlist) {

			// The ID lists hold strings, so an ID of 66428528 becomes "66428528" for the contains
			// check.
			String productId = String.valueOf(product.getProductId());

			// 只处理需要插入的product
			if (!insert.contains(productId)) {
				continue;
			}

			// 获取各种相关参数
			String fconfigId = Integer.toString(product.getFconfigId());

			String playcityId = Integer.toString(product.getPlayCityId());

			String playCity = product.getPlayCity();

			String playAddressId = product.getPlayAddressId();

			String playAddress = product.getPlayAddress();

			String playTypeAId = product.getPlayTypeAId();

			String playTypeBId = product.getPlayTypeBId();

			String playTypeA = product.getPlayTypeA();

			String playTypeB = product.getPlayTypeB();

			String venueIntroduction = product.getVenueIntroduction();

			String venueMap = product.getVenueMap();

			String venueStall = product.getVenueStall();

			// Added once per inserted product; products sharing an fconfigId add the same string,
			// reduced by removeDuplicate after the loop.
			fconfigIds.add(fconfigId);

			Map<String, String> PlayCity = new HashMap<String, String>();
			PlayCity.put("Id", playcityId);
			PlayCity.put("value", playCity);
			playCityIds.add(PlayCity);

			Map<String, String> PlayAddress = new HashMap<String, String>();
			PlayAddress.put("Id", playAddressId);
			PlayAddress.put("value", playAddress);
			PlayAddress.put("venueIntroduction", venueIntroduction);
			PlayAddress.put("venueMap", venueMap);
			PlayAddress.put("venueStall", venueStall);
			playAddressIds.add(PlayAddress);

			Map<String, String> PlayTypeA = new HashMap<String, String>();
			PlayTypeA.put("Id", playTypeAId);
			PlayTypeA.put("value", playTypeA);
			playTypeAIds.add(PlayTypeA);

			Map<String, String> PlayTypeB = new HashMap<String, String>();
			PlayTypeB.put("Id", playTypeBId);
			PlayTypeB.put("value", playTypeB);
			playTypeBIds.add(PlayTypeB);

		}

		List<String> fconfig = YLdataUtil.removeDuplicate(fconfigIds);
		List<Map<String, String>> playCityId = YLdataUtil
				.removeDuplicateMap(playCityIds);
		List<Map<String, String>> playAddressId = YLdataUtil
				.removeDuplicateMap(playAddressIds);
		List<Map<String, String>> playTypeAId = YLdataUtil
				.removeDuplicateMap(playTypeAIds);
		List<Map<String, String>> playTypeBId = YLdataUtil
				.removeDuplicateMap(playTypeBIds);

		try {
			// With autocommit off, all the steps below for this city form one transaction, ended
			// by commit or by rollback on SQLException. It is not switched back on, so later
			// cities on the shared connection run the same way. first goes to five of the insert
			// steps.
			conn.setAutoCommit(false); 
			
			// 检测是否第一次
			Boolean first = DBImport.checkFirst(conn, "Ultimate_TypeA");

			// 插入product_store和product_catalog
			DBImport.insertStoreAndCatalog(conn, first);

			// 插入product_store_catalog
			DBImport.insertStoreCatalog(conn);

			// 插入product
			DBImport.insertproduct(conn, productlist, insert, citycode);

			// 插入product_category_indexed_type
			DBImport.insertproductcategorytype(conn);

			// 插入父结构
			DBImport.insertparentcategory(conn, first);

			// 插入catalog_category
			DBImport.insertcatalog_category(conn, first);

			// 插入product_category
			DBImport.insertproduct_category(conn, filePath, fconfig,
					playCityId, playAddressId, playTypeAId, playTypeBId,
					categoryIDs, first, insert, productlist);

			// 插入product_category_attribute
			DBImport.insertcategoryattribute(conn, playAddressId, categoryIDs);

			// 插入parent_product_category_rollup
			DBImport.insertparent_product_category_rollup(conn, fconfig,
					playCityId, playAddressId, playTypeAId, playTypeBId,
					categoryIDs, productlist, insert, first);

			// 插入product_category_member
			DBImport.insertproduct_category_member(conn, productlist, insert,
					fconfig, playCityId, playAddressId, playTypeAId,
					playTypeBId, categoryIDs);

			// 插入product_price
			DBImport.insertproduct_price(conn, productlist, insert);

			// 更新product
			DBUpdate.updateproduct(conn, productlist, update, remove);

			// 更新product_category
			// The IDs are read again, since the steps above may have added categories that the
			// updated products use too.
			DBUpdate.updateProductCategory(conn, productlist, update,
					YLdataUtil.getCategoryIDs(conn));

			// 更新product_category_member
			DBUpdate.updateProductMember(conn, productlist, update);

			// 更新product_price
			DBUpdate.updateProductPrice(conn, productlist, update);

			// 统一提交数据
			conn.commit();
			
			// Logged only after the commit returns.
			logger.info("insert " + cityname + "_" + citycode + " end");
		} catch (SQLException e1) {
			// Only SQLException rolls back, and is logged. Any other exception leaves importData
			// with the work uncommitted and ends the loop in main, which closes the connection.
			logger.error("insert " + cityname + "_" + citycode + " rolled back", e1);
			if (conn != null) {
				try {
					conn.rollback();
				} catch (SQLException se) {
					// A failed rollback is only printed; importData then returns normally and main
					// goes on to the next city.
					se.printStackTrace();
				}
			}
		}

	}

	public static void main(String[] args) throws Exception {

		String url = null;
		String username = null;
		String password = null;

		// 获取connection
		try {
			// args[0] names the JDBC properties file and args[1], if present, the FilePath one;
			// with one argument importData falls back to XMLFile.properties.
			if (args.length != 0) {
				url = YLdataUtil.getFromProperties("url", args[0]);
				username = YLdataUtil.getFromProperties("username", args[0]);
				password = YLdataUtil.getFromProperties("password", args[0]);
			} else {
				url = YLdataUtil.getProperties("url", "Jdbc.properties");
				username = YLdataUtil.getProperties("username",
						"Jdbc.properties");
				password = YLdataUtil.getProperties("password",
						"Jdbc.properties");
			}
		} catch (IOException e) {
			logger.error("cannot read url, username and password", e);
			throw e;
		}

		Connection conn = YLdataUtil.getConnection(name, url, username,
				password);

		// 获取城市和城市码的map
		Map<String, String> cityInfo = DBYLCityInfo.GetAllCitycode(conn);

		// Keys are city names and values their codes; a HashMap key set has no fixed order, so the
		// code sets no city order.
		Set<String> keys = cityInfo.keySet();

		try {
			// The second argument, when present, is passed on so every city reads its path from
			// the same properties file.
			for (String key : keys) {
				if (args.length > 1) {
					importData(key, cityInfo.get(key), conn, args[1]);
				} else {
					importData(key, cityInfo.get(key), conn, null);
				}
			}
		} finally {
			conn.close();
		}

	}

}
