/*
 * JUnit tests that parse a product XML feed fetched over HTTP and hand the parsed products to
 * DBUpdate's update routines over one shared MySQL connection. The connection is opened once when
 * the class loads and closed after every test has run. Each test passes the same two product ID
 * strings as its update list.
 */
package com.lanratra.test;

import YLXMLTranslator.Product;
import YLXMLTranslator.Products;
import YLXMLTranslator.YLXMLUtil;

import com.lanratra.DBUpdate;
import com.lanratra.YLdataUtil;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Test;

public class DBUpdateTest {
	private static final String name = "com.mysql.jdbc.Driver";
	/**
	 * Static, so all tests share this one connection; rewriteBatchedStatements lets the MySQL
	 * driver send batched statements together.
	 */
	private static Connection conn = YLdataUtil.getConnection(name, "jdbc:mysql://192.168.10.3:3306/ofbiz?rewriteBatchedStatements=true&characterEncoding=UTF-8&useUnicode=true&autoReconnect=true&relaxAutocommit=false", "root", "DB_PASSWORD_PLACEHOLDER");
	/**
	 * JUnit makes a new instance for each test, so each test's parseXml call reads a stream of its
	 * own.
	 */
	private InputStream is = YLdataUtil.getResponse("http://data.example/upload/DataXml/52700430/021.xml");
	
	/**
	 * Runs once after all tests, so no test may close the shared connection itself.
	 */
	@AfterClass
	public static void closeConnection() throws SQLException {
		conn.close();
	}
	
	@Test
	public void testupdateproduct() throws SQLException {
		Products products = YLXMLUtil.parseXml(is);
		List<Product> productlist = products.getProducts();
		List<String> update = new ArrayList<String>();
		update.add("5617100");
		update.add("709500");
		// The fourth argument is a new empty list.
		DBUpdate.updateproduct(conn, productlist, update, new ArrayList<String>());
	}
	
	@Test
	public void testupdateProductCategory() throws SQLException {
		Products products = YLXMLUtil.parseXml(is);
		List<Product> productlist = products.getProducts();
		List<String> update = new ArrayList<String>();
		update.add("5617100");
		update.add("709500");
		// Category IDs are read over the same connection before the update call that takes them.
		List<String> categoryIDs = YLdataUtil.getCategoryIDs(conn);
		DBUpdate.updateProductCategory(conn, productlist, update, categoryIDs);
	}
	
	@Test
	public void testupdateProductPrice() throws SQLException {
		Products products = YLXMLUtil.parseXml(is);
		List<Product> productlist = products.getProducts();
		List<String> update = new ArrayList<String>();
		update.add("5617100");
		update.add("709500");
		DBUpdate.updateProductPrice(conn, productlist, update);
	}
	
	@Test
	public void testupdateProductMember() throws SQLException {
		Products products = YLXMLUtil.parseXml(is);
		List<Product> productlist = products.getProducts();
		List<String> update = new ArrayList<String>();
		update.add("5617100");
		update.add("709500");
		DBUpdate.updateProductMember(conn, productlist, update);
	}
}
