/*
 * Writes one ticket import into the shop tables through plain JDBC statements, with each public
 * static method covering one table or one group of rows. The first methods seed fixed rows: store
 * '10000', catalogs '10000' and '10001', the category types, parent categories 'P10002' and
 * 'P10003' and their catalog links, mostly behind an existence query. The rest turn the caller's
 * product list and id maps into PRODUCT, PRODUCT_CATEGORY, attribute, rollup, member and price
 * rows. Two caller lists are shared: insert holds product id strings and is shrunk in place by
 * three methods, and categoryIDs is used only to skip ids already present. The 'FCI', 'PCI' and
 * 'U' prefixes built in one method must match those built in the others.
 */
package com.lanratra;

import YLXMLTranslator.Product;
import YLXMLTranslator.tickSetInfo;
import YLXMLTranslator.ticketTimeInfo;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Static steps that write imported ticket data into the store, catalog, category, product and
 * price tables. Each method but checkFirst catches and logs its own errors, so a caller cannot tell
 * a failed step from a successful one. Nothing here commits or rolls back.
 */
public class DBImport 
{
	/**
	 * One logger for all methods. Progress messages go to info. Most catch blocks log at debug and
	 * print the stack trace to standard error, so at info level a failure often shows only on
	 * standard error. A few catch blocks log at error or info instead.
	 */
	private static Logger logger = Logger.getLogger(DBImport.class);

	/*
	 * insert store and catalog
	 * 
	 * @Param conn: connection  
	 */
	public static void insertStoreAndCatalog(Connection conn,Boolean First)
	{
		// The store step and the catalog step have separate try blocks, so a failed store query or
		// insert is logged and the catalog step still runs.
		try 
		{
			// check store exist or not
			logger.info("check store exist or not");
			// The store id '10000' is hard-coded here and in the store-catalog link written by
			// insertStoreCatalog, so the two must change together.
			String storesql = "SELECT PRODUCT_STORE_ID from PRODUCT_STORE where PRODUCT_STORE_ID = '10000'";
			PreparedStatement storepstm = conn.prepareStatement(storesql);
		
			ResultSet rs = storepstm.executeQuery();
			// Only the presence of a row matters here. The printed id always echoes '10000', and
			// it goes to standard output, not to the logger.
			if(rs.next())
			{
				// if store exist return nothing
				logger.info("already have store");
				System.out.println("product_store_id: "+rs.getString("PRODUCT_STORE_ID"));
				YLdataUtil.closepstm(storepstm);
				YLdataUtil.closers(rs);
				
			}else {
				YLdataUtil.closepstm(storepstm);
				YLdataUtil.closers(rs);
				// insert store to DB
				logger.info("insert store");
				// Every column value is a literal, so the row is the same on every run. SYSDATE()
				// is evaluated by the database and fills all four created and updated stamps.
				String insertstoresql = "INSERT INTO `PRODUCT_STORE` (`PRODUCT_STORE_ID`, `PRIMARY_STORE_GROUP_ID`, `STORE_NAME`, `COMPANY_NAME`, `TITLE`, `SUBTITLE`, `PAY_TO_PARTY_ID`, `DAYS_TO_CANCEL_NON_PAY`, `MANUAL_AUTH_IS_CAPTURE`, `PRORATE_SHIPPING`, `PRORATE_TAXES`, `VIEW_CART_ON_ADD`, `AUTO_SAVE_CART`, `AUTO_APPROVE_REVIEWS`, `IS_DEMO_STORE`, `IS_IMMEDIATELY_FULFILLED`, `INVENTORY_FACILITY_ID`, `ONE_INVENTORY_FACILITY`, `CHECK_INVENTORY`, `RESERVE_INVENTORY`, `RESERVE_ORDER_ENUM_ID`, `REQUIRE_INVENTORY`, `BALANCE_RES_ON_ORDER_CREATION`, `REQUIREMENT_METHOD_ENUM_ID`, `ORDER_NUMBER_PREFIX`, `DEFAULT_LOCALE_STRING`, `DEFAULT_CURRENCY_UOM_ID`, `DEFAULT_SALES_CHANNEL_ENUM_ID`, `ALLOW_PASSWORD`, `DEFAULT_PASSWORD`, `EXPLODE_ORDER_ITEMS`, `CHECK_GC_BALANCE`, `RETRY_FAILED_AUTHS`, `HEADER_APPROVED_STATUS`, `ITEM_APPROVED_STATUS`, `DIGITAL_ITEM_APPROVED_STATUS`, `HEADER_DECLINED_STATUS`, `ITEM_DECLINED_STATUS`, `HEADER_CANCEL_STATUS`, `ITEM_CANCEL_STATUS`, `AUTH_DECLINED_MESSAGE`, `AUTH_FRAUD_MESSAGE`, `AUTH_ERROR_MESSAGE`, `VISUAL_THEME_ID`, `STORE_CREDIT_ACCOUNT_ENUM_ID`, `USE_PRIMARY_EMAIL_USERNAME`, `REQUIRE_CUSTOMER_ROLE`, `AUTO_INVOICE_DIGITAL_ITEMS`, `REQ_SHIP_ADDR_FOR_DIG_ITEMS`, `SHOW_CHECKOUT_GIFT_OPTIONS`, `SELECT_PAYMENT_TYPE_PER_ITEM`, `SHOW_PRICES_WITH_VAT_TAX`, `SHOW_TAX_IS_EXEMPT`, `VAT_TAX_AUTH_GEO_ID`, `VAT_TAX_AUTH_PARTY_ID`, `ENABLE_AUTO_SUGGESTION_LIST`, `ENABLE_DIG_PROD_UPLOAD`, `PROD_SEARCH_EXCLUDE_VARIANTS`, `DIG_PROD_UPLOAD_CATEGORY_ID`, `AUTO_ORDER_CC_TRY_EXP`, `AUTO_ORDER_CC_TRY_OTHER_CARDS`, `AUTO_ORDER_CC_TRY_LATER_NSF`, `AUTO_ORDER_CC_TRY_LATER_MAX`, `STORE_CREDIT_VALID_DAYS`, `AUTO_APPROVE_INVOICE`, `AUTO_APPROVE_ORDER`, `SHIP_IF_CAPTURE_FAILS`, `SET_OWNER_UPON_ISSUANCE`, `REQ_RETURN_INVENTORY_RECEIVE`, `ADD_TO_CART_REMOVE_INCOMPAT`, `ADD_TO_CART_REPLACE_UPSELL`, `SPLIT_PAY_PREF_PER_SHP_GRP`, `MANAGED_BY_LOT`, `SHOW_OUT_OF_STOCK_PRODUCTS`, `ORDER_DECIMAL_QUANTITY`, `STYLE_SHEET`, `HEADER_LOGO`, `HEADER_MIDDLE_BACKGROUND`, `HEADER_RIGHT_BACKGROUND`, `LAST_UPDATED_STAMP`, `LAST_UPDATED_TX_STAMP`, `CREATED_STAMP`, `CREATED_TX_STAMP`) VALUES('10000',NULL,'永乐店铺','示例公司','永乐店','票务',NULL,NULL,'N','Y','Y','N','N','N','Y','N',NULL,'Y','Y','Y',NULL,'N','N',NULL,NULL,NULL,NULL,NULL,'Y',NULL,'N','N','Y','ORDER_APPROVED','ITEM_APPROVED','ITEM_APPROVED','ORDER_REJECTED','ITEM_REJECTED','ORDER_CANCELLED','ITEM_CANCELLED',NULL,NULL,NULL,'TOMAHAWK','FIN_ACCOUNT','N','N','Y','Y','Y','N','N','Y',NULL,NULL,'N','N','Y',NULL,'Y','Y','Y',NULL,NULL,'Y','Y','Y',NULL,NULL,'Y','Y','Y','N','Y',NULL,NULL,NULL,NULL,NULL,SYSDATE(),SYSDATE(),SYSDATE(),SYSDATE())";
				PreparedStatement insertstorepstm = conn.prepareStatement(insertstoresql);
				insertstorepstm.executeUpdate();
				YLdataUtil.closepstm(insertstorepstm);
				

			}
		} catch (SQLException e) 
		{
			// Any SQLException from the lookup or from the insert ends up here. The statement that
			// failed is not closed on this path.
			logger.debug("store exception");
			e.printStackTrace();
		}
	// Check catalog exist or not 
	logger.info("check catalog exist or not");
	// A row with either id counts as present. The '10000' insert below therefore runs only when
	// neither catalog exists, even though it writes only '10000'.
	String selectcatalogsql = "SELECT PROD_CATALOG_ID FROM PROD_CATALOG WHERE PROD_CATALOG_ID = '10000' or PROD_CATALOG_ID = '10001'";
	try 
	{
		PreparedStatement selectcatalogpstm = conn.prepareStatement(selectcatalogsql);
		ResultSet catalogrs = selectcatalogpstm.executeQuery();

		// catalogrs.getString(1) logs whichever of the two ids came back first.
		if(catalogrs.next())
		{
			// IF catalog exist return nothing 
			logger.info("already have catalog PROD_CATALOG_ID:"+catalogrs.getString(1));
			YLdataUtil.closepstm(selectcatalogpstm);
			YLdataUtil.closers(catalogrs);
			
		}else {
			YLdataUtil.closepstm(selectcatalogpstm);
			YLdataUtil.closers(catalogrs);
			// insert catalog to DB
			logger.info("insert catelog");
			String insertcatalogsql = "INSERT INTO `PROD_CATALOG` (`PROD_CATALOG_ID`, `CATALOG_NAME`, `USE_QUICK_ADD`, `STYLE_SHEET`, `HEADER_LOGO`, `CONTENT_PATH_PREFIX`, `TEMPLATE_PATH_PREFIX`, `VIEW_ALLOW_PERM_REQD`, `PURCHASE_ALLOW_PERM_REQD`, `LAST_UPDATED_STAMP`, `LAST_UPDATED_TX_STAMP`, `CREATED_STAMP`, `CREATED_TX_STAMP`) VALUES('10000','永乐票务','Y',NULL,NULL,NULL,NULL,'Y','Y',SYSDATE(),SYSDATE(),SYSDATE(),SYSDATE())";
			PreparedStatement insertcatalogpstm = conn.prepareStatement(insertcatalogsql);
			insertcatalogpstm.executeUpdate();
			YLdataUtil.closepstm(insertcatalogpstm);			
		}
		
		//if first time import data 
		if(First)
		{
			// This insert has no existence check of its own and runs whenever First is true.
			// Because it shares the try block with the '10000' step, an error there skips it.
			String sql = "INSERT INTO `PROD_CATALOG` (`PROD_CATALOG_ID`, `CATALOG_NAME`, `USE_QUICK_ADD`, `STYLE_SHEET`, `HEADER_LOGO`, `CONTENT_PATH_PREFIX`, `TEMPLATE_PATH_PREFIX`, `VIEW_ALLOW_PERM_REQD`, `PURCHASE_ALLOW_PERM_REQD`, `LAST_UPDATED_STAMP`, `LAST_UPDATED_TX_STAMP`, `CREATED_STAMP`, `CREATED_TX_STAMP`) VALUES('10001','Ultimate','Y',NULL,NULL,NULL,NULL,'Y','Y',SYSDATE(),SYSDATE(),SYSDATE(),SYSDATE())";
			PreparedStatement catalogpstm = conn.prepareStatement(sql);
			catalogpstm.executeUpdate();
			YLdataUtil.closepstm(catalogpstm);
		}
		
	} catch (Exception e) 
	{
		logger.debug("catalog exception");
		e.printStackTrace();
	}
	
}
	
