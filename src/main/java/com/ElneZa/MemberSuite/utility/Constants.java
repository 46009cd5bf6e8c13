/*
 * Gathers the shared string keys, integer codes and process-wide mutable values that other classes
 * read by name; it has no methods. Most members are static final String or int constants: type
 * tags, feed and notification kinds, order statuses, request codes and analytics labels. Callers
 * compare these by exact, case-sensitive text or by int value. A smaller set of non-final static
 * fields holds run-time state, such as the _PDF text fields, two screen instances, colors, font
 * sizes, URLs and flags, so every class sees whatever value was written last. Two final HashMaps
 * hold per-key Boolean entries, one keyed by Integer and one by String.
 */
package com.ElneZa.MemberSuite.utility;

import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.LoadWebview;

import java.util.HashMap;

/**
 * Holds only static members, so its values are reached as Constants.NAME. Static final String and
 * int fields set from literals are compile-time constants, which Java copies into every class that
 * reads them. After changing one of those values, every class that uses it must be recompiled, or
 * it keeps the old literal.
 */
public class Constants {
    /**
     * One shared label for every class that uses it, so output tagged with it cannot be told apart
     * by tag alone.
     */
    public static final String TAG = "test";
    /**
     * The name and the value are both spelled 'CALENDER'. Code that matches against it needs this
     * exact text, which also differs from ANALYTIC_DESC_ADD_TO_CALENDAR ('ADD TO CALENDAR').
     */
    public static final String AddToCalender = "ADDTOCALENDER";
    public static final String QUESTION_ANSWER_Type = "Q&A";
    public static final String EmailNotes = "EMAIL_NOTES";
    /**
     * Handout and HANDOUT hold the same text, and so do ANALYTIC_TYPE_HANDOUT and
     * ANALYTIC_SUBMOD_HANDOUT. An equals check against any of them matches the same input, and
     * changing only one of them makes them differ.
     */
    public static final String Handout = "HANDOUT";
    public static final String Twitter = "TWEET";
    /**
     * The message, request and connect tags ('CONNECT_MSG', 'CONNECT_REQ', 'CONNECT') share a
     * prefix, so a startsWith("CONNECT") test accepts all three; only a whole-string equals tells
     * them apart.
     */
    public static final String Message_Type = "CONNECT_MSG";
    public static final String Appointment_Type = "APPOINTMENTS";
    public static final String Appointment_Cancelled_Type = "APPOINTMENT_CANCEL";
    public static final String Announce_Type = "ANNOUNCE";
    /**
     * 'ALERT' is also the value of ANALYTIC_SRC_ALERT and ANALYTIC_SUBMOD_ALERT, while ALERTS
     * further down adds an S and so never equals any of them.
     */
    public static final String Alert_Type = "ALERT";
    public static final String Request_Type = "CONNECT_REQ";
    public static final String Connect_Type = "CONNECT";
    /**
     * 'EVENT' is also the value of FEED_POST_TYPE_EVENT, ANALYTIC_MODULE_EVENT and
     * ANALYTIC_SUBMOD_EVENT, so a string matching one matches all four.
     */
    public static final String EVENT = "EVENT";
    public static final String EVENT_EVAL = "EVENT_EVALUATION";
    /**
     * Same text as NOTIFICATION_MODULE_SURVEY.
     */
    public static final String SURVEY = "SURVEY";
    /**
     * The value is 'INFO', not the full word in the name, and it equals ANALYTIC_MODULE_INFO.
     */
    public static final String INFORMATION = "INFO";
    /**
     * Joined with a hyphen where the neighbouring tags use underscores, so splitting on '_' leaves
     * it as a single token.
     */
    public static final String HOTEL_INFO = "HOTEL-INFO";
    public static final String EVENT_TAGS = "EVENT_TAGS";
    public static final String EVENT_MORE = "EVENT_MORE";
    public static final String SESSION = "SESSION";
    public static final String HANDOUT = "HANDOUT";
    public static final String TRACKS = "TRACKS";
    public static final String SPEAKERS = "SPEAKERS";
    public static final String ATTENDEES = "ATTENDEES";
    public static final String ATTENDEE_PROFILE = "ATTENDEE_PROFILE";
    /**
     * SPONSORS holds 'EVENT_SPONSORS' while TYPE_SPONSORS holds 'SPONSORS'. Despite the similar
     * names, they are different keys and never equal each other.
     */
    public static final String SPONSORS = "EVENT_SPONSORS";
    /**
     * FLOORPLAN holds 'FLOORPLAN' but TYPE_FLOORPLAN holds 'FLOORMAP', so the two do not match.
     */
    public static final String FLOORPLAN = "FLOORPLAN";
    public static final String EXHIBITORS = "EXHIBITORS";
    public static final String SOCIAL = "SOCIAL";
    public static final String LIVE_STREAMS = "LIVE_STREAMS";
    /**
     * SUBSESSION contains SESSION, and SUBSESSIONSPEAKER ends with SESSIONSPEAKER. A contains or
     * endsWith test would confuse them, but equals keeps them separate.
     */
    public static final String SESSIONSPEAKER = "SESSIONSPEAKER";
    public static final String SUBSESSION = "SUBSESSION";
    public static final String SUBSESSIONSPEAKER = "SUBSESSIONSPEAKER";
    public static final String MH_HANDOUTS = "MH_HANDOUTS";
    public static final String HLCONNECT_Type = "HLCONNECT";
    public static final String EVENT_LAST_UPDATED = "EVENT_LAST_UPDATED";
    public static final String TYPE_REG = "REGISTER";
    public static final String TYPE_SPONSORS = "SPONSORS";
    public static final String TYPE_FLOORPLAN = "FLOORMAP";
    public static final String BADGE = "BADGE";
    /**
     * Mixed case, unlike the upper-case tags above, so it must be copied exactly wherever it is
     * matched.
     */
    public static final String TABLE_ORGANIZATION = "tblOrganization";

