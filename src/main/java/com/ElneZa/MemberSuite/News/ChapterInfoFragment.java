package com.ElneZa.MemberSuite.News;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.ChapterInfoBean;
import com.ElneZa.MemberSuite.parser.ChapterInfoParser;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.bumptech.glide.Glide;

/**
 * The info page of one chapter, opened from the chapter's news list (DashboardT1_New): asks the
 * server for the chapter record (GetChapterInfo, read by ChapterInfoParser) and shows its name,
 * logo, address, contact and description.
 */
public class ChapterInfoFragment extends MainFragment
{
	private String CHAPTER_CODE;

	public ChapterInfoFragment newInstance(String CHAPTER_CODE)
	{
		Bundle args = new Bundle();
		args.putString("CHAPTER_CODE", CHAPTER_CODE);
		setArguments(args);
		return this;
	}

	@Override
	public void performOncreate()
	{
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_chapter_info, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		if (getArguments() != null)
			CHAPTER_CODE = getArguments().getString("CHAPTER_CODE");

		WSResponce responce = new WSResponce(getContext());
		WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", new RunnableResponse()
		{
			public void run()
			{
				if (isSuccess && getView() != null)
					bind(new ChapterInfoParser(Response).GetInfo());
			}
		}, WSResponce.METHOD_POST);
		request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetChapterInfo),
				"CHAPTER_CODE=" + CHAPTER_CODE, ""));
		request.SetUploadJsonResponce(true);
		responce.AddRequest(request);
		responce.Start();
	}

	private void bind(ChapterInfoBean info)
	{
		View v = getView();
		setText(v, R.id.txt_chapter_name, info.getCHAPTER_NAME());
		setText(v, R.id.txt_chapter_address, info.getADDRESS());
		setText(v, R.id.txt_chapter_contact, info.getCONTACT_NAME());
		setText(v, R.id.txt_chapter_phone, info.getCONTACT_PHONE());
		setText(v, R.id.txt_chapter_email, info.getCONTACT_EMAIL());
		setText(v, R.id.txt_chapter_website, info.getWEBSITE());
		setText(v, R.id.txt_chapter_description, CommonFunctions.HasValue(info.getDESCRIPTION())
				? android.text.Html.fromHtml(info.getDESCRIPTION()).toString() : null);
		ImageView logo = v.findViewById(R.id.img_chapter_logo);
		if (CommonFunctions.HasValue(info.getLOGO()))
			Glide.with(this).load(info.getLOGO()).into(logo);
		else
			logo.setVisibility(View.GONE);
	}

	private static void setText(View v, int id, String value)
	{
		TextView txt = v.findViewById(id);
		txt.setText(value);
		txt.setVisibility(CommonFunctions.HasValue(value) ? View.VISIBLE : View.GONE);
	}
}
