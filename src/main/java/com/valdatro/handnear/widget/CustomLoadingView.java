/*
 * An overlay with a title text, shown and hidden by changing its visibility, with a showing flag
 * so repeated show calls do nothing. Every constructor leads into the three-argument one, which
 * stores context before calling the overridable initView. Subclasses can inflate their own layout
 * there, but only fields set by that point are available. transparentMode chooses the colors and
 * whether show fades the view in.
 */
package com.valdatro.handnear.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdatro.handnear.R;

public class CustomLoadingView extends RelativeLayout
{
    protected Context context;
    protected boolean showing = false;
    /**
     * Fade-in length in milliseconds, used only when transparentMode is not 1.
     */
    protected long duration = 400L;
    // 1: transparent background, 2: opaque background
    protected int transparentMode = 1;
    protected TextView titleView;

    public CustomLoadingView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // Must come before initView, which inflates its layout with this context.
        this.context = context;
        initView();
    }

    public CustomLoadingView(Context context)
    {
        this(context, null);
    }

    public CustomLoadingView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    protected void initView(){
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.custom_loading_layout, this, true);
        titleView = (TextView)findViewById(R.id.loadingTv);
    }

    public void show(){
        // Stops a second show from restarting the fade while the view is already up. hide clears
        // the flag.
        if( !showing ){
            if( transparentMode == 1 ){
                this.setBackgroundColor(getResources().getColor(R.color.custom_loading_bg_on));
                titleView.setTextColor(getResources().getColor(R.color.list_explain_color));
            }else{
                this.setBackgroundColor(getResources().getColor(R.color.custom_loading_bg_off));
                titleView.setTextColor(getResources().getColor(R.color.custom_loading_font_color));
                AlphaAnimation alp = new AlphaAnimation(0.5f, 1.0f);
                alp.setDuration(duration);
                startAnimation(alp);
            }
            showing = true;
            this.setVisibility(View.VISIBLE);
        }
    }

    public void setTitle(String text){
        if( titleView != null ){
            titleView.setText(text);
        }
    }

    public CharSequence getTitle(){
        return titleView.getText();
    }

    public long getDuration()
    {
        return duration;
    }

    public void setDuration(long duration)
    {
        // Values of 100 or less fall back to 400, so 50 becomes 400 while 250 is kept.
        if( duration > 100 ){
            this.duration = duration;
        }else{
            this.duration = 400L;
        }
    }

    public boolean isShowing(){
        return showing;
    }

    /**
     * The delayed hide still runs if show is called again in the meantime, so the view ends up
     * hidden anyway.
     */
    public void hideDelayed(long delayMillis){
        postDelayed(new Runnable() {
            @Override
            public void run()
            {
                hide();
            }
        }, delayMillis);
    }

    public void hide(){
        showing = false;
        this.setVisibility(View.GONE);
    }

    public void setTransparentMode(int val){
        // Any value outside 1 to 2 becomes 2, so 0 or 5 turns on the opaque, fading mode.
        if( val > 2 || val < 1 ){
            transparentMode = 2;
        }else{
            transparentMode = val;
        }
    }

    public int getTransparentMode(){
        return transparentMode;
    }

}
