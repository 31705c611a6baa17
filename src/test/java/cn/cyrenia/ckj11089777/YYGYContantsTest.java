/*
 * Checks which replies checkResult accepts: "result" 1 as text or number passes; other values, a
 * missing node, no-reply markers, cut JSON and null fail.
 */
package cn.cyrenia.ckj11089777;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.cyrenia.vertify.network.request.WebServiceRequest;

import org.junit.Test;

public class YYGYContantsTest
{
	@Test
	public void checkResultPassesOnlyResultOne() {
		assertTrue(YYGYContants.checkResult("{\"result\":\"1\",\"orderList\":[]}"));
		assertTrue(YYGYContants.checkResult("{\"result\":1}"));
		assertFalse(YYGYContants.checkResult("{\"result\":\"0\",\"message\":\"x\"}"));
		assertFalse(YYGYContants.checkResult("{\"orderList\":[]}"));
		// The no-reply markers are not JSON, so parsing throws and the check fails.
		assertFalse(YYGYContants.checkResult(WebServiceRequest.NO_DATA));
		assertFalse(YYGYContants.checkResult(WebServiceRequest.WEB_ERROR));
		assertFalse(YYGYContants.checkResult("{\"result\":"));
		assertFalse(YYGYContants.checkResult(null));
	}
}
