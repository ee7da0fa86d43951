/*
 * Reads each citycode and playCity pair from Y_LFCONFIG into a map keyed by city name, which
 * importYLdata.main walks to import one city at a time; on SQLException the trace is printed and
 * the rows read so far are returned.
 */
package com.lanratra;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 获取数据库中所有的城市相关信息
 *
 */
public class DBYLCityInfo {

	static private Logger logger = Logger.getLogger(DBYLCityInfo.class);


	public static Map<String,String> GetAllCitycode(Connection conn){

		Map<String,String> cityinfo = new HashMap<String,String>();

		String sql = "select citycode,playCity from Y_LFCONFIG";

		PreparedStatement citypstm = null;

		ResultSet rs = null;

		try {
			// 通过Statement发送
			citypstm = conn.prepareStatement(sql);
			// 执行
			rs = citypstm.executeQuery();
			
			while (rs.next()) {
				String citycode = rs.getString("citycode");
				String cityname = rs.getString("playCity");
		         // Keyed by name, so rows sharing a playCity keep the last citycode read.
		         cityinfo.put(cityname, citycode);
		      }
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			YLdataUtil.closers(rs);
			YLdataUtil.closepstm(citypstm);
		}
		return cityinfo;
		
	}

}
