/*
 * Base for news screens that shows a saved-news count in the header and keeps the ShowSaved flag
 * across activity recreation. The list and detail hooks are left empty or return null.
 */
package com.ElneZa.MemberSuite.News;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ElneZa.MemberSuite.Databases.LocalNewsSelectedDB;
import com.ElneZa.MemberSuite.Databases.NewsSelectedDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.ListDetailView;

public class BaseNewsActivity extends ListDetailView
{

	     View LLSaved;
	     private ImageView imgStart;
	    /**
	     * saved news count display flag value
         */
        protected boolean ShowSaved = true;

        @Override
        public void performOncreate() {

        }

       @Override
	    public void onResume() {
		super.onResume();
	}

	@Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // Check whether we're recreating a previously destroyed instance
        if (savedInstanceState != null)
        {
            // Restore value of members from saved state
            ShowSaved = savedInstanceState.getBoolean("ShowSaved");

        }
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Save the current state
        outState.putBoolean("ShowSaved", ShowSaved);
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(outState);
    }

	public void BindSavedNewsCount(final Activity ctx)
	{
		final TextView txtSaved = (TextView) ctx.findViewById(R.id.txtSaved);
		LLSaved = ctx.findViewById(R.id.LLSaved);
		Cursor cSaved = null;
		try
		{
			// The two detail screens read the saved count from NewsSelectedDB, and every other
			// subclass reads it from LocalNewsSelectedDB.
			if(this instanceof GetNewsDetails || this instanceof NewsDetail)
				cSaved = new NewsSelectedDB(ctx).NewsFetch();
			else
				cSaved = new LocalNewsSelectedDB(ctx).NewsFetch();
			int iCount = 0;

			if (ShowSaved)
			{
			    // A null or empty cursor leaves the count at 0, which selects the white-tinted
			    // outline star.
			    if (cSaved != null && cSaved.getCount() > 0)
			        iCount = cSaved.getCount();

			    imgStart=(ImageView) (LLSaved.findViewById(R.id.imgStar));

				if(iCount>0)
				imgStart.setImageResource(R.drawable.news_saved_header);
				else
				{
					// The tinted drawable is applied through post, so it is set after the view's
					// pending work on the UI thread.
					imgStart.post(new Runnable()
					{
						@Override
						public void run()
						{
							imgStart.setImageDrawable(GetDrawableMutate(R.drawable.news_save, getResources().getColor(android.R.color.white)));
						}
					});
				}
                txtSaved.setText(iCount+ "");

                // GetLocalNewsDetails shows the badge only when a user id has a value; when it is
                // hidden this way, its visibility is left unchanged.
                if(!(this instanceof GetLocalNewsDetails) || CommonFunctions.HasValue(GetUserID()))
                    LLSaved.setVisibility(View.VISIBLE);
			}
			else
				LLSaved.setVisibility(View.GONE);
		}
		catch (Exception ex)
		{}
		finally
		{
			// Closed in finally, so the cursor is released even when an exception is caught and
			// ignored.
			if (cSaved != null)
				cSaved.close();
		}
	}
	@Override
	public Object GetObectClicked(Cursor c) {
		return null;
	}
	@Override
	public void OnListItemClick(Object obj) {

	}
	@Override
	public Object GetObjFromID(String id) {
		return null;
	}
}