    /**
     * Feed post kinds. FEED_POST_TYPE_EVENT and FEED_POST_TYPE_FORUM share their text with EVENT
     * and NOTIFICATION_MODULE_FORUM, so a value tested against one group also equals a constant in
     * another.
     */
    public static final String FEED_POST_TYPE_POST = "POST";
    public static final String FEED_POST_TYPE_OPEN_POST = "OPEN_POST";
    public static final String FEED_POST_TYPE_GROUP_OPEN_POST = "GROUP_OPEN_POST";
    public static final String FEED_POST_TYPE_COMMENT = "COMMENT";
    public static final String FEED_POST_TYPE_REPLY = "REPLY";
    public static final String FEED_POST_TYPE_ATTACHMENT = "ATTACHMENT";
    public static final String FEED_POST_TYPE_EVENT = "EVENT";
    public static final String FEED_POST_TYPE_FORUM = "FORUM";

    /**
     * Attachment kinds in upper case; under String.equals, a lower-case 'image' would not match
     * FEED_ATTACHMENT_TYPE_IMAGE.
     */
    public static final String FEED_ATTACHMENT_TYPE_IMAGE = "IMAGE";
    public static final String FEED_ATTACHMENT_TYPE_VIDEO = "VIDEO";
    public static final String FEED_ATTACHMENT_TYPE_AUDIO = "AUDIO";
    public static final String FEED_ATTACHMENT_TYPE_DOWNLOAD = "DOWNLOAD";

    /**
     * NOTIFICATION_MODULE_SURVEY is a prefix of NOTIFICATION_MODULE_SURVEY_REMINDER, so startsWith
     * on the first also accepts the second; equals separates them.
     */
    public static final String NOTIFICATION_MODULE_EVENT_FEED = "EVENT_FEED";
    public static final String NOTIFICATION_MODULE_FORUM = "FORUM";
    public static final String NOTIFICATION_MODULE_JOINRENEW = "JOINRENEW";
    public static final String NOTIFICATION_MODULE_SESSION_REMINDER = "SESSION_REMINDER";
    public static final String NOTIFICATION_MODULE_SURVEY = "SURVEY";
    public static final String NOTIFICATION_MODULE_SURVEY_REMINDER = "SURVEY_REMINDER";
    public static final String NOTIFICATION_MODULE_VOTING = "VOTING";

    /**
     * Sender and receiver of these action strings must use the same constant; a one-character
     * difference means the action is never matched.
     */
    public static final String PLAYER_BROADCAST_ACTION = "podcast_episode_streaming";
    public static final String PLAYER_BROADCAST_PROGRESS = "podcast_episode_progress";
    public static final String EPISODE_BROADCAST_BOOKMARK_ACTION = "episode_bookmark_action";

    /**
     * Sizes are kept as String rather than int, ready for concatenation or string parameters.
     * Arithmetic needs a parse first: Integer.parseInt(PAGE_SIZE) gives 30, and
     * Integer.parseInt(PAGE_SIZE_NOTIFICATION) gives 50.
     */
    public static final String PAGE_SIZE = "30";
    public static final String PAGE_SIZE_NOTIFICATION = "50";
    public static final String STAFF_DIR_PAGE_SIZE = "50";

    /**
     * Poll states, matched by exact upper-case text.
     */
    public static final String SESSION_POLL_OPEN = "OPEN";
    public static final String SESSION_POLL_CLOSED = "CLOSED";
    public static final String SESSION_POLL_UPCOMING = "UPCOMING";

    /**
     * Source tags compared as whole strings. selected_source further down starts null, so
     * CONNECT_SOURCE_HL.equals(selected_source) returns false before it is assigned, where
     * selected_source.equals(...) would throw NullPointerException.
     */
    public static final String CONNECT_SOURCE_HL = "HL";
    public static final String CONNECT_SOURCE_YM = "YM";
    public static final String CONNECT_SOURCE_MOSAIC = "MOSAIC";

    public static final String MENU_LICENSE = "LICENSE";
    public static final String MENU_LINK = "LINK";
    public static final String MENU_SYSTEM = "SYSTEM";

    public static final String SSO_TYPE_DIGITELL = "Digitell";
    public static final String FUNCTION_TYPE_FIREPAC = "FIREPAC";

    /**
     * A single string with a '|' between two words. String.equals compares the whole text, and if
     * the value is ever passed to String.split or a regex, the '|' acts as alternation rather than
     * a literal.
     */
    public static final String ORDER_STATUS_ONLINE_SUCCESS = "SUCCESS|ONLINE";
    public static final String ORDER_STATUS_CANCELLED = "CANCELLED";
    public static final String ORDER_STATUS_INPROGRESS = "IN_PROGRESS";
    public static final String ORDER_STATUS_COMPLETED = "COMPLETED";
    /**
     * The value reverses the word order of the name ('CART_CLEAR'), so matching must use the
     * value, not the name.
     */
    public static final String ORDER_STATUS_CLEAR_CART = "CART_CLEAR";

    public static final String PAYMENT_MERCHANT_PAYPAL = "PAYPAL";
    public static final String PAYMENT_MERCHANT_BLUEPAY = "BLUEPAY";

    /**
     * Within this group and the next two groups, every request code is distinct (for example 5010,
     * 5020 and 5030). None of them equals Login, Logout or the 2015 to 2027 codes below, so one
     * result handler can branch on the int alone.
     */
    public static final int REQ_SSO_SIGN_IN = 4010;
    public static final int REQ_HL_TOKEN = 3010;
    public static final int REQ_EVENT_FILTER = 5010; //Event filter - requestcode
    public static final int REQ_REGION_FILTER = 5020; //Region filter - requestcode
    public static final int REQ_CONTACT_PICKER_HL = 5030; //HL Contact list - requestcode

