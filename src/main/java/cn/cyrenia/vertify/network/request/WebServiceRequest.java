package cn.cyrenia.vertify.network.request;

/**
 * What "soresult" holds when a web service call brings no reply.
 */
public class WebServiceRequest
{
	/** The reply was empty */
	public static final String NO_DATA = "nodata";
	/** The call failed */
	public static final String WEB_ERROR = "weberror";
}
