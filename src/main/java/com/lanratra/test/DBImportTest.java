/*
 * JUnit tests that drive single import steps and helper methods against a MySQL database and a
 * product XML file. The static connection is opened when the class loads, shared by the tests that
 * need it and closed by closeConnection once all have run, while the instance field opens a fresh
 * XML stream per test. Most database tests rebuild, for one product ID, the same insert list and
 * category maps that importData builds, then call one DBImport step; outcomes show in the database
 * or in printed output. testlist and testremoveDuplicateMap work on in-memory lists only, and
 * testproductcount totals the products across every city's file.
 */
package com.lanratra.test;

import YLXMLTranslator.Product;
import YLXMLTranslator.Products;
import YLXMLTranslator.YLXMLUtil;

import com.lanratra.DBImport;
import com.lanratra.DBYLCityInfo;
import com.lanratra.YLdataUtil;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.Test;

public class DBImportTest {
	
	/**
	 * Same driver class as importYLdata uses.
	 */
	private static final String name = "com.mysql.jdbc.Driver";
	
	/**
	 * Opened once when the class loads; no test sets autocommit, unlike importData.
	 */
	private static Connection conn = YLdataUtil.getConnection(name,"jdbc:mysql://db.example:3306/ofbiz?rewriteBatchedStatements=true&characterEncoding=UTF-8&useUnicode=true&autoReconnect=true&relaxAutocommit=false","root","PASSWORD_PLACEHOLDER");
	/**
	 * JUnit makes a new instance for each test, so every test that parses XML reads a stream of
	 * its own.
	 */
	private InputStream is = YLdataUtil.getResponse("http://data.example/upload/DataXml/00000000/021.xml");
	
	/**
	 * Runs once after the last test of the class, closing the shared connection.
	 */
	@AfterClass
	public static void closeConnection() throws SQLException {
		conn.close();
	}
	
	@Test
	public void testinsertStoreAndCatalog() throws SQLException {
		
		// The flag from checkFirst, here checked under the name Ultimate_YL, is passed straight to
		// insertStoreAndCatalog.
		Boolean first = DBImport.checkFirst(conn,"Ultimate_YL");
		
		DBImport.insertStoreAndCatalog(conn,first);
		
	}
	
	@Test
	public void testinsertStoreCatalog(){
		
		// Needs only the connection, like the matching step in importData.
		DBImport.insertStoreCatalog(conn);
	}
	

	@Test
	public void testinsertproduct(){
		
		// Parses the stream this test instance opened; the list holds every product in the file.
		List<Product> productlist = YLXMLUtil.parseXml(is).getProducts();
		
		List<String> insert = new ArrayList<String>();
		// Only products whose ID is in this list are to be written, the same selection importData
		// makes with the list from getProductIDs.
		insert.add("66428528");
		
		// "021" is passed as the city code, the role citycode plays when importData calls this
		// step.
		DBImport.insertproduct(conn,productlist,insert,"021");
	}
	
	@Test
	public void testinsertproductcategorytype(){
		
		DBImport.insertproductcategorytype(conn);
		
	}
	
	@Test
	public void testinsertparentcategory() throws SQLException {
		
		// Uses the same name as importData's check, so the flag matches what a full import would
		// pass.
		Boolean first = DBImport.checkFirst(conn,"Ultimate_TypeA");
		
		DBImport.insertparentcategory(conn,first);
		
	}
	
	@Test
	public void testinsertcatalog_category() throws SQLException {
		
		// The result is discarded and the step below gets true as its flag whatever checkFirst
		// found.
		DBImport.checkFirst(conn,"Ultimate_TypeA");
		
		DBImport.insertcatalog_category(conn,true);
		
	}
	
