/*
 * Checks that YLXMLUtil.parseXml binds both a full nested feed and an empty one. The XML text is
 * read through a UTF-8 byte stream so Chinese names survive.
 */
package YLXMLTranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;

public class YLXMLUtilTest {

	private static Products parse(String xml) {
		return YLXMLUtil.parseXml(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void parsesNestedTicketTimesAndSets() {
		// The feed opens with a comment before the root and sets only some product fields. It has
		// two show times: the first holds one full price set and one with only a play id, and the
		// second has no price list.
		Products products = parse("<!-- feed --><products><product><productId>42</productId><playName>茶馆</playName>"
				+ "<shelfStatus>1</shelfStatus><playTypeAId>A1</playTypeAId><productEndTime>2027-01-01 22:00:00</productEndTime>"
				+ "<ticketTimeList><ticketTimeInfo><ticketTime>t1</ticketTime><tickSetInfoList>"
				+ "<tickSetInfo><productPlayid>11</productPlayid><price>280.50</price><priceInfo>二楼</priceInfo>"
				+ "<priceStarus>1</priceStarus><priceType>2</priceType><priceNum>30</priceNum></tickSetInfo>"
				+ "<tickSetInfo><productPlayid>12</productPlayid></tickSetInfo></tickSetInfoList></ticketTimeInfo>"
				+ "<ticketTimeInfo><ticketTime>t2</ticketTime></ticketTimeInfo></ticketTimeList></product></products>");

		Product product = products.getProducts().get(0);
		assertEquals(42, product.getProductId());
		// Joining the values into one string checks int, Chinese text and date text binding in a
		// single assertion.
		assertEquals("茶馆 1 A1 2027-01-01 22:00:00", product.getPlayName() + " " + product.getShelfStatus() + " "
				+ product.getPlayTypeAId() + " " + product.getProductEndTime());
		List<ticketTimeInfo> times = product.getTicketTimeList();
		assertEquals(2, times.size());
		assertEquals("t2", times.get(1).getTicketTime());
		assertTrue(times.get(1).getTickSetInfoList().isEmpty());
		tickSetInfo set = times.get(0).getTickSetInfoList().get(0);
		assertEquals("11 280.50 二楼 1 2 30", set.getProductPlayid() + " " + set.getPrice() + " " + set.getPriceInfo()
				+ " " + set.getPriceStarus() + " " + set.getPriceType() + " " + set.getPriceNum());
		assertEquals("12", times.get(0).getTickSetInfoList().get(1).getProductPlayid());
		// toString reaches all the way down to the price sets.
		assertTrue(product.toString().contains("productPlayid=12"));
	}

	@Test
	public void feedWithoutProductsGivesEmptyList() {
		// A root with no product children yields an empty list, not null.
		assertTrue(parse("<products/>").getProducts().isEmpty());
	}

}
