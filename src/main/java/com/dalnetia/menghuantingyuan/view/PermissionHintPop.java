/*
 * Shows a full-screen notice with a single acknowledge control; touches outside do not close it. A
 * tap on that control dismisses the popup and then notifies the listener registered through
 * setClickListener. The listener is read at tap time, so it may be registered after construction;
 * without one, the tap only closes the window.
 */
package com.dalnetia.menghuantingyuan.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalnetia.menghuantingyuan.R;

public class PermissionHintPop extends PopupWindow {

  private ConstraintLayout mRootPopView;
  private Context mContext;
  private IPermissionHintListener listener;

  public PermissionHintPop(Context context) {
    mContext = context;
    setOutsideTouchable(false);
    setClippingEnabled(false);
    setAnimationStyle(R.style.anim_popupWindow);
    initView();
  }

  private void initView() {
    View contentView = View.inflate(mContext, R.layout.pop_permission_hint, null);
    setContentView(contentView);
    setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

    mRootPopView = contentView.findViewById(R.id.root_pop);

    // 我知道了
    TextView btnKnow = contentView.findViewById(R.id.tv_permission_know);
    btnKnow.setOnClickListener(
        view -> {
          // Dismissing before the callback means the listener runs with this popup already closed.
          dismiss();
          if (listener != null) {
            listener.onClickTvKnow();
          }
        });
  }

  public void setClickListener(IPermissionHintListener listener) {
    this.listener = listener;
  }

  public interface IPermissionHintListener {
    /** 点击我知道了 */
    void onClickTvKnow();
  }
}