	@Test
	public void testinsertproduct_category(){
		
		
		// One product ID, so each collected list gets one entry per product with that ID in the
		// file.
		List<String> insert = new ArrayList<String>();
		
		insert.add("67544064");
		
		List<String> fconfigIds = new ArrayList<String>();
		List<Map<String,String>> playCityIds = new ArrayList<Map<String,String>>();
		List<Map<String,String>> playAddressIds = new ArrayList<Map<String,String>>();
		List<Map<String,String>> playTypeAIds = new ArrayList<Map<String,String>>();
		List<Map<String,String>> playTypeBIds = new ArrayList<Map<String,String>>();
		
		Products products = YLXMLUtil.parseXml(is);
		
		// 获得xml data
		List<Product> productlist = products.getProducts();
		
		// Same gathering loop as in importData, limited to the products named in insert.
		for(Product product : productlist){
			
			String productId = String.valueOf(product.getProductId());
			
			//只处理需要插入的product
			if (!insert.contains(productId)) {
				continue;
			}
			
			//获取各种相关参数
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
			
			Map<String,String> PlayCity = new HashMap<String,String>();
			PlayCity.put("Id", playcityId);
			PlayCity.put("value", playCity);
			playCityIds.add(PlayCity);
			
			Map<String,String> PlayAddress = new HashMap<String,String>();
			PlayAddress.put("Id", playAddressId);
			PlayAddress.put("value", playAddress);
			PlayAddress.put("venueIntroduction", venueIntroduction);
			PlayAddress.put("venueMap", venueMap);
			PlayAddress.put("venueStall", venueStall);
			playAddressIds.add(PlayAddress);
			
			Map<String,String> PlayTypeA = new HashMap<String,String>();
			PlayTypeA.put("Id", playTypeAId);
			PlayTypeA.put("value", playTypeA);
			playTypeAIds.add(PlayTypeA);
			
			Map<String,String> PlayTypeB = new HashMap<String,String>();
			PlayTypeB.put("Id", playTypeBId);
			PlayTypeB.put("value", playTypeB);
			playTypeBIds.add(PlayTypeB);
			
		}
		
		
		
		// De-duplicated the same way importData does before its category steps.
		List<String> fconfig = YLdataUtil.removeDuplicate(fconfigIds);
		List<Map<String,String>> playCityId = YLdataUtil.removeDuplicateMap(playCityIds);
		List<Map<String,String>> playAddressId = YLdataUtil.removeDuplicateMap(playAddressIds);
		List<Map<String,String>> playTypeAId = YLdataUtil.removeDuplicateMap(playTypeAIds);
		List<Map<String,String>> playTypeBId = YLdataUtil.removeDuplicateMap(playTypeBIds);
		
		List<String> categoryIDs = YLdataUtil.getCategoryIDs(conn);
		
	}
	
	
	@Test
	public void testinsertcategoryattribute(){
		
		
		// Category IDs stored so far, passed to insertcategoryattribute together with the address
		// maps.
		List<String> categoryIDs = YLdataUtil.getCategoryIDs(conn);
		
		Products products = YLXMLUtil.parseXml(is);
		
		// 获得xml data
		List<Product> productlist = products.getProducts();
		
		List<Map<String,String>> playAddressIds = new ArrayList<Map<String,String>>();
		
		List<String> insert = new ArrayList<String>();
		
		insert.add("67544064");
		
		for(Product product : productlist){
			
			// Products not in insert are skipped; only address data is collected, since that and
			// the category IDs are all insertcategoryattribute takes.
			if(!insert.contains(String.valueOf(product.getProductId())))
				continue;
			
			String playAddressId = product.getPlayAddressId();
			
			String playAddress = product.getPlayAddress();
		
			String venueIntroduction = product.getVenueIntroduction();
			
			String venueMap = product.getVenueMap();
			
			String venueStall = product.getVenueStall();
			
			Map<String,String> PlayAddress = new HashMap<String,String>();
			PlayAddress.put("Id", playAddressId);
			PlayAddress.put("value", playAddress);
			PlayAddress.put("venueIntroduction", venueIntroduction);
			PlayAddress.put("venueMap", venueMap);
			PlayAddress.put("venueStall", venueStall);
			playAddressIds.add(PlayAddress);
			
		}
		
		// The de-duplicated address maps go to the step with categoryIDs, matching the call in
		// importData.
		List<Map<String,String>> playAddressId = YLdataUtil.removeDuplicate(playAddressIds);

		DBImport.insertcategoryattribute(conn,playAddressId,categoryIDs);
		
		
	}
	
	
	@Test
	public void testinsertparent_product_category_rollup() throws SQLException {
		
		List<String> categoryIDs = YLdataUtil.getCategoryIDs(conn);
		
		Products products = YLXMLUtil.parseXml(is);
		
		// 获得xml data
		List<Product> productlist = products.getProducts();
		
		List<String> fconfigIds = new ArrayList<String>();
		
		List<Map<String,String>> playCityIds = new ArrayList<Map<String,String>>();
		
		List<Map<String,String>> playAddressIds = new ArrayList<Map<String,String>>();
		
		List<Map<String,String>> playTypeAIds = new ArrayList<Map<String,String>>();
		
		List<Map<String,String>> playTypeBIds = new ArrayList<Map<String,String>>();
		
		List<String> insert = new ArrayList<String>();
		
		insert.add("67544064");
		
		// Gathers city, address and type maps for the products in insert, as importData does.
		for(Product product : productlist){
			
			if(!insert.contains(String.valueOf(product.getProductId())))
				continue;
			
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
			
			Map<String,String> PlayCity = new HashMap<String,String>();
			PlayCity.put("Id", playcityId);
			PlayCity.put("value", playCity);
			playCityIds.add(PlayCity);
			
			Map<String,String> PlayAddress = new HashMap<String,String>();
			PlayAddress.put("Id", playAddressId);
			PlayAddress.put("value", playAddress);
			PlayAddress.put("venueIntroduction", venueIntroduction);
			PlayAddress.put("venueMap", venueMap);
			PlayAddress.put("venueStall", venueStall);
			playAddressIds.add(PlayAddress);
			
			Map<String,String> PlayTypeA = new HashMap<String,String>();
			PlayTypeA.put("Id", playTypeAId);
			PlayTypeA.put("value", playTypeA);
			playTypeAIds.add(PlayTypeA);
			
			Map<String,String> PlayTypeB = new HashMap<String,String>();
			PlayTypeB.put("Id", playTypeBId);
			PlayTypeB.put("value", playTypeB);
			playTypeBIds.add(PlayTypeB);
			
		}
		
		List<String> fconfig = YLdataUtil.removeDuplicate(fconfigIds);
		List<Map<String,String>> playCityId = YLdataUtil.removeDuplicate(playCityIds);
		List<Map<String,String>> playAddressId = YLdataUtil.removeDuplicate(playAddressIds);
		List<Map<String,String>> playTypeAId = YLdataUtil.removeDuplicate(playTypeAIds);
		List<Map<String,String>> playTypeBId = YLdataUtil.removeDuplicate(playTypeBIds);
		
		// Its result is not kept; the rollup step below is called with first set to true.
		DBImport.checkFirst(conn,"Ultimate_YL");
		
		// Arguments in the same order as in importData, with productlist whole and insert
		// selecting from it.
		DBImport.insertparent_product_category_rollup(conn,fconfig,playCityId,playAddressId,playTypeAId,playTypeBId,categoryIDs,productlist,insert,true);
		
	}
	
	
	@Test
	public void testinsertproduct_category_member(){
		
		List<String> categoryIDs = YLdataUtil.getCategoryIDs(conn);
		
		List<String> insert = new ArrayList<String>();
		
		insert.add("67544064");
		
		List<String> fconfigIds = new ArrayList<String>();
		List<Map<String,String>> playCityIds = new ArrayList<Map<String,String>>();
		List<Map<String,String>> playAddressIds = new ArrayList<Map<String,String>>();
		List<Map<String,String>> playTypeAIds = new ArrayList<Map<String,String>>();
		List<Map<String,String>> playTypeBIds = new ArrayList<Map<String,String>>();
		
		Products products = YLXMLUtil.parseXml(is);
		
		// 获得xml data
		List<Product> productlist = products.getProducts();
		
		// Builds the inputs of the member step for the products in insert.
		for(Product product : productlist){
			
			//只处理需要插入的product
			if (!insert.contains(String.valueOf(product.getProductId()))) {
				continue;
			}
			
			//获取各种相关参数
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
			
			Map<String,String> PlayCity = new HashMap<String,String>();
			PlayCity.put("Id", playcityId);
			PlayCity.put("value", playCity);
			playCityIds.add(PlayCity);
			
			Map<String,String> PlayAddress = new HashMap<String,String>();
			PlayAddress.put("Id", playAddressId);
			PlayAddress.put("value", playAddress);
			PlayAddress.put("venueIntroduction", venueIntroduction);
			PlayAddress.put("venueMap", venueMap);
			PlayAddress.put("venueStall", venueStall);
			playAddressIds.add(PlayAddress);
			
			Map<String,String> PlayTypeA = new HashMap<String,String>();
			PlayTypeA.put("Id", playTypeAId);
			PlayTypeA.put("value", playTypeA);
			playTypeAIds.add(PlayTypeA);
			
			Map<String,String> PlayTypeB = new HashMap<String,String>();
			PlayTypeB.put("Id", playTypeBId);
			PlayTypeB.put("value", playTypeB);
			playTypeBIds.add(PlayTypeB);
			
		}
		
		List<String> fconfig = YLdataUtil.removeDuplicate(fconfigIds);
		List<Map<String,String>> playCityId = YLdataUtil.removeDuplicate(playCityIds);
		List<Map<String,String>> playAddressId = YLdataUtil.removeDuplicate(playAddressIds);
		List<Map<String,String>> playTypeAId = YLdataUtil.removeDuplicate(playTypeAIds);
		List<Map<String,String>> playTypeBId = YLdataUtil.removeDuplicate(playTypeBIds);
		
		// Called with the de-duplicated lists and the category IDs read at the start of the test.
		DBImport.insertproduct_category_member(conn,productlist,insert,fconfig,playCityId,playAddressId,playTypeAId,playTypeBId,categoryIDs);
		
		
	}
	
