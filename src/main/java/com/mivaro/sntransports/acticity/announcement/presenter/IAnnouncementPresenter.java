package com.mivaro.sntransports.acticity.announcement.presenter;

/**
 * Pulls the announcements of the logged-in user from the server.
 */
public interface IAnnouncementPresenter {
    void requestData();
}