    /**
     * Codes here sit in two ranges, 1010 to 1012 and 122 to 127. A new code has to avoid every
     * value already used in this class, including the ones at 2010 to 2027.
     */
    public static final int REG_PAYMENT_REQUEST   = 1010;
    public static final int REG_SHOW_FIRE_PAC_REQUEST   = 1011;
    public static final int REG_BADGE_EDIT   = 1012;
    public static final int RESULT_LOAD_IMAGE = 122;
    public static final int CAMERA_REQUEST = 123;
    public static final int GPS_ENABLE_REQUEST  = 124;
    public static final int TWITTER_CODE = 125;
    public static final int REG_SESSION_INFO_REQUEST  = 126;
    public static final int FILE_REQUEST = 127;

    public static final int MEMBERSHIP_PAYMENT_REQUEST   = 2010;
    public static final int RESOURCE_PURCHASE_REQUEST   = 7010;
    public static final int APP_SETTING_REQUEST   = 8010;
    public static final int APP_NEWS_MEDIA_TYPE_REQUEST   = 9010;
    public static final int APP_NEWS_CHAPTER_REQUEST   = 9011;
    public static final int LOGIN_OTP_REQUEST   = 6030;

    /**
     * The two job ids are distinct from each other, and a new job id needs to differ from both.
     */
    public static final int LOCATION_JOB_ID = 11;
    public static final int SESSION_REMINDER_JOB_ID = 12;

    /**
     * These reuse 0, 1 and 2, the same numbers as AllContact, Message and Requests below, so an
     * int by itself does not show which set it belongs to.
     */
    public static final int          FIXED         = 0;
    public static final int          RND           = 1;
    public static final int          ROT           = 2;

    /**
     * Codes run 2015 to 2022, then 2025 to 2027, so 2023 and 2024 are unused here. Login and
     * Logout take 2013 and 2014 just below.
     */
    public static final int Feedback = 2015;
    public static final int AddSession = 2016;
    public static final int BookSession = 2017;
    public static final int BookEditSession = 2018;
    public static final int EditSession = 2019;
    public static final int ScanQR = 2020;
    public static final int ScanUserID = 2021;
    public static final int FloorMap = 2022;
    public static final int EventSplash = 2025;
    public static final int DeviceSettings = 2026;
    public static final int EventSplashLocator = 2027;

    public static final int Login = 2013;
    public static final int Logout = 2014;
    /**
     * Declared out of numeric order: Message is 1, AllContact is 0 and Requests is 2. Only the
     * literal values count, not the position in the file.
     */
    public static final int Message = 1;
    public static final int AllContact = 0;
    public static final int Requests = 2;
    /**
     * The two codes above are ints, while the codes below are Strings so that leading zeros
     * survive. "00" and "0" are different strings, yet Integer.parseInt returns 0 for both.
     */
    public static final int ERROR_CODE_401 = 401;
    public static final int ERROR_CODE_200 = 200;
    public static final String ERROR_CODE_00 = "00";
    public static final String ERROR_CODE_01 = "01";
    public static final String ERROR_CODE_02 = "02";
    public static final String ERROR_CODE_03 = "03";
    public static final String ERROR_CODE_04 = "04";
    public static final String ERROR_CODE_21 = "21";
    public static final String ERROR_CODE_22 = "22";

    /**
     * Mutable, not final. The _PDF fields start as empty strings, so a 'not set' check needs
     * isEmpty() rather than a null test. selected_source has no initializer and starts null.
     */
    public static String USERNAME_PDF="";
    public static String PASSWORD_PDF="";
    public static String RESPONSE_OBJECT_PDF="";
    public static String selected_source;
    public static String API_URL_PDF="";

    /**
     * Static references that are null until assigned, so readers must handle null. While a field
     * points at an object, that object stays reachable by the garbage collector.
     */
    public static LoadWebview FragmentInstance;
    public static HomeScreen HomeInstance;

    /**
     * A plain int starting at 2 and not final. Any class can change it at run time, and later
     * readers get the new value.
     */
    public static int DBVirsion=2;
    /**
     * Mutable default sizes. TabletFontSize (16) is below FontSize (18), while each Normal tablet
     * size is above its phone size (18 vs 14, and 21 vs 18 for buttons).
     */
    public static int TabletFontSize=16;
    public static int FontSize=18;
    public static int NormalFontSize=14;
    public static int NormalTabletFontSize=18;
    public static int NormalButtonFontSize=18;
    public static int NormalTabletButtonFontSize=21;

    /**
     * Starts false; any class can flip it, and every reader shares that single value.
     */
    public static boolean IsWSCalled=false;

    /**
     * The only flag in this class that starts true.
     */
    public static boolean SHOW_EVENT_INFO_DEFAULT =true;

    public static boolean isSyncAnalytics=false;
    /**
     * Every color field starts at -1 and is not final, so whichever class assigns it sets the
     * value all later readers see.
     */
    public static int brandcolor = -1;
    public static int secondaryColor = -1;
    public static int Eventbrandcolor = -1;
    public static int Eventbrandcolor2 = -1;
    public static int EventImagecolor = -1;
    public static int MenuBackgroundColor=-1;
    public static int MenuBackgroundColor2=-1;

    /**
     * The base service address is a mutable String. WSUrl below starts as "" rather than null, so
     * reading it before assignment returns an empty string.
     */
    public static String WsMainURL = "https://ws.memberapp.example/MemberService.svc";

