package com.valdatro.handnear.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Base wheel adapter that shows its items as text views
 */
public abstract class AbstractWheelAdapter extends AbstractDataAdapter {
	private int textColor = 0xFF000000;
	private int textSize = 18;

	// Text view resource. Used as a default view for adapter
	protected int itemResource;

	// Layout inflater
	protected LayoutInflater inflater;
	
	protected Context context;
	
	protected int emptyItemResource;
	
	protected int itemTextResource;
	
	/**
	 * Passes -1 as the item resource, so each item is a TextView built in code and styled by
	 * configureTextView rather than inflated from a layout.
	 */
	protected AbstractWheelAdapter(Context context){
		this(context, -1);
	}

    protected AbstractWheelAdapter(Context context, int itemResource) {
        this(context, itemResource, 0);
    }

    protected AbstractWheelAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
    }

    /**
     * Returns text for specified item
     * @param index the item index
     * @return the text of specified items
     */
    protected abstract CharSequence getItemText(int index);

	@Override
	public View getItemView(int index, View convertView, ViewGroup parent, boolean isSelect) {
		View view = null;
        
		// An index outside 0..getCount()-1 returns null instead of a view.
		if (index >= 0 && index < getCount()) {
			if (convertView == null) {
				convertView = createItemView(itemResource, parent);
			}
			
			// Set up text view
			TextView textView = findTextView(convertView, itemTextResource);
			if (textView != null) {
				CharSequence text = getItemText(index);
				if (text == null) {
					text = "";
				}
				textView.setText(text);
				// Styling is applied only to the code-built TextView (-1). Inflated layouts keep
				// their own colours and sizes.
				if (itemResource == -1) {
					configureTextView(textView, isSelect);
				}
			}

            view = convertView;
		}
		
		return view;
	}
	
    @Override
    public View getHeaderView(View convertView, ViewGroup parent) {
    	if (convertView == null) {
    		// When emptyItemResource is 0, createItemView returns null, so the header is null
    		// unless a convertView was passed in.
    		convertView = createItemView(emptyItemResource, parent);
    	}
    	if (emptyItemResource == -1 && convertView instanceof TextView) {
    		configureEmptyTextView((TextView)convertView);
    	}
    	
    	return convertView;
    }
    
    /**
     * Configures text view. Is called for views created from the default (-1) resource.
     * @param view the text view to be configured
     */
    protected void configureTextView(TextView view, boolean isSelect) {
    	Log.i("滚轮", "configureTextView执行");
    	if(isSelect){
    		view.setTextColor(0xFF000000);//选中项字体颜色
    	}else{
    		view.setTextColor(0xFF585858);//没有选中项字体颜色
    	}
        view.setGravity(Gravity.CENTER);
        // setTextSize(float) takes scaled pixels (sp), so 18 means 18sp.
        view.setTextSize(textSize);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setLines(1);
    }
    
    protected void configureEmptyTextView(TextView view) {
    	Log.i("滚轮", "configureTextView执行");
        view.setTextColor(0xFF585858);//没有选中项字体颜色
        view.setGravity(Gravity.CENTER);
        view.setTextSize(textSize);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setLines(1);
    }
    
    /**
     * Finds a text view in view
     * @param view the view to search for text view
     * @return the text view or null if the text view not found
     */
    public TextView findTextView(View view, int textResource) {
        TextView text = null;
        try {
            // Resource 0 means the item view must itself be the TextView; any other view gives
            // null. A non-zero id that resolves to a non-TextView fails the cast and becomes an
            // IllegalStateException.
            if (textResource == 0 && view instanceof TextView) {
                text = (TextView) view;
            } else if (textResource != 0) {
                text = (TextView) view.findViewById(textResource);
            }
        } catch (ClassCastException e) {
            Log.e("AbstractWheelAdapter", "You must supply a resource ID for a TextView");
            throw new IllegalStateException(
                    "AbstractWheelAdapter requires the resource ID to be a TextView", e);
        }
        return text;
    }

    /**
     * Creates a view
     * @param parent the parent view
     * @return the created view
     */
    public View createItemView(int id, ViewGroup parent) {
        View view = null;
        // -1 builds a bare TextView, 0 yields null, and any other id is inflated with the parent's
        // layout params but not attached to it.
        switch (id) {
		case -1:
			view = new TextView(context);
			break;
		case 0:
			break;
		default:
			view = inflater.inflate(id, parent, false);
			break;
		}
        return view;
    }
}
