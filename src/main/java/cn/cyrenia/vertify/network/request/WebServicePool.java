/*
 * Sends a one-parameter SOAP request on a shared pool and hands the text of the reply's first
 * return element to a Handler; an empty reply becomes NO_DATA and any failure WEB_ERROR, so the
 * handler always gets one message.
 */
package cn.cyrenia.vertify.network.request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.cyrenia.ckj11089777.YYGYContants;

import org.w3c.dom.NodeList;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * One SOAP 1.1 call to the web service. The reply reaches the Handler as "soresult" of a Message
 * whose what is the given one.
 */
public class WebServicePool implements Runnable
{
	/**
	 * Cached pool: threads are made as needed and reused by all requests.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	private final int what;
	private final Handler handler;
	private final String paramName;
	private final String paramValue;
	private final String namespace;
	private final String subUrl;
	private final String method;

	public WebServicePool(int what, Handler handler, String paramName, String paramValue, String namespace, String subUrl,
			String method) {
		this.what = what;
		this.handler = handler;
		this.paramName = paramName;
		this.paramValue = paramValue;
		this.namespace = namespace;
		this.subUrl = subUrl;
		this.method = method;
	}

	/**
	 * Runs the request on the shared background executor.
	 */
	public void doRequest(WebServicePool request) {
		// Returns at once; the result arrives later as a message on the request's own handler.
		EXECUTOR.execute(request);
	}

	@Override
	public void run() {
		String result;
		try {
			result = call();
			if (result == null || result.length() == 0) {
				result = WebServiceRequest.NO_DATA;
			}
		} catch (Exception e) {
			result = WebServiceRequest.WEB_ERROR;
		}
		// obtainMessage binds the message to this handler, so handling runs on the handler's
		// thread, not the pool thread.
		Message msg = handler.obtainMessage(what);
		Bundle data = new Bundle();
		data.putString("soresult", result);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	private String call() throws Exception {
		// & is escaped before <, so the added &lt; is not escaped again: "a<b&c" becomes
		// "a&lt;b&amp;c".
		String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ "<m:" + method + " xmlns:m=\"" + namespace + "\"><" + paramName + ">"
				+ paramValue.replace("&", "&amp;").replace("<", "&lt;")
				+ "</" + paramName + "></m:" + method + "></soap:Body></soap:Envelope>";
		HttpURLConnection conn = (HttpURLConnection) new URL(YYGYContants.SERVER_URL + subUrl).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			// namespace and method are joined inside quotes with no separator.
			conn.setRequestProperty("SOAPAction", "\"" + namespace + method + "\"");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes(StandardCharsets.UTF_8));
			out.close();
			NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(conn.getInputStream())
					.getElementsByTagName("return");
			// Only the first return element counts, wherever it sits; none gives null, which run
			// turns into NO_DATA.
			return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
		} finally {
			// Runs even when writing or parsing throws.
			conn.disconnect();
		}
	}
}
