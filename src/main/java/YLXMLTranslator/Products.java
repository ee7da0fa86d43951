/*
 * Root of one city's feed: JAXB collects each product child of products into the list, which stays
 * empty, not null, for a feed such as <products/>.
 */
package YLXMLTranslator;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * 一个城市的演出数据：feed 的根元素 products
 */
@XmlRootElement(name = "products")
@XmlAccessorType(XmlAccessType.FIELD)
public class Products {

	@XmlElement(name = "product")
	private List<Product> products = new ArrayList<Product>();

	public List<Product> getProducts() {
		return products;
	}

}