	/*
	 * insert shop to catalog relation
	 * @Param conn: connection  
	 */
public static void insertStoreCatalog(Connection conn)
{
	logger.info("check PRODUCT_STORE_CATALOG");
	// The check matches the exact pair store '10000' and catalog '10000', the same ids seeded by
	// insertStoreAndCatalog.
	String sql ="select PRODUCT_STORE_ID,PROD_CATALOG_ID FROM PRODUCT_STORE_CATALOG WHERE PRODUCT_STORE_ID='10000' AND PROD_CATALOG_ID='10000'";
	try {
		PreparedStatement pstm = conn.prepareStatement(sql);
		ResultSet rs = pstm.executeQuery();
		if(rs.next())
		{
			logger.info("already exist");
			YLdataUtil.closepstm(pstm);
			YLdataUtil.closers(rs);
		}else 
		{
			YLdataUtil.closepstm(pstm);
			YLdataUtil.closers(rs);
			logger.info("insert PRODUCT_STORE_CATALOG begin");
			// FROM_DATE is set to the current time and THRU_DATE is left NULL. The inner catch
			// handles only this insert, while the outer catch covers the lookup.
			String productStoreCatalogsql = "INSERT INTO `PRODUCT_STORE_CATALOG` (`PRODUCT_STORE_ID`, `PROD_CATALOG_ID`, `FROM_DATE`, `THRU_DATE`, `SEQUENCE_NUM`, `LAST_UPDATED_STAMP`, `LAST_UPDATED_TX_STAMP`, `CREATED_STAMP`, `CREATED_TX_STAMP`) VALUES('10000','10000',SYSDATE(),NULL,NULL,SYSDATE(),SYSDATE(),SYSDATE(),SYSDATE());";
			try {
				PreparedStatement storecatelogrelationpstm = conn.prepareStatement(productStoreCatalogsql);
				storecatelogrelationpstm.executeUpdate();
				YLdataUtil.closepstm(storecatelogrelationpstm);
				logger.info("insert PRODUCT_STORE_CATALOG end");
			} catch (SQLException e) {
				logger.debug("PRODUCT_STORE_CATALOG exception");
				e.printStackTrace();
			}
		}
	} catch (Exception e) 
	{
		logger.debug("catalog exception");
		e.printStackTrace();
	}
	

}
	
