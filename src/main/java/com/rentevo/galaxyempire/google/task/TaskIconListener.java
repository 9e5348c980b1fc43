package com.rentevo.galaxyempire.google.task;

/**
 * Receives the type (1 to 4) of the icon that was tapped.
 */
public interface TaskIconListener {
    /** 타스크 아이콘을 찍었을때.
     * */
    void onIconTapped(int iconType);
}
