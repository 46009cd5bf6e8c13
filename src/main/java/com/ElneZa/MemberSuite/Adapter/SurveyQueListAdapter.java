/*
 * Lists the questions of a survey, one card per SurveyQueBean, showing the question number, its
 * text, and whether it was answered and answered correctly. Labels are read once in the
 * constructor. updateList refills the same backing list and refreshes every row. A tap on a card
 * sends its bean to ItemClickListener.showQueDetail through the card's tag.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.SurveyQueBean;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.MaterialButtonPlus;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.List;

public class SurveyQueListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ItemClickListener {
        public void showQueDetail(SurveyQueBean queBean);
    }

    private List<SurveyQueBean> queBeanList;
    protected ItemClickListener listener;
    private Context mContext;
    private String APP_Que,APP_Unanswered_label, APP_Credit_colon, APP_Correct,APP_Tab_Incorrect;

    /**
     * queList is copied into a new list, and it must not be null because ArrayList.addAll throws
     * NullPointerException on null.
     */
    public SurveyQueListAdapter(Context mContext, List<SurveyQueBean> queList, ItemClickListener listener) {
        this.mContext = mContext;
        this.queBeanList = new ArrayList<>();
        this.queBeanList.addAll(queList);
        this.listener = listener;
        APP_Que = CommonActivity.getMessage(mContext, "APP_Que");
        APP_Unanswered_label = CommonActivity.getMessage(mContext, "APP_Unanswered_label");
        APP_Credit_colon = CommonActivity.getMessage(mContext, "APP_Credit_colon");
        APP_Correct = CommonActivity.getMessage(mContext, "APP_Correct");
        APP_Tab_Incorrect=CommonActivity.getMessage(mContext, "APP_Tab_Incorrect");
    }


    /**
     * The existing list is cleared and refilled rather than replaced. queBeanListNew must not be
     * null, because addAll throws on null.
     */
    public void updateList(ArrayList<SurveyQueBean> queBeanListNew) {
        if (queBeanList == null)
            queBeanList = new ArrayList<>();
        else
            queBeanList.clear();

        queBeanList.addAll((queBeanListNew));
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_survey_ques, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        SurveyQueBean queBean = queBeanList.get(position);
        // For QUESTION_NUMBER 4, the title is the question label followed by " 4.".
        String strQue = APP_Que + " " + queBean.getQUESTION_NUMBER() + ".";
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        myViewHolder.txt_que_title.setText(strQue);
        if (CommonFunctions.HasValue(queBean.getQUESTION()))
            myViewHolder.txt_que_detail.setText(queBean.getQUESTION());
        // An answered question hides the unanswered button and shows the correct-or-incorrect row.
        if(queBean.isIS_ANSWERED()){
            myViewHolder.btn_unanswered.setVisibility(View.GONE);
            myViewHolder.ll_correct.setVisibility(View.VISIBLE);

            // A correct answer shows the correct icon, the correct label and the credit view. An
            // incorrect one shows the incorrect icon and red text, and hides the credit view.
            if(queBean.isIS_CORRECT()){
                myViewHolder.img_correct.setImageResource(R.drawable.ic_correct_que);
                myViewHolder.txt_que_correct.setText(APP_Correct);
                myViewHolder.txt_que_correct.setTextColor(mContext.getResources().getColor(R.color.quiz_header));
                myViewHolder.txt_que_credit.setVisibility(View.VISIBLE);
            }
            else{
                myViewHolder.img_correct.setImageResource(R.drawable.ic_incorrect_que);
                myViewHolder.txt_que_correct.setText(APP_Tab_Incorrect);
                myViewHolder.txt_que_correct.setTextColor(mContext.getResources().getColor(R.color.text_red));
                myViewHolder.txt_que_credit.setVisibility(View.GONE);
            }
        }
        else{
            // An unanswered question shows the unanswered button in place of the result row.
            myViewHolder.btn_unanswered.setText(APP_Unanswered_label);
            myViewHolder.btn_unanswered.setVisibility(View.VISIBLE);
            myViewHolder.ll_correct.setVisibility(View.GONE);
        }
        
        // The bean is stored in the card's tag so the click handler can pass the tapped question
        // to the listener.
        myViewHolder.card_survey_item.setTag(queBean);
        myViewHolder.card_survey_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getTag() != null) {
                    SurveyQueBean queBean= (SurveyQueBean) view.getTag();
                    listener.showQueDetail(queBean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return queBeanList !=null? queBeanList.size():0;
    }


    /**
     * The text views and the button are marked with the "donotchangefont" string tag when the
     * holder is built.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public MaterialCardView card_survey_item;
        public TextViewPlus txt_que_title, txt_que_detail,txt_que_credit, txt_que_correct;
        public ImageView img_correct;
        public LinearLayout ll_correct;
        public MaterialButtonPlus btn_unanswered;
        public MyViewHolder(View view) {
            super(view);
            txt_que_title = (TextViewPlus) view.findViewById(R.id.txt_que_title);
            txt_que_title.setTag("donotchangefont");
            txt_que_detail = (TextViewPlus) view.findViewById(R.id.txt_que_detail);
            txt_que_detail.setTag("donotchangefont");
            txt_que_credit = (TextViewPlus) view.findViewById(R.id.txt_que_credit);
            txt_que_credit.setTag("donotchangefont");
            txt_que_correct = (TextViewPlus) view.findViewById(R.id.txt_que_correct);
            txt_que_correct.setTag("donotchangefont");
            btn_unanswered = (MaterialButtonPlus) view.findViewById(R.id.btn_unanswered);
            btn_unanswered.setTag("donotchangefont");
            img_correct=(ImageView)view.findViewById(R.id.img_correct);
            ll_correct=(LinearLayout) view.findViewById(R.id.ll_correct);
            card_survey_item=(MaterialCardView)view.findViewById(R.id.card_survey_item);
        }
    }


}
