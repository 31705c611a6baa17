/*
 * Read-only order data; the adapter shows shop, status and products, and the list passes ids and
 * fields on to other screens.
 */
package cn.cyrenia.mcd.vo.takeaway;

/**
 * One takeaway order of the order list.
 */
public class TakewayOrderListVo
{
	private String orderId;
	private String shopId;
	private String shopName;
	/**
	 * Text code: the adapter labels "1" and "3" specially and all other values alike; the list's
	 * tabs filter by it.
	 */
	private String orderStatus;
	private String payType;
	private String type;
	/**
	 * One ready-made line of text, such as a product name with its count.
	 */
	private String productList;
	private String deliveryName;
	private String serviceTime;
	private String deliveryPicUrl;
	private String isMerchantDelivery;

	public String getOrderId() { return orderId; }
	public String getShopId() { return shopId; }
	public String getShopName() { return shopName; }
	public String getOrderStatus() { return orderStatus; }
	public String getPayType() { return payType; }
	public String getType() { return type; }
	public String getProductList() { return productList; }
	public String getDeliveryName() { return deliveryName; }
	public String getServiceTime() { return serviceTime; }
	public String getDeliveryPicUrl() { return deliveryPicUrl; }
	public String getIsMerchantDelivery() { return isMerchantDelivery; }
}
