/*
 * Writes parsed products into a relational schema over a caller-supplied JDBC connection. The four
 * static methods share only that connection, the product list and the list of product IDs to
 * update. updateproduct refreshes PRODUCT rows. updateProductCategory creates or renames category,
 * attribute and rollup rows. updateProductPrice rebuilds price purposes and prices, and
 * updateProductMember rebuilds product-to-category links. None of them commits, and each
 * SQLException is logged and rethrown. Category IDs are formed the same way in
 * updateProductCategory and updateProductMember (the "FCI", "PCI" and "U" prefixes, other IDs
 * raw), so the two must stay in step.
 */
package com.lanratra;

import YLXMLTranslator.Product;
import YLXMLTranslator.tickSetInfo;
import YLXMLTranslator.ticketTimeInfo;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 更新产品
 *
 * Every method here skips products whose ID, as a decimal string, is not in update.
 */
public class DBUpdate {
	private static Logger logger = Logger.getLogger(DBUpdate.class);

	// 更新产品
	public static void updateproduct(Connection conn, List<Product> productlist,
			List<String> update, List<String> remove) throws SQLException {
		// Refreshes PRODUCT rows for updated products, then clears ULTIMATE_MARK for the IDs in
		// remove and for sales ending within three days. An SQLException is logged and passed on
		// so that the caller rolls back, and a failing step skips every later one.
		logger.info("update product begin");
		
		// Fifteen placeholders: 12 is ULTIMATE_MARK, 13 and 14 are city and address, and 15 is the
		// product ID. Because of the ULTIMATE_MARK='1' filter, a row whose mark is already 0 keeps
		// its old values even when its ID is in update.
		String sql = "update PRODUCT SET PRODUCT_NAME = ?,SHELF_STATUS=?,`STATUS`= ?,RELEASE_DATE= ?,"
				+ "SALES_DISCONTINUATION_DATE = ?,FULL_INFORMATION= ?,TICKET_TIME_LIST=?,"
				+ "TICKET_LINK= ?,DETAIL_IMAGE_URL = ?,SMALL_IMAGE_URL= ?,ORIGINAL_IMAGE_URL = ?,"
				+ "LAST_MODIFIED_DATE = SYSDATE(),ULTIMATE_MARK = ?,PLAY_CITY= ?, PLAY_ADDRESS= ? WHERE PRODUCT_ID = ? and ULTIMATE_MARK='1'";
		try {
			// One statement serves every product. Each parameter is overwritten before addBatch,
			// so every batched row carries its own product's values.
			PreparedStatement pstm = conn.prepareStatement(sql);
			// flag counts the rows added to the batch, so executeBatch runs only when at least one
			// product matched update.
			int flag=0;
			for (Product product : productlist) {
				// The ID is compared as its decimal text. Product 1024 matches "1024" but not
				// "01024" or " 1024".
				if (!update.contains(String.valueOf(product.getProductId()))) {
					continue;
				}
				String productID = Integer.toString(product.getProductId());
				logger.info("update productID is "+productID);
				String playname = product.getPlayName();
				String shelfStatus = Integer.toString(product.getShelfStatus());
				String status = Integer.toString(product.getStatus());
				String productPicture = product.getProductPicture();
				String productPictureSmall = product.getProductPictureSmall();
				String seatPicture = product.getSeatPicture();
				String productStartTime = product.getProductStartTime();
				String productEndTime = product.getProductEndTime();
				String ticketLink = product.getTicketLink();
				String playcity = product.getPlayCity();
				String playaddress = product.getPlayAddress();
				List<ticketTimeInfo>ticketTimeList=product.getTicketTimeList();

				pstm.setString(1, playname);
				pstm.setString(2, shelfStatus);
				pstm.setString(3, status);
				// Start and end times are turned into timestamps by
				// YLdataUtil.getTimestampfromString, which decides what string format is accepted.
				Timestamp start = YLdataUtil
						.getTimestampfromString(productStartTime);
				pstm.setTimestamp(4, start);
				Timestamp end = YLdataUtil.getTimestampfromString(productEndTime);
				pstm.setTimestamp(5, end);
				// FULL_INFORMATION and TICKET_TIME_LIST hold the text produced by Product.toString
				// and by the list's toString, so their contents change whenever those methods
				// change.
				pstm.setString(6, product.toString());
				pstm.setString(7, ticketTimeList.toString());
				pstm.setString(8, ticketLink);
				pstm.setString(9, seatPicture);
				pstm.setString(10, productPictureSmall);
				pstm.setString(11, productPicture);

				// 分析上下架状态是否变动
				if ("1".equals(shelfStatus) && "0".equals(status)) {
					pstm.setString(12, "1");
					pstm.setString(15, productID);
					pstm.setString(13, playcity);
					pstm.setString(14, playaddress);
					pstm.addBatch();
				} else if ("1".equals(shelfStatus) && "1".equals(status)) {
					pstm.setString(12, "1");
					pstm.setString(15, productID);
					pstm.setString(13, playcity);
					pstm.setString(14, playaddress);
					pstm.addBatch();
				} else {
					pstm.setString(12, "0");
					pstm.setString(15, productID);
					pstm.setString(13, playcity);
					pstm.setString(14, playaddress);
					pstm.addBatch();
				} 
				flag++;
			}
			   //没有更新操作
		    if(flag==0){
		    	logger.info("no product update");
		    }else{
		    	pstm.executeBatch();
		    }
			YLdataUtil.closepstm(pstm);
			// 下架的演出
			String removesql = "update PRODUCT SET ULTIMATE_MARK = 0 WHERE PRODUCT_ID = ?";
			PreparedStatement removepstm = conn.prepareStatement(removesql);
			for (String s : remove) {
				removepstm.setString(1, s);
				removepstm.addBatch();
			}
			removepstm.executeBatch();
			YLdataUtil.closepstm(removepstm);
			// 下架停止销售时间小于三天的演出
			String xiajiasql = "update PRODUCT SET ULTIMATE_MARK = 0  WHERE datediff(SALES_DISCONTINUATION_DATE,now())<3";
			PreparedStatement xiajiapstm = conn.prepareStatement(xiajiasql);
			xiajiapstm.executeUpdate();
			YLdataUtil.closepstm(xiajiapstm);

		} catch (SQLException e) {
			logger.error("update product exception", e);
			throw e;
		}
	}