	/* insert product 
	 * @param conn: connection
	 * @param productlist : productlist
	 * @param insert: need insert productID
	 */
public static void insertproduct(Connection conn,List<Product> productlist,List<String> insert,String citycode)
{
	logger.info("check product exist");
	// One lookup per id, with a fresh statement each time.
	String sql = "select * from PRODUCT where PRODUCT_ID  = ?";
	// Ids found in PRODUCT are gathered here first and removed after the loop, which avoids
	// changing insert while iterating it.
	List<String> removelist = new ArrayList<>();
	// If the lookup for one id throws, the trace is printed and that id stays in insert, so the
	// batch below may still try to write it.
	for(String productId : insert)
	{
		try {
			PreparedStatement pstm = conn.prepareStatement(sql);
			pstm.setString(1, productId);

			ResultSet rs = pstm.executeQuery();
			if(rs.next())
			{
				removelist.add(productId);
				logger.info("insert 中除去 "+productId);
			}
			rs.close();
			pstm.close();
		} catch (SQLException e) 
		{
			e.printStackTrace();
		}
	}
	
	// This changes the caller's list in place. From here on, insert names only products with no
	// PRODUCT row, and later calls given the same list see that smaller set.
	insert.removeAll(removelist);
	
	
	logger.info("insert product begin");
	// The 31 placeholders map one to one onto the column list above. The index used in each setXxx
	// call below must follow this order.
	String productsql = "INSERT INTO `PRODUCT` (PRODUCT_ID,RELEASE_DATE,SALES_DISCONTINUATION_DATE,PRODUCT_NAME,LONG_DESCRIPTION,SMALL_IMAGE_URL,DETAIL_IMAGE_URL,ORIGINAL_IMAGE_URL,CREATED_BY_USER_LOGIN,CREATED_DATE,LAST_MODIFIED_BY_USER_LOGIN,LAST_MODIFIED_DATE,LAST_UPDATED_STAMP,LAST_UPDATED_TX_STAMP,CREATED_STAMP,CREATED_TX_STAMP,SHELF_STATUS,STATUS,PERFORM,PERFORMER,TICKET_LINK,TICKET_TIME_LIST,FULL_INFORMATION,CHANNEL,ULTIMATE_MARK,PLAY_CITY,PLAY_ADDRESS,CITYCODE,ULTIMATE_ACTORS,ULTIMATE_CITY,ULTIMATE_POST_FEE) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	try {
		PreparedStatement productpstm = conn.prepareStatement(productsql);
		// flag counts the rows added to the batch, so an empty batch is never executed.
		int flag=0;
		for(Product product : productlist)
		{
			
			// Product ids are ints and insert holds strings. For example, product 123 is written
			// only when "123" survived the filtering above.
			if(!(insert.contains(String.valueOf(product.getProductId()))))
				{
					continue;
				}
				
			String productID = Integer.toString(product.getProductId());
			logger.info("insert productID is "+productID);
			String playname = product.getPlayName();
			String shelfStatus = Integer.toString(product.getShelfStatus());
			String status = Integer.toString(product.getStatus());
			String productPicture = product.getProductPicture();
			String productPictureSmall = product.getProductPictureSmall();
			String seatPicture = product.getSeatPicture();
			String productStartTime = product.getProductStartTime();
			String productEndTime = product.getProductEndTime();
			String ticketLink = product.getTicketLink();
			String ProductProfile = product.getProductProfile();
			
			String perform = product.getPerform();
			String performer = product.getPerformer();
		
			
			List<ticketTimeInfo> ticketTimeList = product.getTicketTimeList();
			
			String playcity = product.getPlayCity();
			String playAddress = product.getPlayAddress();
			
			productpstm.setString(1, productID);
			// Release and discontinuation dates come from the product's start and end time text,
			// converted by YLdataUtil.fromString.
			productpstm.setDate(2, YLdataUtil.fromString(productStartTime));
			productpstm.setDate(3, YLdataUtil.fromString(productEndTime));
			productpstm.setString(4, playname);
			productpstm.setString(5, ProductProfile);
			productpstm.setString(6,productPictureSmall);
			productpstm.setString(7, seatPicture);
			productpstm.setString(8, productPicture);
			// The created, modified and four stamp columns all get the current time. Setting index
			// 10 before 9 makes no difference, because only the index counts.
			productpstm.setDate(10, new Date(new java.util.Date().getTime()));
			productpstm.setString(9, "import");
			productpstm.setDate(12, new Date(new java.util.Date().getTime()));
			productpstm.setString(11, "import");
			productpstm.setDate(13, new Date(new java.util.Date().getTime()));
			productpstm.setDate(14, new Date(new java.util.Date().getTime()));
			productpstm.setDate(15, new Date(new java.util.Date().getTime()));
			productpstm.setDate(16, new Date(new java.util.Date().getTime()));
			productpstm.setString(17, shelfStatus);
			productpstm.setString(18, status);
			productpstm.setString(19, perform);
			productpstm.setString(20, performer);
			productpstm.setString(21, ticketLink);
			// TICKET_TIME_LIST and FULL_INFORMATION store the text from toString of the list and
			// of the product, not structured data.
			productpstm.setString(22, ticketTimeList.toString());
			productpstm.setString(23, product.toString());
			productpstm.setString(24, "YL");
			
			//ULTIMATE_MARK,PLAY_CITY,PLAY_ADDRESS,CITYCODE,ULTIMATE_ACTORS,ULTIMATE_CITY,ULTIMATE_POST_FEE
			if("1".equals(shelfStatus) && "0".equals(status))
			{		
					// ULTIMATE_MARK is "1" when shelfStatus is "1" and status is "0" or "1", and
					// "0" otherwise. For example, shelf 1 with status 2 gives "0". Columns 26 to
					// 28 get the same values in every branch.
					productpstm.setString(25, "1");
					productpstm.setString(26, playcity);
					productpstm.setString(27, playAddress);
					productpstm.setString(28, citycode);
				
			}else if("1".equals(shelfStatus) && "1".equals(status))
			{
				productpstm.setString(25, "1");
				productpstm.setString(26, playcity);
				productpstm.setString(27, playAddress);
				productpstm.setString(28, citycode);
			}else 		
			{
				// Any shelf status other than "1", or status other than "0" and "1", lands here.
				productpstm.setString(25, "0");
				productpstm.setString(26, playcity);
				productpstm.setString(27, playAddress);
				productpstm.setString(28, citycode);
			}
			// ULTIMATE_ACTORS repeats the performer, and ULTIMATE_CITY repeats the play city.
			productpstm.setString(29, performer);
			productpstm.setString(30, playcity);		
			// Every product gets the fixed post fee of 10.
			productpstm.setBigDecimal(31, new BigDecimal(10));
			
			// Rows are only queued here. They all reach the database together in executeBatch, and
			// a failure there drops into the SQLException catch below.
			productpstm.addBatch();
			flag++;
		}
		// With no queued rows, the statement is closed and the method returns without executing
		// anything.
		if(flag==0)
		{
			YLdataUtil.closepstm(productpstm);
			logger.info("no product add");
			logger.info("insert product end");
			return;
		} else 
		{
			productpstm.executeBatch();

			YLdataUtil.closepstm(productpstm);
			logger.info("insert product end");
		}
		
	} catch (SQLException e) 
	{
		logger.debug("product exception");
		e.printStackTrace();
	} 
	
}

//insert product_category_type
/*
 * 
 * @Param:conn : connection
 */
public static void insertproductcategorytype(Connection conn)
{
	logger.info("insert category type begin");
	logger.info("check exist");
	// Only 'fconFig' is checked. If it exists, none of the eight types are written. If it is
	// missing, all eight are inserted.
	String sql = "select PRODUCT_CATEGORY_TYPE_ID from PRODUCT_CATEGORY_TYPE where PRODUCT_CATEGORY_TYPE_ID='fconFig'";
	try {
		PreparedStatement pstm = conn.prepareStatement(sql);
		ResultSet rs = pstm.executeQuery();
		if(rs.next())
		{
			logger.info("already exist");
			YLdataUtil.closepstm(pstm);
			YLdataUtil.closers(rs);
		}else {
			YLdataUtil.closepstm(pstm);
			YLdataUtil.closers(rs);
			logger.info("insert category type begin");
			
			try 
			{
				// Each type is written with its own name as both id and description, and with no
				// parent type.
				String Typesql = "insert into `PRODUCT_CATEGORY_TYPE` (`PRODUCT_CATEGORY_TYPE_ID`, `PARENT_TYPE_ID`, `HAS_TABLE`, `DESCRIPTION`, `LAST_UPDATED_STAMP`, `LAST_UPDATED_TX_STAMP`, `CREATED_STAMP`, `CREATED_TX_STAMP`) values(?,NULL,'N',?,SYSDATE(),SYSDATE(),SYSDATE(),SYSDATE())";
				PreparedStatement categoryType = conn.prepareStatement(Typesql);
			
				// These names are the category type ids used by insertproduct_category: fconFig,
				// playCity, playAddress, typeA, typeB and ultimateCategory.
				List<String> types =new ArrayList<String>();
				types.add("fconFig");
				types.add("playCity");
				types.add("playAddress");
				types.add("typeA");
				types.add("typeB");
				types.add("hotRecommend");
				types.add("kvRecommend");
				types.add("ultimateCategory");
				
				for(String type :types)
				{
				 
					categoryType.setString(1,type);
					categoryType.setString(2,type);
					// Rows are sent one at a time, not as a batch. An SQLException on one type
					// stops the loop, but the types already written stay.
					categoryType.executeUpdate();
				}
				YLdataUtil.closepstm(categoryType);
			} catch (SQLException e) 
			{
				logger.debug("category type exception");
				e.printStackTrace();
			}
		}
		
		logger.info("insert category type end");
	} catch (Exception e) {
		// Catches failures of the existence query. Insert failures are handled by the inner catch.
		logger.error("PRODUCT_CATEGORY_TYPE exception", e);
	}
}

