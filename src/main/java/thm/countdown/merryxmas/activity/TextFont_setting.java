/*
 * Text view that switches to the Lato font from the app's assets whenever it is built with an
 * attribute set, as happens when it is inflated from a layout.
 */
package thm.countdown.merryxmas.activity;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import thm.countdown.merryxmas.R;

public class TextFont_setting extends AppCompatTextView {
    public TextFont_setting(Context context) {
        super(context);
        applyFont(null);
    }

    public TextFont_setting(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(attrs);
    }

    public TextFont_setting(Context context, AttributeSet attrs, int defStyleAttr
    ){
        super(context, attrs, defStyleAttr);
        applyFont(attrs);
    }
    private void applyFont(AttributeSet attrs){
        // A view created from code with no attributes keeps its default typeface.
        if(attrs!=null){
            TypedArray array=getContext().obtainStyledAttributes(attrs, R.styleable.MyMainTextView
        );
            Typeface myTypeface=Typeface.createFromAsset(getContext().getAssets(),
                    "font/Lato-Black_t2.ttf")
            ;
            setTypeface(myTypeface);
            // The styled attribute array is recycled after use, as Android requires.
            array.recycle();
        }
    }
}
