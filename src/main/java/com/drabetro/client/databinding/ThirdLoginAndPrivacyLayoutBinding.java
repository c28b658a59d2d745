/*
 * Looks up every view of third_login_and_privacy_layout once, right after inflation, and keeps
 * them in public final fields so callers skip repeated findViewById calls. The sign-in entries are
 * typed as TextView, so the layout must declare them as TextView or a subclass, or construction
 * fails with a cast error. An id missing from the layout leaves its field null.
 */
package com.drabetro.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.client.R;

/**
 * What view binding generates from third_login_and_privacy_layout.xml, written by hand.
 */
public final class ThirdLoginAndPrivacyLayoutBinding {
    private final View root;
    public final LinearLayout llAgreementAndPrivacy;
    public final ImageView imRadio;
    public final TextView tvSure, tvAgreement, tvPrivacy, tvSureUg;
    public final TextView ivWeChat, ivQQ, ivWeiBo, ivAuthentication, ivAvic;

    private ThirdLoginAndPrivacyLayoutBinding(View root) {
        this.root = root;
        llAgreementAndPrivacy = root.findViewById(R.id.llAgreementAndPrivacy);
        imRadio = root.findViewById(R.id.imRadio);
        tvSure = root.findViewById(R.id.tvSure);
        tvAgreement = root.findViewById(R.id.tvAgreement);
        tvPrivacy = root.findViewById(R.id.tvPrivacy);
        tvSureUg = root.findViewById(R.id.tvSureUg);
        ivWeChat = root.findViewById(R.id.ivWeChat);
        ivQQ = root.findViewById(R.id.ivQQ);
        ivWeiBo = root.findViewById(R.id.ivWeiBo);
        ivAuthentication = root.findViewById(R.id.ivAuthentication);
        ivAvic = root.findViewById(R.id.ivAvic);
    }

    public View getRoot() {
        return root;
    }

    public static ThirdLoginAndPrivacyLayoutBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent, so the root's own layout parameters are not applied until it is
        // added to one.
        return new ThirdLoginAndPrivacyLayoutBinding(inflater.inflate(R.layout.third_login_and_privacy_layout, null, false));
    }
}