    /**
     * Org_Group and Org_Prefix start with the same text but are separate fields; assigning one
     * leaves the other unchanged.
     */
    public static String Org_Group= "FRA";
    public static String Org_Prefix= "FRA";
    public static String WSUrl = "";


    /**
     * Starts false and is shared process-wide like the flags above.
     */
    public static boolean insertingRecords=false;

    /**
     * The map references are final, but their contents are not: entries can be put or removed from
     * anywhere. Look up each id in the map matching its key type, Integer or String. get on a
     * missing key returns null, not false, and unboxing that null into a boolean throws
     * NullPointerException.
     */
    public static final HashMap<Integer, Boolean> DownloadingFiles = new HashMap<>();
    public static final HashMap<String, Boolean> DownloadingResFiles = new HashMap<>();
    /**
     * Both flags are mutable; langChange starts false and useCustomFont starts true.
     */
    public static boolean langChange=false;

    public static boolean useCustomFont = true;

    /* Analytic Constants */
    public static final String ANALYTICS_FORGOT_PASSWORD = "Forgot Password";
    /**
     * Readable labels in mixed case with hyphens and spaces; spelling, case and spacing are all
     * part of each value.
     */
    public static final String ANALYTICS_LOGIN_OTP = "Login-OTP";
    public static final String ANALYTICS_LOGIN_OTP_ENTER = "Login-OTP-Enter";
    public static final String ANALYTICS_LOGIN_SELECT_PROFILE = "Login-Select-Profile";
    public static final String ANALYTICS_LOGIN = "Login";
    public static final String ANALYTICS_USER_PROFILE_IMAGE = "User Profile Image";
    public static final String ANALYTICS_USER_PROFILE = "User Profile";
    public static final String ANALYTICS_EDIT_PROFILE = "Edit Profile";
    public static final String ANALYTICS_MEM_REG = "Membership-Registration";
    public static final String ANALYTICS_MEM_ITEMS = "Membership-Items";
    public static final String ANALYTICS_MEM_REVIEW = "Membership-Review";
    public static final String ANALYTICS_MEM_PAYMENT = "Membership-Payment";
    public static final String ANALYTICS_MEM_PAYMENT_SUCCESS = "Membership-Payment-Success";
    public static final String ANALYTICS_MEMBERSHIP_CARD = "Membership Card";

    public static final String ANALYTICS_EVENT_DASHBOARD = "Event-Dashboard";
    /**
     * Ends with a hyphen so it can serve as a prefix. "Event-" + "Sessions" gives
     * "Event-Sessions", the same text as ANALYTICS_EVENT_SESSION.
     */
    public static final String ANALYTICS_EVENT_DASH = "Event-";
    public static final String ANALYTICS_EVENT_PHOTO_GALLERY = "Event-Photo Gallery";
    public static final String ANALYTICS_EVENT_SMARTSCAN = "Event-SmartScan";
    /**
     * ANALYTICS_EVENT_BADGE and ANALYTICS_EVENT_REG_BADGE both hold "Event-Badge", so the text
     * alone cannot tell them apart.
     */
    public static final String ANALYTICS_EVENT_BADGE = "Event-Badge";
    public static final String ANALYTICS_EVENT_LEAD = "Event-LeadRetrieval";
    public static final String ANALYTICS_EVENT_LEAD_DETAIL = "Event-LeadRetrieval Details";
    public static final String ANALYTICS_EVENT_INFORMATION = "Event-Info";
    public static final String ANALYTICS_EVENT_HANDOUTS = "Event-Handouts";
    public static final String ANALYTICS_EVENT_ATTENDEES = "Event-Attendees";
    public static final String ANALYTICS_EVENT_ATTENDEES_DETAILS = "Event-Attendee Details";
    public static final String ANALYTICS_EVENT_MESSAGES = "Event-Messages";
    public static final String ANALYTICS_EVENT_REQUESTS = "Event-Requests";
    public static final String ANALYTICS_EVENT_REGISTRATION = "Event-Registration";
    public static final String ANALYTICS_EVENT_EDIT_REGISTRATION = "Event-Edit Registration";
    public static final String ANALYTICS_EVENT_REG_PROGRAM = "Event-Program";
    public static final String ANALYTICS_EVENT_REG_BADGE = "Event-Badge";
    public static final String ANALYTICS_EVENT_REG_BADGE_EDIT = "Event-Badge-Edit";
    public static final String ANALYTICS_EVENT_REG_CHECKOUT = "Event-Checkout";
    public static final String ANALYTICS_EVENT_REG_PAYMENT = "Event-Payment";
    public static final String ANALYTICS_EVENT_REG_PAYMENT_SUCCESS = "Event-Payment-Success";
    public static final String ANALYTICS_EVENT_SPEAKER = "Event-Speakers";
    public static final String ANALYTICS_EVENT_SPEAKER_DETAILS = "Event-Speaker Details";
    public static final String ANALYTICS_EVENT_SESSION = "Event-Sessions";
    public static final String ANALYTICS_EVENT_SESSION_LIVE_STREAM = "Event-Sessions-Live";
    public static final String ANALYTICS_EVENT_SESSION_POLL = "Event-Session Poll";
    public static final String ANALYTICS_EVENT_SESSION_DETAIL = "Event-Session Details";
    public static final String ANALYTICS_EVENT_SESSION_EVALUATION = "Event-Session Evaluation";
    public static final String ANALYTICS_EVENT_SPONSOR = "Event-Sponsors";
    public static final String ANALYTICS_EVENT_SPONSOR_DETAIL = "Event-Sponsors Details";
    public static final String ANALYTICS_EVENT_TRACK = "Event-Tracks";
    public static final String ANALYTICS_EVENT_TRACK_DETAIL = "Event-Track Details";
    public static final String ANALYTICS_EVENT_Q_A = "Event-Q&A";
    /**
     * Lower-case 'filter', unlike the capitalised words in its neighbours, so an exact comparison
     * with "Event-Filter" fails.
     */
    public static final String ANALYTICS_EVENT_FILTER = "Event-filter";
    /**
     * The name has no EVENT part, but the value still starts with "Event-".
     */
    public static final String ANALYTICS_FLOOR_MAP = "Event-Floor Map";
    public static final String ANALYTICS_EVENT_FORUM = "Event-Forums";
    public static final String ANALYTICS_QR_CODE = "Event-QR Scan";
    public static final String ANALYTICS_EVENT_EXHIBITOR = "Event-Exhibitors";
    public static final String ANALYTICS_EVENT_EXHIBITOR_DETAILS = "Event-Exhibitor Details";
    public static final String ANALYTICS_EVENT_EVALUATION = "Event-Evaluation";