//insert type parent category
/*
 * 
 * @Param:conn : connection  
 */
public static void insertparentcategory(Connection conn,Boolean First)
{
	logger.info("insert parent category begin");
	logger.info("check exist");
	// Only 'P10002' is checked. Both 'P10002' and 'P10003' are inserted together when it is
	// missing.
	String sql ="SELECT PRODUCT_CATEGORY_ID FROM PRODUCT_CATEGORY WHERE PRODUCT_CATEGORY_ID = 'P10002'";

	try {
		PreparedStatement pstm = conn.prepareStatement(sql);
		ResultSet rs = pstm.executeQuery();
		if(rs.next())
		{
			logger.info("already exist");
			YLdataUtil.closepstm(pstm);
			YLdataUtil.closers(rs);
			
		}else {	
			YLdataUtil.closepstm(pstm);
			YLdataUtil.closers(rs);
			try 
			{
				// 'P10002' is the parent that insertparent_product_category_rollup uses for
				// fconfig, city and address categories.
				String parentsql = "INSERT INTO `PRODUCT_CATEGORY` (`PRODUCT_CATEGORY_ID`, `PRODUCT_CATEGORY_TYPE_ID`, `PRIMARY_PARENT_CATEGORY_ID`, `CATEGORY_NAME`, `DESCRIPTION`, `LONG_DESCRIPTION`, `CATEGORY_IMAGE_URL`, `LINK_ONE_IMAGE_URL`, `LINK_TWO_IMAGE_URL`, `DETAIL_SCREEN`, `SHOW_IN_SELECT`, `LAST_UPDATED_STAMP`, `LAST_UPDATED_TX_STAMP`, `CREATED_STAMP`, `CREATED_TX_STAMP`) VALUES('P10002','CATALOG_CATEGORY',NULL,'分站汇总','分站下为若干分站点',NULL,NULL,NULL,NULL,NULL,NULL,SYSDATE(),SYSDATE(),SYSDATE(),SYSDATE())";
				PreparedStatement parentpstm = conn.prepareStatement(parentsql);
				parentpstm.executeUpdate();
				YLdataUtil.closepstm(parentpstm);
				
				// 'P10003' is the parent used for typeA categories in the rollup step.
				String parentcategorysql = "INSERT INTO `PRODUCT_CATEGORY` (`PRODUCT_CATEGORY_ID`, `PRODUCT_CATEGORY_TYPE_ID`, `PRIMARY_PARENT_CATEGORY_ID`, `CATEGORY_NAME`, `DESCRIPTION`, `LONG_DESCRIPTION`, `CATEGORY_IMAGE_URL`, `LINK_ONE_IMAGE_URL`, `LINK_TWO_IMAGE_URL`, `DETAIL_SCREEN`, `SHOW_IN_SELECT`, `LAST_UPDATED_STAMP`, `LAST_UPDATED_TX_STAMP`, `CREATED_STAMP`, `CREATED_TX_STAMP`) VALUES('P10003','CATALOG_CATEGORY',NULL,'类别汇总','类别下为大分类',NULL,NULL,NULL,NULL,NULL,NULL,SYSDATE(),SYSDATE(),SYSDATE(),SYSDATE())";
				PreparedStatement parentcategorypstm = conn.prepareStatement(parentcategorysql);
				parentcategorypstm.executeUpdate();
				YLdataUtil.closepstm(parentcategorypstm);
			
			} catch (SQLException e) 
			{
				logger.debug(" parent category exception");
				e.printStackTrace();
			}
		}
		
		// 'Ultimate_TypeA' is written whenever First is true, with no existence check. It is
		// skipped if the P10002 lookup threw, because both sit in the same outer try.
		if(First)
		{
			// The category is stored with the type CATALOG_CATEGORY and no primary parent.
			String insertsql = "INSERT INTO `PRODUCT_CATEGORY` (`PRODUCT_CATEGORY_ID`, `PRODUCT_CATEGORY_TYPE_ID`, `PRIMARY_PARENT_CATEGORY_ID`, `CATEGORY_NAME`, `DESCRIPTION`, `LONG_DESCRIPTION`, `CATEGORY_IMAGE_URL`, `LINK_ONE_IMAGE_URL`, `LINK_TWO_IMAGE_URL`, `DETAIL_SCREEN`, `SHOW_IN_SELECT`, `LAST_UPDATED_STAMP`, `LAST_UPDATED_TX_STAMP`, `CREATED_STAMP`, `CREATED_TX_STAMP`) VALUES('Ultimate_TypeA','CATALOG_CATEGORY',NULL,'TypeA','TypeA',NULL,NULL,NULL,NULL,NULL,NULL,SYSDATE(),SYSDATE(),SYSDATE(),SYSDATE())";
			PreparedStatement insertpstm = conn.prepareStatement(insertsql);
			insertpstm.executeUpdate();
			YLdataUtil.closepstm(insertpstm);
			
		}
		
		logger.info("insert parent category end");
		
	} catch (SQLException e1) 
	{
		logger.error("product_category exception", e1);
	}
}

//insert catalog_category
/*
 * 
 * @Param:conn : connection  
 */
public static void insertcatalog_category(Connection conn,Boolean First)
{
	logger.info("check exist");
	// Only the '10000' to 'P10002' link is checked. Its presence is taken to mean the 'P10003'
	// link exists too.
	String sql ="select PROD_CATALOG_ID,PRODUCT_CATEGORY_ID from PROD_CATALOG_CATEGORY where PROD_CATALOG_ID='10000' and PRODUCT_CATEGORY_ID='P10002'";
	try {
		PreparedStatement pstm = conn.prepareStatement(sql);
		ResultSet rs = pstm.executeQuery();
		if(rs.next())
		{
			logger.info("already exist");
			YLdataUtil.closepstm(pstm);
			YLdataUtil.closers(rs);
		}else 
		{

			logger.info("insert catelog_category begin");
			try {
				// Both links use the type PCCT_ADMIN_ALLW, are valid from now and have no end
				// date.
				String catelogcategorymembersql = "INSERT INTO `PROD_CATALOG_CATEGORY` (`PROD_CATALOG_ID`, `PRODUCT_CATEGORY_ID`, `PROD_CATALOG_CATEGORY_TYPE_ID`, `FROM_DATE`, `THRU_DATE`, `SEQUENCE_NUM`, `LAST_UPDATED_STAMP`, `LAST_UPDATED_TX_STAMP`, `CREATED_STAMP`, `CREATED_TX_STAMP`) VALUES('10000','P10002','PCCT_ADMIN_ALLW',SYSDATE(),NULL,NULL,SYSDATE(),SYSDATE(),SYSDATE(),SYSDATE());";
				PreparedStatement memberpstm = conn.prepareStatement(catelogcategorymembersql);
				memberpstm.executeUpdate();
				YLdataUtil.closepstm(memberpstm);

				// If the first insert throws, this second link is not written.
				String catelogcategorysql = "INSERT INTO `PROD_CATALOG_CATEGORY` (`PROD_CATALOG_ID`, `PRODUCT_CATEGORY_ID`, `PROD_CATALOG_CATEGORY_TYPE_ID`, `FROM_DATE`, `THRU_DATE`, `SEQUENCE_NUM`, `LAST_UPDATED_STAMP`, `LAST_UPDATED_TX_STAMP`, `CREATED_STAMP`, `CREATED_TX_STAMP`) VALUES('10000','P10003','PCCT_ADMIN_ALLW',SYSDATE(),NULL,NULL,SYSDATE(),SYSDATE(),SYSDATE(),SYSDATE())";
				PreparedStatement catememberpstm = conn.prepareStatement(catelogcategorysql);
				catememberpstm.executeUpdate();
				YLdataUtil.closepstm(catememberpstm);
			
				logger.info("insert catelog_category end");
			} catch (SQLException e) {
				logger.debug("insert catelog_category excepion");
				e.printStackTrace();
			}
			
		}
		
	} catch (Exception e) 
	{
		logger.debug("catelog_category excepion");
		e.printStackTrace();
	}
	
}

