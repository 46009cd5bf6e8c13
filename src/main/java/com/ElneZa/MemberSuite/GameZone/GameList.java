package com.ElneZa.MemberSuite.GameZone;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.GameDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;

/**
 * The game zone an event's GAME_ZONE entry opens from the event dashboard and the event "more"
 * list: the game zone home with its tiles (my board, rules, leader board, QR zone, quiz). The
 * event's games are fetched into GameDB; until a game is chosen (GAME_ID), the first one is.
 */
public class GameList extends GameZomeHomeFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showGame();
        GameDB db = new GameDB(getContext());
        db.DeleteAllBeforeInsert = true;
        WSResponce responce = new WSResponce(getContext());
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", new RunnableResponse() {
            @Override
            public void run() {
                if (getContext() != null && getView() != null)
                    showGame();
            }
        }, WSResponce.METHOD_POST);
        request.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetGames, this), "",
                CommonFunctions.getMeetingParam(GetEventCode())));
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(db);
        responce.AddRequest(request);
        responce.Start();
    }

    /** Binds the chosen game: its title and whether it has a quiz. */
    void showGame() {
        GameDB db = new GameDB(getContext());
        Cursor game = db.GetGame(GetGameID());
        if (!CommonFunctions.HasValue(GetGameID()) || game == null || game.getCount() == 0) {
            db.cursorDeactivate(game);
            Cursor all = db.Search("");
            if (all != null && all.getCount() > 0)
                AppSharedPref.putString("GAME_ID", MainDB.getString(all, "GAME_ID"));
            db.cursorDeactivate(all);
            game = db.GetGame(GetGameID());
        }
        c = game;
        txt_game.setText(MainDB.getString(c, "TITLE"));
        card_Quiz.setVisibility(MainDB.getBoolean(c, "DISPLAY_QUIZ") ? View.VISIBLE : View.GONE);
    }
}