    public static final String ANALYTICS_GAME_DASHBOARD = "Event-Game Dashboard";
    public static final String ANALYTICS_GAME_MYBOARD = "Event-Game Myboard";
    public static final String ANALYTICS_GAME_LEADERBOARD = "Event-Game Leaderboard";
    public static final String ANALYTICS_GAME_QUIZ = "Event-Game Quiz";
    public static final String ANALYTICS_GAME_RULES = "Event-Game Rules";

    public static final String ANALYTICS_DIRECTORY = "Directory";
    public static final String ANALYTICS_DIRECTORY_FILTER = "Directory-Filter";
    public static final String ANALYTICS_DIRECTORY_ORG_FILTER = "Directory-Org-Filter";
    public static final String ANALYTICS_NEWS_CHAPTERS = "News-Chapters";
    public static final String ANALYTICS_NEWS_MEDIA_TYPES = "News-Media-Types";
    public static final String ANALYTICS_NEWS_FILTER = "News-Filter";
    /**
     * ANALYTICS_RSS_LIST has no leading space, while ANALYTICS_ROSTER_LIST starts with one.
     * "Chapter" + " Roster List" gives "Chapter Roster List", but "News" + "List" gives
     * "NewsList".
     */
    public static final String ANALYTICS_RSS_LIST = "List";
    public static final String ANALYTICS_ROSTER_LIST = " Roster List";
    public static final String ANALYTICS_RES_LIB_FILTER = "Resource-Lib-Filter";
    public static final String ANALYTICS_RES_LIB_SORT = "Resource-Lib-Sorting";

    /**
     * Suffixes that begin with a hyphen: "Daily" + ANALYTICS_PODCAST_PLAYER gives "Daily-Player".
     * ANALYTICS_MAP has no hyphen and stands alone.
     */
    public static final String ANALYTICS_PODCAST_SHOW_DETAILS = "-Show-Details";
    public static final String ANALYTICS_PODCAST_EPISODE_DETAILS = "-Episode-Details";
    public static final String ANALYTICS_PODCAST_PLAYER = "-Player";
    public static final String ANALYTICS_MAP = "Map";

    /**
     * Most of these begin with a space so they can be appended to a name. ANALYTICS_CHAPTER_INFO
     * and ALERTS do not, and ANALYTICS_CHAPTER_INFO equals ANALYTIC_SUBMOD_INFO.
     */
    public static final String ANALYTICS_MESSAGES = " Messages";
    public static final String ANALYTICS_POSTS = " Posts";
    public static final String ANALYTICS_CHAPTER_INFO = "Information";
    public static final String ANALYTICS_MEMBERS = " Members";
    public static final String ANALYTICS_CONTACTS = " Contacts";
    public static final String ANALYTICS_REQUESTS = " Requests";
    public static final String ALERTS = "ALERTS";
    public static final String ANALYTICS_DETAIL_SUFFIX = " Details";

    /**
     * Hyphen-led suffixes like the podcast ones; "Annual" + ANALYTICS_SURVEY_CERTI gives
     * "Annual-Certificate".
     */
    public static final String ANALYTICS_SURVEY_INFO = "-Info";
    public static final String ANALYTICS_SURVEY_DETAIL_INFO = "-Details-Info";
    public static final String ANALYTICS_SURVEY_CERTI = "-Certificate";
    public static final String ANALYTICS_SURVEY_EVALUATION = "-Evaluation";
    public static final String ANALYTICS_SURVEY_QUE_DETAILS = "-Que-Details";

    /**
     * Complete labels with no separator at either end, so they are used as whole values rather
     * than appended.
     */
    public static final String ANALYTICS_HL_CONNECT = "HL Connect";
    public static final String ANALYTICS_HL_MEMBERS = "HL Members";
    public static final String ANALYTICS_HL_MESSAGES = "HL Messages";
    public static final String ANALYTICS_HL_REQUESTS = "HL Requests";

