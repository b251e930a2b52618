/*
 * Consent screen with two switches, ad recommendation and data analysis, plus three buttons that
 * send choices to the presenter. onCreate wires views, reads the registration flag, builds the
 * presenter, and renders two texts that end in a clickable privacy link. It then asks the
 * presenter for the stored settings. The presenter answers through the IAdvertisementSettingView
 * callbacks: it sets the switches and shows or hides a loading dialog. When opened from
 * registration, there is no back icon and the back key does nothing, so only the buttons lead on.
 */
package com.tuya.smart.homepage.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.tuya.android.tracker.core.ViewTrackerAgent;
import com.tuya.smart.homepage.view.IAdvertisementSettingView;
import com.tuya.smart.uispecs.component.SwitchButton;

import unnamed.AdvertisementSettingPresenter;
import unnamed.BaseToolbarActivity;
import unnamed.FlagStore;
import unnamed.LoadingDialogUtil;
import unnamed.R;
import unnamed.SpanTextBuilder;

public class AdvertisementSettingActivity extends BaseToolbarActivity implements IAdvertisementSettingView {

    //展示隐私协议
    private TextView privacyContentView;
    //展示数据采集说明
    private TextView dataAnalyzeView;
    //广告推荐开关
    private SwitchButton adRecommendSwitch;
    //采集数据开关
    private SwitchButton dataAnalyzeSwitch;
    //同意选择的结果按钮
    private Button agreeButton;
    //确认选择的结果按钮
    private Button confirmButton;
    //拒绝上述所有
    private Button rejectAllButton;

    /**
     * Created with this activity as both context and view callback; the button listeners call it
     * without a null check, so it must exist before any click.
     */
    private AdvertisementSettingPresenter presenter;
    //广告推荐开关选择判断
    private boolean adRecommendChecked;
    //采集数据开关选择判断
    private boolean dataAnalyzeChecked;
    /**
     * 是否从注册流程进来，此时不显示返回图标，返回键也不生效
     */
    private boolean isFromRegister;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_advertisement_setting);
        initViews();
        initToolbar();
        setTitle(getString(R.string.ty_advertement_privacy_title));
        readIntent();
        setupBackButton();
        initPresenter();
        setupPrivacyText();
        bindListeners();
        presenter.querySettings();
    }

    /**
     * Outside the registration flow the left icon acts as back; inside it no icon is set at all.
     */
    private void setupBackButton() {
        if (!isFromRegister) {
            setDisplayLeftFirstIcon(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewTrackerAgent.onClick(v);
                    onBackPressed();
                }
            });
        }
    }

    /**
     * 退出该界面的时候，将该标识位变成false
     */
    @Override
    public void onDestroy() {
        // Runs on every destruction of this activity, including recreation, and sets the stored
        // is_first_in flag to false each time.
        FlagStore.putBoolean("is_first_in", false);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (!isFromRegister) {
            super.onBackPressed();
        }
    }

    private void initViews() {
        privacyContentView = findViewById(R.id.tv_privacy_content);
        dataAnalyzeView = findViewById(R.id.tv_data_analyze);
        adRecommendSwitch = findViewById(R.id.sb_ad_recommend);
        dataAnalyzeSwitch = findViewById(R.id.sb_data_analyze);
        agreeButton = findViewById(R.id.btn_advertisement_agree);
        confirmButton = findViewById(R.id.btn_advertisement_confirm);
        rejectAllButton = findViewById(R.id.btn_advertisement_reject_all);
    }

    private void readIntent() {
        // A missing extra yields false, so this screen behaves as a normal back-enabled settings
        // page.
        isFromRegister = getIntent().getBooleanExtra("isFromRegister", false);
    }

    private void initPresenter() {
        presenter = new AdvertisementSettingPresenter(this, this);
    }

    /**
     * Builds two paragraphs with the same pattern: lead text in the title colour, the shared
     * privacy link in the accent colour, then a period, all at size 14. Both links open the
     * privacy page with an empty string argument.
     */
    private void setupPrivacyText() {
        String pre3 = getString(R.string.ty_advertement_more_content3);
        String suffix = getString(R.string.ty_advertement_privacy);
        SpanTextBuilder privacyTextSpan = new SpanTextBuilder();
        int titleColor = getResources().getColor(R.color.color_353B42);
        int pointColor = getResources().getColor(R.color.color_0050AA);
        int contentFontSize = 14;
        privacyTextSpan.appendText(pre3, contentFontSize, titleColor);
        privacyTextSpan.appendClickableText(suffix, contentFontSize, pointColor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewTrackerAgent.onClick(v);
                if (presenter != null) {
                    presenter.openPrivacyPage("");
                }
            }
        });
        privacyTextSpan.appendText(".", contentFontSize, getResources().getColor(R.color.color_353B42));
        privacyTextSpan.showIn(privacyContentView);

        String pre2 = getString(R.string.ty_advertement_more_content2);
        SpanTextBuilder dataTextSpan = new SpanTextBuilder();
        dataTextSpan.appendText(pre2, contentFontSize, titleColor);
        dataTextSpan.appendClickableText(suffix, contentFontSize, pointColor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewTrackerAgent.onClick(v);
                if (presenter != null) {
                    presenter.openPrivacyPage("");
                }
            }
        });
        dataTextSpan.appendText(".", contentFontSize, getResources().getColor(R.color.color_353B42));
        dataTextSpan.showIn(dataAnalyzeView);
    }

    private void bindListeners() {
        adRecommendSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ViewTrackerAgent.onCheckedChanged(buttonView, isChecked);
                adRecommendChecked = isChecked;
            }
        });
        dataAnalyzeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ViewTrackerAgent.onCheckedChanged(buttonView, isChecked);
                dataAnalyzeChecked = isChecked;
            }
        });
        // Agree submits true for both settings regardless of the switch positions.
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewTrackerAgent.onClick(v);
                //注册数据采集同意反馈
                presenter.submitSettings(true, true, isFromRegister);
            }
        });
        // Reject submits false for both settings regardless of the switch positions.
        rejectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //注册数据采集不同意反馈
                ViewTrackerAgent.onClick(v);
                presenter.submitSettings(false, false, isFromRegister);
            }
        });
        // Confirm is the only button that submits the switch states, as tracked by the two checked
        // fields.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewTrackerAgent.onClick(v);
                //上传数据信息反馈
                presenter.submitSettings(adRecommendChecked, dataAnalyzeChecked, isFromRegister);
            }
        });
    }

    @Override
    public void hideLoading() {
        LoadingDialogUtil.hideLoading();
    }

    @Override
    public void setSwitchChecked(boolean adRecommendChecked, boolean dataAnalyzeChecked) {
        adRecommendSwitch.setChecked(adRecommendChecked);
        dataAnalyzeSwitch.setChecked(dataAnalyzeChecked);
    }

    @Override
    public void showLoading() {
        LoadingDialogUtil.showLoading(this);
    }

    @Override
    public String getPageName() {
        // Fixed name returned for page identification, independent of the class name.
        return "AdvertisementSettingActivity";
    }
}
