package cn.cyrenia.mcd.vo.person;

/**
 * The signed order for the chosen pay type: signStr and sign for Alipay, the rest for WeChat.
 */
public class PlusSubmitOrderVo
{
	private String sign;
	private String signStr;
	private String appid;
	private String prepayid;
	private String partnerid;
	private String packageStr;
	private String noncestr;
	private String timestamp;

	public String getSign() { return sign; }
	public String getSignStr() { return signStr; }
	public String getAppid() { return appid; }
	public String getPrepayid() { return prepayid; }
	public String getPartnerid() { return partnerid; }
	public String getPackageStr() { return packageStr; }
	public String getNoncestr() { return noncestr; }
	public String getTimestamp() { return timestamp; }
}
