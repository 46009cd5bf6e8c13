package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * Card number field: digits only, up to the length of the brand its first digits show; tells its
 * OnCardTypeChangedListener when the brand changes. Valid when the brand's length and the Luhn
 * check agree.
 */
public class CardEditText extends ErrorEditText {

    public interface OnCardTypeChangedListener {
        void onCardTypeChanged(CardType cardType);
    }

    private CardType mCardType = CardType.EMPTY;
    private OnCardTypeChangedListener mOnCardTypeChangedListener;

    public CardEditText(Context context) {
        super(context);
        init();
    }

    public CardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CardEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CardType.UNKNOWN.getMaxCardLength())});
    }

    public void setOnCardTypeChangedListener(OnCardTypeChangedListener listener) {
        mOnCardTypeChangedListener = listener;
    }

    public CardType getCardType() {
        return mCardType;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        CardType type = CardType.forCardNumber(editable.toString());
        if (mCardType != type) {
            mCardType = type;
            setFilters(new InputFilter[]{new InputFilter.LengthFilter(type.getMaxCardLength())});
            if (mOnCardTypeChangedListener != null) {
                mOnCardTypeChangedListener.onCardTypeChanged(type);
            }
        }
        super.afterTextChanged(editable);
    }

    @Override
    protected boolean isFull() {
        return getText() != null && getText().length() >= mCardType.getMaxCardLength();
    }

    @Override
    public boolean isValid() {
        return getText() != null && mCardType.validate(getText().toString());
    }
}