//insert product_category
/*
 * 
 * @Param:conn,fconfig,playCityId ,playAddressId : connection  
 */
public static void insertproduct_category(Connection conn,String filePath,List<String> fconfig,List<Map<String, String>> playCityId,List<Map<String, String>> playAddressId,List<Map<String, String>> playTypeAId,List<Map<String, String>> playTypeBId,List<String> categoryIDs,Boolean First,List<String> insert,List<Product> productlist)
{
	logger.info("insert product_category begin");
	try 
	{
			
			// insert into DB
			logger.info("insert fconfig begin");
			// Only the id, the type and the CHANNEL column are filled. MOBILE_CHANNEL is always
			// 'NO' and CATEGORY_NAME stays NULL for fconfig rows.
			String fconfigsql = "INSERT INTO `PRODUCT_CATEGORY` (`PRODUCT_CATEGORY_ID`, `PRODUCT_CATEGORY_TYPE_ID`, `PRIMARY_PARENT_CATEGORY_ID`, `CATEGORY_NAME`, `DESCRIPTION`, `LONG_DESCRIPTION`, `CATEGORY_IMAGE_URL`, `LINK_ONE_IMAGE_URL`, `LINK_TWO_IMAGE_URL`, `DETAIL_SCREEN`, `SHOW_IN_SELECT`, `LAST_UPDATED_STAMP`, `LAST_UPDATED_TX_STAMP`, `CREATED_STAMP`, `CREATED_TX_STAMP`,`CHANNEL`,`MOBILE_CHANNEL`) VALUES(?,?,NULL,NULL,NULL,NULL,NULL,NULL,NULL,NULL,NULL,SYSDATE(),SYSDATE(),SYSDATE(),SYSDATE(),?,'NO')";
			PreparedStatement fconfigpstm = conn.prepareStatement(fconfigsql);
		
			for(String fconfigId : fconfig )
			{
				// Fconfig ids are stored with the prefix "FCI". For example, fconfig "7" becomes
				// category "FCI7", the same form used by the rollup and member methods.
				if(!(categoryIDs.contains("FCI"+fconfigId)))
				{
					
					fconfigpstm.setString(1, "FCI"+fconfigId);
					fconfigpstm.setString(2, "fconFig");
					fconfigpstm.setString(3,"YL");
					// Fconfig rows are written one by one, while the groups below use batches.
					fconfigpstm.executeUpdate();
				}
				
			}
			YLdataUtil.closepstm(fconfigpstm);
			logger.info("insert fconfig end");
			
			logger.info("insert playcity begin");
			// This statement is reused for addresses, typeA and typeB. In every group, parameter 3
			// sets CATEGORY_NAME from the map's "value" entry.
			String playcitysql = "INSERT INTO `PRODUCT_CATEGORY` (`PRODUCT_CATEGORY_ID`, `PRODUCT_CATEGORY_TYPE_ID`, `PRIMARY_PARENT_CATEGORY_ID`, `CATEGORY_NAME`, `DESCRIPTION`, `LONG_DESCRIPTION`, `CATEGORY_IMAGE_URL`, `LINK_ONE_IMAGE_URL`, `LINK_TWO_IMAGE_URL`, `DETAIL_SCREEN`, `SHOW_IN_SELECT`, `LAST_UPDATED_STAMP`, `LAST_UPDATED_TX_STAMP`, `CREATED_STAMP`, `CREATED_TX_STAMP`,`CHANNEL`,`MOBILE_CHANNEL`) VALUES(?,?,NULL,?,NULL,NULL,NULL,NULL,NULL,NULL,NULL,SYSDATE(),SYSDATE(),SYSDATE(),SYSDATE(),?,'NO')";
			PreparedStatement playcitypstm = conn.prepareStatement(playcitysql);
			
			for(Map<String, String> playCity :playCityId)
			{
				// City ids get the prefix "PCI". For example, Id "4" is checked and stored as
				// "PCI4".
				if(!(categoryIDs.contains("PCI"+playCity.get("Id"))))
				{
				
					playcitypstm.setString(1, "PCI"+playCity.get("Id"));
					playcitypstm.setString(2, "playCity");
					playcitypstm.setString(3,playCity.get("value"));
					playcitypstm.setString(4,"YL");
					playcitypstm.addBatch();
				}
			}
			playcitypstm.executeBatch();
			YLdataUtil.closepstm(playcitypstm);
			logger.info("insert playcity end");
			
			
			logger.info("insert playAddress begin");
			// Address, typeA and typeB ids are stored as given, with no prefix.
			PreparedStatement playAddresspstm = conn.prepareStatement(playcitysql);
			for(Map<String, String> playAddress :playAddressId)
			{
				if(!(categoryIDs.contains(playAddress.get("Id"))))
				{
	
					playAddresspstm.setString(1, playAddress.get("Id"));
					playAddresspstm.setString(2, "playAddress");
					playAddresspstm.setString(3,	playAddress.get("value"));
					playAddresspstm.setString(4,"YL");
					playAddresspstm.addBatch();
				}
			}
			playAddresspstm.executeBatch();
			YLdataUtil.closepstm(playAddresspstm);
			logger.info("insert playAddress end");
			
			logger.info("insert playTypeA begin");
			PreparedStatement playTypeApstm = conn.prepareStatement(playcitysql);
			// The typeA ids are written under the type typeA with channel YL.
			for(Map<String, String> playTypeA :playTypeAId)
			{
				if(!(categoryIDs.contains(playTypeA.get("Id"))))
				{
					playTypeApstm.setString(1, playTypeA.get("Id"));
					playTypeApstm.setString(2, "typeA");
					playTypeApstm.setString(3,	playTypeA.get("value"));
					playTypeApstm.setString(4,"YL");
					playTypeApstm.addBatch();
				}
			}
			
			// A second pass over the same typeA list writes a copy of each id with the prefix "U",
			// under the type ultimateCategory and channel Ultimate. Both rows go into one batch.
			// The skip test uses the raw Id, not the "U" form.
			for(Map<String, String> playTypeA :playTypeAId)
			{
				if(!(categoryIDs.contains(playTypeA.get("Id"))))
				{
					playTypeApstm.setString(1, "U"+playTypeA.get("Id"));
					playTypeApstm.setString(2, "ultimateCategory");
					playTypeApstm.setString(3,	playTypeA.get("value"));
					playTypeApstm.setString(4, "Ultimate");
					playTypeApstm.addBatch();
				}
			}
			
			playTypeApstm.executeBatch();
			YLdataUtil.closepstm(playTypeApstm);
			
			// The "U" categories are linked to catalog '10001', the catalog that
			// insertStoreAndCatalog writes when First is true.
			String catelog_categorysql = "INSERT INTO `PROD_CATALOG_CATEGORY` (`PROD_CATALOG_ID`, `PRODUCT_CATEGORY_ID`, `PROD_CATALOG_CATEGORY_TYPE_ID`, `FROM_DATE`, `THRU_DATE`, `SEQUENCE_NUM`, `LAST_UPDATED_STAMP`, `LAST_UPDATED_TX_STAMP`, `CREATED_STAMP`, `CREATED_TX_STAMP`) VALUES('10001',?,'PCCT_ADMIN_ALLW',SYSDATE(),NULL,NULL,SYSDATE(),SYSDATE(),SYSDATE(),SYSDATE())";
			PreparedStatement cate_memberpstm = conn.prepareStatement(catelog_categorysql);
			
			for(Map<String, String> playTypeA :playTypeAId)
			{
				// Unlike the batch above, this test looks for the prefixed id. For example, typeA
				// "T5" gives categories "T5" and "UT5", and catalog 10001 is linked to "UT5".
				if(!(categoryIDs.contains("U"+playTypeA.get("Id"))))
				{
					cate_memberpstm.setString(1, "U"+playTypeA.get("Id"));
					cate_memberpstm.addBatch();
				}
			}
			
			cate_memberpstm.executeBatch();
			YLdataUtil.closepstm(cate_memberpstm);
			logger.info("insert playTypeA end");
			
			
			logger.info("insert playTypeB begin");
			// Only SQLException is caught. A failure in one group skips the groups after it, while
			// rows already sent by earlier groups stay.
			PreparedStatement playTypeBpstm = conn.prepareStatement(playcitysql);
			for(Map<String, String> playTypeB :playTypeBId)
			{
				if(!(categoryIDs.contains(playTypeB.get("Id"))))
				{
					
					playTypeBpstm.setString(1, playTypeB.get("Id"));
					playTypeBpstm.setString(2, "typeB");
					playTypeBpstm.setString(3,playTypeB.get("value"));
					playTypeBpstm.setString(4, "YL");
					playTypeBpstm.addBatch();
				}				
			}

			playTypeBpstm.executeBatch();
			YLdataUtil.closepstm(playTypeBpstm);
			logger.info("insert playTypeB end");
	
			
			
			
	} catch (SQLException e) 
	{
		logger.debug("insert product_category exception");
		e.printStackTrace();
	}
	
}

