// Stand-in for the BluePay card payment gateway call (a billing service, not rebuilt): no request
// leaves the device. Like an unpaid billing service it declines every sale (STATUS "0") unless a
// test's own call to setStandInApproves(true) lets it approve; no start, setting or account does.
package com.ElneZa.MemberSuite.InternetCall;

import java.util.HashMap;
import java.util.Map;

public class BluePayHelper {

    private static final String[] REQUIRED = {"cardNumber", "expMonth", "expYear", "cvv2", "amount"};
    private static BluePayHelper current;
    private static boolean approves = false;
    private static int transactions = 0;

    private final String accountId;
    private final String secretKey;
    private final String mode;
    private final String transType;

    /** The merchant account, its secret key, TEST or LIVE, and the transaction type (SALE). */
    public BluePayHelper(String accountId, String secretKey, String mode, String transType) {
        this.accountId = accountId;
        this.secretKey = secretKey;
        this.mode = mode;
        this.transType = transType;
        current = this;
    }

    /** For tests only: whether the stand-in gateway approves the sales it is sent. */
    public static void setStandInApproves(boolean approve) {
        approves = approve;
    }

    /**
     * Posts a sale with the last created helper's account. The answer holds STATUS ("1" approved,
     * "0" declined, "E" error), MESSAGE, and TRANS_ID and AUTH_CODE for an approved sale.
     */
    public static Map<String, String> doPost(Map<String, String> fields) {
        Map<String, String> response = new HashMap<>();
        response.put("TRANS_ID", "");
        response.put("AUTH_CODE", "");
        if (current == null || isEmpty(current.accountId) || isEmpty(current.secretKey)) {
            response.put("STATUS", "E");
            response.put("MESSAGE", "Missing merchant account");
            return response;
        }
        for (String key : REQUIRED) {
            if (fields == null || isEmpty(fields.get(key))) {
                response.put("STATUS", "E");
                response.put("MESSAGE", "Missing " + key);
                return response;
            }
        }
        if (!approves) {
            response.put("STATUS", "0");
            response.put("MESSAGE", "DECLINED");
            return response;
        }
        transactions++;
        response.put("STATUS", "1");
        response.put("MESSAGE", "APPROVED " + current.transType);
        response.put("TRANS_ID", String.format("%012d", transactions));
        response.put("AUTH_CODE", String.format("A%05d", transactions));
        return response;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }
}
