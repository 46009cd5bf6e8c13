/*
 * Builds the screens, adapters, view binders, database helpers and parsers that the rest of the
 * app asks for, letting a subclass found by its fully qualified name take the place of the base
 * type. A reflective getter calls Class.forName on a name string and creates the loaded class,
 * either through its no-argument constructor or through a constructor looked up by exact parameter
 * types. It casts the result to the base type; if one of the caught reflection exceptions occurs,
 * it logs and leaves its local variable null. A null check after the try block then builds the
 * base type directly, so getMemberLocator2Fragment is the one object-building method that can
 * return null. Many getters wrap the lookup in a switch on OAPI.CLIENT behind a constant false
 * condition, so they return the base type. The class keeps no mutable state, holding only
 * constants, and each call produces a new object.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;

import com.ElneZa.MemberSuite.Adapter.EventsAdapterT6;
import com.ElneZa.MemberSuite.Adapter.FeedsAdapter;
import com.ElneZa.MemberSuite.Adapter.NewsFeedAdapterT6;
import com.ElneZa.MemberSuite.Adapter.NewsFeedsAdapter;
import com.ElneZa.MemberSuite.Adapter.SpeakersAdapter;
import com.ElneZa.MemberSuite.Connect.ConnectFeedFragment;
import com.ElneZa.MemberSuite.Connect.ConnectListFragment;
import com.ElneZa.MemberSuite.Connect.FeedCommentDetailFragment;
import com.ElneZa.MemberSuite.Connect.FeedDetailFragment;
import com.ElneZa.MemberSuite.Connect.FeedViewBinder;
import com.ElneZa.MemberSuite.Connect.GroupListFragment;
import com.ElneZa.MemberSuite.Databases.EventSessionDB;
import com.ElneZa.MemberSuite.Databases.ExhibitorDB;
import com.ElneZa.MemberSuite.Databases.MemberLocatorDB;
import com.ElneZa.MemberSuite.Events.DashboardEventFragment;
import com.ElneZa.MemberSuite.Events.DashboardPageFragment;
import com.ElneZa.MemberSuite.Events.EventSessionActivity;
import com.ElneZa.MemberSuite.Events.EventSessionDetailActivity;
import com.ElneZa.MemberSuite.Events.EventSpeakerDetail;
import com.ElneZa.MemberSuite.Events.ExhibitorsListActivity;
import com.ElneZa.MemberSuite.Events.FeedListFragment;
import com.ElneZa.MemberSuite.Events.ForumListFragment;
import com.ElneZa.MemberSuite.Events.NewEventsActivity;
import com.ElneZa.MemberSuite.Events.SpeakersListActivity;
import com.ElneZa.MemberSuite.ExploreFragment;
import com.ElneZa.MemberSuite.GameZone.GameZomeHomeFragment;
import com.ElneZa.MemberSuite.Home.DashboardNewsT6Fragment;
import com.ElneZa.MemberSuite.Home.DashboardT1_New;
import com.ElneZa.MemberSuite.Home.DashboardT6Fragment;
import com.ElneZa.MemberSuite.Home.DashboardT9Widgets;
import com.ElneZa.MemberSuite.Member.NewMemberProfile;
import com.ElneZa.MemberSuite.Member.ShowCard2Fragment;
import com.ElneZa.MemberSuite.Member.ShowCard3Fragment;
import com.ElneZa.MemberSuite.Member.ShowCard4Fragment;
import com.ElneZa.MemberSuite.Member.ShowCardBack2Fragment;
import com.ElneZa.MemberSuite.Member.ShowCardBackFragment;
import com.ElneZa.MemberSuite.Member.ShowCardFragment;
import com.ElneZa.MemberSuite.Member.UserProfileFragment;
import com.ElneZa.MemberSuite.MemberLocator.CompanyRosterActivity;
import com.ElneZa.MemberSuite.MemberLocator.MemberLocator;
import com.ElneZa.MemberSuite.News.GetLocalNewsDetails;
import com.ElneZa.MemberSuite.News.NewsFeedDetailFragment;
import com.ElneZa.MemberSuite.News.NewsViewBinder;
import com.ElneZa.MemberSuite.OrganizationInfoList;
import com.ElneZa.MemberSuite.OrganizationMoreActivity;
import com.ElneZa.MemberSuite.OrganizationSettingActivity;
import com.ElneZa.MemberSuite.ResourceLibrary.ResourceLibActivity;
import com.ElneZa.MemberSuite.ResourceLibrary.ResourceLibFragment;
import com.ElneZa.MemberSuite.ResourceLibrary2.ResourceLibFragment2_1;
import com.ElneZa.MemberSuite.SmartScan.QrCodeSS;
import com.ElneZa.MemberSuite.Social.DashboardSocialActivity;
import com.ElneZa.MemberSuite.bean.FeedInfo;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.bean.NewsFeedInfo;
import com.ElneZa.MemberSuite.bean.OrganizationInfo;
import com.ElneZa.MemberSuite.bean.SpeakerSectionModel;
import com.ElneZa.MemberSuite.jobs.JobBoardFragment;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.parser.UserInfoParser;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * A holder of static methods and constants only. No field caches a built object, so two calls to
 * the same getter return two distinct instances, and callers own what they receive. Nothing here
 * depends on call order, and nothing needs to be set up before the first call.
 */
public class ClientMappingProxyClass {

    /**
     * Log tag used by every AndroidLog.e call below. getName yields the fully qualified class
     * name, so log lines carry the package path as well as the simple name.
     */
    private static final String TAG = ClientMappingProxyClass.class.getName();
    // client identifiers
    private static final int BASE = 1;
    /**
     * Client identifiers are compile-time int constants, which is what lets the getters below use
     * them as switch case labels on OAPI.CLIENT. The values cover 1 to 86, except that 56, 58 and
     * 76 are not assigned. A new identifier needs a value not already taken: two equal labels in
     * one switch fail to compile, but a duplicate that never meets its twin in a switch would go
     * unnoticed. Public ones can be read from other classes; private ones only from this class.
     */
    public static final int LEXMUNDI = 2;
    public static final int ICMG = 3;
    /**
     * This constant is placed out of numeric order. Its value 72 sits between ML (71) and LCI
     * (73), so a scan for the next free number has to cover the whole block, not only its last
     * line.
     */
    public static final int MCL = 72;
    public static final int NIUG = 4;
    public static final int TMCEC = 5;
    private static final int TBA = 6;
    private static final int AAPS = 7;
    public static final int ISAKOS = 8;
    private static final int AARC = 9;
    private static final int PCI = 10;
    public static final int QNMU = 11;
    public static final int SPA = 12;
    private static final int ICAZ = 13;
    private static final int AAMFT = 14;
    private static final int NACHC = 15;
    public static final int IAFF = 16;
    private static final int KBA = 17;
    private static final int ASUM = 18;
    public static final int HSPKP = 19;
    private static final int IAPD = 20;
    private static final int PBA = 21;
    private static final int NIUGAP = 22;
    private static final int DST = 23;
    private static final int CSCMP = 24;
    public static final int BH340 = 25;
    public static final int ACCP = 26;
    private static final int AOSSM = 27;
    public static final int NAHU = 28;
    public static final int IIAR = 29;
    public static final int TAHCH = 30;
    private static final int FJA = 31;
    private static final int ABA = 32;
    private static final int ACN = 33;
    public static final int WASBO = 34;
    public static final int NCTM = 35;
    public static final int FRA = 36;
    public static final int ETUQ = 37;
    /**
     * Private, yet it appears as a case label in getExhibitorsListActivity and
     * getDashboardSocialActivity, so a switch inside this class can still use it.
     */
    private static final int SIGMACHI = 38;
    private static final int USPTA = 39;
    private static final int TCJ = 40;
    public static final int ETU = 41;
    public static final int ACOOG = 42;
    private static final int JCAHPO = 43;
    private static final int IADC = 44;
    public static final int SSO = 45;
    public static final int INDA = 46;
    public static final int OCA = 47;
    public static final int IFDA = 48;
    public static final int SPE = 49;
    public static final int AAPA = 50;
    private static final int ISPE = 51;
    private static final int CPAMERICA = 52;
    private static final int DEMO = 53;
    public static final int NSWFA = 54;
    public static final int SOHO = 55;
    /**
     * The numbering jumps from 55 to 57 here and from 57 to 59 below. Values 56 and 58 are free,
     * as is 76 further down.
     */
    public static final int TCIA = 57;
    private static final int NATE = 59;
    public static final int ACCA = 60;
    public static final int CNG = 61;
    public static final int BAYEAST = 62;
    public static final int TXSSA = 63;
    public static final int SFFF = 64;
    public static final int TASBO = 65;
    public static final int SBM = 66;
    public static final int AREMA = 67;
    public static final int ACOFP = 68;
    public static final int IHS = 69;
    public static final int CSSA = 70;
    public static final int ML = 71;
    public static final int LCI = 73;
    public static final int IPHCA = 74;
    public static final int PSC = 75;
    public static final int AGMA = 77;
    public static final int ASTA = 78;
    public static final int STLE = 79;
    public static final int ASPA = 80;
    public static final int GMA = 81;
    public static final int CALPELRA = 82;
    public static final int MPINJ = 83;
    public static final int CDAA = 84;
    public static final int NAEO = 85;
    /**
     * The highest identifier, 86. It is used as a case label in getExhibitorDB.
     */
    public static final int CAP  = 86;


