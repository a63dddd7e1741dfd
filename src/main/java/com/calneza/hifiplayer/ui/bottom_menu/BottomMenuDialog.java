/*
 * Shows a list of icon-and-label rows as a full-width dialog pinned to the bottom of the screen,
 * and reports the index of the tapped row to a listener. Callers build it through newInstance,
 * which stores a generic tag, the title, the items and the listener in plain fields.
 * onCreateDialog styles the window, and onCreateView inflates the container. onViewCreated then
 * applies the title and appends one inflated row per item, and onStart stretches the window to the
 * display width. While the dialog is open, changeTitleAndTag can swap the tag and the title, and
 * the title view is hidden whenever the title is empty.
 */
package com.calneza.hifiplayer.ui.bottom_menu;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.calneza.hifiplayer.R;

/**
 * T is a tag the caller chooses. It rides along with the dialog and comes back through
 * getCustomTag, so the listener can read it from the dialog handed to its callback.
 */
public class BottomMenuDialog<T> extends DialogFragment {
    private BottomMenuItem[] mMenuItems;
    private OnBottomMenuItemClickListener mListener;
    private TextView tvTitle;
    private ViewGroup mRootView;

    private String mTitle;

    private T mCustomTag;

    private void setCustomTag(T customTag) {
        this.mCustomTag = customTag;
    }

    public T getCustomTag() {
        return mCustomTag;
    }


    /**
     * No arguments bundle is attached to the fragment, so the tag, title, items and listener set
     * here exist only in this instance's fields.
     */
    public static <T> BottomMenuDialog<T> newInstance(T customTag, String title, BottomMenuItem[] menuItems, OnBottomMenuItemClickListener listener) {
        BottomMenuDialog<T> fragment = new BottomMenuDialog<T>();
        fragment.setCustomTag(customTag);
        fragment.setMenuItems(title, menuItems);
        fragment.setOnItemClickListener(listener);
        return fragment;
    }


    private void setMenuItems(String title, BottomMenuItem[] menuItems) {
        mTitle = title;
        mMenuItems = menuItems;
    }

    /**
     * This can be called before the view exists, because changeTitle does nothing while tvTitle is
     * null, and onViewCreated later applies whatever title is stored.
     */
    public void changeTitleAndTag(T customTag, String title) {
        mCustomTag = customTag;
        mTitle = title;
        changeTitle();
    }

    /**
     * A null or empty title hides the view with GONE so it takes no space. Otherwise the text is
     * set and the view is made visible again, which undoes any earlier hide.
     */
    private void changeTitle() {
        if (tvTitle != null) {
            if (TextUtils.isEmpty(mTitle)) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setText(mTitle);
                tvTitle.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setOnItemClickListener(OnBottomMenuItemClickListener listener) {
        mListener = listener;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt by the system after its activity was recreated, the dialog has lost its items,
        // tag and listener, which live only in fields; it closes rather than showing.
        if (mMenuItems == null) {
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = (ViewGroup) inflater.inflate(R.layout.dialog_bottom_menu, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvTitle = view.findViewById(R.id.tv_dialog_title);
        changeTitle();

        initMenuItems();
    }

    /**
     * Rows are appended to mRootView after the children the layout already holds, the title view
     * among them. Each row's listener captures its own position, so a tap on the third row reports
     * 2.
     */
    private void initMenuItems() {
        int len = mMenuItems.length;
        if (len == 0) {
            return;
        }
        for (int i = 0; i < len; i++) {
            final int position = i;
            BottomMenuItem menuItem = mMenuItems[position];
            View itemView = getLayoutInflater().inflate(R.layout.item_bottom_menu, mRootView, false);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//点击Item中的整个布局就返回当前Item的position，回调该方法
                    if (mListener != null) {
                        mListener.onItemClickListener(BottomMenuDialog.this, position);
                    }
                }
            });
            TextView tv = itemView.findViewById(R.id.tv_item_name);
            Drawable left;
            // The getDrawable(int, Theme) overload exists only from API 21, so older versions fall
            // back to the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                left = getResources().getDrawable(menuItem.getIconRes(), null);
            } else {
                left = getResources().getDrawable(menuItem.getIconRes());
            }
            // Bounds must be set by hand because setCompoundDrawables, unlike its
            // WithIntrinsicBounds variant, draws nothing for a drawable whose bounds are empty.
            left.setBounds(0, 0, left.getIntrinsicWidth(), left.getIntrinsicHeight());
            tv.setCompoundDrawables(left, null, null, null);
            tv.setText(menuItem.getStringRes());

            mRootView.addView(itemView);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        Window window = dialog.getWindow();
        if (window != null) {
            // requestFeature must run before the dialog's content is added, which is why the
            // window is styled here rather than in onStart.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background removes the default dialog frame, so only the
            // inflated layout's own background shows.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
            window.setWindowAnimations(R.style.menu_animation);
        }


        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        if (getActivity() == null) {
            return;
        }
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getDialog().getWindow() == null) {
            return;
        }
        // Only the width is changed, to the full display width in pixels. The height is passed
        // back unchanged from the window's current attributes.
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog()
                .getWindow().getAttributes().height);
    }

    @Override
    public void onStop() {
        // getView is null when no view was created, so the disappear animation is attached only
        // when there is a view to animate.
        if (getView() != null) {
            getView().setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.menu_disappear));
        }
        super.onStop();
    }

    /**
     * The callback receives the dialog itself, so the listener can read getCustomTag or dismiss
     * it. The position is the index into the items array given to newInstance.
     */
    public interface OnBottomMenuItemClickListener<T> {
        void onItemClickListener(BottomMenuDialog<T> dialog, int position);
    }
}