/**
 * For each venue not yet in categoryIDs, three PRODUCT_CATEGORY_ATTRIBUTE rows are written from
 * the map entries venueIntroduction, venueMap and venueStall. The venue's "Id" is the category id,
 * so it must match an address category written by insertproduct_category.
 */
public static void insertcategoryattribute(Connection conn,List<Map<String, String>> playAddressId,List<String> categoryIDs)
{
	
	logger.info("insert attribute begin");
	
	logger.info("check Ultimate begin");
	String attributesql = "INSERT INTO `PRODUCT_CATEGORY_ATTRIBUTE` (`PRODUCT_CATEGORY_ID`, `ATTR_NAME`, `ATTR_VALUE`, `LAST_UPDATED_STAMP`, `LAST_UPDATED_TX_STAMP`, `CREATED_STAMP`, `CREATED_TX_STAMP`) VALUES(?,?,?,SYSDATE(),SYSDATE(),SYSDATE(),SYSDATE())";
	try {
		PreparedStatement venue  = conn.prepareStatement(attributesql);
		for(Map<String, String> playAddress :playAddressId)
		{
			if(!(categoryIDs.contains(playAddress.get("Id"))))
			{
				// Each pass of i adds exactly one row, giving three rows per venue in the order
				// introduction, map, stall.
				for(int i = 0 ;i<3;i++)
				{
					if(i==0)
					{
						venue.setString(1, playAddress.get("Id"));
						venue.setString(2, "venueIntroduction");
						venue.setString(3, playAddress.get("venueIntroduction"));
						venue.addBatch();
					}
					if(i==1)
					{
						venue.setString(1, playAddress.get("Id"));
						venue.setString(2, "venueMap");
						venue.setString(3, playAddress.get("venueMap"));
						venue.addBatch();
					}
					if(i==2)
					{
						venue.setString(1, playAddress.get("Id"));
						venue.setString(2, "venueStall");
						venue.setString(3, playAddress.get("venueStall"));
						venue.addBatch();
					}
					
				}
			}
		}
		// All venues go in one batch. An SQLException is logged at info.
		venue.executeBatch();
		YLdataUtil.closepstm(venue);
		logger.info("insert attribute end");
	} catch (SQLException e) {
		logger.info("insert attribute exception");
		e.printStackTrace();
	}
	
}

//insert parent_product_category_rollup
/*
 * 
 * @Param:conn,fconfig,playCityId ,playAddressId : connection  
 */
public static void insertparent_product_category_rollup(Connection conn,List<String> fconfig,List<Map<String, String>> playCityId,List<Map<String, String>> playAddressId,List<Map<String, String>> playTypeAId,List<Map<String, String>> playTypeBId,List<String> categoryIDs,List<Product> productlist,List<String> insert,Boolean First)
{
	logger.info("insert parent_product_category begin");
	try 
	{
			logger.info("insert changguan begin");
			// Fconfig, city and address categories are all placed under 'P10002', using the same
			// "FCI" and "PCI" prefixes as insertproduct_category.
			String fenzhanproductcategorysql = "INSERT INTO `PRODUCT_CATEGORY_ROLLUP` (`PRODUCT_CATEGORY_ID`, `PARENT_PRODUCT_CATEGORY_ID`, `FROM_DATE`, `THRU_DATE`, `SEQUENCE_NUM`, `LAST_UPDATED_STAMP`, `LAST_UPDATED_TX_STAMP`, `CREATED_STAMP`, `CREATED_TX_STAMP`) VALUES(?,'P10002',SYSDATE(),NULL,NULL,SYSDATE(),SYSDATE(),SYSDATE(),SYSDATE())";
			PreparedStatement fenzhanproductcategorypstm = conn.prepareStatement(fenzhanproductcategorysql);
		
			for(String fconfigId : fconfig )
			{
				if(!(categoryIDs.contains("FCI"+fconfigId)))
				{
					fenzhanproductcategorypstm.setString(1,"FCI"+fconfigId);
					fenzhanproductcategorypstm.addBatch();
				}
			}

			for(Map<String, String> playCity :playCityId)
			{
				if(!(categoryIDs.contains("PCI"+playCity.get("Id"))))
				{
					
					fenzhanproductcategorypstm.setString(1, "PCI"+playCity.get("Id"));
					fenzhanproductcategorypstm.addBatch();
				}
				
			}

			for(Map<String, String> playAddress :playAddressId)
			{
				if(!(categoryIDs.contains(playAddress.get("Id"))))
				{
					fenzhanproductcategorypstm.setString(1, playAddress.get("Id"));
					fenzhanproductcategorypstm.addBatch();
				}
				
			}
			
			// This batch runs before the second one starts, so the rollup rows it writes are
			// already visible to the read below.
			fenzhanproductcategorypstm.executeBatch();
			YLdataUtil.closepstm(fenzhanproductcategorypstm);
			logger.info("insert changguan end");
			
			logger.info("insert Type begin");		
			// Each new typeA category is placed under 'P10003'.
			String fenleiproductcategorysql = "INSERT INTO `PRODUCT_CATEGORY_ROLLUP` (`PRODUCT_CATEGORY_ID`, `PARENT_PRODUCT_CATEGORY_ID`, `FROM_DATE`, `THRU_DATE`, `SEQUENCE_NUM`, `LAST_UPDATED_STAMP`, `LAST_UPDATED_TX_STAMP`, `CREATED_STAMP`, `CREATED_TX_STAMP`) VALUES(?,'P10003',SYSDATE(),NULL,NULL,SYSDATE(),SYSDATE(),SYSDATE(),SYSDATE())";
			PreparedStatement fenleipstm = conn.prepareStatement(fenleiproductcategorysql);
			
			for(Map<String, String> playTypeA :playTypeAId)
			{
				if(!(categoryIDs.contains(playTypeA.get("Id"))))
				{
					fenleipstm.setString(1, playTypeA.get("Id"));
					fenleipstm.addBatch();
				}
				
			}
			fenleipstm.executeBatch();
			YLdataUtil.closepstm(fenleipstm);
			
			
			// Every existing rollup row becomes a one-entry map from parent to child. The "U"
			// copies of typeA ids get no rollup row here.
			List<Map<String, String>> typeAB = new ArrayList<Map<String,String>>();
			String membersql = "select PARENT_PRODUCT_CATEGORY_ID,PRODUCT_CATEGORY_ID from PRODUCT_CATEGORY_ROLLUP";
			PreparedStatement memberpstm = conn.prepareStatement(membersql);
			ResultSet rs =  memberpstm.executeQuery();
			while(rs.next())
			{
				Map<String, String> map = new HashMap<String, String>();
				String AId  = rs.getString(1);
				String BId  = rs.getString(2);
				// Keying by parent and valuing by child gives the same shape as the product maps
				// built below, so contains compares them directly.
				map.put(AId,BId );
				typeAB.add(map);
			}
			
			YLdataUtil.closers(rs);	
			YLdataUtil.closepstm(memberpstm);
						
			String sql = "INSERT INTO `PRODUCT_CATEGORY_ROLLUP` (`PRODUCT_CATEGORY_ID`, `PARENT_PRODUCT_CATEGORY_ID`, `FROM_DATE`, `THRU_DATE`, `SEQUENCE_NUM`, `LAST_UPDATED_STAMP`, `LAST_UPDATED_TX_STAMP`, `CREATED_STAMP`, `CREATED_TX_STAMP`) VALUES(?,?,SYSDATE(),NULL,NULL,SYSDATE(),SYSDATE(),SYSDATE(),SYSDATE())";
			PreparedStatement pstm = conn.prepareStatement(sql);
			
			// Each product in insert adds a map from its typeA id to its typeB id. The list is
			// passed through YLdataUtil.removeDuplicateMap, rebuilt after every product, and only
			// the final result is used.
			List<Map<String, String>> producttypeAB = new ArrayList<Map<String,String>>();
			List<Map<String, String>> removeDuplicateTypeAB = new ArrayList<Map<String,String>>();
			for(Product product : productlist)
			{
				
				String productId = String.valueOf(product.getProductId());
				if(!(insert.contains(productId)))
				{
					continue;
				}
				
				Map<String, String> map = new HashMap<String, String>();
				String AId = product.getPlayTypeAId();
				String BId = product.getPlayTypeBId();
				map.put(AId, BId);
				producttypeAB.add(map);
				// When insert has no products, removeDuplicateTypeAB stays empty and the batch
				// below is executed with no rows.
				removeDuplicateTypeAB = YLdataUtil.removeDuplicateMap(producttypeAB);
			}
			
			for(Map<String, String> map : removeDuplicateTypeAB)
			{
				// Map equality compares entries, so {T5=S9} matches an existing row with parent T5
				// and child S9, and that pair is skipped.
				if(!(typeAB.contains(map)))
				{
					// Each map has one entry, so both loops run once. The typeB id becomes
					// PRODUCT_CATEGORY_ID and the typeA id its parent. For example, {T5=S9} gives
					// the row S9 under T5.
					Iterator<String> iter1 = map.values().iterator();
					while (iter1.hasNext())
					{
						String  BID = iter1.next();
						logger.info("TypeBID is: "+BID);
						pstm.setString(1,BID );
					}
					
					Iterator<String> iter2 = map.keySet().iterator();
					while (iter2.hasNext()) 
					{	
						String AID = iter2.next();
						logger.info("TypeAID is: "+AID);
						pstm.setString(2, AID);
					}
					pstm.addBatch();
				}

			}
			// Only SQLException is caught. The two earlier batches have already been executed when
			// a later step fails.
			pstm.executeBatch();
			YLdataUtil.closepstm(pstm);
			logger.info("insert Type end");
			

			logger.info("insert arent_product_category end");
			
	} catch (SQLException e) 
	{
			
		logger.debug("insert arent_product_category exception");
		e.printStackTrace();
	}
	
}


