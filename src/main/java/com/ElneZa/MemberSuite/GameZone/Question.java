/*
 * Shows one quiz question and its choices as lettered option cards, either for answering or for
 * reviewing answers. newInstence stores the review flag and the question as arguments on this same
 * instance. onViewCreated reads them, builds one card per non-blank choice through setOptions,
 * then lets SetSize attach click handling. onClick keeps a single highlighted card and records its
 * choice id, which a caller reads with getSelectedChoice.
 */
package com.ElneZa.MemberSuite.GameZone;

import static com.ElneZa.MemberSuite.utility.CommonFunctions.HasValue;
import static com.ElneZa.MemberSuite.utility.CommonFunctions.convertDpToPixel;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.SurveyQuestions;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.google.android.material.card.MaterialCardView;

public class Question extends MainFragment implements View.OnClickListener {
    private String SelectedAns = "";
    private LinearLayout radGP;
    private boolean ShowAnswers;
    private SurveyQuestions que;
    LayoutInflater inflater;
    /**
     * Labels options by position, so a question can show at most 26 non-blank choices before
     * position runs past this array.
     */
    String[] sections = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.question, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Header = getMessage(getContext(), "APP_Quiz");
        super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    /**
     * Returns this same fragment, not a new one, with its arguments set. It must run before the
     * fragment is added, because Android rejects new arguments once a fragment's state is saved.
     */
    Question newInstence(boolean ShowAnswers, SurveyQuestions que) {
        Bundle b = new Bundle();
        b.putBoolean("ShowAnswers", ShowAnswers);
        b.putSerializable("que", que);
        setArguments(b);
        return this;
    }

