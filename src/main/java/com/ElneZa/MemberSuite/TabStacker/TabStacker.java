package com.ElneZa.MemberSuite.TabStacker;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps one stack of fragments per tab in a single container. Only the top fragment of the current
 * tab is shown; the fragments below it and those of other tabs stay added but hidden, so they keep
 * their views and state. Back pops the current tab's stack.
 */
public class TabStacker {

    public enum PresentReason {NEW_FRAGMENT, RESTORING_STACK, BACK, POP}

    public enum DismissReason {OVERLAPPED, SWITCHING_TAB, BACK, POP, REPLACED, CLEARING_STACK}

    /**
     * Implemented by the fragments put on a stack (MainFragment), told when they are shown or
     * covered.
     */
    public interface TabStackInterface {
        void onTabFragmentPresented(PresentReason reason);

        void onTabFragmentDismissed(DismissReason reason);

        View onSaveTabFragmentInstance(Bundle outState);

        void onRestoreTabFragmentInstance(Bundle savedInstanceState);
    }

    public HashMap<String, ArrayList<FragmentInfo>> mStacks = new HashMap<>();
    private final FragmentManager mFragmentManager;
    private final int mContainerId;
    private String mCurrentTab = "";

    public TabStacker(FragmentManager fragmentManager, int containerId) {
        mFragmentManager = fragmentManager;
        mContainerId = containerId;
    }

    public String getCurrentTabName() {
        return mCurrentTab;
    }

    public int getCurrentTabSize() {
        ArrayList<FragmentInfo> stack = mStacks.get(mCurrentTab);
        return stack == null ? 0 : stack.size();
    }

    public Fragment getCurrentTopFragment() {
        ArrayList<FragmentInfo> stack = mStacks.get(mCurrentTab);
        if (stack == null || stack.isEmpty()) return null;
        return stack.get(stack.size() - 1).mFragment;
    }

    /**
     * Makes tabName the current tab. Returns true when that tab already had a stack, which is then
     * shown again; false when it is empty and the caller is to push its first fragment.
     */
    public boolean switchToTab(String tabName) {
        if (tabName == null) tabName = "";
        if (tabName.equals(mCurrentTab) && getCurrentTabSize() > 0) return true;
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        Fragment top = getCurrentTopFragment();
        if (top != null) {
            dismissed(top, DismissReason.SWITCHING_TAB);
            ft.hide(top);
        }
        mCurrentTab = tabName;
        Fragment newTop = getCurrentTopFragment();
        if (newTop != null) ft.show(newTop);
        commit(ft);
        if (newTop != null) presented(newTop, PresentReason.RESTORING_STACK);
        return newTop != null;
    }

    /**
     * Puts fragment on top of the current tab's stack, covering the one below.
     */
    public void push(Fragment fragment) {
        ArrayList<FragmentInfo> stack = mStacks.get(mCurrentTab);
        if (stack == null) {
            stack = new ArrayList<>();
            mStacks.put(mCurrentTab, stack);
        }
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        Fragment top = getCurrentTopFragment();
        if (top != null) {
            dismissed(top, DismissReason.OVERLAPPED);
            ft.hide(top);
        }
        stack.add(new FragmentInfo(fragment));
        ft.add(mContainerId, fragment);
        commit(ft);
        presented(fragment, PresentReason.NEW_FRAGMENT);
    }

    /**
     * Puts fragment in place of the current top one (or pushes it on an empty stack).
     */
    public void replaceFragment(Fragment fragment, Bundle args) {
        if (args != null) fragment.setArguments(args);
        ArrayList<FragmentInfo> stack = mStacks.get(mCurrentTab);
        if (stack == null || stack.isEmpty()) {
            push(fragment);
            return;
        }
        FragmentInfo info = stack.remove(stack.size() - 1);
        dismissed(info.mFragment, DismissReason.REPLACED);
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        ft.remove(info.mFragment);
        stack.add(new FragmentInfo(fragment));
        ft.add(mContainerId, fragment);
        commit(ft);
        presented(fragment, PresentReason.NEW_FRAGMENT);
    }