//insert product_category_member
/*
 * 
 * @Param:conn,productlist,insert,fconfig,platyCityId,playAddressId : connection  
 */
public static void insertproduct_category_member(Connection conn,List<Product> productlist,List<String> insert,List<String> fconfig,List<Map<String, String>> playCityId,List<Map<String, String>> playAddressId,List<Map<String, String>> playTypeAId,List<Map<String, String>> playTypeBId,List<String> categoryIDs)
{
	logger.info("insert product_category_member begin");
	logger.info("check memeber");

	// Product ids that already have any member row are dropped from insert, so each product gets
	// its member rows at most once.
	List<String> removelist = new ArrayList<String>();
	String sql = "select PRODUCT_CATEGORY_ID,PRODUCT_ID from PRODUCT_CATEGORY_MEMBER where PRODUCT_ID = ?";
	try {
		// Each id gets its own statement and lookup.
		for(String productId : insert)
		{
			PreparedStatement pstm = conn.prepareStatement(sql);
			pstm.setString(1, productId);

			ResultSet rs = pstm.executeQuery();
			if(rs.next())
			{
				removelist.add(productId);
				logger.info("insert 中除去 "+productId);
			}
			rs.close();
			pstm.close();
		}
		// If any lookup throws, this line is never reached, no id is removed, and only a message
		// without the exception is logged.
		insert.removeAll(removelist);
	} catch (Exception e1) 
	{
		logger.error("check member exception");
	}
	
	//save memeber relationship
	String membersql = "INSERT INTO `PRODUCT_CATEGORY_MEMBER` (`PRODUCT_CATEGORY_ID`, `PRODUCT_ID`, `FROM_DATE`, `THRU_DATE`, `COMMENTS`, `SEQUENCE_NUM`, `QUANTITY`, `LAST_UPDATED_STAMP`, `LAST_UPDATED_TX_STAMP`, `CREATED_STAMP`, `CREATED_TX_STAMP`) VALUES(?,?,SYSDATE(),NULL,NULL,NULL,NULL,SYSDATE(),SYSDATE(),SYSDATE(),SYSDATE())";
	try {
		// Every remaining product adds six rows to one batch, with the product id as parameter 2.
		PreparedStatement memberpstm = conn.prepareStatement(membersql);
		for(Product product : productlist)
		{
				// The product id's text form must be in the filtered insert list.
				if(!(insert.contains(String.valueOf(product.getProductId()))))
				{
					continue;
				}
				
				//insert fconfig relationship
				String productID = String.valueOf(product.getProductId());
				// The fconfig link uses the same "FCI" prefix as the category written in
				// insertproduct_category. For example, fconfig 7 links to "FCI7".
				String fconfigId = Integer.toString(product.getFconfigId());	
				memberpstm.setString(1, "FCI"+fconfigId);
				memberpstm.setString(2, productID);
				memberpstm.addBatch();
			
				logger.info("insert fconfig end");
				
				logger.info("insert playcity begin");
				// insert playcity relationship
				String playcityID = String.valueOf(product.getPlayCityId());
				// The city link uses the "PCI" prefix.
				memberpstm.setString(2, productID);
				memberpstm.setString(1, "PCI"+playcityID);
				memberpstm.addBatch();
				
				logger.info("insert playcity end");
				
				logger.info("insert playAddress begin");
				
				//insert playAddress relationship
				String playAddress = product.getPlayAddressId();
				// The address id is used as it is, matching the address category.
				memberpstm.setString(2, productID);
				memberpstm.setString(1, playAddress);
				memberpstm.addBatch();
				
				logger.info("insert playAddress end");
				
				logger.info("insert playtypeA begin");
				
				//insert playtypeA relationship
				String playTypeA = product.getPlayTypeAId();
				// Two rows are added here: the raw typeA id, and the "U" copy under the
				// ultimateCategory type.
				memberpstm.setString(2, productID);
				memberpstm.setString(1, playTypeA);
				memberpstm.addBatch();
				
				memberpstm.setString(2, productID);
				memberpstm.setString(1, "U"+playTypeA);
				memberpstm.addBatch();
			
				logger.info("insert playtypeA end");
				
				logger.info("insert playtypeB begin");
				
				//insert playtypeB relationship
				String playTypeB = product.getPlayTypeBId();
				// The typeB id is linked as it is. It is the child that
				// insertparent_product_category_rollup placed under the typeA id.
				memberpstm.setString(2, productID);
				memberpstm.setString(1, playTypeB);	
				memberpstm.addBatch();
				logger.info("insert playtypeB end");				
		}
		// This catch takes any Exception, so a runtime error while building the batch is also
		// logged here.
		memberpstm.executeBatch();
		YLdataUtil.closepstm(memberpstm);
		logger.info("insert product_category_member end");
		
		
	} catch (Exception e) 
	{
		logger.debug("insert product_category_member exception");
		e.printStackTrace();
	}
}

