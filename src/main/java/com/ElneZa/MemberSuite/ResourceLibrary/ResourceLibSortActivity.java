package com.ElneZa.MemberSuite.ResourceLibrary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MaterialButtonPlus;

/**
 * Picks what the resource list is sorted by and in which order, and returns them under the extra
 * keys it was started with ("Sortby ID/Desc": 0 ascending, 1 descending; "SortbyType ID/Desc":
 * 0 title, 1 resource type, 2 date; with "IS_RES_LIB_2" only title 0 and date 1).
 */
public class ResourceLibSortActivity extends BaseActivity {

    private RadioGroup rg_sort_type, rg_sort_order;
    private int[] typeIds;
    private String[] typeDescs, orderDescs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_res_lib_sort);
        boolean isResLib2 = getIntent().getBooleanExtra("IS_RES_LIB_2", false);
        if (isResLib2) {
            typeIds = new int[]{0, 1};
            typeDescs = new String[]{getMessage(this, "sortByTitle"), getMessage(this, "APP_RL_RESOURCE_DATE")};
        } else {
            typeIds = new int[]{0, 1, 2};
            typeDescs = new String[]{getMessage(this, "sortByTitle"), getMessage(this, "APP_RL_ResType"), getMessage(this, "APP_RL_RESOURCE_DATE")};
        }
        orderDescs = new String[]{getMessage(this, "APP_RL_ASC"), getMessage(this, "APP_RL_DES")};

        setHeader(getMessage(this, "APP_Sort"));
        findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rg_sort_type = findViewById(R.id.rg_sort_type);
        rg_sort_order = findViewById(R.id.rg_sort_order);
        int type = getIntent().getIntExtra("SortbyType ID", isResLib2 ? 1 : 2);
        int order = getIntent().getIntExtra("Sortby ID", 1);
        for (int i = 0; i < typeIds.length; i++)
            addOption(rg_sort_type, i, typeDescs[i], typeIds[i] == type);
        for (int i = 0; i < orderDescs.length; i++)
            addOption(rg_sort_order, typeIds.length + i, orderDescs[i], i == order);

        MaterialButtonPlus btn_save = findViewById(R.id.btn_save);
        btn_save.setText(getMessage(this, "APP_Save"));
        btn_save.setBackgroundColor(MainFragment.brandcolor);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int t = rg_sort_type.getCheckedRadioButtonId() - 1;
                int o = rg_sort_order.getCheckedRadioButtonId() - 1 - typeIds.length;
                Intent data = new Intent();
                if (t >= 0) {
                    data.putExtra("SortbyType ID", typeIds[t]);
                    data.putExtra("SortbyType Desc", typeDescs[t]);
                }
                if (o >= 0) {
                    data.putExtra("Sortby ID", o);
                    data.putExtra("Sortby Desc", orderDescs[o]);
                }
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    private void addOption(RadioGroup group, int id, String text, boolean checked) {
        RadioButton rb = new RadioButton(this);
        rb.setId(id + 1);
        rb.setText(text);
        group.addView(rb);
        if (checked)
            group.check(id + 1);
    }
}
