/*
 * Pulls the resultStatus value out of an Alipay result string; other parts are ignored.
 */
package cn.cyrenia.mcd.vo.buy;

/**
 * Alipay's pay result: resultStatus={..};memo={..};result={..}
 */
public class PayResult
{
	private String resultStatus;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String item : rawResult.split(";")) {
			// For "resultStatus={abc}" this keeps abc; with no such item resultStatus stays null.
			if (item.startsWith("resultStatus={") && item.endsWith("}")) {
				resultStatus = item.substring("resultStatus={".length(), item.length() - 1);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
