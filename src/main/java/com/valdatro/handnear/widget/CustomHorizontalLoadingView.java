/*
 * Horizontal variant of CustomLoadingView that inflates its own layout and styles an inner
 * container when shown. The base constructor calls initView, so this override runs before this
 * class's constructor body; that is why container and titleView are assigned there. container has
 * no initializer, so the value set during super construction survives.
 */
package com.valdatro.handnear.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.valdatro.handnear.R;

public class CustomHorizontalLoadingView extends CustomLoadingView{

    private View container;
    public CustomHorizontalLoadingView(Context context)
    {
        this(context, null);
    }

    public CustomHorizontalLoadingView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CustomHorizontalLoadingView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView(){
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.custom_horizontal_loading_layout, this, true);
        // container is read only in show, which depends on initView having run first.
        container = findViewById(R.id.loading_ll);
        titleView = (TextView)findViewById(R.id.loadingTv);
    }

    @Override
    public void show(){
        if( !showing ){
            // Mode 1 gives the container the loading_bg drawable with no animation. Any other mode
            // uses loading_background and fades the whole view from half to full opacity over
            // duration milliseconds.
            if( transparentMode == 1 ){
                this.setBackgroundColor(getResources().getColor(R.color.custom_loading_bg_on));
                titleView.setTextColor(getResources().getColor(R.color.custom_loading_font_color));
                container.setBackgroundResource(R.drawable.loading_bg);
            }else{
                container.setBackgroundResource(R.drawable.loading_background);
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
}