    // Each getter tries a client-specific proxy class and falls back to the default implementation
    public static MemberLocator getMemberLocatorFragment() {
        // Starts as null so the check after the try block can tell whether the reflective path
        // produced an instance.
        MemberLocator memberLocator = null;
        try {
            // Class.forName resolves the string through the calling class's loader and initializes
            // the class it finds. If no class with exactly this package and name is packaged, it
            // throws ClassNotFoundException; the catch below logs it, and the null check then
            // builds a plain MemberLocator.
            Class<?> cls = Class.forName("com.ElneZa.MemberSuite.memberlocator.MemberLocatorFragment");
            // Class.newInstance calls the public no-argument constructor. The loaded class must
            // extend MemberLocator; otherwise the cast throws ClassCastException, which none of
            // the catch clauses covers, so it would leave this method.
            memberLocator = ((MemberLocator) cls.newInstance());
        } catch (IllegalAccessException localIllegalAccessException) {
            AndroidLog.e(TAG, localIllegalAccessException.getMessage());
        } catch (InstantiationException localInstantiationException) {
            AndroidLog.e(TAG, localInstantiationException.getMessage());
        } catch (ClassNotFoundException localClassNotFoundException) {
            AndroidLog.e(TAG, localClassNotFoundException.getMessage());
        }
        // Reached with null after any caught failure, so the caller always gets a usable
        // MemberLocator.
        if (memberLocator == null)
            memberLocator = new MemberLocator();

        return memberLocator;
    }

    /**
     * Same lookup as getMemberLocatorFragment, but typed as MainFragment and without a base-type
     * fallback.
     */
    public static MainFragment getMemberLocator2Fragment() {
        MainFragment memberlocator = null;
        try {
            Class<?> cls = Class.forName("com.ElneZa.MemberSuite.memberlocator.MemberLocator_LR");
            memberlocator = ((MainFragment) cls.newInstance());
        } catch (IllegalAccessException localIllegalAccessException) {
            AndroidLog.e(TAG, localIllegalAccessException.getMessage());
        } catch (InstantiationException localInstantiationException) {
            AndroidLog.e(TAG, localInstantiationException.getMessage());
        } catch (ClassNotFoundException localClassNotFoundException) {
            AndroidLog.e(TAG, localClassNotFoundException.getMessage());
        }

        // When the class is missing or cannot be created, the caught exception is only logged and
        // this returns null, so callers must check the result before attaching or showing it.
        return memberlocator;
    }

    /**
     * Prefers a NewMemberProfile subclass found by name. Unlike getNewMemberProfile, which always
     * uses new, this tries reflection first.
     */
    public static NewMemberProfile getMemberProfileFragment() {
        NewMemberProfile memberProfileFragment = null;
        try {
            Class<?> cls = Class.forName("com.ElneZa.MemberSuite.member.NewMemberProfileProxy");
            // The loaded class needs a public no-argument constructor and must extend
            // NewMemberProfile for this cast to succeed.
            memberProfileFragment = ((NewMemberProfile) cls.newInstance());
        } catch (IllegalAccessException localIllegalAccessException) {
            AndroidLog.e(TAG, localIllegalAccessException.getMessage());
        } catch (InstantiationException localInstantiationException) {
            AndroidLog.e(TAG, localInstantiationException.getMessage());
        } catch (ClassNotFoundException localClassNotFoundException) {
            AndroidLog.e(TAG, localClassNotFoundException.getMessage());
        }
        // Covers a missing class, a failed instantiation and an access error alike by building the
        // base profile.
        if (memberProfileFragment == null)
            memberProfileFragment = new NewMemberProfile();

        return memberProfileFragment;
    }

    /**
     * The switch sits under a constant false condition, so the reflective branch is skipped and
     * the result comes from the null check after the try block.
     */
    public static NewMemberProfile getSecondaryMemberProfileFragment() {
        NewMemberProfile memberProfileFragment = null;
        try {
            if (false)
                switch(OAPI.CLIENT) {
                    // Case labels must be constants such as SSO; OAPI.CLIENT is the value being
                    // compared.
                    case SSO :
                        Class<?> cls = Class.forName("com.ElneZa.MemberSuite.member.SecondaryMemberProfileProxy");
                        memberProfileFragment = ((NewMemberProfile) cls.newInstance());
                        break;

                    default:
                        memberProfileFragment = new NewMemberProfile();
                        break;
                }

        } catch (IllegalAccessException localIllegalAccessException) {
            AndroidLog.e(TAG, localIllegalAccessException.getMessage());
        } catch (InstantiationException localInstantiationException) {
            AndroidLog.e(TAG, localInstantiationException.getMessage());
        } catch (ClassNotFoundException localClassNotFoundException) {
            AndroidLog.e(TAG, localClassNotFoundException.getMessage());
        }
        // The only assignment reached as the method stands, giving a plain NewMemberProfile.
        if (memberProfileFragment == null)
            memberProfileFragment = new NewMemberProfile();

        return memberProfileFragment;
    }

    /**
     * Prefers a ShowCardFragment subclass found by name and falls back to the base fragment. The
     * local is named memberlocator here and in the next four getters, but it holds a card
     * fragment.
     */
    public static ShowCardFragment getShowCardFragment() {
        ShowCardFragment memberlocator = null;
        try {
            Class<?> cls = Class
                    .forName("com.ElneZa.MemberSuite.member.ShowCardFragmentProxy");
            // A successful load must yield a ShowCardFragment subtype with a public no-argument
            // constructor; a ClassCastException is not caught.
            memberlocator = ((ShowCardFragment) cls.newInstance());
        } catch (IllegalAccessException localIllegalAccessException) {
            AndroidLog.e(TAG, localIllegalAccessException.getMessage());
        } catch (InstantiationException localInstantiationException) {
            AndroidLog.e(TAG, localInstantiationException.getMessage());
        } catch (ClassNotFoundException localClassNotFoundException) {
            AndroidLog.e(TAG, localClassNotFoundException.getMessage());
        }
        // A null here means one of the three caught reflection failures occurred, and the base
        // card fragment is built instead.
        if (memberlocator == null)
            memberlocator = new ShowCardFragment();

        return memberlocator;
    }

    /**
     * Same pattern as getShowCardFragment, for ShowCard2Fragment: lookup by name, cast, then
     * base-type fallback.
     */
    public static ShowCard2Fragment getShowCard2Fragment() {
        ShowCard2Fragment memberlocator = null;
        try {
            Class<?> cls = Class
                    .forName("com.ElneZa.MemberSuite.member.ShowCard2FragmentProxy");
            memberlocator = ((ShowCard2Fragment) cls.newInstance());
        } catch (IllegalAccessException localIllegalAccessException) {
            AndroidLog.e(TAG, localIllegalAccessException.getMessage());
        } catch (InstantiationException localInstantiationException) {
            AndroidLog.e(TAG, localInstantiationException.getMessage());
        } catch (ClassNotFoundException localClassNotFoundException) {
            AndroidLog.e(TAG, localClassNotFoundException.getMessage());
        }
        // Fallback for a missing or non-instantiable ShowCard2Fragment subclass.
        if (memberlocator == null)
            memberlocator = new ShowCard2Fragment();

        return memberlocator;
    }

    /**
     * Same pattern for ShowCard3Fragment. Each card variant has its own getter and its own class
     * name string, so one variant can be replaced without affecting the others.
     */
    public static ShowCard3Fragment getShowCard3Fragment() {
        ShowCard3Fragment memberlocator = null;
        try {
            Class<?> cls = Class
                    .forName("com.ElneZa.MemberSuite.member.ShowCard3FragmentProxy");
            memberlocator = ((ShowCard3Fragment) cls.newInstance());
        } catch (IllegalAccessException localIllegalAccessException) {
            AndroidLog.e(TAG, localIllegalAccessException.getMessage());
        } catch (InstantiationException localInstantiationException) {
            AndroidLog.e(TAG, localInstantiationException.getMessage());
        } catch (ClassNotFoundException localClassNotFoundException) {
            AndroidLog.e(TAG, localClassNotFoundException.getMessage());
        }
        // Fallback for ShowCard3Fragment.
        if (memberlocator == null)
            memberlocator = new ShowCard3Fragment();

        return memberlocator;
    }

    /**
     * Same pattern for ShowCard4Fragment.
     */
    public static ShowCard4Fragment getShowCard4Fragment() {
        ShowCard4Fragment memberlocator = null;
        try {
            Class<?> cls = Class
                    .forName("com.ElneZa.MemberSuite.member.ShowCard4FragmentProxy");
            memberlocator = ((ShowCard4Fragment) cls.newInstance());
        } catch (IllegalAccessException localIllegalAccessException) {
            AndroidLog.e(TAG, localIllegalAccessException.getMessage());
        } catch (InstantiationException localInstantiationException) {
            AndroidLog.e(TAG, localInstantiationException.getMessage());
        } catch (ClassNotFoundException localClassNotFoundException) {
            AndroidLog.e(TAG, localClassNotFoundException.getMessage());
        }
        // Fallback for ShowCard4Fragment.
        if (memberlocator == null)
            memberlocator = new ShowCard4Fragment();

        return memberlocator;
    }

    /**
     * Same pattern for the back side of the second card layout.
     */
    public static ShowCardBack2Fragment getShowCardBack2Fragment() {
        ShowCardBack2Fragment memberlocator = null;
        try {
            Class<?> cls = Class
                    .forName("com.ElneZa.MemberSuite.member.ShowCardBack2FragmentProxy");
            memberlocator = ((ShowCardBack2Fragment) cls.newInstance());
        } catch (IllegalAccessException localIllegalAccessException) {
            AndroidLog.e(TAG, localIllegalAccessException.getMessage());
        } catch (InstantiationException localInstantiationException) {
            AndroidLog.e(TAG, localInstantiationException.getMessage());
        } catch (ClassNotFoundException localClassNotFoundException) {
            AndroidLog.e(TAG, localClassNotFoundException.getMessage());
        }
        // Fallback for ShowCardBack2Fragment.
        if (memberlocator == null)
            memberlocator = new ShowCardBack2Fragment();

        return memberlocator;
    }

