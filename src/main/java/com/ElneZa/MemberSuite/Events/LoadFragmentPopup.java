package com.ElneZa.MemberSuite.Events;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.ElneZa.MemberSuite.Databases.EventSessionDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.EventSessions;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.List;

/**
 * What a tapped floor-map spot holds, shown over the map: the exhibitor at booth "Obj"
 * ("isExhib" true), or the sessions held at location "Obj": the detail of the one session, or a
 * list of them that opens the detail of the one picked.
 */
public class LoadFragmentPopup extends BaseActivity {

	private String mappingCode = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.load_fragment_popup);
		super.onCreate(savedInstanceState);
		mappingCode = getIntent().getStringExtra("Obj");
		boolean isExhib = getIntent().getBooleanExtra("isExhib", true);
		findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
		findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		if (savedInstanceState != null && getSupportFragmentManager().findFragmentById(R.id.LLFragment) != null)
			return;
		if (isExhib) {
			setHeader(getMessage(this, "APP_Details"));
			showFragment(new ExhibitorDetail().newInstance(mappingCode, true));
			return;
		}
		EventSessionDB db = new EventSessionDB(this);
		final List<EventSessions> sessions = db.getSessions(mappingCode);
		db.close();
		if (sessions.size() == 1) {
			showSession(sessions.get(0));
			return;
		}
		setHeader(getMessage(this, "APP_Sessions"));
		ListView list = findViewById(R.id.lvSessions);
		List<String> titles = new ArrayList<>();
		for (EventSessions s : sessions)
			titles.add(s.TITLE);
		list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showSession(sessions.get(position));
			}
		});
		list.setVisibility(View.VISIBLE);
	}

	private void showSession(EventSessions session) {
		setHeader(getMessage(this, "APP_Session_Details"));
		showFragment(ClientMappingProxyClass.getEventSessionDetailActivity()
				.newInstance(CommonFunctions.HasValue(session.SESSION) ? session.SESSION : "", false));
	}

	private void showFragment(Fragment fragment) {
		findViewById(R.id.lvSessions).setVisibility(View.GONE);
		getSupportFragmentManager().beginTransaction().replace(R.id.LLFragment, fragment).commit();
	}
}