	@Test
	public void testinsertproduct_price() throws ParseException{
		
		List<String> insert = new ArrayList<String>();
		
		insert.add("67544064");
		
		List<Product> productlist = YLXMLUtil.parseXml(is).getProducts();
		
		// productlist is passed whole; insert names the one product whose price is to be written.
		DBImport.insertproduct_price(conn,productlist,insert);
	}
	
	@Test
	public void testlist(){
		
		// Works out insert, update and remove lists from an old ID list and a new one with set
		// operations: list1 plays the old IDs and list2 the new.
		List<String> list1  = new ArrayList<String>();
		List<String> list2 = new ArrayList<String>();
		List<String> list3  = new ArrayList<String>();
		List<String> list4 = new ArrayList<String>();
		
		list1.add("1");
		list1.add("2");
		list1.add("3");
		
		list2.add("2");
		list2.add("3");
		list2.add("4");
		
		// Copies of the originals, needed because insert and update below are the same objects as
		// list2 and list1 and are changed in place.
		list3.addAll(list1);
		list4.addAll(list2);
		
		List<String> insert = new ArrayList<String>();
		List<String> update = new ArrayList<String>();
		List<String> remove = new ArrayList<String>();
		
		// These assignments alias, not copy: insert is list2 and update is list1, and the new
		// ArrayLists made above are dropped.
		insert = list2;

		update = list1;

		remove = list3;

		// update keeps IDs present in both: [1,2,3] becomes [2,3].
		update.retainAll(list2);
	
		// insert drops IDs in list1, which is now [2,3]: [2,3,4] becomes [4], the same result the
		// original list1 would give.
		insert.removeAll(list1);
		
		// remove, the copy of the original list1, drops every ID in the copy of list2: [1,2,3]
		// becomes [1].
		remove.removeAll(list4);
		
		// Prints insert4, update2, update3 and remove1.
		for(String s : insert){
			System.out.println("insert"+s);
		}
		for(String s : update){
			System.out.println("update"+s);
		}
		for(String s : remove){
			System.out.println("remove"+s);
		}
		
		
	}
	
