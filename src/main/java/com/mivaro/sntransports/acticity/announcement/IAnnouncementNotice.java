package com.mivaro.sntransports.acticity.announcement;

/**
 * Told by the announcement presenter whether a pull brought new announcements.
 */
public interface IAnnouncementNotice {
    void showNotice(boolean state);
}
