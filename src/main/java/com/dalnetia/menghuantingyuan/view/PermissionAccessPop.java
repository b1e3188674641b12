/*
 * Shows a full-screen popup that asks the user to accept the privacy terms and grant permissions
 * before the app continues. The constructor stores the context and config and then builds the
 * whole view, so the config has to be passed in at construction to have any effect. initTvContent
 * fills the body text with two tappable ranges that open web pages. Taps on the allow and reject
 * controls go to whatever listener setClickListener has registered. A secondary panel inside the
 * root view is shown and hidden by its own tip and close icons.
 */
package com.dalnetia.menghuantingyuan.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalnetia.menghuantingyuan.R;
import com.dalnetia.menghuantingyuan.thirdparty.PermissionConfig;
import com.priletec.ads.KKApplication;

public class PermissionAccessPop extends PopupWindow {

  private ConstraintLayout mRootPopView;
  private Context mContext;
  private IPermissionAccessListener listener;
  /**
   * Read only once, inside initView during construction. If it is null, or its promission value is
   * not 1, the reject control and the allow button keep the state set by the layout.
   */
  PermissionConfig config;

  public PermissionAccessPop(Context context,PermissionConfig config) {
    mContext = context;
    this.config = config;
    // Touches outside the window do not dismiss it. With clipping off, the window may extend past
    // the screen edges.
    setOutsideTouchable(false);
    setClippingEnabled(false);
    setAnimationStyle(R.style.anim_popupWindow);
    // Called last so that mContext and config are already assigned when initView reads them.
    initView();
  }

  private void initView() {
    View contentView = View.inflate(mContext, R.layout.pop_permission_access_splash, null);
    setContentView(contentView);
    setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

    mRootPopView = contentView.findViewById(R.id.root_pop);

    Button btnAllow = contentView.findViewById(R.id.btn_allow);
    TextView tvReject = contentView.findViewById(R.id.tv_reject);
    TextView tv_content = contentView.findViewById(R.id.tv_content);

    if (config != null) {
        if (config.promission == 1) {
          // The reject option is turned on only when config.promission is 1 and the manifest's
          // CHANNEL_NAME matches neither of the two listed channels. A failed lookup returns an
          // empty string or null, and that also passes this check.
          if (!"kkbid2".equals(KKApplication.getChannelName(mContext,"CHANNEL_NAME"))
                  && !"tq_kuaishou".equals(KKApplication.getChannelName(mContext,"CHANNEL_NAME"))){
              btnAllow.setText("同意并前往授权");
              tvReject.setVisibility(View.VISIBLE);
              tvReject.setText("拒绝");
              tvReject.setOnClickListener(
              v -> {
                  if (listener != null) {
                    listener.onClickReject();
                  }
              });
          }

        }
    }

    initTvContent(tv_content);
    btnAllow.setOnClickListener(
    v -> {
        // Disabled on the first tap so that repeated taps cannot call onClickAllow twice. Nothing
        // here enables it again, so a popup left open after a tap stays inert.
        btnAllow.setClickable(false);
        if (listener != null) {
          listener.onClickAllow();
        }
    });



    //fcm权限弹窗
    RelativeLayout rl_fcm_tp = mRootPopView.findViewById(R.id.rl_fcm_tp);
    // The empty handler makes the panel consume clicks, so they never reach the views underneath
    // it.
    rl_fcm_tp.setOnClickListener(
            view -> { });
    View ivFcmClose = mRootPopView.findViewById(R.id.iv_fcm_close);
    ivFcmClose.setOnClickListener(
            view -> rl_fcm_tp.setVisibility(View.GONE));

    View ivFcmTips = mRootPopView.findViewById(R.id.iv_fcm_tips);
    ivFcmTips.setOnClickListener(
            view -> rl_fcm_tp.setVisibility(View.VISIBLE));
  }

    /**
     * Returns 0 when the package lookup throws.
     */
    public int getVersionCode(Context mContext) {
        int versionCode = 0;
        try {
            //获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = mContext.getPackageManager().
                  getPackageInfo(mContext.getPackageName(), 0).versionCode;
        }catch(Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

  /**
   * Reads CHANNEL_NAME from the application meta-data. It returns an empty string for a null
   * context or any exception, and null when meta-data exists but has no such key.
   */
  private static String getAppChannelNAME(Context applicationContext){
    String channelName = "";
    try {
       if(applicationContext==null) return "";
       PackageManager packageManager =applicationContext.getApplicationContext().getPackageManager();
       if (packageManager != null) {
         ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                 applicationContext.getPackageName(), PackageManager.GET_META_DATA);
         if (applicationInfo.metaData != null) {
           channelName = applicationInfo.metaData.getString("CHANNEL_NAME");
         }
       }
     } catch (Exception e) {

     }
     return channelName;
  }

  public ConstraintLayout getPopContentView() {
    return mRootPopView;
  }

  private void initTvContent(TextView tvContent) {
    SpannableStringBuilder builder = new SpannableStringBuilder();
    String prefix_text = "欢迎使用梦幻庭院，我们非常重视您的个人隐私和隐私保护，在您使用我们的产品前，请务必阅读并理解《隐私政策》和《服务协议》,我们将严格按照经您同意的各项条款使用您的个人信息，以便更好的为您服务。另外，梦幻庭院需要您授权以下权限来保证应用正常使用：部分手机会需要获取设备信息权限，用于为您推荐最合适的内容。\n\n";

    SpannableString spannableStr = new SpannableString(prefix_text);
    // 《隐私政策》
    spannableStr.setSpan(new ClickableSpan() {
      @Override
      public void onClick(View widget) {
        // Opens the page with a plain VIEW intent. Exceptions, such as no app being able to handle
        // the link, are caught and printed so the dialog stays up.
        try {
          Uri uri = Uri.parse("http://www.app-site.example/privacy.html");
          Intent intent = new Intent(Intent.ACTION_VIEW,uri);
          if(mContext!=null)
            mContext.startActivity(intent);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override
      public void updateDrawState(TextPaint ds) {
        // This override does not call super, so ClickableSpan's default link colour and underline
        // are never applied. That is why a separate colour span follows.
        ds.setUnderlineText(false);
      }
    },46,52,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    spannableStr.setSpan(new ForegroundColorSpan(Color.parseColor("#3F77FD")), 46, 52,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    // 《服务协议》
    spannableStr.setSpan(new ClickableSpan() {
      @Override
      public void onClick(View widget) {
        try {
          Uri uri = Uri.parse("http://www.app-site.example/agreement.html");
          Intent intent = new Intent(Intent.ACTION_VIEW,uri);
          if(mContext!=null)
            mContext.startActivity(intent);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override
      public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
      }
    }, 53, 59, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    spannableStr.setSpan(new ForegroundColorSpan(Color.parseColor("#3F77FD")), 53, 59, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    builder.append(spannableStr);
    tvContent.setText(builder);
    // Without LinkMovementMethod the ClickableSpan taps are never dispatched; the text is
    // displayed but the links do nothing.
    tvContent.setMovementMethod(LinkMovementMethod.getInstance());
  }

  /**
   * The click lambdas read this field at tap time, so it may be set after construction. Until it
   * is set, allow and reject taps have no effect beyond disabling the button.
   */
  public void setClickListener(IPermissionAccessListener listener) {
    this.listener = listener;
  }

  public interface IPermissionAccessListener {

    /** 点击拒绝 */
    void onClickReject();

    /** 点击允许 */
    void onClickAllow();
  }
}
