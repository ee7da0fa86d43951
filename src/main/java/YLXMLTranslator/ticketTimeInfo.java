/*
 * One show time together with the price sets offered for it, bound by field name.
 */
package YLXMLTranslator;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;

/**
 * 一个演出场次及其票价
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ticketTimeInfo {

	private String ticketTime;

	/**
	 * The list starts empty, so a ticketTimeInfo without a tickSetInfoList wrapper gives an empty
	 * list, as the parser test checks for t2.
	 */
	@XmlElementWrapper(name = "tickSetInfoList")
	@XmlElement(name = "tickSetInfo")
	private List<tickSetInfo> tickSetInfoList = new ArrayList<tickSetInfo>();

	public String getTicketTime() {
		return ticketTime;
	}

	public List<tickSetInfo> getTickSetInfoList() {
		return tickSetInfoList;
	}

	@Override
	public String toString() {
		return "ticketTimeInfo [ticketTime=" + ticketTime + ", tickSetInfoList="
				+ tickSetInfoList + "]";
	}

}
