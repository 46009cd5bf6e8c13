package com.ElneZa.MemberSuite.GameZone;

/**
 * The game zone an event's GAME_ZONE entry opens from the event dashboard and the event "more"
 * list: the game zone home with its tiles (my board, rules, leader board, QR zone, quiz).
 */
public class GameList extends GameZomeHomeFragment {
}
