/*
 * A login panel that offers third-party sign-in buttons, an agreement checkbox and links to the
 * user agreement and privacy pages. Construction inflates the layout, wires click handling, and
 * then loads login settings off the main thread to decide which sign-in buttons appear. Every
 * sign-in click first checks isAgreementChecked, which the radio image toggles, and only then
 * hands off to the shared ThirdLoginManager singleton. That singleton also receives the page
 * callback and is destroyed when this view leaves the window.
 */
package com.drabetro.client.view.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.drabetro.client.R;
import com.drabetro.client.config.APPConfig;
import com.drabetro.client.config.AppData;
import com.drabetro.client.data.model.SettingEntity;
import com.drabetro.client.databinding.ThirdLoginAndPrivacyLayoutBinding;
import com.drabetro.client.ui.mine.PrivacyActivity;
import com.drabetro.client.utils.AnimationUtil;
import com.drabetro.client.utils.CustomToastUtils;
import com.drabetro.client.utils.LanguageUtils;
import com.drabetro.client.utils.ThirdLoginManager;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ThirdLoginAndPrivacyView extends FrameLayout implements View.OnClickListener {
    private ThirdLoginAndPrivacyLayoutBinding viewBinding;

    private boolean isDestroyed;

    private Subscription settingsSubscription;

    /**
     * Starts false, so every sign-in button is refused until the user taps imRadio. Only
     * privacyBtnClick changes it.
     */
    private boolean isAgreementChecked;

    private ThirdLoginManager.PageManagerInterface pageManagerInterface;

    public void setPageManagerInterface(ThirdLoginManager.PageManagerInterface pageManagerInterface) {
        // The callback goes to the ThirdLoginManager singleton and is not kept in this view, so it
        // is shared by anything else that uses that instance.
        ThirdLoginManager.getInstance(getContext()).setPageManagerInterface(pageManagerInterface);
    }

    public ThirdLoginAndPrivacyView(Context context) {
        this(context, null);
    }

    public ThirdLoginAndPrivacyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        viewBinding = ThirdLoginAndPrivacyLayoutBinding.inflate(LayoutInflater.from(context));
        addView(viewBinding.getRoot());
        setAgreementAndPrivacyView(context);
        viewBinding.imRadio.setOnClickListener(this);
        viewBinding.ivWeChat.setOnClickListener(this);
        viewBinding.ivQQ.setOnClickListener(this);
        viewBinding.ivWeiBo.setOnClickListener(this);
        viewBinding.ivAuthentication.setOnClickListener(this);
        viewBinding.ivAvic.setOnClickListener(this);

        // Exactly one of the two confirm labels is shown, chosen by LanguageUtils.isUg.
        if (LanguageUtils.isUg(context)) {
            viewBinding.tvSureUg.setVisibility(VISIBLE);
            viewBinding.tvSure.setVisibility(GONE);
        } else {
            viewBinding.tvSureUg.setVisibility(GONE);
            viewBinding.tvSure.setVisibility(VISIBLE);
        }
        // Runs last, after the listeners are set, so any button that appears later already
        // responds to clicks.
        checkoutJurisdiction();
    }

    private void checkoutJurisdiction() {
        // Settings are read on an io thread and delivered to initView on the main thread, because
        // view visibility must change there. Exactly one value is emitted; detaching unsubscribes.
        settingsSubscription = Observable.create((Observable.OnSubscribe<SettingEntity>) subscriber -> {
                    SettingEntity entity = AppData.getInstance().getLoginSettings(getContext());
                    subscriber.onNext(entity);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::initView);
    }

    private void initView(SettingEntity settingEntity) {
        // With no settings nothing changes, so the buttons keep the visibility they had when the
        // layout was inflated.
        if (settingEntity == null) {
            return;
        }
        // A flag can only reveal a button. A false flag leaves the button as inflated, and no
        // button is ever hidden here.
        if (settingEntity.isWechat) {
            viewBinding.ivWeChat.setVisibility(VISIBLE);
        }
        if (settingEntity.isWeibo) {
            viewBinding.ivWeiBo.setVisibility(VISIBLE);
        }
        if (settingEntity.isQQ) {
            viewBinding.ivQQ.setVisibility(VISIBLE);
        }
        if (settingEntity.isNnia) {
            viewBinding.ivAuthentication.setVisibility(VISIBLE);
        }
        if (settingEntity.isAvic) {
            viewBinding.ivAvic.setVisibility(VISIBLE);
        }
    }


    private void setAgreementAndPrivacyView(Context context) {
        // Both links are tinted with the theme color string. Color.parseColor throws if that
        // string is not a valid color.
        viewBinding.tvAgreement.setTextColor(Color.parseColor(AppData.getThemeColor(getContext())));
        viewBinding.tvAgreement.setOnClickListener(v -> {
            Intent intent = new Intent(context, PrivacyActivity.class);
            // PrivacyActivity receives the page address under linkUrl and its heading under title.
            // The privacy link below differs only in these two values.
            intent.putExtra("linkUrl", APPConfig.getAgreementUrl(context));
            intent.putExtra("title", context.getString(R.string.agreement_label));
            AnimationUtil.setActivityAnimation(context, intent, 0);
        });
        viewBinding.tvPrivacy.setTextColor(Color.parseColor(AppData.getThemeColor(getContext())));
        viewBinding.tvPrivacy.setOnClickListener(v -> {
            Intent intent = new Intent(context, PrivacyActivity.class);
            intent.putExtra("linkUrl", APPConfig.getPrivacyUrl(context));
            intent.putExtra("title", context.getString(R.string.privacy_label));
            AnimationUtil.setActivityAnimation(context, intent, 0);
        });
    }

    public void shake() {
        AnimationUtil.shake(viewBinding.llAgreementAndPrivacy);
    }

    public boolean isAgreementChecked() {
        return isAgreementChecked;
    }

    @Override
    public void onClick(View v) {
        // The three social platforms go through login, which does the consent check. The two auth
        // buttons repeat that check inline and then call the manager directly.
        switch (v.getId()) {
            case R.id.ivWeChat:
                login(ShareSDK.getPlatform(Wechat.NAME));
                break;

            case R.id.ivQQ:
                login(ShareSDK.getPlatform(QQ.NAME));
                break;

            case R.id.ivWeiBo:
                login(ShareSDK.getPlatform(SinaWeibo.NAME));
                break;
            case R.id.ivAuthentication:
                if (!isAgreementChecked) {
                    CustomToastUtils.show(getContext(), R.string.please_check_the_agreement);
                    return;
                }
                ThirdLoginManager.getInstance(getContext()).doAuthResult();
                break;
            case R.id.ivAvic:
                if (!isAgreementChecked) {
                    CustomToastUtils.show(getContext(), R.string.please_check_the_agreement);
                    return;
                }
                ThirdLoginManager.getInstance(getContext()).doAvicAuthResult();
                break;
            case R.id.imRadio:
                privacyBtnClick();
                break;
        }
    }

    private void login(Platform platform) {
        // For example, with the box unticked, tapping WeChat shows the toast and returns, so
        // authorize is never called.
        if (!isAgreementChecked) {
            CustomToastUtils.show(getContext(), R.string.please_check_the_agreement);
            return;
        }
        ThirdLoginManager.getInstance(getContext()).authorize(platform);
    }

    public void privacyBtnClick() {
        // Each tap inverts the flag and then swaps the icon to match, so the image always shows
        // the current state.
        isAgreementChecked = !isAgreementChecked;
        if (isAgreementChecked) {
            viewBinding.imRadio.setImageResource(R.mipmap.icon_checked);
        } else {
            viewBinding.imRadio.setImageResource(R.mipmap.icon_unchecked);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isDestroyed = true;
        settingsSubscription.unsubscribe();
        // Tears down the shared manager when this view detaches. A later instance reaches the
        // manager again through getInstance.
        ThirdLoginManager.getInstance(getContext()).destroy();
    }
}