	@Test
	public void testremoveDuplicateMap(){
		// Four maps with the same keys; the first three hold equal entries and map3 differs in
		// playAddressId and playTypeAId.
		List<Map<String,String>> listMap1 = new LinkedList<Map<String,String>>();
		
		Map<String,String> map = new HashMap<String,String>();
		map.put("date", "20121010");
		map.put("playAddressId", "1645802");
		map.put("playTypeAId", "142456");
		map.put("playTypeBId", "142527");
		listMap1.add(map);
		
		Map<String,String> map1 = new HashMap<String,String>();
		map1.put("date", "20121010");
		map1.put("playAddressId", "1645802");
		map1.put("playTypeAId", "142456");
		map1.put("playTypeBId", "142527");
		listMap1.add(map1);
		
		Map<String,String> map2 = new HashMap<String,String>();
		map2.put("date", "20121010");
		map2.put("playAddressId", "1645802");
		map2.put("playTypeAId", "142456");
		map2.put("playTypeBId", "142527");
		listMap1.add(map2);
		
		Map<String,String> map3 = new HashMap<String,String>();
		map3.put("date", "20121010");
		map3.put("playAddressId", "160000");
		map3.put("playTypeAId", "140000");
		map3.put("playTypeBId", "142527");
		listMap1.add(map3);
		
		System.out.println("原始"+listMap1);
		List<Map<String, String>> listMap2 = YLdataUtil.removeDuplicateMap(listMap1);
		// a holds the same entries as map3, and HashMap equality compares entries, so
		// listMap2.remove(a) removes the first map in listMap2 equal to map3, if any; the size is
		// printed after that.
		Map<String,String> a = new HashMap<String,String>();
		a.put("date", "20121010");
		a.put("playAddressId", "160000");
		a.put("playTypeAId", "140000");
		a.put("playTypeBId", "142527");
		listMap2.remove(a);
		System.out.println(listMap2.size());
		
		// Prints date and playAddressId of each map left in the result.
		for(Map<String,String> ma : listMap2){
			System.out.println(ma.get("date"));
			System.out.println(ma.get("playAddressId"));
		}
	}
	
