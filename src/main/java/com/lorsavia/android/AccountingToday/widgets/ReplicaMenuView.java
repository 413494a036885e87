/*
 * Inflates the replica-mode menu with text, links and share buttons and forwards each click to a
 * MenuDelegate, which is the hosting Context itself. The share button gets a title, icon and
 * listener only when the application's collection allows sharing; otherwise it is hidden. The
 * three set-enabled methods switch a button between its normal look and a grey, disabled look by
 * changing the title colour, the icon and the enabled flag, looking the button up again on each
 * call.
 */
package com.lorsavia.android.AccountingToday.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsavia.android.AccountingToday.R;
import com.lorsavia.android.AccountingToday.LorsaviaApplication;
import com.lorsavia.android.AccountingToday.helpers.Tracker;

/**
 * @brief Menu view for Replica mode.
 *
 */
public class ReplicaMenuView extends LinearLayout {
    /**
     * Each flag is a distinct power of two so they can be combined with |, e.g. FLAG_TEXT |
     * FLAG_SHARE is 5; FLAG_ALL is its own bit, 16, not the union of the other four.
     */
    public static final int FLAG_TEXT = 1;
    public static final int FLAG_LINKS = 1 << 1;
    public static final int FLAG_SHARE = 1 << 2;
    public static final int FLAG_EXTRA = 1 << 3;
    public static final int FLAG_ALL = 1 << 4;

    // menu actions
    public interface MenuActionListener {
        void onFirstAction();


        void onSecondAction();


        void onThirdAction();
    }

    public interface MenuDelegate {
        public abstract void onTextClicked();


        public abstract void onLinksClicked();


        public abstract void onShareClicked();
    }

    // private fields
    protected MenuDelegate delegate;
    /**
     * Because the layout is inflated with this view as root, inflate returns this view itself, so
     * lookups through menuView search this view's children.
     */
    protected View menuView;

    // constructors
    public ReplicaMenuView(Context context) {
        super(context);

        initViews();
    }


    public ReplicaMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }


    // private methods
    private void initViews() {
        final Context context = getContext();
        // The hosting Context must implement MenuDelegate, or construction throws
        // ClassCastException.
        delegate = (MenuDelegate) context;
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        menuView = inflater.inflate(R.layout.replica_menu, this);

        // text button
        View button = menuView.findViewById(R.id.menu_text_button);
        setupMenuItem(button, context.getResources().getString(R.string.text_button), R.drawable.text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                delegate.onTextClicked();
            }
        });

        // links button
        button = menuView.findViewById(R.id.menu_links_button);
        setupMenuItem(button, context.getResources().getString(R.string.links_button), R.drawable.links);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                delegate.onLinksClicked();
            }
        });

        // share button
        button = menuView.findViewById(R.id.menu_share_button);
        // check if sharing is enabled for this app
        LorsaviaApplication app = (LorsaviaApplication) context.getApplicationContext();
        if (app.getCollection().isMobileAppSharingEnabled()) {
            setupMenuItem(button, context.getResources().getString(R.string.share_button), R.drawable.share);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    delegate.onShareClicked();
                }
            });
        } else {
            // hide share button
            button.setVisibility(View.GONE);
        }
    }

    /**
     * Each menu button must contain a TextView with id title and an ImageView with id icon, or the
     * lookups return null and the calls below throw.
     */
    private void setupMenuItem(final View button, final String title, final int imageResourceId) {
        ((TextView) button.findViewById(R.id.title)).setText(title);
        final ImageView iv = (ImageView) button.findViewById(R.id.icon);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv.setImageResource(imageResourceId);
    }

    /**
     * Enabled gives a white title, the normal icon and an enabled button; disabled gives a grey
     * 0xff999999 title, the disabled icon and setEnabled(false), so taps no longer reach its click
     * listener.
     */
    public void setTextEnabled(boolean enabled) {
        View button = menuView.findViewById(R.id.menu_text_button);
        TextView buttonTitle = (TextView) button.findViewById(R.id.title);
        ImageView buttonIcon = (ImageView) button.findViewById(R.id.icon);

        if (enabled) {
            buttonTitle.setTextColor(ColorStateList.valueOf(Color.WHITE));
            buttonIcon.setImageResource(R.drawable.text);

            // enable button
            button.setEnabled(true);
        } else {
            buttonTitle.setTextColor(ColorStateList.valueOf(0xff999999));
            buttonIcon.setImageResource(R.drawable.text_disabled);

            // disable button
            button.setEnabled(false);
        }
    }

    public void setLinksEnabled(boolean enabled) {
        // Reports the state on every call, including repeated calls with the same value.
        Tracker.trackLinksEnabled(enabled);
        View button = menuView.findViewById(R.id.menu_links_button);
        TextView buttonTitle = (TextView) button.findViewById(R.id.title);
        ImageView buttonIcon = (ImageView) button.findViewById(R.id.icon);

        if (enabled) {
            buttonTitle.setTextColor(ColorStateList.valueOf(Color.WHITE));
            buttonIcon.setImageResource(R.drawable.links);

            // enable button
            button.setEnabled(true);
        } else {
            buttonTitle.setTextColor(ColorStateList.valueOf(0xff999999));
            buttonIcon.setImageResource(R.drawable.links_disabled);

            // disable button
            button.setEnabled(false);
        }
    }

    /**
     * When sharing is off in the collection, the button stays hidden and has no click listener, so
     * enabling it here changes only its look.
     */
    public void setShareEnabled(boolean enabled) {
        View button = menuView.findViewById(R.id.menu_share_button);
        TextView buttonTitle = (TextView) button.findViewById(R.id.title);
        ImageView buttonIcon = (ImageView) button.findViewById(R.id.icon);

        if (enabled) {
            buttonTitle.setTextColor(ColorStateList.valueOf(Color.WHITE));
            buttonIcon.setImageResource(R.drawable.share);

            // enable button
            button.setEnabled(true);
        } else {
            buttonTitle.setTextColor(ColorStateList.valueOf(0xff999999));
            buttonIcon.setImageResource(R.drawable.share_disabled);

            // disable button
            button.setEnabled(false);
        }
    }

}