    /**
     * Back: removes the top fragment of the current tab when one lies below it. Returns false when
     * the stack holds one fragment or none, so the caller handles back itself.
     */
    public boolean onBackPressed() {
        if (getCurrentTabSize() <= 1) return false;
        popFragments(1, DismissReason.BACK, PresentReason.BACK);
        return true;
    }

    /**
     * Removes fragment from the stack that holds it, in any tab; the one below it is shown when it
     * was the top of the current tab. Returns false when it is a tab's first fragment or on no stack.
     */
    public boolean remove(Fragment fragment) {
        for (java.util.Map.Entry<String, ArrayList<FragmentInfo>> entry : mStacks.entrySet()) {
            ArrayList<FragmentInfo> stack = entry.getValue();
            for (int i = 1; i < stack.size(); i++) {
                if (stack.get(i).mFragment != fragment) continue;
                if (entry.getKey().equals(mCurrentTab) && i == stack.size() - 1) {
                    popFragments(1, DismissReason.BACK, PresentReason.BACK);
                    return true;
                }
                stack.remove(i);
                dismissed(fragment, DismissReason.POP);
                FragmentTransaction ft = mFragmentManager.beginTransaction();
                ft.remove(fragment);
                commit(ft);
                return true;
            }
        }
        return false;
    }

    /**
     * Removes count fragments from the top, keeping at least the first one.
     */
    public void pop(int count, boolean notify) {
        popFragments(Math.min(count, getCurrentTabSize() - 1), notify ? DismissReason.POP : null,
                notify ? PresentReason.POP : null);
    }

    /**
     * Removes every fragment above the first one of the current tab.
     */
    public void popToTop(boolean notify) {
        pop(getCurrentTabSize() - 1, notify);
    }

    /**
     * Removes all fragments of the current tab.
     */
    public void clearTabStack() {
        ArrayList<FragmentInfo> stack = mStacks.get(mCurrentTab);
        if (stack == null) return;
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        for (int i = stack.size() - 1; i >= 0; i--) {
            dismissed(stack.get(i).mFragment, DismissReason.CLEARING_STACK);
            ft.remove(stack.get(i).mFragment);
        }
        stack.clear();
        commit(ft);
    }

    private void popFragments(int count, DismissReason dismissReason, PresentReason presentReason) {
        ArrayList<FragmentInfo> stack = mStacks.get(mCurrentTab);
        if (stack == null || count <= 0) return;
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        for (int i = 0; i < count && !stack.isEmpty(); i++) {
            FragmentInfo info = stack.remove(stack.size() - 1);
            if (dismissReason != null) dismissed(info.mFragment, dismissReason);
            ft.remove(info.mFragment);
        }
        Fragment top = getCurrentTopFragment();
        if (top != null) ft.show(top);
        commit(ft);
        if (top != null && presentReason != null) presented(top, presentReason);
    }

    private void commit(FragmentTransaction ft) {
        try {
            ft.commitNowAllowingStateLoss();
        } catch (IllegalStateException e) {
            // Called while the manager runs other transactions: this one runs after them.
            ft.commitAllowingStateLoss();
        }
    }

    private void presented(final Fragment fragment, final PresentReason reason) {
        if (!(fragment instanceof TabStackInterface)) return;
        if (fragment.isAdded()) ((TabStackInterface) fragment).onTabFragmentPresented(reason);
        else new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fragment.isAdded())
                    ((TabStackInterface) fragment).onTabFragmentPresented(reason);
            }
        });
    }

    private void dismissed(Fragment fragment, DismissReason reason) {
        if (fragment instanceof TabStackInterface)
            ((TabStackInterface) fragment).onTabFragmentDismissed(reason);
    }
}
