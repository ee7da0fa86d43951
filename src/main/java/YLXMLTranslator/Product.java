/*
 * Holds one product element of a city feed as JAXB binds it. With field access, each child element
 * fills the field of the same name, and the nested ticketTimeList fills a list of ticketTimeInfo,
 * each with its own tickSetInfo list. There are no setters, so values come only from
 * unmarshalling, and the getters hand them on to the import.
 */
package YLXMLTranslator;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;

/**
 * 一个演出：feed 中的 product 元素
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Product {
	/**
	 * A missing productId element leaves the int at its default 0, and getProductIDs would then
	 * compare it as the id "0".
	 */
	private int productId;
	private String playName;
	/**
	 * shelfStatus, status, fconfigId and playCityId, like productId, default to 0 when their
	 * element is absent, while every String field stays null.
	 */
	private int shelfStatus;
	private int status;
	private int fconfigId;
	private int playCityId;
	private String playCity;
	private String playAddressId;
	private String playAddress;
	private String playTypeAId;
	private String playTypeA;
	private String playTypeBId;
	private String playTypeB;
	private String productPicture;
	private String productPictureSmall;
	private String seatPicture;
	/**
	 * Times stay raw text, as in 2027-01-01 22:00:00, and nothing here checks their format.
	 */
	private String productStartTime;
	private String productEndTime;
	private String ticketLink;
	private String productProfile;
	private String perform;
	private String performer;
	private String venueIntroduction;
	private String venueMap;
	private String venueStall;

	/**
	 * The wrapper element ticketTimeList holds repeated ticketTimeInfo children. Because the list
	 * starts empty, a product with no wrapper yields an empty list rather than null.
	 */
	@XmlElementWrapper(name = "ticketTimeList")
	@XmlElement(name = "ticketTimeInfo")
	private List<ticketTimeInfo> ticketTimeList = new ArrayList<ticketTimeInfo>();

	public int getProductId() {
		return productId;
	}

	public String getPlayName() {
		return playName;
	}

	public int getShelfStatus() {
		return shelfStatus;
	}

	public int getStatus() {
		return status;
	}

	public int getFconfigId() {
		return fconfigId;
	}

	public int getPlayCityId() {
		return playCityId;
	}

	public String getPlayCity() {
		return playCity;
	}

	public String getPlayAddressId() {
		return playAddressId;
	}

	public String getPlayAddress() {
		return playAddress;
	}

	public String getPlayTypeAId() {
		return playTypeAId;
	}

	public String getPlayTypeA() {
		return playTypeA;
	}

	public String getPlayTypeBId() {
		return playTypeBId;
	}

	public String getPlayTypeB() {
		return playTypeB;
	}

	public String getProductPicture() {
		return productPicture;
	}

	public String getProductPictureSmall() {
		return productPictureSmall;
	}

	public String getSeatPicture() {
		return seatPicture;
	}

	public String getProductStartTime() {
		return productStartTime;
	}

	public String getProductEndTime() {
		return productEndTime;
	}

	public String getTicketLink() {
		return ticketLink;
	}

	public String getProductProfile() {
		return productProfile;
	}

	public String getPerform() {
		return perform;
	}

	public String getPerformer() {
		return performer;
	}

	public String getVenueIntroduction() {
		return venueIntroduction;
	}

	public String getVenueMap() {
		return venueMap;
	}

	public String getVenueStall() {
		return venueStall;
	}

	/**
	 * Returns the field itself, so a caller's changes to the list show in this product.
	 */
	public List<ticketTimeInfo> getTicketTimeList() {
		return ticketTimeList;
	}

	@Override
	public String toString() {
		// The nested lists print through the toString of ticketTimeInfo and tickSetInfo, so the
		// whole price tree appears in one string. The parser test looks for productPlayid=12 in
		// it.
		return "Product [productId=" + productId + ", playName=" + playName +
				", shelfStatus=" + shelfStatus + ", status=" + status + ", fconfigId=" + fconfigId +
				", playCityId=" + playCityId + ", playCity=" + playCity +
				", playAddressId=" + playAddressId + ", playAddress=" + playAddress +
				", playTypeAId=" + playTypeAId + ", playTypeA=" + playTypeA +
				", playTypeBId=" + playTypeBId + ", playTypeB=" + playTypeB +
				", productPicture=" + productPicture + ", productPictureSmall=" + productPictureSmall +
				", seatPicture=" + seatPicture + ", productStartTime=" + productStartTime +
				", productEndTime=" + productEndTime + ", ticketLink=" + ticketLink +
				", productProfile=" + productProfile + ", perform=" + perform +
				", performer=" + performer + ", venueIntroduction=" + venueIntroduction +
				", venueMap=" + venueMap + ", venueStall=" + venueStall +
				", ticketTimeList=" + ticketTimeList + "]";
	}

}