    /* Analytic Type Constants */
    public static final String ANALYTIC_TYPE_APP_OPEN = "APP_OPEN"; // APP_OPEN
    /**
     * Mixed case ("Install") among upper-case neighbours; String.equals is case-sensitive, so
     * "INSTALL" would not match.
     */
    public static final String ANALYTIC_TYPE_APP_INSTALL = "Install"; // Install
    public static final String ANALYTIC_TYPE_LOGIN = "LOGIN"; // LOGIN
    public static final String ANALYTIC_TYPE_LOGOUT = "LOGOUT"; // LOGOUT
    public static final String ANALYTIC_TYPE_EVENT_OPEN = "EVENT_OPEN"; // EVENT OPEN
    public static final String ANALYTIC_TYPE_BOOKMARK = "BOOKMARK"; //BOOKMARK
    public static final String ANALYTIC_TYPE_M_CARD = "M_CARD"; //MEMBERSHIP CARD
    public static final String ANALYTIC_TYPE_HANDOUT = "HANDOUT"; //HANDOUT
    public static final String ANALYTIC_TYPE_EVALUATION = "EVALUATION"; //EVALUATION
    public static final String ANALYTIC_TYPE_FILTER = "FILTER"; //FILTER
    /**
     * Contains a space and holds the same text as ANALYTIC_MODULE_EDIT_PROFILE.
     */
    public static final String ANALYTIC_TYPE_EDIT_PROFILE = "EDIT PROFILE"; //EDIT PROFILE
    /**
     * Camel case with no space, unlike ANALYTIC_TYPE_HANDOUT ("HANDOUT").
     */
    public static final String ANALYTIC_TYPE_HANDOUT_CLICK = "HandoutClick"; //HANDOUTS CLICK
    public static final String ANALYTIC_TYPE_SPONSOR = "SPONSOR"; //SPONSOR
    public static final String ANALYTIC_TYPE_AD_CLICK = "AD_CLICK"; //ADVERTISEMENT CLICK
    /**
     * The value has no underscore ("ADIMPRESSION") even though AD_CLICK's value does.
     */
    public static final String ANALYTIC_TYPE_AD_IMPRESSION = "ADIMPRESSION"; //ADVERTISEMENT IMPRESSION
    public static final String ANALYTIC_TYPE_SHARE = "SHARE"; //SHARE
    public static final String ANALYTIC_TYPE_LIKE = "LIKE"; //LIKE
    public static final String ANALYTIC_TYPE_SEARCH = "SEARCH"; //SEARCH
    public static final String ANALYTIC_TYPE_POLL = "POLL"; //POLL
    public static final String ANALYTIC_TYPE_CLICK = "CLICK"; //click
    public static final String ANALYTIC_TYPE_EDIT = "EDIT"; //EDIT
    /**
     * Renew, Reinstate, Join and the card description are mixed case, unlike most type values.
     */
    public static final String ANALYTIC_TYPE_RENEW = "Renew";
    public static final String ANALYTIC_TYPE_REINSTATE = "Reinstate";
    public static final String ANALYTIC_TYPE_M_CARD_DESC = "Card description";
    public static final String ANALYTIC_TYPE_JOIN = "Join";   //JOIN
    /**
     * Declared among the type constants but named as a module. It holds the same text as
     * INFORMATION.
     */
    public static final String ANALYTIC_MODULE_INFO = "INFO"; //INFO
    /* Analytic Source Constants */
    public static final String ANALYTIC_SRC_HOME = "HOME"; //HOME
    /**
     * ANALYTIC_SRC_HOME equals ANALYTIC_MODULE_HOME. "PUSH NOTIFICATION" contains "NOTIFICATION"
     * but never equals ANALYTIC_SRC_NOTIFICATION.
     */
    public static final String ANALYTIC_SRC_ALERT = "ALERT"; //ALERT
    public static final String ANALYTIC_SRC_NOTIFICATION = "NOTIFICATION"; //NOTIFICATION
    public static final String ANALYTIC_SRC_FORUM = "FORUM"; //FORUM
    public static final String ANALYTIC_SRC_PUSH_NOTIFICATION = "PUSH NOTIFICATION"; //PUSH NOTIFICATION

    /* Analytic Module Constants */
    public static final String ANALYTIC_MODULE_HELP = "HELP";
    /**
     * Mostly upper case. "Resource Library", "HL Resource Library" and "Module_click" are mixed
     * case and must be matched as written.
     */
    public static final String ANALYTIC_MODULE_PROFILE = "PROFILE";
    public static final String ANALYTIC_MODULE_HOME = "HOME";
    public static final String ANALYTIC_MODULE_EXPLORE = "EXPLORE";
    public static final String ANALYTIC_MODULE_EDIT_PROFILE = "EDIT PROFILE";
    public static final String ANALYTIC_MODULE_PROFILE_DESC = "MY PROFILE";
    public static final String ANALYTIC_MODULE_SETTINGS = "SETTINGS";
    public static final String ANALYTIC_MODULE_MEMBERSHIP = "MEMBERSHIP";
    public static final String ANALYTIC_MODULE_EVENT = "EVENT";
    public static final String ANALYTIC_MODULE_FORUM = "FORUM";
    public static final String ANALYTIC_MODULE_RES_LIB = "Resource Library";
    /**
     * ANALYTIC_SUBMOD_RES_LIB_HL is this value followed by " MEMBERS", so a startsWith on this
     * value accepts both.
     */
    public static final String ANALYTIC_MODULE_RES_LIB_HL = "HL Resource Library";
    public static final String ANALYTIC_MODULE_MEMBER_DIRECTORY = "MEMBER DIRECTORY";
    public static final String ANALYTIC_MODULE_LEFT_MENU = "MENU";
    public static final String ANALYTIC_MODULE_CLICK = "Module_click";
    public static final String ANALYTIC_MODULE_MEMBER_HL_DIRECTORY = "HL DIRECTORY";

