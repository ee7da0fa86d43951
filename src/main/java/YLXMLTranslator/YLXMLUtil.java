package YLXMLTranslator;

import java.io.InputStream;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;

import org.apache.log4j.Logger;

/**
 * 解析城市的演出 xml
 */
public class YLXMLUtil {

	static private Logger logger = Logger.getLogger(YLXMLUtil.class);

	/**
	 * Binds a feed to Products. A feed that cannot be read ends the run with an unchecked
	 * exception.
	 */
	public static Products parseXml(InputStream is) {
		try {
			return (Products) JAXBContext.newInstance(Products.class)
					.createUnmarshaller().unmarshal(is);
		} catch (JAXBException e) {
			logger.error("parse xml exception");
			throw new IllegalStateException("cannot parse the feed", e);
		}
	}

}