	// 更新分类信息
	public static void updateProductCategory(Connection conn,
			List<Product> productlist, List<String> update,
			List<String> categoryIDs) throws SQLException {

		logger.info("update Category begin");
		
		// The five lists are built in one pass over the updated products and then passed through
		// the YLdataUtil duplicate helpers. Every SQL loop below iterates only those returned
		// lists.
		List<String> fconfigIds = new ArrayList<String>();
		List<Map<String, String>> playCityIds = new ArrayList<Map<String, String>>();
		List<Map<String, String>> playAddressIds = new ArrayList<Map<String, String>>();
		List<Map<String, String>> playTypeAIds = new ArrayList<Map<String, String>>();
		List<Map<String, String>> playTypeBIds = new ArrayList<Map<String, String>>();
		for (Product product : productlist) {
			if (!update.contains(String.valueOf(product.getProductId()))) {
				continue;
			}
			// The fconfig and city IDs are ints turned into text and are prefixed later. Address,
			// type A and type B IDs are strings and are used raw as category IDs.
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

			fconfigIds.add(fconfigId);
			// The later loops read each map's "Id" and "value" keys. The address map also carries
			// the three venue fields that become PRODUCT_CATEGORY_ATTRIBUTE rows.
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

		logger.info("update fconfig begin");
		// An fconfig category row has no name. Its type and CHANNEL are bound as parameters 2 and
		// 3, and MOBILE_CHANNEL is always 'NO'.
		String fconfigsql = "INSERT INTO `PRODUCT_CATEGORY` (`PRODUCT_CATEGORY_ID`, "
				+ "`PRODUCT_CATEGORY_TYPE_ID`, `PRIMARY_PARENT_CATEGORY_ID`, `CATEGORY_NAME`, "
				+ "`DESCRIPTION`, `LONG_DESCRIPTION`, `CATEGORY_IMAGE_URL`, `LINK_ONE_IMAGE_URL`, "
				+ "`LINK_TWO_IMAGE_URL`, `DETAIL_SCREEN`, `SHOW_IN_SELECT`, `LAST_UPDATED_STAMP`, "
				+ "`LAST_UPDATED_TX_STAMP`, `CREATED_STAMP`, `CREATED_TX_STAMP`,`CHANNEL`,`MOBILE_CHANNEL`) VALUES"
				+ "(?,?,NULL,NULL,NULL,NULL,NULL,NULL,NULL,NULL,NULL,"
				+ "SYSDATE(),SYSDATE(),SYSDATE(),SYSDATE(),?,'NO')";
		// Each new category in this statement is rolled up under the fixed parent 'P10002'.
		String sql = "INSERT INTO `PRODUCT_CATEGORY_ROLLUP` (`PRODUCT_CATEGORY_ID`, "
				+ "`PARENT_PRODUCT_CATEGORY_ID`, `FROM_DATE`, `THRU_DATE`, `SEQUENCE_NUM`, "
				+ "`LAST_UPDATED_STAMP`, `LAST_UPDATED_TX_STAMP`, `CREATED_STAMP`, `CREATED_TX_STAMP`) "
				+ "VALUES(?,'P10002',SYSDATE(),NULL,NULL,SYSDATE(),SYSDATE(),SYSDATE(),SYSDATE())";
		// Each block logs its own exception and passes it on, so a failure for one category kind
		// stops the following kinds and the caller rolls back the batches already executed.
		try {
			PreparedStatement fconfigpstm = conn.prepareStatement(fconfigsql);
			PreparedStatement rollup = conn.prepareStatement(sql);
			for (String fconfigId : fconfig) {
				// categoryIDs lists the existing category IDs, so fconfig 7 is checked as "FCI7".
				// An fconfig category that already exists gets no rename, unlike the other kinds.
				if (!categoryIDs.contains("FCI" + fconfigId)) {
					logger.info("insert update fconfig ");
					fconfigpstm.setString(1, "FCI" + fconfigId);
					fconfigpstm.setString(2, "fconFig");
					fconfigpstm.setString(3, "YL");
					fconfigpstm.addBatch();
					rollup.setString(1, "FCI" + fconfigId);
					rollup.addBatch();
				}
			}
			// The category batch runs before its rollup batch, so a rollup row is written only
			// after the category it names.
			fconfigpstm.executeBatch();
			YLdataUtil.closepstm(fconfigpstm);
			rollup.executeBatch();
			YLdataUtil.closepstm(rollup);
		} catch (SQLException e1) {
			logger.error("insert update fconfig exception", e1);
			throw e1;
		}
		logger.info("update fconfig end");
		
		logger.info("update playcity begin");
		// This one rename statement is reused below for city, address, type A and type B
		// categories.
		String playcityupdatesql="UPDATE PRODUCT_CATEGORY SET CATEGORY_NAME = ? WHERE PRODUCT_CATEGORY_ID= ?";
		String rollupsql = "INSERT INTO `PRODUCT_CATEGORY_ROLLUP` (`PRODUCT_CATEGORY_ID`, "
				+ "`PARENT_PRODUCT_CATEGORY_ID`, `FROM_DATE`, `THRU_DATE`, `SEQUENCE_NUM`, "
				+ "`LAST_UPDATED_STAMP`, `LAST_UPDATED_TX_STAMP`, `CREATED_STAMP`, `CREATED_TX_STAMP`) "
				+ "VALUES(?,'P10002',SYSDATE(),NULL,NULL,SYSDATE(),SYSDATE(),SYSDATE(),SYSDATE())";
		// A generic category insert: ID, type and name are bound, and CHANNEL is fixed to 'YL'.
		// The address, type A and type B blocks reuse it too.
		String playcitysql = "INSERT INTO `PRODUCT_CATEGORY` (`PRODUCT_CATEGORY_ID`, "
				+ "`PRODUCT_CATEGORY_TYPE_ID`, `PRIMARY_PARENT_CATEGORY_ID`, `CATEGORY_NAME`, "
				+ "`DESCRIPTION`, `LONG_DESCRIPTION`, `CATEGORY_IMAGE_URL`, `LINK_ONE_IMAGE_URL`, "
				+ "`LINK_TWO_IMAGE_URL`, `DETAIL_SCREEN`, `SHOW_IN_SELECT`, `LAST_UPDATED_STAMP`, "
				+ "`LAST_UPDATED_TX_STAMP`, `CREATED_STAMP`, `CREATED_TX_STAMP`,`CHANNEL`,`MOBILE_CHANNEL`) VALUES"
				+ "(?,?,NULL,?,NULL,NULL,NULL,NULL,NULL,NULL,NULL,"
				+ "SYSDATE(),SYSDATE(),SYSDATE(),SYSDATE(),'YL','NO')";
		
		try {
			PreparedStatement playcitypstm = conn.prepareStatement(playcitysql);
			PreparedStatement pstm = conn.prepareStatement(rollupsql);
			PreparedStatement updatepstm=conn.prepareStatement(playcityupdatesql);

			for (Map<String, String> playCity : playCityId) {
				// City 12 is checked as "PCI12". A missing city gets a category row plus a P10002
				// rollup. An existing one only has CATEGORY_NAME set to the current value.
				if (!categoryIDs.contains("PCI" + playCity.get("Id"))) {
					logger.info("insert update playCity");
					playcitypstm.setString(1, "PCI" + playCity.get("Id"));
					playcitypstm.setString(2, "playCity");
					playcitypstm.setString(3, playCity.get("value"));
					playcitypstm.addBatch();
					logger.info("insert playcity roll up");
					pstm.setString(1, "PCI" + playCity.get("Id"));
					pstm.addBatch();
				} else {
					logger.info("update playcity");
					updatepstm.setString(1, playCity.get("value"));
					updatepstm.setString(2, "PCI"+playCity.get("Id"));
					updatepstm.addBatch();
				}
			}
			// All inserts run first, then the rollups, then the renames. A failure in any of them
			// skips the remaining batches and every later block.
			playcitypstm.executeBatch();
			YLdataUtil.closepstm(playcitypstm);
			pstm.executeBatch();
			YLdataUtil.closepstm(pstm);
			updatepstm.executeBatch();
			YLdataUtil.closepstm(updatepstm);
		} catch (SQLException e) {
			logger.error("insert update playcity exception", e);
			throw e;
		}
		logger.info("update playcity end");
		
		logger.info("update playAddress begin");
		String attributesql = "INSERT INTO `PRODUCT_CATEGORY_ATTRIBUTE` ("
				+ "`PRODUCT_CATEGORY_ID`, `ATTR_NAME`, `ATTR_VALUE`, `LAST_UPDATED_STAMP`, "
				+ "`LAST_UPDATED_TX_STAMP`, `CREATED_STAMP`, `CREATED_TX_STAMP`) VALUES"
				+ "(?,?,?,SYSDATE(),SYSDATE(),SYSDATE(),SYSDATE())";
		String updateattributesql="UPDATE PRODUCT_CATEGORY_ATTRIBUTE SET ATTR_VALUE = ? WHERE  ATTR_NAME = ? AND PRODUCT_CATEGORY_ID = ?";
		try {
			PreparedStatement playAddresspstm = conn.prepareStatement(playcitysql);
			PreparedStatement venue = conn.prepareStatement(attributesql);
			// Uses the same P10002 rollup text as the fconfig block, so addresses hang under the
			// same parent as fconfigs and cities.
			PreparedStatement rolluppstm=conn.prepareStatement(sql);
			PreparedStatement updatePlayAddresspstm=conn.prepareStatement(playcityupdatesql);
			PreparedStatement updatePlayAttributepstm=conn.prepareStatement(updateattributesql);

			for (Map<String, String> playAddress : playAddressId) {
				// A new address needs a category row, three attribute rows and a rollup. An
				// existing one gets a rename plus three attribute updates.
				if (!categoryIDs.contains(playAddress.get("Id"))) {
					logger.info("insert update playAddress");
					playAddresspstm.setString(1, playAddress.get("Id"));
					playAddresspstm.setString(2, "playAddress");
					playAddresspstm.setString(3, playAddress.get("value"));
					playAddresspstm.addBatch();
					logger.info("insert playAddress attribute");
					// playaddress属性
					for (int i = 0; i < 3; i++) {
						if (i == 0) {
							venue.setString(1, playAddress.get("Id"));
							venue.setString(2, "venueIntroduction");
							venue.setString(3,
									playAddress.get("venueIntroduction"));
							venue.addBatch();
						}
						if (i == 1) {
							venue.setString(1, playAddress.get("Id"));
							venue.setString(2, "venueMap");
							venue.setString(3, playAddress.get("venueMap"));
							venue.addBatch();
						}
						if (i == 2) {
							venue.setString(1, playAddress.get("Id"));
							venue.setString(2, "venueStall");
							venue.setString(3, playAddress.get("venueStall"));
							venue.addBatch();
						}
					}
					logger.info("insert playAddress roll up");
					rolluppstm.setString(1, playAddress.get("Id"));
					rolluppstm.addBatch();
				} else {
					logger.info("update PlayAddress");
					updatePlayAddresspstm.setString(1, playAddress.get("value"));
					updatePlayAddresspstm.setString(2, playAddress.get("Id"));
					updatePlayAddresspstm.addBatch();
					logger.info("update PlayAddress attribute");
					// Each update matches on both the attribute name and the address ID, so it
					// changes only an attribute row that was inserted earlier under that pair.
					for (int i = 0; i < 3; i++) {
						if (i == 0) {
							updatePlayAttributepstm.setString(1,
									playAddress.get("venueIntroduction"));
							updatePlayAttributepstm.setString(2, "venueIntroduction");
							updatePlayAttributepstm.setString(3, playAddress.get("Id"));
							updatePlayAttributepstm.addBatch();
						}
						if (i == 1) {
							updatePlayAttributepstm.setString(1, playAddress.get("venueMap"));
							updatePlayAttributepstm.setString(2, "venueMap");
							updatePlayAttributepstm.setString(3, playAddress.get("Id"));
							updatePlayAttributepstm.addBatch();
						}
						if (i == 2) {
							updatePlayAttributepstm.setString(1, playAddress.get("venueStall"));
							updatePlayAttributepstm.setString(2, "venueStall");
							updatePlayAttributepstm.setString(3, playAddress.get("Id"));
							updatePlayAttributepstm.addBatch();
						}
					}
				}
			}
			// Execution order is categories, attributes, rollups, renames, then attribute updates.
			// Attribute and rollup rows for a new address are written only after its category row.
			playAddresspstm.executeBatch();
			YLdataUtil.closepstm(playAddresspstm);
			venue.executeBatch();
			YLdataUtil.closepstm(venue);
			rolluppstm.executeBatch();
			YLdataUtil.closepstm(rolluppstm);
			updatePlayAddresspstm.executeBatch();
			YLdataUtil.closepstm(updatePlayAddresspstm);
			updatePlayAttributepstm.executeBatch();
			YLdataUtil.closepstm(updatePlayAttributepstm);
		} catch (Exception e) {
			logger.error("insert update playAddress exception", e);
			throw e;
		}
		logger.info("update playAddress end");

		// fenleisql puts a raw type A ID under parent 'P10003'. catelog_categorysql attaches a
		// category to catalog '10001' with type PCCT_ADMIN_ALLW.
		String fenleisql = "INSERT INTO `PRODUCT_CATEGORY_ROLLUP` (`PRODUCT_CATEGORY_ID`, `PARENT_PRODUCT_CATEGORY_ID`, `FROM_DATE`, `THRU_DATE`, `SEQUENCE_NUM`, `LAST_UPDATED_STAMP`, `LAST_UPDATED_TX_STAMP`, `CREATED_STAMP`, `CREATED_TX_STAMP`) VALUES(?,'P10003',SYSDATE(),NULL,NULL,SYSDATE(),SYSDATE(),SYSDATE(),SYSDATE())";
		String catelog_categorysql = "INSERT INTO `PROD_CATALOG_CATEGORY` (`PROD_CATALOG_ID`, `PRODUCT_CATEGORY_ID`, `PROD_CATALOG_CATEGORY_TYPE_ID`, `FROM_DATE`, `THRU_DATE`, `SEQUENCE_NUM`, `LAST_UPDATED_STAMP`, `LAST_UPDATED_TX_STAMP`, `CREATED_STAMP`, `CREATED_TX_STAMP`) VALUES('10001',?,'PCCT_ADMIN_ALLW',SYSDATE(),NULL,NULL,SYSDATE(),SYSDATE(),SYSDATE(),SYSDATE())";
		try {
			// Two inserts come from the same SQL: one keyed by the raw type A ID and one by "U"
			// plus that ID. Type A "A5" yields categories "A5" and "UA5" with the same name.
			PreparedStatement playTypeApstm = conn.prepareStatement(playcitysql);
			PreparedStatement TypeApstm = conn.prepareStatement(playcitysql);
			PreparedStatement cate_memberpstm = conn.prepareStatement(catelog_categorysql);
			PreparedStatement updateplayTypeApstm=conn.prepareStatement(playcityupdatesql);
			PreparedStatement fenleipstm = conn.prepareStatement(fenleisql);
			for (Map<String, String> playTypeA : playTypeAId) {
				// Only the raw ID is checked and renamed. The "U" copy is inserted alongside a new
				// type A, but the else branch leaves its name unchanged.
				if (!categoryIDs.contains(playTypeA.get("Id"))) {
					logger.info("insert update playTypeA");
					playTypeApstm.setString(1, playTypeA.get("Id"));
					playTypeApstm.setString(2, "typeA");
					playTypeApstm.setString(3, playTypeA.get("value"));
					playTypeApstm.addBatch();
					// For a new type A, only the raw ID is rolled up under P10003, and only the
					// "U" copy is linked to catalog 10001.
					TypeApstm.setString(1, "U" + playTypeA.get("Id"));
					TypeApstm.setString(2, "typeA");
					TypeApstm.setString(3, playTypeA.get("value"));
					TypeApstm.addBatch();
					fenleipstm.setString(1, playTypeA.get("Id"));
					fenleipstm.addBatch();
					cate_memberpstm.setString(1, "U" + playTypeA.get("Id"));
					cate_memberpstm.addBatch();
				} else {
					logger.info("update playTypeA");
					updateplayTypeApstm.setString(1, playTypeA.get("value"));
					updateplayTypeApstm.setString(2, playTypeA.get("Id"));
					updateplayTypeApstm.addBatch();
				}
			}
			playTypeApstm.executeBatch();
			YLdataUtil.closepstm(playTypeApstm);
			TypeApstm.executeBatch();
			YLdataUtil.closepstm(TypeApstm);
			fenleipstm.executeBatch();
			YLdataUtil.closepstm(fenleipstm);
			cate_memberpstm.executeBatch();
			YLdataUtil.closepstm(cate_memberpstm);
			updateplayTypeApstm.executeBatch();
			YLdataUtil.closepstm(updateplayTypeApstm);
		} catch (Exception e) {
			logger.error("insert update playTypeA exception", e);
			throw e;
		}

		// Unlike the fixed-parent rollups above, both child and parent are bound here: the child
		// is the type B ID and the parent is a type A ID.
		String playTypeBsql = "INSERT INTO `PRODUCT_CATEGORY_ROLLUP` "
				+ "(`PRODUCT_CATEGORY_ID`, `PARENT_PRODUCT_CATEGORY_ID`, `FROM_DATE`, `THRU_DATE`, "
				+ "`SEQUENCE_NUM`, `LAST_UPDATED_STAMP`, `LAST_UPDATED_TX_STAMP`, `CREATED_STAMP`, `CREATED_TX_STAMP`) "
				+ "VALUES(?,?,SYSDATE(),NULL,NULL,SYSDATE(),SYSDATE(),SYSDATE(),SYSDATE())";
		
		try {
			PreparedStatement playTypeBpstm = conn.prepareStatement(playcitysql);
			PreparedStatement updateplayTypeBpstm=conn.prepareStatement(playcityupdatesql);
			PreparedStatement TypeBpstm = conn.prepareStatement(playTypeBsql);

			for (Map<String, String> playTypeB : playTypeBId) {
				// A new type B gets a category row of type "typeB" plus its rollups to type A. An
				// existing type B is only renamed and gets no new rollup rows.
				if (!categoryIDs.contains(playTypeB.get("Id"))) {
					logger.info("insert update playTypeA");
					playTypeBpstm.setString(1, playTypeB.get("Id"));
					playTypeBpstm.setString(2, "typeB");
					playTypeBpstm.setString(3, playTypeB.get("value"));
					playTypeBpstm.addBatch();

					// typeAB is rebuilt for each new type B ID, and the inner loop scans the updated
					// products of that type B, so each new type B adds one rollup per type A.
					List<Map<String, String>> typeAB = new ArrayList<Map<String, String>>();
					for (Product product : productlist) {
						String productId = String.valueOf(product.getProductId());
						if (!update.contains(productId)
								|| !playTypeB.get("Id").equals(product.getPlayTypeBId())) {
							continue;
						}
						Map<String, String> map = new HashMap<String, String>();
						String AId = product.getPlayTypeAId();
						String BId = product.getPlayTypeBId();
						map.put(AId, BId);
						// Each map holds one entry, A ID to B ID, and HashMap equality compares
						// entries. With updated products (A1,B1), (A1,B1) and (A2,B1), the second
						// is skipped and the rollups are B1 to A1 and B1 to A2.
						if (typeAB.contains(map)) {
							continue;
						}
						typeAB.add(map);
						TypeBpstm.setString(1, BId);
						TypeBpstm.setString(2, AId);
						TypeBpstm.addBatch();
					}
				} else {
					logger.info("update playTypeB");
					updateplayTypeBpstm.setString(1, playTypeB.get("value"));
					updateplayTypeBpstm.setString(2, playTypeB.get("Id"));
					updateplayTypeBpstm.addBatch();
				}
			}
			// Type B category rows are written before the rollups that name them, and the renames
			// run last.
			playTypeBpstm.executeBatch();
			YLdataUtil.closepstm(playTypeBpstm);
			TypeBpstm.executeBatch();
			YLdataUtil.closepstm(TypeBpstm);
			updateplayTypeBpstm.executeBatch();
			YLdataUtil.closepstm(updateplayTypeBpstm);
		} catch (Exception e) {
			logger.error("insert update playTypeB exception", e);
			throw e;
		}
	}

	// 更新产品价格
	public static void updateProductPrice(Connection conn,
			List<Product> productlist, List<String> update) throws SQLException {
		logger.info("update product begin");
		// 维护Purpose
				logger.info("insert PRODUCT_PRICE_PURPOSE begin");
				// The insert has no column list, so PRODUCT_PRICE_PURPOSE must have exactly six
				// columns in this order, with the play ID as the first.
				String sql = "INSERT INTO `PRODUCT_PRICE_PURPOSE` VALUES"
						+ "(?,NULL,SYSDATE(),SYSDATE(),SYSDATE(),SYSDATE())";
				// All existing purpose IDs are loaded first, so a play ID already in the table is
				// never batched for insert.
				String selectsql = "SELECT PRODUCT_PRICE_PURPOSE_ID FROM PRODUCT_PRICE_PURPOSE "; 
				List<String>PRODUCT_PRICE_PURPOSE_IDs= new ArrayList<String>();
				try {
					PreparedStatement Purposepstm = conn.prepareStatement(sql);		
					PreparedStatement Purpose = conn.prepareStatement(selectsql);
					ResultSet rs=Purpose.executeQuery();
					while(rs.next()){
						String productpurposeId=rs.getString(1);
						PRODUCT_PRICE_PURPOSE_IDs.add(productpurposeId);
					}
					
					for(Product product:productlist){
						if(!update.contains(String.valueOf(product.getProductId()))){
							continue;
						}
						List<ticketTimeInfo>ticketTimeList = product.getTicketTimeList();
						for(ticketTimeInfo t:ticketTimeList){
							List<tickSetInfo>ticketsetInfos= t.getTickSetInfoList();
							for(tickSetInfo ticket:ticketsetInfos){
								// PRODUCT_PRICE_PURPOSE_IDs is extended with each play ID batched, so a
								// play ID repeated across ticket sets is batched once.
								if(!PRODUCT_PRICE_PURPOSE_IDs.contains(ticket.getProductPlayid())){
									Purposepstm.setString(1, ticket.getProductPlayid());
									Purposepstm.addBatch();
									PRODUCT_PRICE_PURPOSE_IDs.add(ticket.getProductPlayid());
								}
							}						
						}					
					}
					// Purpose rows run as their own batch before any price work. A later failure
					// in the price block does not undo them within this method.
					Purposepstm.executeBatch();
					YLdataUtil.closers(rs);
					YLdataUtil.closepstm(Purpose);
					YLdataUtil.closepstm(Purposepstm);
					logger.info("insert PRODUCT_PRICE_PURPOSE end");
				} catch (Exception e) {
					logger.error("insert PRODUCT_PRICE_PURPOSE exception", e);
					throw e;
				}
				
				// Prices are rebuilt per product: all of its PRODUCT_PRICE rows are deleted, then
				// one row is inserted per ticket set of every ticket time.
				String delsql="DELETE FROM `PRODUCT_PRICE` WHERE PRODUCT_ID = ?";
				// The insert has no column list and ten placeholders. Bound in order, they are
				// product ID, play ID, price, play ID again, price info, price status, price type,
				// price count, ticket time and price again.
				String insertsql="INSERT INTO `PRODUCT_PRICE` VALUES (?,'DEFAULT_PRICE',"
							+"?,'ALL','_NA_',SYSDATE(),"
							+"NULL,?,NULL,NULL,NULL,"
							+"NULL,NULL,NULL,NULL,NULL,"
							+"NULL,SYSDATE(),NULL,SYSDATE(),NULL,"
							+"SYSDATE(),SYSDATE(),SYSDATE(),SYSDATE(),"
							+"?,?,?,?,?,?,?)";
				try{
					PreparedStatement deletepstm=conn.prepareStatement(delsql);
					PreparedStatement ticketpstm=conn.prepareStatement(insertsql);
					for(Product product:productlist){
						if(!update.contains(String.valueOf(product.getProductId()))){
							continue;
						}
						String productID = String.valueOf(product.getProductId());
						deletepstm.setString(1, productID);
						// The delete for a product is batched before its ticket rows. Since the
						// delete batch also runs first after the loop, the fresh rows are not
						// removed.
						deletepstm.addBatch();
						List<ticketTimeInfo>ticketTimeList = product.getTicketTimeList();
						for(ticketTimeInfo t:ticketTimeList){
							String ticketTime = t.getTicketTime();
							List<tickSetInfo>ticketsetInfos= t.getTickSetInfoList();
							for(tickSetInfo ticket:ticketsetInfos){
								ticketpstm.setString(1, Integer.toString(product.getProductId()));
								ticketpstm.setString(2, ticket.getProductPlayid());
								ticketpstm.setBigDecimal(3, new BigDecimal(ticket.getPrice()));
								ticketpstm.setString(4, ticket.getProductPlayid());
								ticketpstm.setString(5, ticket.getPriceInfo());
								// Integer.parseInt accepts text such as "1" or "-2". Text such as
								// "", "1.0" or " 1" throws NumberFormatException, which ends the
								// loop before any batch runs.
								ticketpstm.setInt(6, Integer.parseInt(ticket.getPriceStarus()));
								ticketpstm.setInt(7, Integer.parseInt(ticket.getPriceType()));
								ticketpstm.setInt(8, Integer.parseInt(ticket.getPriceNum()));
								ticketpstm.setString(9,ticketTime);
								ticketpstm.setBigDecimal(10, new BigDecimal(ticket.getPrice()));
								ticketpstm.addBatch();
							}
						}
					}
					// Both batches run only after every product has been processed, so a parse
					// failure on any ticket leaves every product's prices untouched.
					deletepstm.executeBatch();
					YLdataUtil.closepstm(deletepstm);
					ticketpstm.executeBatch();
					YLdataUtil.closepstm(ticketpstm);
					logger.info("update product end");
				}catch (NumberFormatException e) {
					logger.debug("update productprice exception");
					e.printStackTrace();
				} catch (SQLException e) {
					logger.error("update productprice exception", e);
					throw e;
				} catch (Exception e) {
					logger.debug("update productprice exception");
					e.printStackTrace();
				}
	}

	// 更新分类关联关系
	public static void updateProductMember(Connection conn,
			List<Product> productlist, List<String> update) throws SQLException {
		
		logger.info("Update product memeber begin");
		try {
			List<String> categoryIDs = new ArrayList<String>();
			
			// The loaded IDs exclude the hotRecommend and kvRecommend category types. Only links
			// to the listed categories are deleted below, so links to those two recommendation
			// types survive the rebuild.
			String categorysql = "select PRODUCT_CATEGORY_ID from PRODUCT_CATEGORY WHERE PRODUCT_CATEGORY_TYPE_ID <>'hotRecommend' "
					+ "AND PRODUCT_CATEGORY_TYPE_ID <>'kvRecommend'";
			String selsql = "SELECT PRODUCT_CATEGORY_ID FROM PRODUCT_CATEGORY_MEMBER WHERE PRODUCT_ID=?";
			String delsql = "DELETE FROM PRODUCT_CATEGORY_MEMBER WHERE PRODUCT_ID = ? AND PRODUCT_CATEGORY_ID = ?";
			String membersql = "INSERT INTO `PRODUCT_CATEGORY_MEMBER` (`PRODUCT_CATEGORY_ID`,"
					+ " `PRODUCT_ID`, `FROM_DATE`, `THRU_DATE`, `COMMENTS`, `SEQUENCE_NUM`,"
					+ " `QUANTITY`, `LAST_UPDATED_STAMP`, `LAST_UPDATED_TX_STAMP`, `CREATED_STAMP`,"
					+ " `CREATED_TX_STAMP`) VALUES(?,?,SYSDATE(),NULL,NULL,NULL,NULL,SYSDATE(),SYSDATE(),SYSDATE(),SYSDATE())";

			PreparedStatement memberpstm = conn.prepareStatement(membersql);
			PreparedStatement delpstm = conn.prepareStatement(delsql);
			PreparedStatement categorypstm = conn.prepareStatement(categorysql);
			// The whole result is read into categoryIDs before the statement and result set are
			// closed. The per-product loop then checks against this in-memory list.
			ResultSet rs = categorypstm.executeQuery();
			while (rs.next()) {
				String productCatogoryID = rs.getString(1);
				categoryIDs.add(productCatogoryID);
			}
			YLdataUtil.closepstm(categorypstm);
			YLdataUtil.closers(rs);

			for (Product product : productlist) {
				String productId = String.valueOf(product.getProductId());
				if (!update.contains(productId)) {
					continue;
				}
				List<String> productCategoryIDs = new ArrayList<String>();
				// Each product gets its own query statement, which is closed once its current
				// category IDs have been copied into productCategoryIDs.
				PreparedStatement categoryps = conn.prepareStatement(selsql);
				categoryps.setString(1, productId);
				ResultSet categoryrs = categoryps.executeQuery();
				while (categoryrs.next()) {
					String productCatogoryID = categoryrs.getString(1);
					productCategoryIDs.add(productCatogoryID);
				}
				YLdataUtil.closepstm(categoryps);
				YLdataUtil.closers(categoryrs);

				// 删除原先的产品目录关系
				logger.info("delete product_category relation");
				// A link is batched for deletion only if its category is in categoryIDs. A link to
				// a recommendation category, or to one missing from PRODUCT_CATEGORY, is kept.
				for (String productCategoryID : productCategoryIDs) {
					// 防止删除后台的配置关系
					if (categoryIDs.contains(productCategoryID)) {
						delpstm.setString(1, productId);
						delpstm.setString(2, productCategoryID);
						delpstm.addBatch();
					}
				}
				logger.info("delete relation end");

				logger.info("insert product_category relation");
				// Each updated product gets six links, built with the same prefixes as
				// updateProductCategory. Fconfig 3 and city 12 give "FCI3" and "PCI12", and type A
				// gets both its raw ID and "U" plus that ID.
				String fconfigId = Integer.toString(product.getFconfigId());
				memberpstm.setString(1, "FCI" + fconfigId);
				memberpstm.setString(2, productId);
				memberpstm.addBatch();

				String playcityId = Integer.toString(product.getPlayCityId());
				memberpstm.setString(1, "PCI" + playcityId);
				memberpstm.setString(2, productId);
				memberpstm.addBatch();

				String playAddressId = product.getPlayAddressId();
				memberpstm.setString(1, playAddressId);
				memberpstm.setString(2, productId);
				memberpstm.addBatch();

				String playTypeAId = product.getPlayTypeAId();
				memberpstm.setString(1, playTypeAId);
				memberpstm.setString(2, productId);
				memberpstm.addBatch();
				memberpstm.setString(1, "U" + playTypeAId);
				memberpstm.setString(2, productId);
				memberpstm.addBatch();

				String playTypeBId = product.getPlayTypeBId();
				memberpstm.setString(1, playTypeBId);
				memberpstm.setString(2, productId);
				memberpstm.addBatch();
			}

			// Deletes run before inserts. A link that is removed and re-added is therefore rebuilt
			// and not deleted afterwards, since all deletes finish before any insert.
			delpstm.executeBatch();
			YLdataUtil.closepstm(delpstm);
			memberpstm.executeBatch();
			YLdataUtil.closepstm(memberpstm);

			logger.info("insert product_category relation end");
		} catch (SQLException e) {

			logger.error("Udpate product memeber exception", e);
			throw e;
		}

	}
}