    @Override
    public void changeTheme() {
        // The quiz header color is applied only when the current tab's top fragment is QuizHome;
        // otherwise the header is left as it is.
        if (getContext() != null && getContext().findViewById(R.id.LLHeader) != null) {
            if (getHomeInstance() != null && getHomeInstance().mTabStacker != null &&
                    getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof QuizHome)
                getContext().findViewById(R.id.LLHeader).setBackgroundColor(getResources().getColor(R.color.quiz_header));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ChangeFontSize = false;

        // Without arguments, que stays null, the question text is blank and no options are built.
        if (getArguments() != null) {
            ShowAnswers = getArguments().getBoolean("ShowAnswers");
            que = (SurveyQuestions) getArguments().getSerializable("que");
        }

        TextView txtQuestion = (TextView) view.findViewById(R.id.txt_question);
        txtQuestion.setText((que != null && HasValue(que.QUESTION)) ? que.QUESTION : "");
        txtQuestion.setTag("donotchangefont");
        radGP = (LinearLayout) view.findViewById(R.id.radGP);
        if (que !=null && HasValue(que.CHOICE) && HasValue(que.CHOICE_ID)){
            // CHOICE and CHOICE_ID are parallel pipe-separated lists, and split drops trailing
            // empty entries. Blank choices are skipped but keep their index, so the letters close
            // up while the ids stay aligned. For CHOICE Red||Blue and CHOICE_ID 1|2|3, A is Red
            // with id 1 and B is Blue with id 3; a missing id becomes an empty tag.
            String[] CHOICES = que.CHOICE.split("\\|", 0);
            String[] CHOICE_IDs = que.CHOICE_ID.split("\\|");
            int position = 0;
            for (int i=0; i<CHOICES.length; i++){
                if (HasValue(CHOICES[i])){
                    setOptions(position, CHOICES[i], i < CHOICE_IDs.length ? CHOICE_IDs[i] : "");
                    ++position;
                }
            }

        }
        SetSize(radGP);

    }


    /**
     * Each card's choice id is stored as the tag of its option text, which onClick reads and
     * review mode compares.
     */
    void setOptions(int position, String Options, String Tag) {
        View v = inflater.inflate(R.layout.option_item, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView rb = (TextView) v.findViewById(R.id.txtOption);
        TextView mLabel = (TextView) v.findViewById(R.id.Label);
        mLabel.setText(sections != null ? "" + sections[position] : "");
        rb.setText(Options);
        rb.setTag(Tag);
        // In review mode, choice ids are compared case-insensitively. The correct choice always
        // gets the correct-color border, with a check only if the user's Answer also equals it. A
        // different choice that equals Answer gets the wrong icon and color. Options with an empty
        // id are never marked.
        if (ShowAnswers && getContext() != null){
            if (HasValue(Tag) && que != null && Tag.equalsIgnoreCase(HasValue(que.CORRECT_CHOICE) ? que.CORRECT_CHOICE : "")){
                ImageView imgChk = (ImageView) v.findViewById(R.id.img_chk_game);
                imgChk.setVisibility(View.GONE);
                if (Tag.equalsIgnoreCase(HasValue(que.Answer) ? que.Answer : "")){
                    imgChk.setVisibility(View.VISIBLE);
                    imgChk.setImageDrawable(GetDrawableMutate(R.drawable.ic_check_game, getResources().getColor(R.color.quiz_ans_correct_color)));
                }
                v.findViewById(R.id.divider_answer).setBackgroundColor(getResources().getColor(R.color.quiz_ans_correct_color));
                MaterialCardView card_option = (MaterialCardView) v.findViewById(R.id.card_que_option);
                card_option.setStrokeWidth(convertDpToPixel(2, getContext()));
                card_option.setStrokeColor(getResources().getColor(R.color.quiz_ans_correct_color));
                card_option.invalidate();
            }else if(HasValue(Tag) && que != null && Tag.equalsIgnoreCase(HasValue(que.Answer) ? que.Answer : "")){
                ImageView imgChk = (ImageView) v.findViewById(R.id.img_chk_game);
                imgChk.setVisibility(View.VISIBLE);
                imgChk.setImageResource(R.drawable.ic_quiz_wrong_ans);
                v.findViewById(R.id.divider_answer).setBackgroundColor(getResources().getColor(R.color.quiz_ans_wrong_color));
                MaterialCardView card_option = (MaterialCardView) v.findViewById(R.id.card_que_option);
                card_option.setStrokeWidth(convertDpToPixel(2, getContext()));
                card_option.setStrokeColor(getResources().getColor(R.color.quiz_ans_wrong_color));
                card_option.invalidate();
            }
        }
        radGP.addView(v);
    }

    /**
     * Walks nested ViewGroups and skips TextViews. When a MaterialCardView is walked and has a
     * ViewGroup child, the listener goes on the card itself.
     */
    void SetSize(ViewGroup v) {
        if (v != null) {
            for (int i = 0; i < v.getChildCount(); i++) {
                if (!(v.getChildAt(i) instanceof TextView) && v.getChildAt(i) instanceof ViewGroup) {
                    ViewGroup LL = (ViewGroup) v.getChildAt(i);
                    SetSize(LL);
                    // option cards become clickable only while answering
                    if (!ShowAnswers && v instanceof MaterialCardView)
                        v.setOnClickListener(this);
                }
            }
        }
    }

    public String getSelectedChoice() {
        return SelectedAns;
    }

    public boolean isMandatory() {
        // Needs que, which is set only in onViewCreated from the arguments; calling this earlier,
        // or with no arguments, dereferences null.
        return que.MANDATORY;
    }

    @Override
    public void onClick(View view) {

        // Every card row is reset first (deselected, transparent, neutral icon and uncheck
        // border), so only one option looks chosen at a time.
        if (radGP != null){
            for (int i=0; i < radGP.getChildCount(); i++){
                if (radGP.getChildAt(i) instanceof ViewGroup){
                    radGP.getChildAt(i).setSelected(false);
                    radGP.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
                    ImageView imgChk = (ImageView) radGP.getChildAt(i).findViewById(R.id.img_chk_game);
                    imgChk.setImageResource(R.drawable.ic_quiz_shape);
                    radGP.getChildAt(i).findViewById(R.id.divider_answer).setBackgroundColor(getResources().getColor(R.color.quiz_opt_divider_color));
                    MaterialCardView card_option = (MaterialCardView) radGP.getChildAt(i).findViewById(R.id.card_que_option);
                    card_option.setStrokeWidth(convertDpToPixel(2, getContext()));
                    card_option.setStrokeColor(getResources().getColor(R.color.uncheck_color));
                    card_option.invalidate();
                }
            }
        }
        TextView txtOption = (TextView) view.findViewById(R.id.txtOption);
        // The selection is the clicked option's tag, which is its choice id rather than its
        // visible text. getSelectedChoice returns an empty string until the first click.
        SelectedAns = (txtOption != null) ? txtOption.getTag().toString() : "";
        view.setSelected(true);
        view.findViewById(R.id.divider_answer).setBackgroundColor(brandcolor);
        ImageView imgChk = (ImageView) view.findViewById(R.id.img_chk_game);
        imgChk.setImageDrawable(GetDrawableMutate(R.drawable.ic_check_game, brandcolor));
        MaterialCardView card_option = (MaterialCardView) view.findViewById(R.id.card_que_option);
        card_option.setStrokeWidth(convertDpToPixel(2, getContext()));
        card_option.setStrokeColor(brandcolor);
    }

    @Override
    public boolean performBack() {
        return false;
    }

    @Override
    public void performOncreate() {

    }
}
