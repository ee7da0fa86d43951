/*
 * One price entry under a show time, bound by field name from a tickSetInfo element. All six
 * values stay strings, so a price such as 280.50 keeps its text.
 */
package YLXMLTranslator;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

/**
 * 一个场次下的一种票价
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class tickSetInfo {

	/**
	 * Elements left out of the feed leave their field null, as with the second set in the parser
	 * test, which carries only productPlayid.
	 */
	private String productPlayid;
	private String price;
	private String priceInfo;
	private String priceStarus;
	private String priceType;
	private String priceNum;

	public String getProductPlayid() {
		return productPlayid;
	}

	public String getPrice() {
		return price;
	}

	public String getPriceInfo() {
		return priceInfo;
	}

	public String getPriceStarus() {
		return priceStarus;
	}

	public String getPriceType() {
		return priceType;
	}

	public String getPriceNum() {
		return priceNum;
	}

	@Override
	public String toString() {
		return "tickSetInfo [productPlayid=" + productPlayid + ", price=" + price
				+ ", priceInfo=" + priceInfo + ", priceStarus=" + priceStarus
				+ ", priceType=" + priceType + ", priceNum=" + priceNum + "]";
	}

}
