/*
 * A lazily created singleton that tracks at most one open SwipeLayout. A layout may swipe only
 * when none is open or when it is the open one itself. closeOpenInstance closes that layout's menu
 * and then forgets it.
 */
package com.tc.sport.customview;

/**
 * SwipeLayout 的管理类
 */

public class SwipeLayoutManager {

    private SwipeLayout openInstance;

    private SwipeLayoutManager() {
    }

    public static SwipeLayoutManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    private static class LazyHolder {
        private static final SwipeLayoutManager INSTANCE = new SwipeLayoutManager();
    }

    public void setOpenInstance(SwipeLayout swipeLayout) {
        openInstance = swipeLayout;
    }

    public boolean isCouldSwipe(SwipeLayout swipeLayout) {
        return isOpenInstance(swipeLayout) || openInstance == null;
    }

    public boolean isOpenInstance(SwipeLayout swipeLayout) {
        return swipeLayout == openInstance;
    }

    /**
     * 关闭打开中的 item
     */
    public void closeOpenInstance() {
        if (openInstance != null) {
            openInstance.closeDeleteMenu();
            openInstance = null;
        }
    }


}
