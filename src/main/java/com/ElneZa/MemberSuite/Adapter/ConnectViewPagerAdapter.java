/*
 * Supplies the fragments and titles for a tabbed pager, choosing what each position shows from the
 * flags passed to the constructor. With FromEvent set, the pages run feed or connect list, then
 * connect list or messages, then messages or requests, then requests. Otherwise the forum and
 * directory flags decide whether a forum page and the member locator come first, ahead of the
 * connect list, messages and requests. Each fragment getItem builds gets setHeader false and is
 * stored under its position in mPageReferenceMap, which destroyItem clears and getFragment reads.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ElneZa.MemberSuite.Connect.CommunityHomeFragment;
import com.ElneZa.MemberSuite.Connect.ConnectListFragment;
import com.ElneZa.MemberSuite.Connect.HLConnectOptions;
import com.ElneZa.MemberSuite.Connect.HLRequestListFragment;
import com.ElneZa.MemberSuite.Connect.MessageListFragment;
import com.ElneZa.MemberSuite.Connect.MessageTabFragment;
import com.ElneZa.MemberSuite.Connect.RequestTabFragment;
import com.ElneZa.MemberSuite.Events.RequestListFragment;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.BaseConnectDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.MainFragment;

import java.util.HashMap;

public class ConnectViewPagerAdapter extends FragmentStatePagerAdapter {
    CharSequence Titles[]; // This will Store the Titles of the Tabs which are Going to be passed when ViewPagerAdapter is created
    int NumbOfTabs; // Store the number of tabs, this will also be passed when the ViewPagerAdapter is created
    protected boolean FromEvent;
    protected boolean isHigherLogic;
    protected boolean isYM;
    protected boolean isConnectLicenced;
    protected String FEED_PAGE_ID;
    /**
     * Holds the fragment getItem last built for each position; destroyItem removes the entry, so
     * getFragment returns null for pages not built or already destroyed.
     */
    protected HashMap<Integer, Fragment> mPageReferenceMap;
    private String APP_Messages;
    private String APP_Tab_MyContacts;
    private String APP_Request;
    private boolean FEED_PAGE_ALLOWED;
    private boolean DIRECTORY_ENABLED;
    private boolean FORUM_ENABLED;


    // Build a Constructor and assign the passed Values to appropriate values in the class
    public ConnectViewPagerAdapter(FragmentManager fm, CharSequence mTitles[], int mNumbOfTabs, boolean FromEvent, boolean isHigherLogic, boolean isYM, boolean isConnectLicenced, String FEED_PAGE_ID, boolean FEED_PAGE_ALLOWED,boolean FORUM_ENABLED, boolean DIRECTORY_ENABLED) {
        // mTitles needs at least mNumbOfTabs entries; getPageTitle indexes it directly below
        // that count.
        super(fm);

        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabs;
        this.FromEvent = FromEvent;
        this.isHigherLogic = isHigherLogic;
        this.isYM = isYM;
        this.isConnectLicenced = isConnectLicenced;
        this.FEED_PAGE_ID = FEED_PAGE_ID;
        this.FEED_PAGE_ALLOWED = FEED_PAGE_ALLOWED;
        this.DIRECTORY_ENABLED = DIRECTORY_ENABLED;
        this.FORUM_ENABLED = FORUM_ENABLED;
        mPageReferenceMap = new HashMap<>();
        // Localized labels are fetched by key through BaseActivity.getMessage; APP_Tab_MyContacts
        // is compared with tab titles in getItem to tell the connect list tab from the messages
        // tab.
        APP_Messages = BaseActivity.getMessage(MosaicApplication.getInstance(), "APP_Messages");
        APP_Tab_MyContacts = BaseActivity.getMessage(MosaicApplication.getInstance(), "APP_Tab_MyContacts");
        APP_Request = BaseActivity.getMessage(MosaicApplication.getInstance(), "APP_Request");
        APP_Messages = BaseActivity.getMessage(MosaicApplication.getInstance(), "APP_Messages");


    }

    // This method return the fragment for the every position in the View Pager
    @Override
    public Fragment getItem(int position) {
        // Every branch casts its fragment to MainFragment to clear setHeader, so each fragment
        // class chosen here must extend MainFragment or the cast throws ClassCastException.
        Fragment mfragment;
        if (position == 0) {
            // From an event, page 0 is the feed list when FEED_PAGE_ALLOWED is set and the connect
            // list otherwise.
            if (FromEvent) {
                if (FEED_PAGE_ALLOWED) {
                    mfragment = ClientMappingProxyClass.getFeedListFragment().newInstance(true);
                    ((MainFragment)mfragment).setHeader=false;
                    mPageReferenceMap.put(position,mfragment);
                }else {
                    mfragment = ClientMappingProxyClass.getConnectListFragment().newInstance(FromEvent);
                    ((MainFragment)mfragment).setHeader=false;
                    mPageReferenceMap.put(position,mfragment);
                }
            } else {
                // Outside events the forum takes page 0 when enabled, as the group list when
                // isHigherLogic is set and community home otherwise; without it, the member
                // locator takes page 0 if the directory is enabled, else the connect list.
                if (FORUM_ENABLED) {
                    if (isHigherLogic) {
                        mfragment = ClientMappingProxyClass.getGroupListFragment();

                    } else {
                        mfragment = new CommunityHomeFragment().newInstance();
                    }
                    ((MainFragment) mfragment).setHeader = false;
                    mPageReferenceMap.put(position, mfragment);
                }else if (DIRECTORY_ENABLED) {
                    mfragment = ClientMappingProxyClass.getMemberLocatorFragment();
                    ((MainFragment)mfragment).setHeader=false;
                    mPageReferenceMap.put(position,mfragment);
                }else {
                    mfragment = ClientMappingProxyClass.getConnectListFragment().newInstance(FromEvent);
                    ((MainFragment) mfragment).setHeader = false;
                    mPageReferenceMap.put(position, mfragment);
                }

            }


        } else if (position == 1) {
            // Page 1 outside events is the member locator when both forum and directory are on,
            // since page 0 already holds the forum.
            if (!FromEvent) {
                if (FORUM_ENABLED && DIRECTORY_ENABLED) {
                    mfragment = ClientMappingProxyClass.getMemberLocatorFragment();
                    ((MainFragment) mfragment).setHeader = false;
                    mPageReferenceMap.put(position, mfragment);
                }else if (FORUM_ENABLED || DIRECTORY_ENABLED) {
                    // With exactly one of forum or directory enabled, page 1 is decided by its
                    // title: the connect list when Titles[1] equals the APP_Tab_MyContacts label,
                    // otherwise messages, so the caller's title order controls the content.
                    if (getPageTitle(position).equals(APP_Tab_MyContacts)) {
                        mfragment = ClientMappingProxyClass.getConnectListFragment().newInstance(FromEvent);
                        ((MainFragment) mfragment).setHeader = false;
                        mPageReferenceMap.put(position, mfragment);
                    }
                    else {
                        // Messages page rule used at every position: MessageTabFragment when
                        // isHigherLogic or isYM is set together with isConnectLicenced,
                        // HLConnectOptions for isHigherLogic without it, else MessageListFragment.
                        if ((isHigherLogic || isYM) && isConnectLicenced) {
                            mfragment = new MessageTabFragment();
                        } else {
                            if (isHigherLogic)
                                mfragment = new HLConnectOptions();
                            else
                                mfragment = new MessageListFragment().newInstance(FromEvent);
                        }
                        ((MainFragment) mfragment).setHeader = false;
                        mPageReferenceMap.put(position, mfragment);
                    }
                }else {
                    if ((isHigherLogic || isYM) && isConnectLicenced) {
                        mfragment = new MessageTabFragment();
                    } else {
                        if (isHigherLogic)
                            mfragment = new HLConnectOptions();
                        else
                            mfragment = new MessageListFragment().newInstance(FromEvent);
                    }
                    ((MainFragment) mfragment).setHeader = false;
                    mPageReferenceMap.put(position, mfragment);
                }
            } else {
                // FromEvent is always true in this branch, so only FEED_PAGE_ALLOWED decides: the
                // connect list follows the feed, otherwise messages follow the connect list on
                // page 0.
                if (FromEvent && FEED_PAGE_ALLOWED) {
                    mfragment = ClientMappingProxyClass.getConnectListFragment().newInstance(FromEvent);
                    ((MainFragment) mfragment).setHeader = false;
                    mPageReferenceMap.put(position, mfragment);
                } else {
                    mfragment = new MessageListFragment().newInstance(FromEvent);
                    ((MainFragment) mfragment).setHeader = false;
                    mPageReferenceMap.put(position, mfragment);
                }
            }

        } else if (position == 2) {
            // Page 2 outside events is the connect list after forum and locator, requests when
            // neither is enabled, and messages when exactly one is.
            if (!FromEvent) {
                if (FORUM_ENABLED && DIRECTORY_ENABLED) {
                    mfragment = ClientMappingProxyClass.getConnectListFragment().newInstance(FromEvent);
                    ((MainFragment)mfragment).setHeader=false;
                    mPageReferenceMap.put(position,mfragment);
                }else if (!FORUM_ENABLED && !DIRECTORY_ENABLED)  {
                    // Requests page rule, parallel to the messages rule: RequestTabFragment,
                    // HLRequestListFragment or RequestListFragment chosen by the same flags.
                    if ((isHigherLogic || isYM) && isConnectLicenced) {
                        mfragment = new RequestTabFragment();
                    } else {
                        if (isHigherLogic)
                            mfragment = new HLRequestListFragment();
                        else

                            mfragment = new RequestListFragment().newInstance(FromEvent);
                    }
                    ((MainFragment) mfragment).setHeader = false;
                    mPageReferenceMap.put(position, mfragment);
                }else {
                    if ((isHigherLogic || isYM) && isConnectLicenced) {
                        mfragment = new MessageTabFragment();
                    } else {
                        if (isHigherLogic)
                            mfragment = new HLConnectOptions();
                        else
                            mfragment = new MessageListFragment().newInstance(FromEvent);
                    }
                    ((MainFragment) mfragment).setHeader = false;
                    mPageReferenceMap.put(position, mfragment);
                }
            } else {
                if (FromEvent && FEED_PAGE_ALLOWED) {
                    mfragment = new MessageListFragment().newInstance(FromEvent);
                    ((MainFragment) mfragment).setHeader = false;
                    mPageReferenceMap.put(position, mfragment);
                } else {
                    mfragment = new RequestListFragment().newInstance(FromEvent);
                    ((MainFragment) mfragment).setHeader = false;
                    mPageReferenceMap.put(position, mfragment);
                }
            }


        } else if (position == 3) {
            // Page 3 outside events is messages when both forum and directory are on, otherwise
            // the requests page.
            if (!FromEvent) {
                if (FORUM_ENABLED && DIRECTORY_ENABLED) {
                    if ((isHigherLogic || isYM) && isConnectLicenced) {
                        mfragment = new MessageTabFragment();
                    } else {
                        if (isHigherLogic)
                            mfragment = new HLConnectOptions();
                        else
                            mfragment = new MessageListFragment().newInstance(FromEvent);
                    }
                    ((MainFragment) mfragment).setHeader = false;
                    mPageReferenceMap.put(position, mfragment);
                } else {
                    if ((isHigherLogic || isYM) && isConnectLicenced) {
                        mfragment = new RequestTabFragment();
                    } else {
                        if (isHigherLogic)
                            mfragment = new HLRequestListFragment();
                        else

                            mfragment = new RequestListFragment().newInstance(FromEvent);
                    }
                    ((MainFragment) mfragment).setHeader = false;
                    mPageReferenceMap.put(position, mfragment);
                }
            } else{
                // From an event, page 3 is the plain request list whatever the licence and
                // platform flags.
                mfragment = new RequestListFragment().newInstance(FromEvent);
                ((MainFragment) mfragment).setHeader = false;
                mPageReferenceMap.put(position, mfragment);
            }

        } else {
            // Positions 4 and up get the requests page under the same flag rule; with forum and
            // directory both on outside events, this is where requests appear.
            if ((isHigherLogic || isYM) && isConnectLicenced) {
                mfragment = new RequestTabFragment();
            } else {
                if (isHigherLogic) {
                    mfragment = new HLRequestListFragment();
                } else {
                    mfragment = new RequestListFragment().newInstance(FromEvent);
                }
            }
            ((MainFragment) mfragment).setHeader = false;
            mPageReferenceMap.put(position, mfragment);
        }

        return mfragment;
    }

    // This method return the titles for the Tabs in the Tab Strip

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions at or beyond NumbOfTabs return an empty title instead of reading Titles.
        if (position >= NumbOfTabs) {
            return "";
        }
        return Titles[position];
    }

    @Override
    public int getCount() {
        // The pager shows NumbOfTabs pages, so getItem is asked only for positions below it and
        // the flag layout must fit that count.
        return NumbOfTabs;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // super runs first so FragmentStatePagerAdapter saves and removes the fragment; dropping
        // the map entry afterwards stops getFragment from returning it.
        super.destroyItem(container, position, object);
        mPageReferenceMap.remove(position);
    }

    /**
     * Returns null for a position whose fragment was never built or has been destroyed.
     */
    public Fragment getFragment(int key) {
        return mPageReferenceMap.get(key);
    }
}
