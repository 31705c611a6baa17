package cn.cyrenia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Iterator;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the app's web service, which is not here: SOAP 1.1 on the JDK's HttpServer, its
 * data (orders, plus package, sign key) read from a JSON file, data.json beside this file by
 * default. Arguments: [port] [data file].
 */
public class WebService implements HttpHandler
{
	public static final String DEFAULT_DATA = "stubs/server/cn/cyrenia/server/data.json";
	private static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";

	private final JsonObject data;
	private final SecureRandom random = new SecureRandom();

	public WebService(JsonObject data) {
		this.data = data;
	}

	public static HttpServer start(int port, String dataFile) throws IOException {
		String json = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8);
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", new WebService(JsonParser.parseString(json).getAsJsonObject()));
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089, args.length > 1 ? args[1] : DEFAULT_DATA);
		System.out.println("web service on http://localhost:" + server.getAddress().getPort() + "/");
	}

	/**
	 * Body element: the method, in its namespace, holding one element with the JSON parameters.
	 * The reply's "return" element holds the JSON result.
	 */
	@Override
	public void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String body;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Node soapBody = factory.newDocumentBuilder().parse(exchange.getRequestBody()).getElementsByTagNameNS(SOAP, "Body").item(0);
			Element call = firstElement(soapBody);
			String method = call.getLocalName();
			JsonObject result = call(method, JsonParser.parseString(firstElement(call).getTextContent()).getAsJsonObject());
			body = "<ns:" + method + "Response xmlns:ns=\"" + call.getNamespaceURI() + "\"><return>" + escape(result.toString())
					+ "</return></ns:" + method + "Response>";
		} catch (Exception e) {
			status = 500;
			body = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(String.valueOf(e)) + "</faultstring></soap:Fault>";
		}
		byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP + "\"><soap:Body>" + body
				+ "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	private JsonObject call(String method, JsonObject params) throws Exception {
		switch (method) {
			case "takeawayOrderList":
				return orderList(params);
			case "takeawayDeleteOrder":
				return deleteOrder(params);
			case "buyPlusVipApi":
				JsonObject plus = data.getAsJsonObject("plus").deepCopy();
				plus.addProperty("result", "1");
				return plus;
			case "submitPlusOrderAndSign":
				return submitOrder(params);
			default:
				throw new IllegalArgumentException("no method " + method);
		}
	}

	/**
	 * The member's orders whose status is type ("0": all), page currPage of pageSize, with the
	 * member's counts of orders to review (status 1) and refunds (status 3).
	 */
	private JsonObject orderList(JsonObject params) {
		String type = text(params, "type");
		int page = params.get("currPage").getAsInt();
		int size = params.get("pageSize").getAsInt();
		JsonArray matching = new JsonArray();
		int waitComm = 0;
		int refund = 0;
		for (JsonElement item : data.getAsJsonArray("orders")) {
			JsonObject order = item.getAsJsonObject();
			if (text(order, "memberId").equals(text(params, "memberId"))) {
				String status = text(order, "orderStatus");
				waitComm += "1".equals(status) ? 1 : 0;
				refund += "3".equals(status) ? 1 : 0;
				if ("0".equals(type) || status.equals(type)) {
					matching.add(order);
				}
			}
		}
		JsonArray orders = new JsonArray();
		for (int i = Math.max(0, (page - 1) * size); i < Math.min(page * size, matching.size()); i++) {
			orders.add(matching.get(i));
		}
		JsonObject reply = result("1");
		reply.add("orderList", orders);
		reply.addProperty("waitCommCount", waitComm);
		reply.addProperty("refundCount", refund);
		reply.addProperty("count", matching.size());
		return reply;
	}

	private JsonObject deleteOrder(JsonObject params) {
		Iterator<JsonElement> orders = data.getAsJsonArray("orders").iterator();
		while (orders.hasNext()) {
			JsonObject order = orders.next().getAsJsonObject();
			if (text(order, "memberId").equals(text(params, "memberId")) && text(order, "orderId").equals(text(params, "orderId"))) {
				orders.remove();
				return result("1");
			}
		}
		JsonObject reply = result("0");
		reply.addProperty("message", "订单不存在");
		return reply;
	}

	/**
	 * payType 1: an Alipay order string and its sign; 2: WeChat's pay fields and their sign.
	 */
	private JsonObject submitOrder(JsonObject params) throws Exception {
		String payType = text(params, "payType");
		JsonObject plus = data.getAsJsonObject("plus");
		JsonObject reply = result("1");
		if ("1".equals(payType)) {
			// Alipay's app payment signs its order string with the merchant's RSA key, while this
			// stub signs it with HmacSHA256 and a shared signKey taken from the data file.
			String signStr = "app_id=\"" + text(data, "aliAppId") + "\"&out_trade_no=\"" + text(params, "memberId")
					+ System.currentTimeMillis() + "\"&subject=\"" + text(plus, "plusName") + "\"&total_fee=\"" + text(plus, "price") + "\"";
			reply.addProperty("signStr", signStr);
			reply.addProperty("sign", sign(signStr));
		} else if ("2".equals(payType)) {
			reply.addProperty("appid", text(data, "wxAppId"));
			reply.addProperty("noncestr", Long.toHexString(random.nextLong()));
			reply.addProperty("packageStr", "Sign=WXPay");
			reply.addProperty("partnerid", text(data, "partnerId"));
			// The prepayid here is made up from the clock and a random number, whereas WeChat Pay
			// issues it from its unified order call. WeChat's app-pay sign also differs: it covers
			// the fields sorted by name, using package rather than packageStr, with the merchant
			// key appended, and gives uppercase hex. This stub instead Base64-encodes an
			// HmacSHA256 over a fixed field order.
			reply.addProperty("prepayid", "wx" + System.currentTimeMillis() + random.nextInt(1000));
			reply.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			StringBuilder signed = new StringBuilder();
			for (String key : new String[] { "appid", "noncestr", "packageStr", "partnerid", "prepayid", "timestamp" }) {
				signed.append(signed.length() == 0 ? "" : "&").append(key).append('=').append(text(reply, key));
			}
			reply.addProperty("sign", sign(signed.toString()));
		} else {
			reply = result("0");
			reply.addProperty("message", "不支持的支付类型");
		}
		return reply;
	}

	/**
	 * Base64 HmacSHA256 of the text with the data's signKey.
	 */
	private String sign(String text) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(text(data, "signKey").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
		return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
	}

	private static JsonObject result(String code) {
		JsonObject reply = new JsonObject();
		reply.addProperty("result", code);
		return reply;
	}

	private static String text(JsonObject object, String key) {
		JsonElement value = object.get(key);
		return value == null || value.isJsonNull() ? "" : value.getAsString();
	}

	private static Element firstElement(Node parent) {
		Node child = parent.getFirstChild();
		while (!(child instanceof Element)) {
			child = child.getNextSibling();
		}
		return (Element) child;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;");
	}
}