    /* Analytic SubModule Constants */
    public static final String ANALYTIC_SUBMOD_ALERT = "ALERT";
    public static final String ANALYTIC_SUBMOD_CONNECT = "CONNECT";
    public static final String ANALYTIC_SUBMOD_CONNECT_MESSAGE = "MESSAGES";
    public static final String ANALYTIC_SUBMOD_CONNECT_REQUEST = "REQUESTS";
    public static final String ANALYTIC_SUBMOD_CONNECT_ATTENDEE = "ATTENDEES";
    public static final String ANALYTIC_SUBMOD_NOTIFICATION = "NOTIFICATION";
    public static final String ANALYTIC_SUBMOD_BOOKMARK = "BOOKMARK";
    public static final String ANALYTIC_SUBMOD_EDIT_COMMENT = "EDIT COMMENT";
    public static final String ANALYTIC_SUBMOD_EDIT_POST = "EDIT POST";
    public static final String ANALYTIC_SUBMOD_DASHBOARD = "EVENT DASHBOARD";
    public static final String ANALYTIC_SUBMOD_GALLERY = "GALLERY";
    public static final String ANALYTIC_SUBMOD_SPONSORS = "SPONSORS";
    public static final String ANALYTIC_SUBMOD_NEW_POST = "NEW POST";
    public static final String ANALYTIC_SUBMOD_EVENT_REG = "EVENT REGISTRATION";
    public static final String ANALYTIC_SUBMOD_REGISTRATION = "REGISTRATION";
    public static final String ANALYTIC_SUBMOD_RES_LIB_HL = "HL Resource Library MEMBERS";
    public static final String ANALYTIC_SUBMOD_EXHIBITOR = "EXHIBITOR";
    public static final String ANALYTIC_SUBMOD_EVENT_INFO = "EVENT INFO";
    public static final String ANALYTIC_SUBMOD_EVENT = "EVENT";
    /**
     * More, Sponsor, Attendee, Connect Feed and Track are mixed case; ANALYTIC_SUBMOD_TRACK
     * ("Track") never equals ANALYTIC_SUBMOD_TRACKS ("TRACKS").
     */
    public static final String ANALYTIC_SUBMOD_MORE = "More";
    public static final String ANALYTIC_SUBMOD_SPONSOR = "Sponsor";
    public static final String ANALYTIC_SUBMOD_ATTENDEE = "Attendee";
    public static final String ANALYTIC_SUBMOD_CONNECT_FEED = "Connect Feed";
    public static final String ANALYTIC_SUBMOD_TRACK = "Track";
    public static final String ANALYTIC_SUBMOD_SESSION = "SESSION";
    public static final String ANALYTIC_SUBMOD_SUB_SESSION = "SUB SESSION";
    public static final String ANALYTIC_SUBMOD_HANDOUT = "HANDOUT";
    public static final String ANALYTIC_SUBMOD_REFRESH = "REFRESH"; //REFRESH
    public static final String ANALYTIC_SUBMOD_SPEAKER = "SPEAKER";
    public static final String ANALYTIC_SUBMOD_INFO = "Information";
    public static final String ANALYTIC_SUBMOD_TRACKS = "TRACKS";
    public static final String ANALYTIC_SUBMOD_GAME_ZONE = "GAME ZONE";
    public static final String ANALYTIC_SUBMOD_CHAPTER_MEMBERS = "CHAPTER MEMBERS";
    public static final String ANALYTIC_SUBMOD_BOARD_MEMBERS = "BOARD MEMBERS";
    public static final String ANALYTIC_SUBMOD_STAFF_MEMBERS = "STAFF MEMBERS";
    /**
     * The value is "FORUM POSTS", not "FORUM", so it differs from ANALYTIC_MODULE_FORUM and
     * ANALYTIC_SRC_FORUM.
     */
    public static final String ANALYTIC_SUBMOD_FORUM = "FORUM POSTS";
    public static final String ANALYTIC_SUBMOD_FORUM_MEMBER = "FORUM MEMBER";
    public static final String ANALYTIC_SUBMOD_FORUM_DETAIL = "FORUM DETAILS";
    public static final String ANALYTIC_SUBMOD_FORUM_REQUESTS = "FORUM REQUEST";
    public static final String ANALYTIC_SUBMOD_FORUM_CONTACT = "FORUM CONTACTS";
    public static final String ANALYTIC_SUBMOD_FORUM_MESSAGES = "FORUM MESSAGES";

    public static final String ANALYTIC_SUBMOD_ROSTER_LIST = "ROSTER LIST";
    /* Analytic Screen Constants */
    public static final String ANALYTIC_SCREEN_FEED_DETAIL = "FEED DETAIL";
    public static final String ANALYTIC_SCREEN_JOB_DETAIL = "JOB DETAIL";
    public static final String ANALYTIC_SCREEN_NEWS_DETAIL = "NEWS DETAIL";
    public static final String ANALYTIC_SCREEN_SOCIAL_DETAIL = "SOCIAL DETAIL";
    public static final String ANALYTIC_SCREEN_MORE_DETAIL = "MORE DETAIL";
    public static final String ANALYTIC_SCREEN_EVENT_SPLASH = "EVENT SPLASH";

    /**
     * Mixed case, and separate from the upper-case LIST descriptions below.
     */
    public static final String ANALYTIC_DESCRIPTION_LISTING = "Listing";