//insert productprice
/*
 * 
 * @Param:conn,productlist,insert : connection  
 */
public static void insertproduct_price(Connection conn,List<Product> productlist,List<String> insert) throws ParseException
{
	logger.info("insert PRODUCT_PRICE_PURPOSE begin");
	// insert productprice
	String sql = "INSERT INTO `PRODUCT_PRICE_PURPOSE` VALUES(?,NULL,SYSDATE(),SYSDATE(),SYSDATE(),SYSDATE())";
	try {
		// The VALUES list is positional with no column names, so it relies on the table having
		// these six columns in this order: the purpose id, one NULL, then four timestamps.
		PreparedStatement Purposepstm = conn.prepareStatement(sql);
		// purposeIds only holds ids batched during this call. Ids already in PRODUCT_PRICE_PURPOSE
		// are not looked up.
		List<String> purposeIds = new ArrayList<String>();
		for(Product product : productlist)
		{
			if(!(insert.contains(String.valueOf(product.getProductId()))))
			{
				continue;
			}
			List<ticketTimeInfo> ticketTimeList = product.getTicketTimeList();
			// One purpose row is written per productPlayid, once however many ticket sets carry it,
			// for every product in insert. This runs before the price filtering below.
			for(ticketTimeInfo t :ticketTimeList)
				{
					List<tickSetInfo> ticketsetInfos = t.getTickSetInfoList();
					for(tickSetInfo ticket : ticketsetInfos)
					{
						if(purposeIds.contains(ticket.getProductPlayid()))
						{
							continue;
						}
						purposeIds.add(ticket.getProductPlayid());
						Purposepstm.setString(1, ticket.getProductPlayid());
						Purposepstm.addBatch();
					}
				}	
		}
		Purposepstm.executeBatch();
		YLdataUtil.closepstm(Purposepstm);
		
		logger.info("insert PRODUCT_PRICE_PURPOSE end");
		
	} catch (Exception e1) 
	{
		// Any exception from this block is logged with its trace, and the method goes on to
		// prices.
		logger.error("insert PRODUCT_PRICE_PURPOSE exception", e1);
	}
	
	//check price 
	logger.info("check price");

	
	// The same filtering as in the other steps: products that already have any PRODUCT_PRICE row
	// are dropped from insert, and the change is seen by the caller.
	List<String> removelist = new ArrayList<String>();
	
	String checksql = "select PRODUCT_ID,PRODUCT_PRICE_PURPOSE_ID from PRODUCT_PRICE WHERE PRODUCT_ID = ?";
	try {
		for(String productId : insert)
		{
			PreparedStatement pstm = conn.prepareStatement(checksql);
			pstm.setString(1, productId);

			ResultSet rs = pstm.executeQuery();
			if(rs.next())
			{
				removelist.add(productId);
				logger.info("insert 中除去 "+productId);
			}
			rs.close();
			pstm.close();
		}
		
		// If any lookup throws, this line is skipped and no id is removed.
		insert.removeAll(removelist);
	} catch (Exception e) 
	{
		logger.error("check member exception");
	}
	
	logger.info("insert product_price begin");
	// insert productPrice

	String pricesql = "INSERT INTO `PRODUCT_PRICE` VALUES (?,'DEFAULT_PRICE',?,'ALL','_NA_',SYSDATE(),NULL,?,NULL,NULL,NULL,NULL,NULL,NULL,NULL,NULL,NULL,SYSDATE(),NULL,SYSDATE(),NULL,SYSDATE(),SYSDATE(),SYSDATE(),SYSDATE(),?,?,?,?,?,?,?)";
	try {
		// The VALUES list is positional and fills every column of PRODUCT_PRICE in table order.
		// Ten placeholders are set per row, and the literals fix the price type to DEFAULT_PRICE
		// and two other columns to 'ALL' and '_NA_'.
		PreparedStatement ticketpstm = conn.prepareStatement(pricesql);
		for(Product product : productlist)
		{
			if(!(insert.contains(String.valueOf(product.getProductId()))))
			{
				continue;
			}
			List<ticketTimeInfo> ticketTimeList = product.getTicketTimeList();
			for(ticketTimeInfo t :ticketTimeList)
			{
				String ticketTime = t.getTicketTime();
				List<tickSetInfo> ticketsetInfos = t.getTickSetInfoList();
				for(tickSetInfo ticket : ticketsetInfos)
				{
					// One price row is queued for each ticket set of each ticket time of each
					// product still in insert.
					ticketpstm.setString(1, Integer.toString(product.getProductId()));
					// The productPlayid is written as the price purpose, so it must match a
					// PRODUCT_PRICE_PURPOSE row from the first step. It is written again at
					// position 4.
					ticketpstm.setString(2, ticket.getProductPlayid());
					// The same price is written at positions 3 and 10.
					ticketpstm.setBigDecimal(3, new BigDecimal(ticket.getPrice()));
					ticketpstm.setString(4, ticket.getProductPlayid());
					ticketpstm.setString(5, ticket.getPriceInfo());
					// Status, type and count must be decimal integer text. Integer.parseInt throws
					// NumberFormatException otherwise, and the SQLException catch below does not
					// catch it, so it reaches the caller.
					ticketpstm.setInt(6,Integer.parseInt(ticket.getPriceStarus()));
					ticketpstm.setInt(7, Integer.parseInt(ticket.getPriceType()));
					ticketpstm.setInt(8, Integer.parseInt(ticket.getPriceNum()));
					// The ticket time text from the enclosing ticketTimeInfo is shared by all of
					// its ticket sets.
					ticketpstm.setString(9, ticketTime);
					ticketpstm.setBigDecimal(10, new BigDecimal(ticket.getPrice()));
					ticketpstm.addBatch();
				}
			}	
		}
		// All prices go in one batch. An SQLException is logged at debug with its trace.
		ticketpstm.executeBatch();
		YLdataUtil.closepstm(ticketpstm);
		logger.info("insert product_price end");
	} catch (SQLException e) 
	{
		logger.debug("insert product_price exception");
		e.printStackTrace();
	}
	
}

//check update 
/*
 * @Param:conn,name : connection  ,name:Map.KEY
 */
public static Boolean checkFirst(Connection conn,String name) throws SQLException
{
		logger.info("check Ultimate Category");
		try {
			// Returns true when no PRODUCT_CATEGORY row has the given id, and false otherwise.
			// Only the existence of a row is checked, not its name.
			String sql = "SELECT CATEGORY_NAME FROM PRODUCT_CATEGORY WHERE PRODUCT_CATEGORY_ID = ?";
			PreparedStatement pstm = conn.prepareStatement(sql);
			pstm.setString(1, name);
			ResultSet rs = pstm.executeQuery();
			// Both the statement and the result set are closed on each path before returning.
			if(rs.next())
			{
				logger.info("not first time");
				YLdataUtil.closepstm(pstm);
				YLdataUtil.closers(rs);
				return false;
			}else {
				logger.info("first time");
				YLdataUtil.closepstm(pstm);
				YLdataUtil.closers(rs);
				return true;
			}
		} catch (SQLException e) {
			// A query error is passed on, so that the caller rolls back.
			throw e;
		}
}

}