    /**
     * The lookup is inside a switch guarded by constant false. This differs from
     * getShowCardBack2Fragment, which tries reflection on every call.
     */
    public static ShowCardBackFragment getShowCardBackFragment() {
        ShowCardBackFragment showCardBackFragment = null;
        try {
            if (false)
                switch(OAPI.CLIENT) {
                    case AAPA :
                        Class<?> cls = Class
                                .forName("com.ElneZa.MemberSuite.member.ShowCardBackFragmentProxy");
                        showCardBackFragment = ((ShowCardBackFragment) cls.newInstance());
                        break;

                    default:
                        // The default case would build the base fragment inside the switch; the
                        // null check below gives the same result when the switch is skipped.
                        showCardBackFragment = new ShowCardBackFragment();
                        break;
                }

        } catch (IllegalAccessException localIllegalAccessException) {
            AndroidLog.e(TAG, localIllegalAccessException.getMessage());
        } catch (InstantiationException localInstantiationException) {
            AndroidLog.e(TAG, localInstantiationException.getMessage());
        } catch (ClassNotFoundException localClassNotFoundException) {
            AndroidLog.e(TAG, localClassNotFoundException.getMessage());
        }

        // The sole source of the returned fragment under the false guard.
        if (showCardBackFragment == null)
            showCardBackFragment = new ShowCardBackFragment();

        return showCardBackFragment;
    }

    /**
     * Unguarded lookup: the named subclass is tried on every call before UserProfileFragment
     * itself is used.
     */
    public static UserProfileFragment getUserProfileFragment() {
        UserProfileFragment userProfileFragment = null;
        try {
            Class<?> cls = Class
                    .forName("com.ElneZa.MemberSuite.member.UserProfileProxy");
            // The cast requires the loaded class to extend UserProfileFragment.
            userProfileFragment = ((UserProfileFragment) cls.newInstance());
        } catch (IllegalAccessException localIllegalAccessException) {
            AndroidLog.e(TAG, localIllegalAccessException.getMessage());
        } catch (InstantiationException localInstantiationException) {
            AndroidLog.e(TAG, localInstantiationException.getMessage());
        } catch (ClassNotFoundException localClassNotFoundException) {
            AndroidLog.e(TAG, localClassNotFoundException.getMessage());
        }
        // Builds the base profile fragment after any caught reflection failure.
        if (userProfileFragment == null)
            userProfileFragment = new UserProfileFragment();

        return userProfileFragment;
    }

    /**
     * Behind the constant false guard, this returns a plain ExhibitorsListActivity. Note that the
     * object is only constructed here; it is the caller that has to launch or attach it.
     */
    public static ExhibitorsListActivity getExhibitorsListActivity() {
        ExhibitorsListActivity exhibitorsListActivity = null;
        try {
            if (false)
                switch(OAPI.CLIENT) {
                    case SIGMACHI :
                        Class<?> cls = Class
                                .forName("com.ElneZa.MemberSuite.Events.sigmachi.SigmaChiExhibitorsListActivityProxy");
                        exhibitorsListActivity = ((ExhibitorsListActivity) cls.newInstance());
                        break;

                    default:
                        exhibitorsListActivity = new ExhibitorsListActivity();
                        break;
                }
        } catch (IllegalAccessException localIllegalAccessException) {
            AndroidLog.e(TAG, localIllegalAccessException.getMessage());
        } catch (InstantiationException localInstantiationException) {
            AndroidLog.e(TAG, localInstantiationException.getMessage());
        } catch (ClassNotFoundException localClassNotFoundException) {
            AndroidLog.e(TAG, localClassNotFoundException.getMessage());
        }

        // Supplies the base activity object whenever the switch did not assign one.
        if(exhibitorsListActivity == null) {
            exhibitorsListActivity = new ExhibitorsListActivity();
        }
        return exhibitorsListActivity;
    }

    /**
     * Same guarded pattern for the QR scanning screen; the result is a new QrCodeSS.
     */
    public static QrCodeSS getQrCodeSS() {
        QrCodeSS qrCodeSS = null;
        try {
            if (false)
                switch(OAPI.CLIENT) {
                    case AAPA :
                        Class<?> c = Class
                                .forName("com.ElneZa.MemberSuite.SmartScan.QrCodeSSProxy");
                        qrCodeSS = ((QrCodeSS) c.newInstance());
                        break;

                    default:
                        qrCodeSS = new QrCodeSS();
                        break;
                }
        } catch (IllegalAccessException localIllegalAccessException) {
            AndroidLog.e(TAG, localIllegalAccessException.getMessage());
        } catch (InstantiationException localInstantiationException) {
            AndroidLog.e(TAG, localInstantiationException.getMessage());
        } catch (ClassNotFoundException localClassNotFoundException) {
            AndroidLog.e(TAG, localClassNotFoundException.getMessage());
        }

        // Fallback to the base scanner.
        if(qrCodeSS == null) {
            qrCodeSS = new QrCodeSS();
        }
        return qrCodeSS;
    }

    /**
     * For types whose constructor takes a Context, the lookup goes through Constructor rather than
     * Class.newInstance, because newInstance can only call a no-argument constructor.
     */
    public static MemberLocatorDB getMemberLocatorDB(Context context) {
        MemberLocatorDB memberLocatorDB = null;
        try {
            if (false)
                switch(OAPI.CLIENT) {
                    case ICMG :
                        Class<?> clazz = Class.forName("com.ElneZa.MemberSuite.Databases.ICMGMemberLocatorDBProxy");
                        // getConstructor finds only a public constructor whose parameter list is
                        // exactly (Context). If there is none, it throws NoSuchMethodException,
                        // which is caught and logged below.
                        Constructor<?> ctor = clazz.getConstructor(Context.class);
                        // Constructor.newInstance passes context through. If the constructor
                        // itself throws, that exception arrives wrapped in
                        // InvocationTargetException.
                        memberLocatorDB = (MemberLocatorDB) ctor.newInstance(context);
                        break;

                    default:
                        memberLocatorDB = new MemberLocatorDB(context);
                        break;
                }

        } catch (IllegalAccessException localIllegalAccessException) {
            AndroidLog.e(TAG, localIllegalAccessException.getMessage());
        } catch (InstantiationException localInstantiationException) {
            AndroidLog.e(TAG, localInstantiationException.getMessage());
        } catch (ClassNotFoundException localClassNotFoundException) {
            AndroidLog.e(TAG, localClassNotFoundException.getMessage());
        } catch (NoSuchMethodException e) {
            AndroidLog.e(TAG, e.getMessage());
        } catch (InvocationTargetException e) {
            // Unlike the other catches, this prints the stack trace instead of calling
            // AndroidLog.e. The original exception is available through getCause.
            e.printStackTrace();
        }

        // The fallback gets the same context the caller passed, so both paths open the helper
        // against one Context.
        if(memberLocatorDB == null) {
            memberLocatorDB = new MemberLocatorDB(context);
        }
        return memberLocatorDB;

    }