	@Test
	public void testproductcount() throws IOException{
		
		// Walks every city from Y_LFCONFIG, as main does, and totals the products in their XML
		// files.
		Map<String, String> cityInfo = DBYLCityInfo.GetAllCitycode(conn);
		
		Set<String> keys = cityInfo.keySet();
		int i = 0;
		for (String key : keys) {
			
			// Path built as importData builds it when no properties file name is given: FilePath
			// from XMLFile.properties, then the city code and .xml.
			String filePath = YLdataUtil.getProperties("FilePath",
					"XMLFile.properties")+ cityInfo.get(key)+".xml";
			
			// Each city gets a fresh stream, which shadows the test's own one.
			InputStream is = YLdataUtil.getResponse(filePath);
			
			Products products = YLXMLUtil.parseXml(is);
			
			// 获得xml data
			List<Product> productlist = products.getProducts();
			
			List<String> XMLproductIds = new ArrayList<String>();
			
			for(Product product:productlist){
				// Only the size of this list is used; each product adds one ID, duplicates
				// included.
				XMLproductIds.add(String.valueOf(product.getProductId()));
			}
			
			int j =XMLproductIds.size();
			
			i+=j;
			
			
		}
		
		// Total number of products over all city files.
		System.out.println(i);
		
	}
	
}
