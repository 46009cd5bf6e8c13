/*
 * Singleton that fetches member-category descriptions, codes and markers from the web service and
 * exposes them as LiveData. loadCategories clears the three lists and returns a WSRequest whose
 * response callback, CategoryNew, parses the XML reply into fresh lists and posts false to the
 * retrieving flag. The getters push whatever lists are current into their LiveData on every call,
 * so they show new data only when called after the callback has run.
 */
package com.ElneZa.MemberSuite.repositories;

import android.util.Xml;

import androidx.lifecycle.MutableLiveData;

import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class CategoryRepository
{
	private static CategoryRepository instance;
	/**
	 * The three lists are filled in document order. Index i lines up across them only when every
	 * record has a DESCRIPTION, a CODE and a MARKER.
	 */
	private List<String> array = new ArrayList<String>();
	private List<String> arrayCode = new ArrayList<String>();
	private List<String> markerCode = new ArrayList<String>();
	private MutableLiveData<List<String>> mCategories;
	private MutableLiveData<List<String>> mCategoryCodes;
	private MutableLiveData<List<String>> markerCodes;
	private MutableLiveData<Boolean> mIsRetrieving = new MutableLiveData<>();

	public static CategoryRepository getInstance()
	{
		if(instance == null)
			instance = new CategoryRepository();
		return instance;
	}

	public WSRequest loadCategories()
	{
		array = new ArrayList<>();
		arrayCode = new ArrayList<>();
		markerCode = new ArrayList<>();
		return retrieveCategory();
	}

	public MutableLiveData<Boolean> getIsRetrieving()
	{
		return mIsRetrieving;
	}

	private WSRequest retrieveCategory()
	{
		// LiveData.setValue must run on the main thread, so loadCategories must be called there;
		// the callback uses postValue, which works from any thread.
		mIsRetrieving.setValue(true);
		WSRequest request = new WSRequest(Constants.WSUrl+"/GetData", "",
				CategoryNew, WSResponce.METHOD_POST);

		// Asks the GetValidationCodes operation for the code type MEMBER_CATEGORY.
		String xml = CommonFunctions.getValidationCodeParam("MEMBER_CATEGORY");

		request.AddParameters("request body", CommonFunctions.getRequestBody(MosaicApplication.getInstance().getString(R.string.GetValidationCodes), "", xml));
		request.SetUploadJsonResponce(true);
		return request;
	}

	public MutableLiveData<List<String>> getCategories()
	{
		if(mCategories == null)
		{
			mCategories = new MutableLiveData<>();
		}
		// Each call sets the current list reference. Because the callback replaces the lists
		// instead of clearing them, earlier LiveData values are not changed.
		mCategories.setValue(array);
		return mCategories;
	}

	public MutableLiveData<List<String>> getCategoryCodes()
	{
		if(mCategoryCodes == null)
		{
			mCategoryCodes = new MutableLiveData<>();
		}
		mCategoryCodes.setValue(arrayCode);
		return mCategoryCodes;
	}

	public MutableLiveData<List<String>> getMarkerCodes()
	{
		if(markerCodes == null)
		{
			markerCodes = new MutableLiveData<>();
		}
		markerCodes.setValue(markerCode);
		return markerCodes;
	}

	private RunnableResponse CategoryNew = new RunnableResponse() {
		@Override
		public void run() {
			if(CommonFunctions.HasValue(Response))
			{
				try {
					array = new ArrayList<String>();
					arrayCode = new ArrayList<String>();
					markerCode = new ArrayList<String>();

					XmlPullParser parser = Xml.newPullParser();
					parser.setInput(new StringReader(Response));
					int eventTypeNew = parser.getEventType();

					while (eventTypeNew != XmlPullParser.END_DOCUMENT) {
						// At START_DOCUMENT getName returns null, so none of the tag names match.
						// nextText reads the element's text and leaves the parser on its END_TAG,
						// which next() then moves past.
						if (eventTypeNew == XmlPullParser.START_TAG || eventTypeNew == XmlPullParser.START_DOCUMENT) {
							if ("DESCRIPTION".equals(parser.getName())) {
								array.add(parser.nextText());
							}
							if ("CODE".equals(parser.getName())) {
								arrayCode.add(parser.nextText());
							}
							if ("MARKER".equals(parser.getName())) {
								markerCode.add(parser.nextText());
							}
						}
						eventTypeNew = parser.next();
					}
				}catch (Exception ex){ex.printStackTrace();}
			}
			// Runs whether the response was empty, parsed or failed, so observers always see
			// retrieval end.
			mIsRetrieving.postValue(false);
		}
	};
}
