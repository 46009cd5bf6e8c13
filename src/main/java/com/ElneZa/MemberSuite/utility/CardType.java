package com.ElneZa.MemberSuite.utility;

import java.util.regex.Pattern;

/**
 * Card brands the payment form accepts, told apart by the leading digits of the number. Each brand
 * knows its number lengths and its security code length.
 */
public enum CardType {

    VISA("^4\\d*", 16, 16, 3),
    MASTERCARD("^(5[1-5]|222[1-9]|22[3-9]|2[3-6]|27[0-1]|2720)\\d*", 16, 16, 3),
    DISCOVER("^(6011|65|64[4-9]|622)\\d*", 16, 16, 3),
    AMEX("^3[47]\\d*", 15, 15, 4),
    DINERS_CLUB("^(36|38|30[0-5])\\d*", 14, 14, 3),
    JCB("^35\\d*", 16, 16, 3),
    MAESTRO("^(5018|5020|5038|5043|5[6-9]|6020|6304|6703|6759|676[1-3])\\d*", 12, 19, 3),
    UNIONPAY("^62\\d*", 16, 19, 3),
    HIPER("^637(095|568|599|609|612)\\d*", 16, 16, 3),
    HIPERCARD("^606282\\d*", 16, 16, 3),
    UNKNOWN("\\d+", 12, 19, 3),
    EMPTY("^$", 12, 19, 3);

    private final Pattern pattern;
    private final int minLength;
    private final int maxLength;
    private final int securityCodeLength;

    CardType(String regex, int minLength, int maxLength, int securityCodeLength) {
        this.pattern = Pattern.compile(regex);
        this.minLength = minLength;
        this.maxLength = maxLength;
        this.securityCodeLength = securityCodeLength;
    }

    /**
     * The brand of a number (spaces ignored); EMPTY for no digits, UNKNOWN for no match.
     */
    public static CardType forCardNumber(String cardNumber) {
        String digits = cardNumber == null ? "" : cardNumber.replaceAll("\\s", "");
        if (digits.isEmpty()) {
            return EMPTY;
        }
        for (CardType type : values()) {
            if (type != UNKNOWN && type != EMPTY && type.pattern.matcher(digits).matches()) {
                return type;
            }
        }
        return UNKNOWN;
    }

    public int getMaxCardLength() {
        return maxLength;
    }

    public int getSecurityCodeLength() {
        return securityCodeLength;
    }

    /**
     * A number is valid when it is of a known brand, of that brand's length and passes the Luhn
     * check.
     */
    public boolean validate(String cardNumber) {
        String digits = cardNumber == null ? "" : cardNumber.replaceAll("\\s", "");
        if (this == UNKNOWN || this == EMPTY || !digits.matches("\\d+") || !pattern.matcher(digits).matches()) {
            return false;
        }
        if (digits.length() < minLength || digits.length() > maxLength) {
            return false;
        }
        int sum = 0;
        boolean odd = false;
        for (int i = digits.length() - 1; i >= 0; i--) {
            int digit = digits.charAt(i) - '0';
            if (odd) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            odd = !odd;
        }
        return sum % 10 == 0;
    }
}