    /* Analytic Description Constants */
    public static final String ANALYTIC_DESC_COMMUNITY_HOME = "COMMUNITY HOME";
    public static final String ANALYTIC_DESC_COMMUNITY_LIST = "COMMUNITY LIST";
    public static final String ANALYTIC_DESC_ALERT_LIST = "ALERT LIST";
    public static final String ANALYTIC_DESC_EVENT_LIST = "EVENT LIST";
    public static final String ANALYTIC_DESC_JOB_BOARD_LIST = "JOB BOARD LIST";
    public static final String ANALYTIC_DESC_SOCIAL_LIST = "SOCIAL LIST";
    public static final String ANALYTIC_DESC_NEWS_LIST = "NEWS LIST";
    public static final String ANALYTIC_DESC_MORE_LIST = "MORE LIST";
    public static final String ANALYTIC_DESC_NOTIFICATION_LIST = "NOTIFICATION LIST";
    public static final String ANALYTIC_DESC_HELP_LIST = "HELP LIST";
    public static final String ANALYTIC_DESC_SETTINGS_LIST = "SETTINGS LIST";
    public static final String ANALYTIC_DESC_EMAIL_NOTES = "EMAIL NOTES";
    public static final String ANALYTIC_DESC_DOWNLOADED = "DOWNLOADED";
    /**
     * ANALYTIC_DESC_BADGE and ANALYTIC_DESC_REG_BADGE both hold "BADGE", matching BADGE as well.
     */
    public static final String ANALYTIC_DESC_BADGE = "BADGE";
    public static final String ANALYTIC_DESC_QR_SCAN = "QR SCAN";
    public static final String ANALYTIC_DESC_REGISTRATION = "REGISTRATION";
    public static final String ANALYTIC_DESC_REG_BADGE = "BADGE";
    public static final String ANALYTIC_DESC_REG_EDIT_BADGE = "EDIT BADGE";
    public static final String ANALYTIC_DESC_REG_CHECKOUT = "CHECKOUT";
    public static final String ANALYTIC_DESC_REG_PAYMENT = "PAYMENT";
    public static final String ANALYTIC_DESC_REG_PAYMENT_SUCCESS = "PAYMENT SUCCESS";
    public static final String ANALYTIC_DESC_ROOM_RESERVATION = "ROOM RESERVATION";
    public static final String ANALYTIC_DESC_EVENT_CONTACTS = "ATTENDEES LIST";
    public static final String ANALYTIC_DESC_EVENT_MESSAGES = "MESSAGE LIST";
    public static final String ANALYTIC_DESC_EVENT_MESSAGE_DETAIL = "MESSAGE DETAILS";
    public static final String ANALYTIC_DESC_EVENT_REQUESTS = "REQUEST LIST";
    public static final String ANALYTIC_DESC_DISCUSSION_LIST = "DISCUSSION LIST";
    public static final String ANALYTIC_DESC_DISCUSSION_BOOKMARK_LIST = "BOOKMARK LIST";
    /**
     * A bare "DETAILS" with no prefix, so the text alone does not show which screen it came from.
     */
    public static final String ANALYTIC_DESC_DISCUSSION_DETAILS = "DETAILS";
    public static final String ANALYTIC_DESC_ALL_HANDOUTS = "ALL HANDOUTS";
    public static final String ANALYTIC_DESC_MY_HANDOUTS = "MY HANDOUTS";
    public static final String ANALYTIC_DESC_SESSION_LIST = "SESSION LIST";
    public static final String ANALYTIC_DESC_ALL_SESSION = "ALL SESSION";
    public static final String ANALYTIC_DESC_MY_SESSION = "MY SESSION";
    public static final String ANALYTIC_DESC_LIVE_SESSION = "LIVE SESSION";
    public static final String ANALYTIC_DESC_PERSONAL_SESSION = "PERSONAL SESSION";
    public static final String ANALYTIC_DESC_FORUM_HL_CONTACTS = "HL CONTACT LIST";
    public static final String ANALYTIC_DESC_FORUM_HL_MEMBER = "HL MEMBERS LIST";
    public static final String ANALYTIC_DESC_FORUM_HL_REQUESTS = "HL REQUEST LIST";
    public static final String ANALYTIC_DESC_FORUM_MOSAIC_CONTACTS = "FORUM CONTACT LIST";
    public static final String ANALYTIC_DESC_FORUM_MESSAGES = "FORUM MESSAGES LIST";
    public static final String ANALYTIC_DESC_FORUM_REQUESTS = "FORUM REQUEST LIST";
    public static final String ANALYTIC_DESC_FORUM_INBOX = "FORUM INBOX";
    public static final String ANALYTIC_DESC_FORUM_OUTBOX = "FORUM OUTBOX";
    public static final String ANALYTIC_DESC_FORUM_NEW_MESSAGE = "FORUM NEW MESSAGE";
    public static final String ANALYTIC_DESC_FORUM_MEMBER = "FORUM MEMBERS LIST";


    public static final String ANALYTIC_DESC_SPONSOR_LIST = "SPONSOR LIST";
    public static final String ANALYTIC_DESC_MAP = "MAP";
    public static final String ANALYTIC_DESC_SPEAKER_LIST = "SPEAKER LIST";
    public static final String ANALYTIC_DESC_EXHIBITOR_LIST = "EXHIBITOR LIST";
    /**
     * Both name and value spell "RETRIVAL", so text matched against them needs that spelling.
     */
    public static final String ANALYTIC_DESC_LEAD_RETRIVAL_LIST = "LEAD RETRIVAL LIST";
    public static final String ANALYTIC_DESC_LEAD_RETRIVAL_DETAIL = "LEAD DETAIL";
    public static final String ANALYTIC_DESC_LEAD_ANALYTIC_MAIL = "LEAD ANALYTIC MAIL";
    public static final String ANALYTIC_DESC_ADD_TO_CALENDAR = "ADD TO CALENDAR";
    public static final String ANALYTIC_DESC_EVENT_REFRESH = "EVENT REFRESH";
    public static final String ANALYTIC_DESC_TRACK_LIST = "TRACK LIST";
    public static final String ANALYTIC_DESC_MEMBER_DIRECTORY_LIST = "MEMBER DIRECTORY LIST";
    /**
     * "FILTER" here is the same text as ANALYTIC_TYPE_FILTER.
     */
    public static final String ANALYTIC_DESC_MEMBER_DIRECTORY_FILTER = "FILTER";
    public static final String ANALYTIC_DESC_RESOURCE_LIBRARY_LIST = "RESOURCE LIBRARY LIST";
    /**
     * Same text as QUESTION_ANSWER_Type, including the literal '&'.
     */
    public static final String ANALYTIC_DESC_Q_A = "Q&A";
    /**
     * Upper-case "SORT", compared as exact text like the other descriptions.
     */
    public static final String ANALYTIC_DESC_SORT = "SORT";





}