    /**
     * Context-taking lookup like getMemberLocatorDB, behind the constant false guard, so the
     * caller gets new ExhibitorDB(context).
     */
    public static ExhibitorDB getExhibitorDB(Context context) {
        ExhibitorDB exhibitorDB = null;
        try {

            if (false)
                switch(OAPI.CLIENT) {
                    case CAP :
                        Class<?> clazz = Class.forName("com.ElneZa.MemberSuite.Databases.CapExhibitorDBProxy");
                        // The subclass would need a public (Context) constructor; no no-argument
                        // constructor is used for database helpers here.
                        Constructor<?> ctor = clazz.getConstructor(Context.class);
                        exhibitorDB = (ExhibitorDB) ctor.newInstance(context);
                        break;

                    default:
                        exhibitorDB = new ExhibitorDB(context);
                        break;
                }

        } catch (IllegalAccessException localIllegalAccessException) {
            AndroidLog.e(TAG, localIllegalAccessException.getMessage());
        } catch (InstantiationException localInstantiationException) {
            AndroidLog.e(TAG, localInstantiationException.getMessage());
        } catch (ClassNotFoundException localClassNotFoundException) {
            AndroidLog.e(TAG, localClassNotFoundException.getMessage());
        } catch (NoSuchMethodException e) {
            AndroidLog.e(TAG, e.getMessage());
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // Builds the base helper with the caller's context.
        if(exhibitorDB == null) {
            exhibitorDB = new ExhibitorDB(context);
        }
        return exhibitorDB;

    }

    /**
     * Uses a bare if (false) without a switch, so the named class is not loaded and the base
     * fragment is built below.
     */
    public static GameZomeHomeFragment getGameZoneHome() {
        GameZomeHomeFragment gameZomeHomeFragment = null;
        try {
            if (false) {
                Class<?> cls = Class
                        .forName("com.ElneZa.MemberSuite.Events.redcross.RedCrossGameZomeHomeFragmentProxy");
                gameZomeHomeFragment = ((GameZomeHomeFragment) cls.newInstance());
            }
        } catch (IllegalAccessException localIllegalAccessException) {
            AndroidLog.e(TAG, localIllegalAccessException.getMessage());
        } catch (InstantiationException localInstantiationException) {
            AndroidLog.e(TAG, localInstantiationException.getMessage());
        } catch (ClassNotFoundException localClassNotFoundException) {
            AndroidLog.e(TAG, localClassNotFoundException.getMessage());
        }

        // The only assignment reached as written.
        if(gameZomeHomeFragment == null) {
            gameZomeHomeFragment = new GameZomeHomeFragment();
        }
        return gameZomeHomeFragment;
    }

    /**
     * Returns a fixed pattern in the style of java.text.SimpleDateFormat. MMMM is the full month
     * name and yyyy is the four-digit year, so the output holds no day part.
     */
    public static String getDateFormat() {
        String dateFormat = "MMMM yyyy";

        return dateFormat;

    }

    /**
     * Returns the constant false on every call; nothing here reads OAPI.CLIENT or any setting.
     */
    public static boolean isSSOEnable() {
        boolean isSSOEnabled = false;

        return isSSOEnabled;
    }

    /**
     * Builds the news list adapter from the five values the caller supplies. The reflective branch
     * is behind the constant false guard, so the base NewsFeedsAdapter is used.
     */
    public static NewsFeedsAdapter getAdapterClass(Context mContext, List<NewsFeedInfo> newsFeedInfoList, OrganizationInfo organizationInfo,
                                                   NewsFeedsAdapter.ItemClickListener listener, SearchListner searchListner)
    {
        NewsFeedsAdapter newsFeedsAdapter = null;
        try {

            if (false)
                switch(OAPI.CLIENT) {
                    case SPA :
                        Class<?> clazz = Class.forName("com.ElneZa.MemberSuite.Adapter.SPANewsFeedsAdapterProxy");
                        // Reflection matches declared parameter types, not runtime ones. The
                        // subclass must declare a public constructor taking exactly (Context,
                        // List, OrganizationInfo, ItemClickListener, SearchListner), in this
                        // order, or NoSuchMethodException results.
                        Constructor<?> ctor = clazz.getConstructor(Context.class, List.class, OrganizationInfo.class, NewsFeedsAdapter.ItemClickListener.class, SearchListner.class);
                        newsFeedsAdapter = (NewsFeedsAdapter) ctor.newInstance(mContext, newsFeedInfoList, organizationInfo, listener, searchListner);

                    default:
                        break;
                }
        } catch (IllegalAccessException localIllegalAccessException) {
            AndroidLog.e(TAG, localIllegalAccessException.getMessage());
        } catch (InstantiationException localInstantiationException) {
            AndroidLog.e(TAG, localInstantiationException.getMessage());
        } catch (ClassNotFoundException e) {
            AndroidLog.e(TAG, e.getMessage());
        } catch (NoSuchMethodException e) {
            // NoSuchMethodException is printed here rather than logged, unlike getMemberLocatorDB,
            // so it will not show under TAG.
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // Passes all five caller arguments unchanged to the base adapter.
        if(newsFeedsAdapter == null) {
            newsFeedsAdapter = new NewsFeedsAdapter(mContext, newsFeedInfoList, organizationInfo, listener, searchListner);
        }
        return newsFeedsAdapter;
    }

    /**
     * Overload with a Module string. It goes straight to the six-argument NewsFeedsAdapter
     * constructor with no lookup, so no subclass can replace this variant.
     */
    public static NewsFeedsAdapter getAdapterClass(Context mContext, List<NewsFeedInfo> newsFeedInfoList, OrganizationInfo organizationInfo,
                                                   NewsFeedsAdapter.ItemClickListener listener, String Module, SearchListner searchListner)
    {
        return new NewsFeedsAdapter(mContext, newsFeedInfoList, organizationInfo, listener, Module, searchListner);
    }

    /**
     * The declared return type is MainFragment, which lets ResourceLibFragment and
     * ResourceLibActivity both be returned through the same method.
     */
    public static MainFragment getResourceLibActivityFragment()
    {
        MainFragment resourceLibFragment = null;
        try {

            if (false)
                switch(OAPI.CLIENT) {
                    case SBM :
                        Class<?> c = Class
                                .forName("com.ElneZa.MemberSuite.ResourceLibrary.SBMResourceLibProxy");
                        resourceLibFragment = ((MainFragment) c.newInstance());
                        break;

                    default:
                        break;
                }
            // Runs on every call after the guarded switch and sets the result to a new
            // ResourceLibFragment. A new expression does not yield null, and an unchecked
            // exception from this constructor is not among the caught types, so it would propagate
            // to the caller.
            resourceLibFragment = new ResourceLibFragment();
        } catch (IllegalAccessException localIllegalAccessException) {
            AndroidLog.e(TAG, localIllegalAccessException.getMessage());
        } catch (InstantiationException localInstantiationException) {
            AndroidLog.e(TAG, localInstantiationException.getMessage());
        } catch (ClassNotFoundException localClassNotFoundException) {
            AndroidLog.e(TAG, localClassNotFoundException.getMessage());
        }

        if(resourceLibFragment == null) {
            resourceLibFragment = new ResourceLibActivity();
        }
        return resourceLibFragment;
    }

    /**
     * Guarded lookup under constant false; the caller receives a ResourceLibFragment2_1 typed as
     * MainFragment.
     */
    public static MainFragment getResourceLibFragment2_1() {
        MainFragment resourceLibFragment = null;
        try {

            if (false)
                switch(OAPI.CLIENT) {
                    case CNG :
                        Class<?> clazz = Class.forName("com.ElneZa.MemberSuite.ResourceLibrary2.ResourceLibCNGFragmentProxy");
                        resourceLibFragment = ((MainFragment) clazz.newInstance());

                        break;

                    default:
                        break;
                }
        } catch (IllegalAccessException localIllegalAccessException) {
            AndroidLog.e(TAG, localIllegalAccessException.getMessage());
        } catch (InstantiationException localInstantiationException) {
            AndroidLog.e(TAG, localInstantiationException.getMessage());
        } catch (ClassNotFoundException e) {
            AndroidLog.e(TAG, e.getMessage());
        }

        // Fallback to the second resource library layout.
        if(resourceLibFragment == null) {
            resourceLibFragment = new ResourceLibFragment2_1();
        }
        return resourceLibFragment;
    }

    /**
     * Builds the roster screen directly with no reflective step.
     */
    public static CompanyRosterActivity getCompanyRosterActivityFragment()
    {
        return new CompanyRosterActivity();
    }

    /**
     * Always a fresh base NewMemberProfile. Callers that should allow a substituted subclass need
     * getMemberProfileFragment instead.
     */
    public static NewMemberProfile getNewMemberProfile() {
        return new NewMemberProfile();
    }

    /**
     * Returns the settings screen typed as MainFragment. Under the false guard, it comes from the
     * null check.
     */
    public static MainFragment getSettingsFragment() {
        MainFragment settings = null;
        try {
            if (false)
                switch(OAPI.CLIENT) {
                    case FRA :
                        // This class name has no subpackage after MemberSuite, so it sits beside
                        // OrganizationSettingActivity.
                        Class<?> clazz = Class.forName("com.ElneZa.MemberSuite.OrganizationSettingFRAProxy");
                        settings = ((MainFragment) clazz.newInstance());
                        break;

                    default:
                        break;
                }
        } catch (IllegalAccessException localIllegalAccessException) {
            AndroidLog.e(TAG, localIllegalAccessException.getMessage());
        } catch (InstantiationException localInstantiationException) {
            AndroidLog.e(TAG, localInstantiationException.getMessage());
        } catch (ClassNotFoundException e) {
            AndroidLog.e(TAG, e.getMessage());
        }

        // OrganizationSettingActivity is assignable to MainFragment, so it can be returned here
        // despite its name.
        if(settings == null) {
            settings = new OrganizationSettingActivity();
        }
        return settings;
    }

    /**
     * Returns its argument unchanged, so a null argument gives null and any string passes through
     * as is.
     */
    public static String getURL(String Data)
    {
        return Data;
    }

    /**
     * Creates the binder for one feed item from the context, hosting fragment and item the caller
     * supplies. Under the false guard, this is a base FeedViewBinder.
     */
    public static FeedViewBinder getFeedViewBinder(Context context, MainFragment mainFragment, FeedInfo feedInfo)
    {
        FeedViewBinder feedViewBinder = null;
        try {

            if (false)
                switch(OAPI.CLIENT) {
                    case SFFF :
                        Class<?> clazz = Class.forName("com.ElneZa.MemberSuite.Connect.SFFFFeedViewBinderProxy");
                        // The subclass would need a public constructor declared with exactly
                        // (Context, MainFragment, FeedInfo).
                        Constructor<?> ctor = clazz.getConstructor(Context.class, MainFragment.class, FeedInfo.class);
                        feedViewBinder = (FeedViewBinder) ctor.newInstance(context, mainFragment, feedInfo);

                        break;

                    default:
                        break;
                }
        } catch (IllegalAccessException localIllegalAccessException) {
            AndroidLog.e(TAG, localIllegalAccessException.getMessage());
        } catch (InstantiationException localInstantiationException) {
            AndroidLog.e(TAG, localInstantiationException.getMessage());
        } catch (ClassNotFoundException e) {
            AndroidLog.e(TAG, e.getMessage());
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // The base binder receives the same three arguments.
        if(feedViewBinder == null) {
            feedViewBinder = new FeedViewBinder(context, mainFragment, feedInfo);
        }
        return feedViewBinder;
    }

    /**
     * Builds the binder for one news item plus its organization and module string. The guarded
     * reflective branch is skipped, so the result is a base NewsViewBinder.
     */
    public static NewsViewBinder getNewsViewBinder(Context context, MainFragment mainFragment, NewsFeedInfo newsFeedInfo, OrganizationInfo organizationInfo, String MODULE)
    {
        NewsViewBinder newsViewBinder = null;
        try {

            if (false)
                switch(OAPI.CLIENT) {

                    case SPA :
                        Class<?> clazz = Class.forName("com.ElneZa.MemberSuite.News.SPANewsViewBinderProxy");
                        // String.class matches the MODULE parameter, making five exact types for
                        // the constructor lookup.
                        Constructor<?> ctor = clazz.getConstructor(Context.class, MainFragment.class, NewsFeedInfo.class, OrganizationInfo.class, String.class);
                        newsViewBinder = (NewsViewBinder) ctor.newInstance(context, mainFragment, newsFeedInfo, organizationInfo, MODULE);
                        break;

                    default:
                        break;
                }
        } catch (IllegalAccessException localIllegalAccessException) {
            AndroidLog.e(TAG, localIllegalAccessException.getMessage());
        } catch (InstantiationException localInstantiationException) {
            AndroidLog.e(TAG, localInstantiationException.getMessage());
        } catch (ClassNotFoundException e) {
            AndroidLog.e(TAG, e.getMessage());
        } catch (NoSuchMethodException e) {
            AndroidLog.e(TAG, e.getMessage());
        } catch (InvocationTargetException e) {
            // Unlike most Context-based getters, all five failures here go through AndroidLog.e.
            // For InvocationTargetException, the underlying cause is reachable through getCause
            // rather than getMessage.
            AndroidLog.e(TAG, e.getMessage());
        }

        // Passes every argument, including MODULE, to the base binder.
        if(newsViewBinder == null) {
            newsViewBinder = new NewsViewBinder(context, mainFragment, newsFeedInfo, organizationInfo, MODULE);
        }
        return newsViewBinder;
    }

    /**
     * Tries the named ConnectFeedFragment subclass on every call; there is no guard here.
     */
    public static ConnectFeedFragment getConnectFeedFragment()
    {
        ConnectFeedFragment connectFeedFragament = null;
        try {
            Class<?> clazz = Class.forName("com.ElneZa.MemberSuite.Connect.ConnectFeedFragmentProxy");
            // The loaded class needs a public no-argument constructor and must extend
            // ConnectFeedFragment.
            connectFeedFragament = ((ConnectFeedFragment) clazz.newInstance());
        } catch (IllegalAccessException localIllegalAccessException) {
            AndroidLog.e(TAG, localIllegalAccessException.getMessage());
        } catch (InstantiationException localInstantiationException) {
            AndroidLog.e(TAG, localInstantiationException.getMessage());
        } catch (ClassNotFoundException e) {
            AndroidLog.e(TAG, e.getMessage());
        }

        // Base fragment after any caught failure.
        if(connectFeedFragament == null) {
            connectFeedFragament = new ConnectFeedFragment();
        }
        return connectFeedFragament;
    }

    /**
     * Guarded under constant false, so a new GroupListFragment is returned.
     */
    public static GroupListFragment getGroupListFragment() {
        GroupListFragment groupListFragment = null;
        try {

            if (false)
                switch(OAPI.CLIENT) {
                    case SFFF :
                        Class<?> clazz = Class.forName("com.ElneZa.MemberSuite.Connect.SFFFGroupListFragmentProxy");
                        groupListFragment = ((GroupListFragment) clazz.newInstance());

                        break;

                    default:
                        break;
                }
        } catch (IllegalAccessException localIllegalAccessException) {
            AndroidLog.e(TAG, localIllegalAccessException.getMessage());
        } catch (InstantiationException localInstantiationException) {
            AndroidLog.e(TAG, localInstantiationException.getMessage());
        } catch (ClassNotFoundException e) {
            AndroidLog.e(TAG, e.getMessage());
        }

        // Sole assignment reached as written.
        if(groupListFragment == null) {
            groupListFragment = new GroupListFragment();
        }
        return groupListFragment;
    }

    /**
     * Same guarded pattern for FeedListFragment. Its name string points into the Connect package,
     * while FeedListFragment itself is imported from Events.
     */
    public static FeedListFragment getFeedListFragment()
    {
        FeedListFragment feedListFragment = null;
        try {

            if (false)
                switch(OAPI.CLIENT) {
                    case SFFF :
                        Class<?> clazz = Class.forName("com.ElneZa.MemberSuite.Connect.SFFFFeedListFragmentProxy");
                        feedListFragment = ((FeedListFragment) clazz.newInstance());

                        break;

                    default:
                        break;
                }
        } catch (IllegalAccessException localIllegalAccessException) {
            AndroidLog.e(TAG, localIllegalAccessException.getMessage());
        } catch (InstantiationException localInstantiationException) {
            AndroidLog.e(TAG, localInstantiationException.getMessage());
        } catch (ClassNotFoundException e) {
            AndroidLog.e(TAG, e.getMessage());
        }

        // Base feed list fallback.
        if(feedListFragment == null) {
            feedListFragment = new FeedListFragment();
        }
        return feedListFragment;
    }

    /**
     * Guarded pattern for ConnectListFragment; the result is the base type.
     */
    public static ConnectListFragment getConnectListFragment()
    {
        ConnectListFragment connectListFragment = null;
        try {

            if (false)
                switch(OAPI.CLIENT) {
                    case SFFF :
                        Class<?> clazz = Class.forName("com.ElneZa.MemberSuite.Connect.SFFFConnectListFragmentProxy");
                        connectListFragment = ((ConnectListFragment) clazz.newInstance());

                        break;

                    default:
                        break;
                }
        } catch (IllegalAccessException localIllegalAccessException) {
            AndroidLog.e(TAG, localIllegalAccessException.getMessage());
        } catch (InstantiationException localInstantiationException) {
            AndroidLog.e(TAG, localInstantiationException.getMessage());
        } catch (ClassNotFoundException e) {
            AndroidLog.e(TAG, e.getMessage());
        }

        // Base connect list fallback.
        if(connectListFragment == null) {
            connectListFragment = new ConnectListFragment();
        }
        return connectListFragment;
    }

    /**
     * Guarded pattern for ForumListFragment; the result is the base type.
     */
    public static ForumListFragment getForumListFragment()
    {
        ForumListFragment forumListFragment = null;
        try {

            if (false)
                switch(OAPI.CLIENT) {
                    case SFFF :
                        Class<?> clazz = Class.forName("com.ElneZa.MemberSuite.Events.SFFFForumListFragmentProxy");
                        forumListFragment = ((ForumListFragment) clazz.newInstance());

                        break;

                    default:
                        break;
                }
        } catch (IllegalAccessException localIllegalAccessException) {
            AndroidLog.e(TAG, localIllegalAccessException.getMessage());
        } catch (InstantiationException localInstantiationException) {
            AndroidLog.e(TAG, localInstantiationException.getMessage());
        } catch (ClassNotFoundException e) {
            AndroidLog.e(TAG, e.getMessage());
        }

        // Base forum list fallback.
        if(forumListFragment == null) {
            forumListFragment = new ForumListFragment();
        }

        return forumListFragment;
    }

    /**
     * Context-taking lookup guarded by constant false, so new EventSessionDB(context) is returned.
     */
    public static EventSessionDB getEventSessionDB(Context context)
    {
        EventSessionDB eventSessionDB = null;
        try {

            if (false)
                switch(OAPI.CLIENT) {
                    case ML :
                        Class<?> clazz = Class.forName("com.ElneZa.MemberSuite.Databases.MLEventSessionDBProxy");
                        // Requires a public (Context) constructor on the subclass.
                        Constructor<?> ctor = clazz.getConstructor(Context.class);
                        eventSessionDB = (EventSessionDB) ctor.newInstance(context);
                        break;
                    default:
                        break;
                }
        } catch (IllegalAccessException localIllegalAccessException) {
            AndroidLog.e(TAG, localIllegalAccessException.getMessage());
        } catch (InstantiationException localInstantiationException) {
            AndroidLog.e(TAG, localInstantiationException.getMessage());
        } catch (ClassNotFoundException e) {
            AndroidLog.e(TAG, e.getMessage());
        } catch (NoSuchMethodException e) {
            AndroidLog.e(TAG, e.getMessage());
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // The fallback receives the caller's context.
        if(eventSessionDB == null) {
            eventSessionDB = new EventSessionDB(context);
        }
        return eventSessionDB;
    }

    /**
     * Builds the speakers list adapter from the caller's section list, brand colour int, search
     * listener and click listener. Under the false guard, this is a base SpeakersAdapter.
     */
    public static SpeakersAdapter getSpeakersAdapter(Context context, ArrayList<SpeakerSectionModel> speakersSectionModelArrayList, int brandcolor, SearchListner searchListner, SpeakersAdapter.ItemClickListener itemClickListener)
    {
        SpeakersAdapter speakersAdapter = null;
        try {

            if (false)
                switch(OAPI.CLIENT) {
                    case ML :
                        Class<?> clazz = Class.forName("com.ElneZa.MemberSuite.Adapter.MLSpeakersAdapterProxy");
                        // int.class stands for the primitive parameter, so the constructor must
                        // declare int, not Integer. newInstance takes brandcolor autoboxed and
                        // unboxes it when calling that constructor.
                        Constructor<?> ctor = clazz.getConstructor(Context.class, ArrayList.class, int.class, SearchListner.class, SpeakersAdapter.ItemClickListener.class);
                        speakersAdapter = (SpeakersAdapter) ctor.newInstance(context, speakersSectionModelArrayList, brandcolor, searchListner, itemClickListener);
                        break;
                    default:
                        break;
                }
        } catch (IllegalAccessException localIllegalAccessException) {
            AndroidLog.e(TAG, localIllegalAccessException.getMessage());
        } catch (InstantiationException localInstantiationException) {
            AndroidLog.e(TAG, localInstantiationException.getMessage());
        } catch (ClassNotFoundException e) {
            AndroidLog.e(TAG, e.getMessage());
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // Base adapter receives the same arguments, with the colour as a plain int.
        if(speakersAdapter == null) {
            speakersAdapter = new SpeakersAdapter(context, speakersSectionModelArrayList, brandcolor, searchListner, itemClickListener);
        }
        return speakersAdapter;
    }

    /**
     * Unguarded lookup: the named NewEventsActivity subclass is tried before the base activity on
     * every call.
     */
    public static NewEventsActivity getNewEventsActivity() {
        NewEventsActivity newEventsActivity = null;
            try {
                Class<?> clazz = Class.forName("com.ElneZa.MemberSuite.Events.NewEventsActivityProxy");
                // The cast needs the loaded class to extend NewEventsActivity.
                newEventsActivity = ((NewEventsActivity) clazz.newInstance());
            } catch (IllegalAccessException localIllegalAccessException) {
                AndroidLog.e(TAG, localIllegalAccessException.getMessage());
            } catch (InstantiationException localInstantiationException) {
                AndroidLog.e(TAG, localInstantiationException.getMessage());
            } catch (ClassNotFoundException e) {
                AndroidLog.e(TAG, e.getMessage());
            }

            // Base events activity after any caught failure.
            if(newEventsActivity == null) {
                newEventsActivity = new NewEventsActivity();
            }
        return newEventsActivity;
    }

    /**
     * Unguarded Context-taking lookup. The subclass name is resolved under the Databases package
     * even though NewEventInfoParser comes from parser.
     */
    public static NewEventInfoParser getNewEventInfoParser(Context context) {
        NewEventInfoParser newEventInfoParser = null;
        try {
            Class<?> clazz = Class.forName("com.ElneZa.MemberSuite.Databases.NewEventInfoParserProxy");
            // The subclass must declare a public constructor taking exactly (Context).
            Constructor<?> ctor = clazz.getConstructor(Context.class);
            newEventInfoParser = (NewEventInfoParser) ctor.newInstance(context);
        } catch (IllegalAccessException localIllegalAccessException) {
            AndroidLog.e(TAG, localIllegalAccessException.getMessage());
        } catch (InstantiationException localInstantiationException) {
            AndroidLog.e(TAG, localInstantiationException.getMessage());
        } catch (ClassNotFoundException e) {
            AndroidLog.e(TAG, e.getMessage());
        } catch (NoSuchMethodException e) {
            AndroidLog.e(TAG, e.getMessage());
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // Base parser built with the caller's context.
        if(newEventInfoParser == null) {
            newEventInfoParser = new NewEventInfoParser(context);
        }
        return newEventInfoParser;
    }

    /**
     * Guarded lookup for the social dashboard; a new base DashboardSocialActivity is returned.
     */
    public static DashboardSocialActivity getDashboardSocialActivity()
    {
        DashboardSocialActivity dashboardSocialActivity = null;

        try {

            if (false)
                switch(OAPI.CLIENT) {
                    case SIGMACHI:
                        Class<?> clazz = Class.forName("com.ElneZa.MemberSuite.Social.SigmaChiDashboardSocialActivityProxy");
                        dashboardSocialActivity = ((DashboardSocialActivity) clazz.newInstance());
                        break;

                    default:
                        break;
                }
        } catch (IllegalAccessException localIllegalAccessException) {
            AndroidLog.e(TAG, localIllegalAccessException.getMessage());
        } catch (InstantiationException localInstantiationException) {
            AndroidLog.e(TAG, localInstantiationException.getMessage());
        } catch (ClassNotFoundException e) {
            AndroidLog.e(TAG, e.getMessage());
        }

        // Base social dashboard fallback.
        if(dashboardSocialActivity == null) {
            dashboardSocialActivity = new DashboardSocialActivity();
        }

        return dashboardSocialActivity;
    }


    /**
     * Unguarded lookup: each call first tries the named subclass of OrganizationInfoList.
     */
    public static OrganizationInfoList getOrganizationInfoList() {
        OrganizationInfoList organizationInfoList = null;

        try {
            Class<?> clazz = Class.forName("com.ElneZa.MemberSuite.OrganizationInfoListProxy");
            // The class must extend OrganizationInfoList and have a public no-argument
            // constructor.
            organizationInfoList = ((OrganizationInfoList) clazz.newInstance());
        } catch (IllegalAccessException localIllegalAccessException) {
            AndroidLog.e(TAG, localIllegalAccessException.getMessage());
        } catch (InstantiationException localInstantiationException) {
            AndroidLog.e(TAG, localInstantiationException.getMessage());
        } catch (ClassNotFoundException e) {
            AndroidLog.e(TAG, e.getMessage());
        }

        // Base organization list after any caught failure.
        if(organizationInfoList == null) {
            organizationInfoList = new OrganizationInfoList();
        }

        return organizationInfoList;
    }

    /**
     * Guarded lookup for GetLocalNewsDetails; the result comes from the null check.
     */
    public static GetLocalNewsDetails getGetLocalNewsDetails() {
        GetLocalNewsDetails getLocalNewsDetails = null;

        try {

            if (false)
                switch(OAPI.CLIENT) {
                    case FRA:
                        Class<?> clazz = Class.forName("com.ElneZa.MemberSuite.News.FRAGetLocalNewsDetailsProxy");
                        getLocalNewsDetails = ((GetLocalNewsDetails) clazz.newInstance());
                        break;

                    default:
                        break;
                }
        } catch (IllegalAccessException localIllegalAccessException) {
            AndroidLog.e(TAG, localIllegalAccessException.getMessage());
        } catch (InstantiationException localInstantiationException) {
            AndroidLog.e(TAG, localInstantiationException.getMessage());
        } catch (ClassNotFoundException e) {
            AndroidLog.e(TAG, e.getMessage());
        }

        // Base news details fallback.
        if(getLocalNewsDetails == null) {
            getLocalNewsDetails = new GetLocalNewsDetails();
        }
        return getLocalNewsDetails;
    }

    /**
     * Guarded lookup for the job board; a new JobBoardFragment is returned.
     */
    public static JobBoardFragment getJobBoardFragment() {
        JobBoardFragment jobBoardFragment = null;

        try {

            if (false)
                switch(OAPI.CLIENT) {
                    case IAPD:
                        Class<?> clazz = Class.forName("com.ElneZa.MemberSuite.jobs.IapdJobBoardProxy");
                        jobBoardFragment = ((JobBoardFragment) clazz.newInstance());
                        break;

                    default:
                        break;
                }
        } catch (IllegalAccessException localIllegalAccessException) {
            AndroidLog.e(TAG, localIllegalAccessException.getMessage());
        } catch (InstantiationException localInstantiationException) {
            AndroidLog.e(TAG, localInstantiationException.getMessage());
        } catch (ClassNotFoundException e) {
            AndroidLog.e(TAG, e.getMessage());
        }

        // Base job board fallback.
        if(jobBoardFragment == null) {
            jobBoardFragment = new JobBoardFragment();
        }
        return jobBoardFragment;
    }

    /**
     * A switch with two reflective cases, both behind the constant false guard, so the base
     * DashboardPageFragment is returned.
     */
    public static DashboardPageFragment getDashboardPageFragment() {
        DashboardPageFragment dashboardPageFragment = null;

        try {

            if (false)
                switch(OAPI.CLIENT) {
                    case BAYEAST:
                        Class<?> clazz = Class.forName("com.ElneZa.MemberSuite.org.BayEastDashboardPageFragmentProxy");
                        dashboardPageFragment = ((DashboardPageFragment) clazz.newInstance());
                        break;
                    case PCI:
                        // All cases of a switch share one block scope in Java, so this second
                        // Class variable needs a name other than clazz to compile.
                        Class<?> clazz_pci = Class.forName("com.ElneZa.MemberSuite.org.PCIDashboardPageFragmentProxy");
                        dashboardPageFragment = ((DashboardPageFragment) clazz_pci.newInstance());
                        break;

                    default:
                        break;
                }
        } catch (IllegalAccessException localIllegalAccessException) {
            AndroidLog.e(TAG, localIllegalAccessException.getMessage());
        } catch (InstantiationException localInstantiationException) {
            AndroidLog.e(TAG, localInstantiationException.getMessage());
        } catch (ClassNotFoundException e) {
            AndroidLog.e(TAG, e.getMessage());
        }

        // Base dashboard page fallback.
        if(dashboardPageFragment == null) {
            dashboardPageFragment = new DashboardPageFragment();
        }
        return dashboardPageFragment;
    }

    /**
     * Guarded lookup for DashboardT1_New; the local is named dashboardPageFragment but holds this
     * type.
     */
    public static DashboardT1_New getDashboardT1_New() {
        DashboardT1_New dashboardPageFragment = null;

        try {

            if (false)
                switch(OAPI.CLIENT) {
                    case TXSSA:
                        Class<?> clazz = Class.forName("com.ElneZa.MemberSuite.Home.TXSSADashboardT1Proxy");
                        dashboardPageFragment = ((DashboardT1_New) clazz.newInstance());
                        break;

                    default:
                        break;
                }
        } catch (IllegalAccessException localIllegalAccessException) {
            AndroidLog.e(TAG, localIllegalAccessException.getMessage());
        } catch (InstantiationException localInstantiationException) {
            AndroidLog.e(TAG, localInstantiationException.getMessage());
        } catch (ClassNotFoundException e) {
            AndroidLog.e(TAG, e.getMessage());
        }

        // Base DashboardT1_New fallback.
        if(dashboardPageFragment == null) {
            dashboardPageFragment = new DashboardT1_New();
        }
        return dashboardPageFragment;
    }

    /**
     * Built directly with new; no subclass can replace it through this method.
     */
    public static NewsFeedDetailFragment getNewsFeedDetailFragment() {
        return new NewsFeedDetailFragment();
    }

    /**
     * Guarded lookup for the event session screen; the result is a base EventSessionActivity.
     */
    public static EventSessionActivity getEventSessionActivity() {
        EventSessionActivity eventSessionActivity = null;

        try {

            if (false)
                switch(OAPI.CLIENT) {
                    case PCI:
                        Class<?> clazz = Class.forName("com.ElneZa.MemberSuite.Events.PCIEventSessionActivityProxy");
                        eventSessionActivity = ((EventSessionActivity) clazz.newInstance());
                        break;

                    default: eventSessionActivity = new EventSessionActivity();
                        break;
                }
        } catch (IllegalAccessException localIllegalAccessException) {
            AndroidLog.e(TAG, localIllegalAccessException.getMessage());
        } catch (InstantiationException localInstantiationException) {
            AndroidLog.e(TAG, localInstantiationException.getMessage());
        } catch (ClassNotFoundException e) {
            AndroidLog.e(TAG, e.getMessage());
        }

        // Covers the skipped switch as well as a caught failure.
        if(eventSessionActivity == null) {
            eventSessionActivity = new EventSessionActivity();
        }

        return eventSessionActivity;
    }

    /**
     * Same guarded pattern for the session detail screen.
     */
    public static EventSessionDetailActivity getEventSessionDetailActivity() {
        EventSessionDetailActivity eventSessionDetailActivity = null;

        try {
            if (false)
                switch(OAPI.CLIENT) {
                    case PCI:
                        Class<?> clazz = Class.forName("com.ElneZa.MemberSuite.Events.PCIEventSessionDetailActivityProxy");
                        eventSessionDetailActivity = ((EventSessionDetailActivity) clazz.newInstance());
                        break;
                    default: eventSessionDetailActivity = new EventSessionDetailActivity();
                        break;
                }
        } catch (IllegalAccessException localIllegalAccessException) {
            AndroidLog.e(TAG, localIllegalAccessException.getMessage());
        } catch (InstantiationException localInstantiationException) {
            AndroidLog.e(TAG, localInstantiationException.getMessage());
        } catch (ClassNotFoundException e) {
            AndroidLog.e(TAG, e.getMessage());
        }

        // Base session detail fallback.
        if(eventSessionDetailActivity == null) {
            eventSessionDetailActivity = new EventSessionDetailActivity();
        }

        return eventSessionDetailActivity;
    }

    /**
     * Guarded lookup for FeedDetailFragment; the base type is returned.
     */
    public static FeedDetailFragment getFeedDetailFragment() {
        FeedDetailFragment feedDetailFragment = null;

        try {
            if (false)
                switch(OAPI.CLIENT) {
                    case GMA:
                        Class<?> clazz = Class.forName("com.ElneZa.MemberSuite.Connect.GMAFeedDetailFragmentProxy");
                        feedDetailFragment = ((FeedDetailFragment) clazz.newInstance());
                        break;
                    default: feedDetailFragment = new FeedDetailFragment();
                        break;
                }
        } catch (IllegalAccessException localIllegalAccessException) {
            AndroidLog.e(TAG, localIllegalAccessException.getMessage());
        } catch (InstantiationException localInstantiationException) {
            AndroidLog.e(TAG, localInstantiationException.getMessage());
        } catch (ClassNotFoundException e) {
            AndroidLog.e(TAG, e.getMessage());
        }

        // Base feed detail fallback.
        if(feedDetailFragment == null) {
            feedDetailFragment = new FeedDetailFragment();
        }

        return feedDetailFragment;
    }

    /**
     * Guarded lookup for the comment detail fragment; the base type is returned.
     */
    public static FeedCommentDetailFragment getFeedCommentDetailFragment() {
        FeedCommentDetailFragment feedCommentDetailFragment = null;

        try {
            if (false)
                switch(OAPI.CLIENT) {
                    case GMA:
                        Class<?> clazz = Class.forName("com.ElneZa.MemberSuite.Connect.GMAFeedCommentDetailFragmentProxy");
                        feedCommentDetailFragment = ((FeedCommentDetailFragment) clazz.newInstance());
                        break;
                    default: feedCommentDetailFragment = new FeedCommentDetailFragment();
                        break;
                }
        } catch (IllegalAccessException localIllegalAccessException) {
            AndroidLog.e(TAG, localIllegalAccessException.getMessage());
        } catch (InstantiationException localInstantiationException) {
            AndroidLog.e(TAG, localInstantiationException.getMessage());
        } catch (ClassNotFoundException e) {
            AndroidLog.e(TAG, e.getMessage());
        }

        // Base comment detail fallback.
        if(feedCommentDetailFragment == null) {
            feedCommentDetailFragment = new FeedCommentDetailFragment();
        }

        return feedCommentDetailFragment;
    }

    /**
     * Builds the feed list adapter from seven caller values, including a boolean flag, a source
     * string and a brand colour. Under the false guard, the result is a base FeedsAdapter.
     */
    public static FeedsAdapter getFeedsAdapter(Context mContext, List<FeedInfo> feedInfoList, FeedsAdapter.ItemClickListener listener, SearchListner searchListner, boolean isHigherLogic, String FORUM_SOURCE, int brandColor)
    {
        FeedsAdapter feedsAdapter = null;
        try {

            if (false)
                switch(OAPI.CLIENT) {
                    case GMA :
                        Class<?> clazz = Class.forName("com.ElneZa.MemberSuite.Adapter.GMAFeedsAdapterProxy");
                        // boolean.class and int.class require primitive parameters in the subclass
                        // constructor. Boxed Boolean or Integer parameters would not match and
                        // would give NoSuchMethodException.
                        Constructor<?> ctor = clazz.getConstructor(Context.class, List.class, FeedsAdapter.ItemClickListener.class, SearchListner.class, boolean.class, String.class, int.class);
                        feedsAdapter = (FeedsAdapter) ctor.newInstance(mContext, feedInfoList, listener, searchListner, isHigherLogic, FORUM_SOURCE, brandColor);

                    default:
                        break;
                }
        } catch (IllegalAccessException localIllegalAccessException) {
            AndroidLog.e(TAG, localIllegalAccessException.getMessage());
        } catch (InstantiationException localInstantiationException) {
            AndroidLog.e(TAG, localInstantiationException.getMessage());
        } catch (ClassNotFoundException e) {
            AndroidLog.e(TAG, e.getMessage());
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // All seven arguments pass unchanged to the base adapter.
        if(feedsAdapter == null) {
            feedsAdapter = new FeedsAdapter(mContext, feedInfoList, listener, searchListner, isHigherLogic, FORUM_SOURCE, brandColor);
        }
        return feedsAdapter;
    }

    /**
     * Guarded lookup for the speakers list screen; a base SpeakersListActivity is returned.
     */
    public static SpeakersListActivity getSpeakersListActivity() {
        SpeakersListActivity speakersListActivity = null;

        try {
            if (false)
                switch(OAPI.CLIENT) {
                    case FJA:
                        Class<?> clazz = Class.forName("com.ElneZa.MemberSuite.Events.FJASpeakersListActivityProxy");
                        speakersListActivity = ((SpeakersListActivity) clazz.newInstance());
                        break;
                    default: speakersListActivity = new SpeakersListActivity();
                        break;
                }
        } catch (IllegalAccessException localIllegalAccessException) {
            AndroidLog.e(TAG, localIllegalAccessException.getMessage());
        } catch (InstantiationException localInstantiationException) {
            AndroidLog.e(TAG, localInstantiationException.getMessage());
        } catch (ClassNotFoundException e) {
            AndroidLog.e(TAG, e.getMessage());
        }

        // Base speakers list fallback.
        if(speakersListActivity == null) {
            speakersListActivity = new SpeakersListActivity();
        }
        return speakersListActivity;
    }

    /**
     * Guarded lookup for DashboardNewsT6Fragment; the base fragment is returned.
     */
    public static DashboardNewsT6Fragment getDashboardNewsT6Fragment() {
        DashboardNewsT6Fragment fragment = null;

        try {
            if (false)
                switch(OAPI.CLIENT) {
                    case BAYEAST:
                        Class<?> clazz = Class.forName("com.ElneZa.MemberSuite.org.BayEastDashboardNewsT6FragmentProxy");
                        fragment = ((DashboardNewsT6Fragment) clazz.newInstance());
                        break;
                    default: fragment = new DashboardNewsT6Fragment();
                        break;
                }
        } catch (IllegalAccessException localIllegalAccessException) {
            AndroidLog.e(TAG, localIllegalAccessException.getMessage());
        } catch (InstantiationException localInstantiationException) {
            AndroidLog.e(TAG, localInstantiationException.getMessage());
        } catch (ClassNotFoundException e) {
            AndroidLog.e(TAG, e.getMessage());
        }

        // Base news dashboard fallback.
        if(fragment == null) {
            fragment = new DashboardNewsT6Fragment();
        }
        return fragment;
    }

    /**
     * Builds the events adapter from the context, event list and click listener. Under the false
     * guard, this is a base EventsAdapterT6.
     */
    public static EventsAdapterT6 getEventsAdapterClass(Context mContext, List<NewEventInfo> eventList,
                                                   EventsAdapterT6.ItemClickListener listener)
    {
        EventsAdapterT6 eventsAdapter = null;
        try {

            if (false)
                switch(OAPI.CLIENT) {
                    case FJA :
                        Class<?> clazz = Class.forName("com.ElneZa.MemberSuite.Adapter.FJAEventsAdapterProxy");
                        // The lookup needs a public constructor declared as (Context, List,
                        // ItemClickListener), in that order.
                        Constructor<?> ctor = clazz.getConstructor(Context.class, List.class,EventsAdapterT6.ItemClickListener.class);
                        eventsAdapter = (EventsAdapterT6) ctor.newInstance(mContext, eventList, listener);

                    default:
                        break;
                }
        } catch (IllegalAccessException localIllegalAccessException) {
            AndroidLog.e(TAG, localIllegalAccessException.getMessage());
        } catch (InstantiationException localInstantiationException) {
            AndroidLog.e(TAG, localInstantiationException.getMessage());
        } catch (ClassNotFoundException e) {
            AndroidLog.e(TAG, e.getMessage());
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // Base events adapter with the caller's three arguments.
        if(eventsAdapter == null) {
            eventsAdapter = new EventsAdapterT6(mContext, eventList, listener);
        }
        return eventsAdapter;
    }

    /**
     * Context-taking lookup for UserInfoParser, guarded by constant false, so the base parser is
     * returned.
     */
    public static UserInfoParser getUserInfoParser(Context context) {
        UserInfoParser userInfoParser = null;
        try {

            if (false)
                switch(OAPI.CLIENT) {
                    case IFDA :
                        Class<?> clazz = Class.forName("com.ElneZa.MemberSuite.Databases.IFDAUserInfoParserProxy");
                        // Requires a public (Context) constructor on the named class.
                        Constructor<?> ctor = clazz.getConstructor(Context.class);
                        userInfoParser = (UserInfoParser) ctor.newInstance(context);

                    default:
                        break;
                }
        } catch (IllegalAccessException localIllegalAccessException) {
            AndroidLog.e(TAG, localIllegalAccessException.getMessage());
        } catch (InstantiationException localInstantiationException) {
            AndroidLog.e(TAG, localInstantiationException.getMessage());
        } catch (ClassNotFoundException e) {
            AndroidLog.e(TAG, e.getMessage());
        } catch (NoSuchMethodException e) {
            AndroidLog.e(TAG, e.getMessage());
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // Base user info parser built with the caller's context.
        if(userInfoParser == null) {
            userInfoParser = new UserInfoParser(context);
        }
        return userInfoParser;
    }

    /**
     * Guarded lookup for DashboardT6Fragment; the base fragment is returned.
     */
    public static DashboardT6Fragment getDashboardT6Fragment() {
        DashboardT6Fragment fragment = null;

        try {
            if (false)
                switch(OAPI.CLIENT) {
                    case KBA:
                        Class<?> clazz = Class.forName("com.ElneZa.MemberSuite.Home.KBADashboardT6FragmentProxy");
                        fragment = ((DashboardT6Fragment) clazz.newInstance());
                        break;
                    default: fragment = new DashboardT6Fragment();
                        break;
                }
        } catch (IllegalAccessException localIllegalAccessException) {
            AndroidLog.e(TAG, localIllegalAccessException.getMessage());
        } catch (InstantiationException localInstantiationException) {
            AndroidLog.e(TAG, localInstantiationException.getMessage());
        } catch (ClassNotFoundException e) {
            AndroidLog.e(TAG, e.getMessage());
        }

        // Base T6 dashboard fallback.
        if(fragment == null) {
            fragment = new DashboardT6Fragment();
        }
        return fragment;
    }

    /**
     * Guarded lookup for the "more" screen; a base OrganizationMoreActivity is returned.
     */
    public static OrganizationMoreActivity getOrganizationMoreActivity()
    {
        OrganizationMoreActivity moreActivity = null;

        try {
            if (false)
                switch(OAPI.CLIENT) {
                    case KBA:
                        Class<?> clazz = Class.forName("com.ElneZa.MemberSuite.KBAOrganizationMoreActivityProxy");
                        moreActivity = ((OrganizationMoreActivity) clazz.newInstance());
                        break;
                    default: moreActivity = new OrganizationMoreActivity();
                        break;
                }
        } catch (IllegalAccessException localIllegalAccessException) {
            AndroidLog.e(TAG, localIllegalAccessException.getMessage());
        } catch (InstantiationException localInstantiationException) {
            AndroidLog.e(TAG, localInstantiationException.getMessage());
        } catch (ClassNotFoundException e) {
            AndroidLog.e(TAG, e.getMessage());
        }

        // Base more screen fallback.
        if(moreActivity == null) {
            moreActivity = new OrganizationMoreActivity();
        }
        return moreActivity;
    }

    /**
     * Builds the T6 news adapter from the context, news list and click listener; under the false
     * guard, this is the base type.
     */
    public static NewsFeedAdapterT6 getNewsFeedAdapterT6(Context mContext, List<NewsFeedInfo> newsFeedInfoList, NewsFeedAdapterT6.ItemClickListener listener)
    {
        NewsFeedAdapterT6 newsFeedAdapterT6 = null;
        try {

            if (false)
                switch(OAPI.CLIENT) {
                    case OCA :
                        Class<?> clazz = Class.forName("com.ElneZa.MemberSuite.Adapter.OCANewsFeedAdapterT6Proxy");
                        // The subclass would need a public constructor taking exactly (Context,
                        // List, NewsFeedAdapterT6.ItemClickListener).
                        Constructor<?> ctor = clazz.getConstructor(Context.class, List.class, NewsFeedAdapterT6.ItemClickListener.class);
                        newsFeedAdapterT6 = (NewsFeedAdapterT6) ctor.newInstance(mContext, newsFeedInfoList, listener);

                    default:
                        break;
                }
        } catch (IllegalAccessException localIllegalAccessException) {
            AndroidLog.e(TAG, localIllegalAccessException.getMessage());
        } catch (InstantiationException localInstantiationException) {
            AndroidLog.e(TAG, localInstantiationException.getMessage());
        } catch (ClassNotFoundException e) {
            AndroidLog.e(TAG, e.getMessage());
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // Base T6 news adapter with the caller's arguments.
        if(newsFeedAdapterT6 == null) {
            newsFeedAdapterT6 = new NewsFeedAdapterT6(mContext, newsFeedInfoList, listener);
        }
        return newsFeedAdapterT6;

    }

    /**
     * Guarded lookup for the dashboard events fragment; the default case leaves the variable null,
     * so the base fragment comes from the check below.
     */
    public static DashboardEventFragment getDashboardEventFragment() {
        DashboardEventFragment fragment = null;

        try {

            if (false)
                switch(OAPI.CLIENT) {
                    case TCIA:
                        Class<?> clazz = Class.forName("com.ElneZa.MemberSuite.Home.TCIADashboardEventFragementProxy");
                        fragment = ((DashboardEventFragment) clazz.newInstance());
                        break;
                    default:
                        break;
                }
        } catch (IllegalAccessException localIllegalAccessException) {
            AndroidLog.e(TAG, localIllegalAccessException.getMessage());
        } catch (InstantiationException localInstantiationException) {
            AndroidLog.e(TAG, localInstantiationException.getMessage());
        } catch (ClassNotFoundException e) {
            AndroidLog.e(TAG, e.getMessage());
        }

        // Base dashboard events fallback.
        if(fragment == null) {
            fragment = new DashboardEventFragment();
        }
        return fragment;
    }

    /**
     * Guarded lookup for the T9 dashboard widgets; the base DashboardT9Widgets is returned.
     */
    public static DashboardT9Widgets getDashboardT9Widgets()
    {
        DashboardT9Widgets widgets = null;

        try {

            if (false)
                switch(OAPI.CLIENT) {
                    case PCI :
                        Class<?> clazz = Class.forName("com.ElneZa.MemberSuite.Home.PCIDashboardT9WidgetsProxy");
                        widgets = ((DashboardT9Widgets) clazz.newInstance());

                    default:
                        break;
                }
        } catch (IllegalAccessException localIllegalAccessException) {
            AndroidLog.e(TAG, localIllegalAccessException.getMessage());
        } catch (InstantiationException localInstantiationException) {
            AndroidLog.e(TAG, localInstantiationException.getMessage());
        } catch (ClassNotFoundException e) {
            AndroidLog.e(TAG, e.getMessage());
        }

        // Base widgets fallback.
        if(widgets == null) {
            widgets = new DashboardT9Widgets();
        }
        return widgets;

    }

    /**
     * Guarded lookup for the explore screen; the base ExploreFragment is returned.
     */
    public static ExploreFragment getExploreFragment()
    {
        ExploreFragment exploreFragment = null;

        try {

            if (false)
                switch(OAPI.CLIENT) {
                    case CSSA :
                        Class<?> clazz = Class.forName("com.ElneZa.MemberSuite.ExploreCSSAFragmentProxy");
                        exploreFragment = ((ExploreFragment) clazz.newInstance());

                    default:
                        break;
                }
        } catch (IllegalAccessException localIllegalAccessException) {
            AndroidLog.e(TAG, localIllegalAccessException.getMessage());
        } catch (InstantiationException localInstantiationException) {
            AndroidLog.e(TAG, localInstantiationException.getMessage());
        } catch (ClassNotFoundException e) {
            AndroidLog.e(TAG, e.getMessage());
        }

        // Base explore fallback.
        if(exploreFragment == null) {
            exploreFragment = new ExploreFragment();
        }
        return exploreFragment;
    }
    
    /**
     * Returns a new CommonFunctions object on each call; under the false guard, it is the base
     * type. Because no instance is cached, state kept in one object is not seen by another.
     */
    public static CommonFunctions getCommonFunctions() {
        CommonFunctions functions = null;

        try {

            if (false)
                switch(OAPI.CLIENT) {
                    case CDAA :
                        Class<?> clazz = Class.forName("com.ElneZa.MemberSuite.org.CDAACommonFunctionsProxy");
                        functions = ((CommonFunctions) clazz.newInstance());

                    default:
                        break;
                }
        } catch (IllegalAccessException localIllegalAccessException) {
            AndroidLog.e(TAG, localIllegalAccessException.getMessage());
        } catch (InstantiationException localInstantiationException) {
            AndroidLog.e(TAG, localInstantiationException.getMessage());
        } catch (ClassNotFoundException e) {
            AndroidLog.e(TAG, e.getMessage());
        }

        // Base CommonFunctions fallback.
        if(functions == null) {
            functions = new CommonFunctions();
        }

        return functions;
    }

    /**
     * Guarded lookup for the speaker detail screen; the base EventSpeakerDetail is returned.
     */
    public static EventSpeakerDetail getEventSpeakerDetail() {
        EventSpeakerDetail speakerDetail = null;
        try {

            if (false)
                switch(OAPI.CLIENT) {
                    case CDAA :
                        Class<?> clazz =
                                Class.forName("com.ElneZa.MemberSuite.Events.CDAAEventSpeakerDetailProxy");
                        speakerDetail = ((EventSpeakerDetail) clazz.newInstance());

                    default:
                        break;
                }
        } catch (IllegalAccessException localIllegalAccessException) {
            AndroidLog.e(TAG, localIllegalAccessException.getMessage());
        } catch (InstantiationException localInstantiationException) {
            AndroidLog.e(TAG, localInstantiationException.getMessage());
        } catch (ClassNotFoundException e) {
            AndroidLog.e(TAG, e.getMessage());
        }

        // Base speaker detail fallback, reached on every call as the method stands.
        if (speakerDetail == null) {
            speakerDetail = new EventSpeakerDetail();
        }

        return speakerDetail;
    }

}
