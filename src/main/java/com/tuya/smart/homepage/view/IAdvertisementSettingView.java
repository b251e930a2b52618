/*
 * The presenter toggles a loading state and sets both consent switches together in one call.
 */
package com.tuya.smart.homepage.view;

/**
 * The ad and data-collection consent screen as its presenter sees it.
 */
public interface IAdvertisementSettingView {
    void hideLoading();

    void setSwitchChecked(boolean adRecommendChecked, boolean dataAnalyzeChecked);

    void showLoading();
}
