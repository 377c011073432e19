package senn.nima.pullrefresh;

/**
 * 隐藏 Layout 界面接口
 *
 */
public interface ILoadingLayout {

    /**
     * 隐藏 Layout 当前的状态
     */
    public enum State {
        NONE,
        RESET,
        PULL_TO_REFRESH,
        RELEASE_TO_REFRESH,
        REFRESHING,
        LOADING,
        /**
         * New constants belong after NO_MORE_DATA, so the ordinals of the existing states stay
         * unchanged.
         */
        NO_MORE_DATA;
    }
    
    
    /**
     * 获取当前 Header Layout 状态
     */
    public State getState();

    /**
     * 设置当前 Header Layout 状态
     * 
     */
    public void setState(State state);
    
    /**
     * 显示 Header Layout 的高度
     */
    public int getContentSize();
    
    /**
     * 在下拉过程中 Header 高度变化时会调用
     * 
     * @param scaleOfLayout 当前高度占 Header Layout 的百分比
     */
    public void onPull(float scaleOfLayout);
}
