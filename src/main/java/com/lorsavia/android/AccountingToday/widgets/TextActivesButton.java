/*
 * Inflates a single text button that is visible only while set active and forwards its clicks to a
 * TextActivesDelegate only while active is true. setActive drives both visibility and style:
 * active gives a grey title and, when showTextButton is set, a hover icon, while inactive hides
 * the whole view. The constructors leave the button hidden by calling setActive(false, false)
 * after inflation.
 */
package com.lorsavia.android.AccountingToday.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsavia.android.AccountingToday.R;

/**
 * @brief Text button shown while text actives are active; clicks are passed to the delegate.
 *
 */
public class TextActivesButton extends LinearLayout {
    public interface TextActivesDelegate {
        public void onTextActivesClicked();
    }

    // member fields
    private View replicaTextButton;
    private boolean active = false;
    /**
     * Only stored and reported by isActive; it does not affect visibility, style or clicks.
     */
    private boolean highlighted = false;
    private TextActivesDelegate delegate;
    /**
     * Read only when setActive is called with active true, so changing it restyles the icon only
     * on the next such call.
     */
    private boolean showTextButton = true;

    // Constructors
    public TextActivesButton(final Context context) {
        super(context);

        initView();
    }


    public TextActivesButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        initView();
    }


    // private methods
    private void initView() {
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.text_actives, this);

        // text button
        replicaTextButton = findViewById(R.id.replica_text_button);
        setupButton(replicaTextButton, getContext().getString(R.string.text_button));
        replicaTextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Checks active, not isActive, so a highlighted but inactive button ignores
                // clicks.
                if (active) {
                    // The delegate must be set through setTextActivesDelegate before the button
                    // becomes active; the assert only runs when assertions are enabled.
                    assert delegate != null : "TextActivesDelegate should not be null";
                    delegate.onTextActivesClicked();
                }
            }
        });

        // initially inactive
        setActive(false, false);
    }

    /**
     * Gives the button a transparent background, a centred title and an icon stretched to fill its
     * view.
     */
    private void setupButton(final View button, final String title) {
        final TextView tv = (TextView) button.findViewById(R.id.title);
        tv.setText(title);
        tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        final ImageView iv = (ImageView) button.findViewById(R.id.icon);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        button.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Same as setVisibility; the next setActive call overrides it.
     */
    public void setButtonVisibility(int val) {
        setVisibility(val);
    }

    public boolean isActive() {
        // True when either flag is set, so a highlighted button counts as active here even while
        // hidden.
        return active || highlighted;
    }

    /**
     * Only the active case changes colour and icon; in both cases the title is reset to the text
     * string, and visibility follows active alone, so highlighted never shows the view.
     */
    public void setActive(boolean active, boolean highlighted) {

        this.active = active;
        this.highlighted = highlighted;
        final TextView tv = (TextView) replicaTextButton.findViewById(R.id.title);
        final ImageView iv = (ImageView) replicaTextButton.findViewById(R.id.icon);

        // set button title and style
        if (active) {
            tv.setTextColor(0xff6b6b6b);
            if (showTextButton) {
                iv.setImageResource(R.drawable.text_hover);
            }
        }

        tv.setText(R.string.text_button);
        if (active) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }


    // public methods
    public void setTextActivesDelegate(final TextActivesDelegate delegate) {
        this.delegate = delegate;
    }

    public TextActivesDelegate getTextActivesDelegate() {
        return delegate;
    }


    public boolean isShowTextButton() {
        return showTextButton;
    }

    public void setShowTextButton(boolean showTextButton) {
        this.showTextButton = showTextButton;
    }
}
